/*
 * Shows the chosen asset type as a label with an arrow and, on tap, a dropdown list of asset items
 * in a popup anchored under this view. setData copies the items into the view's own list,
 * refreshes the adapter and recomputes visibility and clickability. Tapping an unselected row
 * marks it selected, closes the popup, calls the listener, then updateSelection updates the label
 * and flags. Opening the popup rotates the arrow one way and any dismissal rotates it back. While
 * attached, the view registers itself with the host activity, so its context must be a
 * BaseSkinActivity.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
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
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.service.trade.common.TradeRule;

import java.util.ArrayList;
import java.util.List;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinTheme;
import skin.lib.SkinThemeManager;
import skin.lib.SkinThemeObserver;

public class TradePopAssetsView extends LinearLayout implements SkinThemeObserver {

    /**
     * Length in milliseconds of each arrow rotation, passed to setDuration.
     */
    private final int animDuration = 300;
    private TextView assetsTypeText;
    private ImageView arrowView;
    private PopupWindow popupWindow;
    private AssetsAdapter adapter;
    private AssetsSelectListener listener;
    private List<AssetsItem> items;
    private Context context;
    private ViewGroup rootView;
    /**
     * When true, updateVisibility changes nothing, so the view keeps its current visibility, arrow
     * state and clickEnabled value.
     */
    private boolean invisibleAlways = false;
    private SkinTheme skinTheme;
    /**
     * Gates the click area; updateVisibility sets it false when there is exactly one item, so the
     * popup cannot be opened.
     */
    private boolean clickEnabled = true;

    public TradePopAssetsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Takes effect only at the next updateVisibility, which setData calls; it does not change the
     * current visibility by itself.
     */
    public void setmInvisibleAlways(boolean invisibleAlways) {
        this.invisibleAlways = invisibleAlways;
    }

    public TradePopAssetsView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TradePopAssetsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((BaseSkinActivity) getContext()).addCustomView(this);
        onSkinThemeChanged(SkinThemeManager.getCurrentTheme());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((BaseSkinActivity) getContext()).removeCustomView(this);
    }

    /**
     * The caller's list is copied into the view's own list rather than kept, so later changes to
     * the argument do not reach the adapter. A null list gives zero rows and, through
     * updateVisibility, a visible, clickable view.
     */
    public void setData(List<AssetsItem> list) {
        if (items != null) {
            items.clear();
        } else {
            items = new ArrayList<AssetsItem>();
        }
        if (list != null) {
            items.addAll(list);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateVisibility();
    }

    // A single item disables the dropdown; a single RMB item hides the whole view.
    void updateVisibility() {
        if (!invisibleAlways) {
            // Example: one item whose code equals the RMB enum name gives clickEnabled false and
            // GONE; one item with any other code stays VISIBLE but loses its arrow; zero or two or
            // more items are visible with the arrow and clickable.
            if (null != items && items.size() == 1) {
                clickEnabled = false;
                if (items.get(0).code.equals(TradeRule.BZ.RMB.name())) {
                    setVisibility(View.GONE);
                } else {
                    setVisibility(View.VISIBLE);
                }
            } else {
                clickEnabled = true;
                setVisibility(View.VISIBLE);
            }
            if (!clickEnabled) {
                arrowView.setVisibility(View.GONE);
            } else {
                arrowView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initViews() {
        // With this as the root, inflate attaches the layout to this view and returns this, so
        // rootView is the view itself and serves as the popup anchor.
        View view = LayoutInflater.from(context).inflate(R.layout.view_trade_pop_assets_smooth, this);
        rootView = (LinearLayout) view;
        assetsTypeText = (TextView) view.findViewById(R.id.text_assets_type);
        arrowView = (ImageView) view.findViewById(R.id.arrow);

        view.findViewById(R.id.clickArea).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the popup is hidden, the tap opens it under rootView and starts the arrow
                // rotation; otherwise it dismisses it, and the dismiss listener rotates the arrow
                // back.
                if (clickEnabled) {
                    if (popupWindow != null && !popupWindow.isShowing()) {
                        rotateArrow(false);
                        popupWindow.showAsDropDown(rootView);
                    } else {
                        popupWindow.dismiss();
                    }
                }
            }
        });

        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_popup_assets_smooth, null);
        // The blank area is optional in the layout; when it is present, tapping it closes the
        // popup.
        View blankView = contentView.findViewById(R.id.blank);
        if (blankView != null) {
            blankView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
        }

        ListView list = (ListView) contentView.findViewById(R.id.list);
        list.setBackgroundResource(R.drawable.selector_trade_pop_assets_smooth_bg);

        adapter = new AssetsAdapter();
        list.setAdapter(adapter);

        // Width is 100dp converted to pixels and height wraps the list; the last argument makes
        // the popup focusable, and with outside touchable set, touches outside it dismiss it.
        popupWindow = new PopupWindow(contentView, DensityUtil.dpToPx(100.0F), LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Each dismissal, whether from the click area, the blank view, a row tap or an outside
        // touch, ends here, so the arrow always turns back through rotateArrow(true).
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                rotateArrow(true);
            }
        });
    }

    /**
     * show true turns 0 to -180 degrees about the arrow's centre and finally sets
     * login_assets_arrow; false turns 0 to 180 and sets login_assets_arrow_up. Fill-after holds
     * the turned frame until onAnimationEnd clears the animation and swaps the drawable, so the
     * arrow does not snap back first.
     */
    private void rotateArrow(final boolean show) {
        final RotateAnimation animation = new RotateAnimation(0, show ? -180 : 180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(animDuration);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                arrowView.clearAnimation();
                arrowView.setImageResource(show ? R.drawable.login_assets_arrow : R.drawable.login_assets_arrow_up);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setFillAfter(true);
        arrowView.startAnimation(animation);
    }

    /**
     * The label text is set even when the item is not in items. Flags change only when it is, and
     * matching is by reference, because AssetsItem keeps Object's equals, so an equal-looking copy
     * changes no flag.
     */
    public void updateSelection(AssetsItem assetsItem) {
        Logger.log("TradePopAssetsView", "updateUI " + assetsItem.name);
        assetsTypeText.setText(assetsItem.name);

        if (items.contains(assetsItem)) {
            for (AssetsItem one : items) {
                if (one == assetsItem) {
                    one.selected = true;
                } else {
                    one.selected = false;
                }
            }
        }
        adapter.notifyDataSetChanged();

    }

    public void setListener(AssetsSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Reads items straight from the enclosing view, so each change to items must be followed by
     * notifyDataSetChanged, as setData and updateSelection do.
     */
    private class AssetsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
            // when a row is first inflated.
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.listview_assets_switch_smooth, null);
                holder.icon = (ImageView) view.findViewById(R.id.icon_assets_type);
                holder.label = (TextView) view.findViewById(R.id.text_assets_type);
                holder.selectedMark = (ImageView) view.findViewById(R.id.select);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            AssetsItem item = items.get(position);
            holder.label.setText(item.name);
            // An iconRes of -1 means no icon and collapses the image view.
            if (item.iconRes == -1) {
                holder.icon.setVisibility(GONE);
            } else {
                holder.icon.setVisibility(VISIBLE);
                holder.icon.setImageResource(item.iconRes);
            }
            if (item.selected) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {

                holder.selectedMark.setVisibility(View.GONE);
            }

            // A new listener is set on each bind so the captured position matches the row now
            // shown. A tap on the selected row does nothing. The listener must be set before any
            // other row is tapped.
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!items.get(position).selected) {
                        setSelectedPosition(position);
                        popupWindow.dismiss();
                        listener.onItemSelected(items.get(position));
                        updateSelection(items.get(position));
                    }
                }
            });


            return view;
        }

        /**
         * Leaves exactly one item selected, the one at pos, and clears all the others.
         */
        private void setSelectedPosition(int pos) {
            for (int i = 0; i < items.size(); i++) {
                if (i != pos) {
                    items.get(i).selected = false;
                } else {
                    items.get(i).selected = true;
                }
            }
        }
    }

    private class ViewHolder {
        public ImageView icon;
        public TextView label;
        public ImageView selectedMark;

    }

    public interface AssetsSelectListener {
        void onItemSelected(AssetsItem item);
    }

    /**
     * updateVisibility compares code with the RMB enum name; selected is package-private and is
     * set by this view.
     */
    public static class AssetsItem {

        public int iconRes;

        public String name;

        public String code;

        boolean selected;
    }

    @Override
    public void onSkinThemeChanged(SkinTheme skinTheme) {
        this.skinTheme = skinTheme;
    }
}
