/*
 * Builds a pretty-printed JSON report from a list of usage sessions. export flattens each session
 * into a DTO of strings and primitives, adds a count and a total duration, wraps them in a payload
 * and serializes it with one shared Gson instance.
 */
package com.melvodor.yttracker.analytics

import com.google.gson.GsonBuilder
import com.melvodor.yttracker.domain.model.UsageSession
import java.time.Instant

object JsonReportExporter {

    private val gson = GsonBuilder()
        .setPrettyPrinting()
        .create()

    /**
     * exportedAt defaults to Instant.now() when the payload is built, so each export is stamped
     * with its own ISO-8601 UTC time.
     */
    data class ExportPayload(
        val appName: String = "YouTube Activity Tracker",
        val exportedAt: String = Instant.now().toString(),
        val sessionCount: Int,
        val totalTrackedDurationMs: Long,
        val sessions: List<SessionExportDto>
    )

    /**
     * Enums are written by name, and times as Instant-style text. Null titles or endTime are left
     * out of the JSON, because Gson skips null fields unless serializeNulls is set.
     */
    data class SessionExportDto(
        val id: Long,
        val startTime: String,
        val endTime: String?,
        val foregroundDurationMs: Long,
        val playbackStatus: String,
        val channelTitle: String?,
        val playlistTitle: String?,
        val videoTitle: String?,
        val confidence: String,
        val detectionSource: String,
        val isManuallyEdited: Boolean
    )

    fun export(sessions: List<UsageSession>): String {
        // The total is the sum of the sessions' foreground durations, so sessions of 1000 and 2500
        // ms give 3500. An empty list gives a count of 0, a total of 0 and an empty sessions
        // array.
        val payload = ExportPayload(
            sessionCount = sessions.size,
            totalTrackedDurationMs = sessions.sumOf { it.foregroundDurationMs },
            sessions = sessions.map { s ->
                SessionExportDto(
                    id = s.id,
                    startTime = s.startTime.toString(),
                    endTime = s.endTime?.toString(),
                    foregroundDurationMs = s.foregroundDurationMs,
                    playbackStatus = s.playbackStatus.name,
                    channelTitle = s.channelTitle,
                    playlistTitle = s.playlistTitle,
                    videoTitle = s.videoTitle,
                    confidence = s.attributionConfidence.name,
                    detectionSource = s.detectionSource.name,
                    isManuallyEdited = s.isManuallyEdited
                )
            }
        )
        return gson.toJson(payload)
    }
}
