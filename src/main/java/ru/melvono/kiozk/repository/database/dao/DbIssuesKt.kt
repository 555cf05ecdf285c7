package ru.melvono.kiozk.repository.database.dao

import ru.melvono.kiozk.repository.backendmodels.IssueDb

internal val emptyIssuesDao = object : DbIssues {
	override suspend fun getAll() = TODO("Not yet implemented")
	override suspend fun getById(id: Int) = TODO("Not yet implemented")
	override suspend fun getByIds(issueIds: List<Int>) = TODO("Not yet implemented")
	override suspend fun update(record: IssueDb) = TODO("Not yet implemented")
	override suspend fun getAllFavorites() = TODO("Not yet implemented")
	override suspend fun updateInFavorite(id: Int, inFavorite: Boolean) = TODO("Not yet implemented")
	override suspend fun updateIsFollowed(id: Int, isFollowed: Boolean) = TODO("Not yet implemented")
	override suspend fun updateSingle(id: Int, single: Boolean) = TODO("Not yet implemented")
	override suspend fun insert(record: IssueDb) = TODO("Not yet implemented")
	override suspend fun delete(id: Int) = TODO("Not yet implemented")
	override suspend fun deleteAll() = TODO("Not yet implemented")
}
