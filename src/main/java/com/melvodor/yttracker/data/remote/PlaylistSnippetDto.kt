/*
 * Gson model of a playlist snippet carrying its title and channel title.
 */
package com.melvodor.yttracker.data.remote

import com.google.gson.annotations.SerializedName

data class PlaylistSnippetDto(
    @SerializedName("title") val title: String? = null,
    @SerializedName("channelTitle") val channelTitle: String? = null
)
