package com.melvodor.yttracker.data.remote

import com.google.gson.annotations.SerializedName

data class VideoSnippetDto(
    @SerializedName("title") val title: String? = null,
    @SerializedName("channelId") val channelId: String? = null,
    @SerializedName("channelTitle") val channelTitle: String? = null,
    @SerializedName("thumbnails") val thumbnails: ThumbnailsDto? = null
)
