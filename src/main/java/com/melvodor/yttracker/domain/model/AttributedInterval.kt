package com.melvodor.yttracker.domain.model

import java.time.Instant

/**
 * Links one observed block of time to one attributed YouTube channel.
 *
 * Interval semantics:
 * - [intervalStart] is INCLUSIVE
 * - [intervalEnd] is EXCLUSIVE
 *
 * [intervalEnd] may never be earlier than [intervalStart].
 *
 * Every interval carries its provenance: the detection source that produced it
 * and the confidence level of the attribution.
 */
data class AttributedInterval(
    // Start of the interval (inclusive)
    val intervalStart: Instant,

    // End of the interval (exclusive)
    val intervalEnd: Instant,

    // Duration of the interval in milliseconds
    val durationMs: Long,

    // Whether this interval represents foreground time
    val isForeground: Boolean = true,

    // Media playback state, kept separate from foreground state
    val playbackStatus: PlaybackStatus = PlaybackStatus.UNKNOWN,

    // ──── Channel attribution ────

    // Channel attributed to this interval
    val channelId: String? = null,

    // Human-readable. Falls back to "Unidentified Content" rather than an empty string.
    val channelTitle: String = "Unidentified Content",

    // Playlist context
    val playlistId: String? = null,
    val playlistTitle: String? = null,

    // Video when known
    val videoId: String? = null,
    val videoTitle: String? = null,

    // Signal that produced this attribution
    val detectionSource: DetectionSource = DetectionSource.USAGE_STATS_SYSTEM,

    val confidence: ConfidenceLevel = ConfidenceLevel.UNKNOWN,

    // False by default when channelId is unknown and channelTitle is the fallback title
    val isAttributed: Boolean = channelId != null || channelTitle != "Unidentified Content",

    // User corrected or merged this channel row
    val isManuallyCorrected: Boolean = false
) {
    /**
     * Runs on every construction, including copy(), so an interval with a reversed span can never
     * exist.
     */
    init {
        // Equal instants pass and give an empty interval, because the end is exclusive. An end one
        // second before the start throws IllegalArgumentException with both instants in the
        // message. durationMs is not compared against the span here.
        require(intervalEnd >= intervalStart) {
            "intervalEnd ($intervalEnd) cannot be earlier than intervalStart ($intervalStart)"
        }
    }
}
