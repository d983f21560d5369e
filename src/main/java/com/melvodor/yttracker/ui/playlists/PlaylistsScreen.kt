package com.melvodor.yttracker.ui.playlists

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.melvodor.yttracker.ui.components.TimeRangeChips
import com.melvodor.yttracker.ui.dashboard.PlaylistItemCard
import com.melvodor.yttracker.ui.navigation.Screen

@Composable
fun PlaylistsScreen(onNavigateBack: () -> Unit, viewModel: PlaylistViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(Screen.Playlists.title) },
                navigationIcon = { TextButton(onClick = onNavigateBack) { Text("Back") } }
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            item { TimeRangeChips(state.selectedFilter, viewModel::setFilter) }
            if (!state.isLoading && state.playlists.isEmpty()) {
                item {
                    Text("No playlists in this range.", color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            items(state.playlists) { playlist -> PlaylistItemCard(playlist) }
        }
    }
}
