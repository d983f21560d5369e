/*
 * Builds PlaylistViewModel objects for Dagger from a provider of the playlist analytics use case.
 * create() and the constructor only store that provider, and each get() call asks it for a use
 * case and passes it to newInstance, which calls the view model constructor.
 */
package com.melvodor.yttracker.ui.playlists;

import com.melvodor.yttracker.domain.usecase.GetPlaylistAnalyticsUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlaylistViewModel_Factory implements Factory<PlaylistViewModel> {
  private final Provider<GetPlaylistAnalyticsUseCase> getPlaylistAnalyticsUseCaseProvider;

  public PlaylistViewModel_Factory(
      Provider<GetPlaylistAnalyticsUseCase> getPlaylistAnalyticsUseCaseProvider) {
    this.getPlaylistAnalyticsUseCaseProvider = getPlaylistAnalyticsUseCaseProvider;
  }

  @Override
  public PlaylistViewModel get() {
    // The provider is queried on every call, so whether two view models share one use case depends
    // on how that provider is scoped.
    return newInstance(getPlaylistAnalyticsUseCaseProvider.get());
  }

  public static PlaylistViewModel_Factory create(
      Provider<GetPlaylistAnalyticsUseCase> getPlaylistAnalyticsUseCaseProvider) {
    return new PlaylistViewModel_Factory(getPlaylistAnalyticsUseCaseProvider);
  }

  public static PlaylistViewModel newInstance(
      GetPlaylistAnalyticsUseCase getPlaylistAnalyticsUseCase) {
    return new PlaylistViewModel(getPlaylistAnalyticsUseCase);
  }
}
