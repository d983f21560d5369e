/*
 * Renders the dashboard by collecting the view model's UI state as lifecycle-aware Compose state
 * and laying it out as a lazy list of banners, summary sections, top channels and top playlists.
 * Which rows appear depends on the permission status, the gate's premium flag, and whether the
 * summary and its lists are empty. Permission status is refreshed on every resume through a
 * lifecycle observer. The channel and playlist cards read the same gate from LocalNumberGate and
 * pass a per-card visibility flag into gate.text and gate.duration for their figures.
 */
package com.melvodor.yttracker.ui.dashboard

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.OndemandVideo
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.melvodor.yttracker.domain.model.ChannelSummary
import com.melvodor.yttracker.domain.model.PlaylistSummary
import com.melvodor.yttracker.ui.components.ChannelAvatar
import com.melvodor.yttracker.ui.components.countLabel
import com.melvodor.yttracker.ui.premium.LocalNumberGate
import com.melvodor.yttracker.ui.premium.unlockWhenHidden
import com.melvodor.yttracker.ui.premium.FreePlanBanner
import com.melvodor.yttracker.ui.theme.PrimaryRed

@Composable
fun DashboardScreen(
    onNavigateToChannels: () -> Unit,
    onNavigateToPlaylists: () -> Unit,
    onNavigateToChannelDetail: (String) -> Unit,
    onNavigateToOnboarding: () -> Unit,
    viewModel: DashboardViewModel = hiltViewModel()
) {
    // The State holder itself is kept so the top-bar actions receive the holder rather than a
    // single snapshot, while uiState below delegates to it for the body.
    val uiStateHolder = viewModel.uiState.collectAsStateWithLifecycle()
    val uiState by uiStateHolder
    // The gate is read once here and handed explicitly to the summary sections, while the item
    // cards read it again from the same composition local.
    val gate = LocalNumberGate.current
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current

    // Refresh the permission status every time the screen resumes.
    DisposableEffect(lifecycleOwner) {
        // Keyed on lifecycleOwner, so a new owner gets the observer re-registered, and onDispose
        // removes it so no observer outlives this composition.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) viewModel.refreshPermissions()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { DashboardTitle() },
                actions = {
                    with(DashboardTopBarActions(uiStateHolder, viewModel)) { Content() }
                }
            )
        }
    ) { padding ->
        val summary = uiState.summary
        val permissions = uiState.permissionStatus

        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // At most one permission row is shown, and missing usage access takes priority over
            // the other two grants. While the status is still null, neither row appears. For
            // example, with usage access granted but media access missing, the onboarding hint
            // card is shown.
            if (permissions != null && !permissions.hasUsageAccess) {
                item { with(UsageAccessBanner(context)) { Content() } }
            } else if (permissions != null && (!permissions.isAccessibilityEnabled || !permissions.hasMediaAccess)) {
                item {
                    // Tapping the hint opens Onboarding, which walks through both grants.
                    Card(
                        modifier = Modifier.fillMaxWidth().clickable(onClick = onNavigateToOnboarding),
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
                    ) {
                        with(PermissionHintContent(permissions)) { Content() }
                    }
                }
            }

            // The free-plan banner depends only on the premium flag, so it shows even when there
            // is no summary yet.
            if (!gate.isPremium) {
                item { FreePlanBanner() }
            }

            // With no summary, only the prompt follows the banners. All summary sections and the
            // channel and playlist rows need a non-null summary.
            if (summary == null) {
                item { NoSummaryPrompt() }
            } else {
                // Overview, details and activity are always shown together once a summary exists,
                // each receiving the gate and the same summary.
                item { SummaryOverview(gate, summary) }
                item { SummaryDetails(gate, summary) }
                item { SummaryActivity(gate, summary) }

                // An empty daily trend drops the card entirely rather than rendering an empty
                // chart.
                if (summary.dailyTrend.isNotEmpty()) {
                    item { DailyTrendCard(summary, gate) }
                }

                // The channels header stays whenever a summary exists, with a prompt replacing the
                // list when it is empty. Playlists instead drop the header and rows together when
                // their list is empty.
                item { ChannelsHeader(onNavigateToChannels) }
                if (summary.topChannels.isEmpty()) {
                    item { NoChannelsPrompt() }
                } else {
                    // The channel title, not a separate id, is what gets handed to the detail
                    // navigation.
                    items(summary.topChannels) { channel ->
                        ChannelItemCard(channel, onClick = { onNavigateToChannelDetail(channel.channelTitle) })
                    }
                }

                if (summary.topPlaylists.isNotEmpty()) {
                    item { PlaylistsHeader(onNavigateToPlaylists) }
                    items(summary.topPlaylists) { playlist ->
                        PlaylistItemCard(playlist)
                    }
                }
            }
        }
    }
}

@Composable
fun ChannelItemCard(channel: ChannelSummary, onClick: () -> Unit) {
    val gate = LocalNumberGate.current
    // Visibility is decided per channel title, so each card can show or hide its figures
    // independently of the others.
    val visible = gate.showFor(channel.channelTitle)
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Row(
            modifier = Modifier.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ChannelAvatar(channelTitle = channel.channelTitle, logoUrl = channel.thumbnailUrl, size = 40.dp)
            Spacer(Modifier.width(14.dp))
            // The weighted column takes all remaining width, which pushes the duration and icons
            // to the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    channel.channelTitle,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 1
                )
                // The share is formatted to one decimal with the default locale, so 12.345 becomes
                // "12.3% share".
                Text(
                    text = gate.text(visible) { "${countLabel(channel.sessionCount, "session")} · ${"%.1f".format(channel.sharePercentage)}% share" },
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            Text(
                text = gate.duration(channel.totalAttributedDurationMs, visible),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.primary
            )
            // The lock marks hidden figures only for non-premium users, so a premium user never
            // sees it.
            if (!visible && !gate.isPremium) {
                Icon(Icons.Default.Lock, "Locked", Modifier.padding(start = 4.dp).size(16.dp), MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // The chevron is decorative, with no content description, because the whole card is
            // already the click target.
            Icon(Icons.Default.ChevronRight, contentDescription = null, modifier = Modifier.padding(start = 4.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

@Composable
fun PlaylistItemCard(playlist: PlaylistSummary) {
    val gate = LocalNumberGate.current
    // Playlists use their channel's title for visibility, so a playlist's figures are shown or
    // hidden under the same rule as that channel's card.
    val visible = gate.showFor(playlist.channelTitle)
    // Unlike channel cards, this card has no navigation click. Any interaction comes from the
    // unlockWhenHidden modifier, given the gate and the visibility flag.
    Card(
        modifier = Modifier.fillMaxWidth().unlockWhenHidden(gate, visible),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Row(
            modifier = Modifier.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.Default.OndemandVideo, contentDescription = null, modifier = Modifier.size(28.dp), tint = PrimaryRed)
            Spacer(Modifier.width(14.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(playlist.playlistTitle, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold, color = MaterialTheme.colorScheme.onSurface, maxLines = 1)
                Text(
                    text = gate.text(visible) { "${countLabel(playlist.sessionCount, "session")} · ${countLabel(playlist.detectedVideoCount, "video")} detected" },
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // The duration uses onSurface here, not the primary color used on channel cards, and
            // no lock icon follows it.
            Text(
                text = gate.duration(playlist.totalAttributedDurationMs, visible),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onSurface
            )
        }
    }
}
