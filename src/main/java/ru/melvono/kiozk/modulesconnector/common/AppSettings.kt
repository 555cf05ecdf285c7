/*
 * Process-wide singleton settings; each lateinit field must be assigned before its first read, or
 * reading it throws.
 */
package ru.melvono.kiozk.modulesconnector.common

import ru.melvono.kiozk.modulesconnector.dto.OfferPageObject

object AppSettings {

    lateinit var deviceUID: String
    lateinit var userAgent: String
    lateinit var cmsSettings: CmsSettings
    lateinit var offerObjects: List<OfferPageObject>
}

const val ALL_OPERATORS = "All"
