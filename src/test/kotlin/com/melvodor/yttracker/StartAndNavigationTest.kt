/*
 * Checks how MainActivity starts and moves between screens: onboarding when usage access is
 * missing, the dashboard with its free-plan masking, the premium deep link, and bottom tab
 * switching. Each test sets usage access where it matters, launches the activity through
 * ActivityScenario and waits for visible text before it clicks or asserts. The dashboard test
 * stores its sessions through AppGraph before launching, so they are in place on the first frame.
 */
package com.melvodor.yttracker

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melvodor.yttracker.ui.premium.MASKED
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StartAndNavigationTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun withoutUsageAccessItOpensOnboardingAndAfterSetupBackReturnsToTheDashboard() {
        setUsageAccess(false)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.waitForText("Step 1 of 5")
            compose.onNodeWithText("Setup Tracker").assertExists()
            // Four Next clicks move from step 1 to step 5, where Go to Dashboard is shown.
            repeat(4) { compose.onNodeWithText("Next").performClick() }
            compose.onNodeWithText("Go to Dashboard").performClick()
            compose.waitForText("YouTube Activity")
            compose.onNodeWithText("History").performClick()
            compose.waitForText("Watch History")
            compose.onNodeWithText("Channels").performClick()
            compose.waitForText("Search channels")
            // Back from Channels must return to the dashboard rather than History, as the next two
            // lines check.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.waitForText("YouTube Activity")
            compose.onNodeWithText("Watch History").assertDoesNotExist()
        }
    }

    @Test
    fun dashboardShowsTodaysChannelsBehindTheNumberGate() {
        setUsageAccess(true)
        val graph = AppGraph()
        // An hour before now, truncated to the minute; the 45-minute session starts 30 minutes
        // after the first.
        val start = Instant.now().truncatedTo(ChronoUnit.MINUTES).minusSeconds(3600)
        runBlocking {
            graph.tracking.insertSession(session(start, 20, "ExampleChannel", "Free video"))
            graph.tracking.insertSession(session(start.plusSeconds(1800), 45, "Paid Channel", "Paid video"))
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Paid Channel")
            compose.onNodeWithText("ExampleChannel").assertExists()
            // The free channel's time shows, the other channel's is masked, and so are the totals.
            compose.onNodeWithText("20m").assertExists()
            compose.onNodeWithText("45m").assertDoesNotExist()
            compose.onNodeWithText("Free plan — detailed stats are locked").assertExists()
            // At least two masked values are expected, from the paid channel's time and the
            // totals.
            compose.onAllNodesWithTextCount(MASKED).let { check(it >= 2) { "expected masked numbers, found $it" } }
        }
    }

    @Test
    fun premiumLinkOpensFullAccess() {
        // setClass makes the intent explicit, so MainActivity handles the premium URI directly.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("yttracker://premium"))
            .setClass(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        ActivityScenario.launch<MainActivity>(intent).use {
            compose.waitForText("Choose a plan")
            compose.onNodeWithText("Full Access").assertExists()
        }
    }

    @Test
    fun bottomNavigationSwitchesTabs() {
        setUsageAccess(true)
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Reports")
            compose.onNodeWithText("Reports").performClick()
            compose.waitForText("Reports & Export")
            compose.onNodeWithText("Export Period Data").assertExists()
        }
    }
}

/**
 * Counts nodes whose text matches exactly and asserts nothing, so the caller applies its own
 * bound.
 */
private fun androidx.compose.ui.test.junit4.ComposeTestRule.onAllNodesWithTextCount(text: String) =
    onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().size
