/*
 * Builds a title bar by inflating one layout into this LinearLayout and keeping references to its
 * back button, middle area and right-hand buttons; public methods toggle visibility, text and
 * listeners on those views. The middle shows either a plain title from updateTitle or a row of
 * switch tabs from initStockSwitchTab, each hiding the other. Back, refresh and search clicks come
 * through onClick and go to the registered listeners, and a refresh click swaps the button for a
 * progress bar until notifyRefreshCompleted swaps them back.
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
import com.elveza.android.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinAttr;
import skin.lib.SkinManager;

/**
 * 自定义TitleBar控件。标题栏分左(返回按钮)-中(标题)-右(刷新)三部分。
 */
public class TradeTitleBar extends LinearLayout implements View.OnClickListener {

    private View rootView;

    /**
     * 返回按钮
     */
    private TextView leftButton;
    private ImageView leftSpecialBtn;

    /**
     * 中间布局区域
     */
    private LinearLayout middleLayout;
    /**
     * 标题内容
     */
    private TextView titleContent;
    /**
     * 下箭头
     */
    private ImageView imageArrow;

    /**
     * 右侧区域
     */
    private RelativeLayout rightLayout;

    /**
     * 刷新按钮
     */
    private TextView refreshButton;
    /**
     * 进度条
     */
    private ProgressBar progressBar;
    /**
     * 查询按钮
     */
    private TextView searchButton;

    /**
     * 设置按钮
     */
    private TextView settingsButton;

    /**
     * 清除按钮
     */
    private TextView clearButton;

    private TextView openAccountButton;
    /**
     * 按钮点击监听器
     */
    private RefreshListener refreshListener;
    private LeftClickListener leftClickListener;
    /**
     * 转换tab栏点击事件
     */
    private OnClickListener stockSwitchClickListener;
    private ArrayList<TextView> stockSwitchButtons;
    private Context context;

    /**
     * This constructor does not inflate the layout, so every child-view field stays null.
     */
    public TradeTitleBar(Context context) {
        super(context);
        this.context = context;
    }

