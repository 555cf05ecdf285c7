/*
 * Compares two sets for equal membership, ignoring order, by checking size and mutual containment.
 */
package ru.melvono.kiozk.screens.simplescreens.categories

fun <V> Set<V>.hasSameElements(compared: Set<V>): Boolean {
    return this.size == compared.size && this.containsAll(compared) && compared.containsAll(this)
}
