package com.melvodor.yttracker.ui.onboarding

import com.melvodor.yttracker.permissions.PermissionChecker

/**
 * UI state for the Onboarding screen.
 */
data class OnboardingUiState(
    val currentStep: Int = 1,
    val permissionStatus: PermissionChecker.PermissionStatus
)
