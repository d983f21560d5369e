/*
 * Supplies NowPlayingTracker instances by taking a tracking repository and a settings repository
 * from their providers and passing them to the constructor. create only stores the providers, and
 * newInstance builds straight from ready values.
 */
package com.melvodor.yttracker.tracking;

import com.melvodor.yttracker.domain.repository.SettingsRepository;
import com.melvodor.yttracker.domain.repository.TrackingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NowPlayingTracker_Factory implements Factory<NowPlayingTracker> {
  private final Provider<TrackingRepository> trackingRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public NowPlayingTracker_Factory(Provider<TrackingRepository> trackingRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.trackingRepositoryProvider = trackingRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public NowPlayingTracker get() {
    // Keeps no instance, so each call builds a new tracker and asks both providers again.
    return newInstance(trackingRepositoryProvider.get(), settingsRepositoryProvider.get());
  }

  public static NowPlayingTracker_Factory create(
      Provider<TrackingRepository> trackingRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new NowPlayingTracker_Factory(trackingRepositoryProvider, settingsRepositoryProvider);
  }

  /**
   * Arguments are passed by position and must match the tracker's constructor: tracking repository
   * first, then settings.
   */
  public static NowPlayingTracker newInstance(TrackingRepository trackingRepository,
      SettingsRepository settingsRepository) {
    return new NowPlayingTracker(trackingRepository, settingsRepository);
  }
}
