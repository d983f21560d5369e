package com.melvodor.yttracker.data.repository

import android.util.Log
import com.melvodor.yttracker.BuildConfig
import com.melvodor.yttracker.data.local.dao.ChannelRecordDao
import com.melvodor.yttracker.data.local.dao.UsageSessionDao
import com.melvodor.yttracker.data.local.entity.ChannelRecordEntity
import com.melvodor.yttracker.data.remote.QuotaManager
import com.melvodor.yttracker.data.remote.YouTubeDataApiService
import com.melvodor.yttracker.domain.repository.SettingsRepository
import java.time.Duration
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

/**
 * Resolves YouTube channel logos lazily through the YouTube Data API, within the daily quota.
 *
 * The cache identity is the normalized channel name taken from window titles, while the
 * YouTube channel ID found by the search is retained beside the logo URL.
 *
 * A definitive "not found" is cached and only retried weekly.
 */
@Singleton
class ChannelLogoRepository @Inject constructor(
    private val apiService: YouTubeDataApiService,
    private val quotaManager: QuotaManager,
    private val settingsRepository: SettingsRepository,
    private val channelDao: ChannelRecordDao,
    private val sessionDao: UsageSessionDao
) {

    /** Resolved logos only, keyed by NORMALIZED channel name → URL. Not found = absent. */
    fun observeLogos(): Flow<Map<String, String>> =
        channelDao.observeAllChannels().map { rows ->
            rows.mapNotNull { row -> row.thumbnailUrl?.let { normalize(row.displayName) to it } }.toMap()
        }

    data class LookupResult(
        val resolved: Int,
        /** Non-null when the run stopped early and the caller should surface this to the user. */
        val error: String? = null
    )

    /**
     * Calls run one at a time, so a second run sees the rows the first one wrote and does not
     * search the same channels again.
     */
    private val mutex = Mutex()

    /**
     * Resolves logos for window-title channels without a fresh cached row. Single-flight and
     * bounded to [maxLookups] searches per run; a not-found row is re-tried after a week.
     */
    suspend fun resolveMissing(maxLookups: Int = MAX_LOOKUPS_PER_RUN): LookupResult = mutex.withLock {
        val settings = settingsRepository.getSettings()
        /**
         * A blank settings key falls back to the build key.
         */
        val apiKey = settings.apiKey?.takeIf { it.isNotBlank() }
            ?: BuildConfig.YOUTUBE_API_KEY.takeIf { it.isNotBlank() }
            ?: return LookupResult(0, "No YouTube API key configured")
        /**
         * Every row written in this run gets the same updatedAt.
         */
        val now = System.currentTimeMillis()
        val candidates = sessionDao.getDistinctChannelTitles()
            .filter { title ->
                val existing = channelDao.getChannel(cacheKey(title))
                // A row with a logo is never looked up again. A not-found row stays fresh for 7
                // days, so one written on day 0 is searched again only after day 7.
                val fresh = existing != null && (existing.thumbnailUrl != null ||
                        (now - existing.updatedAt) <= RETRY_NOT_FOUND_AFTER.toMillis())
                !fresh
            }
            .take(maxLookups)
        var resolved = 0
        for (channelName in candidates) {
            // Quota is reserved before each request. Once it runs out, the whole run stops instead
            // of skipping one channel.
            if (!quotaManager.consumeQuota(SEARCH_COST)) {
                return LookupResult(resolved, "Daily YouTube API quota used up; logos resume tomorrow")
            }
            val response = try {
                apiService.searchChannels(query = channelName, apiKey = apiKey)
            } catch (e: Exception) {
                Log.w(TAG, "Logo lookup failed for '$channelName'", e)
                // No row is written on failure, so this channel is still a candidate on the next
                // run.
                return LookupResult(resolved, "Network error: ${e.message}")
            }
            if (!response.isSuccessful) {
                // API-level rejection (bad/restricted key, API not enabled, quota exceeded on
                // Google's side): stop and surface it rather than recording wrong "not found".
                return LookupResult(resolved, apiErrorMessage(response.errorBody()?.string(), response.code()))
            }
            // Only an exact match on the normalized name counts. If nothing matches, a NOT_FOUND
            // row is written, which blocks retries for a week.
            val item = response.body()?.items.orEmpty().firstOrNull { searchItem ->
                val candidateName = searchItem.snippet?.channelTitle ?: searchItem.snippet?.title
                candidateName != null && normalize(candidateName) == normalize(channelName)
            }
            val logoUrl = item?.snippet?.thumbnails
                ?.let { it.mediumThumb?.url ?: it.highThumb?.url ?: it.defaultThumb?.url }
            channelDao.insertChannel(
                ChannelRecordEntity(
                    channelId = cacheKey(channelName),
                    displayName = channelName,
                    thumbnailUrl = logoUrl,
                    source = item?.id?.channelId?.let { "YOUTUBE_API:$it" } ?: "NOT_FOUND",
                    updatedAt = now
                )
            )
            if (logoUrl != null) resolved++
        }
        LookupResult(resolved)
    }

    private fun apiErrorMessage(body: String?, code: Int): String {
        // If the body is missing or not JSON, the message holds only the HTTP code.
        val detail = runCatching { JSONObject(body.orEmpty()).getJSONObject("error").getString("message") }
            .getOrNull()
        return "YouTube API error $code" + (detail?.let { ": $it" } ?: "")
    }

    companion object {
        /** search.list costs 100 units; each successful lookup remains permanently cached by name. */
        private const val SEARCH_COST = 100
        private const val MAX_LOOKUPS_PER_RUN = 20
        private val RETRY_NOT_FOUND_AFTER: Duration = Duration.ofDays(7)
        private const val TAG = "YTChannelLogos"

        /**
         * For example, "  Some   Channel " becomes "some channel".
         */
        fun normalize(name: String): String =
            name.trim().replace(Regex("\\s+"), " ").lowercase()

        /**
         * Titles that differ only in case or spacing share one row.
         */
        private fun cacheKey(channelName: String): String = "name:${normalize(channelName)}"
    }
}
