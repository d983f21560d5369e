/*
 * Keeps the selected time range and turns it into one stream of playlist screen state. On each
 * filter change, flatMapLatest drops the previous use-case flow and collects the one for the new
 * filter, and combine pairs its lists with the current filter. Subscribers see the loading state
 * until the use case first emits. Upstream collection stops five seconds after the last subscriber
 * leaves.
 */
package com.melvodor.yttracker.ui.playlists

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvodor.yttracker.domain.model.TimeRangeFilter
import com.melvodor.yttracker.domain.usecase.GetPlaylistAnalyticsUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class PlaylistViewModel @Inject constructor(
    private val getPlaylistAnalyticsUseCase: GetPlaylistAnalyticsUseCase
) : ViewModel() {

    /**
     * Setting a filter equal to the current one emits nothing, since StateFlow skips equal values,
     * so no reload happens.
     */
    private val _selectedFilter = MutableStateFlow(TimeRangeFilter.TODAY)

    // Reloads the analytics whenever the selected time range changes
    val uiState: StateFlow<PlaylistUiState> = combine(
        _selectedFilter.flatMapLatest { filter ->
            getPlaylistAnalyticsUseCase(filter)
        },
        _selectedFilter
    ) { playlists, filter ->
        PlaylistUiState(
            playlists = playlists,
            selectedFilter = filter,
            isLoading = false
        )
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        PlaylistUiState(isLoading = true)
    )

    fun setFilter(filter: TimeRangeFilter) {
        _selectedFilter.value = filter
    }
}
