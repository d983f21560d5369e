package com.melvodor.yttracker.data.remote

import com.google.gson.annotations.SerializedName

data class VideoListResponse(
    @SerializedName("items") val items: List<VideoItemDto>? = null
)
