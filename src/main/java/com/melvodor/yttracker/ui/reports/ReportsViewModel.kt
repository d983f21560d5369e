/*
 * Turns the selected time range and app settings into a reactive reports snapshot. A filter change
 * restarts a pipeline that combines stored sessions with settings, swaps in sample sessions when
 * that setting is on, sums durations and asks the aggregator for a per-day trend. Exports run on
 * their own in a coroutine and hand their text and MIME type to a callback.
 */
package com.melvodor.yttracker.ui.reports

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvodor.yttracker.analytics.TimeBucketAggregator
import com.melvodor.yttracker.domain.model.PlaybackStatus
import com.melvodor.yttracker.domain.model.TimeRangeFilter
import com.melvodor.yttracker.domain.repository.SettingsRepository
import com.melvodor.yttracker.domain.repository.TrackingRepository
import com.melvodor.yttracker.domain.usecase.ExportDataUseCase
import com.melvodor.yttracker.sampledata.SampleDataProvider
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class ReportsViewModel @Inject constructor(
    private val trackingRepository: TrackingRepository,
    private val settingsRepository: SettingsRepository,
    private val exportDataUseCase: ExportDataUseCase,
    private val aggregator: TimeBucketAggregator
) : ViewModel() {

    /**
     * Single source of the active range; a write through setFilter is what makes uiState
     * recompute.
     */
    private val _selectedFilter = MutableStateFlow(TimeRangeFilter.LAST_7_DAYS)
    private val _exportContent = MutableStateFlow<String?>(null)
    private val _exportMimeType = MutableStateFlow("text/plain")

    /**
     * flatMapLatest cancels the combine for the previous filter, so results from an old range
     * cannot overwrite a newer one; sharing stops 5 s after the last collector leaves.
     */
    val uiState: StateFlow<ReportsUiState> = _selectedFilter.flatMapLatest { filter ->
        combine(
            trackingRepository.observeSessions(filter),
            settingsRepository.observeSettings()
        ) { sessionList, settings ->

            // Use sample sessions instead of recorded ones when sample data mode is enabled
            val sessions = if (settings.sampleDataEnabled) {
                SampleDataProvider.getSampleSessions()
            } else {
                sessionList
            }

            val totalForeground = sessions.sumOf { it.foregroundDurationMs }
            // A stored verified duration wins; without one, a PLAYING_VERIFIED session counts its
            // whole foreground time (null with 60000 ms foreground adds 60000), and any other
            // status adds 0.
            val verifiedPlayback = sessions.sumOf {
                it.verifiedPlaybackDurationMs ?: if (it.playbackStatus == PlaybackStatus.PLAYING_VERIFIED) {
                    it.foregroundDurationMs
                } else {
                    0L
                }
            }
            val attributed = sessions.filter { it.channelId != null || (it.channelTitle != null && it.channelTitle != "Unidentified Content") || !it.videoTitle.isNullOrBlank() }.sumOf { it.foregroundDurationMs }
            // This predicate is the exact negation of the one above, so attributed plus
            // unattributed always equals totalForeground.
            val unattributed = sessions.filter { it.channelId == null && (it.channelTitle == null || it.channelTitle == "Unidentified Content") && it.videoTitle.isNullOrBlank() }.sumOf { it.foregroundDurationMs }

            // Trend window length in days passed to the aggregator; CUSTOM uses a fixed 14.
            val days = when (filter) {
                TimeRangeFilter.TODAY -> 1
                TimeRangeFilter.YESTERDAY -> 2
                TimeRangeFilter.LAST_7_DAYS -> 7
                TimeRangeFilter.LAST_30_DAYS -> 30
                TimeRangeFilter.CUSTOM -> 14
            }
            val trend = aggregator.computeDailyTrend(sessions, days = days)

            ReportsUiState(
                selectedFilter = filter,
                totalForegroundMs = totalForeground,
                verifiedPlaybackMs = verifiedPlayback,
                attributedMs = attributed,
                unattributedMs = unattributed,
                sessionCount = sessions.size,
                dailyTrend = trend,
                exportContent = _exportContent.value,
                exportMimeType = _exportMimeType.value
            )
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), ReportsUiState())

    fun setFilter(filter: TimeRangeFilter) {
        _selectedFilter.value = filter
    }

    fun exportReport(format: String, onExportReady: (String, String) -> Unit) {
        viewModelScope.launch {
            // Reads the filter at launch, so the export covers the range selected when the call
            // was made.
            val content = exportDataUseCase(format, _selectedFilter.value)
            // Only a case-insensitive JSON format gets application/json; every other string,
            // unknown ones included, is labelled text/csv.
            val mime = if (format.equals("JSON", ignoreCase = true)) "application/json" else "text/csv"
            onExportReady(content, mime)
        }
    }
}
