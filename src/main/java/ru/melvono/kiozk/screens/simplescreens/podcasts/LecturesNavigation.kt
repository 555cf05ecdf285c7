/*
 * A no-argument callback that calls navReplace with "lectures" and a categoryIndex one above the
 * zero-based page index, so page 0 passes 1.
 */
package ru.melvono.kiozk.screens.simplescreens.podcasts

import ru.melvono.kiozk.navigation.NavigationViewModel

internal class LecturesNavigation(
    private val screenViewModel: NavigationViewModel,
    private val pageIndex: Int,
) : () -> Unit {
    override fun invoke() {
        screenViewModel.navReplace(
            "lectures",
            hashMapOf("categoryIndex" to pageIndex + 1)
        )
    }
}
