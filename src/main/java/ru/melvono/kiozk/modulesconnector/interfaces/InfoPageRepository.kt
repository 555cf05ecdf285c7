/*
 * Declares lookup of an HTML content page by name, with two page-name constants in the companion.
 */
package ru.melvono.kiozk.modulesconnector.interfaces

import ru.melvono.kiozk.modulesconnector.dto.HtmlContentDTO

interface InfoPageRepository {
    suspend fun getInfoPageByName(name: String): HtmlContentDTO?
    companion object {
        const val ABOUT = "about"
        const val MAIN = "offer"
    }
}
