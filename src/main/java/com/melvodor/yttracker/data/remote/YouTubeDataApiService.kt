package com.melvodor.yttracker.data.remote

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/** The YouTube Data API v3 calls the app makes; the base URL is BuildConfig.YOUTUBE_API_BASE_URL. */
interface YouTubeDataApiService {
    @GET("search")
    suspend fun searchChannels(
        @Query("q") query: String,
        @Query("key") apiKey: String,
        @Query("part") part: String = "snippet",
        @Query("type") type: String = "channel",
        @Query("maxResults") maxResults: Int = 5
    ): Response<SearchListResponse>

    @GET("videos")
    suspend fun getVideoDetails(
        @Query("id") videoId: String,
        @Query("key") apiKey: String,
        @Query("part") part: String = "snippet"
    ): Response<VideoListResponse>

    @GET("channels")
    suspend fun getChannelDetails(
        @Query("id") channelId: String,
        @Query("key") apiKey: String,
        @Query("part") part: String = "snippet"
    ): Response<ChannelListResponse>

    @GET("playlists")
    suspend fun getPlaylistDetails(
        @Query("id") playlistId: String,
        @Query("key") apiKey: String,
        @Query("part") part: String = "snippet,contentDetails"
    ): Response<PlaylistListResponse>
}
