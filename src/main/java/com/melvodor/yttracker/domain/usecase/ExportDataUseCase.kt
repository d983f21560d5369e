/*
 * Builds a one-time text export of sessions. It reads the settings once, uses sample sessions or
 * the repository's sessions for the filter, and renders them as JSON or CSV.
 */
package com.melvodor.yttracker.domain.usecase

import com.melvodor.yttracker.analytics.CsvReportExporter
import com.melvodor.yttracker.analytics.JsonReportExporter
import com.melvodor.yttracker.domain.model.TimeRangeFilter
import com.melvodor.yttracker.domain.repository.SettingsRepository
import com.melvodor.yttracker.domain.repository.TrackingRepository
import com.melvodor.yttracker.sampledata.SampleDataProvider
import javax.inject.Inject
import kotlinx.coroutines.flow.first

class ExportDataUseCase @Inject constructor(
    private val trackingRepository: TrackingRepository,
    private val settingsRepository: SettingsRepository
) {
    suspend operator fun invoke(format: String, filter: TimeRangeFilter = TimeRangeFilter.TODAY): String {
        val settings = settingsRepository.getSettings()
        val sessions = if (settings.sampleDataEnabled) {
            SampleDataProvider.getSampleSessions()
        } else {
            // first() takes one snapshot of the observed flow, so the export holds the sessions
            // stored at call time and stops collecting.
            trackingRepository.observeSessions(filter).first()
        }
        // The check ignores case, so "json" also gives JSON, and any other format gives CSV.
        return if (format.uppercase() == "JSON") {
            JsonReportExporter.export(sessions)
        } else {
            CsvReportExporter.export(sessions)
        }
    }
}
