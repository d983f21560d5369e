/*
 * Draws a round channel avatar: a lightly tinted circle with the title's first letter in upper
 * case, and the channel logo laid over it when a URL is given. The letter and image share one
 * centred Box, with the image drawn on top, so the letter stays visible until the logo paints over
 * it.
 */
package com.melvodor.yttracker.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.melvodor.yttracker.ui.theme.PrimaryRed

@Composable
fun ChannelAvatar(
    channelTitle: String,
    logoUrl: String?,
    size: Dp = 40.dp,
    modifier: Modifier = Modifier,
) {
    // Clipping comes before the background and content, so both the tint and the cropped logo stay
    // inside the circle.
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(PrimaryRed.copy(alpha = 0.15f)),
        contentAlignment = Alignment.Center,
    ) {
        // The font scales with the avatar: at the default 40.dp the letter is 18.sp. An empty
        // title gives no letter.
        Text(
            text = channelTitle.take(1).uppercase(),
            color = PrimaryRed,
            fontSize = (size.value * 0.45f).sp,
            fontWeight = FontWeight.Bold,
        )
        if (logoUrl != null) {
            AsyncImage(
                model = logoUrl,
                contentDescription = "$channelTitle logo",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
    }
}
