package com.melvodor.yttracker.data.remote

import com.google.gson.annotations.SerializedName

data class SearchItemDto(
    @SerializedName("id") val id: SearchIdDto? = null,
    @SerializedName("snippet") val snippet: SearchSnippetDto? = null
)
