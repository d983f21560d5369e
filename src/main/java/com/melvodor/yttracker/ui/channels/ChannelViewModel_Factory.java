/*
 * Builds ChannelViewModel objects for Dagger. The factory keeps one Provider for each of the three
 * dependencies. Each get() asks every provider for a value and hands the values to newInstance in
 * a fixed order, and newInstance calls the constructor. create only wraps the providers, so
 * nothing is resolved until get() runs.
 */
package com.melvodor.yttracker.ui.channels;

import com.melvodor.yttracker.data.repository.ChannelLogoRepository;
import com.melvodor.yttracker.domain.usecase.GetChannelAnalyticsUseCase;
import com.melvodor.yttracker.domain.usecase.GetWatchHistoryUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ChannelViewModel_Factory implements Factory<ChannelViewModel> {
  private final Provider<GetChannelAnalyticsUseCase> getChannelAnalyticsUseCaseProvider;

  private final Provider<GetWatchHistoryUseCase> getWatchHistoryUseCaseProvider;

  private final Provider<ChannelLogoRepository> channelLogoRepositoryProvider;

  public ChannelViewModel_Factory(
      Provider<GetChannelAnalyticsUseCase> getChannelAnalyticsUseCaseProvider,
      Provider<GetWatchHistoryUseCase> getWatchHistoryUseCaseProvider,
      Provider<ChannelLogoRepository> channelLogoRepositoryProvider) {
    this.getChannelAnalyticsUseCaseProvider = getChannelAnalyticsUseCaseProvider;
    this.getWatchHistoryUseCaseProvider = getWatchHistoryUseCaseProvider;
    this.channelLogoRepositoryProvider = channelLogoRepositoryProvider;
  }

  @Override
  public ChannelViewModel get() {
    // The providers are asked again on every call, and every call returns a new view model.
    // Whether the dependencies are shared between view models depends on how each provider is
    // scoped. The argument order must match the ChannelViewModel constructor.
    return newInstance(getChannelAnalyticsUseCaseProvider.get(), getWatchHistoryUseCaseProvider.get(), channelLogoRepositoryProvider.get());
  }

  public static ChannelViewModel_Factory create(
      Provider<GetChannelAnalyticsUseCase> getChannelAnalyticsUseCaseProvider,
      Provider<GetWatchHistoryUseCase> getWatchHistoryUseCaseProvider,
      Provider<ChannelLogoRepository> channelLogoRepositoryProvider) {
    return new ChannelViewModel_Factory(getChannelAnalyticsUseCaseProvider, getWatchHistoryUseCaseProvider, channelLogoRepositoryProvider);
  }

  // This is static so a caller that already holds resolved dependencies can build the view model
  // without a factory or providers.
  public static ChannelViewModel newInstance(
      GetChannelAnalyticsUseCase getChannelAnalyticsUseCase,
      GetWatchHistoryUseCase getWatchHistoryUseCase, ChannelLogoRepository channelLogoRepository) {
    return new ChannelViewModel(getChannelAnalyticsUseCase, getWatchHistoryUseCase, channelLogoRepository);
  }
}
