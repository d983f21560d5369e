/*
 * Holds what the channel list shows: channel summaries, the chosen time range, and whether loading
 * is underway.
 */
package com.melvodor.yttracker.ui.channels

import com.melvodor.yttracker.domain.model.ChannelSummary
import com.melvodor.yttracker.domain.model.TimeRangeFilter

data class ChannelUiState(
    val channels: List<ChannelSummary> = emptyList(),
    val selectedFilter: TimeRangeFilter = TimeRangeFilter.TODAY,
    val isLoading: Boolean = false
)
