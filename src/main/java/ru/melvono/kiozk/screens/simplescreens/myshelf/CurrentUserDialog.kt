/*
 * Lists the two values of a current-user dialog choice: UNSUBSCRIBE and EMPTY.
 */
package ru.melvono.kiozk.screens.simplescreens.myshelf

enum class CurrentUserDialog {
    UNSUBSCRIBE,
    EMPTY
}
