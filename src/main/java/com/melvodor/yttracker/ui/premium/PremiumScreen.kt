/*
 * Renders the Full Access screen from the license, busy flag, selected plan id and region that
 * PremiumViewModel exposes as flows, collected with lifecycle awareness. A premium license gets a
 * management card; otherwise a feature list, a plan picker and a checkout card are shown. User
 * actions go back to the view model as callbacks. The screen keeps only two pieces of state of its
 * own: the checkout email and whether the deactivate dialog is open. Messages from the view model
 * appear as toasts, each ON_RESUME asks the view model to finish a pending activation quietly, and
 * URLs open through openInCustomTab, which shows a toast if launching fails.
 */
package com.melvodor.yttracker.ui.premium

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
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
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.compose.runtime.DisposableEffect
import com.melvodor.yttracker.premium.LicenseRepository
import com.melvodor.yttracker.premium.PremiumConfig
import com.melvodor.yttracker.ui.theme.PrimaryRed
import com.melvodor.yttracker.ui.theme.SuccessGreen
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

// Cancellation terms shown under the Manage Subscription and Subscribe buttons.
internal const val CANCEL_TERMS =
    "Cancel anytime in Settings → Full Access → Manage Subscription. You keep " +
        "Full Access until the end of the period you've paid for."

/**
 * Both FeaturesCard calls use this same list, so free and premium users see identical entries
 * under different titles.
 */
private val fullAccessFeatures = listOf(
    "Watch time for every channel, not just SampleStudio",
    "Today's totals, verified playback & attributed time",
    "Daily and 30-day usage charts",
    "Per-session times in Watch History",
    "Playlist analytics for every channel",
    "CSV & JSON export",
    "Hide / show all numbers with one tap",
)

