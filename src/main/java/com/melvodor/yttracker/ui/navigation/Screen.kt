/*
 * Defines every navigation destination as a singleton object with a route pattern and a display
 * title, so the set of screens is closed. Most routes are fixed strings. The channel detail route
 * holds a path placeholder and a query argument that createRoute fills in. The premium object also
 * carries a deep link scheme and host.
 */
package com.melvodor.yttracker.ui.navigation

import android.net.Uri
import com.melvodor.yttracker.domain.model.TimeRangeFilter

/**
 * Sealed class representing all navigation destinations in the app.
 */
sealed class Screen(val route: String, val title: String) {
    data object Onboarding : Screen("onboarding", "Setup Tracker")
    data object Dashboard : Screen("dashboard", "Dashboard")
    data object History : Screen("history", "Watch History")
    data object Reports : Screen("reports", "Reports & Export")
    data object Channels : Screen("channels", "Channels")
    /**
     * The channel title is a required path argument, and range is an optional query argument.
     */
    data object ChannelDetail : Screen("channel_detail/{channelTitle}?range={range}", "Channel Details") {
        fun createRoute(channelTitle: String, range: TimeRangeFilter = TimeRangeFilter.TODAY): String {
            // Encoding keeps characters such as "/" or "?" in a title from splitting the route;
            // for example, "A/B" becomes "A%2FB".
            val encodedTitle = Uri.encode(channelTitle)
            // The enum constant's name is written as is, so the default gives "?range=TODAY".
            return "channel_detail/$encodedTitle?range=${range.name}"
        }
    }
    data object Settings : Screen("settings", "Settings")
    data object Premium : Screen("premium", "Full Access") {
        const val DEEP_LINK_SCHEME = "yttracker"
        const val DEEP_LINK_HOST = "premium"
    }
    data object Partners : Screen("partners", "Our Partners")
    data object Playlists : Screen("playlists", "Playlists")
}
