/*
 * Applies key to items[index]; an index outside items throws IndexOutOfBoundsException.
 */
package ru.melvono.kiozk.screens.player

class ItemsKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
