/*
 * Fulfils the reconciliation worker factory contract by passing the runtime context and parameters
 * to ReconciliationWorker_Factory, which supplies the reconciliation manager.
 */
package com.melvodor.yttracker.tracking.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class ReconciliationWorker_AssistedFactory_Impl implements ReconciliationWorker_AssistedFactory {
  private final ReconciliationWorker_Factory delegateFactory;

  ReconciliationWorker_AssistedFactory_Impl(ReconciliationWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ReconciliationWorker create(Context appContext, WorkerParameters workerParams) {
    // Passes both runtime arguments through unchanged, and the delegate resolves the manager on
    // each call.
    return delegateFactory.get(appContext, workerParams);
  }

  public static Provider<ReconciliationWorker_AssistedFactory> create(
      ReconciliationWorker_Factory delegateFactory) {
    // Wraps one new implementation in a provider that returns that same object on every get.
    return InstanceFactory.create(new ReconciliationWorker_AssistedFactory_Impl(delegateFactory));
  }

  /**
   * Does the same as create, but the result is typed with dagger's own provider interface.
   */
  public static dagger.internal.Provider<ReconciliationWorker_AssistedFactory> createFactoryProvider(
      ReconciliationWorker_Factory delegateFactory) {
    return InstanceFactory.create(new ReconciliationWorker_AssistedFactory_Impl(delegateFactory));
  }
}
