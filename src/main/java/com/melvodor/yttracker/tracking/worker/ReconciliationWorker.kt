/*
 * Runs ReconciliationManager.reconcile as a background job and reports success when it finishes.
 */
package com.melvodor.yttracker.tracking.worker

import android.content.Context

import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.melvodor.yttracker.tracking.ReconciliationManager

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

@HiltWorker
class ReconciliationWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted workerParams: WorkerParameters,
    private val reconciliationManager: ReconciliationManager
) : CoroutineWorker(appContext, workerParams) {

    companion object {
        const val WORK_NAME = "yt_tracker_reconciliation_work"
    }

    override suspend fun doWork(): Result {
        return try {
            reconciliationManager.reconcile()
            Result.success()
        } catch (e: Exception) {
            // Any exception returns retry, so WorkManager schedules the reconcile again under its
            // backoff policy. The retention worker handles errors the opposite way: it reports
            // failure and is not retried.
            Result.retry()
        }
    }
}
