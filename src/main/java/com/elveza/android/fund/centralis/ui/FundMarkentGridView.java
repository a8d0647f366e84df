/*
 * Displays a grid of market entries parsed from a JSON string, each cell showing an image, a
 * title, an optional hot dot and an optional tag word. initView inflates the layout and finds the
 * MyGridView; setData or setNewData then parses the string into a FundMarketGridBean, installs a
 * new GridAdapter over its items and picks the column count. GridAdapter sizes the tag margin from
 * the screen width, binds each cell through a GridItemHolder, and on click records that the hot
 * dot and tag version were seen, refreshes the grid, then routes the item link in one of two ways
 * depending on the hosting context. The adapter field is shared by both setters and the click
 * handler, so a click refreshes whichever adapter was installed last.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.elveza.android.fund.centralis.activity.subaccount.FundCombinationMarketHomeActivity;
import com.elveza.android.fund.centralis.ui.bean.FundMarketGridBean;
import com.elveza.android.fund.centralis.ui.bean.FundMarketGridItemBean;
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

public class FundMarkentGridView extends LinearLayout {

    /**
     * Used for inflation, dp conversion, screen width, image loading, storing seen flags on items
     * and link routing; the click handler also checks its type to choose how to route.
     */
    private Context context;
    private FundMarketGridBean data;
    private MyGridView gridView;
    /**
     * Replaced by each setter that finds items and read by the cell click handler to refresh the
     * grid.
     */
    private GridAdapter adapter;
    private ImageLoader2 imageLoader;
    private HandlerManager.MessageHandler callback;

    public enum ComeSource {
        FundCombinationMarketHomeActivity
    }

    public FundMarkentGridView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FundMarkentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public FundMarkentGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }


    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.f_layout_market_gridview, this);
        gridView = (MyGridView) findViewById(R.id.gv_home);
        imageLoader = new ImageLoader2();
    }

    /**
     * Null, empty or unparseable input returns without touching the current adapter, and so does
     * an empty item list. More than three items use four columns, otherwise three: 5 items give 4
     * columns over 2 rows, 2 items give 3 columns with one empty slot.
     */
    public void setData(String str) {
        if (str == null || str.length() <= 0) {
            return;
        }

        data = JsonUtil.fromJson(str, FundMarketGridBean.class);

        if (data == null) {
            return;
        }

        if (data.getItems() != null && data.getItems().size() > 0) {
            adapter = new GridAdapter(data.getItems());
            gridView.setAdapter(adapter);
            if (data.getItems().size() > 3) {
                gridView.setNumColumns(4);//设置为四列
            } else {
                gridView.setNumColumns(3);
            }
        }
    }

    /**
     * Column count equals the item count up to five, so 3 items fill one row of 3 and 7 items give
     * 5 columns over two rows. Unlike setData, dividers are then hidden, and that also reaches an
     * adapter left from an earlier call when the new data has no items.
     */
    public void setNewData(String str) {
        if (str == null || str.length() <= 0) {
            return;
        }

        data = JsonUtil.fromJson(str, FundMarketGridBean.class);

        if (data != null && data.getItems() != null && data.getItems().size() > 0) {
            adapter = new GridAdapter(data.getItems());
            gridView.setAdapter(adapter);
            if (data.getItems().size() > 5) {
                gridView.setNumColumns(5);
            } else {
                gridView.setNumColumns(data.getItems().size());
            }
        }
        if (adapter != null) {
            adapter.setVisible(false);
        }
    }

    /**
     * An empty URL skips loading, leaving whatever drawable a recycled cell already shows. A
     * drawable returned at once is applied immediately; otherwise the listener applies a non-null
     * drawable when it arrives.
     */
    public void loadImage(final ImageView imageView, final String imageUrl) {
        if (DisplayFormatUtil.isEmptyValue(imageUrl)) {
            return;
        }
        Drawable drawable = imageLoader.loadWithListener(context, imageUrl, true, true, new ImageLoader2.ImageLoadListener() {
            @Override
            public void imageLoaded(Drawable imageDrawable, String imageUrl, String imageUniqueId) {
                if (imageDrawable != null) {
                    imageView.setImageDrawable(imageDrawable);
                }
            }
        });

        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
    }


    class GridAdapter extends BaseAdapter {
        private int itemWidth;
        private int itemContentWidth;
        private List<FundMarketGridItemBean> items;
        /**
         * Controls the divider in every cell; true until setVisible(false), which setNewData
         * calls.
         */
        private boolean visible = true;

        /**
         * The item count is clamped to 1..4 for sizing only; itemWidth is screen width divided by
         * twice that count minus 5 dp, and itemContentWidth removes 10 dp more. Example at density
         * 3 on a 1080 px screen with 4 items: 1080/8 - 15 = 120, content width 90.
         */
        public GridAdapter(List<FundMarketGridItemBean> items) {
            this.items = items;
            int count = 0;
            if (items == null) {
                count = 0;
            } else {
                count = items.size();
            }
            if (count <= 0) {
                count = 1;
            }
            if (count > 4) {
                count = 4;
            }
            itemWidth = (int) (DeviceInfoUtil.getScreenWidth(context) / (count * 2) - DisplayFormatUtil.dpToPx(context, 5));
            itemContentWidth = itemWidth - DisplayFormatUtil.dpToPx(context, 10);
        }

        /**
         * 设置是否显示分割线
         */
        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        /**
         * Requires a non-null list; both setters only build the adapter with a non-empty one.
         */
        public int getCount() {
            return items.size();
        }

        /**
         * Returns the position itself rather than the bean; getView reads items directly.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled cell keeps its tagged holder, so each call sets every indicator to shown or
         * hidden to clear state left by the previous item.
         */
        public View getView(final int position, View View, ViewGroup parent) {
            GridItemHolder holder;
            if (View == null) {
                View = LayoutInflater.from(context).inflate(R.layout.f_market_top_item_grid, null);
                holder = new GridItemHolder(View);
                View.setTag(holder);
            } else {
                holder = (GridItemHolder) View.getTag();
            }

            final FundMarketGridItemBean item = items.get(position);
            if (item != null) {
                loadImage(holder.logo, item.getFrontImg());
                holder.name.setText(item.getTitle());
                // The hot dot shows only for an item with a hot value not yet marked clicked;
                // INVISIBLE keeps its space in the cell.
                if (!DisplayFormatUtil.isEmptyValue(item.getHot()) && !item.hasClickedHot(context)) {
                    holder.hotDot.setVisibility(View.VISIBLE);
                } else {
                    holder.hotDot.setVisibility(View.INVISIBLE);
                }

                // 版本号为空时直接显示颜色块；版本号不为空时，以版本号的点击标识为准，点击后更新标识
                if (DisplayFormatUtil.isEmptyValue(item.getBackgroundWordVersion()) && !DisplayFormatUtil.isEmptyValue(item.getBackgroundWord())) {
                    holder.topTagLayout.setVisibility(View.VISIBLE);
                    holder.topTagText.setText(item.getBackgroundWord());

                    int wordIconWidth = (int) holder.topTagText.getPaint().measureText(item.getBackgroundWord());
                    RelativeLayout.LayoutParams tagLayoutParams = (RelativeLayout.LayoutParams) holder.topTagLayout.getLayoutParams();

                    // Tag text wider than the content width pulls the tag left: an overflow below
                    // 18 dp makes the left margin 18 dp minus the overflow, a larger one sets it
                    // to 0. At density 3 the default is 54 px, an overflow of 20 px gives 34 px
                    // and one of 70 px gives 0.
                    if (wordIconWidth > itemContentWidth) {
                        int predictMarginLeft = wordIconWidth - itemContentWidth;
                        int defaultMarginLeft = DisplayFormatUtil.dpToPx(context, 18);
                        tagLayoutParams.setMargins(predictMarginLeft < DisplayFormatUtil.dpToPx(context, 18) ? defaultMarginLeft - predictMarginLeft : defaultMarginLeft - DisplayFormatUtil.dpToPx(context, 18), DisplayFormatUtil.dpToPx(context, 10), DisplayFormatUtil.dpToPx(context, 5), 0);
                    } else {
                        tagLayoutParams.setMargins(DisplayFormatUtil.dpToPx(context, 18), DisplayFormatUtil.dpToPx(context, 10), DisplayFormatUtil.dpToPx(context, 5), 0);
                    }
                } else if (!DisplayFormatUtil.isEmptyValue(item.getBackgroundWordVersion()) && !item.hasClickBackgroundWordVersion(context)
                        && !DisplayFormatUtil.isEmptyValue(item.getBackgroundWord())) {
                    holder.topTagLayout.setVisibility(View.VISIBLE);
                    holder.topTagText.setText(item.getBackgroundWord());

                    int wordIconWidth = (int) holder.topTagText.getPaint().measureText(item.getBackgroundWord());
                    RelativeLayout.LayoutParams tagLayoutParams = (RelativeLayout.LayoutParams) holder.topTagLayout.getLayoutParams();

                    // Same margin rule as the branch above, applied to items whose tag version has
                    // not been clicked yet.
                    if (wordIconWidth > itemContentWidth) {
                        int predictMarginLeft = wordIconWidth - itemContentWidth;
                        int defaultMarginLeft = DisplayFormatUtil.dpToPx(context, 18);
                        tagLayoutParams.setMargins(predictMarginLeft < DisplayFormatUtil.dpToPx(context, 18) ? defaultMarginLeft - predictMarginLeft : defaultMarginLeft - DisplayFormatUtil.dpToPx(context, 18), DisplayFormatUtil.dpToPx(context, 10), DisplayFormatUtil.dpToPx(context, 5), 0);
                    } else {
                        tagLayoutParams.setMargins(DisplayFormatUtil.dpToPx(context, 18), DisplayFormatUtil.dpToPx(context, 10), DisplayFormatUtil.dpToPx(context, 5), 0);
                    }
                } else {
                    // No tag word, or a version already clicked, hides the tag but keeps its space
                    // in the layout.
                    holder.topTagLayout.setVisibility(View.INVISIBLE);
                }
            }

            // Set again on each bind so it captures the current item and position. After the
            // rapid-click check it stores the seen flags for the tag version and the hot dot, then
            // notifies the adapter so both indicators hide on redraw.
            holder.root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    if (!DisplayFormatUtil.isEmptyValue(item.getBackgroundWordVersion()) && !item.hasClickBackgroundWordVersion(context)
                            && !DisplayFormatUtil.isEmptyValue(item.getBackgroundWord())) {
                        item.setClickBackgroundWordVersion(context);
                    }

                    if (!DisplayFormatUtil.isEmptyValue(item.getHot()) && !item.hasClickedHot(context)) {
                        item.setClickedHot(context);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    Bundle bundle = new Bundle();
                    // String concatenation turns a null title into the text "null".
                    bundle.putString("title", "" + item.getTitle());
                    // Inside FundCombinationMarketHomeActivity the title bundle goes with a
                    // zhcs.btn tag; elsewhere linkTo is read directly, so item.getLink() must be
                    // non-null there.
                    if (context instanceof FundCombinationMarketHomeActivity) {
                        LinkRouter.openWithLog(context, item.getLink(),bundle, "zhcs.btn."+position ,null,null);
                    } else {
                        LinkRouter.openWithLog(context, item.getLink(), "market.label.title." + position, "19", item.getLink().getLinkTo());
                    }
                    // Hosts that implement GoBackListener are told through setGoBack after
                    // routing.
                    if (context instanceof GoBackListener) {
                        ((GoBackListener) context).setGoBack();
                    }
                }
            });
            // Applies the adapter-wide flag, so one setVisible call affects every cell on its next
            // bind.
            if (visible) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
            return View;
        }
    }

    /**
     * holder初始化
     */
    private class GridItemHolder {
        RelativeLayout topTagLayout;
        TextView topTagText;
        ImageView logo;
        RelativeLayout root;
        TextView name;
        ImageView hotDot;
        View divider;

        public GridItemHolder(View convertView) {
            root = (RelativeLayout) convertView.findViewById(R.id.rlbackground);
            logo = (ImageView) convertView.findViewById(R.id.f_item_logo);
            topTagLayout = (RelativeLayout) convertView.findViewById(R.id.top_tag_layout);
            topTagText = (TextView) convertView.findViewById(R.id.top_tag_text);
            name = (TextView) convertView.findViewById(R.id.f_item_name);
            hotDot = (ImageView) convertView.findViewById(R.id.hot_dot);
            divider = convertView.findViewById(R.id.divider);
        }
    }
}
