/*
 * Groups an operator's subscription title and subscribe block image as Android resource ids.
 */
package ru.melvono.kiozk.modulesconnector.dto

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class OperatorBrandData(
    @StringRes val subscriptionTitle: Int,
    @DrawableRes val subscribeBlockImage: Int,
)
