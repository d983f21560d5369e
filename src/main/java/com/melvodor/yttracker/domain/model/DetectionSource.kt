package com.melvodor.yttracker.domain.model

/**
 * DetectionSource: Defines where a detection came from.
 */
enum class DetectionSource {
    USAGE_STATS_SYSTEM,
    ACCESSIBILITY_SERVICE,
    MEDIA_SESSION,
    METADATA_API,
    MANUAL_CORRECTION,
    /**
     * Fixture-sourced entries, not detections of real observed usage.
     */
    SAMPLE_FIXTURE
}
