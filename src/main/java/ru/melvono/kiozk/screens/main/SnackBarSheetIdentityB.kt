/*
 * Same identity mapping as SnackBarSheetIdentityA, with the return type inferred.
 */
package ru.melvono.kiozk.screens.main

private class SnackBarSheetIdentityB() : (Int) -> Int {
	override fun invoke(int: Int) = int
}
