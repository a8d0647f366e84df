/*
 * A floating bar laid over a scrolling host that mirrors a FundTableView's header row and offers
 * two buttons, each opening a dropdown filter panel inside mFilterScrollView. A panel opens or
 * closes when a ValueAnimator moves its margin between startMargin() and 0, while a cover view
 * fades in or out. Only one panel (currentFilterLayout) is open at a time, and the animating flag
 * blocks new open requests until the running animation ends. Confirming a selection first closes
 * the panel and then informs the host after the close animation's duration. The host is the
 * Context when it implements SubAccFloatHost. setTableView must precede setTitleContents, and
 * setHeight should precede opening a panel, because panel heights derive from viewHeight.
 */
package com.elveza.android.fund.centralis.ui.subacc;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.FundListConfig;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.bean.FundSubAccRankZhutiBean;
import com.elveza.android.fund.fundmarket.ui.FundFilterButton;
import com.elveza.android.fund.fundmarket.ui.HorizentolScrollViewWithListener;
import com.elveza.android.fund.fundmarket.util.ScrollListener;
import com.elveza.android.fund.ui.FundMarketHeader;
import com.elveza.android.fund.ui.fundtable.FundTableView;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.Hashtable;
import java.util.List;

/**
 * 组合列表浮动栏（主题筛选、排序）
 */
