/*
 * Pairs a page path with a string resource id for its display name.
 */
package ru.melvono.kiozk.modulesconnector.dto

import androidx.annotation.StringRes

data class OfferPageObject(
    val path: String,
    @StringRes
    val name: Int,
)
