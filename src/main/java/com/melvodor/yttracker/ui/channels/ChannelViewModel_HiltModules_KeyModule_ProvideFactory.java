/*
 * Exposes KeyModule's constant true flag as a Factory<Boolean>. get() and the static provide()
 * both delegate to KeyModule.provide(), and create() hands out one shared instance.
 */
package com.melvodor.yttracker.ui.channels;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ChannelViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ChannelViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ChannelViewModel_HiltModules.KeyModule.provide();
  }

  // The holder class creates the single instance only when create() first touches it, and class
  // initialization makes that creation thread-safe.
  private static final class InstanceHolder {
    private static final ChannelViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChannelViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
