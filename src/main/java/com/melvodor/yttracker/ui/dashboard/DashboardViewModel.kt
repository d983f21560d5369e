/*
 * Merges the use case's summary stream with a locally held permission status and reconciling flag
 * into one StateFlow for the dashboard. Permissions are re-read only on construction or
 * refreshPermissions; triggerReconciliation raises the flag around a suspend call.
 */
package com.melvodor.yttracker.ui.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvodor.yttracker.domain.usecase.GetDashboardDataUseCase
import com.melvodor.yttracker.permissions.PermissionChecker
import com.melvodor.yttracker.tracking.ReconciliationManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class DashboardViewModel @Inject constructor(
    private val getDashboardDataUseCase: GetDashboardDataUseCase,
    private val permissionChecker: PermissionChecker,
    private val reconciliationManager: ReconciliationManager,
) : ViewModel() {

    private val _isReconciling = MutableStateFlow(false)
    /**
     * Read synchronously once at construction; later changes appear only after refreshPermissions.
     */
    private val _permissionStatus = MutableStateFlow(permissionChecker.checkAll())

    /**
     * No state is built until the use case flow emits, so collectors see the all-null initial
     * value meanwhile.
     */
    val uiState: StateFlow<DashboardUiState> = combine(
        getDashboardDataUseCase(),
        _permissionStatus,
        _isReconciling,
    ) { summary, permissions, reconciling ->
        DashboardUiState(
            summary = summary,
            permissionStatus = permissions,
            isReconciling = reconciling,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = DashboardUiState(),
    )

    fun refreshPermissions() {
        _permissionStatus.value = permissionChecker.checkAll()
    }

    fun triggerReconciliation() {
        viewModelScope.launch {
            _isReconciling.value = true
            try {
                reconciliationManager.reconcile()
            } finally {
                _isReconciling.value = false
            }
        }
    }
}
