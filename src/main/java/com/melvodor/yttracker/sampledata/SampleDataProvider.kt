/*
 * Builds fixed demo data for the dashboard and the session list, so screens can render without
 * tracked usage. The totals are chosen to match each other: the two channel constants add up to
 * the foreground constant, and attributed plus unattributed time adds up to it as well. The
 * generated session durations add up to the same channel totals. Both builders read the clock on
 * each call, so dates and timestamps always fall relative to the moment of the call, and the
 * summary is flagged as sample data.
 */
package com.melvodor.yttracker.sampledata

import com.melvodor.yttracker.domain.model.ChannelSummary
import com.melvodor.yttracker.domain.model.ConfidenceLevel
import com.melvodor.yttracker.domain.model.DailyUsageSummary
import com.melvodor.yttracker.domain.model.DashboardSummary
import com.melvodor.yttracker.domain.model.DetectionSource
import com.melvodor.yttracker.domain.model.PlaybackStatus
import com.melvodor.yttracker.domain.model.PlaylistSummary
import com.melvodor.yttracker.domain.model.SessionStatus
import com.melvodor.yttracker.domain.model.UsageSession
import java.time.Instant
import java.time.LocalDate

/**
 * Provides sample data for testing and development.
 */
object SampleDataProvider {

    /**
     * Creates a sample DashboardSummary for demo/testing purposes.
     *
     * Values:
     * - Total YouTube: 5h 20m 0s (19,200,000 ms)
     * - Verified Playback: 4h 55m 0s
     * - Gaming Channel: 4h 12m 0s
     * - Music Channel: 1h 8m 0s
     * - Unattributed: 25m 0s
     */
    fun getSampleDashboardSummary(): DashboardSummary {
        // Uses the system default time zone, so the seven trend dates shift with the device's
        // calendar day.
        val today = LocalDate.now()

        // The share is a fraction of foreground time: 15,120,000 / 19,200,000 = 78.75%, and the
        // music channel's 21.25% makes up the rest.
        val gamingChannel = ChannelSummary(
            channelId = "UC_gaming_a",
            channelTitle = "PrimeStateGaming",
            null,
            totalAttributedDurationMs = SAMPLE_GAMING_CHANNEL_MS,
            sessionCount = 8,
            sharePercentage = 78.75f,
        )

        val musicChannel = ChannelSummary(
            channelId = "UC_music_b",
            channelTitle = "Music Channel B",
            null,
            totalAttributedDurationMs = SAMPLE_MUSIC_CHANNEL_MS,
            sessionCount = 4,
            sharePercentage = 21.25f,
        )

        // The five detected videos and sessions match the first five gaming sessions that carry
        // this playlist id.
        val gamingPlaylist = PlaylistSummary(
            playlistId = "PL_gaming_highlights",
            playlistTitle = "Gaming Highlights",
            channelTitle = "PrimeStateGaming",
            totalAttributedDurationMs = 9_000_000L,
            detectedVideoCount = 5,
            sessionCount = 5,
            confidence = ConfidenceLevel.HIGH,
        )

        // Counting 6 down to 0 orders the trend from oldest to today; only today uses the sample
        // constants, and the six earlier days repeat one fixed profile (11,700,000 ms = 3h 15m
        // foreground).
        val dailySummaries = (6 downTo 0).map { daysAgo ->
            DailyUsageSummary(
                date = today.minusDays(daysAgo.toLong()),
                totalForegroundDurationMs = if (daysAgo == 0) SAMPLE_FOREGROUND_MS else 11_700_000L,
                verifiedPlaybackDurationMs = if (daysAgo == 0) 17_700_000L else 10_200_000L,
                attributedDurationMs = if (daysAgo == 0) 17_700_000L else 9_900_000L,
                unattributedDurationMs = if (daysAgo == 0) SAMPLE_UNATTRIBUTED_MS else 1_800_000L,
                sessionCount = 12,
            )
        }

        // Today's figures reconcile: attributed 17,700,000 + unattributed 1,500,000 = 19,200,000
        // foreground, and 12 sessions = 8 gaming + 4 music.
        return DashboardSummary(
            todayForegroundMs = SAMPLE_FOREGROUND_MS,
            // Verified Playback is a separate, lower total than Screen Time
            todayPlaybackMs = 17_700_000L, // 4h 55m
            attributedMs = 17_700_000L,
            unattributedMs = SAMPLE_UNATTRIBUTED_MS,
            sessionCount = 12,
            topChannels = listOf(gamingChannel, musicChannel),
            topPlaylists = listOf(gamingPlaylist),
            dailyTrend = dailySummaries,
            lastReconciliationTime = Instant.now(),
            isSample = true,
        )
    }

