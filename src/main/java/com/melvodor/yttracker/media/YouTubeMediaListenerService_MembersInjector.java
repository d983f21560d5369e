/*
 * Sets the tracker field on a listener service that already exists, so the service needs no
 * constructor arguments for it. injectMembers takes a value from the provider and hands it to the
 * static setter, which writes the field directly.
 */
package com.melvodor.yttracker.media;

import com.melvodor.yttracker.tracking.NowPlayingTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class YouTubeMediaListenerService_MembersInjector implements MembersInjector<YouTubeMediaListenerService> {
  private final Provider<NowPlayingTracker> nowPlayingTrackerProvider;

  public YouTubeMediaListenerService_MembersInjector(
      Provider<NowPlayingTracker> nowPlayingTrackerProvider) {
    this.nowPlayingTrackerProvider = nowPlayingTrackerProvider;
  }

  public static MembersInjector<YouTubeMediaListenerService> create(
      Provider<NowPlayingTracker> nowPlayingTrackerProvider) {
    return new YouTubeMediaListenerService_MembersInjector(nowPlayingTrackerProvider);
  }

  @Override
  public void injectMembers(YouTubeMediaListenerService instance) {
    // The provider is asked again on every call, so whether services share one tracker depends on
    // that provider, not on this class.
    injectNowPlayingTracker(instance, nowPlayingTrackerProvider.get());
  }

  /**
   * Writes the field directly, so the field must stay visible to this class, which means
   * non-private and in the same package.
   */
  public static void injectNowPlayingTracker(YouTubeMediaListenerService instance,
      NowPlayingTracker nowPlayingTracker) {
    instance.nowPlayingTracker = nowPlayingTracker;
  }
}
