/*
 * A ViewPager adapter that shows a prepared list of image views for home-page items and attaches
 * click handling to each page. The page count comes from the count field, and position indexes
 * both imageViews and homeItems, so both lists must have at least that many entries. A click logs
 * the item, then opens an in-app link when CustomURL can handle it, or else opens the web URL in
 * the H5 module.
 */
package com.elveza.android.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.CustomURL;
import com.elveza.home.bean.HomePageData;

import java.util.List;

public class StockItemAdAdapter extends PagerAdapter {

    /**
     * Page views are reused for the same position: they are added to the container in
     * instantiateItem and removed in destroyItem.
     */
    private List<ImageView> imageViews;
    private List<HomePageData> homeItems;

    private Context context;
    private int count;

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View item = imageViews.get(position);
        final HomePageData itemData = homeItems.get(position);
        // The click listener is replaced each time the page is shown, so it always uses the
        // current data for this position.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EMLogEvent.w(view, itemData.getLogeventStr());
                // The app link wins over the web URL. When neither is usable, the click is only
                // logged.
                if(CustomURL.canHandle(itemData.getJumpAppUrl())){
                    CustomURL.handle(itemData.getJumpAppUrl(), new CustomURL.HandleCallback() {
                        @Override
                        public boolean onHandle(CustomURL url, String scheme, CustomURL.HandleParams params) {
                            // Puts the adapter's context into the handle parameters under this key
                            // before the URL is handled.
                            params.put("CONTEXT_KEY_ACTIVITY_INSTANCE", context);
                            return false;
                        }
                    });
                }else if(!TextUtils.isEmpty(itemData.getJumpWebUrl())){
                    Bundle params = new Bundle();
                    params.putString("url", itemData.getJumpWebUrl());
                    params.putBoolean("supportzoom", true);
                    ModuleRouter.openPage(AppContext.getContext(), ModuleNames.h5Module, params);
                }
            }
        });
        // The same view object comes back for a position, so it is added only when it is not
        // already attached.
        if (item.getParent() == null) {
            container.addView(item, 0);
        }

        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(imageViews.get(position));
    }
}
