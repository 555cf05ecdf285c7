/*
 * Supplies a DbUserProfileSocial through DaoProvider.provideUserProfileSocialsDao. get pulls a
 * KiozkUserAppDatabase from dbProvider on every call and passes it, together with the held module,
 * to the static helper. The helper applies a non-null check, so a null DAO from the module raises
 * an exception instead of being injected.
 */
package ru.melvono.kiozk.userservice.database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.melvono.kiozk.userservice.database.dao.DbUserProfileSocial;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaoProvider_ProvideUserProfileSocialsDaoFactory implements Factory<DbUserProfileSocial> {
  // Stored because provideUserProfileSocialsDao is called on this DaoProvider instance, not
  // statically.
  private final DaoProvider module;

  private final Provider<KiozkUserAppDatabase> dbProvider;

  public DaoProvider_ProvideUserProfileSocialsDaoFactory(DaoProvider module,
      Provider<KiozkUserAppDatabase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public DbUserProfileSocial get() {
    return provideUserProfileSocialsDao(module, dbProvider.get());
  }

  public static DaoProvider_ProvideUserProfileSocialsDaoFactory create(DaoProvider module,
      Provider<KiozkUserAppDatabase> dbProvider) {
    return new DaoProvider_ProvideUserProfileSocialsDaoFactory(module, dbProvider);
  }

  public static DbUserProfileSocial provideUserProfileSocialsDao(DaoProvider instance,
      KiozkUserAppDatabase db) {
    return Preconditions.checkNotNullFromProvides(instance.provideUserProfileSocialsDao(db));
  }
}
