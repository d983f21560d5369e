/*
 * Unit tests for session classification, attribution and aggregation. They build system events,
 * observations and sessions from fixed millisecond offsets, run them through the classifier, the
 * attribution engine or the aggregator, and compare exact durations, statuses and shares.
 */
package com.melvodor.yttracker

import com.melvodor.yttracker.analytics.TimeBucketAggregator
import com.melvodor.yttracker.domain.engine.SessionAttributionEngine
import com.melvodor.yttracker.domain.model.ContentObservation
import com.melvodor.yttracker.domain.model.PlaybackStatus
import com.melvodor.yttracker.domain.model.SessionStatus
import com.melvodor.yttracker.tracking.EventStreamClassifier
import com.melvodor.yttracker.tracking.EventStreamClassifier.Companion.ACTIVITY_PAUSED
import com.melvodor.yttracker.tracking.EventStreamClassifier.Companion.ACTIVITY_RESUMED
import com.melvodor.yttracker.tracking.EventStreamClassifier.Companion.ACTIVITY_STOPPED
import com.melvodor.yttracker.tracking.EventStreamClassifier.Companion.DEVICE_SHUTDOWN
import com.melvodor.yttracker.tracking.EventStreamClassifier.Companion.KEYGUARD_SHOWN
import com.melvodor.yttracker.tracking.EventStreamClassifier.Companion.SCREEN_NON_INTERACTIVE
import com.melvodor.yttracker.tracking.EventStreamClassifier.Companion.YOUTUBE_PACKAGE
import com.melvodor.yttracker.tracking.RawSystemEvent
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AttributionRulesTest {
    private val classifier = EventStreamClassifier()
    /**
     * YouTube events carry its package name, while system events have a null package.
     */
    private fun yt(type: Int, at: Long) = RawSystemEvent(YOUTUBE_PACKAGE, type, at)
    private fun system(type: Int, at: Long) = RawSystemEvent(null, type, at)
    /**
     * Each classified span is reduced to start millis, end millis or null, and status, so whole
     * lists can be compared with assertEquals.
     */
    private fun spans(vararg events: RawSystemEvent, windowEnd: Long? = null) =
        classifier.classifyEvents(events.toList(), windowEnd).map {
            Triple(it.startTime.toEpochMilli(), it.endTime?.toEpochMilli(), it.sessionStatus)
        }

    @Test
    fun classifierClosesSessionsAtTheRightMoment() {
        // A stop within 3 s of the pause closes at the pause; a later one counts the PiP time.
        assertEquals(listOf(Triple(0L, 10_000L, SessionStatus.COMPLETED)),
            spans(yt(ACTIVITY_RESUMED, 0), yt(ACTIVITY_PAUSED, 10_000), yt(ACTIVITY_STOPPED, 12_000)))
        // Here the stop comes 10 s after the pause, beyond 3 s, so the session ends at the stop,
        // 20_000.
        assertEquals(listOf(Triple(0L, 20_000L, SessionStatus.COMPLETED)),
            spans(yt(ACTIVITY_RESUMED, 0), yt(ACTIVITY_PAUSED, 10_000), yt(ACTIVITY_STOPPED, 20_000)))
        // Screen off closes, and a resume while it is off opens nothing.
        assertEquals(listOf(Triple(0L, 5_000L, SessionStatus.COMPLETED)),
            spans(yt(ACTIVITY_RESUMED, 0), system(SCREEN_NON_INTERACTIVE, 5_000), yt(ACTIVITY_RESUMED, 6_000)))
        assertEquals(listOf(Triple(0L, 7_000L, SessionStatus.COMPLETED)),
            spans(yt(ACTIVITY_RESUMED, 0), system(KEYGUARD_SHOWN, 7_000)))
        // A shutdown ends the session with its own status rather than COMPLETED.
        assertEquals(listOf(Triple(0L, 9_000L, SessionStatus.INTERRUPTED_BY_REBOOT)),
            spans(yt(ACTIVITY_RESUMED, 0), system(DEVICE_SHUTDOWN, 9_000)))
    }

    @Test
    fun sessionStillOpenAtTheWindowEndIsInProgress() {
        // The session opens at 1_000 and is still open at 61_000, so its foreground time is
        // measured to the window end: 60_000 ms, with no end time.
        val open = classifier.classifyEvents(listOf(yt(ACTIVITY_RESUMED, 1_000)), windowEndMs = 61_000).single()
        assertEquals(SessionStatus.IN_PROGRESS, open.sessionStatus)
        assertNull(open.endTime)
        assertEquals(60_000L, open.foregroundDurationMs)
    }

    private val engine = SessionAttributionEngine()
    private val t0 = Instant.parse("2026-03-01T10:00:00Z")
    /**
     * Offsets are relative to t0. The video title comes from the channel, so a null channel also
     * gives a null video title.
     */
    private fun obs(offsetMs: Long, channel: String?, playing: Boolean? = null) =
        ContentObservation(observedAt = t0.plusMillis(offsetMs), channelTitle = channel, videoTitle = channel?.let { "$it video" }, isPlaying = playing)

    @Test
    fun leadInUpToThreeSecondsIsAbsorbedAndIntervalsTileTheSession() {
        // The first observation, at 2 s, is within the lead-in, so A takes the whole 60 s and
        // nothing is unattributed.
        val absorbed = engine.attributeSession(session(t0, 1, null), listOf(obs(2_000, "A")))
        assertEquals(listOf(60_000L), absorbed.intervals.map { it.durationMs })
        assertEquals(60_000L, absorbed.attributedDurationMs)

        // At 5 s the lead-in is exceeded: 0–5 s is unidentified, A runs 5–30 s (25_000) and B runs
        // 30–60 s (30_000).
        val split = engine.attributeSession(session(t0, 1, null), listOf(obs(5_000, "A"), obs(30_000, "B"), obs(60_000, "C")))
        assertEquals(listOf(5_000L, 25_000L, 30_000L), split.intervals.map { it.durationMs })
        assertEquals(listOf("Unidentified Content", "A", "B"), split.intervals.map { it.channelTitle })
        // The observation at the very end gets no time: B's interval runs to the session end.
        assertEquals(t0.plusSeconds(60), split.intervals.last().intervalEnd)
        assertEquals(split.totalForegroundDurationMs, split.intervals.sumOf { it.durationMs })
        assertEquals(5_000L, split.unattributedDurationMs)

        // Shifting each observation by half a millisecond still gives whole-millisecond intervals
        // of 30_000 each, summing to the full 60_000.
        val subMilli = listOf(obs(1_000, "A"), obs(30_000, "B")).map { it.copy(observedAt = it.observedAt.plusNanos(500_000)) }
        assertEquals(listOf(30_000L, 30_000L), engine.attributeSession(session(t0, 1, null), subMilli).intervals.map { it.durationMs })
    }

    @Test
    fun verifiedTimeFollowsMediaEvidenceElseTheSessionStatus() {
        // Playing at 0 and paused at 20 s: only the 20 s between them counts as verified.
        val withMedia = engine.attributeSession(session(t0, 1, null), listOf(obs(0, "A", true), obs(20_000, "A", false)))
        assertEquals(20_000L, withMedia.verifiedPlaybackDurationMs)

        val noMedia = listOf(obs(0, "A"))
        // With no isPlaying evidence, a PLAYING_VERIFIED session counts all 60_000 ms as verified,
        // and the other status counts none.
        assertEquals(60_000L, engine.attributeSession(session(t0, 1, null).copy(playbackStatus = PlaybackStatus.PLAYING_VERIFIED), noMedia).verifiedPlaybackDurationMs)
        assertEquals(0L, engine.attributeSession(session(t0, 1, null), noMedia).verifiedPlaybackDurationMs)
    }

    private val aggregator = TimeBucketAggregator(engine)

    @Test
    fun aggregatorSplitsBucketsAndShares() {
        val today = LocalDate.now(ZoneOffset.UTC)
        val noon = today.atTime(12, 0).toInstant(ZoneOffset.UTC)
        // The asserts below read the second argument as minutes. Today has 90 + 30 + 30 + 20 = 170
        // minutes, of which 20 have no channel; yesterday has 10.
        val sessions = listOf(
            session(noon, 90, "A", "v1", "Mix"),
            session(noon.plusSeconds(6000), 30, "B", "v2", "Mix"),
            session(noon.plusSeconds(9000), 30, "A", "v1", "Mix"),
            session(noon.plusSeconds(12000), 20, null),
            session(noon.minusSeconds(86_400), 10, "B"),
        )

        val summary = aggregator.computeDashboardSummary(sessions, zoneId = ZoneOffset.UTC)
        assertEquals(170 * 60_000L, summary.todayForegroundMs)
        // Attributed time is 170 minus the 20 channel-less minutes, 150.
        assertEquals(150 * 60_000L, summary.attributedMs)
        assertEquals(summary.todayForegroundMs, summary.attributedMs + summary.unattributedMs)
        // The trend ends with yesterday's 10 minutes and then today's 170, over seven days in all.
        assertEquals(listOf(10 * 60_000L, 170 * 60_000L), summary.dailyTrend.takeLast(2).map { it.totalForegroundDurationMs })
        assertEquals(7, summary.dailyTrend.size)

        // Over the first three sessions, A has 120 of 150 minutes, which is 80%, and B has 30,
        // which is 20%.
        val shares = aggregator.computeChannelSummaries(sessions.take(3)).associate { it.channelTitle to it.sharePercentage }
        assertEquals(80f, shares.getValue("A"), 0.01f)
        assertEquals(20f, shares.getValue("B"), 0.01f)

        val mix = aggregator.computePlaylistSummaries(sessions).single()
        // The Mix playlist has three sessions but only two distinct videos, v1 and v2.
        assertEquals(2, mix.detectedVideoCount)
        assertEquals(3, mix.sessionCount)
        assertTrue(summary.topPlaylists.isNotEmpty())
        assertFalse(summary.isSample)
    }
}
