/*
 * Dagger module that exposes the two DAOs of KiozkUserAppDatabase for injection.
 */
package ru.melvono.kiozk.userservice.database

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import ru.melvono.kiozk.userservice.database.dao.DbUserProfile
import ru.melvono.kiozk.userservice.database.dao.DbUserProfileSocial

@Module
class DaoProvider
{
    // Singleton scope keeps one DAO per component, taken from the injected database that
    // DbProvider builds.
    @Singleton
    @Provides
    fun provideUserProfileDao(db: KiozkUserAppDatabase): DbUserProfile = db.userDao()

    @Singleton
    @Provides
    fun provideUserProfileSocialsDao(db: KiozkUserAppDatabase): DbUserProfileSocial = db.userSocialDao()
}
