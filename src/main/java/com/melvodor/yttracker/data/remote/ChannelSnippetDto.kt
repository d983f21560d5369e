/*
 * Gson model of a channel's snippet; title, description and thumbnails each stay null when the
 * reply omits them.
 */
package com.melvodor.yttracker.data.remote

import com.google.gson.annotations.SerializedName

data class ChannelSnippetDto(
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("thumbnails") val thumbnails: ThumbnailsDto? = null
)
