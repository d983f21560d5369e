/*
 * Holds one tracked usage session as an immutable record, with computed properties that decide
 * completion and supply fixed fallback labels for missing metadata.
 */
package com.melvodor.yttracker.domain.model

import java.time.Instant

/**
 * Domain model representing a single YouTube usage session.
 */
data class UsageSession(
    val id: Long = 0,
    val startTime: Instant,
    val endTime: Instant? = null,
    val foregroundDurationMs: Long = 0,
    val verifiedPlaybackDurationMs: Long? = null,
    val playbackStatus: PlaybackStatus = PlaybackStatus.UNKNOWN,
    val detectionSource: DetectionSource = DetectionSource.USAGE_STATS_SYSTEM,
    val attributionConfidence: ConfidenceLevel = ConfidenceLevel.UNKNOWN,
    val sessionStatus: SessionStatus = SessionStatus.IN_PROGRESS,
    val videoId: String? = null,
    val videoTitle: String? = null,
    val channelId: String? = null,
    val channelTitle: String? = null,
    val playlistId: String? = null,
    val playlistTitle: String? = null,
    val isSampleData: Boolean = false,
    val isManuallyEdited: Boolean = false,
    val createdAt: Instant = Instant.now(),
    val updatedAt: Instant = Instant.now()
) {
    /**
     * A session counts as completed only when it has both the COMPLETED status and a non-null
     * endTime.
     */
    val isCompleted: Boolean get() = sessionStatus == SessionStatus.COMPLETED && endTime != null

    /**
     * Only a null channelTitle is replaced by the label.
     */
    val effectiveChannelName: String get() =
        channelTitle ?: "Unidentified Channel"

    /**
     * A null videoTitle is replaced by the label.
     */
    val effectiveVideoTitle: String get() =
        videoTitle ?: "Unidentified Video"

    /**
     * A null playlistTitle is replaced by the label.
     */
    val effectivePlaylistTitle: String get() =
        playlistTitle ?: "Playlist not identified"
}
