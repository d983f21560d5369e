package com.melvodor.yttracker.domain.model

/**
 * PlaylistSummary: Aggregates time & count dynamics per specific playlist.
 */
data class PlaylistSummary(
    val playlistId: String?,
    val playlistTitle: String,
    val channelTitle: String? = null,
    val totalAttributedDurationMs: Long,
    val sessionCount: Int,
    val detectedVideoCount: Int = 0,
    val confidence: ConfidenceLevel = ConfidenceLevel.UNKNOWN
)
