/*
 * Declares the one method a component uses to inject MainApplication.
 */
package ru.melvono.kiozk;

public interface MainApplication_GeneratedInjector {
  void injectMainApplication(MainApplication mainApplication);
}
