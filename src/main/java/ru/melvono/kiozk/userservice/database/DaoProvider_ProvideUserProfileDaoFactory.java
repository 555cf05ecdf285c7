/*
 * Supplies a DbUserProfile by delegating to DaoProvider.provideUserProfileDao. get fetches a
 * KiozkUserAppDatabase from dbProvider and passes it, with the stored module instance, to the
 * static provideUserProfileDao. That method wraps the module's result in a non-null check, so a
 * null return fails here instead of reaching injected code.
 */
package ru.melvono.kiozk.userservice.database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.melvono.kiozk.userservice.database.dao.DbUserProfile;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaoProvider_ProvideUserProfileDaoFactory implements Factory<DbUserProfile> {
  // The module instance is kept because provideUserProfileDao is an instance method of
  // DaoProvider.
  private final DaoProvider module;

  private final Provider<KiozkUserAppDatabase> dbProvider;

  public DaoProvider_ProvideUserProfileDaoFactory(DaoProvider module,
      Provider<KiozkUserAppDatabase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public DbUserProfile get() {
    return provideUserProfileDao(module, dbProvider.get());
  }

  public static DaoProvider_ProvideUserProfileDaoFactory create(DaoProvider module,
      Provider<KiozkUserAppDatabase> dbProvider) {
    return new DaoProvider_ProvideUserProfileDaoFactory(module, dbProvider);
  }

  public static DbUserProfile provideUserProfileDao(DaoProvider instance,
      KiozkUserAppDatabase db) {
    return Preconditions.checkNotNullFromProvides(instance.provideUserProfileDao(db));
  }
}
