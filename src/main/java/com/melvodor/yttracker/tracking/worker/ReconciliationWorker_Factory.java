/*
 * Builds ReconciliationWorker from the runtime context and parameters plus a ReconciliationManager
 * taken from its provider. Each get builds a new worker and asks the provider again, so the
 * provider decides whether workers share one manager.
 */
package com.melvodor.yttracker.tracking.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.melvodor.yttracker.tracking.ReconciliationManager;

import javax.inject.Provider;

public final class ReconciliationWorker_Factory {
  private final Provider<ReconciliationManager> reconciliationManagerProvider;

  public ReconciliationWorker_Factory(
      Provider<ReconciliationManager> reconciliationManagerProvider) {
    this.reconciliationManagerProvider = reconciliationManagerProvider;
  }

  public ReconciliationWorker get(Context appContext, WorkerParameters workerParams) {
    return newInstance(appContext, workerParams, reconciliationManagerProvider.get());
  }

  public static ReconciliationWorker_Factory create(
      Provider<ReconciliationManager> reconciliationManagerProvider) {
    return new ReconciliationWorker_Factory(reconciliationManagerProvider);
  }

  /**
   * Constructor order is the context, then the parameters, then the manager.
   */
  public static ReconciliationWorker newInstance(Context appContext, WorkerParameters workerParams,
      ReconciliationManager reconciliationManager) {
    return new ReconciliationWorker(appContext, workerParams, reconciliationManager);
  }
}
