/*
 * Int function that returns its argument unchanged, so 5 gives 5.
 */
package ru.melvono.kiozk.screens.main

private class SnackBarSheetIdentityA() : (Int) -> Int {
	override fun invoke(int: Int): Int = int
}
