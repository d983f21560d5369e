package com.melvodor.yttracker.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Cached channel identity and logo. The key is a YouTube channel id, or "name:<normalized title>"
 * for logos looked up by name; a null thumbnailUrl records a look-up that found nothing.
 */
@Entity(tableName = "channel_records")
data class ChannelRecordEntity(
    @PrimaryKey val channelId: String,
    val displayName: String,
    val thumbnailUrl: String?,
    val source: String,
    val updatedAt: Long
)
