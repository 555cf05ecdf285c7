/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package ru.melvono.kiozk;

public final class MainApplication_ComponentTreeDeps {
}
