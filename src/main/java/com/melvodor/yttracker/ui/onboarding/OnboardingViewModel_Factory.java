/*
 * Builds OnboardingViewModel objects for Dagger from a single PermissionChecker provider. Each
 * get() resolves the checker and passes it to newInstance, which calls the constructor.
 */
package com.melvodor.yttracker.ui.onboarding;

import com.melvodor.yttracker.permissions.PermissionChecker;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OnboardingViewModel_Factory implements Factory<OnboardingViewModel> {
  private final Provider<PermissionChecker> permissionCheckerProvider;

  public OnboardingViewModel_Factory(Provider<PermissionChecker> permissionCheckerProvider) {
    this.permissionCheckerProvider = permissionCheckerProvider;
  }

  @Override
  public OnboardingViewModel get() {
    // The provider is asked on every call, so a shared checker depends on its scoping. Each call
    // returns a new view model.
    return newInstance(permissionCheckerProvider.get());
  }

  public static OnboardingViewModel_Factory create(
      Provider<PermissionChecker> permissionCheckerProvider) {
    return new OnboardingViewModel_Factory(permissionCheckerProvider);
  }

  public static OnboardingViewModel newInstance(PermissionChecker permissionChecker) {
    return new OnboardingViewModel(permissionChecker);
  }
}
