/*
 * Splits one usage session's time window into consecutive, non-overlapping intervals and totals
 * their attributed, unattributed and verified-playback time. attributeSession works out the
 * window, then keeps only the observations inside it, truncated to whole milliseconds and sorted
 * by time. A cursor then walks those observations, and each one claims the time from the cursor up
 * to the next observation or the session end. A leading gap over 3000 ms becomes an unidentified
 * segment, and any remaining tail either extends an attributed last segment or becomes another
 * unidentified one. AttributionResult checks the totals when it is built.
 */
package com.melvodor.yttracker.domain.engine

import com.melvodor.yttracker.domain.model.AttributedInterval
import com.melvodor.yttracker.domain.model.ConfidenceLevel
import com.melvodor.yttracker.domain.model.ContentObservation
import com.melvodor.yttracker.domain.model.DetectionSource
import com.melvodor.yttracker.domain.model.PlaybackStatus
import com.melvodor.yttracker.domain.model.UsageSession
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit

/**
 * Engine that projects raw timestamped observations onto continuous time intervals
 * to distribute session foreground durations to specific YouTube channels/playlists/videos
 * without overlapping or double-counting.
 */
class SessionAttributionEngine {

    /**
     * Result of the attribution process, containing the attributed intervals
     * and global summary totals for strict verification.
     */
    data class AttributionResult(
        val session: UsageSession,
        val intervals: List<AttributedInterval>,
        val totalForegroundDurationMs: Long,
        val verifiedPlaybackDurationMs: Long,
        val attributedDurationMs: Long,
        val unattributedDurationMs: Long
    ) {
        /**
         * Both checks throw IllegalArgumentException on mismatch, so every path in
         * attributeSession must produce intervals that cover the whole window exactly, with each
         * interval counted as either attributed or unattributed.
         */
        init {
            // Strict invariant enforcement
            val sumOfIntervals = intervals.sumOf { it.durationMs }
            require(sumOfIntervals == totalForegroundDurationMs) {
                "Interval sum ($sumOfIntervals ms) must equal total foreground ($totalForegroundDurationMs ms)"
            }
            require(attributedDurationMs + unattributedDurationMs == totalForegroundDurationMs) {
                "Attributed ($attributedDurationMs ms) + Unattributed ($unattributedDurationMs ms) must equal total ($totalForegroundDurationMs ms)"
            }
        }
    }

