/*
 * A no-argument action that replaces the current screen with the summaries route, passing
 * categoryIndex as pageIndex plus one.
 */
package ru.melvono.kiozk.screens.simplescreens.podcasts

import ru.melvono.kiozk.navigation.NavViewModel
import ru.melvono.kiozk.navigation.NavigationViewModel

internal class NavigateToSummariesAction(
    private val screenViewModel: NavigationViewModel,
    private val pageIndex: Int,
) : Function0<Unit> {
    /**
     * Page 0 yields categoryIndex 1; the cast throws ClassCastException unless the view model is a
     * NavViewModel.
     */
    override fun invoke() {
        (screenViewModel as NavViewModel).navReplace(
            "summaries",
            hashMapOf("categoryIndex" to (pageIndex + 1))
        )
    }
}
