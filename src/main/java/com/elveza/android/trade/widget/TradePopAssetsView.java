/*
 * A compact selector shows the current asset label beside an arrow, and tapping it opens a
 * PopupWindow listing the assets. Choosing a row that is not already selected makes it the only
 * selected item, closes the popup, calls the listener and updates the header. setData copies the
 * caller's items into a list this view owns. refreshVisibility then hides the whole view or only
 * the arrow, depending on how many items there are. The arrow turns when the popup opens or
 * closes, and the view registers with its skin activity only while attached.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.DisplayUtil2;
import com.elveza.android.util.helper.Logger2;
import com.elveza.service.trade.common.TradeRule;

import java.util.ArrayList;
import java.util.List;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinManager;
import skin.lib.SkinListener;
import skin.lib.SkinTheme;

public class TradePopAssetsView extends LinearLayout implements SkinListener {

    /**
     * Caches a row's three child views in the row's tag so that recycled rows skip findViewById.
     */
    private class AssetViewHolder {
        public TextView text;
        public ImageView icon;
        public ImageView checkIcon;
    }

    /**
     * Reads the outer items list directly, so getCount returns 0 until setData has run.
     */
    private class AssetsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            AssetViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new AssetViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_assets_switch_smooth, null);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon_assets_type);
                viewHolder.text = (TextView) convertView.findViewById(R.id.text_assets_type);
                viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AssetViewHolder) convertView.getTag();
            }

            AssetItem item = items.get(position);
            viewHolder.text.setText(item.label);

            // An iconRes of -1 means no icon, and the icon view is removed from the layout with
            // GONE.
            if (item.iconRes == -1) {
                viewHolder.icon.setVisibility(GONE);
            } else {
                viewHolder.icon.setVisibility(VISIBLE);
                viewHolder.icon.setImageResource(item.iconRes);
            }

            // 显示选中状态
            if (item.selected) {
                viewHolder.checkIcon.setVisibility(VISIBLE);
            } else {
                viewHolder.checkIcon.setVisibility(GONE);
            }

            // 设置item点击事件
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row that is already selected does nothing: the popup stays open
                    // and no callback fires.
                    if (items.get(position).selected) {
                        return;
                    }
                    // The listener must have been set with setListener before a row is tapped.
                    // dismiss runs the popup's onDismiss handler, which turns the arrow back down,
                    // before the listener sees the new item and updateUI refreshes the header.
                    selectItem(position);
                    popupWindow.dismiss();
                    listener.onItemSelected(items.get(position));
                    updateUI(items.get(position));
                }
            });
            return convertView;
        }

        /**
         * Leaves exactly one item selected; for example, selectItem(2) on four items sets only
         * index 2 to true.
         */
        private void selectItem(int selectIndex) {
            for (int i = 0; i < items.size(); i++) {
                if (i != selectIndex) {
                    items.get(i).selected = false;
                } else {
                    items.get(i).selected = true;
                }
            }
        }
    }

    /**
     * selected is package-private and changes only through the constructor, row taps and updateUI.
     */
    public static class AssetItem {
        public int iconRes;
        public String label;
        boolean selected;
        public String code;

        public AssetItem(int iconRes, String label, boolean selected, String code) {
            this.iconRes = iconRes;
            this.label = label;
            this.selected = selected;
            this.code = code;
        }
    }

    public static interface OnAssetSelectedListener {
        void onItemSelected(AssetItem item);
    }

    private TextView typeText;
    private ImageView arrowView;
    private List<AssetItem> items;
    private AssetsAdapter adapter;
    private PopupWindow popupWindow;
    private Drawable background;
    private ImageView typeIcon;

    private OnAssetSelectedListener listener;
    private ViewGroup contentView;
    /**
     * Duration of the arrow turn in milliseconds.
     */
    private final int animDuration = 300;

    /**
     * When true, refreshVisibility returns at once and leaves the view's visibility and the arrow
     * unchanged.
     */
    private boolean invisibleAlways = false;

    /**
     * Controls whether a tap on the click area opens the popup; refreshVisibility sets it to false
     * when there is only one item.
     */
    private boolean dropdownEnabled = true;

    /**
     * Affects only later refreshVisibility calls and does not change the current visibility.
     */
    public void setmInvisibleAlways(boolean invisibleAlways) {
        this.invisibleAlways = invisibleAlways;
    }

    private Context context;

    public TradePopAssetsView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TradePopAssetsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public TradePopAssetsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private SkinTheme skinTheme;

    @Override
    public void reSkin(SkinTheme skinTheme) {
        this.skinTheme = skinTheme;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((BaseSkinActivity) getContext()).addCustomView(this);
        // Applies the current theme right away, because the theme may have changed while the view
        // was detached.
        reSkin(SkinManager.getCurrentTheme());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((BaseSkinActivity) getContext()).removeCustomView(this);
    }

    public void setData(List<AssetItem> items) {
        // A null argument leaves an empty list. The AssetItem objects themselves are shared with
        // the caller, so selection flags set here also change the caller's items.
        if (this.items != null) {
            this.items.clear();
        } else {
            this.items = new ArrayList<AssetItem>();
        }

        if (items != null) {
            this.items.addAll(items);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // The header text is not set here; callers call updateUI to choose the item shown.
        refreshVisibility();
    }

    void refreshVisibility() {
        if (invisibleAlways) {
            return;
        }
        // Examples: one item whose code equals RMB's name hides the view; one item with any other
        // code shows the view without the arrow; three items show the view with the arrow. An
        // empty list keeps the previous visibility and dropdown state. A sole item's code must be
        // non-null.
        if (items != null && items.size() == 1) {
            // A later setData with several items sets dropdownEnabled back to true.
            dropdownEnabled = false;
            if (items.get(0).code.equals(TradeRule.BZ.RMB.name())) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
            }
        } else if (items != null && items.size() > 1) {
            dropdownEnabled = true;
            setVisibility(View.VISIBLE);
        }

        if (!dropdownEnabled) {
            arrowView.setVisibility(View.GONE);
        } else {
            arrowView.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        // Inflating with this view as the attached root returns this view, which is a
        // LinearLayout, so the cast holds.
        contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_trade_pop_assets_smooth, this);

        typeText = (TextView) contentView.findViewById(R.id.text_assets_type);
        arrowView = (ImageView) contentView.findViewById(R.id.arrow);

        contentView.findViewById(R.id.clickArea).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!dropdownEnabled) {
                    return;
                }
                // Opening the popup turns the arrow up. Closing goes through dismiss, whose
                // listener turns it back down.
                if (popupWindow != null && !popupWindow.isShowing()) {
                    animateArrow(false);
                    popupWindow.showAsDropDown(TradePopAssetsView.this.contentView);
                } else {
                    popupWindow.dismiss();
                }
            }

        });

        LinearLayout popupLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_popup_assets_smooth, null);
        // The blank area is optional in the popup layout; when present, tapping it closes the
        // popup.
        View blank = popupLayout.findViewById(R.id.blank);
        if (blank != null) {
            blank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
        }
        ListView listView = (ListView) popupLayout.findViewById(R.id.list);
        listView.setBackgroundResource(R.drawable.selector_trade_pop_assets_smooth_bg);
        adapter = new AssetsAdapter();
        listView.setAdapter(adapter);

        // create popup window
        popupWindow = new PopupWindow(popupLayout, DisplayUtil2.dipToPx(100.0F), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setOutsideTouchable(true);
        // Every way of closing the popup (a row tap, the blank area, an outside touch or the click
        // area) ends here and turns the arrow down.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                animateArrow(true);
            }

        });
    }

    private void animateArrow(final boolean shouldRotateDown) {
        // Turns the arrow 180 degrees around its centre. setFillAfter holds the final angle until
        // onAnimationEnd clears the animation and swaps in the matching up or down drawable, so
        // the arrow then rests unrotated.
        RotateAnimation rotateAnimation = new RotateAnimation(0, shouldRotateDown ? -180 : 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(animDuration);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                arrowView.clearAnimation();
                arrowView.setImageResource(shouldRotateDown ? R.drawable.login_assets_arrow : R.drawable.login_assets_arrow_up);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

        });
        rotateAnimation.setFillAfter(true);
        arrowView.startAnimation(rotateAnimation);
    }

    /**
     * update UI display
     * 
     * @param item
     */
    public void updateUI(AssetItem item) {
        Logger2.log("TradePopAssetsView", "updateUI " + item.label);
        // The header text changes even if the item is not in the list.
        typeText.setText(item.label);

        // 更新items的选中状态
        if (items.contains(item)) {
            for (AssetItem itemTemp : items) {
                if (itemTemp == item) {
                    itemTemp.selected = true;
                } else {
                    itemTemp.selected = false;
                }
            }
        }

        // The adapter always exists after construction, so the visible rows redraw their check
        // icons here.
        adapter.notifyDataSetChanged();
    }

    public void setListener(OnAssetSelectedListener listener) {
        this.listener = listener;
    }
}
