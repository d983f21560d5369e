package com.melvodor.yttracker

import android.content.Intent
import android.net.Uri
import android.telephony.TelephonyManager
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melvodor.yttracker.premium.LicenseRepository
import com.melvodor.yttracker.premium.LicenseRepository.ActivationResult
import com.melvodor.yttracker.premium.PremiumConfig
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class PremiumTest {
    /**
     * An empty rule, since each test launches the activity itself through ActivityScenario.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = MockWebServer()
    private val builtLicenseUrl = BuildConfig.LICENSE_API_URL

    @After
    fun restore() {
        BuildConfig.LICENSE_API_URL = builtLicenseUrl
        server.shutdown()
    }

    /**
     * Opens MainActivity on the premium deep link, waits for the plan screen to show, and runs the
     * checks while the activity is still open.
     */
    private fun openFullAccess(block: () -> Unit) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("yttracker://premium"))
            .setClass(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        ActivityScenario.launch<MainActivity>(intent).use {
            compose.waitForText("Choose a plan")
            block()
        }
    }

    private fun activateOnScreen(email: String) {
        // Scrolls the activate button into view before the email is typed and the button pressed.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("I've paid — activate"))
        compose.onNodeWithText("Email").performTextInput(email)
        compose.onNodeWithText("I've paid — activate").performClick()
    }

    @Test
    fun invalidEmailIsRefusedBeforeAnyRequest() = runBlocking {
        BuildConfig.LICENSE_API_URL = server.url("/").toString()
        // A malformed email is refused by the repository with no request sent.
        val result = AppGraph().license.activate("not-an-email")
        assertEquals(ActivationResult.Failure("Enter a valid email address"), result)
        assertEquals(0, server.requestCount)
    }

    @Test
    fun refusingServerLeavesThePlanFree() {
        // Pricing requests get a US country, and any other request gets an inactive, not-found
        // answer.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                if (request.path == "/pricing") """{"country":"US"}""" else """{"active":false,"reason":"not_found"}"""
            )
        }
        BuildConfig.LICENSE_API_URL = server.url("/").toString()
        openFullAccess {
            // Typed in mixed case, but both the message and the request body carry the lowercased
            // address.
            activateOnScreen("Buyer@Example.com")
            waitUntil { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(
                "No payment found for buyer@example.com yet. Use the same email you paid with, or wait a minute and try again.",
                ShadowToast.getTextOfLatestToast()
            )
            // Skips pricing calls and takes the first other request, waiting up to a second for
            // each.
            val request = generateSequence { server.takeRequest(1, java.util.concurrent.TimeUnit.SECONDS) }.first { it.path != "/pricing" }
            assertEquals("/license/activate", request.path)
            assertTrue(request.body.readUtf8().contains("\"email\":\"buyer@example.com\""))
            compose.onNodeWithText("Free plan").assertExists()
            // A new graph reads the stored licence state, which stays free.
            assertFalse(AppGraph().license.state.value.isPremium)
        }
    }

    @Test
    fun withoutLicenceServerPaymentsAreUnavailable() {
        // With no licence URL, activation shows a "not available" toast and Subscribe is disabled.
        BuildConfig.LICENSE_API_URL = ""
        openFullAccess {
            activateOnScreen("buyer@example.com")
            waitUntil { ShadowToast.getTextOfLatestToast() != null }
            assertEquals("Payments aren't available yet. Please try again later.", ShadowToast.getTextOfLatestToast())
            compose.onNodeWithText("Payments are coming soon.").assertExists()
            compose.onNodeWithText("Subscribe").assertIsNotEnabled()
        }
    }

    @Test
    fun regionalPricesFollowTheCountry() {
        BuildConfig.LICENSE_API_URL = ""
        val telephony = ApplicationProvider.getApplicationContext<android.content.Context>().getSystemService(TelephonyManager::class.java)
        // An Indian SIM country selects rupee prices, so the dollar yearly price must not show.
        shadowOf(telephony).setSimCountryIso("in")
        openFullAccess {
            compose.onNodeWithText("₹299").assertExists()
            compose.onNodeWithText("$7.99").assertDoesNotExist()
        }
        // The country code is trimmed and matched without regard to case, so " us " maps to INTL.
        assertEquals(PremiumConfig.PricingRegion.INTL, PremiumConfig.PricingRegion.forCountry(" us "))
        assertEquals("$7.99", PremiumConfig.plansFor(PremiumConfig.PricingRegion.INTL).single { it.id == "yearly" }.price)
    }

    @Test
    fun entitlementHoldsThroughTheRenewalGraceOnly() {
        val end = Instant.parse("2026-05-01T00:00:00Z")
        // Checks isEntitled case by case: false first argument gives no entitlement, true second
        // argument holds even 400 days on, and a null third argument stays entitled.
        assertFalse(LicenseRepository.isEntitled(false, true, null, end))
        assertTrue(LicenseRepository.isEntitled(true, true, end, end.plus(Duration.ofDays(400))))
        assertTrue(LicenseRepository.isEntitled(true, false, null, end))
        // With the third argument at the end date, entitlement holds at 47 h 59 min after it and
        // ends at exactly 48 hours.
        assertTrue(LicenseRepository.isEntitled(true, false, end, end.plus(Duration.ofHours(47).plusMinutes(59))))
        assertFalse(LicenseRepository.isEntitled(true, false, end, end.plus(Duration.ofHours(48))))
    }
}
