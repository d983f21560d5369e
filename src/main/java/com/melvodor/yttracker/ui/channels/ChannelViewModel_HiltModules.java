/*
 * Registers ChannelViewModel with Hilt's view-model maps under a class key. BindsModule puts the
 * injected instance into a map of ViewModel. KeyModule puts a flag into a map of booleans under
 * the same class key.
 */
package com.melvodor.yttracker.ui.channels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ChannelViewModel_HiltModules {
  private ChannelViewModel_HiltModules() {}

  @Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(ChannelViewModel.class)
    public abstract ViewModel binds(ChannelViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    /**
     * The flag is always true, so the entry carries meaning only through its key.
     */
    @Provides
    @IntoMap
    @LazyClassKey(ChannelViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
