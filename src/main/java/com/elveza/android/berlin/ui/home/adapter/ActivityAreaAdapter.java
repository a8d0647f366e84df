/*
 * Binds each activity-area entry to a tile: a tinted background image loaded from the entry's URL,
 * an optional title and subtitle, and a click handler on the image. The click logs the entry's
 * label when it has one, then opens a link, preferring the web URL over the in-app URL.
 */
package com.elveza.android.berlin.ui.home.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.berlin.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.UrlOpener;
import com.elveza.home.bean.HomeModuleContent;

import java.util.List;

public class ActivityAreaAdapter extends BaseQuickAdapter<HomeModuleContent.ActivityAreaData, BaseViewHolder> {
    public ActivityAreaAdapter(int layoutResId, List<HomeModuleContent.ActivityAreaData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final HomeModuleContent.ActivityAreaData data) {
        ImageView img = (ImageView) helper.getView(R.id.img);
        // The tint is applied on every bind, so a recycled view keeps the same filter whatever
        // image it shows next.
        img.setColorFilter(AppContext.getContext().getResources().getColor(R.color.hot_spots_img_filter));
        // The solid color placeholder shows while the image loads.
        ImageLoader.load(data.getImgbg(), img, R.color.color_cecaca);

        helper.setText(R.id.title, data.getTitle())
                .setText(R.id.subTitle, data.getDesc());

        // title and subtitle are only shown when they have text
        helper.setGone(R.id.title, !TextUtils.isEmpty(data.getTitle()))
                .setGone(R.id.subTitle, !TextUtils.isEmpty(data.getDesc()));

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(data.getLabel()))
                    EMLogEvent.w(v, data.getLabel());
                String url;
                // An entry with both URLs set opens the web one; with neither set, the app URL,
                // empty or null, is handed to UrlOpener as it is.
                if (!TextUtils.isEmpty(data.getJumpweburl())) {
                    url = data.getJumpweburl();
                } else {
                    url = data.getJumpappurl();
                }
                UrlOpener.open(v.getContext(), url);
            }
        });
    }
}
