/*
 * Registers WatchHistoryViewModel with Hilt's view-model maps. BindsModule binds the injected
 * instance into a ViewModel map keyed by class. KeyModule adds a boolean flag under the same class
 * key.
 */
package com.melvodor.yttracker.ui.history;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class WatchHistoryViewModel_HiltModules {
  private WatchHistoryViewModel_HiltModules() {}

  @Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(WatchHistoryViewModel.class)
    public abstract ViewModel binds(WatchHistoryViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    /**
     * It always returns true, so the entry conveys information only through its class key.
     */
    @Provides
    @IntoMap
    @LazyClassKey(WatchHistoryViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
