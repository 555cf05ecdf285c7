package ru.melvono.kiozk.repository.database.dao

import ru.melvono.kiozk.repository.backendmodels.ArticleDb

/**
 * One shared anonymous object, returned on every pre-init call.
 */
internal val emptyArticlesDao = object : DbArticles {
	override suspend fun getAll() = TODO("Not yet implemented")
	override suspend fun getById(id: String) = TODO("Not yet implemented")
	override suspend fun getByIds(articleIds: List<String>) = TODO("Not yet implemented")
	override suspend fun update(record: ArticleDb) = TODO("Not yet implemented")
	override suspend fun getAllFavorites() = TODO("Not yet implemented")
	override suspend fun updateInFavorite(id: String, inFavorite: Boolean) = TODO("Not yet implemented")
	override suspend fun updateSingle(id: String, single: Boolean) = TODO("Not yet implemented")
	override suspend fun updateWithIssue(id: String, issueId: Int) = TODO("Not yet implemented")
	override suspend fun clearIssueId(issueId: Int) = TODO("Not yet implemented")
	override suspend fun updateLike(id: String, likeValue: Int) = TODO("Not yet implemented")
	override suspend fun getByIdNoFlags(id: String) = TODO("Not yet implemented")
	override suspend fun removeAllByIssueId(id: Int) = TODO("Not yet implemented")
	override suspend fun getByIssueId(id: Int, single: Boolean) = TODO("Not yet implemented")
	override suspend fun insert(record: ArticleDb) = TODO("Not yet implemented")
	override suspend fun delete(id: String) = TODO("Not yet implemented")
	override suspend fun deleteAll() = TODO("Not yet implemented")
}
