package com.melvodor.yttracker.data.remote

import com.google.gson.annotations.SerializedName

data class VideoItemDto(
    @SerializedName("id") val id: String,
    @SerializedName("snippet") val snippet: VideoSnippetDto? = null
)
