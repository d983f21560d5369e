package com.melvodor.yttracker.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.melvodor.yttracker.data.local.entity.ContentObservationEntity

@Dao
interface ContentObservationDao {
    @Insert
    suspend fun insertObservation(observation: ContentObservationEntity): Long

    @Query("SELECT * FROM content_observations WHERE sessionId = :sessionId ORDER BY observedAt")
    suspend fun getObservationsForSession(sessionId: Long): List<ContentObservationEntity>

    @Query("SELECT * FROM content_observations WHERE observedAt >= :start AND observedAt <= :end ORDER BY observedAt")
    suspend fun getObservationsBetween(start: Long, end: Long): List<ContentObservationEntity>

    @Query("DELETE FROM content_observations WHERE observedAt < :before")
    suspend fun purgeOlderThan(before: Long): Int

    @Query("DELETE FROM content_observations")
    suspend fun purgeAll()
}
