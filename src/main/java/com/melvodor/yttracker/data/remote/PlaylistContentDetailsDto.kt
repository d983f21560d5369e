/*
 * Gson model of a playlist's item count, null when not sent.
 */
package com.melvodor.yttracker.data.remote

import com.google.gson.annotations.SerializedName

data class PlaylistContentDetailsDto(
    @SerializedName("itemCount") val itemCount: Int? = null
)
