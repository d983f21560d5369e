/*
 * Shows a fixed list of apps as cards on a scrolling screen, each card with a logo, name, tagline,
 * description and one button per link. PartnersScreen owns the app bar, the back action and the
 * link opening. It hands each entry of the private partners list to PartnerCard along with an
 * onOpen callback, so the cards never touch the URI handler or the context themselves. A pressed
 * button passes its URL up to that callback, which tries to open it and shows a short toast if
 * opening throws.
 */
package com.melvodor.yttracker.ui.settings

import android.widget.Toast
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.melvodor.yttracker.R

/**
 * The opt-in covers the Material 3 APIs used below that carry the ExperimentalMaterial3Api marker,
 * such as the top app bar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PartnersScreen(onNavigateBack: () -> Unit) {
    // Both locals are read during composition and captured by the onOpen lambda further down. The
    // context is used only to show the failure toast.
    val context = LocalContext.current
    val uriHandler = LocalUriHandler.current

    // The scaffold's padding is applied to the list so the first rows are not drawn under the top
    // bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Our Apps", fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Back")
                    }
                }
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
            // The intro text is the first item of the same lazy list, so the 16dp spacedBy gap
            // also separates it from the first card.
            item {
                Text(
                    "Tools & apps from Example Studio",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }

            // No key is supplied, so items are tracked by position. The source list is a private
            // val that never changes at runtime.
            items(partners) { partner ->
                PartnerCard(
                    partner = partner,
                    onOpen = { url ->
                        runCatching { uriHandler.openUri(url) }
                            .onFailure {
                                // openUri starts an activity for the URL and throws when no
                                // installed app can handle it. runCatching turns that into this
                                // toast instead of a crash, and any other exception from the call
                                // produces the same message.
                                Toast.makeText(
                                    context,
                                    "No app found to open this link",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                    }
                )
            }
        }
    }
}

/**
 * Stateless layout for one entry. It reads only the entry's fields and reports clicks through
 * onOpen, so all navigation behaviour stays in the caller.
 */
@Composable
private fun PartnerCard(partner: Partner, onOpen: (String) -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surfaceVariant
        )
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // logo is a drawable resource id. ContentScale.Fit keeps the whole image inside
                // the 56dp box, leaving empty bands for non-square art, and the clip rounds the
                // corners of that box.
                Image(
                    painter = painterResource(partner.logo),
                    contentDescription = "${partner.name} logo",
                    contentScale = ContentScale.Fit,
                    modifier = Modifier
                        .size(56.dp)
                        .clip(RoundedCornerShape(14.dp))
                )
                Spacer(Modifier.width(14.dp))
                // Name and tagline are stacked to the right of the logo and centred vertically
                // against it by the enclosing Row.
                Column {
                    Text(
                        partner.name,
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        partner.tagline,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }

            Spacer(Modifier.height(12.dp))

            // The description wraps freely, so cards grow to fit their text and do not share a
            // common height.
            Text(
                partner.description,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )

            Spacer(Modifier.height(12.dp))

            // The spacedBy(8dp) gap sits only between buttons, not at the row's edges.
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Each button gets weight 1f, so the links split the row evenly. Inside the card's
                // 16dp padding on both sides, a card of width W leaves W−32 for the row. One link
                // takes all of it, and two links get (W−32−8)/2 each. An entry with no links draws
                // an empty row, but both 12dp spacers above still apply.
                partner.links.forEach { link ->
                    OutlinedButton(
                        onClick = { onOpen(link.url) },
                        modifier = Modifier.weight(1f)
                    ) {
                        Text(link.label)
                    }
                }
            }
        }
    }
}

/**
 * Entries appear on screen in this order. Each one supplies the text fields, a drawable id for the
 * logo and a list of label/URL pairs, one per button.
 */
private val partners = listOf(
    Partner(
        name = "PSG Cast",
        tagline = "iPhone & iPad screen mirroring for Mac",
        description = "Cast your phone to your Mac at 60 FPS with ~12 ms latency over USB or AirPlay. Built for streamers and presentations, with Apple Metal rendering and an OBS clean-capture mode.",
        logo = R.drawable.partner_psgcast,
        links = listOf(PartnerLink("Visit screen-mirror.example", "https://screen-mirror.example"))
    ),
    Partner(
        name = "Example Studio",
        tagline = "Independent product studio",
        description = "The studio behind YT Activity Tracker, MacMint, DotMesh, Tiny Orbit URL and TopBump, building fast, polished web apps, mobile apps and SaaS.",
        logo = R.drawable.partner_melvodor,
        links = listOf(PartnerLink("Visit studio.example", "https://studio.example"))
    ),
    Partner(
        name = "MacMint",
        tagline = "Storage cleaner & optimizer for Mac",
        description = "Reclaim gigabytes: Treemap and Sunburst storage maps, 7-category deep cleanup, complete app uninstalls and real-time process monitoring, safely on your Mac.",
        logo = R.drawable.partner_macmint,
        links = listOf(PartnerLink("Visit disk-cleaner.example", "https://disk-cleaner.example"))
    ),
    Partner(
        name = "DotMesh",
        tagline = "Dots & Boxes, reimagined",
        description = "A neon tactical board game for iOS and Android. Capture territory in local pass-and-play for 2–4 players, take on adaptive AI bots or jump into live online matches.",
        logo = R.drawable.partner_dotmesh,
        links = listOf(
            PartnerLink("App Store", "https://apps.apple.com/in/app/dotmesh-dots-boxes-game/idYOUR_APP_STORE_ID"),
            PartnerLink("Google Play", "https://play.google.com/store/apps/details?id=com.example.dotmesh&hl=en_IN")
        )
    ),
    Partner(
        name = "Tiny Orbit URL",
        tagline = "Smart URL shortener & QR codes",
        description = "Custom short links, instant QR codes and real-time click analytics. Handy for stream overlays, video descriptions and bio links.",
        logo = R.drawable.partner_tinyorbit,
        links = listOf(PartnerLink("Open Tiny Orbit URL", "https://link-shortener.example/"))
    ),
    Partner(
        name = "TopBump",
        tagline = "Community discovery & bumping",
        description = "Grow your server or community with automated bumping, trending leaderboards and discovery analytics that drive organic exposure.",
        logo = R.drawable.partner_topbump,
        links = listOf(PartnerLink("Visit server-discovery.example", "https://server-discovery.example"))
    )
)
