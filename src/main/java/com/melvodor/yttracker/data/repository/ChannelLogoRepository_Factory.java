/*
 * Builds ChannelLogoRepository objects for Dagger from five dependency providers: the YouTube API
 * service, the quota manager, settings, and the channel and session DAOs. The constructor only
 * stores the providers; nothing is resolved until get runs. Each get pulls one value from every
 * provider and passes them to newInstance, so whether dependencies are shared between repositories
 * depends on what each Provider returns.
 */
package com.melvodor.yttracker.data.repository;

import com.melvodor.yttracker.data.local.dao.ChannelRecordDao;
import com.melvodor.yttracker.data.local.dao.UsageSessionDao;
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
public final class ChannelLogoRepository_Factory implements Factory<ChannelLogoRepository> {
  // Providers are held rather than values so each dependency is resolved lazily, at the moment a
  // repository is built.
  private final Provider<YouTubeDataApiService> apiServiceProvider;

  private final Provider<QuotaManager> quotaManagerProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<ChannelRecordDao> channelDaoProvider;

  private final Provider<UsageSessionDao> sessionDaoProvider;

  public ChannelLogoRepository_Factory(Provider<YouTubeDataApiService> apiServiceProvider,
      Provider<QuotaManager> quotaManagerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ChannelRecordDao> channelDaoProvider,
      Provider<UsageSessionDao> sessionDaoProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.quotaManagerProvider = quotaManagerProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.channelDaoProvider = channelDaoProvider;
    this.sessionDaoProvider = sessionDaoProvider;
  }

  @Override
  public ChannelLogoRepository get() {
    // Builds a new repository on every call; the providers are read in the same order as the
    // constructor's parameters.
    return newInstance(apiServiceProvider.get(), quotaManagerProvider.get(), settingsRepositoryProvider.get(), channelDaoProvider.get(), sessionDaoProvider.get());
  }

  // Unlike the QuotaManager factory, this returns a new factory per call because each one holds
  // its own providers.
  public static ChannelLogoRepository_Factory create(
      Provider<YouTubeDataApiService> apiServiceProvider,
      Provider<QuotaManager> quotaManagerProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ChannelRecordDao> channelDaoProvider,
      Provider<UsageSessionDao> sessionDaoProvider) {
    return new ChannelLogoRepository_Factory(apiServiceProvider, quotaManagerProvider, settingsRepositoryProvider, channelDaoProvider, sessionDaoProvider);
  }

  // Constructs the repository directly from ready values, for callers that already hold the
  // dependencies and need no providers.
  public static ChannelLogoRepository newInstance(YouTubeDataApiService apiService,
      QuotaManager quotaManager, SettingsRepository settingsRepository,
      ChannelRecordDao channelDao, UsageSessionDao sessionDao) {
    return new ChannelLogoRepository(apiService, quotaManager, settingsRepository, channelDao, sessionDao);
  }
}