/**
 * The view model defaults to hiltViewModel(), so callers usually pass only the back action but may
 * supply their own instance.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PremiumScreen(
    onNavigateBack: () -> Unit,
    viewModel: PremiumViewModel = hiltViewModel()
) {
    val license by viewModel.license.collectAsStateWithLifecycle()
    // The State object is kept as well as the delegated value because CheckoutCard takes the State
    // itself and reads the busy flag inside it.
    val isBusyState = viewModel.isBusy.collectAsStateWithLifecycle()
    val isBusy by isBusyState
    val selectedPlanId by viewModel.selectedPlanId.collectAsStateWithLifecycle()
    val region by viewModel.region.collectAsStateWithLifecycle()

    // Plans priced for the user's region; falls back to the yearly plan, then the first one.
    val plans = PremiumConfig.plansFor(region)
    // The selected id may name a plan the current region does not offer; then the default plan is
    // used, and failing that the first plan. plansFor must return at least one plan, since first()
    // throws NoSuchElementException on an empty list.
    val selectedPlan = plans.firstOrNull { it.id == selectedPlanId }
        ?: plans.firstOrNull { it.id == PremiumConfig.DEFAULT_PLAN_ID }
        ?: plans.first()

    // Used for the toasts and for launching Custom Tabs, both of which need a Context.
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Pre-filled with the address a checkout was started under, or the activated
    // license's address.
    val email = rememberSaveable {
        // The initializer runs only on first composition and after restored saved state, so later
        // license updates never overwrite what the user typed. The MutableState is passed whole to
        // CheckoutCard, which reads and writes it.
        mutableStateOf(license.pendingEmail ?: license.email.orEmpty())
    }
    // Plain remember, so an open confirmation dialog closes after a configuration change.
    var confirmDeactivate by remember { mutableStateOf(false) }

    // With the Unit key, collection starts once when the screen enters composition and is
    // cancelled when it leaves, so toasts are only raised while the screen is shown.
    LaunchedEffect(Unit) {
        viewModel.messages.collect { text ->
            Toast.makeText(context, text, Toast.LENGTH_LONG).show()
        }
    }

    // Finish a pending activation whenever the user comes back to the screen.
    DisposableEffect(lifecycleOwner) {
        // Keyed on lifecycleOwner, so a new owner gets a fresh observer and the old one is removed
        // in onDispose.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                viewModel.activatePendingQuietly()
            }
        }
        // A newly added observer receives every event up to the owner's current state, so on an
        // already resumed screen activatePendingQuietly also runs once right away.
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removal stops resume events from reaching the view model after the screen leaves
        // composition.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // The dialog is in the composition only while the flag is true; dismissing, Cancel and
    // Deactivate all clear it, and Deactivate clears it before calling deactivate().
    if (confirmDeactivate) {
        AlertDialog(
            onDismissRequest = { confirmDeactivate = false },
            title = { Text("Deactivate this device?") },
            text = {
                Text(
                    "This frees a device slot for ${license.email}. It does not cancel " +
                        "a subscription; use Manage Subscription for that. You can " +
                        "activate again any time with the same email."
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    confirmDeactivate = false
                    viewModel.deactivate()
                }) { Text("Deactivate") }
            },
            dismissButton = {
                TextButton(onClick = { confirmDeactivate = false }) { Text("Cancel") }
            },
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Full Access") },
                navigationIcon = {
                    TextButton(onClick = onNavigateBack) { Text("Back") }
                },
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The status card is always the first item, whatever the license state.
            item { StatusCard(license) }

            if (license.isPremium) {
                item {
                    // Every ManageCard action is a callback. openCustomerPortal is given a
                    // function that receives a URL string and opens it in a Custom Tab with the
                    // captured context.
                    ManageCard(
                        license = license,
                        isBusy = isBusy,
                        onNumbersShown = { viewModel.setNumbersShown(it) },
                        onManageSubscription = { viewModel.openCustomerPortal { openInCustomTab(context, it) } },
                        onRefresh = { viewModel.refresh() },
                        onRemove = { confirmDeactivate = true },
                    )
                }
                item { FeaturesCard("Included with Full Access") }
            } else {
                // Free users see the features first, then the plan list and checkout; these items
                // have no keys, unlike the plan cards.
                item { FeaturesCard("Full Access includes") }

                item { Text("Choose a plan", style = MaterialTheme.typography.titleMedium) }
                // Plans are keyed and selected by id, not by position.
                items(plans, key = { it.id }) { plan ->
                    PlanCard(
                        plan = plan,
                        selected = plan.id == selectedPlan.id,
                        onSelect = { viewModel.selectPlan(plan.id) },
                    )
                }

                // Checkout opens in a Custom Tab.
                item { CheckoutCard(email, viewModel, selectedPlan, isBusyState, context) }

            }
        }
    }
}

// ── Status ─────────────────────────────────────────────────────────────────────

@Composable
private fun StatusCard(license: LicenseRepository.LicenseState) {
    // The card, icon and tint follow isPremium alone: green at 12% alpha with a premium icon,
    // otherwise red at 12% with a lock.
    val shape = RoundedCornerShape(16.dp)
    val containerColor = if (license.isPremium) {
        SuccessGreen.copy(alpha = 0.12f)
    } else {
        PrimaryRed.copy(alpha = 0.12f)
    }

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = containerColor),
    ) {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // No content description because the title text beside the icon already states the
            // status.
            Icon(
                imageVector = if (license.isPremium) Icons.Default.WorkspacePremium else Icons.Default.Lock,
                contentDescription = null,
                modifier = Modifier.size(40.dp),
                tint = if (license.isPremium) SuccessGreen else PrimaryRed,
            )
            Spacer(Modifier.width(14.dp))
            Column {
                Text(
                    text = when {
                        !license.isPremium -> "Free plan"
                        // The !! is reached only after plan != null was checked in this same
                        // branch condition.
                        license.plan != null -> "Full Access · ${license.plan!!.name}"
                        else -> "Full Access active"
                    },
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = if (license.isPremium) {
                        // listOfNotNull drops a null renewal line. For example, a lifetime license
                        // shows "Licensed to" plus "Lifetime access · no renewals" on two lines,
                        // while a license with no accessUntil shows only the first line.
                        listOfNotNull("Licensed to ${license.email}", renewalLine(license))
                            .joinToString("\n")
                    } else {
                        "Every channel is tracked, but numbers are shown only for " +
                            "SampleStudio (@samplestudio)."
                    },
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}

/**
 * Checks run in order: lifetime first, then a missing accessUntil (no line), then a missing plan,
 * then cancelAtPeriodEnd. A lifetime license therefore never shows a date, even if accessUntil is
 * set.
 */
private fun renewalLine(license: LicenseRepository.LicenseState): String? {
    if (license.isLifetime) return "Lifetime access · no renewals"
    val until = license.accessUntil ?: return null
    // The date is taken in the device's default zone and formatted as a medium localized date.
    val formatted = until.atZone(ZoneId.systemDefault()).format(
        DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
    )
    // For example, a license with a plan and cancelAtPeriodEnd true yields "Cancelled · access
    // ends <date>". A license without a plan yields "Access until <date>" even when its cancel
    // flag is set, because the plan check comes first.
    return when {
        license.plan == null -> "Access until $formatted"
        license.cancelAtPeriodEnd -> "Cancelled · access ends $formatted"
        else -> "Renews $formatted"
    }
}

// ── Plans ──────────────────────────────────────────────────────────────────────

