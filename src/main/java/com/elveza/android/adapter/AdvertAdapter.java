/*
 * Supplies a ViewPager with one full-size ImageView per ad. When there are two or more ads, the
 * list is padded at both ends. setItems builds that padded list. instantiateItem takes a view from
 * a pool that destroyItem fills, or creates a new one, then loads the ad image and sets a click
 * handler. A click goes to the listener from setOnAdClickListener when one is set; otherwise it
 * tracks, logs and opens the ad's jump URL. getItemPosition makes the pager rebuild every page
 * after each notifyDataSetChanged.
 */
package com.elveza.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.elveza.android.ad.CarouseAdView;
import com.elveza.android.ad.AdInfo;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.logevent.EventTracker;
import com.elveza.android.util.UrlLauncher;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ImageLoader2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AdvertAdapter extends PagerAdapter {

    private final Context context;

    private CarouseAdView.OnAdClickListener clickListener;
    private final List<AdInfo> items = new ArrayList<AdInfo>();

    /**
     * Pool of page views that destroyItem has detached; instantiateItem takes from the front, so
     * views are reused in the order they were released.
     */
    private LinkedList<View> recycledViews = null;

    public AdvertAdapter(Context context) {
        this.context = context;
        // 缓存View资源
        recycledViews = new LinkedList<View>();
    }

    /**
     * A null or empty list returns early and keeps the previous items and pages. Example: [A, B,
     * C] becomes [C, A, B, C, A] with count 5, while a single ad [A] stays [A].
     */
    public void setItems(List<AdInfo> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        items.clear();
        int count = list.size();
        // The copies at index 0 and count-1 duplicate the real last and first ads, so every real
        // ad has a neighbour on both sides.
        if (count >= 2) {
            items.add(list.get(count - 1));
            items.addAll(list);
            items.add(list.get(0));
        } else {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live padded list, not a copy, so indexes here match pager positions, not the
     * caller's original list.
     */
    public List<AdInfo> getItems() {
        return this.items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View rowView = null;
        ImageHolder holder = null;
        // A new view stores its ImageHolder as the tag, so a recycled view can give back its
        // ImageView without a lookup.
        if (recycledViews.size() == 0) {
            holder = new ImageHolder();
            rowView = holder.image = new ImageView(context);
            holder.image.setScaleType(ScaleType.FIT_XY);
            rowView.setTag(holder);
        } else {
            rowView = recycledViews.removeFirst();
            holder = (ImageHolder) rowView.getTag();
        }
        // position indexes the padded list, so page 0 shows the last real ad when there are two or
        // more.
        final AdInfo info = items.get(position);

        ImageLoader2.loadUrl(info.getImageUrl(), holder.image, android.R.color.transparent);
        holder.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener gets the padded pager position, not the index in the list passed to
                // setItems.
                if (clickListener != null) {
                    clickListener.onAdClick(v, position, info);
                } else {
                    EventTracker.track(info.getTrackInfo());
                    EMLogEvent.w(v, info.getLogEvent());
                    // Logs one extra event when the jump URL starts with a fixed prefix, before
                    // the URL is opened.
                    if (info.getJumpUrl() != null && info.getJumpUrl().startsWith("http://www.ishwap.com")) {
                        EMLogEvent.w(context, "jgg.lingliuliang");
                    }
                    UrlLauncher.handleUrl(context, info.getJumpUrl());
                }
            }
        });
        // Views from the pool were removed from the container in destroyItem, so their parent is
        // null. Adding a view that still has a parent throws IllegalStateException.
        if (rowView.getParent() == null) {
            container.addView(rowView, 0);
        }
        return rowView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // Only View instances are detached and pooled; any other object is ignored.
        if (view != null && view instanceof View) {
            View rowView = (View) view;
            container.removeView(rowView);
            recycledViews.add(rowView);
        }
    }

    public void setOnAdClickListener(CarouseAdView.OnAdClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * POSITION_NONE makes the pager destroy and re-instantiate every page on notifyDataSetChanged,
     * so setItems refreshes pages that are already on screen.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    private static class ImageHolder {
        ImageView image;
    }
}
