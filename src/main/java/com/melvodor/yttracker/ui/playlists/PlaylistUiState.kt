/*
 * Immutable snapshot of the playlists screen: the analytics list, the active time range, and
 * whether data is still loading.
 */
package com.melvodor.yttracker.ui.playlists

import com.melvodor.yttracker.domain.model.PlaylistSummary
import com.melvodor.yttracker.domain.model.TimeRangeFilter

data class PlaylistUiState(
    val playlists:      List<PlaylistSummary> = emptyList(),
    val selectedFilter: TimeRangeFilter       = TimeRangeFilter.TODAY,
    val isLoading:      Boolean               = false
)
