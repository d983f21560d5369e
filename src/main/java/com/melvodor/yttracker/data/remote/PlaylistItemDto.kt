/*
 * Gson model of one playlist entry: its id, plus snippet and content details, each null when
 * omitted.
 */
package com.melvodor.yttracker.data.remote

import com.google.gson.annotations.SerializedName

data class PlaylistItemDto(
    @SerializedName("id") val id: String,
    @SerializedName("snippet") val snippet: PlaylistSnippetDto? = null,
    @SerializedName("contentDetails") val contentDetails: PlaylistContentDetailsDto? = null
)
