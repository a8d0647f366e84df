/*
 * Fills each data-center row with a title, subtitle and remote icon; a tap logs the entry's label
 * and then opens its jump URL.
 */
package com.elveza.android.berlin.ui.home.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.berlin.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.UrlOpener;
import com.elveza.home.bean.HomeModuleContent;

import java.util.List;

public class DataCenterAdapter extends BaseQuickAdapter<HomeModuleContent.DataCenterData, BaseViewHolder> {

    public DataCenterAdapter(int layoutResId, List<HomeModuleContent.DataCenterData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final HomeModuleContent.DataCenterData data) {
        helper.setText(R.id.data_name, data.getTitle())
                .setText(R.id.data_brief, data.getSubtitle());
        ImageLoader.load(data.getIconUrl(), (ImageView) helper.getView(R.id.data_icon));
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is logged on every tap, before the page opens, with no check for an
                // empty value.
                EMLogEvent.w(v, data.getLabel());
                UrlOpener.open(v.getContext(), data.getJumpUrl());
            }
        });
    }
}
