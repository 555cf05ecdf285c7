/*
 * Creates ScreensViewModelProvider objects from a UserRepository. get reads the repository from
 * the provider at call time and hands it to newInstance, which invokes the constructor. Nothing is
 * cached here, so every get returns a new ScreensViewModelProvider.
 */
package ru.melvono.kiozk.screens;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.melvono.kiozk.userservice.UserRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ScreensViewModelProvider_Factory implements Factory<ScreensViewModelProvider> {
  private final Provider<UserRepository> userRepositoryProvider;

  public ScreensViewModelProvider_Factory(Provider<UserRepository> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public ScreensViewModelProvider get() {
    return newInstance(userRepositoryProvider.get());
  }

  public static ScreensViewModelProvider_Factory create(
      Provider<UserRepository> userRepositoryProvider) {
    return new ScreensViewModelProvider_Factory(userRepositoryProvider);
  }

  // Can be called directly when a UserRepository is already at hand, bypassing the provider.
  public static ScreensViewModelProvider newInstance(UserRepository userRepository) {
    return new ScreensViewModelProvider(userRepository);
  }
}
