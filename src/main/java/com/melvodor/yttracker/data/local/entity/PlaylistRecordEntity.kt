package com.melvodor.yttracker.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "playlist_records")
data class PlaylistRecordEntity(
    @PrimaryKey val playlistId: String,
    val title: String?,
    val channelId: String?,
    val source: String,
    val updatedAt: Long
)
