/*
 * Builds a LicenseRepository from a Context and an OkHttpClient, with both taken from providers
 * each time get runs.
 */
package com.melvodor.yttracker.premium;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class LicenseRepository_Factory implements Factory<LicenseRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public LicenseRepository_Factory(Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public LicenseRepository get() {
    // Nothing is cached here, so each call constructs a new repository and reads both providers
    // again, context first.
    return newInstance(contextProvider.get(), okHttpClientProvider.get());
  }

  public static LicenseRepository_Factory create(Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new LicenseRepository_Factory(contextProvider, okHttpClientProvider);
  }

  /**
   * Builds directly from values the caller already holds, skipping the providers.
   */
  public static LicenseRepository newInstance(Context context, OkHttpClient okHttpClient) {
    return new LicenseRepository(context, okHttpClient);
  }
}
