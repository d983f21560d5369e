/*
 * Adds the ReconciliationWorker assisted factory to the string-keyed map of worker factories,
 * under the worker's fully qualified class name.
 */
package com.melvodor.yttracker.tracking.worker;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface ReconciliationWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.melvodor.yttracker.tracking.worker.ReconciliationWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(
      ReconciliationWorker_AssistedFactory factory);
}
