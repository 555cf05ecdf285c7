/*
 * Enumerates player creation stages: empty, preparing and created.
 */
package ru.melvono.kiozk.modulesconnector.interfaces

enum class PlayerCreationState {
    EMPTY, PREPARE, CREATED
}
