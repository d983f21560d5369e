/*
 * Keeps the onboarding step number and a permission snapshot in one observable state flow. The
 * screen reads this state and calls the methods here to change it. The initial state checks
 * permissions at construction, and refreshPermissions checks them again on demand. nextStep and
 * previousStep move the step within 1..5 and leave it unchanged at either end.
 */
package com.melvodor.yttracker.ui.onboarding

import androidx.lifecycle.ViewModel
import com.melvodor.yttracker.permissions.PermissionChecker
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * ViewModel for managing the onboarding flow state.
 */
@HiltViewModel
class OnboardingViewModel @Inject constructor(
    private val permissionChecker: PermissionChecker
) : ViewModel() {
    
    /**
     * Checking permissions here means the first emitted state shows the current grants instead of
     * a placeholder.
     */
    private val _uiState = MutableStateFlow(
        OnboardingUiState(
            currentStep = 1,
            permissionStatus = permissionChecker.checkAll()
        )
    )
    val uiState: StateFlow<OnboardingUiState> = _uiState.asStateFlow()
    
    /**
     * Re-checks all permissions and updates the UI state.
     */
    fun refreshPermissions() {
        // copy keeps currentStep, so a refresh never resets the user's progress.
        _uiState.value = _uiState.value.copy(
            permissionStatus = permissionChecker.checkAll()
        )
    }
    
    /**
     * Advance to next onboarding step.
     */
    fun nextStep() {
        // The cap is 5: going from 4 reaches 5, and later calls change nothing.
        if (_uiState.value.currentStep < 5) {
            _uiState.value = _uiState.value.copy(currentStep = _uiState.value.currentStep + 1)
        }
    }
    
    /**
     * Go back to previous onboarding step.
     */
    fun previousStep() {
        // The floor is 1, so calling this on the first step does nothing.
        if (_uiState.value.currentStep > 1) {
            _uiState.value = _uiState.value.copy(currentStep = _uiState.value.currentStep - 1)
        }
    }
}
