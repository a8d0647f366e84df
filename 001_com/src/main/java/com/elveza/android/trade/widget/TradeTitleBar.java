/*
 * A title bar that inflates its layout into itself: a left button, a middle area showing either a
 * plain title or a row of tab buttons, and a right-hand area with refresh, progress, search,
 * settings, clear and open-account controls. Clicks on refresh, left and search go through onClick
 * to RefreshListener and LeftClickListener. Refresh swaps its button for a progress bar until
 * showRefreshButton is called. Tabs are registered with the hosting BaseSkinActivity so skin
 * changes restyle them. Only the AttributeSet constructor inflates, so after the one-argument
 * constructor every view field is null.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinAttr;
import skin.lib.SkinManager;

public class TradeTitleBar extends LinearLayout implements android.view.View.OnClickListener {

    /**
     * Used to inflate the layout and to size the tabs; setTabs also casts getContext() to
     * BaseSkinActivity.
     */
    private Context context;
    private View contentView;
    private ImageView leftSpecialButton;
    private TextView leftButton;
    private LinearLayout middlePart;
    private TextView titleText;
    private RelativeLayout refreshLayout;
    private TextView refreshButton;
    private ProgressBar progressBar;
    private TextView searchButton;
    private TextView settingsButton;
    private TextView clearButton;
    private ImageView arrowImage;
    private RefreshListener refreshListener;
    private LeftClickListener leftClickListener;
    private TextView openAccountButton;

    /**
     * Tabs from the latest setTabs call, matched by tag in selectTab; null until setTabs runs.
     */
    private ArrayList<TextView> tabViews;

    /**
     * Each tab reads this when clicked, so a later setTabs call changes the handler for all tabs.
     */
    private View.OnClickListener itemClickListener;

    public interface RefreshListener {
        public void onRefresh();
    }

    public interface LeftClickListener {
        void onLeftClick();
    }

    public TradeTitleBar(Context context) {
        super(context);
        this.context = context;
    }

    public TradeTitleBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initViews(attributeSet);
    }

    private void initViews(AttributeSet attributeSet) {
        // Passing this as root attaches the layout's views directly to the bar; settings, clear,
        // arrow and open-account get no click handler here.
        contentView = LayoutInflater.from(context).inflate(R.layout.titlebar_trade, this);
        // 最左侧的按钮
        leftButton = (TextView) contentView.findViewById(R.id.leftButton);
        leftSpecialButton = (ImageView) contentView.findViewById(R.id.leftSpecialBtn);
        leftButton.setOnClickListener(this);
        /**
         * 中间放的内容有两种情况 下面TextView是普通title，上面LinearLayout放的是tab样式
         */
        middlePart = (LinearLayout) contentView.findViewById(R.id.titlebar_middle_part);
        titleText = (TextView) contentView.findViewById(R.id.title_content);
        // 右侧的刷新按钮
        refreshLayout = (RelativeLayout) contentView.findViewById(R.id.titlebar_layout_refresh);
        refreshButton = (TextView) contentView.findViewById(R.id.titlebar_button_refresh);
        progressBar = (ProgressBar) contentView.findViewById(R.id.titlebar_progress_bar);
        refreshButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        // 查询按钮
        searchButton = (TextView) contentView.findViewById(R.id.titlebar_button_search);
        searchButton.setOnClickListener(this);
        settingsButton = (TextView) contentView.findViewById(R.id.titlebar_button_settings);
        clearButton = (TextView) contentView.findViewById(R.id.titlebar_button_clear);
        arrowImage = (ImageView) contentView.findViewById(R.id.imagearrow2);

        openAccountButton = (TextView) contentView.findViewById(R.id.titlebar_button_open_account);

    }

    /**
     * Replaces the title with new tabs. Empty titles are skipped, but the background is still
     * chosen by index in the full array. With more than one title, index 0 gets the left selector,
     * the last index the right one and the rest the middle one; e.g. {"A","B",""} gives "B" the
     * middle one. A single title gets the middle selector.
     */
    public void setTabs(String[] titles, android.view.View.OnClickListener listener) {
        titleText.setVisibility(View.GONE);
        middlePart.setVisibility(View.VISIBLE);
        middlePart.removeAllViews();

        tabViews = new ArrayList<TextView>();
        itemClickListener = listener;
        for (int i = 0; i < titles.length; i++) {
            final String tab = titles[i];
            if (TextUtils.isEmpty(tab)) {
                continue;
            }
            TextView singelTab = new TextView(context);
            singelTab.setText(tab);

            List<SkinAttr> mAttrs = new ArrayList<SkinAttr>();
            singelTab.setTextColor(SkinManager.getInstance().getColorStateList(R.color.tab_bar_text_selector));
            mAttrs.add(new SkinAttr("textColor", R.color.tab_bar_text_selector));
            // The size comes from 15 dp passed through DensityUtil's dp-to-px and px-to-sp
            // conversions; setTextSize reads it in sp.
            singelTab.setTextSize(DensityUtil.px2sp(getContext(),
                    (float) DensityUtil.dip2px(getContext(), 15f)));
            if (titles.length > 1) {
                if (i == 0) {
                    singelTab.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.titlebar_left_item_selector));
                    mAttrs.add(new SkinAttr("background", R.drawable.titlebar_left_item_selector));
                } else if (i == titles.length - 1) {
                    singelTab.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.titlebar_right_item_selector));
                    mAttrs.add(new SkinAttr("background", R.drawable.titlebar_right_item_selector));
                } else {
                    singelTab.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.titlebar_middle_item_selector));
                    mAttrs.add(new SkinAttr("background", R.drawable.titlebar_middle_item_selector));
                }
            } else {
                singelTab.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.titlebar_middle_item_selector));
                mAttrs.add(new SkinAttr("background", R.drawable.titlebar_middle_item_selector));
            }
            ((BaseSkinActivity) getContext()).addSkinView(singelTab, mAttrs);
            // Each tab is a fixed 75 by 28 dp.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    DensityUtil.dip2px(context, 75f), DensityUtil.dip2px(context, 28f));
            singelTab.setLayoutParams(lp);
            singelTab.setGravity(Gravity.CENTER);
            // The tag holds the tab text, so selectTab and click handlers can identify the tab.
            singelTab.setTag(tab);
            singelTab.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(v);
                    }

                }
            });
            middlePart.addView(singelTab);
            tabViews.add(singelTab);
        }

    }

    /**
     * Selects every tab whose tag equals the name and deselects the rest; an unknown or null name
     * deselects all, and duplicate titles are selected together.
     */
    public void selectTab(String tab) {
        if (tabViews == null) {
            return;
        }
        for (int i = 0; i < tabViews.size(); i++) {
            if (tabViews.get(i) == null || tabViews.get(i).getTag() == null) {
                continue;
            }
            if (tabViews.get(i).getTag().equals(tab)) {
                tabViews.get(i).setSelected(true);
            } else {
                tabViews.get(i).setSelected(false);
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Refresh swaps the button for the progress bar before calling back. Search also calls
     * onRefresh but makes no swap. After setQueryBtnListener, search clicks no longer reach this
     * method.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.titlebar_button_refresh) {
            refreshButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else if (id == R.id.leftButton) {
            if (leftClickListener != null) {
                leftClickListener.onLeftClick();
            }
        } else if (id == R.id.titlebar_button_search) {
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
    }

    /**
     * Undoes the swap made by a refresh click; the caller is expected to call it when loading
     * ends.
     */
    public void showRefreshButton() {
        refreshButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void hideLeftButton() {
        leftButton.setVisibility(View.GONE);
    }

    public void setLeftSpecialButton(int resId, android.view.View.OnClickListener listener) {
        leftSpecialButton.setVisibility(View.VISIBLE);
        leftSpecialButton.setImageResource(resId);
        leftSpecialButton.setOnClickListener(listener);
    }

    public void setLeftSpecialBtnRes(int resId) {
        leftSpecialButton.setImageResource(resId);
    }

    public void hideRefreshLayout() {
        refreshLayout.setVisibility(GONE);
    }

    /**
     * Leaves only search visible in the right-hand area; clear and open-account are hidden as
     * well.
     */
    public void showSearchOnly() {
        searchButton.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        settingsButton.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);

        openAccountButton.setVisibility(View.GONE);
    }

    public void setQueryBtnListener(OnClickListener listener) {
        // A null listener is ignored, so the bar's own search handling stays.
        if (listener != null) {
            searchButton.setOnClickListener(listener);
        }
    }

    /**
     * Puts a caller's view in the right-hand area and hides refresh, progress, search and
     * settings, which are the built-in controls that could overlap it.
     */
    public void addToRefreshLayout(View view, RelativeLayout.LayoutParams lp) {
        if (refreshLayout != null) {
            refreshLayout.addView(view, lp);
        }
        refreshLayout.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        settingsButton.setVisibility(View.GONE);
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLeftClickedListener(LeftClickListener listener) {
        this.leftClickListener = listener;
    }


    /**
     * Titles longer than 10 characters get 12 dip, others 18 dip.
     */
    public void setTitle(String text) {
        setTitleWithSize(text, 12, 18);
    }

    /**
     * 设置标题并设置大小
     *
     * @param text    标题
     * @param maxSize 当设置的标题长度大于10个字的时候，标题的字体大小
     * @param minSize 其他情况下标题的字体大小
     */
    public void setTitleWithSize(String text, int maxSize, int minSize) {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(text);

        // Length counts chars, so an 11-character title uses maxSize; showing the title also hides
        // the tab row.
        if (!TextUtils.isEmpty(text) && text.length() > 10) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, maxSize);
        } else {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, minSize);
        }
        middlePart.setVisibility(View.GONE);
    }

    public TextView getmTitleContent() {
        return titleText;
    }

    public ImageView getmImageArrow() {
        return arrowImage;
    }

    /**
     * Adds the view as a sibling of the right-hand area in its parent. The gravity argument is
     * used as the RelativeLayout rule verb, anchored to that area's id, which only takes effect
     * when the parent is a RelativeLayout.
     */
    public void addViewRelativeTo(View view, RelativeLayout.LayoutParams lp, int gravity) {
        if (lp != null && lp instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) lp).addRule(gravity, refreshLayout.getId());
        }
        if (refreshLayout != null && refreshLayout.getParent() != null) {
            ((ViewGroup) refreshLayout.getParent()).addView(view, lp);
        }
    }

    public ImageView getLeftSpecialBtn() {
        return leftSpecialButton;
    }
}
