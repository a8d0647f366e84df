/*
 * Builds a two-part fund table: a fixed left column with each fund's name, code, optional index
 * and favourite star, and a horizontally scrolling right part with one cell per FundListConfig
 * column. onCreate runs the initData hook and picks the sort column, then onCreateView inflates
 * the layout once and initViews measures widths, builds the adapter and connects load-more,
 * row-click, title-sort and pull-refresh to overridable hooks such as loadData and loadNextPage.
 * The adapter and bindRow share dataList by position, and cells read bean values by reflection,
 * calling getter names stored in the column config. Widths are measured again on every rotation.
 */
package com.elveza.android.fund.ui.fundtable;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundBaseBean;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.bean.FundKeyValue;
import com.elveza.android.fund.bean.FundListConfig;
import com.elveza.android.fund.bean.FundTopTipsBean;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.ui.FundAdapterTextView;
import com.elveza.android.fund.ui.FundTopTipsView;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.WeexUrlHelper;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.EmSdkUtil;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.fundmanager.FundTypeChecker;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class FundBaseTableViewFragment extends FundBaseFragment {
    /**
     * The key names the getter for the left part's main text and the value names the getter for
     * the text under it. When this is null, bindRow leaves the left texts and the star untouched.
     */
    public FundKeyValue textProvider;
    /**
     * Each entry is one right-side cell. getPosition picks the cell kind (0 single value, 1 value
     * plus date, 2 buy button, 3 scheduled-buy button), and getSubtitle or getHint name the bean
     * getters to read. This must be non-null by the end of initData, because onCreate iterates it.
     */
    public List<FundListConfig> columns;
    /**
     * Set in onCreate to the last column whose style status is non-zero, and replaced by the
     * clicked column when a title is clicked.
     */
    public FundListConfig sortColumn;
    /**
     * Obtained from the inflated layout in initViews. updateLayoutWidths returns early while this
     * or the adapter is null.
     */
    public FundTableView tableView;
    public TableAdapter adapter;
    /**
     * All three are inflated in initViews, but only loadingView is handed to the adapter here.
     */
    public View loadingView, loadFailedView, loadEndView;
    // 当前页
    public int pageIndex = 1;
    // 每页大小
    public int pageSize = 30;
    // 数据
    public List dataList = new ArrayList();
    /**
     * When true, each row shows its index and a tappable favourite area, and measureLeftWidth
     * reserves an extra 35dp for it.
     */
    public boolean showIndex = false;
    /**
     * When true, initViews calls loadData itself once the table is wired up.
     */
    public boolean autoLoad = true;
    /**
     * Passed unchanged to the table view together with the adapter.
     */
    public boolean sticky = false;

    // 右侧每列宽度 = (屏幕较短边 - 左侧宽度) / columnDivisor
    public int columnDivisor = 2;
    /**
     * 左边组件的宽度
     */
    public int leftWidth;
    /**
     * 右边component的总宽度
     */
    public int rightWidth;
    /**
     * Worked example with a 1080 px shorter screen side, leftWidth 400 and columnDivisor 2: the
     * column width is (1080 - 400) / 2 = 340. With five columns, rightWidth is then 1700.
     */
    public int columnWidth;

    /**
     * 可见区域总宽度
     */
    public int visibleWidth;
    /**
     * 18dp in pixels, set in initViews.
     */
    protected int headerHeight;
    /**
     * 16dp in pixels, set in initViews before the first measurement. If measureLeftWidth ran
     * earlier, it would measure with size 0.
     */
    private int textSize;
    private int smallTextSize;
    /**
     * Kept between onCreateView calls, so the views, adapter and listeners built in initViews
     * survive when the fragment's view is recreated.
     */
    private View rootView;
    private int orientation;
    /**
     * Reused for every row highlight in bindRow.
     */
    private Animation fadeInAnimation;

    /**
     * 页面对应的pageType名称，例如：net
     */
    public String pageType = "";

    public String sourceTag = "";

    /**
     * initData runs before the scan so subclasses can fill columns first. The loop has no break,
     * so if several columns carry a sort status, the last one wins.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        // 找出带排序状态的列
        for (int i = 0; i < columns.size(); i++) {
            FundListConfig fundListConfig = columns.get(i);
            if (fundListConfig.getStyle().getStatus() != 0) {
                sortColumn = fundListConfig;
            }
        }

    }

    /**
     * Overridable hook with an empty body. It is the place where columns, textProvider and similar
     * settings can be set before onCreate reads them.
     */
    public void initData() {

    }


    /**
     * initViews runs only on the first call. Later calls return the cached root after detaching it
     * from any earlier parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_base_tableview_fragment, null);
            initViews(rootView);
        }

        //要移除父控件中已添加的view，否则会报错：The specified child already has a parent
        ViewGroup vp = (ViewGroup) rootView.getParent();
        if (vp != null) {
            vp.removeView(rootView);
        }

        return rootView;
    }

    /**
     * measureLeftWidth must run before measureRightWidth, because the right width subtracts the
     * leftWidth field. The adapter's columnCount and rowCount receive the left and right pixel
     * widths, which createLeftView and createRightView apply as row widths. In landscape, 60dp is
     * taken off the visible width and any spare space is split evenly. For example, at 2340x1080
     * and density 3 the visible width is 2160. With left 450 and four columns of (1080 - 450) / 2
     * = 315 (right 1260), the 450 spare pixels are split 225 each way, giving left 675 and right
     * 1485.
     */
    public void updateLayoutWidths() {
        if (getActivity() == null || getActivity().getResources() == null
                || getActivity().getResources().getDisplayMetrics() == null
                || tableView == null || adapter == null) {
            return;
        }

        visibleWidth = getResources().getDisplayMetrics().widthPixels;
        orientation = getActivity().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            leftWidth = measureLeftWidth();
            rightWidth = measureRightWidth();
            adapter.setColumnCount(leftWidth);
            adapter.setRowCount(rightWidth);

            tableView.setLeftPartWidth(leftWidth);
            tableView.setRightPartWidth(rightWidth);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            visibleWidth -= DisplayFormatUtil.dip2px(getActivity(),
                    60f);

            // 剩余空间平分给左右两部分
            leftWidth = measureLeftWidth();
            rightWidth = measureRightWidth();
            // Only positive spare space is shared out. When the columns already overflow, the
            // measured widths are kept and the right part scrolls.
            if (visibleWidth - leftWidth - rightWidth > 0) {
                int addSpace = (visibleWidth - leftWidth - rightWidth) / 2;
                leftWidth = leftWidth + addSpace;
                rightWidth = rightWidth + addSpace;
            }
            adapter.setColumnCount(leftWidth);
            adapter.setRowCount(rightWidth);

            tableView.setLeftPartWidth(leftWidth);
            tableView.setRightPartWidth(rightWidth);
        }

        // This runs for any orientation value, even one that matches neither branch above, which
        // leaves the earlier left and right widths in place.
        tableView.setVisibleWidth(visibleWidth);
        adapter.notifyDataSetChanged();
    }

    public FundTableView getTableView() {
        return tableView;
    }

    // 屏幕切换，横屏竖屏
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Needs the host activity to be a BaseActivity, because the cast below has no check. Any
        // open dialog is dismissed after the widths are recomputed.
        super.onConfigurationChanged(newConfig);

        orientation = newConfig.orientation;
        updateLayoutWidths();

        ((BaseActivity) getActivity()).getDialogUtil().dismissCurrentDialog();
    }

    /**
     * 测量左侧宽度
     */
    protected int measureLeftWidth() {
        // Measures a fixed sample name at textSize rather than real data, so the left width does
        // not depend on the rows. It also writes the leftWidth field, which measureRightWidth
        // reads.
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        leftWidth = (int) paint.measureText("测试基金的的的的名 字");
        if (showIndex) {
            leftWidth += DisplayFormatUtil.dip2px(getActivity(),
                    35f);
        }
        return leftWidth;
    }

    /**
     * 测量内容宽度
     */
    private int measureRightWidth() {
        // With null columns this returns 0 and leaves columnWidth unchanged. Otherwise it uses the
        // shorter screen side, so each column keeps the same width in both orientations.
        if (columns == null)
            return 0;
        columnWidth = getResources().getDisplayMetrics().widthPixels;
        // 取屏幕宽高中较小的一边
        if (columnWidth > getResources().getDisplayMetrics().heightPixels) {
            columnWidth = getResources().getDisplayMetrics().heightPixels;
        }
        columnWidth -= leftWidth;
        columnWidth /= columnDivisor;
        rightWidth = columnWidth * columns.size();
        return rightWidth;
    }


    /**
     * The order matters here. Text sizes are set before measuring, and measuring comes before
     * setContentWidth and createAdapter, because the adapter is built with the current leftWidth
     * and rightWidth. The adapter must exist before the listeners and the loading view are
     * attached. updateLayoutWidths runs last to apply the orientation-aware widths.
     */
    private void initViews(final View view) {

        headerHeight = DisplayFormatUtil
                .dip2px(getActivity(), 18f);
        textSize = DisplayFormatUtil.dip2px(getActivity(),
                16f);
        smallTextSize = DisplayFormatUtil.dip2px(getActivity(),
                14f);
        fadeInAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.alpha_in);
        orientation = getActivity().getResources().getConfiguration().orientation;
        tableView = (FundTableView) view.findViewById(R.id.table_view);
        measureLeftWidth();
        measureRightWidth();

        visibleWidth = getResources().getDisplayMetrics().widthPixels;
        tableView.setContentWidth(leftWidth, rightWidth, visibleWidth);

        tableView.setTitleContents("基金名称", columns, 15f);

        createAdapter();
        loadingView = LayoutInflater.from(getActivity()).inflate(
                R.layout.f_load_loading_layout, null);
        loadFailedView = LayoutInflater.from(getActivity()).inflate(
                R.layout.f_fund_table_load_more_failed_layout, null);
        loadEndView = LayoutInflater.from(getActivity()).inflate(
                R.layout.f_load_more_load_end_layout, null);
        adapter.setLoadingView(loadingView);
        // pageIndex is incremented before loadNextPage, so the hook already sees the number of the
        // page to fetch.
        adapter.setLoadMoreListener(new LoadMoreListener() {

            @Override
            public void onLoadMore(boolean l) {
                ++pageIndex;
                loadNextPage();
            }
        });
        adapter.setOnItemClickListener(new BaseFundTableAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                onRowClick(position);
            }

        });
        // A status of 1 is logged with the ".dn" suffix and any other status with ".up". The click
        // is logged only when the column has a non-empty tag.
        tableView.setOnTitleItemClickListener(new FundTableView.TitleItemClickListener() {

            @Override
            public void onTitleItemClick(int position, int status) {
                sortColumn = columns.get(position);
                sortColumn.getStyle().setStatus(status);
                //点击排序的时候，进行上报
                if (sortColumn != null && sortColumn.getTag() != null && sortColumn.getTag().length() > 0) {
                    if (status == 1)
                        EventLogger.logClick(getActivity(), sortColumn.getTag() + ".dn");
                    else
                        EventLogger.logClick(getActivity(), sortColumn.getTag() + ".up");
                }

                // The progress indicator starts before loadData, so the hook runs with it already
                // showing.
                tableView.startProgress();
                loadData();
            }

            @Override
            public void onTitleClick() {

            }


        });

        // A pull refresh resets paging to the first page before reloading.
        tableView.setOnRefreshDataListener(new FundTableView.RefreshDataListener() {

            @Override
            public void onRefresh3() {
                pageIndex = 1;
                loadData();
            }
        });

        tableView.setTableViewAdapter(adapter, sticky);
        if (autoLoad) {
            loadData();
        }
        updateLayoutWidths();
    }

    /**
     * Overridable. It hands the shared dataList and the widths measured so far to the adapter, so
     * initViews calls it only after measuring.
     */
    public void createAdapter() {
        adapter = new TableAdapter(getActivity(), dataList,
                leftWidth, rightWidth);
    }

    // 重新加载之后刷新自选list
    public void markAddedFunds(List<?> list) {
        // For each favourite, the first bean in the list with the same code is marked as added,
        // and the inner loop then stops. Later duplicates of that code stay unmarked. Entries that
        // are not FundBaseBean, or that have no code, are skipped. isAdded is only ever set to
        // true here, never cleared.
        Vector<FundSelfOperBean> vector = FundUserManager.getInstance()
                .getSelfFunds();
        for (int i = 0; i < vector.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j) instanceof FundBaseBean) {
                    FundBaseBean fundSelf = (FundBaseBean) list.get(j);
                    if (fundSelf == null || fundSelf.getFCODE() == null) {
                        continue;
                    }

                    if (fundSelf.getFCODE().equals(vector.get(i).getFcode())) {
                        ((FundBaseBean) list.get(j)).isAdded = true;
                        break;
                    }
                }
            }
        }
    }

    // 滚动到顶部
    protected void scrollToTop() {
        // Jumps to the first row without animation.
        tableView.getRecyclerView().scrollToPosition(0);
    }

    /**
     * Builds each row as a left view and a right view. Each view's RowViews holder is stored in
     * its tag, and bindItem reads the holders back to fill them.
     */
    public class TableAdapter extends BaseFundTableAdapter {
        public TableAdapter(Context context, List<FundBaseBean> data,
                            int columnCount, int rowCount) {
            super(context, data, columnCount, rowCount);

        }

        /**
         * columnCount holds the left part's pixel width, as set through setColumnCount in
         * updateLayoutWidths.
         */
        @Override
        public View createLeftView(ViewGroup parent) {
            final RowViews views = new RowViews();

            final View view = inflater.inflate(
                    R.layout.item_list_leftpart_type_self, parent, false);
            view.getLayoutParams().width = columnCount;
            views.rootView = view;

            views.contentLayout = (LinearLayout) view.findViewById(R.id.left_part_layout);
            views.iconLeft = (ImageView) view.findViewById(R.id.btn_add);
            views.titleView = (TextView) view.findViewById(R.id.current_num);
            views.valueView = (TextView) view.findViewById(R.id.tv_fund_name);
            views.subValueView = (TextView) view.findViewById(R.id.tv_fund_code);

            view.setTag(views);
            return view;
        }

        /**
         * One cell is created per column, in the same order as columns, so textPairs[i] belongs to
         * columns.get(i), as bindRow assumes. Only position 1 cells fill rightText. rowCount holds
         * the right part's pixel width.
         */
        @Override
        public View createRightView(ViewGroup parent) {
            final RowViews views = new RowViews();
            final LinearLayout layout = (LinearLayout) inflater.inflate(
                    R.layout.f_table_colume_layout, parent, false);
            layout.getLayoutParams().width = rowCount;
            views.coverView = layout;

            views.textPairs = new FundTextPair[columns.size()];
            // Clears any children the inflated layout brings, so the row holds only the cells
            // added below.
            layout.removeAllViews();
            for (int i = 0; i < columns.size(); i++) {
                FundListConfig column = columns.get(i);
                View child = null;
                FundTextPair textPair = new FundTextPair();

                if (column.getPosition() == 1) {
                    child = inflater.inflate(
                            R.layout.f_table_colume_cell_double_layout, layout, false);
                    textPair.leftText = (FundAdapterTextView)child.findViewById(R.id.coloum_cell_data);
                    textPair.rightText = (FundAdapterTextView)child.findViewById(R.id.coloum_cell_date_value);
                } else if (column.getPosition() == 0) {
                    child = inflater.inflate(
                            R.layout.f_table_colume_cell_single_layout, layout, false);
                    textPair.leftText = (FundAdapterTextView)child.findViewById(R.id.coloum_cell_data);
                }else if (column.getPosition() == 2 ||column.getPosition() == 3  ) {
                    child = inflater.inflate(
                            R.layout.f_table_colume_cell_buy_layout, layout, false);
                    textPair.leftText = (FundAdapterTextView)child.findViewById(R.id.coloum_cell_data);
                }

                views.textPairs[i] = textPair;
                layout.addView(child);
            }

            layout.setTag(views);
            return layout;
        }

        /**
         * The index shows position + 1, except on the "net" page, where the bean's own position
         * field is shown. Indexes of up to three characters are padded with two spaces on each
         * side: "7" becomes "  7  ", while "1234" is left as is. The click listener is set on
         * every bind, so a recycled row always reports its current position.
         */
        @Override
        public void bindItem(View leftView, View rightView, final View backTextView, final int position) {
            final RowViews leftViews = (RowViews) leftView.getTag();
            final RowViews rightViews = (RowViews) rightView.getTag();

            // 第一列
            if (showIndex) {
                leftViews.contentLayout.setVisibility(View.VISIBLE);
                String textTitle = position + 1 + "";
                if (pageType.equals("net"))
                    textTitle = ((FundBaseBean) dataList.get(position)).getPosition() + "";
                if (textTitle.length() > 3)
                    leftViews.titleView.setText(textTitle);
                else
                    leftViews.titleView.setText("  " + textTitle + "  ");
                leftViews.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        onRowIconClick(position, leftViews.iconLeft);
                        EventLogger.logClick(getActivity(), pageType + ".btn.add");
                    }
                });
            }
            else {
                leftViews.contentLayout.setVisibility(View.GONE);
            }
            // 覆盖整个第一列
            leftViews.rootView.getLayoutParams().width = columnCount;
            // The width is reapplied on each bind because a recycled row may still carry a width
            // from before the last updateLayoutWidths.
            bindRow(leftViews, rightViews, backTextView, position);

        }

    }

    /**
     * 绑定一行表格数据
     *
     * @param leftViews    左侧部分的view
     * @param rightViews   右侧部分的view
     * @param backTextView 整行的背景view，用于刷新时的背景高亮
     * @param position     当前的位置
     */
    public void bindRow(final BaseFundTableAdapter.RowViews leftViews, BaseFundTableAdapter.RowViews rightViews, View backTextView,
                        int position) {

        // A null bean skips the left part and the highlight, but the right-side loop still runs
        // for it.
        final FundBaseBean bean = (FundBaseBean) dataList.get(position);
        // <关注><代码><名称>
        if (bean != null) {
            if (textProvider != null) {
                String value = getFieldValue(textProvider.getKey(), bean);
                if (value == null) {
                    value = "";
                }
                value = value.trim();
                // 名称过长时换行显示
                int textWidth = getDisplayWidth(value);
                if (textWidth > 20) { //判断显示宽度，超过10个全角字符(20个半角)的字符串才做换行处理
                    StringBuilder str = new StringBuilder(value);
                    str.insert(10, "\n");
                    value = str.toString();
                }
                leftViews.valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                leftViews.valueView.setText(value);
                leftViews.subValueView.setText(getFieldValue(textProvider.getValue(), bean));

                // 自选
                if (bean.isAdded) {
                    // The star image follows the bean's isAdded flag, which markAddedFunds sets.
                    leftViews.iconLeft.setImageResource(R.drawable.star);
                } else {
                    leftViews.iconLeft.setImageResource(R.drawable.gray_star);
                }

            }

            // 自动刷新时，设置组件颜色
            if (bean.getValueChangeState() == 0) {
                // State 1 gets a red background and state 2 a green one, each with the fade-in.
                // State 0 and any other value get a transparent background.
                backTextView.setBackgroundColor(Color.parseColor("#00ffffff"));
                backTextView.clearAnimation();
            } else if (bean.getValueChangeState() == 1) { // 上涨,红色
                backTextView.setBackgroundResource(R.drawable.fund_auto_refresh_red_bg);
                backTextView.clearAnimation();
                backTextView.startAnimation(fadeInAnimation);
            } else if (bean.getValueChangeState() == 2) { // 下降，绿色
                backTextView.setBackgroundResource(R.drawable.fund_auto_refresh_green_bg);
                backTextView.clearAnimation();
                backTextView.startAnimation(fadeInAnimation);
            } else { // 无涨跌
                backTextView.setBackgroundColor(Color.parseColor("#00ffffff"));
                backTextView.clearAnimation();
            }
            // Resetting the state means the highlight shows only on the first bind after a change.
            // A later rebind, for example after scrolling, shows the transparent background.
            bean.setValueChangeState(0);
        }

        //其他字段
        rightViews.coverView.getLayoutParams().width = rightWidth;
        // The right part's width is taken from the rightWidth field, so a new measurement reaches
        // recycled rows on their next bind.
        for (int i = 0; i < rightViews.textPairs.length; i++) {
            FundListConfig column = columns.get(i);
            FundAdapterTextView textView = rightViews.textPairs[i].leftText;
            // The flags are checked in order and the first true one wins. Clickable means range
            // text, visible means a signed and colored change, enabled means a date, and otherwise
            // a plain number is shown. A non-zero getCount then overrides the text size, in dip.
            if (column.getPosition() == 0) {
                if (column.isClickable()) {
                    String value = getFieldValue(column.getSubtitle(),
                            bean);
                    textView.setTextAppearance(getActivity(),
                            R.style.TextNormal);
                    if (value != null) {
                        // Puts the range sign on its own line, so "1.00～2.00" becomes three lines:
                        // "1.00", "～", "2.00".
                        value = value.replaceAll("～", "\n～\n");
                    } else if (value == null)
                        value = "--";

                    textView.setMyText(value);

                } else if (column.isVisible()) {
                    setChangeText(textView,
                            getFieldValue(column.getSubtitle(), bean),
                            column.getSpan());
                } else if (column.isEnabled()) {
                    setDateValue(textView, column.getSubtitle(), bean);
                } else {
                    setCellValue(column, textView,
                            getFieldValue(column.getSubtitle(), bean));
                }

                //设置字体大小
                if (column.getCount() != 0) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, column.getCount());
                }
            } else if (column.getPosition() == 1) {
                // The value is shown with four decimals, and the date comes from the getter named
                // by getHint.
                setTextValue(textView, column.getSubtitle(), bean);
                FundAdapterTextView dateView = rightViews.textPairs[i].rightText;
                setDateValue(dateView, column.getHint(), bean);
                String currentDayValue = getFieldValue(column.getSubtitle(), bean);
                String currentDateValue = getFieldValue(column.getHint(), bean);
                // && binds tighter than ||, so the date is hidden on the "net" page regardless of
                // the values. On other pages it is hidden only when both the value and the date
                // are "--".
                if (currentDayValue.equals("--") && currentDateValue.equals("--") || pageType.equals("net"))
                    dateView.setVisibility(View.GONE);
                else
                    dateView.setVisibility(View.VISIBLE);
            } else if (column.getPosition() == 2) {
                // The enabled state normally comes from the boolean getter named by the column.
                // For codes that isThirdSegmentECode accepts, the "isLISTTRADE" getter is used
                // instead.
                boolean isEnabled;

                String fieldName = column.getSubtitle();
                if (FundTypeChecker.getInstance().isThirdSegmentECode(StockQueryHelper.getInstance(getActivity()).getFundCodeBase(bean.getFCODE())))
                    fieldName = "isLISTTRADE";
                isEnabled = getBooleanField(fieldName, bean);

                textView.setEnabled(isEnabled);
                if (isEnabled) {
                    textView.setBackgroundResource(R.drawable.rowbtn_apply);
                } else {
                    textView.setTextColor(getActivity().getResources().getColor(R.color.fund_list_buy_disable));
                    textView.setBackgroundResource(R.drawable.curve_reg_bg);
                }
                // For codes that isThirdSegmentECode accepts, the trade screen opens only when the
                // bean is listed for trade, the SDK check passes and startActivityForResultChecked
                // returns true. All other codes open the purchase activity with just the fund
                // code. Nothing happens once the fragment is detached.
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final FragmentActivity activity = getActivity();
                        if (activity == null || bean == null)
                            return;

                        EventLogger.logClick(activity, pageType + ".btn.buy");
                        FundNavigator.notifyGoBack(activity);
                        String mFundCode = bean.getFCODE();
                        if (FundTypeChecker.getInstance().isThirdSegmentECode(StockQueryHelper.getInstance(getActivity()).getFundCodeBase(mFundCode))) {
                            if (bean.isLISTTRADE() && EmSdkUtil.checkSdkEnabled(getActivity())) {

                                Bundle param = new Bundle();
                                param.putBoolean("eastmoney", true);
                                param.putSerializable("fund", bean);
                                param.putString("action", "openEMTradeBuy");
                                if (NavigationHelper.startActivityForResultChecked(getActivity(), getActivity().getClass().getName(), param, 0)) {
                                    EmSdkUtil.startTradeBuy(activity, bean.getSHORTNAME(), mFundCode, bean.getLISTTEXCH());
                                }
                            }
                        } else {
                            Fund fund = new Fund();
                            fund.setmFundCode(bean.getFCODE());
                            NavigationHelper.startFundActivity(getActivity(),
                                    "com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity", fund);
                        }
                    }
                });
            } else if (column.getPosition() == 3) { // 定投按钮

                // The button is enabled only when the subtitle getter returns exactly "1". Because
                // getFieldValue turns missing values into "--", those stay disabled.
                boolean isEnabled = false;

                String isSupportDPTag = getFieldValue(column.getSubtitle(), bean);
                if (isSupportDPTag != null && isSupportDPTag.equals("1")) {
                    isEnabled = true;
                }

                textView.setText("定投");
                textView.setEnabled(isEnabled);
                if (isEnabled) {
                    textView.setBackgroundResource(R.drawable.rowbtn_apply);
                } else {
                    textView.setTextColor(getActivity().getResources().getColor(R.color.fund_list_buy_disable));
                    textView.setBackgroundResource(R.drawable.curve_reg_bg);
                }
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        EventLogger.logClick(getActivity(), pageType + ".btn.buy");
                        if (getActivity() instanceof GoBackListener) {
                            ((GoBackListener) getActivity()).setGoBack();
                        }

                        // When WeexUrlHelper accepts the scheduled-buy URL, the hybrid page is
                        // opened with that URL. Otherwise the native creation screen is opened
                        // with the code, name, type and added flag.
                        String mUrl = WeexUrlHelper.getDepositTradeUrl(bean.getFCODE());
                        if (WeexUrlHelper.isWeexEnabled(getActivity(), mUrl)) {
                            Bundle bundle = WeexUrlHelper.buildWxBundle(mUrl);
                            NavigationHelper.startActivitySimple(getActivity(),
                                    "com.elveza.android.fund.hybrid.weex.activity.FundWxActivity", bundle);
                        } else {
                            Fund fund = new Fund();
                            fund.setmFundCode(bean.getFCODE());
                            fund.setmFundName(bean.getSHORTNAME());
                            fund.setmFundType(bean.getType(getActivity()));
                            fund.setmIsAdd(bean.isAdded);
                            NavigationHelper.startFundActivity(getActivity(),
                                    "com.elveza.android.fund.fundthrow.activity.FundThrowCreateActivity", fund);
                        }

                    }
                });
            }
        }
    }


    /**
     * Called by the adapter's item click with the row position. The empty default does nothing.
     */
    public void onRowClick(int position) {
    }

    /**
     * Called when the index area of a row is tapped, along with that row's star image so an
     * override can update it.
     */
    public void onRowIconClick(int position, ImageView imageView) {
    }

    /**
     * Calls a public no-argument method named by field and casts its result to String. A null
     * result, or one that trims to empty, "-" or "--", becomes "--", so " - " also yields "--". A
     * missing method, a null field name, a null bean, a non-String result or any thrown exception
     * also yields "--". The result is therefore never null.
     */
    private String getFieldValue(String field, FundBaseBean baseBean) {
        String value = null;
        try {
            Method m = baseBean.getClass().getMethod(field);
            value = (String) m.invoke(baseBean);
            if (value == null || value.trim().equals("")
                    || value.trim().equals("-") || value.trim().equals("--")) {
                value = "--";
            }
        } catch (Exception e) {
            e.printStackTrace();
            value = "--";
        }
        return value;
    }

    /**
     * The return value is unboxed to a primitive boolean. Any failure, including a null return or
     * a missing method, gives false.
     */
    private boolean getBooleanField(String field, FundBaseBean baseBean) {

        boolean value = false;
        try {
            Method m = baseBean.getClass().getMethod(field);
            value = (boolean) m.invoke(baseBean);
        } catch (Exception e) {
            e.printStackTrace();
            value = false;
        }
        return value;

    }

    /**
     * The value passes through the four-decimal formatter. If the formatter returns null or empty,
     * "--" is shown.
     */
    private void setTextValue(FundAdapterTextView textView, String text,
                              FundBaseBean baBean) {
        String value = DisplayFormatUtil.formatFourDecimalsString(getFieldValue(text, baBean));
        if (value == null || value.equals("")) {
            value = "--";
        }
        textView.setMyText(value);
    }

    /**
     * Only values of exactly 10 characters are cut, to their last five. "--" and any other length
     * pass through unchanged.
     */
    private void setDateValue(FundAdapterTextView textView, String text,
                              FundBaseBean baBean) {
        String value = getFieldValue(text, baBean);
        // 长度为10的日期(yyyy-MM-dd)只显示MM-dd
        value = (value.length() == 10) ? value.substring(5, 10) : value;
        textView.setMyText(value);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Overridable hook for fetching data. It is called by title sorting, pull refresh, and by
     * initViews when autoLoad is set.
     */
    public void loadData() {

    }

    /**
     * Overridable hook called after pageIndex has been incremented by the adapter's load-more
     * callback.
     */
    public void loadNextPage() {

    }

    /**
     * Overridable hook with an empty body. Nothing in this class calls it.
     */
    public void onNewSearch(String text) {

    }

    /**
     * 添加页面搜索监听
     */
    public void onSearchChanged(String preText, String nowText) {

    }

    /**
     * Unlike the table's pull-refresh callback, which calls loadData directly, this hook is not
     * called anywhere in this class.
     */
    public void onRefresh() {

    };

    /** Called when a filter's result is in: a table restarts its list from the top. */
    public void onLoadFinished() {

    }


    public void onDataReset() {

    }

    public void updateView() {

    }

    /**
     * 设置cell值
     *
     * @param column
     * @param cellView
     * @param cellText
     */
    public void setCellValue(FundListConfig column, FundAdapterTextView cellView,
                             String cellText) {
        // Selected columns get a "%" suffix. A span of 4 uses four decimals and any other span
        // uses two. A formatted result of "", "-" or "--" is shown as "--", without the suffix.
        if (column.isSelected()) {
            if (column.getSpan() == 4) {
                String result = DisplayFormatUtil.formatFourDecimalsString(cellText);
                if (result.equals("") || result.equals("-")
                        || result.equals("--"))
                    cellView.setMyText("--");
                else
                    cellView.setMyText(result + "%");
            } else {
                String result = DisplayFormatUtil.formatTwoDecimals(cellText);
                if (result.equals("") || result.equals("-")
                        || result.equals("--"))
                    cellView.setMyText("--");
                else
                    cellView.setMyText(result + "%");
            }
        } else {
            if (column.getSpan() == 4) {
                String result = DisplayFormatUtil.formatFourDecimalsString(cellText);
                if (result.equals("") || result.equals("-")
                        || result.equals("--"))
                    cellView.setMyText("--");
                else
                    cellView.setMyText("" + result);
            } else {
                String result = DisplayFormatUtil.formatTwoDecimals(cellText);
                if (result.equals("") || result.equals("-")
                        || result.equals("--"))
                    cellView.setMyText("--");
                else
                    cellView.setMyText("" + result);
            }
        }

    }

    public String getTitleText() {
        return "";
    }

    /**
     * Blank, dash-only or non-numeric text shows "  --", centered and black. Otherwise the color
     * comes from the unrounded sign: positive uses f_c14, negative f_c15 and zero black. The text
     * is formatted to four or two decimals by spanCount, a negative zero result is shown unsigned,
     * and formatSignedNumber is applied last. So "-0.001" is colored as negative even if its
     * two-decimal text comes back as "-0.00" and is shown as "0.00". Any other exception is
     * swallowed, leaving the cell as it was.
     */
    public void setChangeText(FundAdapterTextView cellText, String text,
                              int spanCount) {
        try {
            if (text == null || text.trim().equals("") || text.equals("-")
                    || text.equals("--")) {
                cellText.setMyText("  --");
                cellText.setGravity(Gravity.CENTER);
                cellText.setTextColor(getActivity().getResources().getColor(
                        android.R.color.black));
                return;
            }

            double result = 0;
            try {
                result = Double.parseDouble(text);
            } catch (final NumberFormatException e) {
                e.printStackTrace();
                cellText.setMyText("  --");
                cellText.setGravity(Gravity.CENTER);
                cellText.setTextColor(getActivity().getResources().getColor(
                        android.R.color.black));
                return;
            }
            if (result > 0) {
                // 增长用红色
                cellText.setTextColor(getActivity().getResources().getColor(
                        R.color.f_c14));
            } else if (result < 0) {
                // 下降用绿色
                cellText.setTextColor(getActivity().getResources().getColor(
                        R.color.f_c15));
            } else {
                cellText.setTextColor(getActivity().getResources().getColor(
                        android.R.color.black));
            }
            if (spanCount == 4) {
                text = DisplayFormatUtil.formatFourDecimalsString(text);
                if (text.equals("-0.0000"))
                    text = "0.0000";
            } else {
                text = DisplayFormatUtil.formatTwoDecimals(text);
                if (text.equals("-0.00"))
                    text = "0.00";
            }
            text = DisplayFormatUtil.formatSignedNumber(text);
            cellText.setMyText(text);

        } catch (Exception exception) {
        }
    }

    /**
     * Each entry is appended as "&key=val", so a non-empty result always starts with "&": {a=1}
     * gives "&a=1". Keys and values are not encoded, and Hashtable keys come in no fixed order. A
     * null or empty table gives null.
     */
    public String buildQueryString(Hashtable<String, String> query) {
        if (query == null || query.isEmpty())
            return null;
        Enumeration<String> enumeration = query.keys();
        StringBuilder sb = new StringBuilder();
        while (enumeration.hasMoreElements()) {
            final String key = enumeration.nextElement();
            final String val = query.get(key);
            sb.append("&" + key + "=" + val);
        }
        FundLogger.verbose(sb.toString());
        return sb.toString();
    }

    /**
     * The container is set to wrap its content before the tips view is added. The promotions for
     * "FundRank" come from the global config. If there are none, a single built-in notice tip with
     * a link is shown. Otherwise the first promotion's subtitle is indented with two spaces.
     * Closing a tip collapses the container.
     */
    public void showTopTips(final ViewGroup layoutTopTip) {
        if (layoutTopTip == null)
            return;

        layoutTopTip.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        final FundTopTipsView topTipsView = new FundTopTipsView(getActivity());
        layoutTopTip.addView(topTipsView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ArrayList<FundTopTipsBean> fundTopTipsBeans = FundGlobalConfigManager
                .getInstance().getPromotions(getActivity(), "FundRank");
        if (fundTopTipsBeans == null || fundTopTipsBeans.size() == 0) {
            FundTopTipsBean fundTopTipsBean = new FundTopTipsBean();
            fundTopTipsBeans = new ArrayList<>();

            fundTopTipsBean.setTip("通知");
            fundTopTipsBean.setTipColor("#447dc2");
            fundTopTipsBean.setTitle("更细更全分级信息尽在分级基金专题>>>");
            fundTopTipsBean.setTipIcon("http://cdn.example/app/20170214134107852.png");
            fundTopTipsBean.setTipType("1");
            fundTopTipsBean.setMode("0");
            fundTopTipsBean.setClick(true);

            FundHomeMoreLinkItem fundHomeMoreLinkItem = new FundHomeMoreLinkItem();
            fundHomeMoreLinkItem.setLinkType(2);
            fundHomeMoreLinkItem.setLinkTo("https://fundsite.example/RankFund/index.html");
            fundTopTipsBean.setLink(fundHomeMoreLinkItem);
            fundTopTipsBeans.add(fundTopTipsBean);
        } else {
            fundTopTipsBeans.get(0).setSubTitle("  " + fundTopTipsBeans.get(0).getSubTitle());
        }
        topTipsView.setTipsTextColor(R.color.f_c1, R.color.f_c1, R.color.f_c1, R.color.blue_008aff);
        topTipsView.showTopTips(fundTopTipsBeans);
        topTipsView.setCloseTipListner(new FundTopTipsView.OnTipCloseListener() {

            @Override
            public void onTipClosed() {
                hideTopTips(layoutTopTip.getHeight(), layoutTopTip);
            }
        });
    }

    /**
     * ValueAnimator needs API 11, hence the annotation. Over 300 ms the animated value goes from 0
     * to height, so the container's height shrinks from height to 0. The parent is laid out again
     * on each frame, and the children are removed once the height reaches 0.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void hideTopTips(final int height, final ViewGroup topTipsView) {
        final ValueAnimator animator = ValueAnimator.ofInt(0, height);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator arg0) {
                final int value = (Integer) arg0.getAnimatedValue();
                topTipsView.getLayoutParams().height = height - value;
                topTipsView.getParent().requestLayout();
                if (topTipsView.getLayoutParams().height == 0)
                    topTipsView.removeAllViews();
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Changes only the app bar's first child, which must exist and carry
     * AppBarLayout.LayoutParams. Passing false sets the flags to 0, which keeps that child from
     * scrolling away. A null app bar is ignored.
     */
    public void setAppBarScroll(AppBarLayout appBarLayout, boolean scroll) {
        if (appBarLayout != null) {
            AppBarLayout.LayoutParams params =
                    (AppBarLayout.LayoutParams) appBarLayout.getChildAt(0).getLayoutParams();
            if (scroll) {
                params.setScrollFlags(
                        AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                                AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);// 滑动内容到屏幕上边缘，保留原来被隐藏的区域，然后自动打开
            } else {
                // 不滚动
                params.setScrollFlags(0);
            }
        }
    }

    /**
     * 计算中英文混合的字符串的显示宽度
     * 汉字占两个长度，英文数字等半角字符占一个长度
     *
     * @param value
     * @return
     */
    public static int getDisplayWidth(String value) {
        // Each character from U+0391 to U+FFE5, which covers Greek, CJK and full-width forms,
        // counts 2, and every other character counts 1. For example, three Latin letters followed
        // by two CJK characters give 3 + 4 = 7. A null value throws.
        int width = 0;
        for (int i = 0; i < value.length(); i++) {
            String str = value.substring(i, i + 1);
            if (str.matches("[\u0391-\uFFE5]")) width += 2;
            else width += 1;
        }

        return width;
    }
}
