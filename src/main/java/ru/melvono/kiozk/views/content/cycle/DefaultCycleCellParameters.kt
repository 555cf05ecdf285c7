package ru.melvono.kiozk.views.content.cycle

/**
 * Only cardRadius is given here; every other CycleCellParameters argument keeps its default.
 */
object DefaultCycleCellParameters : CycleCellParameters(
    cardRadius = 128
)
