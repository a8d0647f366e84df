/*
 * Fills a grid of hot combination cards. Each cell's size comes from the screen width and the
 * column count, at a fixed 1.65 width-to-height ratio. Every bind loads the cover image, the
 * title, the two counts and a mask colour parsed from the item. On a tap, it pushes a back-stack
 * record and then opens the item's link through LinkRouter, with the title as an extra and a
 * position-based log id. The item list belongs to the caller and may be null, which shows an empty
 * grid.
 */
package com.elveza.android.fund.centralis.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundCombiationHotBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.util.ArrayList;
import java.util.List;

/**
 * Package: com.elveza.android.fund.centralis.adapter
 * description: 组合热销榜 数据列表 适配器
 *
 */
public class CombinationHotAdapter extends BaseAdapter {

    /**
     * Item数据
     */
    private List<FundCombiationHotBean.FundCombiationHotItemBean> items = new ArrayList<>();

    /**
     * 上下文对象
     */
    private Context context;

    /**
     * 列表列数
     */
    private int columns;

    /**
     * 构建Adapter
     */
    public CombinationHotAdapter(Context context, List<FundCombiationHotBean.FundCombiationHotItemBean> items, int columns) {
        this.context = context;
        // The caller's list is kept by reference, and a null list makes getCount return 0.
        this.items = items;
        // Columns must be non-zero, because getView divides by it.
        this.columns = columns;
    }

    /**
     * List数据个数
     */
    @Override
    public int getCount() {
        if (items != null)
            return items.size();
        return 0;
    }

    /**
     * 获取列表位置Item数据
     */
    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * 获取列表位置Item数据
     */
    public FundCombiationHotBean.FundCombiationHotItemBean getItemAt(int position) {
        // A null list yields null; an index outside the list throws from List.get.
        if (items != null)
            return items.get(position);
        return null;
    }

    /**
     * 加载并配置列表子Item页面及数据
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CombinationHotViewHolder viewHolder;
        if (convertView == null) {
            // The row is inflated without a parent, so its layout params are set explicitly just
            // below.
            convertView = LayoutInflater.from(context).inflate(R.layout.f_view_combination_hot_gird_item, null);
            // Three gutters are always subtracted, whatever the column count. For example, if the
            // screen is 1080 px wide and dip2px(15) gives 45, then with 2 columns the width is
            // (1080 - 135) / 2 = 472 and the height is (int)(472 / 1.65) = 286.
            int width = (DeviceUtil.getScreenWidth(context) - DisplayFormatUtil.dip2px(context, 15.0F) * 3) / columns;
            // AbsListView.LayoutParams is the params type a GridView or ListView parent expects
            // for its children.
            convertView.setLayoutParams(new AbsListView.LayoutParams(width, (int) (width / 1.65)));
            convertView.setBackgroundResource(R.drawable.f_bg_white_stroke_solid_transparent_corner_2dp);
            viewHolder = new CombinationHotViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CombinationHotViewHolder) convertView.getTag();
        }
        // Recycled views keep their old content, so every visible field is set again on each bind.
        ImageLoader2.instance.loadIntoView(context, getItemAt(position).getBackgroundImage(), viewHolder.coverView, null);
        // String concatenation turns numeric counts into text, and a null value shows as the word
        // null.
        viewHolder.titleView.setText("" + getItemAt(position).getTitle());
        viewHolder.subAccountView.setText("" + getItemAt(position).getSubAccountNum());
        viewHolder.maxFollowerView.setText("" + getItemAt(position).getMaxFollowerNum());
        // getCardColor should be a colour string Color.parseColor accepts, such as "#RRGGBB";
        // any other value leaves the mask transparent.
        int cardColor = Color.TRANSPARENT;
        try {
            cardColor = Color.parseColor(getItemAt(position).getCardColor());
        } catch (RuntimeException e) {
            // A parse failure is only logged at debug level, and the mask stays transparent.
            FundLogger.debug("CombinationHotAdapter", "card colour not parsed: " + e);
        }
        viewHolder.maskView.setBackgroundColor(cardColor);
        // The listener is replaced on every bind, so the captured position matches the row now
        // shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                // A record naming the hosting context class under "back2" is pushed before the
                // link is opened.
                recordBackStack();
                Bundle extras = new Bundle();
                extras.putString("title", getItemAt(position).getTitle());
                // The log id carries the position; the fourth card, at position 3, logs
                // "zhcs.theme.3".
                LinkRouter.openWithLog(context, getItemAt(position).getLink(), extras, "zhcs.theme." + position, null, null);
            }
        });

        return convertView;
    }

    /**
     * 页面跳转记录
     */
    protected void recordBackStack() {
        FundLogger.debug("GoBackStack", "Fragment.setGoBack:" + context.getClass().getName());
        Bundle extras = new Bundle();
        extras.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(extras);
    }

    /**
     * List位置ID
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    /**
     * 热销榜 Item ViewHolder
     */
    private class CombinationHotViewHolder {
        TextView titleView;
        TextView subAccountView;
        TextView maxFollowerView;
        ImageView coverView;
        View maskView;

        public CombinationHotViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.title1);
            subAccountView = (TextView) convertView.findViewById(R.id.subAccountNum);
            maxFollowerView = (TextView) convertView.findViewById(R.id.MaxFollowerNum);
            coverView = (ImageView) convertView.findViewById(R.id.image);
            maskView = convertView.findViewById(R.id.cardmask);
        }
    }
}
