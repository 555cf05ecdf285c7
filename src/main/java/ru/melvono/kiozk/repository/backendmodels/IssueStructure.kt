/*
 * Serializable issue structure that converts to IssueStructureDTO by mapping articles and pages
 * element by element and passing contents, status and read mode through unchanged.
 */
package ru.melvono.kiozk.repository.backendmodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.melvono.kiozk.modulesconnector.dto.DTOBase
import ru.melvono.kiozk.modulesconnector.dto.IssueStructureDTO

@Serializable
data class IssueStructure(
    val articles: List<Article>? = null,
    val pages: List<IssueStructurePage>? = null,
    val contents: List<Int>? = null,
    val status: Int? = 0,
    @SerialName("issue_read_mode")
    val issueReadMode: Int? = null
): DTOBase<IssueStructureDTO> {
    /**
     * Access requires status to be exactly 0, so an explicit null status from JSON counts as not
     * accessed.
     */
    fun isAccessed() = status == 0
    override fun convertToDTO(): IssueStructureDTO {
        // Null lists stay null rather than becoming empty.
        val articlesDTO = articles?.map { it.convertToDTO() }
        val pages = this.pages?.map { it.convertToDTO() }
        return IssueStructureDTO(
            articles = articlesDTO,
            pages = pages,
            contents = contents,
            status = status,
            issueReadMode = issueReadMode
        )
    }
}
