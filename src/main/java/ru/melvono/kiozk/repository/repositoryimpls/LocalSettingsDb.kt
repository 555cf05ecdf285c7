/*
 * Room table row storing one string setting under a key, optionally scoped to a user.
 */
package ru.melvono.kiozk.repository.repositoryimpls

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "local_settings")
data class LocalSettingsDb (
    val userId: Int? = null,
    val key: String,
    val value: String
){

    /**
     * Built once from userId and key, so a null userId gives the key prefixed with "null_", and
     * the same pair always maps to the same row.
     */
    @PrimaryKey
    var uniqueId: String = "${userId}_$key"

}
