/*
 * Builds a UserRepository by field injection rather than constructor arguments. get first calls
 * the no-argument constructor through newInstance. It then sets dbProfile and dbUserProfileSocial
 * through UserRepository_MembersInjector's static setters, using one value from each provider.
 * create only wraps the two providers.
 */
package ru.melvono.kiozk.userservice;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.melvono.kiozk.userservice.database.dao.DbUserProfile;
import ru.melvono.kiozk.userservice.database.dao.DbUserProfileSocial;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UserRepository_Factory implements Factory<UserRepository> {
  private final Provider<DbUserProfile> dbProfileProvider;

  private final Provider<DbUserProfileSocial> dbUserProfileSocialProvider;

  public UserRepository_Factory(Provider<DbUserProfile> dbProfileProvider,
      Provider<DbUserProfileSocial> dbUserProfileSocialProvider) {
    this.dbProfileProvider = dbProfileProvider;
    this.dbUserProfileSocialProvider = dbUserProfileSocialProvider;
  }

  @Override
  public UserRepository get() {
    // newInstance alone leaves both DAO fields unset; the two inject calls below fill them before
    // the instance is returned.
    UserRepository instance = newInstance();
    UserRepository_MembersInjector.injectDbProfile(instance, dbProfileProvider.get());
    UserRepository_MembersInjector.injectDbUserProfileSocial(instance, dbUserProfileSocialProvider.get());
    return instance;
  }

  public static UserRepository_Factory create(Provider<DbUserProfile> dbProfileProvider,
      Provider<DbUserProfileSocial> dbUserProfileSocialProvider) {
    return new UserRepository_Factory(dbProfileProvider, dbUserProfileSocialProvider);
  }

  // Callers using this directly must inject both fields themselves.
  public static UserRepository newInstance() {
    return new UserRepository();
  }
}
