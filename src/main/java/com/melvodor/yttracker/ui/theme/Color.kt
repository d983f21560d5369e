package com.melvodor.yttracker.ui.theme

import androidx.compose.ui.graphics.Color

/** The app's red, shared by the theme, avatars, locks and the selected plan. */
val PrimaryRed = Color(0xFFD32F2F)
val SuccessGreen = Color(0xFF2E7D32)
val infoBlue = Color(0xFF1565C0)
