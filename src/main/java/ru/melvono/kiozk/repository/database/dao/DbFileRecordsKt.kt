package ru.melvono.kiozk.repository.database.dao

import ru.melvono.kiozk.repository.filecache.FileDbRecord

internal val emptyFilesDao = object : DbFileRecords {
	override suspend fun getByUrl(url: String) = TODO("Not yet implemented")
	override suspend fun getByIssue(issueId: Int) = TODO("Not yet implemented")
	override suspend fun getByArticle(articleId: String) = TODO("Not yet implemented")
	override suspend fun getByPodcast(podcastId: Int) = TODO("Not yet implemented")
	override suspend fun getByIssueOnly(issueId: Int) = TODO("Not yet implemented")
	override suspend fun getByArticleOnly(articleId: String) = TODO("Not yet implemented")
	override suspend fun getByPodcastOnly(podcastId: Int) = TODO("Not yet implemented")
	override suspend fun getTempFilesOnly() = TODO("Not yet implemented")
	override suspend fun deleteTempFilesOnly() = TODO("Not yet implemented")
	override suspend fun deleteUsedFilesOnly() = TODO("Not yet implemented")
	override suspend fun getUsedFilesOnly() = TODO("Not yet implemented")
	override suspend fun getAll() = TODO("Not yet implemented")
	override suspend fun insert(record: FileDbRecord) = TODO("Not yet implemented")
	override suspend fun delete(url: String) = TODO("Not yet implemented")
	// The entity overload of delete needs its own override even though its parameter is named url,
	// because Kotlin matches overrides by parameter types.
	override suspend fun delete(url: FileDbRecord) = TODO("Not yet implemented")
	override suspend fun setIssueId(url: String, issueId: Int) = TODO("Not yet implemented")
	override suspend fun setArticleId(url: String, articleId: String?) = TODO("Not yet implemented")
	override suspend fun setPodcastId(url: String, podcastId: Int) = TODO("Not yet implemented")
}
