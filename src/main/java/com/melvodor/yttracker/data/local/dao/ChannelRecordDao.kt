package com.melvodor.yttracker.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.melvodor.yttracker.data.local.entity.ChannelRecordEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ChannelRecordDao {
    @Query("SELECT * FROM channel_records")
    fun observeAllChannels(): Flow<List<ChannelRecordEntity>>

    @Query("SELECT * FROM channel_records WHERE channelId = :channelId")
    suspend fun getChannel(channelId: String): ChannelRecordEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChannel(channel: ChannelRecordEntity)
}
