/*
 * Serves usage sessions and content observations from the Room database, converting domain models
 * to and from entities and Instants to epoch milliseconds before calling the two DAOs. Reads are
 * exposed as Flows whose lists are mapped to domain objects, and writes are suspend functions that
 * delegate to a DAO. Named time filters are resolved against the device's default zone and today's
 * local date. Replacing automatic sessions runs inside one database transaction, so reading the
 * manual edits, deleting and inserting happen together.
 */
package com.melvodor.yttracker.data.repository

import androidx.room.withTransaction
import com.melvodor.yttracker.data.local.AppDatabase
import com.melvodor.yttracker.data.local.toDomain
import com.melvodor.yttracker.data.local.toEntity
import com.melvodor.yttracker.data.local.dao.ContentObservationDao
import com.melvodor.yttracker.data.local.dao.UsageSessionDao
import com.melvodor.yttracker.domain.model.ContentObservation
import com.melvodor.yttracker.domain.model.TimeRangeFilter
import com.melvodor.yttracker.domain.model.UsageSession
import com.melvodor.yttracker.domain.repository.TrackingRepository
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class TrackingRepositoryImpl @Inject constructor(
    private val database: AppDatabase,
    private val sessionDao: UsageSessionDao,
    private val observationDao: ContentObservationDao
) : TrackingRepository {

    /**
     * Converts a named filter into a start and end instant, then asks the DAO for sessions in that
     * range, leaving out zero-duration ones.
     */
    override fun observeSessions(filter: TimeRangeFilter): Flow<List<UsageSession>> {
        val zoneId = ZoneId.systemDefault()
        // Long.MAX_VALUE milliseconds serves as an open upper bound, and toEpochMilli gives back
        // exactly Long.MAX_VALUE, so it does not overflow.
        val now = Instant.ofEpochMilli(Long.MAX_VALUE)
        val today = LocalDate.now(zoneId)
        // Starts are local midnights, so LAST_7_DAYS on the 10th starts at midnight on the 3rd and
        // covers eight calendar dates including today.
        val (start, end) = when (filter) {
            TimeRangeFilter.TODAY -> today.atStartOfDay(zoneId).toInstant() to now
            TimeRangeFilter.YESTERDAY -> {
                val yesterday = today.minusDays(1)
                // Yesterday ends one millisecond before today's local midnight, so a session
                // starting exactly at midnight falls under TODAY instead.
                yesterday.atStartOfDay(zoneId).toInstant() to
                    today.atStartOfDay(zoneId).toInstant().minusMillis(1)
            }
            TimeRangeFilter.LAST_7_DAYS ->
                today.minusDays(7).atStartOfDay(zoneId).toInstant() to now
            TimeRangeFilter.LAST_30_DAYS ->
                today.minusDays(30).atStartOfDay(zoneId).toInstant() to now
            // CUSTOM falls back to an open-ended range.
            TimeRangeFilter.CUSTOM -> Instant.EPOCH to now
        }
        return sessionDao.observeSessionsInRange(
            start = start.toEpochMilli(),
            end = end.toEpochMilli(),
            includeZeroDuration = false
        ).map { list -> list.map { it.toDomain() } }
    }

    /**
     * Uses the caller's instants directly with no zone handling, and also leaves out zero-duration
     * sessions.
     */
    override fun observeSessionsInRange(startTime: Instant, endTime: Instant): Flow<List<UsageSession>> {
        return sessionDao.observeSessionsInRange(
            start = startTime.toEpochMilli(),
            end = endTime.toEpochMilli(),
            includeZeroDuration = false
        ).map { list -> list.map { it.toDomain() } }
    }

    override fun observeSessionById(id: Long): Flow<UsageSession?> {
        return sessionDao.observeSessionById(id).map { it?.toDomain() }
    }

    override suspend fun getActiveSession(): UsageSession? = sessionDao.getActiveSession()?.toDomain()

    override suspend fun insertSession(session: UsageSession): Long = sessionDao.insertSession(session.toEntity())

    override suspend fun updateSession(session: UsageSession) = sessionDao.updateSession(session.toEntity())

    override suspend fun deleteSession(sessionId: Long) {
        // Hands the current wall-clock time to the DAO along with the id instead of deleting the
        // row here.
        sessionDao.discardSession(sessionId, System.currentTimeMillis())
    }

    override suspend fun replaceAutoSessionsInRange(start: Instant, end: Instant, sessions: List<UsageSession>) {
        // Incoming sessions that start at the same moment as a manually edited
        // session are dropped, so the manual edit is kept as it is.
        database.withTransaction {
            // Start times are compared as exact milliseconds, so an incoming session that starts
            // even 1 ms away from a manual edit is still inserted.
            val manualStarts = sessionDao.getManuallyEditedStartTimes(
                rangeStart = start.toEpochMilli(),
                rangeEnd = end.toEpochMilli()
            ).toSet()
            // Automatic rows in the range are removed before the filtered list is inserted, and
            // all of this happens inside the same transaction.
            sessionDao.deleteAutoSessionsInRange(start.toEpochMilli(), end.toEpochMilli())
            sessionDao.insertSessions(
                sessions
                    .filter { it.startTime.toEpochMilli() !in manualStarts }
                    .map { it.copy(id = 0).toEntity() }
            )
        }
    }

    /**
     * The current time is passed as the update timestamp for every row the DAO closes.
     */
    override suspend fun closeStaleInProgressSessions(before: Instant) {
        sessionDao.closeStaleInProgress(
            beforeMillis = before.toEpochMilli(),
            updatedAtMillis = System.currentTimeMillis()
        )
    }

    override suspend fun insertObservation(observation: ContentObservation): Long = observationDao.insertObservation(observation.toEntity())

    override suspend fun getObservationsForSession(sessionId: Long): List<ContentObservation> = observationDao.getObservationsForSession(sessionId).map { it.toDomain() }

    override suspend fun getObservationsBetween(startTime: Instant, endTime: Instant): List<ContentObservation> = observationDao.getObservationsBetween(startTime.toEpochMilli(), endTime.toEpochMilli()).map { it.toDomain() }

    override suspend fun manualCorrectAttribution(
        sessionId: Long,
        channelTitle: String?,
        playlistTitle: String?,
        videoTitle: String?
    ) {
        sessionDao.manualCorrectAttribution(
            id = sessionId,
            channelTitle = channelTitle,
            playlistTitle = playlistTitle,
            videoTitle = videoTitle,
            updatedAtMillis = System.currentTimeMillis()
        )
    }

    /**
     * Both DAOs use the same cutoff, but only the number of deleted sessions is returned. The
     * count of deleted observations is dropped.
     */
    override suspend fun purgeDataOlderThan(cutoff: Instant): Int {
        val before = cutoff.toEpochMilli()
        val sessionsDeleted = sessionDao.purgeOlderThan(before)
        observationDao.purgeOlderThan(before)
        return sessionsDeleted
    }

    /**
     * Observations are purged first, then sessions, in two separate calls.
     */
    override suspend fun purgeAllData() {
        observationDao.purgeAll()
        sessionDao.purgeAll()
    }
}
