package com.melvodor.yttracker.ui.reports

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import com.melvodor.yttracker.domain.model.DailyUsageSummary
import com.melvodor.yttracker.ui.components.DailyUsageBarChart
import com.melvodor.yttracker.ui.premium.NumberGate
import com.melvodor.yttracker.ui.premium.unlockWhenHidden

/**
 * Reading state.value here ties this item to the state, so a new dailyTrend or a new
 * selected filter recomposes the chart.
 */
@Composable
internal fun LazyItemScope.DailyUsageChartItem(
    shown: Boolean,
    gate: NumberGate,
    state: State<ReportsUiState>,
) {
    val dailyTrend: List<DailyUsageSummary> = state.value.dailyTrend
    val title: String = "Daily Usage \u00b7 " + state.value.selectedFilter.displayName
    // locked is always the inverse of shown; the same shown flag also goes to unlockWhenHidden.
    DailyUsageBarChart(
        data = dailyTrend,
        modifier = Modifier.unlockWhenHidden(gate, shown),
        title = title,
        locked = !shown,
    )
}
