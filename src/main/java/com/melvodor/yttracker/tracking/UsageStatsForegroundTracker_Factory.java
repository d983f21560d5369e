/*
 * Supplies UsageStatsForegroundTracker instances built from a Context and an
 * EventStreamClassifier, with both taken from providers on each get call.
 */
package com.melvodor.yttracker.tracking;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UsageStatsForegroundTracker_Factory implements Factory<UsageStatsForegroundTracker> {
  private final Provider<Context> contextProvider;

  /**
   * Source of the classifier; the tracker gets whatever instance this provider returns when get
   * runs.
   */
  private final Provider<EventStreamClassifier> classifierProvider;

  public UsageStatsForegroundTracker_Factory(Provider<Context> contextProvider,
      Provider<EventStreamClassifier> classifierProvider) {
    this.contextProvider = contextProvider;
    this.classifierProvider = classifierProvider;
  }

  @Override
  public UsageStatsForegroundTracker get() {
    // Passes the context first and the classifier second, as the tracker's constructor expects,
    // and keeps no instance between calls.
    return newInstance(contextProvider.get(), classifierProvider.get());
  }

  public static UsageStatsForegroundTracker_Factory create(Provider<Context> contextProvider,
      Provider<EventStreamClassifier> classifierProvider) {
    return new UsageStatsForegroundTracker_Factory(contextProvider, classifierProvider);
  }

  public static UsageStatsForegroundTracker newInstance(Context context,
      EventStreamClassifier classifier) {
    return new UsageStatsForegroundTracker(context, classifier);
  }
}
