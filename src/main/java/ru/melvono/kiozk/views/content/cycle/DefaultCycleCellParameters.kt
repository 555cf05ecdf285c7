package ru.melvono.kiozk.views.content.cycle

/**
 * Only cellRadius is given here; every other CycleCellParameters argument keeps its default.
 */
object DefaultCycleCellParameters : CycleCellParameters(
    cellRadius = 128
)