    public TradeTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initViews(attrs);
    }

    /**
     * 初始化views
     *
     * @param attrs
     */
    private void initViews(AttributeSet attrs) {

        // Inflating with this as root attaches the layout's views to the bar, so findViewById on
        // rootView finds them.
        rootView = LayoutInflater.from(context).inflate(R.layout.titlebar_trade, this);

        leftButton = (TextView) rootView.findViewById(R.id.leftButton);
        leftSpecialBtn = (ImageView) rootView.findViewById(R.id.leftSpecialBtn);
        leftButton.setOnClickListener(this);
        middleLayout = (LinearLayout) rootView.findViewById(R.id.titlebar_middle_part);
        titleContent = (TextView) rootView.findViewById(R.id.title_content);
        rightLayout = (RelativeLayout) rootView.findViewById(R.id.titlebar_layout_refresh);
        refreshButton = (TextView) rootView.findViewById(R.id.titlebar_button_refresh);
        progressBar = (ProgressBar) rootView.findViewById(R.id.titlebar_progress_bar);
        refreshButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        searchButton = (TextView) rootView.findViewById(R.id.titlebar_button_search);
        searchButton.setOnClickListener(this);
        settingsButton = (TextView) rootView.findViewById(R.id.titlebar_button_settings);
        clearButton = (TextView) rootView.findViewById(R.id.titlebar_button_clear);
        imageArrow = (ImageView) rootView.findViewById(R.id.imagearrow2);
        openAccountButton = (TextView) rootView.findViewById(R.id.titlebar_button_open_account);

    }

    /**
     * The bar's context must be a BaseSkinActivity, since each tab is registered with it through a
     * cast. Empty or null titles are skipped, so tab positions count only the non-empty titles.
     */
    public void initStockSwitchTab(String[] tabTitle, OnClickListener switchClickListener) {
        titleContent.setVisibility(GONE);
        middleLayout.setVisibility(View.VISIBLE);

        middleLayout.removeAllViews();

        stockSwitchButtons = new ArrayList<>();
        stockSwitchClickListener = switchClickListener;
        // The first and last non-empty indexes pick the end backgrounds. Example: {"A", "", "B"}
        // gives 0 and 2, so A gets the left drawable and B the right; with a single non-empty
        // title both are equal and it gets the middle drawable.
        int firstIndex = -1;
        int lastIndex = -1;
        for (int j = 0; j < tabTitle.length; j++) {
            if (!TextUtils.isEmpty(tabTitle[j])) {
                if (firstIndex < 0) {
                    firstIndex = j;
                }
                lastIndex = j;
            }
        }
        for (int i = 0; i < tabTitle.length; i++) {
            String recommend = tabTitle[i];
            if (!TextUtils.isEmpty(recommend)) {
                TextView tvCity = new TextView(context);
                tvCity.setText(recommend);
                // The color is resolved through SkinManager, and the same resource id is recorded
                // in skinAttrs, which is handed to the activity with the view.
                tvCity.setTextColor(SkinManager.getInstance().getColorStateList(R.color.tab_bar_text_selector));
                List<SkinAttr> skinAttrs = new ArrayList<>();
                skinAttrs.add(new SkinAttr("textColor", R.color.tab_bar_text_selector));
                // 15 dp is turned into pixels and then into sp, because setTextSize without a unit
                // takes sp.
                tvCity.setTextSize(DisplayUtil.px2sp(getContext(), DisplayUtil.dip2px(getContext(), 15)));
                // 设置背景图片
                if (firstIndex != lastIndex) {
                    if (i == firstIndex) {
                        tvCity.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.titlebar_left_item_selector));
                        skinAttrs.add(new SkinAttr("background", R.drawable.titlebar_left_item_selector));
                    } else if (i == lastIndex) {
                        tvCity.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.titlebar_right_item_selector));
                        skinAttrs.add(new SkinAttr("background", R.drawable.titlebar_right_item_selector));
                    } else {
                        tvCity.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.titlebar_middle_item_selector));
                        skinAttrs.add(new SkinAttr("background", R.drawable.titlebar_middle_item_selector));
                    }
                } else {
                    tvCity.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.titlebar_middle_item_selector));
                    skinAttrs.add(new SkinAttr("background", R.drawable.titlebar_middle_item_selector));
                }
                ((BaseSkinActivity) getContext()).addSkinView(tvCity, skinAttrs);

                tvCity.setLayoutParams(new LayoutParams(DisplayUtil.dip2px(context, 75),
                        DisplayUtil.dip2px(context, 28)));
                tvCity.setGravity(Gravity.CENTER);
                // The title is set as the tag, so the switch listener can read it from the clicked
                // view it receives.
                tvCity.setTag(recommend);
                tvCity.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (stockSwitchClickListener != null) {
                            stockSwitchClickListener.onClick(v);
                        }
                    }
                });
                middleLayout.addView(tvCity);
                stockSwitchButtons.add(tvCity);
            }
        }

    }

    /**
     * 设置选中的转换股票tab
     *
     * @param index
     */
    public void selSwitchStockBtn(int index) {
        // index counts created tabs, not tabTitle entries: with {"A", "", "B"} index 1 selects B.
        // An out-of-range index deselects every tab, and nothing happens before
        // initStockSwitchTab.
        if (stockSwitchButtons != null) {
            for (int i = 0; i < stockSwitchButtons.size(); i++) {
                if (i == index) {
                    stockSwitchButtons.get(i).setSelected(true);
                } else {
                    stockSwitchButtons.get(i).setSelected(false);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Refresh shows the progress bar before notifying, so the page must call
        // notifyRefreshCompleted to bring the button back. Search also calls onRefresh unless
        // setQueryBtnListener has replaced this bar as its listener.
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

    /** Shows the refresh button (the pages that offer a refresh call this). */
    public void showRefreshButton() {
        refreshButton.setVisibility(View.VISIBLE);
    }

    /** Hides the refresh button and its progress (pages without a refresh). */
    public void hideRefreshLayout() {
        refreshButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 暂停刷新动画
     */
    public void notifyRefreshCompleted() {
        refreshButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /** Shows the left back button again. */
    public void showLeftButton() {
        leftButton.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏左边返回按钮
     */
    public void hideLeftLayout() {
        // 让其布局为空，不占位置
        leftButton.setVisibility(View.GONE);
    }

    /**
     * 设置左侧特殊button的资源文件以及事件
     *
     * @param idRes
     * @param onClickListener
     */
    public void setLeftSpecialBtnRelated(int idRes, OnClickListener onClickListener) {
        // Makes the special left image visible; setLeftSpecialBtnRes later changes only the image.
        leftSpecialBtn.setVisibility(View.VISIBLE);
        leftSpecialBtn.setImageResource(idRes);
        leftSpecialBtn.setOnClickListener(onClickListener);
    }

    public void setLeftSpecialBtnRes(int idRes) {
        leftSpecialBtn.setImageResource(idRes);
    }

    /**
     * 隐藏右边全部布局
     */
    public void hideRightLayout() {
        rightLayout.setVisibility(View.GONE);
    }

    /**
     * 显示查询按钮
     */
    public void showQueryBtn() {
        // Leaves search as the only visible right-hand button, hiding refresh, progress, settings,
        // clear and open-account.
        searchButton.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        settingsButton.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        openAccountButton.setVisibility(View.GONE);
    }

    /**
     * 设置查询按钮的点击事件
     *
     * @param queryListener
     */
    public void setQueryBtnListener(OnClickListener queryListener) {
        // A null listener is ignored, keeping the bar's own handler that routes search clicks to
        // onRefresh.
        if (queryListener != null)
            searchButton.setOnClickListener(queryListener);
    }

    /**
     * 显示其他消息按钮
     *
     * @param view   设置右侧显示的按钮
     * @param params 按钮 位置参数设置
     */
    public void showRightOtherMsgBtn(View view, RelativeLayout.LayoutParams params) {
        // Each call adds one more view to rightLayout; refresh, progress, search and settings are
        // hidden while clear and open-account keep their state.
        if (rightLayout != null)
            rightLayout.addView(view, params);
        rightLayout.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        settingsButton.setVisibility(View.GONE);
    }

    /**
     * 显示开户按钮
     */
    public void showOpenAccountBtn(OnClickListener onClickListener) {
        if (openAccountButton != null) {
            openAccountButton.setVisibility(View.VISIBLE);
            // Only search is hidden here; refresh and the other buttons keep their visibility.
            rightLayout.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.GONE);
            openAccountButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置刷新按钮监听事件
     *
     * @param listener RefreshListener
     */
    public void setOnRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * 设置返回按钮
     *
     * @param listener
     */
    public void setOnLeftClickedListener(LeftClickListener listener) {
        leftClickListener = listener;
    }

    /**
     * 刷新UI界面
     *
     * @param title 标题内容
     */
    public void updateTitle(String title) {
        // Defaults: 12 dip for titles over 10 characters, 18 dip otherwise.
        updateTitle(title, 12, 18);
    }

    public void updateTitle(String title, int lengTextSize, int textSize) {
        titleContent.setVisibility(View.VISIBLE);
        titleContent.setText(title);
        // Example: an 11-character title uses lengTextSize, while a 10-character or empty one uses
        // textSize.
        if (!TextUtils.isEmpty(title) && title.length() > 10) {
            titleContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, lengTextSize);
        } else {
            titleContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
        // Hiding the middle layout undoes initStockSwitchTab, which hides the title and shows this
        // layout.
        middleLayout.setVisibility(View.GONE);
    }

    public TextView getmTitleContent() {
        return titleContent;
    }

    public ImageView getmImageArrow() {
        return imageArrow;
    }

    /**
     * 右侧添加view
     *
     * @param view
     * @param params
     * @param rule
     */
    public void addViewAtRightLayout(View view, RelativeLayout.LayoutParams params, int rule) {
        // The rule is anchored to rightLayout's id and the view is added to rightLayout's parent,
        // not inside rightLayout, so the rule positions it relative to the right area; nothing is
        // added when rightLayout has no parent.
        if (params != null && params instanceof RelativeLayout.LayoutParams)
            params.addRule(rule, rightLayout.getId());

        if (rightLayout != null && rightLayout.getParent() != null) {
            ((ViewGroup) rightLayout.getParent()).addView(view, params);
        }
    }

    public ImageView getLeftSpecialBtn() {
        return leftSpecialBtn;
    }

    /**
     * 刷新按钮监听接口
     */
    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * 返回按钮监听接口
     */
    public interface LeftClickListener {
        void onLeftClick();
    }

}
