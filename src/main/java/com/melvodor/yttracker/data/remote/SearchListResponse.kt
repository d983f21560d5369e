package com.melvodor.yttracker.data.remote

import com.google.gson.annotations.SerializedName

data class SearchListResponse(
    @SerializedName("items") val items: List<SearchItemDto>? = null
)
