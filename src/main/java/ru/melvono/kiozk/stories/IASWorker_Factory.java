/*
 * Builds an IASWorker from a Context. get asks contextProvider for the Context on every call and
 * passes it to newInstance, so each call yields a new worker. create merely wraps the provider.
 */
package ru.melvono.kiozk.stories;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class IASWorker_Factory implements Factory<IASWorker> {
  private final Provider<Context> contextProvider;

  public IASWorker_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public IASWorker get() {
    return newInstance(contextProvider.get());
  }

  public static IASWorker_Factory create(Provider<Context> contextProvider) {
    return new IASWorker_Factory(contextProvider);
  }

  public static IASWorker newInstance(Context context) {
    return new IASWorker(context);
  }
}
