package com.melvodor.yttracker.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import com.melvodor.yttracker.domain.engine.TimeIntervalMath
import com.melvodor.yttracker.domain.model.DailyUsageSummary
import com.melvodor.yttracker.ui.premium.MASKED
import com.melvodor.yttracker.ui.theme.PrimaryRed
import java.time.format.TextStyle
import java.util.Locale

/** One bar a day, its height the day's foreground time; when locked, bars and totals are masked. */
@Composable
fun DailyUsageBarChart(
    data: List<DailyUsageSummary>,
    modifier: Modifier = Modifier,
    title: String = "Daily Usage",
    locked: Boolean = false,
) {
    val maxMs = data.maxOfOrNull { it.totalForegroundDurationMs }?.coerceAtLeast(1L) ?: 1L
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Text(
                if (locked) MASKED else "Total " + TimeIntervalMath.formatDuration(data.sumOf { it.totalForegroundDurationMs }),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Spacer(Modifier.height(12.dp))
            Row(
                Modifier.fillMaxWidth().height(120.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Bottom
            ) {
                data.forEach { day ->
                    val share = if (locked) 0.5f else day.totalForegroundDurationMs.toFloat() / maxMs
                    Box(
                        Modifier.weight(1f).fillMaxHeight(share.coerceIn(0.02f, 1f))
                            .background(
                                if (locked) MaterialTheme.colorScheme.outlineVariant else PrimaryRed,
                                RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp)
                            )
                    )
                }
            }
            // Day labels are shown only while they fit: up to two weeks.
            if (data.size in 1..14) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    data.forEach { day ->
                        Text(
                            day.date.dayOfWeek.getDisplayName(TextStyle.NARROW, Locale.getDefault()),
                            modifier = Modifier.weight(1f),
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
        }
    }
}
