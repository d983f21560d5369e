/*
 * Pairs a display label with a URL string for one partner link.
 */
package com.melvodor.yttracker.ui.settings

internal data class PartnerLink(
    val label: String,
    val url: String,
)
