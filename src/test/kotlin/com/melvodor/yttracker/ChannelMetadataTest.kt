/*
 * Runs channel logo and video or channel metadata lookups through the app's real Retrofit service,
 * pointed at an in-process MockWebServer. Before each test the build's API base URL is moved to
 * the server, and the API service is then built so requests reach it. Both repositories are wired
 * to the graph's own database DAOs and settings, plus a quota manager made per test. After each
 * test the URL is put back and the server stopped. The tests check request paths and parameters,
 * what gets cached in the channel and video tables, and how API errors and a spent quota stop a
 * run.
 */
package com.melvodor.yttracker

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melvodor.yttracker.data.local.AppDatabase
import com.melvodor.yttracker.data.remote.QuotaManager
import com.melvodor.yttracker.data.repository.ChannelLogoRepository
import com.melvodor.yttracker.data.repository.MetadataRepositoryImpl
import java.time.Instant
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** Logos and metadata through the app's own Retrofit service, pointed at an in-process server. */
@RunWith(AndroidJUnit4::class)
class ChannelMetadataTest {
    private val graph = AppGraph()
    private val server = MockWebServer()
    /**
     * Kept so the shared build value can be restored after each test.
     */
    private val builtBaseUrl = BuildConfig.YOUTUBE_API_BASE_URL
    /**
     * A fresh quota manager per test, so the remaining-unit checks count only this test's calls.
     */
    private val quota = QuotaManager()
    private lateinit var logos: ChannelLogoRepository
    private lateinit var metadata: MetadataRepositoryImpl
    private lateinit var db: AppDatabase

    @Before
    fun pointAtServer() {
        // The base URL is set before the API service is built below.
        BuildConfig.YOUTUBE_API_BASE_URL = server.url("/youtube/v3/").toString()
        val api = AppModule.provideYouTubeDataApiService(AppModule.provideOkHttpClient())
        // Uses the graph's database so cached channel rows can be read straight from the DAO.
        db = graph.tracking.field("database")
        logos = ChannelLogoRepository(api, quota, graph.settings, db.channelRecordDao(), db.usageSessionDao())
        metadata = MetadataRepositoryImpl(api, quota, graph.settings, db.videoRecordDao(), db.channelRecordDao(), db.playlistRecordDao())
        // An API key must be set, or lookups make no request.
        runBlocking { graph.settings.updateApiKey("test-key") }
    }

    @After
    fun restore() {
        BuildConfig.YOUTUBE_API_BASE_URL = builtBaseUrl
        server.shutdown()
    }

    /**
     * The wanted channel is second and its title differs in case and spacing from the session's
     * "alpha gaming", yet the test expects it, not the first item, to be chosen, with the medium
     * thumbnail used over the default one.
     */
    private val searchBody = """{"items":[
        {"id":{"channelId":"UC_other"},"snippet":{"title":"Someone Else","channelTitle":"Someone Else"}},
        {"id":{"channelId":"UC_alpha"},"snippet":{"title":"Alpha  Gaming","channelTitle":"Alpha  Gaming",
         "thumbnails":{"default":{"url":"https://img.example/a-small.jpg"},"medium":{"url":"https://img.example/a.jpg"}}}}]}"""

    @Test
    fun knownAndUnknownChannelsAreCachedAndNotSearchedAgainWithinAWeek() = runBlocking {
        graph.tracking.insertSession(session(Instant.now().minusSeconds(1200), 5, "alpha gaming"))
        graph.tracking.insertSession(session(Instant.now().minusSeconds(600), 5, "Nobody Here"))
        server.dispatcher = object : Dispatcher() {
            // Only the query "alpha gaming" gets results, and any other search gets an empty item
            // list.
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                if (request.requestUrl!!.queryParameter("q") == "alpha gaming") searchBody else """{"items":[]}"""
            )
        }

