/*
 * Wraps KeyModule.provide() as a Dagger Factory of Boolean. create() hands out one shared instance
 * kept in a nested holder class, which the JVM initializes on first access, so the factory is
 * built lazily and at most once.
 */
package com.melvodor.yttracker.ui.playlists;

import dagger.internal.Factory;

public final class PlaylistViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PlaylistViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PlaylistViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final PlaylistViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PlaylistViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
