/*
 * Requested favourite flag for one content item, keyed by an identifier of generic type.
 */
package ru.melvono.kiozk.modulesconnector.statuses

data class FavStatusChange<ContentUID>(

    val uid: ContentUID,

    val favValue: Boolean

)
