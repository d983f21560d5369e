/*
 * Assembles a ReconciliationManager from seven collaborators: the usage-stats foreground tracker,
 * the tracking and settings repositories, a playback evidence detector, the session attribution
 * engine, the tracking prefs and the channel logo repository. Each is held as a provider and
 * resolved only when get runs, so building the factory builds none of them. create stores the
 * providers for wiring, and newInstance skips providers when the values are already at hand.
 */
package com.melvodor.yttracker.tracking;

import com.melvodor.yttracker.data.local.TrackingPrefs;
import com.melvodor.yttracker.data.repository.ChannelLogoRepository;
import com.melvodor.yttracker.domain.engine.SessionAttributionEngine;
import com.melvodor.yttracker.domain.repository.PlaybackEvidenceDetector;
import com.melvodor.yttracker.domain.repository.SettingsRepository;
import com.melvodor.yttracker.domain.repository.TrackingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReconciliationManager_Factory implements Factory<ReconciliationManager> {
  /**
   * Source of the foreground tracker, which is resolved on each get call like the other six.
   */
  private final Provider<UsageStatsForegroundTracker> foregroundTrackerProvider;

  private final Provider<TrackingRepository> trackingRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  /**
   * Typed by the detector interface, so the manager receives whichever implementation the graph
   * binds to it.
   */
  private final Provider<PlaybackEvidenceDetector> playbackDetectorProvider;

  private final Provider<SessionAttributionEngine> attributionEngineProvider;

  private final Provider<TrackingPrefs> trackingPrefsProvider;

  private final Provider<ChannelLogoRepository> channelLogoRepositoryProvider;

  /**
   * Stores the providers only and resolves none of them until get is called.
   */
  public ReconciliationManager_Factory(
      Provider<UsageStatsForegroundTracker> foregroundTrackerProvider,
      Provider<TrackingRepository> trackingRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<PlaybackEvidenceDetector> playbackDetectorProvider,
      Provider<SessionAttributionEngine> attributionEngineProvider,
      Provider<TrackingPrefs> trackingPrefsProvider,
      Provider<ChannelLogoRepository> channelLogoRepositoryProvider) {
    this.foregroundTrackerProvider = foregroundTrackerProvider;
    this.trackingRepositoryProvider = trackingRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.playbackDetectorProvider = playbackDetectorProvider;
    this.attributionEngineProvider = attributionEngineProvider;
    this.trackingPrefsProvider = trackingPrefsProvider;
    this.channelLogoRepositoryProvider = channelLogoRepositoryProvider;
  }

  @Override
  public ReconciliationManager get() {
    // Resolves all seven providers in constructor order and then builds a new manager. If any
    // provider throws, the exception propagates before the constructor runs, so no manager is
    // made.
    return newInstance(foregroundTrackerProvider.get(), trackingRepositoryProvider.get(), settingsRepositoryProvider.get(), playbackDetectorProvider.get(), attributionEngineProvider.get(), trackingPrefsProvider.get(), channelLogoRepositoryProvider.get());
  }

  public static ReconciliationManager_Factory create(
      Provider<UsageStatsForegroundTracker> foregroundTrackerProvider,
      Provider<TrackingRepository> trackingRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<PlaybackEvidenceDetector> playbackDetectorProvider,
      Provider<SessionAttributionEngine> attributionEngineProvider,
      Provider<TrackingPrefs> trackingPrefsProvider,
      Provider<ChannelLogoRepository> channelLogoRepositoryProvider) {
    return new ReconciliationManager_Factory(foregroundTrackerProvider, trackingRepositoryProvider, settingsRepositoryProvider, playbackDetectorProvider, attributionEngineProvider, trackingPrefsProvider, channelLogoRepositoryProvider);
  }

  /**
   * Parameter order mirrors the manager's constructor. Adding a dependency means changing this
   * method, the fields, the constructor, create and get together.
   */
  public static ReconciliationManager newInstance(UsageStatsForegroundTracker foregroundTracker,
      TrackingRepository trackingRepository, SettingsRepository settingsRepository,
      PlaybackEvidenceDetector playbackDetector, SessionAttributionEngine attributionEngine,
      TrackingPrefs trackingPrefs, ChannelLogoRepository channelLogoRepository) {
    return new ReconciliationManager(foregroundTracker, trackingRepository, settingsRepository, playbackDetector, attributionEngine, trackingPrefs, channelLogoRepository);
  }
}
