/*
 * Turns a list of usage sessions into dashboard figures: today's foreground and playback totals,
 * an attributed versus unattributed split, per-channel and per-playlist rankings, and a trend over
 * recent days. computeDashboardSummary narrows the sessions to today's local date and passes that
 * subset to the channel, playlist and split helpers, while the full list goes to
 * computeDailyTrend, which repeats the same day filter and helpers for each day. No state is kept
 * between calls, so results depend only on the input, the zone and the clock at call time.
 */
package com.melvodor.yttracker.analytics

import com.melvodor.yttracker.domain.engine.SessionAttributionEngine
import com.melvodor.yttracker.domain.model.ChannelSummary
import com.melvodor.yttracker.domain.model.ConfidenceLevel
import com.melvodor.yttracker.domain.model.DailyUsageSummary
import com.melvodor.yttracker.domain.model.DashboardSummary
import com.melvodor.yttracker.domain.model.PlaybackStatus
import com.melvodor.yttracker.domain.model.PlaylistSummary
import com.melvodor.yttracker.domain.model.UsageSession
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/**
 * Computes aggregated summaries from a list of usage sessions.
 * Usage, playback, and attribution are reported separately.
 */
class TimeBucketAggregator(private val attributionEngine: SessionAttributionEngine = SessionAttributionEngine()) {

    fun computeDashboardSummary(
        sessions: List<UsageSession>,
        lastReconciliation: Instant? = null,
        isSample: Boolean = false,
        zoneId: ZoneId = ZoneId.systemDefault()
    ): DashboardSummary {
        val today = LocalDate.now(zoneId)
        // Sessions are bucketed by start time only, so a session that crosses midnight counts
        // entirely toward the day it started.
        val todaySessions = sessions.filter {
            it.startTime.atZone(zoneId).toLocalDate() == today
        }

        val todayForegroundMs = todaySessions.sumOf { it.foregroundDurationMs }
        val todayPlaybackMs = todaySessions.sumOf { playbackMs(it) }

        // The split partitions foreground time, so attributedMs plus unattributedMs always equals
        // todayForegroundMs.
        val (attributedMs, unattributedMs) = computeAttributionSplit(todaySessions)

        val channelSummaries = computeChannelSummaries(todaySessions)
        val playlistSummaries = computePlaylistSummaries(todaySessions)

        val dailyTrend = computeDailyTrend(sessions, zoneId, days = 7)

        // Both summary lists arrive sorted by descending duration, so take(5) keeps the five
        // largest.
        return DashboardSummary(
            todayForegroundMs = todayForegroundMs,
            todayPlaybackMs = todayPlaybackMs,
            attributedMs = attributedMs,
            unattributedMs = unattributedMs,
            sessionCount = todaySessions.size,
            topChannels = channelSummaries.take(5),
            topPlaylists = playlistSummaries.take(5),
            dailyTrend = dailyTrend,
            lastReconciliationTime = lastReconciliation,
            isSample = isSample
        )
    }

    fun computeChannelSummaries(sessions: List<UsageSession>): List<ChannelSummary> {
        // The floor of 1 prevents division by zero for an empty list or all-zero durations, in
        // which case every share is 0. Example: a 30-minute channel out of 120 minutes gives 25%.
        val totalForegroundMs = sessions.sumOf { it.foregroundDurationMs }.coerceAtLeast(1L)

        // All sessions without a channel title pool under one group, so that group may span
        // several channels, and its channelId is just the first non-null one found.
        return sessions
            .groupBy { it.channelTitle ?: "Unidentified Content" }
            .map { (channelTitle, channelSessions) ->
                val totalDurationMs = channelSessions.sumOf { it.foregroundDurationMs }
                ChannelSummary(
                    channelId = channelSessions.firstNotNullOfOrNull { it.channelId },
                    channelTitle = channelTitle,
                    totalAttributedDurationMs = totalDurationMs,
                    sessionCount = channelSessions.size,
                    firstObservedAt = channelSessions.minByOrNull { it.startTime }?.startTime,
                    lastObservedAt = channelSessions.maxByOrNull { it.startTime }?.startTime,
                    sharePercentage = (totalDurationMs.toFloat() / totalForegroundMs) * 100f
                )
            }
            .sortedByDescending { it.totalAttributedDurationMs }
    }

