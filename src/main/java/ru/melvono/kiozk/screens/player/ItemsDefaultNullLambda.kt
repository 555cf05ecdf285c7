/*
 * Ignores its item and always returns null, whatever is passed in.
 */
package ru.melvono.kiozk.screens.player

object ItemsDefaultNullLambda : Function1<Any?, Void?> {
    override fun invoke(item: Any?): Void? {
        return null
    }
}
