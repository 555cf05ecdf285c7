/*
 * Registers StoriesViewModel with Hilt's view-model lookup. BindsModule binds the instance into a
 * ViewModel map under its class-name string, and KeyModule adds that same string to the key set.
 * The two literals match; editing one alone would leave the map entry and key set entry naming
 * different keys.
 */
package ru.melvono.kiozk.stories;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class StoriesViewModel_HiltModules {
  /**
   * A private constructor keeps the class from being instantiated from outside; it only groups the
   * two modules.
   */
  private StoriesViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("ru.melvono.kiozk.stories.StoriesViewModel")
    public abstract ViewModel binds(StoriesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "ru.melvono.kiozk.stories.StoriesViewModel";
    }
  }
}
