/*
 * Fills the dbProfile and dbUserProfileSocial fields of an existing UserRepository. injectMembers
 * reads one value from each provider and routes it through the static inject methods, which assign
 * the field directly. UserRepository_Factory calls those same static methods right after
 * constructing a repository. Direct assignment requires both fields to be accessible from this
 * package.
 */
package ru.melvono.kiozk.userservice;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.melvono.kiozk.userservice.database.dao.DbUserProfile;
import ru.melvono.kiozk.userservice.database.dao.DbUserProfileSocial;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UserRepository_MembersInjector implements MembersInjector<UserRepository> {
  private final Provider<DbUserProfile> dbProfileProvider;

  private final Provider<DbUserProfileSocial> dbUserProfileSocialProvider;

  public UserRepository_MembersInjector(Provider<DbUserProfile> dbProfileProvider,
      Provider<DbUserProfileSocial> dbUserProfileSocialProvider) {
    this.dbProfileProvider = dbProfileProvider;
    this.dbUserProfileSocialProvider = dbUserProfileSocialProvider;
  }

  public static MembersInjector<UserRepository> create(
      Provider<DbUserProfile> dbProfileProvider,
      Provider<DbUserProfileSocial> dbUserProfileSocialProvider) {
    return new UserRepository_MembersInjector(dbProfileProvider, dbUserProfileSocialProvider);
  }

  @Override
  public void injectMembers(UserRepository instance) {
    injectDbProfile(instance, dbProfileProvider.get());
    injectDbUserProfileSocial(instance, dbUserProfileSocialProvider.get());
  }

  public static void injectDbProfile(UserRepository instance, DbUserProfile dbProfile) {
    // Plain assignment with no null check; a null argument is stored as is.
    instance.dbProfile = dbProfile;
  }

  public static void injectDbUserProfileSocial(UserRepository instance,
      DbUserProfileSocial dbUserProfileSocial) {
    // Same direct assignment as above, for the social-profile DAO.
    instance.dbUserProfileSocial = dbUserProfileSocial;
  }
}
