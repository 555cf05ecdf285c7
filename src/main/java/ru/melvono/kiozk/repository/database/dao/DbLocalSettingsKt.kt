package ru.melvono.kiozk.repository.database.dao

import ru.melvono.kiozk.repository.repositoryimpls.LocalSettingsDb

internal val emptyLocalSettings = object : DbLocalSettings {
	override suspend fun getAll() = TODO("Not yet implemented")
	override suspend fun getByKey(key: String) = TODO("Not yet implemented")
	override suspend fun getByKeyAndUser(key: String, userId: Int) = TODO("Not yet implemented")
	override suspend fun update(record: LocalSettingsDb) = TODO("Not yet implemented")
	override suspend fun insert(record: LocalSettingsDb) = TODO("Not yet implemented")
	override suspend fun delete() = TODO("Not yet implemented")
}