    fun attributeSession(session: UsageSession, observations: List<ContentObservation>): AttributionResult {
        val sessionStart = session.startTime
        // With no endTime the end is estimated from the foreground duration, e.g. a start of
        // 10:00:00 with 90000 ms gives an end of 10:01:30.
        val sessionEnd = session.endTime ?: session.startTime.plusMillis(session.foregroundDurationMs)

        // An end before the start clamps to 0 here and takes the early return with no intervals,
        // where both result invariants hold trivially at zero.
        val totalDurationMs = Duration.between(sessionStart, sessionEnd).toMillis().coerceAtLeast(0L)
        if (totalDurationMs == 0L) {
            return AttributionResult(
                session = session,
                intervals = emptyList(),
                totalForegroundDurationMs = 0L,
                verifiedPlaybackDurationMs = 0L,
                attributedDurationMs = 0L,
                unattributedDurationMs = 0L
            )
        }

        // Filter observations that fall within [sessionStart, sessionEnd]
        val relevantObservations = observations.filter {
            // Both bounds are inclusive, so observations exactly at the session start or end are
            // kept.
            !it.observedAt.isBefore(sessionStart) && !it.observedAt.isAfter(sessionEnd)
        }.map { it.copy(observedAt = it.observedAt.truncatedTo(ChronoUnit.MILLIS)) } // whole ms, so segments sum to the total
            .sortedBy { it.observedAt }

        // If there are no valid media observations within the session window,
        // create a single segment covering the entire session from the session's own fields.
        if (relevantObservations.isEmpty()) {
            // Without observations, the whole window becomes one interval built from the session's
            // own fields. It counts as attributed when it has a channel id or a channel title
            // other than the placeholder text.
            val sessionInterval = AttributedInterval(
                intervalStart = sessionStart,
                intervalEnd = sessionEnd,
                durationMs = totalDurationMs,
                isForeground = true,
                playbackStatus = session.playbackStatus,
                channelId = session.channelId,
                channelTitle = session.channelTitle ?: "Unidentified Content",
                playlistId = session.playlistId,
                playlistTitle = session.playlistTitle,
                videoId = session.videoId,
                videoTitle = session.videoTitle,
                detectionSource = session.detectionSource,
                confidence = session.attributionConfidence,
                isAttributed = session.channelId != null || (session.channelTitle != null && session.channelTitle != "Unidentified Content"),
                isManuallyCorrected = session.isManuallyEdited
            )
            val isSessionAttributed = sessionInterval.isAttributed
            return AttributionResult(
                session = session,
                intervals = listOf(sessionInterval),
                totalForegroundDurationMs = totalDurationMs,
                verifiedPlaybackDurationMs = if (session.playbackStatus == PlaybackStatus.PLAYING_VERIFIED) totalDurationMs else 0L,
                attributedDurationMs = if (isSessionAttributed) totalDurationMs else 0L,
                unattributedDurationMs = if (isSessionAttributed) 0L else totalDurationMs
            )
        }

        val attributionIntervals = mutableListOf<AttributedInterval>()
        // The cursor marks how far the window is already covered. Every appended interval starts
        // at it and moves it to that interval's end, which keeps the intervals contiguous so their
        // durations sum to the total.
        var cursor = sessionStart

        // Handle the case where the first observation starts after sessionStart
        val firstObs = relevantObservations.first()
        // For example, a session starting at 10:00:00 with its first observation at 10:00:05 has a
        // 5000 ms gap, which becomes an unidentified segment. A first observation at 10:00:02
        // gives only 2000 ms, so the cursor stays at the session start and the first observation's
        // segment absorbs those 2 s.
        val initialGapMs = Duration.between(sessionStart, firstObs.observedAt).toMillis()
        if (initialGapMs > 3000L) {
            // Gap is too large, mark as unattributable
            attributionIntervals.add(
                AttributedInterval(
                    intervalStart = sessionStart,
                    intervalEnd = firstObs.observedAt,
                    durationMs = initialGapMs,
                    isForeground = true,
                    playbackStatus = PlaybackStatus.UNKNOWN,
                    channelId = null,
                    channelTitle = "Unidentified Content",
                    playlistId = null,
                    playlistTitle = null,
                    videoId = null,
                    videoTitle = null,
                    detectionSource = DetectionSource.USAGE_STATS_SYSTEM,
                    confidence = ConfidenceLevel.UNKNOWN,
                    isAttributed = false
                )
            )
            cursor = firstObs.observedAt
        }

        // Project rolling segments
        for (i in relevantObservations.indices) {
            val obs = relevantObservations[i]
            // Each observation is assumed to describe the content shown until the next observation
            // arrives.
            val nextObs = relevantObservations.getOrNull(i + 1)

            // Segment ends where the next observation starts, or at sessionEnd
            val segmentEnd = nextObs?.observedAt ?: sessionEnd

            // Do not create segments with end <= cursor
            if (segmentEnd.isAfter(cursor)) {
                // When two observations share a timestamp, the earlier one ends where the cursor
                // already is and gets no segment, so the later one claims the span.
                val segmentDurationMs = Duration.between(cursor, segmentEnd).toMillis()
                if (segmentDurationMs > 0) {
                    // A video title alone is enough to count as attributed; in that case the
                    // channel title falls back to "Unknown Channel" rather than the unidentified
                    // placeholder.
                    val isAttributed = !obs.channelTitle.isNullOrBlank() || !obs.videoTitle.isNullOrBlank()
                    
                    // Resolve status: prefer verified playback if backed by media evidence
                    val status = when {
                        // isPlaying is nullable: true and false map to explicit statuses, and null
                        // inherits the session's own status.
                        obs.isPlaying == true -> PlaybackStatus.PLAYING_VERIFIED
                        obs.isPlaying == false -> PlaybackStatus.PAUSED_OR_IDLE
                        else -> session.playbackStatus
                    }

                    attributionIntervals.add(
                        AttributedInterval(
                            intervalStart = cursor,
                            intervalEnd = segmentEnd,
                            durationMs = segmentDurationMs,
                            isForeground = true,
                            playbackStatus = status,
                            channelId = obs.associatedChannelId,
                            channelTitle = obs.channelTitle ?: if (isAttributed) "Unknown Channel" else "Unidentified Content",
                            playlistId = obs.associatedPlaylistId,
                            playlistTitle = obs.playlistTitle,
                            videoId = obs.associatedVideoId,
                            videoTitle = obs.videoTitle,
                            detectionSource = obs.source,
                            confidence = obs.confidence,
                            isAttributed = isAttributed,
                            isManuallyCorrected = false
                        )
                    )
                    // Advancing only after a segment is added means a skipped observation leaves
                    // the cursor where it was for the next one.
                    cursor = segmentEnd
                }
            }
        }

        // Leftover tail time (if cursor < sessionEnd)
        if (cursor.isBefore(sessionEnd)) {
            val leftoverMs = Duration.between(cursor, sessionEnd).toMillis()
            if (leftoverMs > 0) {
                // If the previous interval was attributed,
                // we continue its attribution for the tail duration.
                val lastInterval = attributionIntervals.lastOrNull()
                // If time still remains after the loop, it goes to the last segment when that
                // segment is attributed. Growing durationMs by exactly leftoverMs keeps the
                // interval sum equal to the total.
                if (lastInterval != null && lastInterval.isAttributed) {
                    // Update the last interval to cover the leftover time
                    val extendedInterval = lastInterval.copy(
                        intervalEnd = sessionEnd,
                        durationMs = lastInterval.durationMs + leftoverMs
                    )
                    // The extended copy replaces the last element in place, so no second interval
                    // is added for the tail.
                    attributionIntervals[attributionIntervals.size - 1] = extendedInterval
                } else {
                    // Otherwise add an unidentified tail segment
                    attributionIntervals.add(
                        AttributedInterval(
                            intervalStart = cursor,
                            intervalEnd = sessionEnd,
                            durationMs = leftoverMs,
                            isForeground = true,
                            playbackStatus = PlaybackStatus.UNKNOWN,
                            channelId = null,
                            channelTitle = "Unidentified Content",
                            playlistId = null,
                            playlistTitle = null,
                            videoId = null,
                            videoTitle = null,
                            detectionSource = DetectionSource.USAGE_STATS_SYSTEM,
                            confidence = ConfidenceLevel.UNKNOWN,
                            isAttributed = false
                        )
                    )
                }
            }
        }

        // Sum attributed and unattributed time
        var attributedDurationMs = 0L
        var unattributedDurationMs = 0L

        // Every interval lands in exactly one bucket, which makes attributed plus unattributed
        // equal the interval sum that the result's init block checks.
        for (interval in attributionIntervals) {
            if (interval.isAttributed) {
                attributedDurationMs += interval.durationMs
            } else {
                unattributedDurationMs += interval.durationMs
            }
        }

        // Media evidence: any observation reporting a known playing state
        val mediaEvidenceFound = relevantObservations.any { it.isPlaying != null }

        // With media evidence, verified time is the sum of PLAYING_VERIFIED segments, including
        // segments whose observation had a null isPlaying but inherited a verified session status.
        // For example, a 60000 ms playing segment and a 30000 ms paused segment give 60000.
        val computedVerified = if (mediaEvidenceFound) {
            attributionIntervals.filter { it.playbackStatus == PlaybackStatus.PLAYING_VERIFIED }.sumOf { it.durationMs }
        } else {
            // No media evidence: fall back to the session's own playback status
            if (session.playbackStatus == PlaybackStatus.PLAYING_VERIFIED) totalDurationMs else 0L
        }

        return AttributionResult(
            session = session,
            intervals = attributionIntervals,
            totalForegroundDurationMs = totalDurationMs,
            verifiedPlaybackDurationMs = computedVerified,
            attributedDurationMs = attributedDurationMs,
            unattributedDurationMs = unattributedDurationMs
        )
    }
}
