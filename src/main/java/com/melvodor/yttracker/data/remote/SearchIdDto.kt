/*
 * Gson model of a search result id, exposing only its channel id.
 */
package com.melvodor.yttracker.data.remote

import com.google.gson.annotations.SerializedName

data class SearchIdDto(
    @SerializedName("channelId") val channelId: String? = null
)
