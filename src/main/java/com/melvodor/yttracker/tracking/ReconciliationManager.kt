/*
 * Rebuilds recent tracking history in a fixed order: pick a time window, query the foreground
 * sessions in it, turn each one into one or more session rows, replace the stored automatic rows,
 * close stale in-progress rows and record the run time. For each foreground session, content
 * observations are loaded with one carried in from before the start. Playback is evaluated, and
 * the attribution engine splits the session into intervals. Intervals are grouped by video title,
 * or by channel title for unidentified content, and short unverified groups are folded into
 * neighbours. Each resulting group becomes one UsageSession row.
 */
package com.melvodor.yttracker.tracking

import com.melvodor.yttracker.data.local.TrackingPrefs
import com.melvodor.yttracker.data.repository.ChannelLogoRepository
import com.melvodor.yttracker.domain.engine.SessionAttributionEngine
import com.melvodor.yttracker.domain.model.AttributedInterval
import com.melvodor.yttracker.domain.model.ContentObservation
import com.melvodor.yttracker.domain.model.DetectionSource
import com.melvodor.yttracker.domain.model.PlaybackStatus
import com.melvodor.yttracker.domain.model.SessionStatus
import com.melvodor.yttracker.domain.model.UsageSession
import com.melvodor.yttracker.domain.repository.PlaybackEvidenceDetector
import com.melvodor.yttracker.domain.repository.SettingsRepository
import com.melvodor.yttracker.domain.repository.TrackingRepository
import java.time.Duration
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Rebuilds recent session history from usage stats.
 *
 * The automatically tracked sessions in the reconciled window are replaced with rows
 * rebuilt from the foreground sessions and the recorded content observations.
 */
