/*
 * Builds the app's Compose UI, picking the first screen by whether usage access is granted, and
 * runs usage reconciliation every time the activity returns to the STARTED state. On a fresh
 * launch it also refreshes the license once. Premium deep links, whether they arrive at launch or
 * later through onNewIntent, bump a shared counter that the nav host watches.
 */
package com.melvodor.yttracker

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.mutableIntStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.melvodor.yttracker.permissions.PermissionChecker
import com.melvodor.yttracker.premium.LicenseRepository
import com.melvodor.yttracker.tracking.ReconciliationManager
import com.melvodor.yttracker.ui.navigation.AppNavHost
import com.melvodor.yttracker.ui.navigation.Screen
import com.melvodor.yttracker.ui.theme.YTTrackerTheme
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    @Inject
    lateinit var licenseRepository: LicenseRepository

    @Inject
    lateinit var permissionChecker: PermissionChecker

    @Inject
    lateinit var reconciliationManager: ReconciliationManager

    // Bumped each time a premium deep link arrives, so the nav host can react to it
    private val openPremiumRequest = mutableIntStateOf(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Checked only in onCreate, so granting access while the activity is alive does not move
        // the start screen until it is recreated.
        val startDest = if (permissionChecker.hasUsageAccess()) {
            Screen.Dashboard.route
        } else {
            Screen.Onboarding.route
        }

        lifecycleScope.launch {
            // The block is cancelled on stop and runs again on the next start, so reconciliation
            // repeats each time the app comes back to the foreground.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                reconciliationManager.reconcile()
            }
        }

        // A recreated activity still holds the launch intent, so this check keeps a rotation from
        // replaying the deep link.
        if (savedInstanceState == null && intent.isPremiumLink()) {
            openPremiumRequest.intValue++
        }

        if (savedInstanceState == null) {
            lifecycleScope.launch {
                licenseRepository.refresh()
            }
        }

        // Reading intValue inside composition makes the nav host recompose each time the counter
        // changes, for example from 0 to 1.
        setContent {
            YTTrackerTheme {
                AppNavHost(
                    startDestination = startDest,
                    openPremiumRequest = openPremiumRequest.intValue
                )
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // This keeps getIntent pointing at the newest intent rather than the one that first
        // launched the activity.
        setIntent(intent)
        if (intent.isPremiumLink()) {
            openPremiumRequest.intValue++
        }
    }

    /**
     * This returns false for a null intent or a missing URI, and needs both the scheme and the
     * host to match.
     */
    private fun Intent?.isPremiumLink(): Boolean =
        this?.data?.let { uri ->
            uri.scheme == Screen.Premium.DEEP_LINK_SCHEME && uri.host == Screen.Premium.DEEP_LINK_HOST
        } ?: false
}
