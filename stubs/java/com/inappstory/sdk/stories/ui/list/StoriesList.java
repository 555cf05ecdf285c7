// Stand-in for the InAppStory SDK (com.inappstory.sdk, JitPack com.github.inappstory:android-sdk), which is not
// served here: a plain replacement with the members the app's stories code calls only.
package com.inappstory.sdk.stories.ui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.inappstory.sdk.AppearanceManager;
import com.inappstory.sdk.InAppStoryManager;
import com.inappstory.sdk.exceptions.DataException;
import com.inappstory.sdk.stories.api.models.Story;
import com.inappstory.sdk.stories.outercallbacks.common.reader.SourceType;
import com.inappstory.sdk.stories.outercallbacks.storieslist.ListCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A row (or, for favourites, a grid) of story cells made by the appearance manager's cell interfaces. The
 * default list ends with the favourites cell while the user has favourite stories.
 */
public class StoriesList extends RecyclerView {
    public interface OnFavoriteItemClick {
        void onClick();
    }

    private final boolean isFavoriteList;
    private AppearanceManager appearanceManager;
    private OnFavoriteItemClick favoriteItemClick;
    private ListCallback callback;
    private String cacheId;

    public StoriesList(Context context, boolean isFavoriteList) {
        super(context);
        this.isFavoriteList = isFavoriteList;
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
    }

    public void setAppearanceManager(AppearanceManager appearanceManager) {
        this.appearanceManager = appearanceManager;
    }

    public void setOnFavoriteItemClick(OnFavoriteItemClick favoriteItemClick) {
        this.favoriteItemClick = favoriteItemClick;
    }

    public void setCallback(ListCallback callback) {
        this.callback = callback;
    }

    private void setCacheId(String cacheId) {
        this.cacheId = cacheId;
    }

    /**
     * Unlike the SDK, which loads the feed from its server and answers later, this stub builds the
     * list synchronously from the in-memory seed, so storiesLoaded runs before this method
     * returns.
     */
    public void loadStories() throws DataException {
        InAppStoryManager manager = InAppStoryManager.getInstance();
        if (manager == null) throw new DataException("Need to initialize InAppStoryManager");
        String feed = isFavoriteList ? "favoriteStories" : "default";
        List<Story> stories = manager.loadList(cacheId, feed, isFavoriteList);
        if (stories == null) {
            if (callback != null) callback.loadError(feed);
            return;
        }
        List<Story> favorites = isFavoriteList ? new ArrayList<>() : manager.loadList(null, feed, true);
        AppearanceManager appearance = appearanceManager != null ? appearanceManager : AppearanceManager.getCommonInstance();
        setAdapter(new Adapter(manager, appearance, stories, favorites, feed));
        if (callback != null) callback.storiesLoaded(stories.size(), feed);
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final InAppStoryManager manager;
        private final AppearanceManager appearance;
        private final List<Story> stories;
        private final List<Story> favorites;
        private final String feed;

        Adapter(InAppStoryManager manager, AppearanceManager appearance, List<Story> stories, List<Story> favorites,
                String feed) {
            this.manager = manager;
            this.appearance = appearance;
            this.stories = stories;
            this.favorites = favorites;
            this.feed = feed;
        }

        @Override
        public int getItemCount() {
            return stories.size() + (favorites.isEmpty() ? 0 : 1);
        }

        @Override
        public int getItemViewType(int position) {
            return position < stories.size() ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout cell = new FrameLayout(parent.getContext());
            cell.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            cell.addView(viewType == 0 ? appearance.listItem().getView() : appearance.favoriteListItem().getFavoriteItem());
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            View cell = holder.itemView;
            if (position >= stories.size()) {
                List<Integer> colors = new ArrayList<>();
                List<String> images = new ArrayList<>();
                for (Story story : favorites) {
                    colors.add(story.backgroundColor);
                    // Cover images are always null here, so the favourites cell gets only
                    // background colours, whereas the SDK passes the stories' images.
                    images.add(null);
                }
                appearance.favoriteListItem().bindFavoriteItem(cell, colors, favorites.size());
                appearance.favoriteListItem().setImages(cell, images, colors, favorites.size());
                cell.setOnClickListener(v -> {
                    if (favoriteItemClick != null) favoriteItemClick.onClick();
                });
                return;
            }
            Story story = stories.get(position);
            appearance.listItem().setId(cell, story.id);
            appearance.listItem().setTitle(cell, story.title, null);
            appearance.listItem().setImage(cell, null, story.backgroundColor);
            appearance.listItem().setHasAudio(cell, story.hasAudio);
            appearance.listItem().setOpened(cell, story.opened);
            cell.setOnClickListener(v -> {
                if (callback != null)
                    callback.itemClick(story.id, position, story.title, String.join(",", story.tags),
                            story.slidesCount, isFavoriteList, feed);
                story.opened = true;
                // No reader screen opens here, unlike the SDK; the story is only recorded as the
                // manager's reader story.
                manager.openReader(story, isFavoriteList ? SourceType.FAVORITE : SourceType.LIST);
                notifyItemChanged(position);
            });
        }
    }
}
