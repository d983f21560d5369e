/*
 * Creates ReportsViewModel objects from four dependency providers: tracking data, settings, data
 * export and a time-bucket aggregator. The constructor and create() only store the providers, and
 * get() resolves all four and hands them to newInstance, which calls the view model constructor.
 * newInstance can also be called directly with ready-made dependencies, skipping the providers.
 */
package com.melvodor.yttracker.ui.reports;

import com.melvodor.yttracker.analytics.TimeBucketAggregator;
import com.melvodor.yttracker.domain.repository.SettingsRepository;
import com.melvodor.yttracker.domain.repository.TrackingRepository;
import com.melvodor.yttracker.domain.usecase.ExportDataUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReportsViewModel_Factory implements Factory<ReportsViewModel> {
  /**
   * Providers are held instead of values, so each dependency is looked up when a view model is
   * built rather than when the factory is made.
   */
  private final Provider<TrackingRepository> trackingRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<ExportDataUseCase> exportDataUseCaseProvider;

  private final Provider<TimeBucketAggregator> aggregatorProvider;

  public ReportsViewModel_Factory(Provider<TrackingRepository> trackingRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ExportDataUseCase> exportDataUseCaseProvider,
      Provider<TimeBucketAggregator> aggregatorProvider) {
    this.trackingRepositoryProvider = trackingRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.exportDataUseCaseProvider = exportDataUseCaseProvider;
    this.aggregatorProvider = aggregatorProvider;
  }

  @Override
  public ReportsViewModel get() {
    // Java evaluates these four provider calls left to right, in constructor parameter order; if
    // one throws, the later providers are not queried and no view model is returned.
    return newInstance(trackingRepositoryProvider.get(), settingsRepositoryProvider.get(), exportDataUseCaseProvider.get(), aggregatorProvider.get());
  }

  public static ReportsViewModel_Factory create(
      Provider<TrackingRepository> trackingRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ExportDataUseCase> exportDataUseCaseProvider,
      Provider<TimeBucketAggregator> aggregatorProvider) {
    return new ReportsViewModel_Factory(trackingRepositoryProvider, settingsRepositoryProvider, exportDataUseCaseProvider, aggregatorProvider);
  }

  public static ReportsViewModel newInstance(TrackingRepository trackingRepository,
      SettingsRepository settingsRepository, ExportDataUseCase exportDataUseCase,
      TimeBucketAggregator aggregator) {
    return new ReportsViewModel(trackingRepository, settingsRepository, exportDataUseCase, aggregator);
  }
}
