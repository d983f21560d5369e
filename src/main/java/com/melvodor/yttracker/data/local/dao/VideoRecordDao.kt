package com.melvodor.yttracker.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.melvodor.yttracker.data.local.entity.VideoRecordEntity

/** Implemented by the checked-in VideoRecordDao_Impl. */
@Dao
interface VideoRecordDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertVideo(video: VideoRecordEntity)

    @Query("SELECT * FROM video_records WHERE videoId = :videoId")
    suspend fun getVideo(videoId: String): VideoRecordEntity?
}
