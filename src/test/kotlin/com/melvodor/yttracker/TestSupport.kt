/*
 * Shared helpers for the Robolectric tests: reaching the app's repositories, controlling usage
 * access and usage events through shadows, building sessions, and waiting. AppGraph builds workers
 * through the application's worker factory and reads their private fields reflectively, so tests
 * hold the same repository instances the running app uses. The usage helpers write into the shadow
 * AppOpsManager and UsageStatsManager, which is where the app reads access and events.
 */
package com.melvodor.yttracker

import android.app.AppOpsManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Process
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.TestListenableWorkerBuilder
import com.melvodor.yttracker.data.local.TrackingPrefs
import com.melvodor.yttracker.data.repository.ChannelLogoRepository
import com.melvodor.yttracker.domain.model.UsageSession
import com.melvodor.yttracker.domain.repository.SettingsRepository
import com.melvodor.yttracker.domain.repository.TrackingRepository
import com.melvodor.yttracker.premium.LicenseRepository
import com.melvodor.yttracker.tracking.EventStreamClassifier.Companion.YOUTUBE_PACKAGE
import com.melvodor.yttracker.tracking.ReconciliationManager
import com.melvodor.yttracker.tracking.worker.DailyLimitWorker
import com.melvodor.yttracker.tracking.worker.ReconciliationWorker
import java.time.Instant
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Test-only reach into the app's own Hilt graph, through the objects its worker factory builds. */
class AppGraph {
    val app: YTTrackerApplication = ApplicationProvider.getApplicationContext()

    /**
     * A worker is built only to read its injected manager; the repositories below come from that
     * manager's fields.
     */
    val reconciliationManager: ReconciliationManager =
        TestListenableWorkerBuilder<ReconciliationWorker>(app).setWorkerFactory(app.workerFactory).build()
            .field("reconciliationManager")
    val tracking: TrackingRepository = reconciliationManager.field("trackingRepository")
    val settings: SettingsRepository = reconciliationManager.field("settingsRepository")
    val prefs: TrackingPrefs = reconciliationManager.field("trackingPrefs")
    val logos: ChannelLogoRepository = reconciliationManager.field("channelLogoRepository")
    /**
     * LicenseRepository is taken from a DailyLimitWorker instead, through the same worker factory.
     */
    val license: LicenseRepository =
        TestListenableWorkerBuilder<DailyLimitWorker>(app).setWorkerFactory(app.workerFactory).build()
            .field("licenseRepository")
}

/**
 * Looks only at fields declared on the receiver's own class; a wrong name throws
 * NoSuchFieldException, and since the cast to T is unchecked, a wrong type fails only where the
 * value is used.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Any.field(name: String): T =
    javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this) as T

/** Usage access as the system holds it: MODE_DEFAULT until the user grants it in Settings. */
fun setUsageAccess(granted: Boolean, context: Context = ApplicationProvider.getApplicationContext()) {
    val appOps = context.getSystemService(AppOpsManager::class.java)
    // Revoking sets MODE_DEFAULT rather than MODE_IGNORED, the state the system holds before the
    // user ever grants access.
    val mode = if (granted) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_DEFAULT
    shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName, mode)
}

fun addUsageEvent(packageName: String, time: Instant, type: Int, context: Context = ApplicationProvider.getApplicationContext()) {
    // Event times are stored as epoch milliseconds.
    shadowOf(context.getSystemService(UsageStatsManager::class.java)).addEvent(packageName, time.toEpochMilli(), type)
}

/** The YouTube app in the foreground from [start] for [minutes], as usage events. */
fun watchYouTube(start: Instant, minutes: Long) {
    addUsageEvent(YOUTUBE_PACKAGE, start, UsageEvents.Event.ACTIVITY_RESUMED)
    // The pause comes exactly minutes later and the stop one second after that: a start of 10:00
    // with 5 minutes gives 10:05:00 and 10:05:01.
    addUsageEvent(YOUTUBE_PACKAGE, start.plusSeconds(minutes * 60), UsageEvents.Event.ACTIVITY_PAUSED)
    addUsageEvent(YOUTUBE_PACKAGE, start.plusSeconds(minutes * 60 + 1), UsageEvents.Event.ACTIVITY_STOPPED)
}

fun session(start: Instant, minutes: Long, channel: String?, video: String? = null, playlist: String? = null) =
    UsageSession(
        startTime = start,
        endTime = start.plusSeconds(minutes * 60),
        foregroundDurationMs = minutes * 60_000,
        channelTitle = channel,
        videoTitle = video,
        playlistTitle = playlist,
    )

/** Waits, running the main looper, until [condition] holds; work on other threads gets its time. */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    // The condition is checked before the deadline, so an already true condition returns at once
    // even with a zero timeout.
    val deadline = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "condition not met in $timeoutMs ms" }
        // Idling the main looper runs work posted to the main thread; the sleep gives background
        // threads time.
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
}

/**
 * Inside this extension, waitUntil resolves to the rule's own member rather than the looper loop
 * above; matching is exact unless substring is true.
 */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }
