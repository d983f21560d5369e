/*
 * Builds TrackingRepositoryImpl objects for Dagger from providers of the app database, the
 * usage-session DAO and the content-observation DAO. The constructor only stores the providers.
 * Each get resolves all three and passes them to newInstance, producing a new repository per call.
 */
package com.melvodor.yttracker.data.repository;

import com.melvodor.yttracker.data.local.AppDatabase;
import com.melvodor.yttracker.data.local.dao.ContentObservationDao;
import com.melvodor.yttracker.data.local.dao.UsageSessionDao;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class TrackingRepositoryImpl_Factory implements Factory<TrackingRepositoryImpl> {
  private final Provider<AppDatabase> databaseProvider;

  private final Provider<UsageSessionDao> sessionDaoProvider;

  private final Provider<ContentObservationDao> observationDaoProvider;

  public TrackingRepositoryImpl_Factory(Provider<AppDatabase> databaseProvider,
      Provider<UsageSessionDao> sessionDaoProvider,
      Provider<ContentObservationDao> observationDaoProvider) {
    this.databaseProvider = databaseProvider;
    this.sessionDaoProvider = sessionDaoProvider;
    this.observationDaoProvider = observationDaoProvider;
  }

  @Override
  public TrackingRepositoryImpl get() {
    // Resolves the database before the two DAOs on every call; any reuse of these objects comes
    // from the providers, not from this factory.
    return newInstance(databaseProvider.get(), sessionDaoProvider.get(), observationDaoProvider.get());
  }

  public static TrackingRepositoryImpl_Factory create(Provider<AppDatabase> databaseProvider,
      Provider<UsageSessionDao> sessionDaoProvider,
      Provider<ContentObservationDao> observationDaoProvider) {
    return new TrackingRepositoryImpl_Factory(databaseProvider, sessionDaoProvider, observationDaoProvider);
  }

  // Lets callers with resolved dependencies build the repository without going through providers.
  public static TrackingRepositoryImpl newInstance(AppDatabase database,
      UsageSessionDao sessionDao, ContentObservationDao observationDao) {
    return new TrackingRepositoryImpl(database, sessionDao, observationDao);
  }
}
