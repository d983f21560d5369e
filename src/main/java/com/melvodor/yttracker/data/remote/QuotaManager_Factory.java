/*
 * Supplies QuotaManager objects to Dagger; the factory itself is one shared stateless object,
 * while get builds a new QuotaManager on every call.
 */
package com.melvodor.yttracker.data.remote;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class QuotaManager_Factory implements Factory<QuotaManager> {
  @Override
  public QuotaManager get() {
    return newInstance();
  }

  public static QuotaManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static QuotaManager newInstance() {
    return new QuotaManager();
  }

  // Holder class delays creating the shared factory until create first touches it, relying on JVM
  // class initialization.
  private static final class InstanceHolder {
    private static final QuotaManager_Factory INSTANCE = new QuotaManager_Factory();
  }
}
