/*
 * Gson model of one channel entry, pairing its id with an optional snippet.
 */
package com.melvodor.yttracker.data.remote

import com.google.gson.annotations.SerializedName

data class ChannelItemDto(
    @SerializedName("id") val id: String,
    @SerializedName("snippet") val snippet: ChannelSnippetDto? = null
)
