/*
 * Deletes tracked data older than the retention period set in settings. doWork subtracts the
 * configured number of days from the current instant and passes that cutoff to the repository. A
 * value of zero or less skips the purge. Any exception becomes a failure result, so this run is
 * not retried.
 */
package com.melvodor.yttracker.tracking.worker

import android.content.Context

import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.melvodor.yttracker.domain.repository.SettingsRepository
import com.melvodor.yttracker.domain.repository.TrackingRepository

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

import java.time.Instant
import java.time.temporal.ChronoUnit

@HiltWorker
class DataRetentionWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted workerParams: WorkerParameters,
    private val trackingRepository: TrackingRepository,
    private val settingsRepository: SettingsRepository
) : CoroutineWorker(appContext, workerParams) {

    companion object {
        const val WORK_NAME = "yt_data_retention_work"
    }

    override suspend fun doWork(): Result {
        return try {
            val settings = settingsRepository.getSettings()
            val retentionDays = settings.dataRetentionDays
            
            if (retentionDays > 0) {
                // ChronoUnit.DAYS on an Instant counts exact 24-hour days, so 30 days puts the
                // cutoff 2,592,000 seconds before now.
                val cutoffInstant = Instant.now().minus(retentionDays.toLong(), ChronoUnit.DAYS)
                trackingRepository.purgeDataOlderThan(cutoffInstant)
            }
            Result.success()
        } catch (e: Exception) {
            Result.failure()
        }
    }
}