@Singleton
class ReconciliationManager @Inject constructor(
    private val foregroundTracker: UsageStatsForegroundTracker,
    private val trackingRepository: TrackingRepository,
    private val settingsRepository: SettingsRepository,
    private val playbackDetector: PlaybackEvidenceDetector,
    private val attributionEngine: SessionAttributionEngine,
    private val trackingPrefs: TrackingPrefs,
    private val channelLogoRepository: ChannelLogoRepository,
) {
    /**
     * Serializes whole reconcile runs so two callers never interleave reading history and
     * replacing rows for overlapping ranges.
     */
    private val mutex = Mutex()

    /**
     * Yields the number of rows written, or 0 when usage permission is missing or tracking is
     * disabled; any exception thrown inside becomes a failed Result.
     */
    suspend fun reconcile(now: Instant = Instant.now()): Result<Int> = mutex.withLock {
        runCatching {
            if (!foregroundTracker.hasUsagePermission()) return@runCatching 0

            val settings = settingsRepository.getSettings()
            if (!settings.trackingEnabled) return@runCatching 0

            val overlapStart = now.minus(Duration.ofHours(OVERLAP_HOURS))
            val lastReconciliation = settings.lastSuccessfulReconciliation ?: overlapStart
            
            // Never go earlier than the history floor.
            val historyFloor = trackingPrefs.historyFloor
            
            // The earlier of the last run and 24 hours ago is taken, so each run re-examines at
            // least a day of overlap.
            val rawStart = minOf(lastReconciliation, overlapStart)
            
            val lookbackStart = now.minus(Duration.ofDays(MAX_LOOKBACK_DAYS))
            // The latest of three bounds wins. With a last run 10 days ago, rawStart is 10 days
            // back, the 7-day lookback is later and becomes the start. A history floor set 2 days
            // ago would win over both.
            val start = listOfNotNull(lookbackStart, rawStart, historyFloor).max()

            val foreground = foregroundTracker.querySessions(start, now)
            val replacementRows = foreground.flatMap { session ->
                buildSessionRows(session, now)
            }
            // Rows are replaced from the earliest foreground start rather than from the window
            // start; with no foreground sessions nothing is replaced.
            val replacementStart = foreground.minOfOrNull { it.startTime }
            if (replacementStart != null) {
                trackingRepository.replaceAutoSessionsInRange(
                    start = replacementStart,
                    end = now,
                    sessions = replacementRows,
                )
            }
            // With no foreground sessions the cutoff falls back to now.
            val staleCutoff = replacementStart ?: now
            trackingRepository.closeStaleInProgressSessions(staleCutoff)
            settingsRepository.updateLastReconciliation(now)
            // Resolve any channel logos still missing. Wrapped so a failure here never fails
            // reconciliation.
            runCatching { channelLogoRepository.resolveMissing() }
            // Counts the rows built, which equals the rows written whenever any foreground session
            // was found.
            replacementRows.size
        }
    }

    private suspend fun buildSessionRows(foreground: UsageSession, now: Instant): List<UsageSession> {
        // A still-open foreground session is treated as running until now.
        val end = foreground.endTime ?: now
        // Observations are fetched from 6 hours before the session so the last content seen before
        // it began can be carried in.
        val observations = trackingRepository.getObservationsBetween(
            startTime = foreground.startTime.minus(CARRY_IN_WINDOW),
            endTime = end,
        ).withCarriedInObservation(foreground.startTime)
        val playbackStatus = playbackDetector.evaluatePlayback(foreground, observations)
        val attributionInput = foreground.copy(playbackStatus = playbackStatus)
        val attribution = attributionEngine.attributeSession(attributionInput, observations)
        // When attribution finds no intervals, the foreground session is kept as a single row with
        // zero verified playback.
        if (attribution.intervals.isEmpty()) {
            return listOf(attributionInput.copy(verifiedPlaybackDurationMs = 0, updatedAt = now))
        }

        val segments = mergeAdjacentIntervals(attribution.intervals)
        return segments.mapIndexed { index, segment ->
            val isLast = index == segments.lastIndex
            // Only the last segment of an open session stays open and keeps the session's status;
            // earlier segments get their last interval's end and are COMPLETED.
            segment.toUsageSession(
                endTime = if (isLast && foreground.endTime == null) null else segment.last().intervalEnd,
                verifiedPlaybackDurationMs =
                    if (attribution.verifiedPlaybackDurationMs == attribution.totalForegroundDurationMs) {
                        segment.sumOf { it.durationMs }
                    } else {
                        segment
                            .filter { it.playbackStatus == PlaybackStatus.PLAYING_VERIFIED }
                            .sumOf { it.durationMs }
                    },
                sessionStatus = if (isLast) foreground.sessionStatus else SessionStatus.COMPLETED,
                updatedAt = now,
            )
        }
    }

    private fun List<ContentObservation>.withCarriedInObservation(
        foregroundStart: Instant,
    ): List<ContentObservation> {
        // Example: start 10:00:00, observations at 09:40 and 10:00:02. The later one lies within
        // 3000 ms, so nothing is carried in and the 09:40 entry is dropped.
        val (before, after) = partition { it.observedAt.isBefore(foregroundStart) }
        val hasObservationAtStart = after.firstOrNull()
            ?.let { Duration.between(foregroundStart, it.observedAt).toMillis() <= CARRY_IN_SKIP_MS }
            ?: false
        // Example: with only 09:40 before and the first later observation at 10:05, the 09:40
        // observation is copied with its time moved to 10:00:00 and placed first. All other
        // earlier observations are discarded.
        val carriedIn = before.maxByOrNull { it.observedAt }
            ?.takeUnless { hasObservationAtStart }
            ?.copy(observedAt = foregroundStart)
            ?.let { listOf(it) }
            ?: emptyList()
        return carriedIn + after
    }

    private fun List<AttributedInterval>.toUsageSession(
        endTime: Instant?,
        verifiedPlaybackDurationMs: Long,
        sessionStatus: SessionStatus,
        updatedAt: Instant,
    ): UsageSession {
        val first = first()
        // The longest interval supplies title, confidence and source; callers pass only non-empty
        // groups, so first and maxBy have an element.
        val primaryInterval = maxBy { it.durationMs }
        
        // Take metadata only from intervals with the primary interval's video identity, so data
        // from different videos is not mixed.
        val sameIdentityIntervals = filter {
            it.videoTitle == primaryInterval.videoTitle && it.isAttributed == primaryInterval.isAttributed
        }
        
        // Each metadata field takes the first non-null value in interval order, so fields may come
        // from different intervals of the same identity.
        val metadataVideoId = sameIdentityIntervals.mapNotNull { it.videoId }.firstOrNull()
        val metadataChannelId = sameIdentityIntervals.mapNotNull { it.channelId }.firstOrNull()
        
        // Placeholder channel titles are skipped; the result is null if only placeholders or nulls
        // exist.
        val mainChannelTitle = sameIdentityIntervals.mapNotNull { it.channelTitle }
            .firstOrNull { it !in PLACEHOLDER_CHANNELS }
        val metadataPlaylistId = sameIdentityIntervals.mapNotNull { it.playlistId }.firstOrNull()
        val metadataPlaylistTitle = sameIdentityIntervals.mapNotNull { it.playlistTitle }.firstOrNull()

        val totalDurationMs = sumOf { it.durationMs }
        // When called from buildSessionRows the passed value is already this group's verified sum,
        // so the filtered recount gives the same number.
        val aggregateVerifiedDurationMs = if (verifiedPlaybackDurationMs == totalDurationMs) {
            totalDurationMs
        } else {
            filter { it.playbackStatus == PlaybackStatus.PLAYING_VERIFIED }.sumOf { it.durationMs }
        }

        return UsageSession(
            startTime = first.intervalStart,
            endTime = endTime,
            foregroundDurationMs = totalDurationMs,
            verifiedPlaybackDurationMs = aggregateVerifiedDurationMs,
            playbackStatus = when {
                // Any verified time makes the row PLAYING_VERIFIED; otherwise PAUSED_OR_IDLE wins
                // if any interval has it, else UNKNOWN.
                aggregateVerifiedDurationMs > 0 -> PlaybackStatus.PLAYING_VERIFIED
                any { it.playbackStatus == PlaybackStatus.PAUSED_OR_IDLE } ->
                    PlaybackStatus.PAUSED_OR_IDLE
                else -> PlaybackStatus.UNKNOWN
            },
            detectionSource = if (primaryInterval.isAttributed) primaryInterval.detectionSource else DetectionSource.USAGE_STATS_SYSTEM,
            attributionConfidence = primaryInterval.confidence,
            sessionStatus = sessionStatus,
            videoId = metadataVideoId,
            videoTitle = primaryInterval.videoTitle,
            channelId = metadataChannelId,
            channelTitle = mainChannelTitle,
            playlistId = metadataPlaylistId,
            playlistTitle = metadataPlaylistTitle,
            createdAt = updatedAt,
            updatedAt = updatedAt,
        )
    }

    private fun mergeAdjacentIntervals(
        intervals: List<AttributedInterval>,
    ): List<List<AttributedInterval>> {
        // Merge consecutive intervals of the same video, or unidentified intervals of the same
        // channel title and attribution state.
        val groups = mutableListOf<MutableList<AttributedInterval>>()
        intervals.forEach { interval ->
            val last = groups.lastOrNull()?.first()
            // Each new interval is compared with the first interval of the current group, not the
            // most recently added one.
            val canMergeVideo = last != null &&
                last.videoTitle != null &&
                last.videoTitle == interval.videoTitle
            val canMergeUnidentified = last != null &&
                last.videoTitle == null &&
                interval.videoTitle == null &&
                last.isAttributed == interval.isAttributed &&
                last.channelTitle == interval.channelTitle

            if (
                canMergeVideo ||
                canMergeUnidentified
            ) {
                groups.last() += interval
            } else {
                groups += mutableListOf(interval)
            }
        }
        // Grouping only joins consecutive intervals, so the same video appearing twice with
        // something between yields two groups before blip absorption.
        return absorbBlips(groups)
    }

    private fun absorbBlips(
        groups: List<List<AttributedInterval>>,
    ): List<List<AttributedInterval>> {
        // Zero or one group is returned as is, even if that group is a blip.
        if (groups.size < 2) return groups
        val merged = mutableListOf<MutableList<AttributedInterval>>()
        var pending = mutableListOf<AttributedInterval>()
        groups.forEachIndexed { index, group ->
            // A short group with no verified playback is a blip. If more groups follow, it is
            // carried into the next segment; at the end it is folded into the previous segment.
            val totalMs = group.sumOf { it.durationMs }
            val carriesVerification = group.any { it.playbackStatus == PlaybackStatus.PLAYING_VERIFIED }
            val isBlip = totalMs < MIN_SEGMENT_MS && !carriesVerification
            when {
                // Example: group lengths 10 s, 1 s, 2 s, 20 s with no verification in the short
                // ones. The 1 s and 2 s groups wait in pending and are prepended to the 20 s
                // group.
                isBlip && index < groups.lastIndex -> pending += group
                // A trailing blip is appended to the previous segment.
                isBlip && merged.isNotEmpty() -> merged.last() += group
                else -> {
                    merged += (pending + group).toMutableList()
                    pending = mutableListOf()
                }
            }
        }
        if (pending.isNotEmpty()) {
            // If every group was a blip, they all end up in pending and form a single segment.
            if (merged.isEmpty()) merged += pending else merged.last() += pending
        }
        return merged
    }

    companion object {
        /**
         * This is the look-back for observations before a session start, used only for the
         * carry-in.
         */
        private val CARRY_IN_WINDOW = Duration.ofHours(6)

        private val PLACEHOLDER_CHANNELS = setOf("Unidentified Content", "Unknown Channel")
        
        // A group shorter than this without verified playback is treated as a blip rather than
        // a distinct session.
        private const val MIN_SEGMENT_MS = 3_000L
        
        // An observation within this window of a session's foreground start counts as present
        // at the start, so no carried-in observation is added.
        private const val CARRY_IN_SKIP_MS = 3_000L
        
        /**
         * Both values are public, unlike the other constants, and bound the reconcile window in
         * hours and days.
         */
        const val OVERLAP_HOURS = 24L
        const val MAX_LOOKBACK_DAYS = 7L
    }
}
