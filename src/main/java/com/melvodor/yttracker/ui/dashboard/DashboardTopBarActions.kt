/*
 * Builds the dashboard top bar's trailing actions from the observed UI state. It shows an optional
 * sample-data badge, then the numbers toggle, then a reconcile button. That button calls the view
 * model and is disabled while reconciliation runs, when its content shows a spinner.
 */
package com.melvodor.yttracker.ui.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melvodor.yttracker.ui.components.SampleDataBadge
import com.melvodor.yttracker.ui.premium.NumbersToggleButton

internal class DashboardTopBarActions(
    private val state: State<DashboardUiState>,
    private val viewModel: DashboardViewModel
) {
    @Composable
    fun RowScope.Content() {
        val summary = state.value.summary
        // A null summary hides the badge, just as a non-sample summary does.
        if (summary?.isSample == true) {
            SampleDataBadge(modifier = Modifier.padding(end = 8.dp))
        }

        NumbersToggleButton()

        IconButton(
            onClick = { viewModel.triggerReconciliation() },
            enabled = !state.value.isReconciling
        ) {
            ReconcileButtonContent(state).Content()
        }
    }
}
