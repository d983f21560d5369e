/*
 * Wraps PremiumViewModel_HiltModules.KeyModule.provide() as a Dagger Factory of Boolean. create()
 * returns a single instance from a nested holder class, so the JVM builds it on first use and the
 * same object is returned every time.
 */
package com.melvodor.yttracker.ui.premium;

import dagger.internal.Factory;

public final class PremiumViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PremiumViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PremiumViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final PremiumViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PremiumViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
