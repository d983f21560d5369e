/*
 * Holds a video's resolved title with optional channel, playlist and thumbnail fields.
 */
package com.melvodor.yttracker.domain.repository

data class VideoMetadata(
    val videoId: String,
    val title: String,
    val channelId: String?,
    val channelTitle: String?,
    val playlistId: String?,
    val thumbnailUrl: String?,
)
