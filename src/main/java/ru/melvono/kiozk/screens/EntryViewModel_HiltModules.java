/*
 * Registers EntryViewModel with Hilt's view-model lookup. BindsModule puts the instance into a
 * ViewModel map keyed by the class-name string, and KeyModule adds the same string to the key set.
 * Both literals are identical; changing one without the other makes the key set and map disagree.
 */
package ru.melvono.kiozk.screens;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class EntryViewModel_HiltModules {
  /**
   * A private constructor keeps the class from being instantiated from outside; it only groups the
   * two modules.
   */
  private EntryViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("ru.melvono.kiozk.screens.EntryViewModel")
    public abstract ViewModel binds(EntryViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "ru.melvono.kiozk.screens.EntryViewModel";
    }
  }
}
