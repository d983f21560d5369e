/*
 * Defines the Room table of recorded usage sessions, with one row per session holding its timing,
 * playback and attribution state, and optional video, channel and playlist details.
 */
package com.melvodor.yttracker.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Each listed column gets its own single-column index, which helps filters on time, identifiers
 * and the sample or edited flags but adds work to every insert and update.
 */
@Entity(
    tableName = "usage_sessions",
    indices = [
        Index(value = ["startTime"]),
        Index(value = ["endTime"]),
        Index(value = ["channelId"]),
        Index(value = ["playlistId"]),
        Index(value = ["videoId"]),
        Index(value = ["isSampleData"]),
        Index(value = ["isManuallyEdited"])
    ]
)
/**
 * An id of 0 lets Room generate the key on insert. The status and source fields are plain strings,
 * so the database accepts any value for them.
 */
data class UsageSessionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val startTime: Long,
    val endTime: Long?,
    val foregroundDurationMs: Long,
    val verifiedPlaybackDurationMs: Long?,
    val playbackStatus: String,
    val detectionSource: String,
    val attributionConfidence: String,
    val sessionStatus: String,
    val videoId: String?,
    val videoTitle: String?,
    val channelId: String?,
    val channelTitle: String?,
    val playlistId: String?,
    val playlistTitle: String?,
    val isSampleData: Boolean = false,
    val isManuallyEdited: Boolean = false,
    val createdAt: Long,
    val updatedAt: Long
)
