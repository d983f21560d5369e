/*
 * Builds MetadataRepositoryImpl objects for Dagger from six providers: the YouTube API service,
 * the quota manager, settings, and the video, channel and playlist DAOs. Storing providers in the
 * constructor defers resolving them until get is called. Each get reads every provider once and
 * hands the results to newInstance, so a second get builds a second repository, and any sharing of
 * dependencies comes only from what the providers themselves return.
 */
package com.melvodor.yttracker.data.repository;

import com.melvodor.yttracker.data.local.dao.ChannelRecordDao;
import com.melvodor.yttracker.data.local.dao.PlaylistRecordDao;
import com.melvodor.yttracker.data.local.dao.VideoRecordDao;
import com.melvodor.yttracker.data.remote.QuotaManager;
import com.melvodor.yttracker.data.remote.YouTubeDataApiService;
import com.melvodor.yttracker.domain.repository.SettingsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MetadataRepositoryImpl_Factory implements Factory<MetadataRepositoryImpl> {
  // Kept as providers so no dependency is created when the factory is, only when a repository is
  // requested.
  private final Provider<YouTubeDataApiService> apiServiceProvider;

  private final Provider<QuotaManager> quotaManagerProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<VideoRecordDao> videoDaoProvider;

  private final Provider<ChannelRecordDao> channelDaoProvider;

  private final Provider<PlaylistRecordDao> playlistDaoProvider;

  public MetadataRepositoryImpl_Factory(Provider<YouTubeDataApiService> apiServiceProvider,
      Provider<QuotaManager> quotaManagerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<VideoRecordDao> videoDaoProvider, Provider<ChannelRecordDao> channelDaoProvider,
      Provider<PlaylistRecordDao> playlistDaoProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.quotaManagerProvider = quotaManagerProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.videoDaoProvider = videoDaoProvider;
    this.channelDaoProvider = channelDaoProvider;
    this.playlistDaoProvider = playlistDaoProvider;
  }

  @Override
  public MetadataRepositoryImpl get() {
    // Each call reads all six providers and constructs a fresh repository; argument order must
    // match newInstance, where the three DAOs follow settings.
    return newInstance(apiServiceProvider.get(), quotaManagerProvider.get(), settingsRepositoryProvider.get(), videoDaoProvider.get(), channelDaoProvider.get(), playlistDaoProvider.get());
  }

  // Returns a new factory on every call, each bound to the providers passed in.
  public static MetadataRepositoryImpl_Factory create(
      Provider<YouTubeDataApiService> apiServiceProvider,
      Provider<QuotaManager> quotaManagerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<VideoRecordDao> videoDaoProvider, Provider<ChannelRecordDao> channelDaoProvider,
      Provider<PlaylistRecordDao> playlistDaoProvider) {
    return new MetadataRepositoryImpl_Factory(apiServiceProvider, quotaManagerProvider, settingsRepositoryProvider, videoDaoProvider, channelDaoProvider, playlistDaoProvider);
  }

  // Direct construction path for callers that already hold resolved dependencies, bypassing the
  // providers.
  public static MetadataRepositoryImpl newInstance(YouTubeDataApiService apiService,
      QuotaManager quotaManager, SettingsRepository settingsRepository, VideoRecordDao videoDao,
      ChannelRecordDao channelDao, PlaylistRecordDao playlistDao) {
    return new MetadataRepositoryImpl(apiService, quotaManager, settingsRepository, videoDao, channelDao, playlistDao);
  }
}
