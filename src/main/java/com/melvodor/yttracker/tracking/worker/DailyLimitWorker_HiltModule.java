/*
 * Adds the DailyLimitWorker assisted factory to a string-keyed map of worker factories, under the
 * worker's fully qualified class name.
 */
package com.melvodor.yttracker.tracking.worker;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface DailyLimitWorker_HiltModule {
  /**
   * Entries are looked up by worker class name, so the key must match that name exactly.
   */
  @Binds
  @IntoMap
  @StringKey("com.melvodor.yttracker.tracking.worker.DailyLimitWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(DailyLimitWorker_AssistedFactory factory);
}
