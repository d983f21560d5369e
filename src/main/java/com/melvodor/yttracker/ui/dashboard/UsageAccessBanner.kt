/*
 * Shows a fixed banner as a lazy-list item asking for usage access. Its Grant button starts the
 * activity from PermissionIntents.createUsageAccessIntent() using the stored context.
 */
package com.melvodor.yttracker.ui.dashboard

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.melvodor.yttracker.permissions.PermissionIntents
import com.melvodor.yttracker.ui.components.PermissionAlertBanner

internal class UsageAccessBanner(
    private val context: Context
) {
    @Composable
    fun LazyItemScope.Content() {
        PermissionAlertBanner(
            title = "Usage Access Required",
            description = "YouTube foreground tracking requires system Usage Access permission.",
            buttonText = "Grant",
            onActionClick = {
                context.startActivity(PermissionIntents.createUsageAccessIntent())
            }
        )
    }
}
