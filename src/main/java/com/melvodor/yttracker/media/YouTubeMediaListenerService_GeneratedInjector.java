/*
 * Contract through which the dependency graph fills the media listener service's injected fields.
 */
package com.melvodor.yttracker.media;

public interface YouTubeMediaListenerService_GeneratedInjector {
  void injectYouTubeMediaListenerService(YouTubeMediaListenerService youTubeMediaListenerService);
}
