package com.melvodor.yttracker.data.local.entity

/**
 * Only videoId is required; every metadata field may be null.
 */
data class VideoRecordEntity(
    val videoId: String,
    val title: String?,
    val channelId: String?,
    val playlistId: String?,
    val thumbnailUrl: String?,
    val metadataUpdatedAt: Long?
)
