/*
 * Holds display data for one partner: texts, a drawable resource logo and links.
 */
package com.melvodor.yttracker.ui.settings

import androidx.annotation.DrawableRes

internal data class Partner(
    val name: String,
    val tagline: String,
    val description: String,
    @DrawableRes val logo: Int,
    val links: List<PartnerLink>,
)
