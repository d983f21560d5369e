/*
 * Builds the watch-history screen state from a time-range filter and a search query, and handles
 * edits and deletions of sessions. The filter and query together pick which history stream from
 * GetWatchHistoryUseCase is collected. The session being edited is merged in afterwards as its own
 * input. Attribution saves and deletions run in viewModelScope through their use cases.
 */
package com.melvodor.yttracker.ui.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvodor.yttracker.domain.model.TimeRangeFilter
import com.melvodor.yttracker.domain.model.UsageSession
import com.melvodor.yttracker.domain.usecase.DeleteSessionUseCase
import com.melvodor.yttracker.domain.usecase.GetWatchHistoryUseCase
import com.melvodor.yttracker.domain.usecase.UpdateAttributionUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class WatchHistoryViewModel @Inject constructor(
    private val getWatchHistoryUseCase: GetWatchHistoryUseCase,
    private val updateAttributionUseCase: UpdateAttributionUseCase,
    private val deleteSessionUseCase: DeleteSessionUseCase,
) : ViewModel() {

    /**
     * Starts on TODAY, so the first query covers today's sessions.
     */
    private val _selectedFilter = MutableStateFlow(TimeRangeFilter.TODAY)
    private val _searchQuery = MutableStateFlow("")
    /**
     * Non-null only while a session is being edited; set by startEditingSession and cleared by
     * dismiss or a completed save.
     */
    private val _editingSession = MutableStateFlow<UsageSession?>(null)

    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    /**
     * flatMapLatest cancels the previous history collection on each filter or query change, so
     * typing "a" then "ab" stops the "a" stream. The editing session is combined after that step,
     * so opening or closing an edit never restarts the query. WhileSubscribed(5000) keeps the
     * upstream alive for 5 seconds after the last collector leaves.
     */
    val uiState: StateFlow<WatchHistoryUiState> = combine(
        _selectedFilter,
        _searchQuery,
    ) { filter, query ->
        Pair(filter, query)
    }.flatMapLatest { (filter, query) ->
        getWatchHistoryUseCase(filter = filter, searchQuery = query)
            .map { sessions ->
                WatchHistoryUiState(
                    sessions = sessions,
                    selectedFilter = filter,
                    searchQuery = query,
                )
            }
    }.combine(_editingSession) { state, editing ->
        state.copy(editingSession = editing)
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = WatchHistoryUiState(isLoading = true),
    )

    fun setFilter(filter: TimeRangeFilter) {
        _selectedFilter.value = filter
    }

    fun setSearchQuery(query: String) {
        _searchQuery.value = query
    }

    fun startEditingSession(session: UsageSession) {
        _editingSession.value = session
    }

    fun dismissEditingSession() {
        _editingSession.value = null
    }

    fun saveAttribution(
        sessionId: Long,
        channel: String?,
        playlist: String?,
        video: String?,
    ) {
        viewModelScope.launch {
            updateAttributionUseCase(sessionId, channel, playlist, video)
            // Runs only after the update call returns, so the edited session stays set while the
            // save is pending.
            _editingSession.value = null
        }
    }

    fun deleteSession(sessionId: Long) {
        viewModelScope.launch {
            deleteSessionUseCase(sessionId)
        }
    }
}
