/*
 * Immutable configuration record; only appId, digestKey, defaultRegion and availableLocales have
 * no defaults, so every construction must supply them.
 */
package ru.melvono.kiozk.modulesconnector.common

import java.util.Locale

import ru.melvono.kiozk.modulesconnector.dto.OperatorBrandData

/**
 * As a data class, its equality and copy() cover every constructor field.
 */
data class CmsSettings(
    val appId: Int,
    val digestKey: String,
    val hasEmail: Boolean = false,
    val testMode: Boolean = false,
    val fixedCountryCode: String? = null,
    val defaultRegion: String,
    val availableLocales: List<Locale>,
    val hasHowToManageFeature: Boolean = false,
    val hasUnsubscribeFeatureOperators: List<String>? = null,
    val operatorBrands: Map<String, OperatorBrandData> = emptyMap()
)
