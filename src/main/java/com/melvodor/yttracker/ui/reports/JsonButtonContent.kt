/*
 * Fills the JSON export button the same way as the CSV one: an icon picked by gate.isPremium, a 6
 * dp gap, then the label.
 */
package com.melvodor.yttracker.ui.reports

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.melvodor.yttracker.ui.premium.NumberGate

/**
 * As a RowScope extension it only works inside a Row, which places the three children in a line.
 */
@Composable
internal fun RowScope.jsonExportLabel(
    gate: NumberGate,
) {
    // Non-premium users see a lock instead of the download icon
    Icon(
        imageVector = if (gate.isPremium) Icons.Default.FileDownload else Icons.Default.Lock,
        contentDescription = null,
    )
    // The padding alone sizes this Spacer, making the 6 dp gap after the icon.
    Spacer(modifier = Modifier.padding(start = 6.dp))
    Text(text = "JSON", maxLines = 1)
}
