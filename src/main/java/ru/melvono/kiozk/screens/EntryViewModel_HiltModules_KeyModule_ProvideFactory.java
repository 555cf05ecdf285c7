/*
 * Supplies the EntryViewModel key string to Dagger as a Factory<String>. get and the static
 * provide both delegate to KeyModule.provide and pass the result through a non-null check. create
 * returns one shared instance, because the factory holds no state.
 */
package ru.melvono.kiozk.screens;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EntryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static EntryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(EntryViewModel_HiltModules.KeyModule.provide());
  }

  // The holder class is initialized by the JVM only on first access from create, so the shared
  // instance is built lazily without locking.
  private static final class InstanceHolder {
    private static final EntryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EntryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
