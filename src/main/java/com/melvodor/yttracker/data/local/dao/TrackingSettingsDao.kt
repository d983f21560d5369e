package com.melvodor.yttracker.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.melvodor.yttracker.data.local.entity.TrackingSettingsEntity
import kotlinx.coroutines.flow.Flow

/** The settings live in the single row with id 1. */
@Dao
interface TrackingSettingsDao {
    @Query("SELECT * FROM tracking_settings WHERE id = :id")
    fun observeSettings(id: Int = 1): Flow<TrackingSettingsEntity?>

    @Query("SELECT * FROM tracking_settings WHERE id = :id")
    suspend fun getSettings(id: Int = 1): TrackingSettingsEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdate(settings: TrackingSettingsEntity)

    /** Returns the number of rows changed: 0 while no settings row exists. */
    @Query("UPDATE tracking_settings SET lastSuccessfulReconciliation = :millis WHERE id = :id")
    suspend fun updateLastReconciliation(millis: Long, id: Int = 1): Int
}
