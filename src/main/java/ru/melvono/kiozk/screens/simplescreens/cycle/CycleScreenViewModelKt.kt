/*
 * Replaces the current route with "cycle", passing the id under cycleId; the receiver must be a
 * NavViewModel.
 */
@file:JvmName("CycleScreenViewModelKt")

package ru.melvono.kiozk.screens.simplescreens.cycle

import ru.melvono.kiozk.navigation.NavViewModel
import ru.melvono.kiozk.navigation.NavigationViewModel

fun NavigationViewModel.openCycle(cycleId: Int) {
    (this as NavViewModel).navReplace("cycle", hashMapOf("cycleId" to cycleId))
}
