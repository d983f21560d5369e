/*
 * Renders a compact hint row saying enhanced tracking is off, with a leading play icon, a bold
 * title, a short explanation and a trailing chevron. The explanation depends on the given
 * permission status: media access is asked for first, and the text switches to suggesting optional
 * accessibility only once media access is granted. No tap handling is attached here; the row is
 * plain content placed inside the caller's column scope.
 */
package com.melvodor.yttracker.ui.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melvodor.yttracker.permissions.PermissionChecker
import com.melvodor.yttracker.ui.theme.infoBlue

internal class PermissionHintContent(
    private val permissions: PermissionChecker.PermissionStatus
) {
    @Composable
    fun ColumnScope.Content() {
        Row(
            modifier = Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Default.PlayCircle,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = infoBlue
            )
            Spacer(Modifier.width(10.dp))
            // The weight of 1f gives the text column all the width left after both icons, which
            // keeps the chevron at the row's end.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = "Enhanced Content Tracking Inactive",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.sp,
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Bold
                )
                // Only hasMediaAccess is read here: false shows the media-access request, and true
                // shows the accessibility suggestion.
                Text(
                    text = if (!permissions.hasMediaAccess)
                        "Allow Media Playback Access to record played videos, channels & real watch time."
                    else
                        "Enable optional Accessibility to recognize playlists & Shorts.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.sp
                )
            }
            // Both icons have no content description, so the title and explanation alone describe
            // the row.
            Icon(Icons.Default.ChevronRight, contentDescription = null)
        }
    }
}
