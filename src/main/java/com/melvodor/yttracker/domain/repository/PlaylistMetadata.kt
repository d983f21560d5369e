/*
 * Holds a playlist's resolved title, optional channel title and item count.
 */
package com.melvodor.yttracker.domain.repository

data class PlaylistMetadata(
    val playlistId: String,
    val title: String,
    val channelTitle: String?,
    val itemCount: Int,
)
