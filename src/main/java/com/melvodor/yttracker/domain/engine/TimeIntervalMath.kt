/*
 * Holds validated start–end instant pairs with overlap and intersection tests, and formats
 * millisecond counts either as compact text or as a playback clock.
 */
package com.melvodor.yttracker.domain.engine

import java.time.Duration
import java.time.Instant

/**
 * Temporal math engine for clean projection of continuous time intervals.
 */
object TimeIntervalMath {

    data class Interval(
        val start: Instant,
        val end: Instant
    ) {
        init {
            // An equal start and end is allowed, which gives a zero-length interval.
            require(!end.isBefore(start)) { "end ($end) cannot precede start ($start)" }
        }

        val durationMs: Long
            get() = Duration.between(start, end).toMillis().coerceAtLeast(0L)

        fun overlaps(other: Interval): Boolean {
            // The strict comparisons make touching intervals not overlap, e.g. one ending at 10:00
            // and one starting at 10:00 gives false.
            return start.isBefore(other.end) && other.start.isBefore(end)
        }

        fun intersection(other: Interval): Interval? {
            val iStart = if (start.isAfter(other.start)) start else other.start
            val iEnd = if (end.isBefore(other.end)) end else other.end
            // Touching intervals still yield a zero-length intersection here, so this can return
            // an interval while overlaps returns false.
            return if (!iStart.isAfter(iEnd)) {
                Interval(iStart, iEnd)
            } else {
                null
            }
        }
    }

    /**
     * Safely formats milliseconds to human-readable text (e.g. 1h 30m, 45m, or 15s)
     */
    fun formatDuration(durationMs: Long): String {
        // Zero and negative values give "0m", while 1–999 ms give "< 1s". Seconds are dropped once
        // hours or minutes exist, e.g. 5430000 ms is 5430 s, so h=1, m=30 and the result is "1h
        // 30m".
        if (durationMs <= 0L) return "0m"
        val totalSeconds = durationMs / 1000
        val h = totalSeconds / 3600
        val m = (totalSeconds % 3600) / 60
        val s = totalSeconds % 60

        return when {
            h > 0 && m > 0 -> "${h}h ${m}m"
            h > 0 -> "${h}h"
            m > 0 -> "${m}m"
            s > 0 -> "${s}s"
            else -> "< 1s"
        }
    }

    /**
     * Formats milliseconds to playback clock format (e.g. 01:05 or 1:02:03)
     */
    fun formatClockDuration(durationMs: Long): String {
        val totalSeconds = (durationMs / 1000).coerceAtLeast(0L)
        val h = totalSeconds / 3600
        val m = (totalSeconds % 3600) / 60
        val s = totalSeconds % 60

        // Hours are unpadded, e.g. 3723000 ms gives "1:02:03" and 65000 ms gives "01:05".
        // String.format uses the default locale.
        return if (h > 0) {
            String.format("%d:%02d:%02d", h, m, s)
        } else {
            String.format("%02d:%02d", m, s)
        }
    }
}
