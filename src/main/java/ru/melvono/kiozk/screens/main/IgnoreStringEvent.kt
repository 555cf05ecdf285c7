/*
 * A string callback whose invoke accepts any string and does nothing.
 */
package ru.melvono.kiozk.screens.main

private class IgnoreStringEvent() : (String) -> Unit {
	override fun invoke(str: String) {
	}
}
