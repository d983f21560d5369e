/*
 * Walks the user through five fixed steps, one at a time, each showing a title, an explanation
 * and, where it applies, the live grant status of one permission with a button into the matching
 * system setting. The view model's ui state supplies the current step number and the permission
 * status. The screen only calls back into the view model to refresh, go forward or go back.
 * Leaving onboarding is reported only through onFinished, from the last step's button, so
 * navigating away is left to the caller.
 */
package com.melvodor.yttracker.ui.onboarding

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.melvodor.yttracker.permissions.PermissionChecker
import com.melvodor.yttracker.permissions.PermissionIntents
import com.melvodor.yttracker.ui.components.OnResume
import com.melvodor.yttracker.ui.navigation.Screen
import com.melvodor.yttracker.ui.theme.PrimaryRed
import com.melvodor.yttracker.ui.theme.SuccessGreen

/**
 * One onboarding page. granted maps the shared permission status to this step's flag, and its
 * default returns null, meaning the step has no status line. intent builds the settings Intent
 * from a Context only when the button is tapped.
 */
private class OnboardingStep(
    val title: String,
    val text: String,
    val granted: (PermissionChecker.PermissionStatus) -> Boolean? = { null },
    val buttonText: String? = null,
    val intent: ((android.content.Context) -> Intent)? = null,
)

/**
 * The order here is the order shown, and its size sets the step count and the progress bar. The
 * welcome step leaves granted, buttonText and intent at their defaults, so it shows no status and
 * no button.
 */
private val steps = listOf(
    OnboardingStep(
        "Welcome",
        "This app measures how long the YouTube app is on screen and which channels, playlists and " +
            "videos that time goes to. Everything stays on this phone."
    ),
    OnboardingStep(
        "Usage Access",
        "Required. Lets the app read when YouTube comes to the foreground and leaves it.",
        { it.hasUsageAccess }, "Open Usage Access", { PermissionIntents.createUsageAccessIntent() }
    ),
    OnboardingStep(
        "Media Playback Access",
        "Recommended. Reads YouTube's now-playing info: video, channel and whether it is playing.",
        { it.hasMediaAccess }, "Open Media Access", { PermissionIntents.createMediaAccessIntent() }
    ),
    OnboardingStep(
        "Accessibility (optional)",
        "Reads visible YouTube text to recognise Shorts, ads and playlists.",
        { it.isAccessibilityEnabled }, "Open Accessibility", { PermissionIntents.createAccessibilitySettingsIntent() }
    ),
    OnboardingStep(
        "Notifications",
        "Needed for the daily limit alert.",
        { it.hasNotificationPermission }, "Open Notifications", { PermissionIntents.createNotificationSettingsIntent(it) }
    ),
)

/** Steps 1 to 5 with the live permission status; the last step goes on to the Dashboard. */
@Composable
fun OnboardingScreen(onFinished: () -> Unit, viewModel: OnboardingViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // The user grants in the system settings and comes back: re-read the status on each resume.
    OnResume(viewModel::refreshPermissions)

    // currentStep is 1-based and must lie in 1..steps.size, or this index throws: step 2 reads
    // index 1, "Usage Access".
    val step = steps[state.currentStep - 1]
    // Re-evaluated on every recomposition, so after a refresh on resume the status line follows
    // the new permission status.
    val granted = step.granted(state.permissionStatus)
    Scaffold(topBar = { TopAppBar(title = { Text(Screen.Onboarding.title) }) }) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text("Step ${state.currentStep} of ${steps.size}", color = MaterialTheme.colorScheme.onSurfaceVariant)
            // Progress counts the current step as done: step 1 shows 1/5 = 0.2 and step 5 shows a
            // full bar.
            LinearProgressIndicator(progress = { state.currentStep / steps.size.toFloat() }, modifier = Modifier.fillMaxWidth())
            Text(step.title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            Text(step.text)
            // A null result comes from the default lambda and hides the status line entirely,
            // rather than showing "not granted".
            if (granted != null) {
                Text(
                    if (granted) "Status: granted" else "Status: not granted",
                    color = if (granted) SuccessGreen else PrimaryRed,
                    fontWeight = FontWeight.SemiBold
                )
            }
            if (step.buttonText != null && step.intent != null) {
                // The Intent is built with the Context at click time; only the notifications step
                // passes it on to its factory.
                Button(onClick = { context.startActivity(step.intent.invoke(context)) }) { Text(step.buttonText) }
            }
            // The weighted spacer takes the leftover height, which pins the Back/Next row to the
            // bottom of the column.
            Spacer(Modifier.weight(1f))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                OutlinedButton(onClick = viewModel::previousStep, enabled = state.currentStep > 1) { Text("Back") }
                // On the last step Next is replaced, so nextStep is never offered past steps.size.
                if (state.currentStep < steps.size) {
                    Button(onClick = viewModel::nextStep) { Text("Next") }
                } else {
                    Button(onClick = onFinished) { Text("Go to Dashboard") }
                }
            }
        }
    }
}
