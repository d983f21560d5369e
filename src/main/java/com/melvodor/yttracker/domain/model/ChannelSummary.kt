package com.melvodor.yttracker.domain.model

import java.time.Instant

/**
 * Aggregated attributed time for one channel.
 */
data class ChannelSummary(
    val channelId: String?,
    val channelTitle: String,
    val thumbnailUrl: String? = null,
    val totalAttributedDurationMs: Long,
    val sessionCount: Int,
    val firstObservedAt: Instant? = null,
    val lastObservedAt: Instant? = null,
    val sharePercentage: Float = 0f
)
