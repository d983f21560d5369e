/*
 * Streams per-channel summaries. combine reruns the block whenever the filtered sessions, the
 * settings or the channel logos change, then aggregates sessions, attaches logos and optionally
 * filters by title. It emits nothing until all three flows have produced a value.
 */
package com.melvodor.yttracker.domain.usecase

import com.melvodor.yttracker.analytics.TimeBucketAggregator
import com.melvodor.yttracker.data.repository.ChannelLogoRepository
import com.melvodor.yttracker.domain.model.ChannelSummary
import com.melvodor.yttracker.domain.model.TimeRangeFilter
import com.melvodor.yttracker.domain.repository.SettingsRepository
import com.melvodor.yttracker.domain.repository.TrackingRepository
import com.melvodor.yttracker.sampledata.SampleDataProvider
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class GetChannelAnalyticsUseCase @Inject constructor(
    private val trackingRepository: TrackingRepository,
    private val settingsRepository: SettingsRepository,
    private val aggregator: TimeBucketAggregator,
    private val channelLogoRepository: ChannelLogoRepository
) {
    operator fun invoke(
        filter: TimeRangeFilter = TimeRangeFilter.TODAY,
        searchQuery: String = ""
    ): Flow<List<ChannelSummary>> {
        return combine(
            trackingRepository.observeSessions(filter),
            settingsRepository.observeSettings(),
            channelLogoRepository.observeLogos()
        ) { sessions, settings, logos ->
            val source = if (settings.sampleDataEnabled) SampleDataProvider.getSampleSessions() else sessions
            // With sample data on, the filtered sessions are still collected but ignored, so the
            // time range has no effect.
            val channels = aggregator.computeChannelSummaries(source).withLogos(logos)
            // A blank query, such as only spaces, keeps every channel. Otherwise a title matches
            // on a case-insensitive substring, so "tech" matches "TechTalks".
            if (searchQuery.isBlank()) channels
            else channels.filter { it.channelTitle.contains(searchQuery, ignoreCase = true) }
        }
    }
}
