package com.melvodor.yttracker.domain.usecase

import com.melvodor.yttracker.domain.model.TimeRangeFilter
import com.melvodor.yttracker.domain.model.UsageSession
import com.melvodor.yttracker.domain.repository.SettingsRepository
import com.melvodor.yttracker.domain.repository.TrackingRepository
import com.melvodor.yttracker.sampledata.SampleDataProvider
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class GetWatchHistoryUseCase @Inject constructor(
    private val trackingRepository: TrackingRepository,
    private val settingsRepository: SettingsRepository
) {
    /**
     * Sessions of the range, newest first. A non-blank query keeps the sessions whose channel,
     * video or playlist title contains it, ignoring case.
     */
    operator fun invoke(
        filter: TimeRangeFilter = TimeRangeFilter.TODAY,
        searchQuery: String = ""
    ): Flow<List<UsageSession>> {
        return combine(
            trackingRepository.observeSessions(filter),
            settingsRepository.observeSettings()
        ) { sessions, settings ->
            val source = if (settings.sampleDataEnabled) SampleDataProvider.getSampleSessions() else sessions
            if (searchQuery.isBlank()) source
            else source.filter { session ->
                listOfNotNull(session.channelTitle, session.videoTitle, session.playlistTitle)
                    .any { it.contains(searchQuery, ignoreCase = true) }
            }
        }
    }
}
