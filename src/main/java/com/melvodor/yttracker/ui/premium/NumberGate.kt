package com.melvodor.yttracker.ui.premium

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.melvodor.yttracker.domain.engine.TimeIntervalMath
import com.melvodor.yttracker.premium.PremiumConfig
import com.melvodor.yttracker.ui.theme.PrimaryRed

/**
 * Free-plan gating: gated values are masked, and tapping a masked value opens the
 * unlock UI.
 *
 * Single source of truth for number visibility.
 * Premium users follow the global eye toggle; free users only see free channels.
 * Use everywhere a number shows.
 */
@Stable
class NumberGate(
    val isPremium: Boolean,
    val numbersShown: Boolean,
    val onToggleNumbers: () -> Unit = {},
    val onUnlock: () -> Unit = {}
) {
    // Free users see only channels PremiumConfig marks free, whatever the eye toggle says.
    fun showFor(channelTitle: String?) = if (isPremium) numbersShown
                                        else PremiumConfig.isFreeChannel(channelTitle)
    // Totals are always hidden for free users, even when every channel is free.
    val showTotals: Boolean get() = isPremium && numbersShown

    /** Format a real value when visible, mask otherwise. */
    fun duration(ms: Long, visible: Boolean) =
        if (visible) TimeIntervalMath.formatDuration(ms) else MASKED

    // The value is only computed when visible; the mask matches duration's.
    fun text(visible: Boolean, value: () -> String) = if (visible) value() else MASKED

    /** Tap a masked card/number: premium -> toggle global eye; free -> unlock. */
    fun onHiddenClick() { if (isPremium) onToggleNumbers() else onUnlock() }
}

/**
 * Fallback when no gate is provided: free plan with no-op callbacks, so gated taps do nothing.
 * Providing a new value recomposes everything reading it, as with any staticCompositionLocalOf.
 */
val LocalNumberGate = staticCompositionLocalOf { NumberGate(isPremium = false, numbersShown = true) }

const val MASKED = "•• ••"

/** Unlock affordance for a gated value; attached only while that value is hidden. */
fun Modifier.unlockWhenHidden(gate: NumberGate, visible: Boolean): Modifier =
    if (visible) this else clickable { gate.onHiddenClick() }

/** Dashboard eye control. On the free plan it always opens the unlock UI. */
@Composable
fun NumbersToggleButton() {
    val gate = LocalNumberGate.current
    IconButton(
        onClick = { if (gate.isPremium) gate.onToggleNumbers() else gate.onUnlock() },
    ) {
        Box {
            // Free users always see the open eye whatever showTotals holds; only premium users see
            // it reflect the current setting.
            Icon(
                imageVector = if (gate.showTotals || !gate.isPremium) Icons.Default.Visibility
                              else Icons.Default.VisibilityOff,
                contentDescription = when {
                    !gate.isPremium -> "Show all numbers (locked)"
                    // isPremium is already true here, so this reduces to showTotals.
                    gate.numbersShown -> "Hide numbers"
                    else -> "Show numbers"
                },
            )
            // Small lock badge on the free plan.
            if (!gate.isPremium) {
                // No content description, since the main icon's "(locked)" label already covers
                // it. The 4.dp offset pushes the badge past the Box's bottom-end corner.
                Icon(
                    Icons.Default.Lock, null,
                    Modifier.size(12.dp).align(Alignment.BottomEnd).offset(4.dp, 4.dp),
                    tint = PrimaryRed,
                )
            }
        }
    }
}

/** "Free plan" banner that opens the unlock UI when tapped. Renders nothing for premium users. */
@Composable
fun FreePlanBanner(modifier: Modifier = Modifier) {
    val gate = LocalNumberGate.current
    // Returning before the Card means nothing is composed for premium users, not even the
    // modifier's space.
    if (gate.isPremium) return
    Card(
        modifier = modifier.fillMaxWidth().clickable { gate.onUnlock() },
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = PrimaryRed.copy(alpha = 0.12f)),
    ) {
        Row(
            Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Icon(Icons.Default.Lock, null, tint = PrimaryRed)
            // The weight takes the remaining width, so long text wraps instead of pushing "Unlock"
            // off the row.
            Column(Modifier.weight(1f)) {
                Text("Free plan — detailed stats are locked", fontWeight = FontWeight.SemiBold)
                Text("Watch or play an ad for 24h of access, or go Pro to unlock for good.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            Text("Unlock", color = PrimaryRed, fontWeight = FontWeight.SemiBold)
        }
    }
}
