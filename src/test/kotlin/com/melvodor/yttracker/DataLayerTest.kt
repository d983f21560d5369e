/*
 * Exercises the tracking repository, settings store and CSV exporter against the graph's database
 * with no capture or network involved. Sessions are inserted at chosen offsets from local midnight
 * or now, then read back through the time-range flows, the soft delete, the rebuild of automatic
 * sessions, and the purge. Settings are checked for their defaults and for round trips of written
 * fields. The export test fixes the column order and the quoting of text fields.
 */
package com.melvodor.yttracker

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melvodor.yttracker.analytics.CsvReportExporter
import com.melvodor.yttracker.domain.model.ContentObservation
import com.melvodor.yttracker.domain.model.SessionStatus
import com.melvodor.yttracker.domain.model.TimeRangeFilter
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class DataLayerTest {
    private val graph = AppGraph()
    private val tracking = graph.tracking

    /**
     * Returns channel titles as a set, so row order doesn't matter.
     */
    private fun titles(filter: TimeRangeFilter) = runBlocking {
        tracking.observeSessions(filter).first().map { it.channelTitle }.toSet()
    }

    @Test
    fun eachRangeHoldsItsDaysAndLeavesOutEmptyAndDiscardedRows() = runBlocking {
        val zone = ZoneId.systemDefault()
        // Ranges are measured from local midnight in the system zone.
        val midnight = LocalDate.now(zone).atStartOfDay(zone).toInstant()
        tracking.insertSession(session(midnight.plusSeconds(60), 5, "today"))
        tracking.insertSession(session(midnight.minus(Duration.ofHours(12)), 5, "yesterday"))
        tracking.insertSession(session(midnight.minus(Duration.ofDays(5)), 5, "five days"))
        tracking.insertSession(session(midnight.minus(Duration.ofDays(20)), 5, "twenty days"))
        tracking.insertSession(session(midnight.minus(Duration.ofDays(40)), 5, "forty days"))
        // A session of zero length, expected to appear in no range.
        tracking.insertSession(session(midnight.plusSeconds(120), 0, "empty"))
        val discarded = tracking.insertSession(session(midnight.plusSeconds(180), 5, "discarded"))
        tracking.deleteSession(discarded)

        assertEquals(setOf("today"), titles(TimeRangeFilter.TODAY))
        assertEquals(setOf("yesterday"), titles(TimeRangeFilter.YESTERDAY))
        // The seven-day range takes in today, yesterday and five days ago but not twenty.
        assertEquals(setOf("today", "yesterday", "five days"), titles(TimeRangeFilter.LAST_7_DAYS))
        assertEquals(setOf("today", "yesterday", "five days", "twenty days"), titles(TimeRangeFilter.LAST_30_DAYS))
        // The custom range here holds today, yesterday, five, twenty and forty days, 5 in all,
        // while the empty and discarded rows stay out.
        assertEquals(5, titles(TimeRangeFilter.CUSTOM).size)
        // The soft delete keeps the row, marked DISCARDED.
        assertEquals(SessionStatus.DISCARDED, tracking.observeSessionById(discarded).first()?.sessionStatus)
    }

    @Test
    fun replacingAutoSessionsKeepsManualEditsAndDeletions() = runBlocking {
        val start = Instant.now().minus(Duration.ofHours(2))
        tracking.insertSession(session(start, 10, "auto"))
        val edited = tracking.insertSession(session(start.plusSeconds(900), 10, "typo"))
        // Marks the row as manually edited, with a new channel, no playlist and a video title.
        tracking.manualCorrectAttribution(edited, "Fixed", null, "A video")
        val deleted = tracking.insertSession(session(start.plusSeconds(1800), 10, "unwanted"))
        tracking.deleteSession(deleted)

        // The rebuilt list covers all three slots, but the test expects only the automatic row to
        // be replaced.
        tracking.replaceAutoSessionsInRange(
            start, Instant.now(),
            listOf(
                session(start, 12, "rebuilt"),
                session(start.plusSeconds(900), 10, "rebuilt over the edit"),
                session(start.plusSeconds(1800), 10, "rebuilt over the deletion"),
            )
        )

        val rows = tracking.observeSessions(TimeRangeFilter.CUSTOM).first()
        // The edited row survives as "Fixed", and the deleted slot isn't filled again, so "rebuilt
        // over the deletion" is absent.
        assertEquals(setOf("rebuilt", "Fixed"), rows.map { it.channelTitle }.toSet())
        val fixed = rows.single { it.channelTitle == "Fixed" }
        assertTrue(fixed.isManuallyEdited)
        assertEquals("A video", fixed.videoTitle)
        assertNull(fixed.playlistTitle)
    }

    @Test
    fun purgeRemovesOnlyDataOlderThanTheCutoff() = runBlocking {
        val now = Instant.now()
        tracking.insertSession(session(now.minus(Duration.ofDays(10)), 5, "old"))
        tracking.insertSession(session(now.minus(Duration.ofDays(1)), 5, "new"))
        tracking.insertObservation(ContentObservation(observedAt = now.minus(Duration.ofDays(10)), channelTitle = "old"))
        tracking.insertObservation(ContentObservation(observedAt = now.minus(Duration.ofDays(1)), channelTitle = "new"))

        // Cutting at five days ago removes the ten-day-old session and observation, and the call
        // is expected to return 1.
        assertEquals(1, tracking.purgeDataOlderThan(now.minus(Duration.ofDays(5))))

        assertEquals(setOf("new"), titles(TimeRangeFilter.CUSTOM))
        // The observation query's window ends at now, which still takes in the one-day-old row.
        assertEquals(listOf("new"), tracking.getObservationsBetween(Instant.EPOCH, now).map { it.channelTitle })
    }

    @Test
    fun settingsStartAtDefaultsAndKeepEachWrittenField() = runBlocking {
        val settings = graph.settings
        val defaults = settings.getSettings()
        assertTrue(defaults.trackingEnabled)
        assertEquals(30, defaults.dataRetentionDays)
        assertNull(defaults.dailyUsageLimitMinutes)
        assertNull(defaults.lastSuccessfulReconciliation)

        // A fixed instant whole to the millisecond, so the stored value can be compared exactly.
        val synced = Instant.ofEpochMilli(1_700_000_000_000)
        settings.updateLastReconciliation(synced)
        settings.updateDailyLimitMinutes(600)
        // Each update writes one field, and the read below checks all three kept their values.
        settings.updateTrackingEnabled(false)

        val stored = settings.observeSettings().first()
        assertEquals(600, stored.dailyUsageLimitMinutes)
        assertEquals(synced, stored.lastSuccessfulReconciliation)
        assertFalse(stored.trackingEnabled)
    }

    @Test
    fun csvExportQuotesTitlesWithCommas() {
        val start = Instant.parse("2026-01-02T10:00:00Z")
        // A title with a comma is wrapped in quotes, and quotes inside it are doubled.
        val csv = CsvReportExporter.export(
            listOf(
                session(start, 5, "Cooking, Baking & More", "Bread \"basics\"").copy(id = 1),
                session(start.plusSeconds(600), 2, null).copy(id = 2),
            )
        )
        val lines = csv.trim().lines()
        // One header plus one line per session.
        assertEquals(3, lines.size)
        assertEquals(
            "id,startTime,endTime,foregroundDurationMs,playbackStatus,channelTitle,playlistTitle,videoTitle,confidence,detectionSource,isManuallyEdited",
            lines[0]
        )
        // 5 minutes gives 300000 ms, the missing playlist leaves an empty field, and fields not
        // set by the helper print as UNKNOWN, USAGE_STATS_SYSTEM and false.
        assertEquals(
            "1,2026-01-02T10:00:00Z,2026-01-02T10:05:00Z,300000,UNKNOWN,\"Cooking, Baking & More\",,\"Bread \"\"basics\"\"\",UNKNOWN,USAGE_STATS_SYSTEM,false",
            lines[1]
        )
        // A null channel title leaves its field and the following playlist field empty, and only
        // the start of the line is checked.
        assertTrue(lines[2].startsWith("2,2026-01-02T10:10:00Z,2026-01-02T10:12:00Z,120000,UNKNOWN,,,"))
    }
}
