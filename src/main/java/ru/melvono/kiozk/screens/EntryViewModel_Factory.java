/*
 * Builds EntryViewModel instances for Dagger. Each call to get() asks both providers for a value
 * and passes a ScreensViewModelProvider and a UserRepository to newInstance, which calls the
 * constructor directly. create only wraps the two providers. newInstance lets a caller that
 * already holds both objects skip the providers.
 */
package ru.melvono.kiozk.screens;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.melvono.kiozk.userservice.UserRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EntryViewModel_Factory implements Factory<EntryViewModel> {
  private final Provider<ScreensViewModelProvider> viewModelProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public EntryViewModel_Factory(Provider<ScreensViewModelProvider> viewModelProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.viewModelProvider = viewModelProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public EntryViewModel get() {
    // Both providers are queried on every call, so whether two view models share these objects
    // depends on how those providers are scoped.
    return newInstance(viewModelProvider.get(), userRepositoryProvider.get());
  }

  public static EntryViewModel_Factory create(
      Provider<ScreensViewModelProvider> viewModelProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new EntryViewModel_Factory(viewModelProvider, userRepositoryProvider);
  }

  // Arguments go to the constructor in the order the constructor declares them.
  public static EntryViewModel newInstance(ScreensViewModelProvider viewModelProvider,
      UserRepository userRepository) {
    return new EntryViewModel(viewModelProvider, userRepository);
  }
}
