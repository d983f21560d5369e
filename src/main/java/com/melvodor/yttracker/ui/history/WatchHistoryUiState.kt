/*
 * Holds one immutable snapshot of the watch history screen; the defaults give an empty,
 * not-loading list filtered to today, with no search text and no session being edited.
 */
package com.melvodor.yttracker.ui.history

import com.melvodor.yttracker.domain.model.TimeRangeFilter
import com.melvodor.yttracker.domain.model.UsageSession

data class WatchHistoryUiState(
    val sessions: List<UsageSession> = emptyList(),
    val selectedFilter: TimeRangeFilter = TimeRangeFilter.TODAY,
    val searchQuery: String = "",
    val editingSession: UsageSession? = null,
    val isLoading: Boolean = false,
)
