package com.melvodor.yttracker.ui.premium

import com.melvodor.yttracker.domain.engine.TimeIntervalMath
import com.melvodor.yttracker.premium.PremiumConfig

/**
 * Single source of truth for number visibility.
 * Premium users follow the global eye toggle; free users only see free channels.
 * Use everywhere a number shows.
 */
class NumberGate(
    val isPremium: Boolean,
    val numbersShown: Boolean,
    val onToggleNumbers: () -> Unit = {},
    val onUnlock: () -> Unit = {}
) {
    // Free users see only channels PremiumConfig marks free, whatever the eye toggle says.
    fun showFor(channelTitle: String) = if (isPremium) numbersShown
                                        else PremiumConfig.isFreeChannel(channelTitle)
    // Totals are always hidden for free users, even when every channel is free.
    val showTotals: Boolean get() = isPremium && numbersShown

    /** Format a real value when visible, mask otherwise. */
    fun duration(ms: Long, visible: Boolean) =
        if (visible) TimeIntervalMath.formatDuration(ms) else "•• ••"

    // The value is only computed when visible; the mask matches duration's.
    fun text(visible: Boolean, value: () -> String) = if (visible) value() else "•• ••"

    /** Tap a masked card/number: premium -> toggle global eye; free -> unlock. */
    fun onHiddenClick() { if (isPremium) onToggleNumbers() else onUnlock() }
}
