package com.melvodor.yttracker.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One recorded sighting of YouTube content; enums are stored by name (see Mappers.kt).
 */
@Entity(
    tableName = "content_observations",
    indices = [Index(value = ["observedAt"]), Index(value = ["sessionId"])]
)
data class ContentObservationEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val sessionId: Long?,
    val observedAt: Long,
    val source: String,
    val contentType: String,
    val observedText: String?,
    val associatedVideoId: String?,
    val videoTitle: String?,
    val associatedChannelId: String?,
    val channelTitle: String?,
    val associatedPlaylistId: String?,
    val playlistTitle: String?,
    val confidence: String,
    val attributionNotes: String?,
    val isPlaying: Boolean?
)
