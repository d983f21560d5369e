/*
 * Builds DataRetentionWorker from the runtime context and worker parameters, plus a tracking
 * repository and a settings repository taken from providers. get runs once for each worker, so
 * every worker gets dependencies resolved at that moment. newInstance accepts all four values
 * directly.
 */
package com.melvodor.yttracker.tracking.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.melvodor.yttracker.domain.repository.SettingsRepository;
import com.melvodor.yttracker.domain.repository.TrackingRepository;

import javax.inject.Provider;

public final class DataRetentionWorker_Factory {
  private final Provider<TrackingRepository> trackingRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public DataRetentionWorker_Factory(Provider<TrackingRepository> trackingRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.trackingRepositoryProvider = trackingRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  public DataRetentionWorker get(Context appContext, WorkerParameters workerParams) {
    // Resolves the tracking repository before the settings repository, then passes all four values
    // by position to the constructor.
    return newInstance(appContext, workerParams, trackingRepositoryProvider.get(), settingsRepositoryProvider.get());
  }

  /**
   * Stores the providers without resolving them.
   */
  public static DataRetentionWorker_Factory create(
      Provider<TrackingRepository> trackingRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new DataRetentionWorker_Factory(trackingRepositoryProvider, settingsRepositoryProvider);
  }

  public static DataRetentionWorker newInstance(Context appContext, WorkerParameters workerParams,
      TrackingRepository trackingRepository, SettingsRepository settingsRepository) {
    return new DataRetentionWorker(appContext, workerParams, trackingRepository, settingsRepository);
  }
}
