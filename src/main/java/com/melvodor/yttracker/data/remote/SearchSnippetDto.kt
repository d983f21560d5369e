package com.melvodor.yttracker.data.remote

import com.google.gson.annotations.SerializedName

data class SearchSnippetDto(
    @SerializedName("title") val title: String? = null,
    @SerializedName("channelTitle") val channelTitle: String? = null,
    @SerializedName("thumbnails") val thumbnails: ThumbnailsDto? = null
)
