/*
 * Builds DailyLimitWorker by joining two values known only at run time, the application context
 * and the worker parameters, with four injected dependencies: the tracking and settings
 * repositories, the tracking prefs and the license repository. It takes those runtime arguments in
 * get, so it cannot act as a plain provider, and the assisted factory implementation calls get
 * once for each worker it creates. create stores the providers, and newInstance takes all six
 * values directly.
 */
package com.melvodor.yttracker.tracking.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.melvodor.yttracker.data.local.TrackingPrefs;
import com.melvodor.yttracker.domain.repository.SettingsRepository;
import com.melvodor.yttracker.domain.repository.TrackingRepository;
import com.melvodor.yttracker.premium.LicenseRepository;

import javax.inject.Provider;

public final class DailyLimitWorker_Factory {
  private final Provider<TrackingRepository> trackingRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<TrackingPrefs> trackingPrefsProvider;

  /**
   * Source of the license repository, resolved for each worker like the other three providers.
   */
  private final Provider<LicenseRepository> licenseRepositoryProvider;

  public DailyLimitWorker_Factory(Provider<TrackingRepository> trackingRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<TrackingPrefs> trackingPrefsProvider,
      Provider<LicenseRepository> licenseRepositoryProvider) {
    this.trackingRepositoryProvider = trackingRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.trackingPrefsProvider = trackingPrefsProvider;
    this.licenseRepositoryProvider = licenseRepositoryProvider;
  }

  public DailyLimitWorker get(Context appContext, WorkerParameters workerParams) {
    // The runtime arguments come first, then the providers are resolved in field order. Each call
    // returns a new worker and reads every provider again.
    return newInstance(appContext, workerParams, trackingRepositoryProvider.get(), settingsRepositoryProvider.get(), trackingPrefsProvider.get(), licenseRepositoryProvider.get());
  }

  public static DailyLimitWorker_Factory create(
      Provider<TrackingRepository> trackingRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<TrackingPrefs> trackingPrefsProvider,
      Provider<LicenseRepository> licenseRepositoryProvider) {
    return new DailyLimitWorker_Factory(trackingRepositoryProvider, settingsRepositoryProvider, trackingPrefsProvider, licenseRepositoryProvider);
  }

  /**
   * All six values are passed by position, so this order must match the worker's constructor
   * exactly.
   */
  public static DailyLimitWorker newInstance(Context appContext, WorkerParameters workerParams,
      TrackingRepository trackingRepository, SettingsRepository settingsRepository,
      TrackingPrefs trackingPrefs, LicenseRepository licenseRepository) {
    return new DailyLimitWorker(appContext, workerParams, trackingRepository, settingsRepository, trackingPrefs, licenseRepository);
  }
}
