/*
 * Draws the tracking-controls card for one item of a lazy list, using three Compose State holders:
 * the tracking settings drive the switch, and the permission status drives two service rows.
 * Reading `.value` inside the composable makes the card recompose whenever those states change.
 * The switch does not change the settings itself; it only passes the new value to the view model.
 * Each service row's click starts an activity, using the held Context and an intent built by
 * PermissionIntents.
 */
package com.melvodor.yttracker.ui.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvodor.yttracker.domain.model.TrackingSettings
import com.melvodor.yttracker.permissions.PermissionChecker
import com.melvodor.yttracker.permissions.PermissionIntents

/**
 * Card with the tracking controls, shown as an item of the settings list.
 */
internal class TrackingControlsCard(
    private val settings: State<TrackingSettings>,
    private val viewModel: SettingsViewModel,
    private val permissions: State<PermissionChecker.PermissionStatus>,
    private val context: Context
) {
    @Composable
    fun LazyItemScope.Content() {
        val shape: RoundedCornerShape = RoundedCornerShape(16.dp)
        // The surfaceVariant container matches the onSurfaceVariant colour used for the
        // description text below, so the text stays readable on the card.
        val colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant
        )
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = shape,
            colors = colors
        ) {
            Column(Modifier.padding(16.dp)) {
                Text("Tracking Controls", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(12.dp))
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the text column all the width the switch does not need, so
                    // long descriptions wrap instead of pushing the switch out of the row.
                    Column(Modifier.weight(1f)) {
                        Text("Foreground Tracking", fontWeight = FontWeight.SemiBold)
                        Text(
                            "Pause or resume monitoring YouTube screen time.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 12.sp
                        )
                    }
                    // The switch is controlled: it always shows settings.value.trackingEnabled,
                    // and a tap only calls toggleTracking with the new boolean, so the switch
                    // moves only after the settings state changes.
                    Switch(settings.value.trackingEnabled, { viewModel.toggleTracking(it) })
                }
                Spacer(Modifier.height(12.dp))
                // The status flag is read from the permission state on every recomposition, so the
                // row reflects the latest status.
                SystemServiceRow(
                    "Media Playback Access",
                    "Reads YouTube's now-playing info: video, channel, playing/paused.",
                    permissions.value.hasMediaAccess
                ) { context.startActivity(PermissionIntents.createMediaAccessIntent()) }
                Spacer(Modifier.height(12.dp))
                SystemServiceRow(
                    "Accessibility Content Tracking",
                    "Reads visible YouTube text to detect playlists, Shorts and ads.",
                    permissions.value.isAccessibilityEnabled
                ) { context.startActivity(PermissionIntents.createAccessibilitySettingsIntent()) }
            }
        }
    }
}
