/*
 * Checks each capture path and each background worker end to end against the app built by
 * AppGraph. One test feeds a YouTube media session through the listener service and then
 * reconciles the records into a session. Another feeds a window event to the accessibility
 * service, and a third confirms nothing is recorded while tracking is off. The rest run the daily
 * limit and data retention workers through the app's worker factory, and check that starting the
 * app enqueues the three periodic works. Observations are read back through one time-window query
 * shared by the capture tests.
 */
package com.melvodor.yttracker

import android.accessibilityservice.AccessibilityService
import android.app.NotificationManager
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.view.accessibility.AccessibilityEvent
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import com.melvodor.yttracker.accessibility.YouTubeAccessibilityService
import com.melvodor.yttracker.domain.model.ContentObservation
import com.melvodor.yttracker.domain.model.ContentType
import com.melvodor.yttracker.domain.model.DetectionSource
import com.melvodor.yttracker.domain.model.PlaybackStatus
import com.melvodor.yttracker.domain.model.TimeRangeFilter
import com.melvodor.yttracker.media.YouTubeMediaListenerService
import com.melvodor.yttracker.tracking.EventStreamClassifier.Companion.YOUTUBE_PACKAGE
import com.melvodor.yttracker.tracking.worker.DailyLimitWorker
import com.melvodor.yttracker.tracking.worker.DataRetentionWorker
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class CaptureAndWorkersTest {
    /**
     * Each test builds its own graph, and assertions such as single() and size checks rely on the
     * store holding only what that test records.
     */
    private val graph = AppGraph()
    private val app = graph.app

    /**
     * The window runs from the epoch to one minute past now, so a record stamped a little after
     * this call is still counted.
     */
    private fun observations(): List<ContentObservation> = runBlocking {
        graph.tracking.getObservationsBetween(Instant.EPOCH, Instant.now().plusSeconds(60))
    }

    @Test
    fun mediaSessionOfYouTubeIsRecordedAndAttributedByReconcile() = runBlocking {
        setUsageAccess(true)
        val watchStart = Instant.now().minusSeconds(2)
        // The foreground usage set up here gives reconcile a YouTube span to attribute the media
        // observations to.
        watchYouTube(watchStart, 2)

        val service = Robolectric.setupService(YouTubeMediaListenerService::class.java)
        service.onListenerConnected()
        // The controller wraps a real session token, but the package, metadata and state it
        // reports all come from its shadow below.
        val controller = MediaController(app, MediaSession(app, "youtube").sessionToken)
        shadowOf(controller).apply {
            setPackageName(YOUTUBE_PACKAGE)
            setMetadata(
                MediaMetadata.Builder()
                    .putString(MediaMetadata.METADATA_KEY_TITLE, "Big Build")
                    .putString(MediaMetadata.METADATA_KEY_ARTIST, "Maker Channel")
                    .build()
            )
            setPlaybackState(PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build())
        }
        // Adding the controller to the session manager is what makes the connected listener see a
        // YouTube session and record the first observation.
        shadowOf(app.getSystemService(MediaSessionManager::class.java)).addController(controller)
        waitUntil { observations().size == 1 }
        // The pause is recorded at least 50 ms after the playing observation, so the two rows are
        // apart in time, and the order check below expects playing first.
        Thread.sleep(50)
        val paused = PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 0, 1f).build()
        shadowOf(controller).setPlaybackState(paused)
        // Setting the state alone only changes what the shadow reports, and firing the callback is
        // what lets the listener record the pause.
        shadowOf(controller).executeOnPlaybackStateChanged(paused)
        waitUntil { observations().size == 2 }

        assertEquals(listOf(true, false), observations().map { it.isPlaying })
        assertTrue(observations().all { it.source == DetectionSource.MEDIA_SESSION && it.channelTitle == "Maker Channel" })

        // The scan ends 600 seconds after the watch began, which covers the two seconds of usage,
        // and getOrThrow fails the test if reconcile returns a failure.
        graph.reconciliationManager.reconcile(watchStart.plusSeconds(600)).getOrThrow()
        val watched = graph.tracking.observeSessions(TimeRangeFilter.CUSTOM).first().single { it.channelTitle == "Maker Channel" }
        assertEquals("Big Build", watched.videoTitle)
        assertEquals(PlaybackStatus.PLAYING_VERIFIED, watched.playbackStatus)
        assertTrue(watched.verifiedPlaybackDurationMs!! > 0)
        service.onDestroy()
    }

    @Test
    fun accessibilityEventWithShortsTextIsRecordedAsShorts() {
        val service = Robolectric.setupService(YouTubeAccessibilityService::class.java)
        // A window change from the YouTube package whose text includes "Shorts" is expected to be
        // classed as Shorts content.
        val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply {
            packageName = YOUTUBE_PACKAGE
            text.add("Shorts")
            text.add("Subscribe")
        }
        service.onAccessibilityEvent(event)
        waitUntil { observations().isNotEmpty() }

        val seen = observations().single()
        assertEquals(ContentType.SHORTS, seen.contentType)
        assertEquals(DetectionSource.ACCESSIBILITY_SERVICE, seen.source)
        // The event's text parts are joined with " | " in the order they were added.
        assertEquals("Shorts | Subscribe", seen.observedText)
    }

    @Test
    fun nothingIsRecordedWhileTrackingIsOff() = runBlocking {
        graph.settings.updateTrackingEnabled(false)
        val tracker = Robolectric.setupService(YouTubeMediaListenerService::class.java).nowPlayingTracker

        // Both tracker entry points return false when tracking is off, and the empty store
        // confirms nothing was written.
        assertFalse(tracker.onMediaChanged("Video", "Channel", true))
        assertFalse(tracker.onScreenContent(ContentType.SHORTS, "Shorts", null))
        assertTrue(observations().isEmpty())
    }

    /**
     * Builds the worker with the app's own factory, so it gets the same dependencies as in
     * production, and blocks until startWork finishes.
     */
    private fun runWorker(worker: Class<out ListenableWorker>): ListenableWorker.Result = runBlocking {
        TestListenableWorkerBuilder.from(app, worker).setWorkerFactory(app.workerFactory).build().startWork().get()
    }

    @Test
    fun dailyLimitAlertIsPostedOncePerDayAndOnlyOverTheLimit() = runBlocking {
        val zone = ZoneId.systemDefault()
        // One minute past local midnight, so the 90-minute session falls on today in the system
        // zone.
        val todayStart = LocalDate.now(zone).atStartOfDay(zone).toInstant().plusSeconds(60)
        graph.tracking.insertSession(session(todayStart, 90, "Channel"))
        graph.settings.updateNotificationsEnabled(true)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

        // 90 watched minutes against a 120-minute limit stays under it, so no alert is posted.
        graph.settings.updateDailyLimitMinutes(120)
        runWorker(DailyLimitWorker::class.java)
        assertTrue(notifications.allNotifications.isEmpty())

        // At a 60-minute limit the same 90 minutes is over, so one alert is posted.
        graph.settings.updateDailyLimitMinutes(60)
        runWorker(DailyLimitWorker::class.java)
        assertEquals(1, notifications.allNotifications.size)
        assertEquals("YouTube Daily Limit Reached", shadowOf(notifications.allNotifications.single()).contentTitle)

        // After the posted alert is cleared, a third run on the same day posts nothing, which
        // shows the alert goes out at most once per day.
        app.getSystemService(NotificationManager::class.java)!!.cancelAll()
        runWorker(DailyLimitWorker::class.java)
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun dataRetentionPurgesOnlyRowsOlderThanTheRetention() = runBlocking {
        val now = Instant.now()
        // With 30 days kept, the rows dated 40 days ago are past the cutoff and those dated 10
        // days ago are not.
        graph.settings.updateDataRetentionDays(30)
        graph.tracking.insertSession(session(now.minus(Duration.ofDays(40)), 5, "expired"))
        graph.tracking.insertSession(session(now.minus(Duration.ofDays(10)), 5, "kept"))
        graph.tracking.insertObservation(ContentObservation(observedAt = now.minus(Duration.ofDays(40))))
        graph.tracking.insertObservation(ContentObservation(observedAt = now.minus(Duration.ofDays(10))))

        // The worker must report success, and then one session and one observation remain.
        assertEquals(ListenableWorker.Result.success(), runWorker(DataRetentionWorker::class.java))

        assertEquals(listOf("kept"), graph.tracking.observeSessions(TimeRangeFilter.CUSTOM).first().map { it.channelTitle })
        assertEquals(1, observations().size)
    }

    @Test
    fun applicationStartEnqueuesTheThreePeriodicWorks() {
        // Each unique work name must have exactly one entry, and the name is passed as the failure
        // message so a missing one is easy to spot.
        val workManager = WorkManager.getInstance(app)
        listOf("yt_tracker_reconciliation_work", "yt_daily_limit_work", "yt_data_retention_work").forEach { name ->
            assertEquals(name, 1, workManager.getWorkInfosForUniqueWork(name).get().size)
        }
    }
}
