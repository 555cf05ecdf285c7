/*
 * Declares the one method a component uses to inject MainActivityCompose.
 */
package ru.melvono.kiozk;

public interface MainActivityCompose_GeneratedInjector {
  void injectMainActivityCompose(MainActivityCompose mainActivityCompose);
}
