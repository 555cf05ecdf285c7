/*
 * Function object that forwards every invocation to the wrapped click lambda.
 */
package ru.melvono.kiozk.screens.simplescreens.home

class NoRippleClickAction(val click: () -> Unit) : () -> Unit {

    override fun invoke() {
        click()
    }
}
