/*
 * Draws the reconcile button's content from the dashboard state, showing a 20dp spinner while
 * isReconciling is true and a refresh icon otherwise.
 */
package com.melvodor.yttracker.ui.dashboard

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ReconcileButtonContent(
    private val state: State<DashboardUiState>
) {
    @Composable
    fun Content() {
        // Reading state.value here makes this content recompose when reconciliation starts or
        // ends.
        if (state.value.isReconciling) {
            CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
        } else {
            Icon(Icons.Default.Refresh, contentDescription = "Reconcile Events")
        }
    }
}
