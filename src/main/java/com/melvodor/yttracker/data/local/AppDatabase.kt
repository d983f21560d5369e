/*
 * Declares the app's Room database over six entity tables and exposes one DAO accessor per table,
 * whose implementations Room generates. Callers get an instance through buildDatabase, which binds
 * it to the application context and a fixed file name. From then on, each table is reached only
 * through those DAO methods.
 */
package com.melvodor.yttracker.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.melvodor.yttracker.data.local.dao.ChannelRecordDao
import com.melvodor.yttracker.data.local.dao.ContentObservationDao
import com.melvodor.yttracker.data.local.dao.PlaylistRecordDao
import com.melvodor.yttracker.data.local.dao.TrackingSettingsDao
import com.melvodor.yttracker.data.local.dao.UsageSessionDao
import com.melvodor.yttracker.data.local.dao.VideoRecordDao
import com.melvodor.yttracker.data.local.entity.ChannelRecordEntity
import com.melvodor.yttracker.data.local.entity.ContentObservationEntity
import com.melvodor.yttracker.data.local.entity.PlaylistRecordEntity
import com.melvodor.yttracker.data.local.entity.TrackingSettingsEntity
import com.melvodor.yttracker.data.local.entity.UsageSessionEntity
import com.melvodor.yttracker.data.local.entity.VideoRecordEntity

/**
 * Schema version 1 is paired with the destructive fallback below. Raising the version without
 * adding a migration makes Room drop and recreate every table, losing stored rows. With
 * exportSchema false, no schema file is written for migration checks.
 */
@Database(
    entities = [
        UsageSessionEntity::class,
        VideoRecordEntity::class,
        ChannelRecordEntity::class,
        PlaylistRecordEntity::class,
        ContentObservationEntity::class,
        TrackingSettingsEntity::class
    ],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun usageSessionDao(): UsageSessionDao
    abstract fun videoRecordDao(): VideoRecordDao
    abstract fun channelRecordDao(): ChannelRecordDao
    abstract fun playlistRecordDao(): PlaylistRecordDao
    abstract fun contentObservationDao(): ContentObservationDao
    abstract fun trackingSettingsDao(): TrackingSettingsDao

    companion object {
        const val DATABASE_NAME = "yt_tracker.db"

        /**
         * Passes the application context, so the database does not keep a shorter-lived context
         * alive. Each call builds a new instance over the same file.
         */
        fun buildDatabase(context: Context): AppDatabase =
            Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .build()
    }
}
