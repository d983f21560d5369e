/*
 * Resolves video, channel and playlist metadata by reading a local DAO cache first and calling the
 * YouTube Data API only when lookup is enabled, an API key is set and the quota manager grants one
 * unit. Each resolver keeps the same order: cache read, settings check, key check, quota spend,
 * network call, cache write, then mapping to a domain model. Every "cannot resolve" outcome
 * (disabled, blank key, no quota, HTTP error, no items) is returned as a successful null, and any
 * thrown error becomes Result.failure. Quota is spent before the request, so a failed or empty
 * response still costs a unit.
 */
package com.melvodor.yttracker.data.repository

import com.melvodor.yttracker.data.local.dao.ChannelRecordDao
import com.melvodor.yttracker.data.local.dao.PlaylistRecordDao
import com.melvodor.yttracker.data.local.dao.VideoRecordDao
import com.melvodor.yttracker.data.local.entity.ChannelRecordEntity
import com.melvodor.yttracker.data.local.entity.PlaylistRecordEntity
import com.melvodor.yttracker.data.local.entity.VideoRecordEntity
import com.melvodor.yttracker.data.remote.QuotaManager
import com.melvodor.yttracker.data.remote.YouTubeDataApiService
import com.melvodor.yttracker.domain.repository.ChannelMetadata
import com.melvodor.yttracker.domain.repository.MetadataRepository
import com.melvodor.yttracker.domain.repository.PlaylistMetadata
import com.melvodor.yttracker.domain.repository.SettingsRepository
import com.melvodor.yttracker.domain.repository.VideoMetadata
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MetadataRepositoryImpl @Inject constructor(
    private val apiService: YouTubeDataApiService,
    private val quotaManager: QuotaManager,
    private val settingsRepository: SettingsRepository,
    private val videoDao: VideoRecordDao,
    private val channelDao: ChannelRecordDao,
    private val playlistDao: PlaylistRecordDao
) : MetadataRepository {

    override suspend fun isQuotaAvailable(): Boolean {
        // One unit is what each resolver spends per API request, so this tells callers whether a
        // single lookup could proceed right now.
        return quotaManager.isQuotaAvailable(1)
    }

    override suspend fun resolveVideoMetadata(videoId: String): Result<VideoMetadata?> {
        return try {
            // Check DAO cache first
            val cached = videoDao.getVideo(videoId)
            // A cache hit returns before settings or quota are read, so cached records are still
            // served when lookup is disabled or the key is removed. metadataUpdatedAt is not
            // compared, so a cached record is never refreshed here.
            if (cached != null) {
                return Result.success(VideoMetadata(
                    videoId = cached.videoId,
                    title = cached.title ?: "Cached Video",
                    channelId = cached.channelId,
                    channelTitle = null,
                    playlistId = cached.playlistId,
                    thumbnailUrl = cached.thumbnailUrl
                ))
            }

            val settings = settingsRepository.getSettings()
            if (!settings.metadataLookupEnabled) {
                return Result.success(null)
            }

            val apiKey = settings.apiKey
            if (apiKey.isNullOrBlank()) {
                return Result.success(null)
            }

            // Check QuotaManager before making network call
            val hasQuota = quotaManager.consumeQuota(1)
            if (!hasQuota) {
                return Result.success(null)
            }

            val response = apiService.getVideoDetails(videoId = videoId, apiKey = apiKey)
            if (!response.isSuccessful) {
                return Result.success(null)
            }

            val body = response.body()
            // Nothing is cached on this path, so a later call for the same ID goes back to the
            // network and spends another unit.
            val item = body?.items?.firstOrNull() ?: return Result.success(null)
            val snippet = item.snippet
            
            val title = snippet?.title
            val channelId = snippet?.channelId
            // API results never fill playlistId, so video records written by this method always
            // store it as null.
            val playlistId = null
            // The medium thumbnail is preferred; the default one is the fallback, and the URL
            // stays null if neither is present.
            val thumbnailUrl = snippet?.thumbnails?.mediumThumb?.url ?: snippet?.thumbnails?.defaultThumb?.url

            // Save to cache
            val entity = VideoRecordEntity(
                videoId = videoId,
                title = title,
                channelId = channelId,
                playlistId = playlistId,
                thumbnailUrl = thumbnailUrl,
                metadataUpdatedAt = System.currentTimeMillis()
            )
            // Writing before returning lets the next call for this ID take the cache branch above
            // without spending quota.
            videoDao.insertVideo(entity)

            // channelTitle is taken from the live snippet and is not stored in the entity, so the
            // same video read later from cache comes back with channelTitle null.
            Result.success(VideoMetadata(
                videoId = videoId,
                title = entity.title ?: "Untitled Video",
                channelId = entity.channelId,
                channelTitle = snippet?.channelTitle,
                playlistId = entity.playlistId,
                thumbnailUrl = entity.thumbnailUrl
            ))
        } catch (e: Throwable) {
            // Errors thrown by the DAO, settings, quota manager or network call all end up here
            // instead of escaping to the caller.
            Result.failure(e)
        }
    }

    override suspend fun resolveChannelMetadata(channelId: String): Result<ChannelMetadata?> {
        return try {
            val cached = channelDao.getChannel(channelId)
            // As with videos, a cached channel is returned before any settings or quota check, and
            // description is not kept in the cache, so it is null on this path.
            if (cached != null) {
                return Result.success(ChannelMetadata(
                    channelId = cached.channelId,
                    title = cached.displayName,
                    description = null,
                    thumbnailUrl = cached.thumbnailUrl
                ))
            }

            val settings = settingsRepository.getSettings()
            if (!settings.metadataLookupEnabled) {
                return Result.success(null)
            }

            val apiKey = settings.apiKey
            if (apiKey.isNullOrBlank()) {
                return Result.success(null)
            }

            // Check QuotaManager before making network call
            val hasQuota = quotaManager.consumeQuota(1)
            if (!hasQuota) {
                return Result.success(null)
            }

            val response = apiService.getChannelDetails(channelId = channelId, apiKey = apiKey)
            if (!response.isSuccessful) {
                return Result.success(null)
            }

            val body = response.body()
            val item = body?.items?.firstOrNull() ?: return Result.success(null)
            val snippet = item.snippet
            
            // The placeholder is stored in the cache, so a channel whose snippet has no title
            // keeps "Unknown Channel" as its display name on later reads.
            val title = snippet?.title ?: "Unknown Channel"
            val thumbnailUrl = snippet?.thumbnails?.mediumThumb?.url ?: snippet?.thumbnails?.defaultThumb?.url

            // Save to cache
            val entity = ChannelRecordEntity(
                channelId = channelId,
                displayName = title,
                thumbnailUrl = thumbnailUrl,
                source = "YOUTUBE_DATA_API_V3",
                updatedAt = System.currentTimeMillis()
            )
            // Persisting the record means later lookups for this channel return from the cache
            // branch.
            channelDao.insertChannel(entity)

            // description comes only from the live response; later calls served from cache return
            // null for it.
            Result.success(ChannelMetadata(
                channelId = channelId,
                title = entity.displayName,
                description = snippet?.description,
                thumbnailUrl = entity.thumbnailUrl
            ))
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    override suspend fun resolvePlaylistMetadata(playlistId: String): Result<PlaylistMetadata?> {
        return try {
            val cached = playlistDao.getPlaylist(playlistId)
            if (cached != null) {
                // The cached path reports itemCount 0 and a null channelTitle, since the playlist
                // entity written below stores neither.
                return Result.success(PlaylistMetadata(
                    playlistId = cached.playlistId,
                    title = cached.title ?: "Cached Playlist",
                    channelTitle = null,
                    itemCount = 0
                ))
            }

            val settings = settingsRepository.getSettings()
            if (!settings.metadataLookupEnabled) {
                return Result.success(null)
            }

            val apiKey = settings.apiKey
            if (apiKey.isNullOrBlank()) {
                return Result.success(null)
            }

            // Check QuotaManager before making network call
            val hasQuota = quotaManager.consumeQuota(1)
            if (!hasQuota) {
                return Result.success(null)
            }

            val response = apiService.getPlaylistDetails(playlistId = playlistId, apiKey = apiKey)
            if (!response.isSuccessful) {
                return Result.success(null)
            }

            val body = response.body()
            val item = body?.items?.firstOrNull() ?: return Result.success(null)
            val snippet = item.snippet
            
            // As with channels, this placeholder is what gets persisted when the snippet has no
            // title.
            val title = snippet?.title ?: "Unknown Playlist"

            // Save to cache
            val entity = PlaylistRecordEntity(
                playlistId = playlistId,
                title = title,
                channelId = null,
                source = "YOUTUBE_DATA_API_V3",
                updatedAt = System.currentTimeMillis()
            )
            // The channel ID is stored as null even when the response has one, so cached playlists
            // carry no channel link.
            playlistDao.insertPlaylist(entity)

            // itemCount comes from contentDetails and falls back to 0, so a live result and a
            // cached one for the same playlist can report different counts.
            Result.success(PlaylistMetadata(
                playlistId = playlistId,
                title = entity.title ?: "Untitled Playlist",
                channelTitle = snippet?.channelTitle,
                itemCount = item.contentDetails?.itemCount ?: 0
            ))
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
