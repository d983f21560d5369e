/*
 * Builds the settings list: tracking controls, daily limit, data retention, sample data, sync,
 * delete-all, and links to the premium and partners screens. Settings and permission status come
 * from two view model flows. Each change is sent to a view model call rather than written locally.
 * Only the typed limit text and the delete dialog flag are held on this screen. Messages from the
 * view model appear as short toasts. Permission status is re-read on each resume. Deleting all
 * data needs a second tap in a confirmation dialog.
 */
package com.melvodor.yttracker.ui.settings

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.melvodor.yttracker.ui.components.StatCard
import com.melvodor.yttracker.ui.components.OnResume
import com.melvodor.yttracker.ui.navigation.Screen
import com.melvodor.yttracker.ui.theme.PrimaryRed
import com.melvodor.yttracker.ui.theme.SuccessGreen

/**
 * Retention periods in days; each one becomes a chip, and only the chip equal to the stored value
 * is selected.
 */
private val retentionChoices = listOf(7, 30, 90, 365)

@Composable
fun SettingsScreen(
    onOpenPremium: () -> Unit,
    onOpenPartners: () -> Unit,
    viewModel: SettingsViewModel = hiltViewModel()
) {
    // The State holders are passed, not just their values, so the tracking card can read .value
    // and recompose on its own.
    val settingsState = viewModel.settings.collectAsStateWithLifecycle()
    val permissionsState = viewModel.permissionStatus.collectAsStateWithLifecycle()
    val settings by settingsState
    val context = LocalContext.current
    // The typed hours start empty and are not filled from the stored limit, so the field stays
    // blank after a limit is set.
    var limitText by remember { mutableStateOf("") }
    var confirmDelete by remember { mutableStateOf(false) }

    // Keyed on Unit, so the message flow is collected once for as long as this screen stays
    // composed.
    LaunchedEffect(Unit) {
        viewModel.messages.collect { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
    }
    // The user grants in the system settings and comes back: re-read the status on each resume.
    OnResume(viewModel::refreshPermissions)

    // Closing the dialog before calling purgeAllData means the dialog is gone even while the purge
    // runs.
    if (confirmDelete) {
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            title = { Text("Delete all data?") },
            text = { Text("Every tracked session and observation is removed from this phone. Settings stay.") },
            confirmButton = {
                TextButton(onClick = {
                    confirmDelete = false
                    viewModel.purgeAllData()
                }) { Text("Delete") }
            },
            dismissButton = { TextButton(onClick = { confirmDelete = false }) { Text("Cancel") } },
        )
    }

    Scaffold(topBar = { TopAppBar(title = { Text(Screen.Settings.title) }) }) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Content is a member extension of LazyItemScope, so it needs the card as its dispatch
            // receiver, which with provides, and the item scope as its extension receiver. A new
            // card object is built each time this item recomposes.
            item { with(TrackingControlsCard(settingsState, viewModel, permissionsState, context)) { Content() } }
            item {
                StatCard {
                    Text("Daily limit", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                    // The stored limit is in minutes and is divided as integers: 150 minutes shows
                    // "2 h" and 59 shows "0 h".
                    Text(
                        settings.dailyUsageLimitMinutes?.let { "Alert after ${it / 60} h a day" } ?: "Off",
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Non-digits are dropped as they are typed, so a pasted "2h" becomes "2".
                        OutlinedTextField(
                            value = limitText,
                            onValueChange = { limitText = it.filter(Char::isDigit) },
                            modifier = Modifier.weight(1f),
                            label = { Text("Hours") },
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            singleLine = true
                        )
                        // Empty text, or digits beyond Int's range, give null from toIntOrNull,
                        // and then nothing is called.
                        Button(onClick = { limitText.toIntOrNull()?.let(viewModel::setDailyLimitHours) }) { Text("Set") }
                        // Null here switches the limit off, which the label above shows as "Off".
                        OutlinedButton(onClick = { viewModel.setDailyLimitHours(null) }) { Text("Off") }
                    }
                }
            }
            item {
                StatCard {
                    Text("Data retention", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        retentionChoices.forEach { days ->
                            FilterChip(
                                selected = settings.dataRetentionDays == days,
                                onClick = { viewModel.setDataRetentionDays(days) },
                                label = { Text("$days days") }
                            )
                        }
                    }
                }
            }
            item {
                StatCard {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text("Sample data", fontWeight = FontWeight.SemiBold)
                            Text(
                                "Show built-in example figures instead of your own.",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 12.sp
                            )
                        }
                        // The switch is controlled: it shows the stored flag and only moves once
                        // the settings flow emits the toggled value.
                        Switch(settings.sampleDataEnabled, viewModel::toggleSampleData)
                    }
                }
            }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    Button(onClick = viewModel::reconcileNow, modifier = Modifier.weight(1f)) { Text("Sync now") }
                    // This only opens the confirmation dialog; the purge runs from the dialog's
                    // Delete button.
                    OutlinedButton(onClick = { confirmDelete = true }, modifier = Modifier.weight(1f)) { Text("Delete all data") }
                }
            }
            item { LinkRow(Screen.Premium.title, "Plans, activation and subscription", onOpenPremium) }
            item { LinkRow(Screen.Partners.title, "Other apps from the studio", onOpenPartners) }
        }
    }
}

/** A system service the tracker relies on, its state, and a tap that opens its system setting. */
@Composable
internal fun SystemServiceRow(title: String, description: String, enabled: Boolean, onClick: () -> Unit) {
    // The whole row is the tap target, not just the status text.
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(title, fontWeight = FontWeight.SemiBold)
            Text(description, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        }
        // Shows the current state only; tapping the row does not change it here.
        Text(
            if (enabled) "On" else "Off",
            color = if (enabled) SuccessGreen else PrimaryRed,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(start = 8.dp)
        )
    }
}

@Composable
private fun LinkRow(title: String, description: String, onClick: () -> Unit) {
    // The card itself is clickable, so a tap anywhere on it opens the linked screen.
    StatCard(Modifier.clickable(onClick = onClick)) {
        Text(title, fontWeight = FontWeight.SemiBold)
        Text(description, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
    }
}
