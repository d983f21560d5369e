/*
 * Contract for building ReconciliationWorker from a context and worker parameters given at run
 * time.
 */
package com.melvodor.yttracker.tracking.worker;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface ReconciliationWorker_AssistedFactory extends WorkerAssistedFactory<ReconciliationWorker> {
}
