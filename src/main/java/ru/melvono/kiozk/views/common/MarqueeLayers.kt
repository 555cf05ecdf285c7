/*
 * Enumerates three marquee layers: main text, secondary text and an edge gradient.
 */
package ru.melvono.kiozk.views.common

internal enum class MarqueeLayers {
    MainText,
    SecondaryText,
    EdgesGradient
}
