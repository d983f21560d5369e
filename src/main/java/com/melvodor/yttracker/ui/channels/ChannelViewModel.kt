/*
 * Exposes channel analytics to the UI as one StateFlow driven by two inputs, the time range and
 * the search query, which setFilter and setSearchQuery update. Each change to either input drops
 * the running analytics query and starts a new one. Logos and per-channel session lists are also
 * shared as StateFlows that keep their upstream alive for five seconds after the last collector
 * leaves.
 */
package com.melvodor.yttracker.ui.channels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.melvodor.yttracker.data.repository.ChannelLogoRepository
import com.melvodor.yttracker.domain.model.TimeRangeFilter
import com.melvodor.yttracker.domain.model.UsageSession
import com.melvodor.yttracker.domain.usecase.GetChannelAnalyticsUseCase
import com.melvodor.yttracker.domain.usecase.GetWatchHistoryUseCase

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class ChannelViewModel @Inject constructor(
    private val getChannelAnalyticsUseCase: GetChannelAnalyticsUseCase,
    private val getWatchHistoryUseCase: GetWatchHistoryUseCase,
    channelLogoRepository: ChannelLogoRepository
) : ViewModel() {
    /**
     * Starts as an empty map, so collectors must handle a channel whose logo has not arrived.
     */
    val logos = channelLogoRepository.observeLogos().stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        emptyMap()
    )

    private val _selectedFilter = MutableStateFlow(TimeRangeFilter.TODAY)
    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    /**
     * Emits a loading state until the first result; mapped states leave isLoading at its false
     * default. Example: calling setFilter while the query holds some text re-runs the use case
     * with the new range and that same text, and the old query's results stop flowing.
     */
    val uiState: StateFlow<ChannelUiState> = _selectedFilter
        .combine(_searchQuery) { filter, query -> filter to query }
        .flatMapLatest { (filter, query) ->
            getChannelAnalyticsUseCase(filter, query).map { channels ->
                ChannelUiState(
                    channels = channels,
                    selectedFilter = filter
                )
            }
        }
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5_000),
            ChannelUiState(isLoading = true)
        )

    // One shared flow per channel and time range, so repeated calls reuse the same state
    private val channelSessions = mutableMapOf<Pair<String, TimeRangeFilter>, StateFlow<List<UsageSession>?>>()

    fun setFilter(filter: TimeRangeFilter) {
        _selectedFilter.value = filter
    }

    fun setSearchQuery(query: String) {
        _searchQuery.value = query
    }

    /**
     * Same title and range always return the same cached StateFlow, and entries stay for the
     * ViewModel's lifetime.
     */
    fun getChannelSessions(
        channelTitle: String,
        range: TimeRangeFilter = TimeRangeFilter.TODAY
    ): StateFlow<List<UsageSession>?> = channelSessions.getOrPut(channelTitle to range) {
        // Holds null until history first emits, so callers can tell not-loaded from an empty list.
        getWatchHistoryUseCase(range, channelTitle).stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
    }
}
