package com.melvodor.yttracker.analytics

import com.melvodor.yttracker.domain.model.UsageSession

/** CSV twin of [JsonReportExporter]: a header row, then one row a session with the same fields. */
object CsvReportExporter {

    private val header = listOf(
        "id", "startTime", "endTime", "foregroundDurationMs", "playbackStatus", "channelTitle",
        "playlistTitle", "videoTitle", "confidence", "detectionSource", "isManuallyEdited"
    )

    fun export(sessions: List<UsageSession>): String = buildString {
        appendLine(header.joinToString(","))
        sessions.forEach { s ->
            appendLine(
                listOf(
                    s.id.toString(),
                    s.startTime.toString(),
                    s.endTime?.toString(),
                    s.foregroundDurationMs.toString(),
                    s.playbackStatus.name,
                    s.channelTitle,
                    s.playlistTitle,
                    s.videoTitle,
                    s.attributionConfidence.name,
                    s.detectionSource.name,
                    s.isManuallyEdited.toString()
                ).joinToString(",") { escape(it.orEmpty()) }
            )
        }
    }

    /** A field holding a comma, quote or line break is quoted, with its quotes doubled. */
    private fun escape(field: String): String =
        if (field.any { it == ',' || it == '"' || it == '\n' || it == '\r' }) {
            "\"" + field.replace("\"", "\"\"") + "\""
        } else {
            field
        }
}
