/*
 * No-argument action whose invoke does nothing and which holds no state.
 */
package ru.melvono.kiozk.screens.main

internal class OpenPhotoAction : () -> Unit {
	override fun invoke() {
	}
}
