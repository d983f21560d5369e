/*
 * Registers PlaylistViewModel in two Dagger map multibindings under a lazy class key. KeyModule
 * stores a true marker under that key, and BindsModule maps the same key to the view model, typed
 * as ViewModel.
 */
package com.melvodor.yttracker.ui.playlists;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PlaylistViewModel_HiltModules {
  private PlaylistViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PlaylistViewModel.class)
    public static boolean provide() {
      // Always true, so an entry in this map tells nothing beyond the presence of its key.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PlaylistViewModel.class)
    public abstract ViewModel binds(PlaylistViewModel vm);
  }
}
