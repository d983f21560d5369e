package com.melvodor.yttracker.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Any size may be missing from the response.
 */
data class ThumbnailsDto(
    @SerializedName("default") val defaultThumb: ThumbnailDto? = null,
    @SerializedName("medium") val mediumThumb: ThumbnailDto? = null,
    @SerializedName("high") val highThumb: ThumbnailDto? = null
)