    /**
     * Creates sample session data for a gaming channel and a music channel.
     */
    fun getSampleSessions(): List<UsageSession> {
        // Read once so every generated session is placed relative to the same instant.
        val now = Instant.now()

        return buildList {
            // Verified playback sessions (gaming channel)
            for (i in 0 until 8) {
                // Starts are 1,800 s apart, from 4h ago (i = 0) to 30 min ago (i = 7). Each
                // session lasts 1,890 s, so neighbours overlap by 90 s and the last one ends 90 s
                // after now.
                val start = now.minusSeconds((8 - i) * 1800L)
                // Eight sessions of 1,890,000 ms give 15,120,000 ms, equal to
                // SAMPLE_GAMING_CHANNEL_MS. Ids 1 to 8 leave 9 to 12 for the music loop.
                add(
                    UsageSession(
                        id = (i + 1).toLong(),
                        startTime = start,
                        endTime = start.plusSeconds(1890), // 31.5 minutes
                        foregroundDurationMs = 1_890_000L,
                        verifiedPlaybackDurationMs = 1_800_000L,
                        playbackStatus = PlaybackStatus.PLAYING_VERIFIED,
                        detectionSource = DetectionSource.ACCESSIBILITY_SERVICE,
                        attributionConfidence = ConfidenceLevel.HIGH,
                        sessionStatus = SessionStatus.COMPLETED,
                        videoId = "v_game_$i",
                        videoTitle = "Pro Playthrough Episode ${i + 1}",
                        channelId = "UC_gaming_a",
                        channelTitle = "PrimeStateGaming",
                        playlistId = if (i < 5) "PL_gaming_highlights" else null,
                        playlistTitle = if (i < 5) "Gaming Highlights" else null,
                    )
                )
            }
            // Verified playback sessions (music channel)
            for (i in 0 until 4) {
                // Starts run from 80 min ago to 20 min ago, 1,200 s apart, so these 1,020 s
                // sessions never overlap each other.
                val start = now.minusSeconds((4 - i) * 1200L)
                // Four sessions of 1,020,000 ms give 4,080,000 ms, equal to
                // SAMPLE_MUSIC_CHANNEL_MS.
                add(
                    UsageSession(
                        id = (i + 9).toLong(),
                        startTime = start,
                        endTime = start.plusSeconds(1020), // 17 minutes foreground
                        foregroundDurationMs = 1_020_000L,
                        verifiedPlaybackDurationMs = 1_000_000L,
                        playbackStatus = PlaybackStatus.PLAYING_VERIFIED,
                        detectionSource = DetectionSource.ACCESSIBILITY_SERVICE,
                        attributionConfidence = ConfidenceLevel.HIGH,
                        sessionStatus = SessionStatus.COMPLETED,
                        videoId = "v_music_$i",
                        videoTitle = "Lo-Fi Beats Track ${i + 1}",
                        channelId = "UC_music_b",
                        channelTitle = "Music Channel B",
                    )
                )
            }
        }
    }

    /**
     * Equals the sum of the gaming and music channel constants, so changing one of them changes
     * the share percentages the summary shows.
     */
    const val SAMPLE_FOREGROUND_MS = 19_200_000L       // 5h 20m 0s
    const val SAMPLE_GAMING_CHANNEL_MS = 15_120_000L  // 4h 12m 0s
    const val SAMPLE_MUSIC_CHANNEL_MS = 4_080_000L    // 1h 8m 0s
    const val SAMPLE_UNATTRIBUTED_MS = 1_500_000L     // 25m 0s
}