    fun computePlaylistSummaries(sessions: List<UsageSession>): List<PlaylistSummary> {
        // Playlists are keyed by title, so different playlists with the same title merge, and null
        // or blank titles are excluded.
        return sessions
            .filter { !it.playlistTitle.isNullOrBlank() }
            .groupBy { it.playlistTitle!! }
            .map { (playlistTitle, pSessions) ->
                val uniqueVideos = pSessions.mapNotNull { it.videoId ?: it.videoTitle }.distinct().size
                // Confidence is the lowest in ConfidenceLevel's ordering across the group; the
                // UNKNOWN fallback only applies to an empty group.
                PlaylistSummary(
                    playlistId = pSessions.firstNotNullOfOrNull { it.playlistId },
                    playlistTitle = playlistTitle,
                    channelTitle = pSessions.firstNotNullOfOrNull { it.channelTitle },
                    totalAttributedDurationMs = pSessions.sumOf { it.foregroundDurationMs },
                    sessionCount = pSessions.size,
                    detectedVideoCount = uniqueVideos,
                    confidence = pSessions.map { it.attributionConfidence }.minOrNull() ?: ConfidenceLevel.UNKNOWN
                )
            }
            .sortedByDescending { it.totalAttributedDurationMs }
    }

    fun computeDailyTrend(
        sessions: List<UsageSession>,
        zoneId: ZoneId = ZoneId.systemDefault(),
        days: Int = 7
    ): List<DailyUsageSummary> {
        val today = LocalDate.now(zoneId)
        // Counting down yields oldest first: days = 7 gives today minus 6 through today. Days with
        // no sessions still produce zero-valued entries, and days = 0 returns an empty list.
        return (days - 1 downTo 0).map { daysAgo ->
            val date = today.minusDays(daysAgo.toLong())
            // The full list is rescanned for every day, so cost grows with days times sessions.
            val daySessions = sessions.filter {
                it.startTime.atZone(zoneId).toLocalDate() == date
            }

            val (attrMs, unattrMs) = computeAttributionSplit(daySessions)

            DailyUsageSummary(
                date = date,
                totalForegroundDurationMs = daySessions.sumOf { it.foregroundDurationMs },
                verifiedPlaybackDurationMs = daySessions.sumOf { playbackMs(it) },
                attributedDurationMs = attrMs,
                unattributedDurationMs = unattrMs,
                sessionCount = daySessions.size,
                topChannels = computeChannelSummaries(daySessions).take(3)
            )
        }
    }

    /**
     * An explicit verified duration wins even when it is 0; otherwise the full foreground time
     * counts only when the status is PLAYING_VERIFIED.
     */
    private fun playbackMs(session: UsageSession): Long =
        session.verifiedPlaybackDurationMs
            ?: if (session.playbackStatus == PlaybackStatus.PLAYING_VERIFIED) session.foregroundDurationMs else 0L

    // A session is unattributed only when it has no channel id, no real channel title and no video title.
    private fun computeAttributionSplit(sessions: List<UsageSession>): Pair<Long, Long> {
        var attributed = 0L
        var unattributed = 0L
        for (session in sessions) {
            // Because && binds tighter than ||, the title test is one clause. Example: a null
            // channelId with the "Unidentified Content" title is still attributed if videoTitle is
            // non-blank.
            val isAttributed = session.channelId != null
                || session.channelTitle != null && session.channelTitle != "Unidentified Content"
                || !session.videoTitle.isNullOrBlank()
            if (isAttributed) attributed += session.foregroundDurationMs
            else unattributed += session.foregroundDurationMs
        }
        return Pair(attributed, unattributed)
    }
}
