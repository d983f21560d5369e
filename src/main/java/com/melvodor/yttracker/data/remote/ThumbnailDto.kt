package com.melvodor.yttracker.data.remote

import com.google.gson.annotations.SerializedName

data class ThumbnailDto(
    @SerializedName("url") val url: String? = null
)
