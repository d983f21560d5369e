/*
 * Fulfils the worker factory contract by passing the runtime context and parameters to
 * DailyLimitWorker_Factory, which adds the injected dependencies. Both static methods wrap one new
 * implementation in a provider that returns a fixed value.
 */
package com.melvodor.yttracker.tracking.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class DailyLimitWorker_AssistedFactory_Impl implements DailyLimitWorker_AssistedFactory {
  private final DailyLimitWorker_Factory delegateFactory;

  DailyLimitWorker_AssistedFactory_Impl(DailyLimitWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public DailyLimitWorker create(Context appContext, WorkerParameters workerParams) {
    // Both runtime arguments pass through unchanged, and the delegate resolves the repositories
    // and prefs on each call.
    return delegateFactory.get(appContext, workerParams);
  }

  public static Provider<DailyLimitWorker_AssistedFactory> create(
      DailyLimitWorker_Factory delegateFactory) {
    // The returned provider gives back this same implementation object on every get.
    return InstanceFactory.create(new DailyLimitWorker_AssistedFactory_Impl(delegateFactory));
  }

  /**
   * Does the same as create, but the result is typed with dagger's own provider interface.
   */
  public static dagger.internal.Provider<DailyLimitWorker_AssistedFactory> createFactoryProvider(
      DailyLimitWorker_Factory delegateFactory) {
    return InstanceFactory.create(new DailyLimitWorker_AssistedFactory_Impl(delegateFactory));
  }
}
