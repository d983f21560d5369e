package com.melvodor.yttracker.domain.model

import java.time.LocalDate

/** Aggregated usage for a single calendar day. */
data class DailyUsageSummary(
    val date: LocalDate,
    val totalForegroundDurationMs: Long,
    val verifiedPlaybackDurationMs: Long,
    val attributedDurationMs: Long,
    val unattributedDurationMs: Long,
    val sessionCount: Int,
    /** Top channels for the day. */
    val topChannels: List<ChannelSummary> = emptyList()
)
