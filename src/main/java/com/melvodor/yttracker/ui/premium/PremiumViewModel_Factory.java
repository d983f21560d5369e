/*
 * Builds PremiumViewModel objects for Dagger from a provider of LicenseRepository. The constructor
 * and create() only store the provider; get() resolves the repository at call time and passes it
 * to newInstance, which can also be called directly with an existing repository.
 */
package com.melvodor.yttracker.ui.premium;

import com.melvodor.yttracker.premium.LicenseRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PremiumViewModel_Factory implements Factory<PremiumViewModel> {
  private final Provider<LicenseRepository> licenseRepositoryProvider;

  public PremiumViewModel_Factory(Provider<LicenseRepository> licenseRepositoryProvider) {
    this.licenseRepositoryProvider = licenseRepositoryProvider;
  }

  @Override
  public PremiumViewModel get() {
    // A new view model is built on every call, and the repository it gets is whatever the provider
    // returns at that moment.
    return newInstance(licenseRepositoryProvider.get());
  }

  public static PremiumViewModel_Factory create(
      Provider<LicenseRepository> licenseRepositoryProvider) {
    return new PremiumViewModel_Factory(licenseRepositoryProvider);
  }

  public static PremiumViewModel newInstance(LicenseRepository licenseRepository) {
    return new PremiumViewModel(licenseRepository);
  }
}
