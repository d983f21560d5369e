/*
 * Exposes tracking settings as a stream and as a one-shot suspending read, with one suspending
 * update per setting.
 */
package com.melvodor.yttracker.domain.repository

import com.melvodor.yttracker.domain.model.TrackingSettings
import java.time.Instant
import kotlinx.coroutines.flow.Flow

interface SettingsRepository {
    fun observeSettings(): Flow<TrackingSettings>

    suspend fun updateTrackingEnabled(enabled: Boolean)
    suspend fun updateMetadataLookupEnabled(enabled: Boolean)
    /**
     * Accepts null as well as a value, as updateDailyLimitMinutes also does.
     */
    suspend fun updateApiKey(apiKey: String?)
    suspend fun updateDailyLimitMinutes(minutes: Int?)
    suspend fun updateNotificationsEnabled(enabled: Boolean)
    suspend fun updateAccessibilityEnabled(enabled: Boolean)
    suspend fun updateSampleDataEnabled(enabled: Boolean)
    suspend fun updateDataRetentionDays(days: Int)
    suspend fun updateLastReconciliation(instant: Instant)
    /**
     * Suspending counterpart to observeSettings, for a single read rather than a stream.
     */
    suspend fun getSettings(): TrackingSettings
}
