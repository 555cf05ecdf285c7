package ru.melvono.kiozk

import java.util.Locale
import ru.melvono.kiozk.modulesconnector.common.CmsSettings
import ru.melvono.kiozk.modulesconnector.dto.OperatorBrandData

/**
 * The flavor's (beelineUz) CMS settings. The digest key that signs every request (X-Digest) is
 * read from the system property kiozk.digestKey, with a local default. The operator `beeline` (the
 * code name its subscriptions carry) has its brand and may unsubscribe.
 */
object FlavorParameters {
    val defaultCmsSettings = CmsSettings(
        appId = 1,
        digestKey = System.getProperty("kiozk.digestKey") ?: "kiozk-local-digest-key",
        fixedCountryCode = "+998",
        defaultRegion = "UZ",
        availableLocales = listOf(Locale("ru"), Locale("uz")),
        hasUnsubscribeFeatureOperators = listOf("beeline"),
        operatorBrands = mapOf("beeline" to OperatorBrandData(R.string.operator_name_beeline_kiozk, R.drawable.ic_beeline_logo_sub))
    )
}
