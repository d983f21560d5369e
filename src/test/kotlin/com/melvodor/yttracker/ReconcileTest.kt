/*
 * Runs reconcile over faked YouTube foreground usage and media-session observations, and reads
 * back the sessions it writes. One test checks that two observations split a ten-minute span into
 * two attributed sessions and that the last-success time is saved. Another checks that without
 * usage access nothing is written. The last pins where the scan starts, given the last success
 * time, a 24-hour overlap, a 7-day limit and the history floor.
 */
package com.melvodor.yttracker

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melvodor.yttracker.domain.model.ContentObservation
import com.melvodor.yttracker.domain.model.DetectionSource
import com.melvodor.yttracker.domain.model.TimeRangeFilter
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ReconcileTest {
    private val graph = AppGraph()
    /**
     * Cut to whole seconds so the stored last-success time compares equal to it.
     */
    private val now = Instant.now().truncatedTo(ChronoUnit.SECONDS)

    /**
     * A playing media-session observation naming a channel and a video.
     */
    private fun nowPlaying(at: Instant, channel: String, video: String) = ContentObservation(
        observedAt = at, source = DetectionSource.MEDIA_SESSION, channelTitle = channel, videoTitle = video, isPlaying = true
    )

    private fun storedChannels() = runBlocking {
        graph.tracking.observeSessions(TimeRangeFilter.CUSTOM).first().map { it.channelTitle }.toSet()
    }

    @Test
    fun youtubeUsageBecomesAttributedSessions() = runBlocking {
        setUsageAccess(true)
        val start = now.minus(Duration.ofMinutes(40))
        // Ten minutes of foreground use, during which the channel changes at 300 seconds.
        watchYouTube(start, 10)
        graph.tracking.insertObservation(nowPlaying(start.plusSeconds(1), "Channel A", "Video A"))
        graph.tracking.insertObservation(nowPlaying(start.plusSeconds(300), "Channel B", "Video B"))

        assertEquals(2, graph.reconciliationManager.reconcile(now).getOrThrow())

        val rows = graph.tracking.observeSessions(TimeRangeFilter.CUSTOM).first().sortedBy { it.startTime }
        assertEquals(listOf("Channel A", "Channel B"), rows.map { it.channelTitle })
        // The ten-minute span is split at the second observation, giving 300 000 ms to each
        // channel.
        assertEquals(listOf(300_000L, 300_000L), rows.map { it.foregroundDurationMs })
        assertEquals(listOf(300_000L, 300_000L), rows.map { it.verifiedPlaybackDurationMs })
        assertEquals(now, graph.settings.getSettings().lastSuccessfulReconciliation)
    }

    @Test
    fun withoutUsageAccessNothingIsWritten() = runBlocking {
        setUsageAccess(false)
        watchYouTube(now.minus(Duration.ofMinutes(40)), 10)

        // Without usage access, reconcile reports 0 and records no success time.
        assertEquals(0, graph.reconciliationManager.reconcile(now).getOrThrow())

        assertTrue(storedChannels().isEmpty())
        assertNull(graph.settings.getSettings().lastSuccessfulReconciliation)
    }

    @Test
    fun scanStartsAtTheLatestOfLookbackOverlapAndHistoryFloor() = runBlocking {
        setUsageAccess(true)
        // Four one-minute uses, at 8 days, 2 days, 30 hours and 3 hours before now.
        watchYouTube(now.minus(Duration.ofDays(8)), 1)
        watchYouTube(now.minus(Duration.ofDays(2)), 1)
        watchYouTube(now.minus(Duration.ofHours(30)), 1)
        watchYouTube(now.minus(Duration.ofHours(3)), 1)
        val manager = graph.reconciliationManager
        // Clears stored data before each run so the count is just that run's sessions, and saves
        // the given success time first when one is passed.
        suspend fun scannedAfter(lastSuccess: Instant?): Int {
            graph.tracking.purgeAllData()
            lastSuccess?.let { graph.settings.updateLastReconciliation(it) }
            return manager.reconcile(now).getOrThrow()
        }

        // A recent success still rescans 24 hours; an older one reaches back to it, at most 7 days.
        assertEquals(1, scannedAfter(now.minus(Duration.ofHours(2))))
        // A success 3 days ago reaches back to it and finds the 2-day, 30-hour and 3-hour uses.
        assertEquals(3, scannedAfter(now.minus(Duration.ofDays(3))))
        // A success 10 days ago is capped at 7 days, so the 8-day use stays out.
        assertEquals(3, scannedAfter(now.minus(Duration.ofDays(10))))
        // The history floor overrides all of them.
        graph.prefs.historyFloor = now.minus(Duration.ofHours(4))
        // A floor 4 hours ago leaves only the 3-hour use, even with a 10-day-old success.
        assertEquals(1, scannedAfter(now.minus(Duration.ofDays(10))))
    }
}
