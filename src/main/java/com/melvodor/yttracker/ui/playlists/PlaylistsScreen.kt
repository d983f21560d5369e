/*
 * Lists playlist summaries for the range chosen in the shared range-list scaffold, with a Back
 * action in the top bar. Choosing a range goes to the view model's setFilter, and the list
 * recomposes from its ui state.
 */
package com.melvodor.yttracker.ui.playlists

import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.melvodor.yttracker.ui.components.RangeListScreen
import com.melvodor.yttracker.ui.components.emptyNote
import com.melvodor.yttracker.ui.dashboard.PlaylistItemCard
import com.melvodor.yttracker.ui.navigation.Screen

@Composable
fun PlaylistsScreen(onNavigateBack: () -> Unit, viewModel: PlaylistViewModel = hiltViewModel()) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    RangeListScreen(
        Screen.Playlists.title, state.selectedFilter, viewModel::setFilter,
        navigationIcon = { TextButton(onClick = onNavigateBack) { Text("Back") } }
    ) {
        // The note waits for loading to finish, so an empty list while data is still loading shows
        // no message.
        emptyNote(!state.isLoading && state.playlists.isEmpty(), "No playlists in this range.")
        items(state.playlists) { playlist -> PlaylistItemCard(playlist) }
    }
}
