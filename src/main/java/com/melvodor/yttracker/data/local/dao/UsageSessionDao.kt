package com.melvodor.yttracker.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.melvodor.yttracker.data.local.entity.UsageSessionEntity
import com.melvodor.yttracker.domain.model.SessionStatus
import kotlinx.coroutines.flow.Flow

@Dao
interface UsageSessionDao {
    /** Newest first; DISCARDED rows are left out, and so are rows without foreground time unless asked for. */
    @Query(
        "SELECT * FROM usage_sessions WHERE startTime >= :start AND startTime <= :end " +
            "AND sessionStatus != :discarded AND (:includeZeroDuration OR foregroundDurationMs > 0) " +
            "ORDER BY startTime DESC"
    )
    fun observeSessionsInRange(
        start: Long,
        end: Long,
        includeZeroDuration: Boolean,
        discarded: String = SessionStatus.DISCARDED.name,
    ): Flow<List<UsageSessionEntity>>

    @Query("SELECT * FROM usage_sessions WHERE id = :id")
    fun observeSessionById(id: Long): Flow<UsageSessionEntity?>

    @Query("SELECT * FROM usage_sessions WHERE sessionStatus = :inProgress ORDER BY startTime DESC LIMIT 1")
    suspend fun getActiveSession(inProgress: String = SessionStatus.IN_PROGRESS.name): UsageSessionEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSession(session: UsageSessionEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSessions(sessions: List<UsageSessionEntity>)

    @Update
    suspend fun updateSession(session: UsageSessionEntity)

    /**
     * Soft delete. The row also counts as manually edited, so a later reconcile keeps it and does
     * not bring the session back.
     */
    @Query(
        "UPDATE usage_sessions SET sessionStatus = :discarded, isManuallyEdited = :edited, " +
            "updatedAt = :updatedAtMillis WHERE id = :id"
    )
    suspend fun discardSession(
        id: Long,
        updatedAtMillis: Long,
        discarded: String = SessionStatus.DISCARDED.name,
        edited: Boolean = true,
    )

    @Query("SELECT startTime FROM usage_sessions WHERE isManuallyEdited AND startTime >= :rangeStart AND startTime <= :rangeEnd")
    suspend fun getManuallyEditedStartTimes(rangeStart: Long, rangeEnd: Long): List<Long>

    @Query("DELETE FROM usage_sessions WHERE NOT isManuallyEdited AND startTime >= :start AND startTime <= :end")
    suspend fun deleteAutoSessionsInRange(start: Long, end: Long)

    /** Closes IN_PROGRESS rows started before the cutoff, ending them after their foreground time. */
    @Query(
        "UPDATE usage_sessions SET sessionStatus = :completed, " +
            "endTime = COALESCE(endTime, startTime + foregroundDurationMs), updatedAt = :updatedAtMillis " +
            "WHERE sessionStatus = :inProgress AND startTime < :beforeMillis"
    )
    suspend fun closeStaleInProgress(
        beforeMillis: Long,
        updatedAtMillis: Long,
        inProgress: String = SessionStatus.IN_PROGRESS.name,
        completed: String = SessionStatus.COMPLETED.name,
    )

    @Query(
        "UPDATE usage_sessions SET channelTitle = :channelTitle, playlistTitle = :playlistTitle, " +
            "videoTitle = :videoTitle, isManuallyEdited = :edited, updatedAt = :updatedAtMillis WHERE id = :id"
    )
    suspend fun manualCorrectAttribution(
        id: Long,
        channelTitle: String?,
        playlistTitle: String?,
        videoTitle: String?,
        updatedAtMillis: Long,
        edited: Boolean = true,
    )

    @Query("DELETE FROM usage_sessions WHERE startTime < :before")
    suspend fun purgeOlderThan(before: Long): Int

    @Query("DELETE FROM usage_sessions")
    suspend fun purgeAll()

    @Query("SELECT DISTINCT channelTitle FROM usage_sessions WHERE channelTitle IS NOT NULL")
    suspend fun getDistinctChannelTitles(): List<String>
}
