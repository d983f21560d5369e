package com.melvodor.yttracker.ui.navigation

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Subscriptions
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.melvodor.yttracker.domain.model.TimeRangeFilter
import com.melvodor.yttracker.ui.channels.ChannelDetailScreen
import com.melvodor.yttracker.ui.channels.ChannelsScreen
import com.melvodor.yttracker.ui.dashboard.DashboardScreen
import com.melvodor.yttracker.ui.history.WatchHistoryScreen
import com.melvodor.yttracker.ui.onboarding.OnboardingScreen
import com.melvodor.yttracker.ui.playlists.PlaylistsScreen
import com.melvodor.yttracker.ui.premium.LocalNumberGate
import com.melvodor.yttracker.ui.premium.NumberGate
import com.melvodor.yttracker.ui.premium.PremiumScreen
import com.melvodor.yttracker.ui.premium.PremiumViewModel
import com.melvodor.yttracker.ui.reports.ReportsScreen
import com.melvodor.yttracker.ui.settings.PartnersScreen
import com.melvodor.yttracker.ui.settings.SettingsScreen
import kotlinx.coroutines.flow.first

private val bottomNavItems = listOf(
    BottomNavItem(Screen.Dashboard, Icons.Default.Home, "Dashboard"),
    BottomNavItem(Screen.History, Icons.Default.History, "History"),
    BottomNavItem(Screen.Channels, Icons.Default.Subscriptions, "Channels"),
    BottomNavItem(Screen.Reports, Icons.Default.BarChart, "Reports"),
    BottomNavItem(Screen.Settings, Icons.Default.Settings, "Settings"),
)

/**
 * Every screen of the app behind a bottom navigation bar, with the number gate taken from the
 * licence state. Full Access opens each time [openPremiumRequest] rises.
 */
@Composable
fun AppNavHost(startDestination: String, openPremiumRequest: Int) {
    val navController = rememberNavController()
    val premiumViewModel: PremiumViewModel = hiltViewModel()
    val license by premiumViewModel.license.collectAsStateWithLifecycle()
    val openPremium = { navController.navigate(Screen.Premium.route) { launchSingleTop = true } }
    // A new gate only when the licence state changes: every reader of LocalNumberGate recomposes.
    val gate = remember(license) {
        NumberGate(
            isPremium = license.isPremium,
            numbersShown = license.numbersShown,
            onToggleNumbers = premiumViewModel::toggleNumbers,
            onUnlock = openPremium,
        )
    }

    LaunchedEffect(openPremiumRequest) {
        if (openPremiumRequest > 0) {
            // The graph is set once the NavHost has composed; navigating before that throws.
            navController.currentBackStackEntryFlow.first()
            openPremium()
        }
    }

    val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route
    CompositionLocalProvider(LocalNumberGate provides gate) {
        Scaffold(
            bottomBar = {
                if (bottomNavItems.any { it.screen.route == currentRoute }) {
                    NavigationBar {
                        bottomNavItems.forEach { item ->
                            NavigationBarItem(
                                selected = item.screen.route == currentRoute,
                                onClick = { navController.openTab(item.screen.route) },
                                icon = { Icon(item.icon, contentDescription = null) },
                                label = { Text(item.label) },
                            )
                        }
                    }
                }
            }
        ) { padding ->
            NavHost(navController, startDestination = startDestination, modifier = Modifier.padding(padding)) {
                composable(Screen.Onboarding.route) {
                    OnboardingScreen(onFinished = {
                        navController.navigate(Screen.Dashboard.route) {
                            popUpTo(Screen.Onboarding.route) { inclusive = true }
                            launchSingleTop = true
                        }
                    })
                }
                composable(Screen.Dashboard.route) {
                    DashboardScreen(
                        onNavigateToChannels = { navController.openTab(Screen.Channels.route) },
                        onNavigateToPlaylists = { navController.navigate(Screen.Playlists.route) },
                        onNavigateToChannelDetail = { navController.navigate(Screen.ChannelDetail.createRoute(it)) },
                        onNavigateToOnboarding = { navController.navigate(Screen.Onboarding.route) },
                    )
                }
                composable(Screen.History.route) { WatchHistoryScreen() }
                composable(Screen.Channels.route) {
                    ChannelsScreen(onOpenChannel = { title, range ->
                        navController.navigate(Screen.ChannelDetail.createRoute(title, range))
                    })
                }
                composable(
                    Screen.ChannelDetail.route,
                    arguments = listOf(
                        navArgument("channelTitle") { type = NavType.StringType },
                        navArgument("range") {
                            type = NavType.StringType
                            defaultValue = TimeRangeFilter.TODAY.name
                        },
                    )
                ) { entry ->
                    ChannelDetailScreen(
                        channelTitle = entry.arguments?.getString("channelTitle").orEmpty(),
                        range = TimeRangeFilter.valueOf(entry.arguments?.getString("range") ?: TimeRangeFilter.TODAY.name),
                        onNavigateBack = { navController.popBackStack() },
                    )
                }
                composable(Screen.Playlists.route) { PlaylistsScreen(onNavigateBack = { navController.popBackStack() }) }
                composable(Screen.Reports.route) { ReportsScreen() }
                composable(Screen.Settings.route) {
                    SettingsScreen(
                        onOpenPremium = openPremium,
                        onOpenPartners = { navController.navigate(Screen.Partners.route) },
                    )
                }
                composable(Screen.Premium.route) { PremiumScreen(onNavigateBack = { navController.popBackStack() }) }
                composable(Screen.Partners.route) { PartnersScreen(onNavigateBack = { navController.popBackStack() }) }
            }
        }
    }
}

/**
 * Switches tabs the bottom-bar way: one copy of each tab, its state kept. Tabs pop up to the
 * Dashboard, the bottom of the stack once setup is done, whichever screen the app started on.
 */
private fun NavHostController.openTab(route: String) {
    navigate(route) {
        popUpTo(Screen.Dashboard.route) { saveState = true }
        launchSingleTop = true
        restoreState = true
    }
}
