/*
 * Holds a channel's resolved title, with optional description and thumbnail link.
 */
package com.melvodor.yttracker.domain.repository

data class ChannelMetadata(
    val channelId: String,
    val title: String,
    val description: String?,
    val thumbnailUrl: String?,
)
