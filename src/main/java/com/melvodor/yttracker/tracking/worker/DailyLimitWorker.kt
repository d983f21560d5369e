/*
 * Runs as a background job that adds up today's foreground session time and posts an alert when
 * the configured daily limit in minutes is reached. doWork reads settings first and returns early
 * if there is no limit or notifications are off. It then totals the sessions, compares whole
 * minutes with the limit, and checks a date stored in TrackingPrefs so the alert is posted at most
 * once per calendar day. sendNotification sets up the channel and picks the message text based on
 * premium state.
 */
package com.melvodor.yttracker.tracking.worker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

import androidx.core.app.NotificationCompat
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.melvodor.yttracker.R
import com.melvodor.yttracker.data.local.TrackingPrefs
import com.melvodor.yttracker.domain.engine.TimeIntervalMath
import com.melvodor.yttracker.domain.model.TimeRangeFilter
import com.melvodor.yttracker.domain.repository.SettingsRepository
import com.melvodor.yttracker.domain.repository.TrackingRepository
import com.melvodor.yttracker.premium.LicenseRepository

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

import java.time.LocalDate

import kotlinx.coroutines.flow.first

@HiltWorker
class DailyLimitWorker @AssistedInject constructor(
    @Assisted private val appContext: Context,
    @Assisted workerParams: WorkerParameters,
    private val trackingRepository: TrackingRepository,
    private val settingsRepository: SettingsRepository,
    private val trackingPrefs: TrackingPrefs,
    private val licenseRepository: LicenseRepository
) : CoroutineWorker(appContext, workerParams) {

    companion object {
        const val WORK_NAME = "yt_daily_limit_work"
        const val NOTIFICATION_ID = 1001
    }

    override suspend fun doWork(): Result {
        val settings = settingsRepository.getSettings()
        // A null limit means no limit is set, so the run succeeds without doing anything.
        val limitMinutes = settings.dailyUsageLimitMinutes ?: return Result.success()
        if (!settings.notificationsEnabled) return Result.success()

        // Calculate today's usage
        val todaySessions = trackingRepository.observeSessions(TimeRangeFilter.TODAY).first()
        var totalTodayMs = 0L
        for (session in todaySessions) {
            totalTodayMs += session.foregroundDurationMs
        }

        // Integer division drops partial minutes. For example, 1,799,999 ms gives 29 minutes,
        // which does not yet meet a 30-minute limit.
        val totalTodayMinutes = totalTodayMs / (60 * 1000)
        // This date uses the system default time zone, so it is also what decides when a new day
        // starts for the once-per-day check.
        val today = LocalDate.now()

        if (totalTodayMinutes >= limitMinutes) {
            // Check if alert already triggered today
            val lastAlertDate = trackingPrefs.lastLimitAlertDate
            // A stored date from an earlier day, or no stored date, lets the alert fire.
            if (lastAlertDate != today) {
                sendNotification(totalTodayMs, limitMinutes)
                // The date is saved after sendNotification returns, even if that method exited
                // early without posting.
                trackingPrefs.lastLimitAlertDate = today
            }
        }

        return Result.success()
    }

    private fun sendNotification(spentMs: Long, limitMinutes: Int) {
        // If the service is not a NotificationManager, the method returns without posting
        // anything.
        val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        val channelId = "yt_daily_limit_channel"

        // Ensure channel is created
        val channel = NotificationChannel(
            channelId,
            appContext.getString(R.string.channel_notification_name),
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = appContext.getString(R.string.channel_notification_desc)
        }
        // Creating a channel that already exists does not throw, so this runs before every alert.
        notificationManager.createNotificationChannel(channel)

        val spentStr = TimeIntervalMath.formatDuration(spentMs)
        
        // Premium users see the actual time spent. Other users see only the limit, for example 90
        // minutes passed on as 5,400,000 ms.
        val notification = NotificationCompat.Builder(appContext, channelId)
            .setSmallIcon(android.R.drawable.ic_dialog_alert)
            .setContentTitle("YouTube Daily Limit Reached")
            .setContentText(
                if (licenseRepository.state.value.isPremium) {
                    "You have spent $spentStr on YouTube today (Limit: ${limitMinutes}m)."
                } else {
                    "You have reached your ${TimeIntervalMath.formatDuration(limitMinutes * 60_000L)} YouTube limit for today."
                }
            )
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
            .build()

        // The fixed ID means a new alert replaces an earlier one that is still showing.
        notificationManager.notify(NOTIFICATION_ID, notification)
    }
}
