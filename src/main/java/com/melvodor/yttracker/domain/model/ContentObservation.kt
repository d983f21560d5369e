package com.melvodor.yttracker.domain.model

import java.time.Instant

/**
 * Domain model for a single piece of content observed within a usage session.
 * Captures what we know (and how we know it) about a video, channel, or playlist.
 *
 * [isPlaying] is null when the playback state is unknown.
 */
data class ContentObservation(
    val id: Long = 0L,
    val sessionId: Long? = null,
    val observedAt: Instant = Instant.now(),
    val source: DetectionSource = DetectionSource.ACCESSIBILITY_SERVICE,
    val contentType: ContentType = ContentType.STANDARD_VIDEO,
    val observedText: String? = null,
    val associatedVideoId: String? = null,
    val videoTitle: String? = null,
    val associatedChannelId: String? = null,
    val channelTitle: String? = null,
    val associatedPlaylistId: String? = null,
    val playlistTitle: String? = null,
    val confidence: ConfidenceLevel = ConfidenceLevel.UNKNOWN,
    val attributionNotes: String? = null,
    /** Whether the video was actively playing at the time of observation, if known. */
    val isPlaying: Boolean? = null
)
