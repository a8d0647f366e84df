/*
 * Keeps a static in-memory set of read item ids, merged from NewsReadManager and
 * HomeFlowRepository, and uses it to pick the title color for read and unread items. refreshTags
 * merges both sources on the calling thread. loadTags collects them inside a Callable run by
 * EMThreadFactory, then merges the result into the set in a Handler callback before notifying. Ids
 * are only ever added to the set, never removed.
 */
package com.elveza.android.berlin.ui.home;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.util.StringUtil;
import com.elveza.service.news.request.NewsReadManager;
import com.elveza.sdk.home.request.HomeFlowRepository;
import com.elveza.threadpool.EMThreadFactory;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import skin.lib.SkinManager;

/**
 * 管理文章已读标记
 */
public class HomeTagHelper {
    /* 已读文章id集合 */
    private static Set<String> tags = new HashSet<>();

    /* 刷新已读集合 */
    public static void refreshTags() {
        HashSet<String> itemIds = NewsReadManager.getInstance().getReadNewsIds();
        if (itemIds != null) {
            // addAll only adds, so ids removed from a source stay marked until the process
            // restarts.
            tags.addAll(itemIds);
        }

        Set<String> readIds = HomeFlowRepository.getInstance().getReadItemIds();
        if (readIds != null) {
            tags.addAll(readIds);
        }
    }

    public static void loadTags(final TagsLoadedListener listener) {
        // The Callable builds its own set, and the callback reads that result from msg.obj, so the
        // shared set is changed only in the callback.
        EMThreadFactory.newThread().start(new Callable<Set<String>>() {
            @Override
            public Set<String> call() throws Exception {
                Set<String> result = null;
                Set<String> loadedTags = new HashSet<>();
                Set<String> newsTags = NewsReadManager.getInstance().getReadNewsIds();
                if (newsTags != null) {
                    loadedTags.addAll(newsTags);
                }

                Set<String> flowTags = HomeFlowRepository.getInstance().getReadItemIds();
                if (flowTags != null) {
                    loadedTags.addAll(flowTags);
                }

                // Always a non-null set, empty when both sources return null, so the listener
                // still fires in that case.
                result = loadedTags;
                return result;
            }
        }, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Set<String> loadedTags = (Set<String>)msg.obj;
                // If no set arrives in msg.obj, the listener is not called.
                if (loadedTags != null) {
                    tags.addAll(loadedTags);

                    if (listener != null) {
                        listener.onTagsLoaded();
                    }
                }
                return true;
            }
        });
    }

    /* 该元素是否被标记 */
    public static boolean isHighlighted(String tag) {
        // A null or blank id is never highlighted; tags is set when the class loads, so its null
        // check never fails.
        return StringUtil.isNotBlank(tag) && tags != null && tags.contains(tag);
    }

    /* 不喜欢(标记忽略) */
    public static void dislikeTag(String tag) {
        // Only the repository is updated; isHighlighted sees the id after the next refreshTags or
        // loadTags.
        HomeFlowRepository.getInstance().markItemRead(tag);
    }

    public static void applyTagColor(TextView textView, String tag) {
        // Read ids get em_skin_color_16 and all others get em_skin_color_15_1, both taken from the
        // current skin's resources.
        if (HomeTagHelper.isHighlighted(tag)) {
            textView.setTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_16));
        } else {
            textView.setTextColor(SkinManager.getResources().getColor(R.color.em_skin_color_15_1));
        }
    }

    public interface TagsLoadedListener {
        void onTagsLoaded();
    }
}