public class FundSubAccListFloatBar extends RelativeLayout implements View.OnClickListener,
        FundSubAccRankFilterLayout.OnOptionChangedListener, SubAccFloatContent, ScrollListener {

    private Context context;
    /**
     * Appended to the "condition" parameter in getFilterParams; when it is empty, no condition
     * entry comes from it alone.
     */
    private String riskType;

    private View canBuyView;
    private FundTableView tableView;

    private FundMarketHeader titleHeader;
    private HorizentolScrollViewWithListener rightTitleScrollView;

    private RelativeLayout filterOptionsLayout;
    private FundFilterButton
            zhutiButton, sortButton;
    private View floatingButtonsLayout;
    private TextView countTextView;
    private View coverView;

    /**
     * Holds both filter panels; its height is set to two thirds of viewHeight or to the open
     * panel's height, whichever is smaller (the sort panel always gets two thirds).
     */
    public FundSubAccFilterScrollView mFilterScrollView;
    /**
     * currentFilterLayout is the panel that is open or still closing, and null when none is; the
     * touch handlers and buttons branch on it. zhutiFilterLayout is built lazily on the first
     * button click after setZhuti supplies a list.
     */
    private FundSubAccRankFilterLayout
            currentFilterLayout, zhutiFilterLayout;
    /**
     * Created in initViews, so it is non-null after construction; it is passed wherever a
     * FundSubAccRankFilterLayout is expected.
     */
    private FundSubAccMultiFilterLayout sortFilterLayout;


    /**
     * The latest show or hide animator; hideAndShowAnim cancels it before starting a new one,
     * while showAnim replaces it without cancelling.
     */
    private ValueAnimator animator;

    private List<FundSubAccRankZhutiBean.DatasBean.ModulesBean.ItemsBean> zhutiList;
    private ZhutiCallback zhutiCallback;

    /**
     * Stays -1 until setHeight; in that state viewHeight * 2 / 3 is -2 / 3, which integer division
     * makes 0, so the panel container gets height 0.
     */
    private int viewHeight = -1;
    /**
     * True while a show or hide runs; setFilterLayout ignores button clicks while it is set.
     */
    private boolean animating = false;
    /**
     * Animation time in ms is the margin distance in px divided by this, e.g. 400 px gives 50 ms.
     */
    private final int durationDivisor = 8;//动画时长除以8

    private boolean firstSortShow = true;

    /**
     * Every constructor funnels into initViews, so all child lookups and listeners are set however
     * the view is created.
     */
    public FundSubAccListFloatBar(Context context) {
        super(context);
        initViews(context);
    }

    public FundSubAccListFloatBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FundSubAccListFloatBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) for the title row.
     */
    public void setHeaderVisible(int visible) {
        findViewById(R.id.layout_title).setVisibility(visible);
    }

    protected void initViews(final Context context) {
        this.context = context;
        // The layout is inflated with this bar as root and attached, so the findViewById calls
        // below find its children.
        LayoutInflater.from(context).inflate(R.layout.f_subacc_floating_bar, this);

        canBuyView = findViewById(R.id.layout_canBuy);

        titleHeader = (FundMarketHeader) findViewById(com.elveza.android.fund.base.R.id.layout_right_title);

        coverView = findViewById(R.id.cover_view);
        // Asks the host's scroll view not to intercept, so the gesture stays with the cover;
        // ACTION_DOWN closes the open panel, and returning true consumes every event so nothing
        // beneath the cover receives it.
        coverView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (context instanceof SubAccFloatHost) {
                    ((SubAccFloatHost) context).getScrollView().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN && currentFilterLayout != null) {
                    hideAndShowAnim(currentFilterLayout, null);
                }
                return true;
            }
        });
        //---------------筛选按钮（悬浮）
        floatingButtonsLayout = findViewById(R.id.layout_floatingButtons);
        countTextView = (TextView) floatingButtonsLayout.findViewById(R.id.textView_count);

        floatingButtonsLayout.findViewById(R.id.textView_reset).setOnClickListener(this);
        floatingButtonsLayout.findViewById(R.id.textView_OK).setOnClickListener(this);
        //-----------列表顶部标题，滚动事件监听与解决冲突
        rightTitleScrollView = (HorizentolScrollViewWithListener) findViewById(R.id.rightTitleScrollView);
        rightTitleScrollView.setListener(this);
        // While a panel is open, touches on the header strip are swallowed so it cannot scroll;
        // otherwise they go to the strip's own onTouchEvent and its result is returned.
        rightTitleScrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (currentFilterLayout != null) {
                    return true;
                } else {
                    return rightTitleScrollView.onTouchEvent(motionEvent);
                }
            }
        });
        //-----------------筛选按钮（主题、排序）
        zhutiButton = (FundFilterButton) findViewById(R.id.button_zhuti);
        zhutiButton.setText("主题筛选");
        zhutiButton.setOnClickListener(this);
        sortButton = (FundFilterButton) findViewById(R.id.button_paixu);
        sortButton.setText("排序方式");
        sortButton.setOnClickListener(this);
        // Both buttons share the sp_14 pixel size; the word counts differ per button (4 and 3).
        int size = getResources().getDimensionPixelSize(R.dimen.sp_14);
        zhutiButton.setDefaultSize(size);
        zhutiButton.setWordCount(4);
        sortButton.setDefaultSize(size);
        sortButton.setWordCount(3);
        //----------------筛选布局
        mFilterScrollView = (FundSubAccFilterScrollView) findViewById(R.id.filterScrollView);
        filterOptionsLayout = (RelativeLayout) findViewById(R.id.layout_filterOptions);
        // ACTION_DOWN with a panel open starts closing it; the event is then passed to this bar's
        // RelativeLayout.onTouchEvent, not the scroll view's, and that return value decides
        // whether the listener consumes it.
        mFilterScrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN &&
                        currentFilterLayout != null) {
                    hideAndShowAnim(currentFilterLayout, null);
                }
                return FundSubAccListFloatBar.super.onTouchEvent(event);
            }
        });

        //组合多选筛选布局
        sortFilterLayout = new FundSubAccMultiFilterLayout(getContext(), this);
        filterOptionsLayout.addView(sortFilterLayout);
        sortFilterLayout.setVisibility(GONE);
    }

    public void setRiskType(String riskType) {
        this.riskType = riskType;
    }


    /**
     * Sets the bar's own height and caps the panel container at two thirds of it, e.g. 900 gives
     * 600.
     */
    public void setHeight(int height) {
        this.viewHeight = height;
        setViewHeight(this, height);
        if (mFilterScrollView != null) {
            setViewHeight(mFilterScrollView, viewHeight * 2 / 3);
        }
    }

    /**
     * Without existing params it creates MATCH_PARENT-width params; otherwise only the height is
     * changed, keeping the parent-specific params type.
     */
    public void setViewHeight(View v, int height) {
        if (v == null) return;
        ViewGroup.LayoutParams params = v.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        v.setLayoutParams(params);
        v.requestLayout();
    }


    //--------------TitleView数据初始化相关
    public void setTitleContents(List<FundListConfig> items) {
        if (tableView == null) {
            return;
        }
        //设置头部，左侧canBuy标题宽度，与table上对应
        LinearLayout.LayoutParams canBuyParams = (LinearLayout.LayoutParams) canBuyView.getLayoutParams();
        canBuyParams.width = tableView.getLeftPartWidth();
        canBuyView.setLayoutParams(canBuyParams);
        canBuyView.setOnClickListener(this);

        //右侧排序Title
        ViewGroup.LayoutParams layoutParams = titleHeader.getLayoutParams();
        layoutParams.width = tableView.getRightPartWidth();
        titleHeader.setLayoutParams(layoutParams);
        if (items == null || items.size() == 0) {
            return;
        }
        titleHeader.removeAllViews();
        titleHeader.setHeaders(tableView.getRightTitleLayout().getHeaders());
        //表格右侧排序，右侧ScrollView滑动事件监听
        tableView.setOnRightViewScrolledListener(new FundTableView.RightViewScrolledListener() {
            @Override
            public void onRightViewScrolled(int scrollX) {
                rightTitleScrollView.scrollTo(scrollX, 0);
            }
        });
        //点击右侧表格头部排序
        titleHeader.setItemClickListener(new FundMarketHeader.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int state) {
                tableView.getOnTitleItemClickListener().onTitleItemClick(position, state);
                tableView.getRightTitleLayout().setSelectedItem(position);
                tableView.getRightTitleLayout().updateHeaderView();
            }
        });
    }

    /**
     * The reverse direction: the table's selected column is pushed onto this bar's header.
     */
    public void updateHeaders(int position) {
        titleHeader.setSelectedItem(position);
        titleHeader.updateHeaderView();
    }

    public void setTableView(FundTableView tableView) {
        this.tableView = tableView;
    }

    @Override
    public void onScroll(int scrollX) {
        if (tableView != null) {
            tableView.scrollRightView(scrollX);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getContext() instanceof SubAccFloatHost) {
            int currentY = ((SubAccFloatHost) getContext()).getScrollView().getScrollY();
            if (t < currentY) {
                layout(getLeft(), currentY, getRight(), currentY + getHeight());
                return;
            }
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(zhutiButton)) {
            //设置主题筛选按钮
            EventLogger.logClick(getContext(), "zhcs.combo.label.theme");
            // Without a list, it only asks the callback for data and opens nothing; the panel can
            // open on a later click after setZhuti has stored a list.
            if (null == zhutiList) {
                if (null != zhutiCallback) {
                    zhutiCallback.requestZhutiData();
                }
            } else {
                // Built once from the list present at that moment; later setZhuti calls do not
                // rebuild it.
                if (zhutiFilterLayout == null) {
                    zhutiFilterLayout = new FundSubAccRankFilterLayout(getContext(),
                            FundSubAccRankFilterLayout.TYPE.Zhuti, this, false, zhutiList);
                    zhutiFilterLayout.setFloatingCountTextView(countTextView);
                    filterOptionsLayout.addView(zhutiFilterLayout);
                    zhutiFilterLayout.setVisibility(GONE);
                }
                setFilterLayout(zhutiFilterLayout);
            }
        } else if (v.equals(sortButton)) {
            EventLogger.logClick(getContext(), "zhcs.combo.label.rank");
            //设置排序筛选按钮
            setFilterLayout(sortFilterLayout);
        } else if (v.equals(coverView)) {
            //点击阴影布局，关闭筛选布局
            if (currentFilterLayout != null) {
                hideAndShowAnim(currentFilterLayout, null);
            }
        } else if (v.getId() == R.id.textView_reset) {
            //重置
            EventLogger.logClick(getContext(), "zhcs.combo.theme.reset");
            if (currentFilterLayout != null) {
                currentFilterLayout.clearSelection(true);
            }
        } else if (v.getId() == R.id.textView_OK) {
            //确定
            boolean hasEdited = true;
            // For the zhuti panel the list refreshes only if the user edited it; any other panel
            // keeps hasEdited true and always refreshes.
            if (currentFilterLayout == zhutiFilterLayout) {
                //主题筛选
                EventLogger.logClick(getContext(), "zhcs.combo.theme.comfirm");
                hasEdited = currentFilterLayout.getEdited();
            } else {
                EventLogger.logClick(getContext(), "gdlc.filter.confirm");
            }
            if (currentFilterLayout != null) {
                //参数是否应用刷新基金列表
                onOptionChanged(currentFilterLayout, hasEdited);
            }
        }
    }

    /**
     * 通知宿主筛选布局即将展开
     */
    private void notifyFilterOpened() {
        // Called only when opening from the fully closed state, not when switching from one panel
        // to another.
        if (getContext() instanceof SubAccFloatHost) {
            ((SubAccFloatHost) getContext()).onFilterOpened();
        }
    }

    //--------动画相关
    private void setFilterLayout(FundSubAccRankFilterLayout layout) {
        // Three cases: the same panel open means close it; a different panel open means close it,
        // then open the new one; nothing open means notify the host and open.
        if (null == layout || animating) {
            return;
        }

        if (currentFilterLayout != null) {
            if (currentFilterLayout == layout) {
                hideAndShowAnim(currentFilterLayout, null);
            } else {
                hideAndShowAnim(currentFilterLayout, layout);
            }
        } else {
            notifyFilterOpened();
            showAnim(layout);
        }
    }

    /**
     * 排序-主题显示动画
     *
     * @param layout 从上往下展开的布局
     */
    public void showAnim(final FundSubAccRankFilterLayout layout) {
        // Marks the panel current at once, so isFilterShowing is true before it becomes visible,
        // and resets its edited flag and selection display.
        if (layout == null) {
            return;
        }
        currentFilterLayout = layout;
        layout.setNoEdited();
        //增加清除操作
        layout.clearSelection(false);
        layout.showSelection();
        setExpandedState(layout, true);
        //联动筛选FilterLayout始终在button布局的下一层，与button底边紧贴
        RelativeLayout.LayoutParams scParams = (RelativeLayout.LayoutParams) mFilterScrollView.getLayoutParams();
        // Keeps the panel container directly under the button row.
        scParams.addRule(RelativeLayout.BELOW, R.id.layout_filterButtons);
        mFilterScrollView.setLayoutParams(scParams);
        mFilterScrollView.requestLayout();
        // Host scrolling stays off while a panel is open; hideAndShowAnim turns it back on.
        setScrollViewEnable(false);
        if (layout == zhutiFilterLayout) {
            // Resets the count to -1 before asking for a fresh one.
            zhutiFilterLayout.setCount(-1);
            zhutiFilterLayout.requestCount();
        }
        // INVISIBLE, not GONE, so the panel is measured and laid out; the posted runnable runs
        // after layout and can read its real height.
        layout.setVisibility(INVISIBLE);
        mFilterScrollView.setVisibility(VISIBLE);

        final boolean fadeCover = coverView.getVisibility() != VISIBLE;
        if (fadeCover) {
            coverView.setAlpha(0);
            coverView.setVisibility(VISIBLE);
        }
        mFilterScrollView.post(new Runnable() {
            @Override
            public void run() {
                // A margin of 0 would leave no distance to animate, so the panel is first moved to
                // its start position; after a hide it is already there.
                if (layout.getMargin() == 0) {
                    layout.setMargin(layout.startMargin());
                }
                if(layout == sortFilterLayout && firstSortShow){
                    firstSortShow  = false;
                }
                //先设置ScrollView高度
                if(layout == sortFilterLayout){
                    setViewHeight(mFilterScrollView, viewHeight * 2 / 3);
                }else {
                    if ((layout).getHeight() > viewHeight * 2 / 3) {
                        setViewHeight(mFilterScrollView, viewHeight * 2 / 3);
                    } else {
                        setViewHeight(mFilterScrollView, (layout).getHeight());
                    }
                }
                layout.setVisibility(VISIBLE);
                final int margin = layout.getMargin();
                animator = ValueAnimator.ofInt(margin, 0);
                animator.setDuration(Math.abs(margin) / durationDivisor);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();
                        layout.setMargin(value);
                        // Reaching 0 ends the show: the floating buttons appear (not for the sort
                        // panel) and new clicks are accepted again.
                        if (value == 0) {
                            setFloatingButtonsVisibility(layout);
                            animating = false;
                        }
                        // A zero-length show just makes the cover fully opaque.
                        if (margin == 0) {
                            coverView.setAlpha(1);
                            return;
                        }
                        if (fadeCover) {
                            // Fades the cover with progress; for an example margin of -400, value
                            // -400 gives 0, -200 gives 0.5 and 0 gives 1. Math.abs makes the sign
                            // of margin irrelevant.
                            float alphaValue = (value - margin) / (float) (margin);
                            coverView.setAlpha(Math.abs(alphaValue));
                        }
                    }
                });
                animating = true;
                animator.start();
            }
        });
    }

    /**
     * The Reset and OK buttons are hidden for the sort panel and shown for any other, including
     * null.
     */
    public void setFloatingButtonsVisibility(FundSubAccRankFilterLayout newly) {
        if (null != newly && newly == sortFilterLayout) {
            floatingButtonsLayout.setVisibility(GONE);
        } else {
            floatingButtonsLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置可否滑动
     */
    private void setScrollViewEnable(boolean enable) {
        // Does nothing unless the Context is a SubAccFloatHost.
        if (getContext() instanceof SubAccFloatHost) {
            ((SubAccFloatHost) getContext()).setScrollEnabled(enable);
        }
    }

    /**
     * Both buttons are cleared first, so at most one looks expanded; any layout other than the
     * zhuti panel maps to sortButton.
     */
    private void setExpandedState(FundSubAccRankFilterLayout layout, boolean expanded) {
        if (layout == null) {
            return;
        }
        //主题筛选、排序按钮样式变换
        zhutiButton.setExpanded(false);
        sortButton.setExpanded(false);
        if (layout == zhutiFilterLayout) {
            zhutiButton.setExpanded(expanded);
        } else {
            sortButton.setExpanded(expanded);
        }
    }

    /**
     * 筛选布局收缩动画，并开启下一个filterLayout的显示动画
     *
     * @return 收缩动画时长
     */
    public long hideAndShowAnim(final FundSubAccRankFilterLayout last,
                                final FundSubAccRankFilterLayout newly) {
        // Returns 0 when nothing is open; onOptionChanged uses that value as its delay.
        if (last == null) {
            return 0;
        }

        setExpandedState(last, false);

        // Animates back to startMargin over distance / 8 ms, e.g. margin 0 to -400 takes 50 ms.
        final int targetMargin = last.startMargin();
        final int currentMargin = last.getMargin();
        final int distance = Math.abs(targetMargin - currentMargin);
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(currentMargin, targetMargin);
        final long duration = distance / durationDivisor;
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // The cover fades only when nothing will open next; when switching, it stays
                // visible, so the following showAnim sees it visible and does not fade it again.
                if (newly == null) {
                    if (targetMargin == currentMargin) {
                        coverView.setAlpha(0);
                    } else {
                        float alphaValue = (targetMargin - value) / (float) (targetMargin
                                - currentMargin);
                        coverView.setAlpha(Math.abs(alphaValue));
                    }
                }
                last.setMargin(value);
                // At the end, the current panel is hidden and cleared, and then either the next
                // panel opens or the cover and container are removed and scrolled back to the top.
                if (value == targetMargin) {
                    if (currentFilterLayout != null) {
                        currentFilterLayout.setVisibility(GONE);
                        currentFilterLayout = null;
                    }
                    if (newly != null) {
                        showAnim(newly);
                    } else {
                        animating = false;
                        coverView.setVisibility(GONE);//没有出现动画
                        mFilterScrollView.setVisibility(GONE);
                        mFilterScrollView.scrollTo(0, 0);
                    }
                }
            }
        });
        // The floating buttons hide and host scrolling resumes at the start of the close, not at
        // its end.
        animating = true;
        floatingButtonsLayout.setVisibility(GONE);
        setScrollViewEnable(true);
        animator.start();
        return duration;
    }

    @Override
    public void onOptionChanged(final FundSubAccRankFilterLayout filterLayout, boolean shouldRefreshData) {
        final long animDuration = hideAndShowAnim(currentFilterLayout, null);
        if (!shouldRefreshData || filterLayout == null) {
            return;
        }
        if (filterLayout.equals(sortFilterLayout)) {
            //组合多选筛选布局点击确定回调
            //保存最后一次选择
            sortFilterLayout.saveSelection();
            final FundSubAccRankFilterLayout
                    layout = filterLayout;
            if (getContext() instanceof SubAccFloatHost) {
                //等待收缩动画结束，再刷新列表
                ((SubAccFloatHost) getContext()).showMessageDelayed(sortFilterLayout.getSelectno(), animDuration);
                String selectName = layout.getSelectName();
                selectName = DisplayFormatUtil.isEmptyValue(selectName) ? "排序方式" : selectName;
                sortButton.setText(selectName);
            }
        } else {
            // Saves the zhuti selection, then after the close delay tells the host to apply it and
            // relabels the button.
            zhutiFilterLayout.saveSelection();
            if (getContext() instanceof SubAccFloatHost) {
                final SubAccFloatHost host = (SubAccFloatHost) getContext();
                final FundSubAccRankFilterLayout
                        layout = filterLayout;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //等待收缩动画结束，再刷新列表
                        host.onFilterApplied(true);
                        String displayName = layout.getSelectName();
                        // Names of 10 or more characters are cut to 9 plus "...", e.g. 12
                        // characters become 9 characters and "...".
                        if (displayName.length() >= 10) {
                            displayName = displayName.substring(0, 9) + "...";
                        } else if (DisplayFormatUtil.isEmptyValue(displayName)) {
                            displayName = "主题筛选";
                        }
                        zhutiButton.setText(displayName);
                    }
                }, animDuration);
            }
        }
    }

    /**
     * 获取筛选参数
     */
    public Hashtable<String, String> getFilterParams(String releaseKey, String sortKey) {
        // Sort parameters go in first, so zhuti parameters with the same keys overwrite them. A
        // "condition" built from riskType is added only when the zhuti panel gives nothing and
        // riskType is non-empty.
        Hashtable<String, String> params = new Hashtable<>();
        Hashtable<String, String> sortParams = sortFilterLayout.getParams(releaseKey, "");
        params.putAll(sortParams);

        //主题筛选参数
        if (zhutiFilterLayout != null) {
            Hashtable<String, String> zhutiParams = zhutiFilterLayout.getParams(sortKey, "ACCSTY:" + riskType + ",");
            if (zhutiParams != null && zhutiParams.size() > 0) {
                params.putAll(zhutiParams);
            } else if (!DisplayFormatUtil.isEmptyValue(riskType)) {
                params.put("condition", "ACCSTY:" + riskType);
            }

        } else if (!DisplayFormatUtil.isEmptyValue(riskType)) {
            params.put("condition", "ACCSTY:" + riskType);
        }
        return params;
    }

    public void setSelectTerm(String sortType) {
        sortFilterLayout.setSelect(sortType);
    }

    /**
     * The label comes from the sort panel's display name, trimmed.
     */
    public void setSelectNo(String selectNo) {
        String displayName = sortFilterLayout.setSelectNo(selectNo).trim();
        sortButton.setText(displayName);
    }

    /**
     * Also true while the close animation runs, since currentFilterLayout is cleared only when it
     * ends.
     */
    public boolean isFilterShowing() {
        return currentFilterLayout == null ? false : true;
    }

    /**
     * Does nothing when no panel is open.
     */
    public void hideFilter() {
        hideAndShowAnim(currentFilterLayout, null);
    }

    /**
     * Only stores the list; the user must click the button again to open the panel.
     */
    public void setZhuti(List<FundSubAccRankZhutiBean.DatasBean.ModulesBean.ItemsBean> zhutiList) {
        this.zhutiList = zhutiList;
    }

    /**
     * Lets the owner load zhuti data on demand when the button is clicked before any list is set.
     */
    public interface ZhutiCallback {
        void requestZhutiData();
    }

    /**
     * Registers the callback; despite the name, it returns nothing.
     */
    public void getZhutiListener(ZhutiCallback zhutiCallback) {
        this.zhutiCallback = zhutiCallback;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setData(String data) {

    }
}
