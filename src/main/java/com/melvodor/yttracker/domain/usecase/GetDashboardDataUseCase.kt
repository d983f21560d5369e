/*
 * Streams the dashboard summary over the last seven days and recomputes it whenever sessions,
 * settings or logos change. With sample data on it emits a prebuilt summary and skips aggregation
 * and logos. Otherwise it aggregates the real sessions together with the last reconciliation time
 * and adds logos to the top channels.
 */
package com.melvodor.yttracker.domain.usecase

import com.melvodor.yttracker.analytics.TimeBucketAggregator
import com.melvodor.yttracker.data.repository.ChannelLogoRepository
import com.melvodor.yttracker.domain.model.DashboardSummary
import com.melvodor.yttracker.domain.model.TimeRangeFilter
import com.melvodor.yttracker.domain.repository.SettingsRepository
import com.melvodor.yttracker.domain.repository.TrackingRepository
import com.melvodor.yttracker.sampledata.SampleDataProvider
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class GetDashboardDataUseCase @Inject constructor(
    private val trackingRepository: TrackingRepository,
    private val settingsRepository: SettingsRepository,
    private val aggregator: TimeBucketAggregator,
    private val channelLogoRepository: ChannelLogoRepository
) {
    operator fun invoke(): Flow<DashboardSummary> {
        // The time range is fixed here rather than given by the caller, and the first value
        // appears only once all three flows have emitted.
        return combine(
            trackingRepository.observeSessions(TimeRangeFilter.LAST_7_DAYS),
            settingsRepository.observeSettings(),
            channelLogoRepository.observeLogos()
        ) { sessions, settings, logos ->
            if (settings.sampleDataEnabled) {
                SampleDataProvider.getSampleDashboardSummary()
            } else {
                val summary = aggregator.computeDashboardSummary(
                    sessions,
                    settings.lastSuccessfulReconciliation,
                    false
                )
                // copy keeps every computed field and replaces only the top channel list with its
                // logo-enriched version.
                summary.copy(
                    topChannels = summary.topChannels.withLogos(logos)
                )
            }
        }
    }
}
