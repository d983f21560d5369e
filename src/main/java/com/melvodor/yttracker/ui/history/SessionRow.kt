package com.melvodor.yttracker.ui.history

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.melvodor.yttracker.domain.model.UsageSession
import com.melvodor.yttracker.ui.components.label
import com.melvodor.yttracker.ui.premium.LocalNumberGate
import com.melvodor.yttracker.ui.premium.unlockWhenHidden
import java.time.ZoneId
import java.time.format.DateTimeFormatter

private val startFormat = DateTimeFormatter.ofPattern("MMM d, HH:mm")

/** One watch session: its titles, start, duration (through the gate) and labels. */
@Composable
internal fun SessionRow(session: UsageSession, actions: @Composable RowScope.() -> Unit = {}) {
    val gate = LocalNumberGate.current
    val visible = gate.showFor(session.channelTitle)
    Card(
        modifier = Modifier.fillMaxWidth().unlockWhenHidden(gate, visible),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(session.effectiveChannelName, fontWeight = FontWeight.SemiBold, maxLines = 1)
                Text(session.effectiveVideoTitle, style = MaterialTheme.typography.bodySmall, maxLines = 1)
                if (session.playlistTitle != null) {
                    Text(session.effectivePlaylistTitle, style = MaterialTheme.typography.bodySmall, maxLines = 1)
                }
                Text(
                    session.startTime.atZone(ZoneId.systemDefault()).format(startFormat) + " · " +
                        gate.duration(session.foregroundDurationMs, visible),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Text(
                    listOf(session.playbackStatus.label, session.detectionSource.label, session.attributionConfidence.label)
                        .joinToString(" · ") + if (session.isManuallyEdited) " · Edited" else "",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            actions()
        }
    }
}