        // Only one of the two channels is found.
        assertEquals(ChannelLogoRepository.LookupResult(1), logos.resolveMissing())
        val request = server.takeRequest()
        assertEquals("/youtube/v3/search", request.requestUrl!!.encodedPath)
        assertEquals("test-key", request.requestUrl!!.queryParameter("key"))
        assertEquals(mapOf("alpha gaming" to "https://img.example/a.jpg"), logos.observeLogos().first())
        // Rows are keyed by "name:" and the lowercased title, and a found channel records the API
        // and its channel id as its source.
        assertEquals("YOUTUBE_API:UC_alpha", db.channelRecordDao().getChannel("name:alpha gaming")!!.source)
        val notFound = db.channelRecordDao().getChannel("name:nobody here")!!
        // A channel with no result is still cached, with source NOT_FOUND and no thumbnail, so it
        // isn't searched again.
        assertEquals(listOf("NOT_FOUND", null), listOf(notFound.source, notFound.thumbnailUrl))
        // The two searches together are expected to leave 9,800 units.
        assertEquals(9_800, quota.getRemainingUnits())

        // Both rows are fresh: a second run asks nothing.
        assertEquals(ChannelLogoRepository.LookupResult(0), logos.resolveMissing())
        // Still two requests in all, so the second run asked the server nothing.
        assertEquals(2, server.requestCount)
    }

    @Test
    fun apiErrorsAndAnEmptyQuotaStopTheRunWithoutCaching() = runBlocking {
        graph.tracking.insertSession(session(Instant.now().minusSeconds(600), 5, "Alpha Gaming"))
        server.enqueue(MockResponse().setResponseCode(403).setBody("""{"error":{"code":403,"message":"API key not valid."}}"""))

        // The error text joins the HTTP code with the message from the JSON error body.
        assertEquals("YouTube API error 403: API key not valid.", logos.resolveMissing().error)
        // Nothing is cached after an error, so a later run can try the channel again.
        assertNull(db.channelRecordDao().getChannel("name:alpha gaming"))

        // Spending 9,850 units leaves too little for a search, so the next run stops before any
        // request, and the count stays at the one failed call.
        assertEquals(true, quota.consumeQuota(9_850))
        assertEquals("Daily YouTube API quota used up; logos resume tomorrow", logos.resolveMissing().error)
        assertEquals(1, server.requestCount)
    }

    @Test
    fun videoMetadataIsLookedUpOnlyWhenEnabledAndThenCached() = runBlocking {
        // Metadata lookup is off by default, so the result is null and no request is made.
        assertNull(metadata.resolveVideoMetadata("vid1").getOrThrow())
        assertEquals(0, server.requestCount)

        graph.settings.updateMetadataLookupEnabled(true)
        server.enqueue(MockResponse().setBody(
            """{"items":[{"id":"vid1","snippet":{"title":"Speedrun","channelId":"UC_alpha","channelTitle":"Alpha Gaming"}}]}"""
        ))
        val fresh = metadata.resolveVideoMetadata("vid1").getOrThrow()!!
        assertEquals(listOf("Speedrun", "UC_alpha", "Alpha Gaming"), listOf(fresh.title, fresh.channelId, fresh.channelTitle))
        // The exact path fixes the query parameter order and asks only for the snippet part.
        assertEquals("/youtube/v3/videos?id=vid1&key=test-key&part=snippet", server.takeRequest().path)

        // The second call is answered from the cache, since the request count stays at one.
        assertEquals("Speedrun", metadata.resolveVideoMetadata("vid1").getOrThrow()!!.title)
        assertEquals(1, server.requestCount)

        // Without a key an uncached video gives null and makes no request.
        graph.settings.updateApiKey(null)
        assertNull(metadata.resolveVideoMetadata("vid2").getOrThrow())
        assertEquals(1, server.requestCount)
    }

    @Test
    fun aLookedUpChannelIsCached() = runBlocking {
        graph.settings.updateMetadataLookupEnabled(true)
        server.enqueue(MockResponse().setBody(
            """{"items":[{"id":"UC_alpha","snippet":{"title":"Alpha Gaming","description":"Games",
               "thumbnails":{"medium":{"url":"https://img.example/a.jpg"}}}}]}"""
        ))
        assertEquals("Games", metadata.resolveChannelMetadata("UC_alpha").getOrThrow()!!.description)
        assertEquals("/youtube/v3/channels?id=UC_alpha&key=test-key&part=snippet", server.takeRequest().path)

        // The cached channel keeps the title and the medium thumbnail URL from the first response.
        val cached = metadata.resolveChannelMetadata("UC_alpha").getOrThrow()!!
        assertEquals(listOf("Alpha Gaming", "https://img.example/a.jpg"), listOf(cached.title, cached.thumbnailUrl))
        assertEquals(1, server.requestCount)
    }
}
