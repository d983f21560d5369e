/*
 * Declares storage for usage sessions and their content observations: Flow-based session queries,
 * suspending inserts, updates and deletes, range replacement of auto sessions, and purging.
 */
package com.melvodor.yttracker.domain.repository

import com.melvodor.yttracker.domain.model.ContentObservation
import com.melvodor.yttracker.domain.model.TimeRangeFilter
import com.melvodor.yttracker.domain.model.UsageSession
import java.time.Instant
import kotlinx.coroutines.flow.Flow

interface TrackingRepository {
    /**
     * Uses TimeRangeFilter.TODAY when no filter is passed.
     */
    fun observeSessions(filter: TimeRangeFilter = TimeRangeFilter.TODAY): Flow<List<UsageSession>>
    fun observeSessionsInRange(startTime: Instant, endTime: Instant): Flow<List<UsageSession>>
    fun observeSessionById(id: Long): Flow<UsageSession?>
    suspend fun insertSession(session: UsageSession): Long
    suspend fun updateSession(session: UsageSession)
    suspend fun deleteSession(sessionId: Long)
    /**
     * May return null, so callers must handle the case where there is no active session.
     */
    suspend fun getActiveSession(): UsageSession?
    suspend fun insertObservation(observation: ContentObservation): Long
    suspend fun closeStaleInProgressSessions(before: Instant)
    /**
     * Returns plain lists from suspending calls, not Flows, unlike the session queries above.
     */
    suspend fun getObservationsForSession(sessionId: Long): List<ContentObservation>
    suspend fun getObservationsBetween(startTime: Instant, endTime: Instant): List<ContentObservation>
    /**
     * Takes a span and the sessions meant to stand in for the auto sessions inside it.
     */
    suspend fun replaceAutoSessionsInRange(start: Instant, end: Instant, sessions: List<UsageSession>)
    suspend fun purgeDataOlderThan(cutoff: Instant): Int
    suspend fun purgeAllData()
    /**
     * A null title clears that field.
     */
    suspend fun manualCorrectAttribution(
        sessionId: Long,
        channelTitle: String?,
        playlistTitle: String?,
        videoTitle: String?,
    )
}
