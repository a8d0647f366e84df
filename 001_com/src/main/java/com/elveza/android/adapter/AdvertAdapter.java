/*
 * A ViewPager adapter for image adverts that pads the list it is given, builds one ImageView per
 * page and keeps removed pages in a queue so they can be reused. setAds fills the padded list and
 * refreshes the pager. instantiateItem takes a recycled view or makes a new one, loads the advert
 * image and binds a click handler. destroyItem puts the view back in the queue. A listener set
 * with setOnAdClickListener replaces the built-in click handling, which logs the click and opens
 * the advert's jump URL.
 */
package com.elveza.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elveza.android.ad.AdItem;
import com.elveza.android.ad.AdUtils;
import com.elveza.android.ad.CarouseAdView;
import com.elveza.android.logevent.ButtonLogEvent;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.UrlOpener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AdvertAdapter extends PagerAdapter {

    private final Context context;

    private final List<AdItem> ads = new ArrayList<AdItem>();

    /**
     * Holds views that destroyItem took out of the container, so instantiateItem can reuse them
     * instead of creating new ImageViews.
     */
    private LinkedList<View> recycledViews = null;

    private CarouseAdView.OnAdClickListener clickListener;

    public AdvertAdapter(Context context) {
        this.context = context;
        recycledViews = new LinkedList<>();
    }

    /**
     * A null or empty list leaves the current adverts in place and does not notify the pager.
     */
    public void setAds(List<AdItem> ads) {
        if (!CollectionUtil.isEmpty(ads)) {
            this.ads.clear();
            int size = ads.size();
            // With two or more adverts, the last one is copied to the front and the first to the
            // end. For A, B, C the list becomes C, A, B, C, A and getCount is 5. A single advert
            // is stored as it is.
            if (size >= 2) {
                this.ads.add(ads.get(size - 1));
                this.ads.addAll(ads);
                this.ads.add(ads.get(0));
            } else {
                this.ads.addAll(ads);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the padded internal list itself, so positions here match the pager positions.
     */
    public List<AdItem> getAds() {
        return ads;
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View v;
        ImageHolder holder;
        // An empty queue means every earlier page is still on screen, so a new ImageView is built
        // with its holder stored in the tag. Otherwise the oldest recycled view is reused.
        if (recycledViews.size() == 0) {
            holder = new ImageHolder();
            ImageView iv = new ImageView(context);
            holder.imageView = iv;
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            v = iv;
            v.setTag(holder);
        } else {
            v = recycledViews.removeFirst();
            holder = (ImageHolder) v.getTag();
        }

        final AdItem ad = ads.get(position);

        ImageLoader.load(AdUtils.getDisplayText(ad), holder.imageView, android.R.color.transparent);
        // The listener captures this padded position and advert. A click that comes through the
        // listener therefore reports the padded index.
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When a listener is set, it handles the click alone: the default logging and URL
                // opening are skipped.
                if (clickListener != null) {
                    clickListener.onAdClick(v, position, ad);
                } else {
                    ButtonLogEvent.log(ad.getExposureEvent());
                    EMLogEvent.w(v, ad.getLogEventKey());
                    if( ad.getJumpUrl()!=null&&ad.getJumpUrl().startsWith("http://www.shop.example")){
                    	// 打点，统计跳转到该站点的广告点击
                    	EMLogEvent.w(context, "jgg.lingliuliang");
                    }
                    UrlOpener.open(context, ad.getJumpUrl());
                }
            }
        });
        // A recycled view was already removed from its parent in destroyItem, so this check only
        // stops a view that still has a parent from being added twice.
        if (v.getParent() == null) {
            container.addView(v, 0);
        }
        return v;
    }

    /**
     * POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so
     * setAds always shows fresh content.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null && object instanceof View) {
            container.removeView((View) object);
            recycledViews.add((View) object);
        }
    }

    public void setOnAdClickListener(CarouseAdView.OnAdClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private static class ImageHolder {
        ImageView imageView;
    }
}
