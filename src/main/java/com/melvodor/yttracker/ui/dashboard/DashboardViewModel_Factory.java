/*
 * Builds DashboardViewModel objects for Dagger from three providers. Each get() asks every
 * provider for a value and passes the values to newInstance in the order of the constructor.
 * create only stores the providers, so resolution is deferred until get() runs.
 */
package com.melvodor.yttracker.ui.dashboard;

import com.melvodor.yttracker.domain.usecase.GetDashboardDataUseCase;
import com.melvodor.yttracker.permissions.PermissionChecker;
import com.melvodor.yttracker.tracking.ReconciliationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DashboardViewModel_Factory implements Factory<DashboardViewModel> {
  private final Provider<GetDashboardDataUseCase> getDashboardDataUseCaseProvider;

  private final Provider<PermissionChecker> permissionCheckerProvider;

  private final Provider<ReconciliationManager> reconciliationManagerProvider;

  public DashboardViewModel_Factory(
      Provider<GetDashboardDataUseCase> getDashboardDataUseCaseProvider,
      Provider<PermissionChecker> permissionCheckerProvider,
      Provider<ReconciliationManager> reconciliationManagerProvider) {
    this.getDashboardDataUseCaseProvider = getDashboardDataUseCaseProvider;
    this.permissionCheckerProvider = permissionCheckerProvider;
    this.reconciliationManagerProvider = reconciliationManagerProvider;
  }

  @Override
  public DashboardViewModel get() {
    // Every call pulls from the providers again and builds a new view model. Sharing of the
    // dependencies therefore rests on the providers' scoping.
    return newInstance(getDashboardDataUseCaseProvider.get(), permissionCheckerProvider.get(), reconciliationManagerProvider.get());
  }

  public static DashboardViewModel_Factory create(
      Provider<GetDashboardDataUseCase> getDashboardDataUseCaseProvider,
      Provider<PermissionChecker> permissionCheckerProvider,
      Provider<ReconciliationManager> reconciliationManagerProvider) {
    return new DashboardViewModel_Factory(getDashboardDataUseCaseProvider, permissionCheckerProvider, reconciliationManagerProvider);
  }

  // This is static so the object graph can construct the view model directly from dependencies it
  // has already resolved, with no factory instance.
  public static DashboardViewModel newInstance(GetDashboardDataUseCase getDashboardDataUseCase,
      PermissionChecker permissionChecker, ReconciliationManager reconciliationManager) {
    return new DashboardViewModel(getDashboardDataUseCase, permissionChecker, reconciliationManager);
  }
}
