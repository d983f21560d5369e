/*
 * Declares suspending lookups of video, channel and playlist metadata by id, plus a quota check.
 */
package com.melvodor.yttracker.domain.repository

interface MetadataRepository {
    /**
     * A successful Result may still hold null, which is separate from a failed Result.
     */
    suspend fun resolveVideoMetadata(videoId: String): Result<VideoMetadata?>
    suspend fun resolveChannelMetadata(channelId: String): Result<ChannelMetadata?>
    suspend fun resolvePlaylistMetadata(playlistId: String): Result<PlaylistMetadata?>
    suspend fun isQuotaAvailable(): Boolean
}
