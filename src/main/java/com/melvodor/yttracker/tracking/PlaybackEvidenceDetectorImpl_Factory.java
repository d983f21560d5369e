/*
 * Hands out detectors that need no dependencies, and the factory itself is one shared object
 * created lazily.
 */
package com.melvodor.yttracker.tracking;

import dagger.internal.Factory;

public final class PlaybackEvidenceDetectorImpl_Factory implements Factory<PlaybackEvidenceDetectorImpl> {
  @Override
  public PlaybackEvidenceDetectorImpl get() {
    return newInstance();
  }

  public static PlaybackEvidenceDetectorImpl_Factory create() {
    // Every call returns the same factory, which the holder class creates the first time it is
    // used.
    return InstanceHolder.INSTANCE;
  }

  public static PlaybackEvidenceDetectorImpl newInstance() {
    return new PlaybackEvidenceDetectorImpl();
  }

  private static final class InstanceHolder {
    private static final PlaybackEvidenceDetectorImpl_Factory INSTANCE = new PlaybackEvidenceDetectorImpl_Factory();
  }
}
