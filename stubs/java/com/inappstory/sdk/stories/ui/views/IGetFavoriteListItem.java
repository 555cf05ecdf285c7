// Stand-in for the InAppStory SDK (com.inappstory.sdk, JitPack com.github.inappstory:android-sdk), which is not
// served here: a plain replacement with the members the app's stories code calls only.
package com.inappstory.sdk.stories.ui.views;

import android.view.View;

import java.util.List;

public interface IGetFavoriteListItem {
    View getFavoriteItem();

    void bindFavoriteItem(View favCell, List<Integer> backgroundColors, int count);

    void setImages(View favCell, List<String> favImages, List<Integer> backgroundColors, int count);
}
