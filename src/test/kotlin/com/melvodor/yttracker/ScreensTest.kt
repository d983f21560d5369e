/*
 * Drives MainActivity's screens under Robolectric against the app's own repositories, checking
 * history, channels, playlists, reports, export, settings, sample data and partners. Most tests
 * seed sessions with store, which blocks until the inserts finish, then launch the activity, open
 * a tab and wait for text before acting. Where a dialog or a computed total is hard to reach
 * through Compose, the test builds that screen's view model on the same repositories instead. It
 * keeps the view model's uiState collected on an unconfined scope and polls it with waitUntil.
 * Persistence is checked by reading back through stored.
 */
package com.melvodor.yttracker

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melvodor.yttracker.analytics.TimeBucketAggregator
import com.melvodor.yttracker.domain.model.TimeRangeFilter
import com.melvodor.yttracker.domain.usecase.DeleteSessionUseCase
import com.melvodor.yttracker.domain.usecase.ExportDataUseCase
import com.melvodor.yttracker.domain.usecase.GetWatchHistoryUseCase
import com.melvodor.yttracker.domain.usecase.UpdateAttributionUseCase
import com.melvodor.yttracker.ui.history.WatchHistoryViewModel
import com.melvodor.yttracker.ui.reports.ReportsViewModel
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class ScreensTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Holds the repositories the launched activity itself reads, so data stored here is what the
     * screens show.
     */
    private val graph = AppGraph()
    private val zone = ZoneId.systemDefault()
    /**
     * One minute past local midnight, so the sessions placed here, up to 30 minutes later, fall in
     * today's range in the system zone.
     */
    private val todayStart = LocalDate.now(zone).atStartOfDay(zone).toInstant().plusSeconds(60)

    /**
     * Granting usage access before each test lets MainActivity open on its main screens;
     * StartAndNavigationTest shows it opens onboarding without access.
     */
    @Before
    fun grant() = setUsageAccess(true)

    /**
     * Blocks until every session is inserted, so a screen or view model created next already sees
     * them.
     */
    private fun store(vararg sessions: com.melvodor.yttracker.domain.model.UsageSession) = runBlocking {
        sessions.forEach { graph.tracking.insertSession(it) }
    }

    /**
     * Takes only the first emission of the CUSTOM-filtered flow, so it returns one snapshot
     * instead of staying subscribed.
     */
    private fun stored() = runBlocking { graph.tracking.observeSessions(TimeRangeFilter.CUSTOM).first() }

    /**
     * use closes the scenario when block returns or throws, so each activity is torn down before
     * the test ends.
     */
    private fun launch(block: (ActivityScenario<MainActivity>) -> Unit) =
        ActivityScenario.launch(MainActivity::class.java).use(block)

    /**
     * Waits for the label first, then clicks its first match, because the same text can appear in
     * more than one node.
     */
    private fun open(tab: String) {
        compose.waitForText(tab)
        compose.onAllNodesWithText(tab).onFirst().performClick()
    }

    /**
     * The edit dialog's text fields never let Compose settle in a Robolectric dialog window, so the
     * edit goes through the screen's view model; the list and the delete go through the screen.
     */
    @Test
    fun historyEditRenamesTheChannelAndDeleteRemovesTheSession() {
        store(session(todayStart, 15, "Old Channel", "Clip"))
        // Built directly on the graph's repositories, so its edit reaches the same store the
        // History screen reads later.
        val history = WatchHistoryViewModel(
            GetWatchHistoryUseCase(graph.tracking, graph.settings), UpdateAttributionUseCase(graph.tracking), DeleteSessionUseCase(graph.tracking)
        )
        // Keeps a subscriber on uiState while the waits below poll its value; the job is cancelled
        // before the activity launches.
        val job = CoroutineScope(Dispatchers.Unconfined).launch { history.uiState.collect {} }
        waitUntil { history.uiState.value.sessions.isNotEmpty() }
        // single() also fails the test unless exactly one session is listed.
        history.startEditingSession(history.uiState.value.sessions.single())
        waitUntil { history.uiState.value.editingSession != null }
        // Saves against the id of the session being edited, with the video title left as "Clip".
        history.saveAttribution(history.uiState.value.editingSession!!.id, "New Channel", null, "Clip")
        // Both must hold: the editing state is cleared and the listed session shows the new
        // channel name.
        waitUntil { history.uiState.value.editingSession == null && history.uiState.value.sessions.single().channelTitle == "New Channel" }
        // Saving must also mark the stored row as manually edited.
        assertTrue(stored().single().isManuallyEdited)
        job.cancel()

        launch {
            open("History")
            compose.waitForText("New Channel")
            // Only one session is listed, so there is a single delete button to click.
            compose.onNodeWithContentDescription("Delete session").performClick()
            // The empty-state text confirms the list refreshed after the delete before the store
            // is checked.
            compose.waitForText("No sessions in this range.")
            assertTrue(stored().isEmpty())
        }
    }

    @Test
    fun channelSearchNarrowsTheListAndAChannelOpensItsSessions() = launch {
        // Two Alpha Gaming sessions and one Beta Music session, all today, so the channel detail
        // should show 2 sessions.
        store(session(todayStart, 10, "Alpha Gaming", "Run 1"), session(todayStart.plusSeconds(900), 5, "Alpha Gaming", "Run 2"),
            session(todayStart.plusSeconds(1800), 5, "Beta Music", "Song"))
        open("Channels")
        compose.waitForText("Beta Music")
        // The query is lowercase, so the Alpha row staying and the Beta row going shows that
        // matching ignores case.
        compose.onNodeWithText("Search channels").performTextInput("alpha")
        // Waits for Beta Music to disappear, because Alpha Gaming was already on screen before the
        // filter.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Beta Music").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Alpha Gaming").performClick()
        // The heading counts both Alpha sessions; Song belongs to the other channel and must be
        // absent.
        compose.waitForText("Today · 2 sessions")
        compose.onNodeWithText("Run 2").assertExists()
        compose.onNodeWithText("Song").assertDoesNotExist()
    }

    @Test
    fun rangeSwitchChangesPlaylistsAndReportTotals() {
        // A 10-minute session today in Today Mix and a 20-minute one three days earlier in Older
        // List, which gives the 30-minute total checked below.
        store(session(todayStart, 10, "A", "v1", "Today Mix"), session(todayStart.minus(Duration.ofDays(3)), 20, "B", "v2", "Older List"))
        launch {
            compose.waitForText("Playlists today")
            // Index 1 picks the second See all on the dashboard, the one that opens the playlist
            // list.
            compose.onAllNodesWithText("See all")[1].performClick()
            compose.waitForText("Today Mix")
            compose.onNodeWithText("Older List").assertDoesNotExist()
            // Widening the range to seven days brings in the session from three days ago.
            compose.onNodeWithText("Last 7 Days").performClick()
            compose.waitForText("Older List")
        }
        // Report totals are read from a view model built on the same repositories once the
        // activity has closed.
        val reports = ReportsViewModel(graph.tracking, graph.settings, ExportDataUseCase(graph.tracking, graph.settings), TimeBucketAggregator())
        val job = CoroutineScope(Dispatchers.Unconfined).launch { reports.uiState.collect {} }
        // The starting filter covers both sessions: 10 + 20 minutes = 1_800_000 ms.
        waitUntil { reports.uiState.value.sessionCount == 2 }
        assertEquals(30 * 60_000L, reports.uiState.value.totalForegroundMs)
        // With TODAY only the 10-minute session is left, so the total drops to 600_000 ms.
        reports.setFilter(TimeRangeFilter.TODAY)
        waitUntil { reports.uiState.value.selectedFilter == TimeRangeFilter.TODAY && reports.uiState.value.sessionCount == 1 }
        assertEquals(10 * 60_000L, reports.uiState.value.totalForegroundMs)
        job.cancel()
    }

    @Test
    fun exportOnTheFreePlanOpensFullAccessInsteadOfSharing() = launch { scenario ->
        store(session(todayStart, 10, "A"))
        open("Reports")
        compose.waitForText("CSV")
        // On the free plan, clicking CSV must lead to the plan chooser.
        compose.onNodeWithText("CSV").performClick()
        compose.waitForText("Choose a plan")
        // No activity was started, so nothing was shared outside the app.
        scenario.onActivity { assertNull(shadowOf(it).nextStartedActivity) }
    }

    @Test
    fun settingsWriteTheSettingsSyncReportsAndDeleteAllEmptiesHistory() = launch {
        // Anchors both the earlier YouTube usage and the reconcile times used after the delete.
        val now = Instant.now()
        store(session(todayStart, 10, "A"))
        // An 11-minute foreground run three hours back, written as raw usage events for the
        // reconcile below to find.
        watchYouTube(now.minus(Duration.ofHours(3)), 11)
        open("Settings")
        compose.waitForText("Foreground Tracking")
        // The first toggle on the screen turns tracking off, which the trackingEnabled check below
        // confirms.
        compose.onAllNodes(isToggleable()).onFirst().performClick()
        compose.onNodeWithText("Hours").performTextInput("5")
        compose.onNodeWithText("Set").performClick()
        compose.onNodeWithText("90 days").performClick()
        // Settings are written asynchronously, so poll the store until the retention choice and
        // notifications are both saved, then read it once more.
        waitUntil { runBlocking { graph.settings.getSettings() }.let { it.dataRetentionDays == 90 && it.notificationsEnabled } }
        val settings = runBlocking { graph.settings.getSettings() }
        assertFalse(settings.trackingEnabled)
        assertEquals(600, settings.dailyUsageLimitMinutes)
        assertTrue(settings.notificationsEnabled)

        compose.onNodeWithText("Sync now").performClick()
        // Sync reports its outcome in a toast; only the "Synced" prefix is checked.
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("Synced") == true }

        compose.onNodeWithText("Delete all data").performClick()
        // Confirms in the dialog that Delete all data opens.
        compose.onNodeWithText("Delete").performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "All tracking data deleted" }
        assertTrue(stored().isEmpty())

        // The deleted usage does not come back on the next reconcile; usage after the delete does.
        runBlocking { graph.settings.updateTrackingEnabled(true) }
        // Tracking was switched off above, so it is turned back on first. getOrThrow fails the
        // test if reconcile returns a failure.
        assertEquals(0, runBlocking { graph.reconciliationManager.reconcile(now.plus(Duration.ofMinutes(5))) }.getOrThrow())
        watchYouTube(now.plus(Duration.ofMinutes(10)), 5)
        // The 5-minute run starting 10 minutes after now ends at 15 minutes, before the reconcile
        // time of 30 minutes, so it yields 1.
        assertEquals(1, runBlocking { graph.reconciliationManager.reconcile(now.plus(Duration.ofMinutes(30))) }.getOrThrow())
    }

    @Test
    fun sampleModeShowsTheSampleChannels() {
        // Enabled before launch, so the activity starts with sample data already on.
        runBlocking { graph.settings.updateSampleDataEnabled(true) }
        launch {
            compose.waitForText("PrimeStateGaming")
            compose.onNodeWithText("Music Channel B").assertExists()
            // The Sample label must appear alongside the sample channels.
            compose.onNodeWithText("Sample").assertExists()
        }
    }

    @Test
    fun partnersRowOpensThePartnerCards() = launch {
        open("Settings")
        compose.waitForText("Our Partners")
        // onNode needs exactly one node with this exact text, unlike the first-match click in
        // open.
        compose.onNode(hasText("Our Partners")).performClick()
        compose.waitForText("PSG Cast")
        compose.onNodeWithText("Tools & apps from Example Studio").assertExists()
    }
}

