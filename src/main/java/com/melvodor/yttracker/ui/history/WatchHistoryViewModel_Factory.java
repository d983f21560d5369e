/*
 * Builds WatchHistoryViewModel objects for Dagger. The factory holds one Provider for each
 * dependency: history lookup, attribution updates and session deletion. Each get() resolves all
 * three and passes them to newInstance, which calls the constructor in that order. create stores
 * the providers without resolving them.
 */
package com.melvodor.yttracker.ui.history;

import com.melvodor.yttracker.domain.usecase.DeleteSessionUseCase;
import com.melvodor.yttracker.domain.usecase.GetWatchHistoryUseCase;
import com.melvodor.yttracker.domain.usecase.UpdateAttributionUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class WatchHistoryViewModel_Factory implements Factory<WatchHistoryViewModel> {
  private final Provider<GetWatchHistoryUseCase> getWatchHistoryUseCaseProvider;

  private final Provider<UpdateAttributionUseCase> updateAttributionUseCaseProvider;

  private final Provider<DeleteSessionUseCase> deleteSessionUseCaseProvider;

  public WatchHistoryViewModel_Factory(
      Provider<GetWatchHistoryUseCase> getWatchHistoryUseCaseProvider,
      Provider<UpdateAttributionUseCase> updateAttributionUseCaseProvider,
      Provider<DeleteSessionUseCase> deleteSessionUseCaseProvider) {
    this.getWatchHistoryUseCaseProvider = getWatchHistoryUseCaseProvider;
    this.updateAttributionUseCaseProvider = updateAttributionUseCaseProvider;
    this.deleteSessionUseCaseProvider = deleteSessionUseCaseProvider;
  }

  @Override
  public WatchHistoryViewModel get() {
    // The providers are queried on each call, and a new view model is returned every time. Whether
    // the use cases are shared instances depends on the providers' scoping. The argument order
    // must match the WatchHistoryViewModel constructor.
    return newInstance(getWatchHistoryUseCaseProvider.get(), updateAttributionUseCaseProvider.get(), deleteSessionUseCaseProvider.get());
  }

  public static WatchHistoryViewModel_Factory create(
      Provider<GetWatchHistoryUseCase> getWatchHistoryUseCaseProvider,
      Provider<UpdateAttributionUseCase> updateAttributionUseCaseProvider,
      Provider<DeleteSessionUseCase> deleteSessionUseCaseProvider) {
    return new WatchHistoryViewModel_Factory(getWatchHistoryUseCaseProvider, updateAttributionUseCaseProvider, deleteSessionUseCaseProvider);
  }

  // This is static so a caller holding already-resolved dependencies can skip the providers
  // entirely.
  public static WatchHistoryViewModel newInstance(
      GetWatchHistoryUseCase getWatchHistoryUseCase, UpdateAttributionUseCase updateAttributionUseCase,
      DeleteSessionUseCase deleteSessionUseCase) {
    return new WatchHistoryViewModel(getWatchHistoryUseCase, updateAttributionUseCase, deleteSessionUseCase);
  }
}
