/*
 * Obtains the KiozkUserAppDatabase from DbProvider.provideAppDatabase. get takes a Context from
 * contextProvider, and the static provideAppDatabase calls the module with it and rejects a null
 * result through the non-null check. This factory caches nothing, so whether the DAO factories
 * share one database depends on how the provider wrapping it is scoped.
 */
package ru.melvono.kiozk.userservice.database;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DbProvider_ProvideAppDatabaseFactory implements Factory<KiozkUserAppDatabase> {
  // The DbProvider instance whose provideAppDatabase method is invoked on each get.
  private final DbProvider module;

  private final Provider<Context> contextProvider;

  public DbProvider_ProvideAppDatabaseFactory(DbProvider module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public KiozkUserAppDatabase get() {
    return provideAppDatabase(module, contextProvider.get());
  }

  public static DbProvider_ProvideAppDatabaseFactory create(DbProvider module,
      Provider<Context> contextProvider) {
    return new DbProvider_ProvideAppDatabaseFactory(module, contextProvider);
  }

  public static KiozkUserAppDatabase provideAppDatabase(DbProvider instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppDatabase(context));
  }
}