@Composable
private fun PlanCard(
    plan: PremiumConfig.Plan,
    selected: Boolean,
    onSelect: () -> Unit
) {
    val shape = RoundedCornerShape(16.dp)
    // The whole card is the click target, and Role.RadioButton gives it radio semantics for
    // accessibility.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .selectable(
                selected = selected,
                onClick = onSelect,
                role = Role.RadioButton,
            ),
        colors = CardDefaults.cardColors(
            containerColor = if (selected) {
                PrimaryRed.copy(alpha = 0.08f)
            } else {
                MaterialTheme.colorScheme.surfaceVariant
            }
        ),
        shape = shape,
        border = if (selected) BorderStroke(2.dp, PrimaryRed) else null,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // onClick = null makes the radio button display-only, so taps go to the card's
            // selectable modifier and are not consumed separately.
            RadioButton(selected = selected, onClick = null)
            Spacer(Modifier.width(8.dp))
            // weight(1f) gives the name and description all remaining width, so the price column
            // on the right keeps its natural width.
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = plan.name,
                        style = MaterialTheme.typography.titleSmall,
                        fontWeight = FontWeight.Bold,
                    )
                    // The badge pill is drawn only when the plan has a badge; otherwise the name
                    // stands alone.
                    if (plan.badge != null) {
                        Spacer(Modifier.width(8.dp))
                        Surface(shape = RoundedCornerShape(50), color = PrimaryRed) {
                            Text(
                                text = plan.badge,
                                modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                            )
                        }
                    }
                }
                Text(
                    text = plan.description,
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            Column(
                modifier = Modifier.padding(start = 0.dp, end = 8.dp),
                horizontalAlignment = Alignment.End
            ) {
                Text(
                    text = plan.price,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = plan.period,
                    fontSize = 11.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}

@Composable
private fun FeaturesCard(title: String) {
    val shape = RoundedCornerShape(16.dp)
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = shape,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
            )
            // Every feature gets the same green check icon, which has no description because the
            // text carries the meaning.
            fullAccessFeatures.forEach { feature ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        imageVector = Icons.Default.CheckCircle,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = SuccessGreen,
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(
                        text = feature,
                        fontSize = 13.sp,
                    )
                }
            }
        }
    }
}

// ── Manage ─────────────────────────────────────────────────────────────────────

@Composable
private fun ManageCard(
    license: LicenseRepository.LicenseState,
    isBusy: Boolean,
    onNumbersShown: (Boolean) -> Unit,
    onManageSubscription: () -> Unit,
    onRefresh: () -> Unit,
    onRemove: () -> Unit,
) {
    val shape = RoundedCornerShape(16.dp)
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
        shape = shape,
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Same preference as the eye button on each tab.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onNumbersShown(!license.numbersShown) },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text("Show numbers", fontWeight = FontWeight.SemiBold)
                    Text(
                        "Turn off to hide every number, e.g. when sharing your screen. " +
                            "Same as the eye button on each tab.",
                        fontSize = 12.sp,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // The row and the switch both call onNumbersShown. The row sends the negation of
                // the current value and the switch sends its new checked value, so both produce
                // the same toggle.
                Switch(
                    checked = license.numbersShown,
                    onCheckedChange = onNumbersShown,
                )
            }

            Spacer(Modifier.height(16.dp))

            // Manage Subscription and the cancellation terms appear only for a non-lifetime
            // license that has a plan. The refresh and deactivate buttons always appear.
            if (!license.isLifetime && license.plan != null) {
                // This button, Refresh and Deactivate are all disabled while isBusy is true, so
                // none of them can start another request while one is running.
                Button(
                    onClick = onManageSubscription,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !isBusy,
                ) { Text("Manage Subscription") }
                Text(
                    "Cancel, change your card or download invoices. $CANCEL_TERMS",
                    fontSize = 11.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(bottom = 8.dp, top = 6.dp),
                )
            }

            OutlinedButton(
                onClick = onRefresh,
                modifier = Modifier.fillMaxWidth(),
                enabled = !isBusy,
            ) { Text("Refresh license") }

            Spacer(Modifier.height(8.dp))

            // This only opens the confirmation dialog; deactivate() runs when the dialog is
            // confirmed.
            TextButton(
                onClick = onRemove,
                modifier = Modifier.fillMaxWidth(),
                enabled = !isBusy,
            ) { Text("Deactivate this device") }
        }
    }
}

/**
 * runCatching wraps both building the intent and launchUrl, so any exception, such as no app being
 * able to handle the URL, ends in a short toast instead of a crash. Success only means launchUrl
 * returned without throwing.
 */
internal fun openInCustomTab(context: Context, url: String) {
    val opened = runCatching {
        CustomTabsIntent.Builder().setShowTitle(true).build()
            .launchUrl(context, Uri.parse(url))
    }.isSuccess
    if (!opened) {
        Toast.makeText(context, "No browser found to open checkout", Toast.LENGTH_SHORT).show()
    }
}
