/*
 * Backs a settings screen by exposing stored tracking settings, permission status and one-off text
 * messages as flows. Each action launches a coroutine in viewModelScope that writes through the
 * repository, use case or reconciliation manager, and the settings flow then picks up the stored
 * change. The daily limit, sync and purge actions also emit a message once their work has
 * finished. Permission status is read once at creation and is not re-read until refreshPermissions
 * is called.
 */
package com.melvodor.yttracker.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvodor.yttracker.domain.model.TrackingSettings
import com.melvodor.yttracker.domain.repository.SettingsRepository
import com.melvodor.yttracker.domain.usecase.PurgeAllDataUseCase
import com.melvodor.yttracker.permissions.PermissionChecker
import com.melvodor.yttracker.tracking.ReconciliationManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val settingsRepository: SettingsRepository,
    private val purgeAllDataUseCase: PurgeAllDataUseCase,
    private val reconciliationManager: ReconciliationManager,
    private val permissionChecker: PermissionChecker,
) : ViewModel() {

    // Permission state, evaluated at creation and again on refreshPermissions().
    private val _permissionStatus = MutableStateFlow(permissionChecker.checkAll())
    val permissionStatus: StateFlow<PermissionChecker.PermissionStatus> =
        _permissionStatus.asStateFlow()

    /**
     * Re-queries every permission and replaces the whole status value at once.
     */
    fun refreshPermissions() {
        _permissionStatus.value = permissionChecker.checkAll()
    }

    /**
     * With extraBufferCapacity 4, emit does not suspend while up to four messages wait for a slow
     * collector; with no subscriber and no replay, a message is dropped.
     */
    private val _messages = MutableSharedFlow<String>(extraBufferCapacity = 4)
    val messages: SharedFlow<String> = _messages.asSharedFlow()

    /**
     * Emits default TrackingSettings() until the repository's first value arrives, and keeps
     * upstream active for 5 seconds after the last subscriber leaves.
     */
    val settings: StateFlow<TrackingSettings> = settingsRepository.observeSettings()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), TrackingSettings())

    fun toggleTracking(enabled: Boolean) {
        viewModelScope.launch { settingsRepository.updateTrackingEnabled(enabled) }
    }

    fun setDailyLimitHours(hours: Int?) {
        viewModelScope.launch {
            // Out-of-range values are clamped rather than rejected: 8 becomes 10, 30 becomes 24,
            // and 12 is stored as 720 minutes; null clears the limit.
            val safeHours = hours?.coerceIn(MIN_LIMIT_HOURS, MAX_LIMIT_HOURS)
            settingsRepository.updateDailyLimitMinutes(safeHours?.let { it * 60 })
            // Notifications are enabled with the limit and disabled with it.
            settingsRepository.updateNotificationsEnabled(safeHours != null)
            _messages.emit(
                when {
                    safeHours == null -> "Daily limit turned off"
                    !permissionChecker.hasNotificationPermission() ->
                        "Limit set to $safeHours h. Allow notifications for this app to get the alert."
                    else -> "Daily limit set to $safeHours hours"
                },
            )
        }
    }

    fun setDataRetentionDays(days: Int) {
        viewModelScope.launch { settingsRepository.updateDataRetentionDays(days) }
    }

    fun toggleSampleData(enabled: Boolean) {
        viewModelScope.launch { settingsRepository.updateSampleDataEnabled(enabled) }
    }

    fun reconcileNow() {
        viewModelScope.launch {
            // When reconcile succeeds but Usage Access is not granted, the message reports the
            // missing access instead of the count.
            val message = reconciliationManager.reconcile().fold(
                onSuccess = { count ->
                    if (permissionChecker.hasUsageAccess()) {
                        "Synced: $count entries updated"
                    } else {
                        "Usage Access is not granted"
                    }
                },
                onFailure = { "Sync failed: ${it.message}" },
            )
            _messages.emit(message)
        }
    }

    fun purgeAllData() {
        viewModelScope.launch {
            // The message is emitted only after the purge returns; if it throws, no message is
            // sent.
            purgeAllDataUseCase()
            _messages.emit("All tracking data deleted")
        }
    }

    /**
     * Bounds in hours that setDailyLimitHours clamps to.
     */
    companion object {
        const val MIN_LIMIT_HOURS = 10
        const val MAX_LIMIT_HOURS = 24
    }
}
