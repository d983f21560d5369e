package com.melvodor.yttracker.ui.navigation

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Represents a bottom navigation item.
 */
data class BottomNavItem(
    val screen: Screen,
    val icon: ImageVector,
    val label: String
)
