/*
 * Shows range totals, a daily usage chart and an export card for the chosen range. Every figure
 * goes through the number gate from the composition local, which formats it or hides it depending
 * on showTotals, and the toggle button in the top bar flips that.
 */
package com.melvodor.yttracker.ui.reports

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.melvodor.yttracker.ui.components.RangeListScreen
import com.melvodor.yttracker.ui.components.StatCard
import com.melvodor.yttracker.ui.components.StatRow
import com.melvodor.yttracker.ui.components.countLabel
import com.melvodor.yttracker.ui.navigation.Screen
import com.melvodor.yttracker.ui.premium.LocalNumberGate
import com.melvodor.yttracker.ui.premium.NumbersToggleButton
import com.melvodor.yttracker.ui.premium.unlockWhenHidden

@Composable
fun ReportsScreen(viewModel: ReportsViewModel = hiltViewModel()) {
    // The State holder is kept alongside the delegated value because the chart item takes the
    // holder itself.
    val stateHolder = viewModel.uiState.collectAsStateWithLifecycle()
    val state by stateHolder
    val gate = LocalNumberGate.current
    val context = LocalContext.current
    // Read once per composition and passed to every gated call, so all figures on the screen hide
    // or show together.
    val shown = gate.showTotals

    RangeListScreen(Screen.Reports.title, state.selectedFilter, viewModel::setFilter, actions = { NumbersToggleButton() }) {
        item {
            StatCard(Modifier.unlockWhenHidden(gate, shown)) {
                Text("Totals · ${state.selectedFilter.displayName}", style = MaterialTheme.typography.titleMedium)
                StatRow("Screen time", gate.duration(state.totalForegroundMs, shown))
                StatRow("Verified playback", gate.duration(state.verifiedPlaybackMs, shown))
                StatRow("Attributed", gate.duration(state.attributedMs, shown))
                StatRow("Unattributed", gate.duration(state.unattributedMs, shown))
                StatRow("Sessions", gate.text(shown) { countLabel(state.sessionCount, "session") })
            }
        }
        item { DailyUsageChartItem(shown, gate, stateHolder) }
        // The factory's result is invoked with the current LazyItemScope as its argument.
        item { ReportsExportCardItem(gate, viewModel, context)(this) }
    }
}
