/*
 * Shows a dialog for correcting the channel, content and playlist titles attributed to one usage
 * session. Each field starts from the session's value, with a null title shown as empty text. Save
 * hands all three edited values to onConfirm, while Cancel and an outside dismissal call
 * onDismiss. Save does not call onDismiss, so hiding the dialog after a save is left to the
 * caller.
 */
package com.melvodor.yttracker.ui.history

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvodor.yttracker.domain.model.UsageSession

@Composable
fun EditAttributionDialog(
    session: UsageSession,
    onDismiss: () -> Unit,
    onConfirm: (channel: String?, playlist: String?, video: String?) -> Unit,
) {
    // The remember blocks have no key, so the fields are seeded only once. If a different session
    // is passed while the dialog stays composed, the fields keep their old text.
    var channelTitle by remember { mutableStateOf(session.channelTitle ?: "") }
    var playlistTitle by remember { mutableStateOf(session.playlistTitle ?: "") }
    var videoTitle by remember { mutableStateOf(session.videoTitle ?: "") }

    // On Save, a field that is empty or whitespace only, such as "   ", is sent as null. Any other
    // text is sent exactly as typed, leading and trailing spaces included.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = {
                onConfirm(
                    channelTitle.ifBlank { null },
                    playlistTitle.ifBlank { null },
                    videoTitle.ifBlank { null },
                )
            }) { Text("Save") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel") }
        },
        title = {
            Text("Edit attribution", fontWeight = FontWeight.SemiBold)
        },
        text = {
            Column(modifier = Modifier.fillMaxWidth()) {
                Text(
                    "Correct the content attributed to this viewing session. " +
                    "Original observations will be preserved in the audit log.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp,
                )
                Spacer(Modifier.height(12.dp))
                // Each field writes straight into its own remembered state, so text typed into one
                // field never changes the others.
                OutlinedTextField(
                    value = channelTitle,
                    onValueChange = { channelTitle = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Channel/Category") },
                    singleLine = true,
                )
                Spacer(Modifier.height(8.dp))
                // The Content field edits videoTitle and sits above the playlist field on screen,
                // but onConfirm takes the video title as its last argument.
                OutlinedTextField(
                    value = videoTitle,
                    onValueChange = { videoTitle = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Content") },
                    singleLine = true,
                )
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(
                    value = playlistTitle,
                    onValueChange = { playlistTitle = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Playlist (optional)") },
                    singleLine = true,
                )
            }
        },
    )
}
