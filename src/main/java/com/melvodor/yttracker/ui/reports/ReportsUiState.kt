/*
 * Holds one immutable snapshot of the reports screen: the selected range, millisecond totals,
 * session count, per-day trend and export fields, with defaults that start at the seven-day range.
 */
package com.melvodor.yttracker.ui.reports

import com.melvodor.yttracker.domain.model.DailyUsageSummary
import com.melvodor.yttracker.domain.model.TimeRangeFilter

data class ReportsUiState(
    val selectedFilter: TimeRangeFilter = TimeRangeFilter.LAST_7_DAYS,
    val totalForegroundMs: Long = 0L,
    val verifiedPlaybackMs: Long = 0L,
    val attributedMs: Long = 0L,
    val unattributedMs: Long = 0L,
    val sessionCount: Int = 0,
    val dailyTrend: List<DailyUsageSummary> = emptyList(),
    val exportContent: String? = null,
    val exportMimeType: String = "text/plain",
    val isExporting: Boolean = false
)
