package com.melvodor.yttracker

import android.content.Context
import com.melvodor.yttracker.analytics.TimeBucketAggregator
import com.melvodor.yttracker.data.local.AppDatabase
import com.melvodor.yttracker.data.local.dao.ChannelRecordDao
import com.melvodor.yttracker.data.local.dao.ContentObservationDao
import com.melvodor.yttracker.data.local.dao.PlaylistRecordDao
import com.melvodor.yttracker.data.local.dao.TrackingSettingsDao
import com.melvodor.yttracker.data.local.dao.UsageSessionDao
import com.melvodor.yttracker.data.local.dao.VideoRecordDao
import com.melvodor.yttracker.data.remote.YouTubeDataApiService
import com.melvodor.yttracker.data.repository.MetadataRepositoryImpl
import com.melvodor.yttracker.data.repository.SettingsRepositoryImpl
import com.melvodor.yttracker.data.repository.TrackingRepositoryImpl
import com.melvodor.yttracker.domain.engine.SessionAttributionEngine
import com.melvodor.yttracker.domain.repository.MetadataRepository
import com.melvodor.yttracker.domain.repository.PlaybackEvidenceDetector
import com.melvodor.yttracker.domain.repository.SettingsRepository
import com.melvodor.yttracker.domain.repository.TrackingRepository
import com.melvodor.yttracker.tracking.EventStreamClassifier
import com.melvodor.yttracker.tracking.PlaybackEvidenceDetectorImpl
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase = AppDatabase.buildDatabase(context)

    @Provides
    fun provideUsageSessionDao(db: AppDatabase): UsageSessionDao = db.usageSessionDao()

    @Provides
    fun provideVideoRecordDao(db: AppDatabase): VideoRecordDao = db.videoRecordDao()

    @Provides
    fun provideChannelRecordDao(db: AppDatabase): ChannelRecordDao = db.channelRecordDao()

    @Provides
    fun providePlaylistRecordDao(db: AppDatabase): PlaylistRecordDao = db.playlistRecordDao()

    @Provides
    fun provideContentObservationDao(db: AppDatabase): ContentObservationDao = db.contentObservationDao()

    @Provides
    fun provideTrackingSettingsDao(db: AppDatabase): TrackingSettingsDao = db.trackingSettingsDao()

    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient = OkHttpClient()

    @Provides
    @Singleton
    fun provideYouTubeDataApiService(client: OkHttpClient): YouTubeDataApiService = Retrofit.Builder()
        .baseUrl(BuildConfig.YOUTUBE_API_BASE_URL)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(YouTubeDataApiService::class.java)

    @Provides
    @Singleton
    fun provideSessionAttributionEngine(): SessionAttributionEngine = SessionAttributionEngine()

    @Provides
    @Singleton
    fun provideTimeBucketAggregator(engine: SessionAttributionEngine): TimeBucketAggregator = TimeBucketAggregator(engine)

    @Provides
    @Singleton
    fun provideEventStreamClassifier(): EventStreamClassifier = EventStreamClassifier()
}

@Module
@InstallIn(SingletonComponent::class)
interface RepositoryBindings {
    @Binds
    fun bindTrackingRepository(impl: TrackingRepositoryImpl): TrackingRepository

    @Binds
    fun bindSettingsRepository(impl: SettingsRepositoryImpl): SettingsRepository

    @Binds
    fun bindMetadataRepository(impl: MetadataRepositoryImpl): MetadataRepository

    @Binds
    fun bindPlaybackEvidenceDetector(impl: PlaybackEvidenceDetectorImpl): PlaybackEvidenceDetector
}
