/*
 * Room table row caching per-video metadata, keyed by video id; every other column may be null.
 */
package com.melvodor.yttracker.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "video_records")
data class VideoRecordEntity(
    @PrimaryKey val videoId: String,
    val title: String?,
    val channelId: String?,
    val playlistId: String?,
    val thumbnailUrl: String?,
    val metadataUpdatedAt: Long?
)
