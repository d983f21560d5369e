/*
 * Registers PremiumViewModel in two Dagger map multibindings under a lazy class key. KeyModule
 * puts a true marker under the key, and BindsModule binds the same key to the view model as a
 * ViewModel.
 */
package com.melvodor.yttracker.ui.premium;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PremiumViewModel_HiltModules {
  private PremiumViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PremiumViewModel.class)
    public static boolean provide() {
      // Constant true: only the key in this entry carries information.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PremiumViewModel.class)
    public abstract ViewModel binds(PremiumViewModel vm);
  }
}
