/*
 * Creates SettingsViewModel objects from four providers: the settings repository, the
 * purge-all-data use case, the reconciliation manager and the permission checker. The constructor
 * and create() only keep the providers; get() resolves each one and passes the results to
 * newInstance, which calls the view model constructor in the same parameter order. Tests or other
 * callers can use newInstance directly with their own instances.
 */
package com.melvodor.yttracker.ui.settings;

import com.melvodor.yttracker.domain.repository.SettingsRepository;
import com.melvodor.yttracker.domain.usecase.PurgeAllDataUseCase;
import com.melvodor.yttracker.permissions.PermissionChecker;
import com.melvodor.yttracker.tracking.ReconciliationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  /**
   * These four fields are set once in the constructor and read on every get(), so one factory can
   * build any number of view models.
   */
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<PurgeAllDataUseCase> purgeAllDataUseCaseProvider;

  private final Provider<ReconciliationManager> reconciliationManagerProvider;

  private final Provider<PermissionChecker> permissionCheckerProvider;

  public SettingsViewModel_Factory(Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<PurgeAllDataUseCase> purgeAllDataUseCaseProvider,
      Provider<ReconciliationManager> reconciliationManagerProvider,
      Provider<PermissionChecker> permissionCheckerProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.purgeAllDataUseCaseProvider = purgeAllDataUseCaseProvider;
    this.reconciliationManagerProvider = reconciliationManagerProvider;
    this.permissionCheckerProvider = permissionCheckerProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Arguments are evaluated left to right; an exception from any provider stops the build before
    // the remaining providers are queried and before the constructor runs.
    return newInstance(settingsRepositoryProvider.get(), purgeAllDataUseCaseProvider.get(), reconciliationManagerProvider.get(), permissionCheckerProvider.get());
  }

  public static SettingsViewModel_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<PurgeAllDataUseCase> purgeAllDataUseCaseProvider,
      Provider<ReconciliationManager> reconciliationManagerProvider,
      Provider<PermissionChecker> permissionCheckerProvider) {
    return new SettingsViewModel_Factory(settingsRepositoryProvider, purgeAllDataUseCaseProvider, reconciliationManagerProvider, permissionCheckerProvider);
  }

  public static SettingsViewModel newInstance(SettingsRepository settingsRepository,
      PurgeAllDataUseCase purgeAllDataUseCase, ReconciliationManager reconciliationManager,
      PermissionChecker permissionChecker) {
    // No checks are made here, so any null passed in reaches the view model constructor unchanged.
    return new SettingsViewModel(settingsRepository, purgeAllDataUseCase, reconciliationManager, permissionChecker);
  }
}
