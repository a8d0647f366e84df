/*
 * Section block with a title, a "more" link and a grid of entries, all built from one JSON string
 * passed to setData. setData parses the string into FundCaifuhaoGridBean and fills the header
 * texts. When there is at least one item, it also installs a GridAdapter and uses four columns for
 * more than three items, otherwise three. Each cell shows an item's image and title with its tag
 * area hidden. Tapping a cell or the more text opens the bound link through LinkRouter and then
 * calls setGoBack when the context implements GoBackListener.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundCaifuhaoGridBean;
import com.elveza.android.fund.centralis.ui.bean.FundCaifuhaoGridItemBean;
import com.elveza.android.fund.ui.MyGridView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.navigation.GoBackListener;

import java.util.List;

public class FundCaifuhaoGridView extends LinearLayout {
    private TextView moreView;
    private TextView titleView;
    private MyGridView gridView;
    private Context context;
    private GridAdapter adapter;
    private FundCaifuhaoGridBean data;
    private ImageLoader2 imageLoader;
    private HandlerManager.MessageHandler themeListener;

    public FundCaifuhaoGridView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public FundCaifuhaoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public FundCaifuhaoGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.f_layout_grid_gridview, this);
        moreView = findViewById(R.id.more);
        titleView = findViewById(R.id.title);
        gridView = findViewById(R.id.gv_home);
        imageLoader = new ImageLoader2();
    }

    public void setData(String respone) {
        // Null or empty input changes nothing, so the views keep whatever an earlier call set.
        if (respone != null && respone.length() > 0) {
            data = JsonUtil.fromJson(respone, FundCaifuhaoGridBean.class);
            // With no items, the adapter and column count from any earlier call are left as they
            // were, but the title and more text still update below.
            if (data == null || data.getItems() == null || data.getItems().size() <= 0) {

            } else {
                adapter = new GridAdapter(data.getItems());
                gridView.setAdapter(adapter);
                // Example: five items give four columns, and three items give three.
                if (data.getItems().size() > 3) {
                    gridView.setNumColumns(4);
                } else {
                    gridView.setNumColumns(3);
                }
            }
            if (data == null) {
                return;
            }
            titleView.setText(data.getTitle());
            moreView.setText(data.getMoreText());
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The more link is logged with the fixed arguments "test" and "19"; any
                        // exception from routing ends the tap without a go-back.
                        LinkRouter.openWithLog(context, data.getMoreLink(), "test", "19", data.getMoreLink().getLinkTo());
                        if (context instanceof GoBackListener) {
                            ((GoBackListener) context).setGoBack();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    public void loadImage(final ImageView imageView, String url) {
        // An empty URL clears the current image, so a recycled cell drops its previous logo.
        if (DisplayFormatUtil.isEmptyValue(url)) {
            imageView.setImageDrawable(null);
            return;
        }
        // A drawable that is already available is returned at once and set below; otherwise the
        // listener sets it when loading finishes, and a null result leaves the view unchanged.
        Drawable drawable = imageLoader.loadWithListener(context, url, true, true,
                new ImageLoader2.ImageLoadListener() {
                    @Override
                    public void imageLoaded(Drawable drawable, String url, String key) {
                        if (drawable != null) {
                            imageView.setImageDrawable(drawable);
                        }
                    }
                });
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Holds a cell's child views and is stored as that cell's tag, so recycled cells skip the
     * lookups.
     */
    private class ItemViewHolder {
        RelativeLayout background;
        ImageView logoView;
        RelativeLayout tagLayout;
        TextView tagText;
        TextView nameView;
        ImageView hotDotView;

        public ItemViewHolder(View convertView) {
            background = convertView.findViewById(R.id.rlbackground);
            logoView = convertView.findViewById(R.id.f_item_logo);
            tagLayout = convertView.findViewById(R.id.top_tag_layout);
            tagText = convertView.findViewById(R.id.top_tag_text);
            nameView = convertView.findViewById(R.id.f_item_name);
            hotDotView = convertView.findViewById(R.id.hot_dot);
        }
    }

    class GridAdapter extends BaseAdapter {
        private List<FundCaifuhaoGridItemBean> items;
        private int imageSize;
        private int titleWidth;

        /**
         * setData only calls this with a non-empty list; the count is clamped to 1..4 for the
         * width math.
         */
        public GridAdapter(List<FundCaifuhaoGridItemBean> items) {
            this.items = items;
            int size = items == null ? 0 : items.size();
            if (size <= 0) {
                size = 1;
            }
            if (size > 4) {
                size = 4;
            }

            // Sizes follow the column count, capped at four columns
            this.imageSize = (int) (DeviceInfoUtil.getScreenWidth(context) / (size * 2) - DisplayFormatUtil.dpToPx(context, 5));
            this.titleWidth = this.imageSize - DisplayFormatUtil.dpToPx(context, 10);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int index) {
            // Returns the position itself, not the item bean.
            return index;
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.f_cfh_top_item_grid, null);
                viewHolder = new ItemViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }

            // A null item leaves the recycled cell's old image and title in place, and its click
            // does nothing.
            final FundCaifuhaoGridItemBean item = items.get(position);
            if (item != null) {
                loadImage(viewHolder.logoView, item.getImgUrl());
                viewHolder.nameView.setText(item.getTitle());
                // INVISIBLE hides the tag area but keeps its space in the cell layout.
                viewHolder.tagLayout.setVisibility(View.INVISIBLE);
            }

            // Every bind sets a new listener that replaces the recycled cell's old one, so a tap
            // always uses this position's item.
            viewHolder.background.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item == null || CommonUtils.isRapidClick()) {
                        return;
                    }
                    // The log key carries the position; for example, position 2 is logged as
                    // market.label.title.2.
                    LinkRouter.openWithLog(context, item.getLink(), "market.label.title."
                            + position, "19", item.getLink().getLinkTo());
                    if (context instanceof GoBackListener) {
                        ((GoBackListener) context).setGoBack();
                    }
                }
            });

            return convertView;
        }

    }


}
