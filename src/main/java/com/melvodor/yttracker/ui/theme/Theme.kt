/*
 * Wraps app content in MaterialTheme, choosing the light or dark scheme from the system setting
 * unless the caller passes darkTheme. Both schemes set the same brand colours.
 */
package com.melvodor.yttracker.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val LightColors = lightColorScheme(
    primary = PrimaryRed,
    onPrimary = Color.White,
    secondary = infoBlue,
    tertiary = SuccessGreen,
)

/**
 * Same overrides as the light scheme, so light and dark differ only in the colours Material's dark
 * defaults supply.
 */
private val DarkColors = darkColorScheme(
    primary = PrimaryRed,
    onPrimary = Color.White,
    secondary = infoBlue,
    tertiary = SuccessGreen,
)

@Composable
fun YTTrackerTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = if (darkTheme) DarkColors else LightColors, content = content)
}
