/*
 * Gson wrapper for a playlist list reply; missing items gives null.
 */
package com.melvodor.yttracker.data.remote

import com.google.gson.annotations.SerializedName

data class PlaylistListResponse(
    @SerializedName("items") val items: List<PlaylistItemDto>? = null
)
