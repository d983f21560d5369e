/*
 * Renders a reports-list card that exports the selected period's usage sessions as CSV or JSON, or
 * asks the user to unlock when the gate reports no premium status. Each button reads
 * gate.isPremium when clicked. Without it the button calls gate.onUnlock. With it the button asks
 * viewModel.exportReport for the chosen format and sends the returned content and MIME type to a
 * share intent started from the held context. The description text switches on the same flag, so
 * the wording and the actions follow the gate together.
 */
package com.melvodor.yttracker.ui.reports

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
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.melvodor.yttracker.permissions.PermissionIntents
import com.melvodor.yttracker.ui.premium.NumberGate

// Export card of the reports list; exporting is only available with full access.
internal class ReportsExportCardItem(
    private val gate: NumberGate,
    private val viewModel: ReportsViewModel,
    private val context: Context
) {
    /**
     * Being an operator, invoke lets the holder call an instance like a composable function,
     * passing the lazy item scope.
     */
    @Composable
    operator fun invoke(item: LazyItemScope) {
        val shape = RoundedCornerShape(16.dp)
        val colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
        Card(modifier = Modifier.fillMaxWidth(), shape = shape, colors = colors) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(text = "Export Period Data", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                Spacer(modifier = Modifier.height(4.dp))
                // The flag is read during composition, so the text updates only when a
                // recomposition reads a new value.
                Text(text = if (gate.isPremium) "Exports usage sessions strictly for the selected period. Choose your preferred format to share or archive locally." else "Export is part of Full Access.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                Spacer(modifier = Modifier.height(16.dp))
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                    // The premium check runs at click time, so a change in the gate's state
                    // applies to the next tap without rebuilding this lambda.
                    Button(onClick = {
                        if (!gate.isPremium) {
                            gate.onUnlock()
                        } else {
                            // The format is passed as a plain string. The MIME type is not fixed
                            // here; the intent uses whatever type exportReport passes to the
                            // callback.
                            viewModel.exportReport("CSV") { content, mimeType ->
                                val intent = PermissionIntents.createShareTextIntent(content, "Export YouTube Activity (CSV)", mimeType)
                                context.startActivity(intent)
                            }
                        }
                    }, modifier = Modifier.weight(1f)) { csvExportLabel(gate) }
                    // This button mirrors the CSV button with the JSON format. Each button has
                    // weight 1f, so the two share the row width equally after the 12.dp gap.
                    OutlinedButton(onClick = {
                        if (!gate.isPremium) {
                            gate.onUnlock()
                        } else {
                            viewModel.exportReport("JSON") { content, mimeType ->
                                val intent = PermissionIntents.createShareTextIntent(content, "Export YouTube Activity (JSON)", mimeType)
                                context.startActivity(intent)
                            }
                        }
                    }, modifier = Modifier.weight(1f)) { jsonExportLabel(gate) }
                }
            }
        }
    }
}
