/*
 * Streams per-playlist summaries for a time range and recomputes them whenever the filtered
 * sessions or the settings change. It adds no logos and has no search.
 */
package com.melvodor.yttracker.domain.usecase

import com.melvodor.yttracker.analytics.TimeBucketAggregator
import com.melvodor.yttracker.domain.model.PlaylistSummary
import com.melvodor.yttracker.domain.model.TimeRangeFilter
import com.melvodor.yttracker.domain.repository.SettingsRepository
import com.melvodor.yttracker.domain.repository.TrackingRepository
import com.melvodor.yttracker.sampledata.SampleDataProvider
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class GetPlaylistAnalyticsUseCase @Inject constructor(
    private val trackingRepository: TrackingRepository,
    private val settingsRepository: SettingsRepository,
    private val aggregator: TimeBucketAggregator
) {
    operator fun invoke(filter: TimeRangeFilter = TimeRangeFilter.TODAY): Flow<List<PlaylistSummary>> {
        return combine(
            trackingRepository.observeSessions(filter),
            settingsRepository.observeSettings()
        ) { sessions, settings ->
            val source = if (settings.sampleDataEnabled) SampleDataProvider.getSampleSessions() else sessions
            // With sample data on, the sample sessions replace the filtered ones, so the chosen
            // range does not affect the result.
            aggregator.computePlaylistSummaries(source)
        }
    }
}
