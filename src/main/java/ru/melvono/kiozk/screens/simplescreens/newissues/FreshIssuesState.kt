package ru.melvono.kiozk.screens.simplescreens.newissues

/**
 * Records whether a load has finished and whether it returned any issues.
 */
data class FreshIssuesState(
    val loaded: Boolean = false,
    val hasData: Boolean = false,
)
