package com.melvodor.yttracker.domain.model

import java.time.Instant

/**
 * DashboardSummary: Aggregates metrics for the dashboard view.
 */
data class DashboardSummary(
    val todayForegroundMs: Long,
    val todayPlaybackMs: Long,
    val attributedMs: Long,
    val unattributedMs: Long,
    val sessionCount: Int,
    val topChannels: List<ChannelSummary>,
    val topPlaylists: List<PlaylistSummary>,
    val dailyTrend: List<DailyUsageSummary>,
    val lastReconciliationTime: Instant? = null,
    val isSample: Boolean = false
)
