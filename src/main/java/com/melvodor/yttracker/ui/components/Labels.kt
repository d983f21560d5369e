/*
 * Turns counts and the domain enums for playback, detection source and confidence into short
 * display strings.
 */
package com.melvodor.yttracker.ui.components

import com.melvodor.yttracker.domain.model.ConfidenceLevel
import com.melvodor.yttracker.domain.model.DetectionSource
import com.melvodor.yttracker.domain.model.PlaybackStatus

/**
 * Only a count of exactly 1 takes the singular, so 0 gives "0 videos". The default plural just
 * appends s, so irregular words must pass their own plural.
 */
fun countLabel(count: Int, singular: String, plural: String = "${singular}s"): String =
    "$count " + if (count == 1) singular else plural

val PlaybackStatus.label: String
    get() = when (this) {
        PlaybackStatus.PLAYING_VERIFIED -> "Playing"
        PlaybackStatus.PAUSED_OR_IDLE -> "Paused"
        PlaybackStatus.UNKNOWN -> "Playback unknown"
    }

val DetectionSource.label: String
    get() = when (this) {
        DetectionSource.USAGE_STATS_SYSTEM -> "Screen time"
        DetectionSource.ACCESSIBILITY_SERVICE -> "Screen text"
        DetectionSource.MEDIA_SESSION -> "Now playing"
        DetectionSource.METADATA_API -> "YouTube API"
        DetectionSource.MANUAL_CORRECTION -> "Manual"
        DetectionSource.SAMPLE_FIXTURE -> "Sample"
    }

val ConfidenceLevel.label: String
    get() = when (this) {
        ConfidenceLevel.HIGH -> "High confidence"
        ConfidenceLevel.MEDIUM -> "Medium confidence"
        ConfidenceLevel.LOW -> "Low confidence"
        // UNKNOWN reads as not identified rather than as a grade.
        ConfidenceLevel.UNKNOWN -> "Not identified"
    }
