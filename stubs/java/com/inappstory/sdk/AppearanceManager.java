// Stand-in for the InAppStory SDK (com.inappstory.sdk, JitPack com.github.inappstory:android-sdk), which is not
// served here: a plain replacement with the members the app's stories code calls only.
package com.inappstory.sdk;

import com.inappstory.sdk.stories.ui.views.IGetFavoriteListItem;
import com.inappstory.sdk.stories.ui.views.IStoriesListItem;

/** How lists and the reader look: which reader buttons show and which views the list cells are. */
public class AppearanceManager {
    private static AppearanceManager commonInstance;

    boolean hasShare, hasLike, hasFavorite, hasUGC;
    IStoriesListItem listItem;
    IGetFavoriteListItem favoriteListItem;

    public static void setCommonInstance(AppearanceManager manager) {
        commonInstance = manager;
    }

    public static AppearanceManager getCommonInstance() {
        return commonInstance;
    }

    public AppearanceManager csHasShare(boolean hasShare) {
        this.hasShare = hasShare;
        return this;
    }

    public AppearanceManager csHasLike(boolean hasLike) {
        this.hasLike = hasLike;
        return this;
    }

    public AppearanceManager csHasFavorite(boolean hasFavorite) {
        this.hasFavorite = hasFavorite;
        return this;
    }

    public AppearanceManager csHasUGC(boolean hasUGC) {
        this.hasUGC = hasUGC;
        return this;
    }

    public AppearanceManager csListItemInterface(IStoriesListItem listItem) {
        this.listItem = listItem;
        return this;
    }

    public AppearanceManager csFavoriteListItemInterface(IGetFavoriteListItem favoriteListItem) {
        this.favoriteListItem = favoriteListItem;
        return this;
    }

    public IStoriesListItem listItem() {
        return listItem;
    }

    public IGetFavoriteListItem favoriteListItem() {
        return favoriteListItem;
    }
}
