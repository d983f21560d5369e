/*
 * Supplies WorkManager with Hilt's worker factory so workers can receive injected dependencies. On
 * every process start it enqueues three uniquely named periodic jobs: reconciliation, daily-limit
 * checking and data-retention cleanup.
 */
package com.melvodor.yttracker

import android.app.Application
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.melvodor.yttracker.tracking.worker.DailyLimitWorker
import com.melvodor.yttracker.tracking.worker.DataRetentionWorker
import com.melvodor.yttracker.tracking.worker.ReconciliationWorker
import dagger.hilt.android.HiltAndroidApp
import java.util.concurrent.TimeUnit
import javax.inject.Inject

@HiltAndroidApp(Application::class)
class YTTrackerApplication : Hilt_YTTrackerApplication(), Configuration.Provider {

    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    /**
     * With HiltWorkerFactory in place, WorkManager can build workers whose constructors take
     * injected arguments.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()

    override fun onCreate() {
        super.onCreate()
        // This runs on each process start, and the KEEP policy below makes the repeated enqueue
        // calls harmless.
        scheduleBackgroundWorkers()
    }

    private fun scheduleBackgroundWorkers() {
        val workManager = WorkManager.getInstance(this)

        // Reconciliation: every 15 minutes
        val reconRequest = PeriodicWorkRequestBuilder<ReconciliationWorker>(
            15, TimeUnit.MINUTES
        ).build()
        // Under KEEP, an existing job with this name is left alone and the new request is dropped.
        // A changed interval therefore has no effect until that job is cancelled. Fifteen minutes
        // is the smallest periodic interval WorkManager accepts.
        workManager.enqueueUniquePeriodicWork(
            ReconciliationWorker.WORK_NAME,
            ExistingPeriodicWorkPolicy.KEEP,
            reconRequest
        )

        // Daily limit checker: every 15 minutes (same interval as reconciliation)
        val limitRequest = PeriodicWorkRequestBuilder<DailyLimitWorker>(
            15, TimeUnit.MINUTES
        ).build()
        // Both jobs share the same interval but are scheduled separately, so neither runs in a
        // fixed order relative to the other.
        workManager.enqueueUniquePeriodicWork(
            DailyLimitWorker.WORK_NAME,
            ExistingPeriodicWorkPolicy.KEEP,
            limitRequest
        )

        // Data retention cleanup: once per day
        val cleanupRequest = PeriodicWorkRequestBuilder<DataRetentionWorker>(
            24, TimeUnit.HOURS
        )
            .setConstraints(
                Constraints.Builder()
                    .setRequiresBatteryNotLow(true)
                    .build()
            )
            .build()
        // While the battery is low, the constraint can push a run past its 24-hour period.
        workManager.enqueueUniquePeriodicWork(
            DataRetentionWorker.WORK_NAME,
            ExistingPeriodicWorkPolicy.KEEP,
            cleanupRequest
        )
    }
}
