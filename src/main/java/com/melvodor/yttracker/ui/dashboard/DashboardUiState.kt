/*
 * Immutable dashboard snapshot; every field defaults to null or false, so an empty instance stands
 * for not-yet-loaded data.
 */
package com.melvodor.yttracker.ui.dashboard

import com.melvodor.yttracker.domain.model.DashboardSummary
import com.melvodor.yttracker.permissions.PermissionChecker

data class DashboardUiState(
    val summary: DashboardSummary? = null,
    val permissionStatus: PermissionChecker.PermissionStatus? = null,
    val isReconciling: Boolean = false,
    val errorMessage: String? = null,
)
