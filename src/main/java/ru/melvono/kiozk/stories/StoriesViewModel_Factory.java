/*
 * Creates StoriesViewModel instances. get obtains an IASWorker and a UserRepository from the two
 * providers and passes them, in that order, to newInstance, which calls the constructor. Every get
 * builds a new view model. Whether the worker and repository are fresh or shared is decided by the
 * providers given to create or to the constructor.
 */
package ru.melvono.kiozk.stories;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.melvono.kiozk.userservice.UserRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StoriesViewModel_Factory implements Factory<StoriesViewModel> {
  private final Provider<IASWorker> iasWorkerProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public StoriesViewModel_Factory(Provider<IASWorker> iasWorkerProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.iasWorkerProvider = iasWorkerProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public StoriesViewModel get() {
    return newInstance(iasWorkerProvider.get(), userRepositoryProvider.get());
  }

  public static StoriesViewModel_Factory create(Provider<IASWorker> iasWorkerProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new StoriesViewModel_Factory(iasWorkerProvider, userRepositoryProvider);
  }

  public static StoriesViewModel newInstance(IASWorker iasWorker, UserRepository userRepository) {
    return new StoriesViewModel(iasWorker, userRepository);
  }
}
