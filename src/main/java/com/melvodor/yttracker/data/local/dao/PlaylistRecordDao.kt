package com.melvodor.yttracker.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.melvodor.yttracker.data.local.entity.PlaylistRecordEntity

@Dao
interface PlaylistRecordDao {
    @Query("SELECT * FROM playlist_records WHERE playlistId = :playlistId")
    suspend fun getPlaylist(playlistId: String): PlaylistRecordEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPlaylist(playlist: PlaylistRecordEntity)
}
