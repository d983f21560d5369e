/*
 * Stores the tracking settings through the DAO, converting between the entity and the domain
 * model, and falls back to a default TrackingSettings whenever no row is stored. Reads go straight
 * to the DAO. Each field update runs a read-modify-write under one shared mutex, so concurrent
 * updates to different fields do not overwrite each other. The reconciliation timestamp tries a
 * targeted column update first and writes a full row only when nothing was updated.
 */
package com.melvodor.yttracker.data.repository

import com.melvodor.yttracker.data.local.toDomain
import com.melvodor.yttracker.data.local.toEntity
import com.melvodor.yttracker.data.local.dao.TrackingSettingsDao
import com.melvodor.yttracker.domain.model.TrackingSettings
import com.melvodor.yttracker.domain.repository.SettingsRepository
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Singleton
class SettingsRepositoryImpl @Inject constructor(
    private val settingsDao: TrackingSettingsDao
) : SettingsRepository {
    
    /**
     * Guards every write path. Mutex is not reentrant, so code holding it must not call
     * updateSettings or updateLastReconciliation again.
     */
    private val writeMutex = Mutex()
    
    /**
     * A null emission from the DAO becomes defaults, so collectors always receive a value.
     */
    override fun observeSettings(): Flow<TrackingSettings> =
        settingsDao.observeSettings().map { it?.toDomain() ?: TrackingSettings() }

    override suspend fun getSettings(): TrackingSettings =
        settingsDao.getSettings()?.toDomain() ?: TrackingSettings()
    
    override suspend fun updateTrackingEnabled(enabled: Boolean) {
        updateSettings { it.copy(trackingEnabled = enabled) }
    }
    
    override suspend fun updateAccessibilityEnabled(enabled: Boolean) {
        updateSettings { it.copy(accessibilityEnabled = enabled) }
    }
    
    override suspend fun updateMetadataLookupEnabled(enabled: Boolean) {
        updateSettings { it.copy(metadataLookupEnabled = enabled) }
    }
    
    override suspend fun updateNotificationsEnabled(enabled: Boolean) {
        updateSettings { it.copy(notificationsEnabled = enabled) }
    }
    
    override suspend fun updateDataRetentionDays(days: Int) {
        updateSettings { it.copy(dataRetentionDays = days) }
    }
    
    override suspend fun updateDailyLimitMinutes(minutes: Int?) {
        updateSettings { it.copy(dailyUsageLimitMinutes = minutes) }
    }
    
    override suspend fun updateApiKey(apiKey: String?) {
        updateSettings { it.copy(apiKey = apiKey) }
    }
    
    override suspend fun updateSampleDataEnabled(enabled: Boolean) {
        updateSettings { it.copy(sampleDataEnabled = enabled) }
    }
    
    override suspend fun updateLastReconciliation(instant: Instant) {
        writeMutex.withLock {
            // Stored as epoch milliseconds. The result is the count of rows changed.
            val updated = settingsDao.updateLastReconciliation(instant.toEpochMilli())
            // No settings row yet: insert one carrying the new timestamp
            if (updated == 0) {
                // getSettings takes no lock, so calling it here cannot deadlock. The new row gets
                // default values for every other field.
                settingsDao.insertOrUpdate(getSettings().copy(lastSuccessfulReconciliation = instant).toEntity())
            }
        }
    }
    
    private suspend fun updateSettings(update: (TrackingSettings) -> TrackingSettings) {
        writeMutex.withLock {
            // Reading inside the lock matters. Otherwise two concurrent toggles could read the
            // same old row, and the second write would restore the first field's old value.
            val current = getSettings()
            val updated = update(current)
            settingsDao.insertOrUpdate(updated.toEntity())
        }
    }
}
