package ru.melvono.kiozk

import java.util.Locale
import ru.melvono.kiozk.modulesconnector.common.CmsSettings

/**
 * The flavor's (beelineUz) CMS settings. The digest key that signs every request (X-Digest) is
 * read from the system property kiozk.digestKey, with a local default.
 */
object FlavorParameters {
    val defaultCmsSettings = CmsSettings(
        appId = 1,
        digestKey = System.getProperty("kiozk.digestKey") ?: "kiozk-local-digest-key",
        fixedCountryCode = "+998",
        defaultRegion = "UZ",
        availableLocales = listOf(Locale("ru"), Locale("uz"))
    )
}
