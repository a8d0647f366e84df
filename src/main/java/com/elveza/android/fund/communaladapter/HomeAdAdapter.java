/*
 * Supplies ViewPager pages, each one a full-size ImageView showing an item's image. Pages for
 * AdInfo and FundHomeTitleAdItem items are added to the container. Items of any other type get an
 * ImageView that is returned but never added. A centred placeholder shows until the image arrives,
 * then the image is stretched to fit. AdInfo taps are logged and passed to the AdClickListener
 * with a tracking key of prefix plus position. Title-item taps record a back-stack entry and then
 * open the item's link through LinkRouter.
 */
package com.elveza.android.fund.communaladapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.AdInfo;
import com.elveza.android.fund.bean.FundHomeTitleAdItem;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.util.List;

public class HomeAdAdapter<T> extends PagerAdapter {
    private Context context;
    /**
     * Held by reference; setItems swaps it, and the caller must then call notifyDataSetChanged as
     * PagerAdapter requires.
     */
    private List<T> items;
    /**
     * For AdInfo clicks, an empty or null prefix falls back to "jjsy.banner.zt"; title-item keys
     * use it as is.
     */
    private String keyPrefix = "";
    private String pageSource = "";

    private ImageLoader2 imageLoader = new ImageLoader2();
    /**
     * Must be set through setAdClickListener before an AdInfo page is tapped, since onClick calls
     * it unconditionally.
     */
    private AdClickListener clickListener;

    public HomeAdAdapter(Context context, List<T> items) {
        super();
        this.context = context;
        this.items = items;
    }

    public void setTrackKeys(String keyPrefix, String pageSource) {
        this.keyPrefix = keyPrefix;
        this.pageSource = pageSource;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ImageView imageView = new ImageView(context);

        imageView.setScaleType(ScaleType.CENTER);
        imageView.setImageResource(R.drawable.f_pic_no_load_default);
        if (items.get(position) instanceof AdInfo) {
            final AdInfo adInfo = (AdInfo) items.get(position);
            // A non-null return is applied at once; the listener applies an image delivered later.
            Drawable drawable = imageLoader.loadWithListener(context, adInfo.getImageUrl(), true, true, new ImageLoader2.ImageLoadListener() {
                @Override
                public void imageLoaded(Drawable drawable, String url, String key) {
                    imageView.setScaleType(ScaleType.FIT_XY);
                    imageView.setImageDrawable(drawable);
                }
            });
            if (drawable != null) {
                imageView.setScaleType(ScaleType.FIT_XY);
                imageView.setImageDrawable(drawable);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Example: prefix "hq.ad" at position 2 gives key "hq.ad2" for both the log
                    // and the callback.
                    if ((keyPrefix != null) && (keyPrefix.length() > 0)) {
                        EventLogger.logClick(context, keyPrefix + position);
                        clickListener.onAdClick(adInfo, keyPrefix + position);
                    } else {
                        EventLogger.logClick(context, "jjsy.banner.zt" + position);
                        clickListener.onAdClick(adInfo, "jjsy.banner.zt" + position);
                    }
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (items.get(position) instanceof FundHomeTitleAdItem) {
            final FundHomeTitleAdItem item = (FundHomeTitleAdItem) items.get(position);
            Drawable drawable = imageLoader.loadWithListener(context, item.getActualUrl(), true, true, new ImageLoader2.ImageLoadListener() {
                @Override
                public void imageLoaded(Drawable drawable, String url, String key) {
                    imageView.setScaleType(ScaleType.FIT_XY);
                    imageView.setImageDrawable(drawable);
                }
            });
            if (drawable != null) {
                imageView.setScaleType(ScaleType.FIT_XY);
                imageView.setImageDrawable(drawable);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Ignores taps that come too soon after a previous one.
                    if (CommonUtils.isRapidClick()) return;
                    if (item.getLinkItem() != null) {
                        // Records the current screen before navigating so the back stack can
                        // return to it.
                        markGoBack();
                        LinkRouter.openWithLog(context, item.getLinkItem(), keyPrefix + position, pageSource, item.getLinkItem().getLinkTo());
                    }
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return imageView;
    }


    /**
     * Pushes a Bundle whose "back2" entry is the current context's class name.
     */
    public void markGoBack() {
        FundLogger.debug("GoBackStack", "Fragment.setGoBack:" + context.getClass().getName());
        Bundle b = new Bundle();
        b.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(b);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view returned by instantiateItem, which is also the page's key object.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Requires a non-null item list.
        return items.size();
    }

    public void setAdClickListener(AdClickListener l) {
        this.clickListener = l;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return arg0 == arg1;
    }

    public interface AdClickListener {
        public void onAdClick(AdInfo adInfo, String key);
    }
}
