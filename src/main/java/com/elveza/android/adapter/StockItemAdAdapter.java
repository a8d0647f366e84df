/*
 * Feeds a ViewPager with ImageViews built in advance, one per HomePageData entry, choosing the
 * white-theme or dark-theme image URL. setData builds all views and the page list at once.
 * instantiateItem attaches the view for a position and gives it a click handler that opens either
 * a custom app URL or a web page through the H5 module. destroyItem only detaches the view, so
 * each position keeps its own view for the life of the data.
 */
package com.elveza.android.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ImageLoader2;
import com.elveza.home.bean.HomePageData;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class StockItemAdAdapter extends PagerAdapter {

    private Context context;

    private List<ImageView> images;
    private List<HomePageData> pageData;

    private int count;

    public StockItemAdAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<HomePageData> data) {
        // Null or empty data clears the views and page list and sets count to 0, so the pager
        // shows no pages.
        if (data == null || data.size() == 0) {
            this.count = 0;
            this.pageData = null;
            this.images = null;
            notifyDataSetChanged();
            return;
        }

        count = data.size();
        // Lists of two or three entries are doubled. Example: [A, B, C] becomes [A, B, C, A, B, C]
        // with count 6, and [A, B] becomes count 4. One entry, or four or more, keep the caller's
        // list by reference.
        if (count >= 2 && count < 4) {
            int orgCount = count;
            pageData = new ArrayList<HomePageData>(count + orgCount);
            pageData.addAll(data);
            for (int index = 0; index < orgCount; index++) {
                pageData.add(data.get(index));
            }
            count += orgCount;
        } else {
            pageData = data;
        }

        // All views are created and their images loaded here, not lazily. The theme is read once,
        // so a later theme change has no effect until the next setData.
        images = new ArrayList<ImageView>(count);
        for (int i = 0; i < count; i++) {
            ImageView image = new ImageView(context);
            // Uses the white-theme URL only when the theme is WHITE and that URL is non-empty.
            // Otherwise it uses the dark-theme URL if present, including in white theme with an
            // empty white URL, and shows transparent when both are empty.
            if (SkinManager.getTheme() == SkinTheme.WHITE && !TextUtils.isEmpty(pageData.get(i).getImageUrl_W())) {
                ImageLoader2.loadUrl(pageData.get(i).getImageUrl_W(), image, android.R.color.transparent);
            } else if (!TextUtils.isEmpty(pageData.get(i).getImageUrl_B())) {
                ImageLoader2.loadUrl(pageData.get(i).getImageUrl_B(), image, android.R.color.transparent);
            } else {
                image.setImageResource(android.R.color.transparent);
            }
            image.setScaleType(ScaleType.FIT_XY);
            images.add(image);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Each position always gets the same view instance; its click listener is replaced on
        // every instantiation.
        final View rowView = images.get(position);
        final HomePageData data = pageData.get(position);
        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                EMLogEvent.w(arg0, data.getLogeventStr());
                // An app URL that CustomURL can handle takes precedence over the web URL; the
                // handler puts the context into the URL params under a fixed key.
                if (CustomURL.canHandle(data.getJumpAppUrl())) {
                    CustomURL.handle(data.getJumpAppUrl(), new CustomURL.UrlHandler() {
                        @Override
                        public boolean handle(CustomURL url, String statTag, CustomURL.UrlParams urlParams) {
                            urlParams.put("CONTEXT_KEY_ACTIVITY_INSTANCE", context);
                            return false;
                        }
                    });
                } else if (!TextUtils.isEmpty(data.getJumpWebUrl())) {
                    // Opens the web URL in the H5 module with zoom enabled; when neither URL is
                    // usable, the click only logs its event.
                    Bundle bundle = new Bundle();
                    bundle.putString("url", data.getJumpWebUrl());
                    bundle.putBoolean("supportzoom", true);
                    Modules.route(AppContext.getContext(), ModuleNames.H5, bundle);
                }
            }
        });
        // A view that is still attached would throw if added again, and destroyItem normally
        // detaches it.
        if (rowView.getParent() == null) {// 判断这个view是否已经有父容器
            container.addView(rowView, 0);
        }
        return rowView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }
}
