/*
 * Shows a paged, sortable table of estimated fund values, filtered by a category bar and a type
 * menu. loadList builds one list request from the current type, sort key, order and page, and
 * stores it under "0" so that acceptResponse only lets through the latest one. httpCompleted
 * parses the response into fundData and signals EstimateHandler with message 0. Helper listener,
 * runnable and handler classes are each built with this activity and share its package-visible
 * fields, such as fundList, sortKey, sortOrder and the header view arrays. initTableView has to
 * bind tableView before setupSortHeaders uses it.
 */
package com.elveza.android.fund.fundmarket.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.busi.http.HttpBusiActivity;
import com.elveza.android.fund.bean.FundItem;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.callback.listener.BusiCallback;
import com.elveza.android.fund.busi.callback.listener.RequestCallback;
import com.elveza.android.fund.busi.titlebar.callback.RightButtonListener;
import com.elveza.android.fund.fundmarket.AnimRes;
import com.elveza.android.fund.fundmarket.ColorRes;
import com.elveza.android.fund.fundmarket.DimenRes;
import com.elveza.android.fund.fundmarket.DrawableRes;
import com.elveza.android.fund.fundmarket.IdRes;
import com.elveza.android.fund.fundmarket.LayoutRes;
import com.elveza.android.fund.fundmarket.adapter.FundTableAdapter;
import com.elveza.android.fund.fundmarket.bean.FundData;
import com.elveza.android.fund.fundmarket.util.FundMarketRequestUtil;
import com.elveza.android.fund.fundmarket.util.config.MarketConfig;
import com.elveza.android.fund.fundmarket.util.config.MarketPageType;
import com.elveza.android.fund.fundmarket.view.CategoryMenu;
import com.elveza.android.fund.ui.NavigateBarNoAnimRedStyle;
import com.elveza.android.fund.ui.OnNavigateClickedListener;
import com.elveza.android.fund.ui.bottommenu.BottomHint;
import com.elveza.android.fund.ui.swipe.OnScrollRefreshListener;
import com.elveza.android.fund.ui.table.TableView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppSettings;
import com.elveza.android.fund.ui.utils.Utils;
import com.elveza.android.fund.util.cache.SelectedFundCache;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.network.http.NetworkResponse;

import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;

public class FundMarketEstimateActivity extends HttpBusiActivity implements
        RequestCallback, RightButtonListener, BusiCallback, OnScrollRefreshListener {
    /**
     * The header, sort key and view arrays are parallel by column. The empty sort key for "操作"
     * makes that column unsortable, because setupSortHeaders attaches no click listener to it.
     */
    private static final String[] fullHeaders = {"估算净值", "估算涨幅", "操作"};
    private static final String[] simpleHeaders = {"估算净值", "估算涨幅"};
    private static final String[] fullSortKeys = {"GSZ", "GSZZL", ""};
    private static final String[] simpleSortKeys = {"GSZ", "GSZZL"};
    private static String[] categoryNames = {"全部", "偏股", "股票", "混合", "债券"};
    static String[] fundTypeNames = {"债券", "指数", "QDII", "联接", "LOF",
            "分级", "场内分级", "ETF"};
    /**
     * This variant is the list the category menu actually shows.
     */
    private static String[] fundTypeNamesAlt = {"债券", "指数", "QDII", "ETF联接",
            "LOF", "分级基金", "场内分级", "ETF"};
    /**
     * Static, so every instance shares it. setupSortHeaders swaps it between the three-column and
     * two-column sets.
     */
    static String[] currentHeaders = fullHeaders;
    private GTitleBar titleBar;
    TableView tableView;
    private FundTableAdapter tableAdapter;
    NavigateBarNoAnimRedStyle navBar;
    CategoryMenu categoryMenu;
    LinearLayout emptyLayout;
    TextView emptyText;
    String[] sortKeys = fullSortKeys;
    /**
     * 排序类型，0-降序，1-升序
     */
    byte sortOrder;
    private RequestFailure listRequest;
    FundData fundData = new FundData();
    List<FundItem> fundList = new ArrayList<FundItem>();
    /**
     * Sized for the full three columns, so the same arrays serve the two-column layout as well.
     */
    LinearLayout[] headerLayouts = new LinearLayout[fullHeaders.length];
    private TextView[] headerTexts = new TextView[fullHeaders.length];
    ImageView[] sortArrows = new ImageView[fullHeaders.length];
    boolean[] sortActive = new boolean[fullHeaders.length];
    /**
     * Starts on the change column, "GSZZL", which sits at index 1 in both sort-key sets.
     */
    String sortKey = sortKeys[1];
    boolean loaded = true;
    /**
     * The list type sent with each request. resetList copies it into the new fundData.
     */
    byte selectedType = 0;
    public byte typeIndex = 0;
    byte pendingType = -1;
    boolean requesting = false;
    private boolean firstPage = true;
    boolean hasMore = true;
    private ImageView rightHotDot;
    private BottomHint bottomHint;
    public ImageView navMoreImg;
    Animation rotateAnim;
    Animation rotateBackAnim;
    TextView navDescText;
    /**
     * Needed during field initialization, because the listener is built with this before onCreate
     * runs.
     */
    boolean canLoadMore = true;
    private PositionChangeListener positionChangeListener = new PositionChangeListener(
            this);
    /**
     * 2.0 for the two-column types 10 and 11; otherwise taken from MarketConfig.columnWeight.
     */
    double sortWeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.f_activity_fundestimate);
        // The page type is set before any view is built.
        MarketConfig.setPageType(MarketPageType.TYPE_ESTIMATE);
        this.initViews();
    }

    @Override
    protected void initViews() {
        initTitleBar();
        initTableView();
        this.initNavBar();
        this.initCategoryMenu();
        bottomHint = (BottomHint) this.findViewById(IdRes.view_bottomhint);
    }

    private void initTitleBar() {
        titleBar = (GTitleBar) this.findViewById(IdRes.TitleBar);
        rightHotDot = (ImageView) titleBar.findViewById(IdRes.rigth_hot_dot);
        TitleBarHelper.setupTitleBar(this, titleBar, 30, "基金估值");
        titleBar.getRightButton().setBackgroundResource(
                DrawableRes.fund_selected);
        titleBar.getRightButton().setOnClickListener(new RankingRightButtonListener(this));
        titleBar.getRightSecondButton().setVisibility(View.VISIBLE);
        titleBar.getRightSecondButton().setBackgroundResource(
                DrawableRes.searchbutton);

        titleBar.setSecondToRightButtonRightMargin(0);
        titleBar.getRightSecondButton().setOnClickListener(new RankingSearchListener(this));
    }

    private void initNavBar() {
        navMoreImg = (ImageView) this.findViewById(IdRes.navbar_more_img);
        navDescText = (TextView) this.findViewById(IdRes.navbar_descre_text);
        navBar = (NavigateBarNoAnimRedStyle) this.findViewById(IdRes.navbar);
        // One button for each of the five category names.
        navBar.setButtonCount(categoryNames.length, true);
        navBar.setButtonText(categoryNames);
        navBar.setOnNavigateClickedListener(navClickListener);
        // Fires the first category at once, so the screen starts on "全部" without waiting for a
        // tap.
        navClickListener.onNavigateClicked(0);
        rotateAnim = AnimationUtils.loadAnimation(this, AnimRes.rotate_anim_180);
        rotateBackAnim = AnimationUtils.loadAnimation(this,
                AnimRes.rotate_anim_ni_180);
        navMoreImg.setOnClickListener(new NavMoreListener(this));
    }

    private void initCategoryMenu() {
        categoryMenu = new CategoryMenu(this);
        categoryMenu.setItems(fundTypeNamesAlt);
        categoryMenu.setOnItemSelectedListener(new CategoryMenuListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards onResume only to a bottom hint that is currently showing.
        if (bottomHint != null && bottomHint.getVisibility() == View.VISIBLE) {
            bottomHint.onResume();
        }
        if (rightHotDot != null) {
            // The dot shows whenever the shared selected-fund text is non-blank. clearAndExit
            // blanks that text when leaving.
            if (AppSettings.selectedFundText.trim().length() > 0) {
                rightHotDot.setVisibility(View.VISIBLE);
            } else {
                rightHotDot.setVisibility(View.GONE);
            }
        }
        // All marks are cleared before re-marking from the cache, so a fund removed from the
        // selection elsewhere loses its mark on return.
        for (int i = 0; i < fundList.size(); i++) {
            FundItem fund = fundList.get(i);
            fund.selected = false;
        }
        markSelectedFunds();
        tableView.notifyDataSetChanged(false, null, fundList);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 加载列表数据
     */
    protected void loadList(boolean reload, int page) {
        // A pull refresh or a reload already shows its own indicator, so the progress dialog
        // appears only for a plain load.
        if (!tableView.getIsFreshing() && !reload) {
            showProgress();
        }
        if (emptyLayout != null && emptyLayout.getVisibility() == View.VISIBLE) {
            emptyLayout.setVisibility(View.GONE);
        }
        int pageSize = fundData.getPageSize();
        // sortOrder 0 maps to "desc"; any other value maps to "asc".
        String sortType = this.sortOrder == 0 ? "desc" : "asc";
        listRequest = FundMarketRequestUtil.buildRequest(this,
                fundData.getType(), sortKey, sortType, page, pageSize);
        // Replaces the previous entry, so a late response to an older request fails acceptResponse
        // and is dropped.
        requestCache.put("0", listRequest);
        this.addRequest(listRequest);
    }

    @Override
    public void httpCompleted(NetworkResponse res) throws JSONException {
        if (res instanceof NetworkResponse) {
            // firstPage turns false after the first onScrollRefresh, and from then on every
            // response also ends the scroll-refresh state.
            if (!firstPage) {
                tableView.finishScrollRefresh();
            }
            FundMarketRequestUtil.parseResult(res, fundData);
            // Message 0 hands the parsed data over to EstimateHandler.
            handler.sendEmptyMessage(0);
        }
    }

    protected void markSelectedFunds() {
        SelectedFundCache cache = SelectedFundCache.getInstance();
        Vector<String[]> funds = cache.getAll();
        for (int i = 0; i < funds.size(); i++) {
            for (int j = 0; j < fundList.size(); j++) {
                FundItem item = fundList.get(j);
                // Element 0 of each cached entry is compared with the fund code. The break marks
                // only the first list entry that matches each cached entry.
                if (item.getCode().equals(funds.get(i)[0])) {
                    item.selected = true;
                    break;
                }
            }
        }
    }

    /**
     * 更新下拉加载进度和上拉加载进度
     */
    final void updateProgressBars() {
        // 刷新进度条状态
        int topVisibility = fundData.getPages() > 2 ? View.VISIBLE : View.GONE;
        // For example, with pageSize 20, pages 3 and total 50, 60 >= 50 hides the bottom bar while
        // pages > 2 shows the top one. With pages 2, 40 < 50 keeps the bottom bar visible and
        // hides the top one.
        int bottomVisibility = 0;
        if (fundData.getPages() * fundData.getPageSize() >= fundData.getTotal()) {
            bottomVisibility = View.GONE;
        } else {
            bottomVisibility = View.VISIBLE;
        }
        tableView.setTopProgressBarVisibility(topVisibility);
        tableView.setBottomProgressBarVisibility(bottomVisibility);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair 100/100 triggers a reset and reload; every other result is ignored here.
        if (requestCode == 100 && resultCode == 100) {
            onRightSecondButtonClick();
        }
    }

    void switchType(byte type) {
        // With typeIndex 0 the tapped type is used as is. Otherwise types 0 to 3 pass through and
        // higher ones become typeIndex + 4, so typeIndex 2 and type 5 give 6.
        if (typeIndex == 0) {
            this.selectedType = type;
        } else {
            if (type <= 3) {
                selectedType = type;
            } else {
                selectedType = (byte) (typeIndex + 4);
            }
        }
        // Each type switch resets the sort to the change column, descending, before the list is
        // cleared and the headers are rebuilt.
        sortKey = sortKeys[1];
        sortOrder = 0;
        resetList();
        setupSortHeaders(selectedType);
    }

    final void setupSortHeaders(int fundType) {
        // A fresh adapter over the shared fundList is bound before the header layout is swapped.
        tableAdapter = new FundTableAdapter(this, null, fundList);
        tableView.setTableAdapter(tableAdapter);
        if (fundType == 10 || fundType == 11) {
            tableView.setRightHeader(LayoutRes.right_sortheader_type2items);
            currentHeaders = simpleHeaders;
            sortKeys = simpleSortKeys;
            sortWeight = 2.0;
        } else {
            tableView.setRightHeader(LayoutRes.right_sortheader_type3items);
            currentHeaders = fullHeaders;
            sortKeys = fullSortKeys;
            sortWeight = MarketConfig.columnWeight;
        }

        // Posted, so the column setup runs after the table has handled the new header layout.
        tableView.post(new ColumnSetupRunnable(this));

        int[] headerLayoutIds = {IdRes.headerlayout1, IdRes.headerlayout2,
                IdRes.headerlayout3};
        int[] headerTextIds = {IdRes.headview1, IdRes.headview2,
                IdRes.headview3};
        int[] sortArrowIds = {IdRes.sortarrow1, IdRes.sortarrow2,
                IdRes.sortarrow3};
        int n = currentHeaders.length;
        // Binds only as many columns as the current header set has. Each one gets the default text
        // color, a hidden arrow and its title.
        for (int i = 0; i < n; i++) {
            headerLayouts[i] = (LinearLayout) this
                    .findViewById(headerLayoutIds[i]);
            headerTexts[i] = (TextView) this.findViewById(headerTextIds[i]);
            sortArrows[i] = (ImageView) this.findViewById(sortArrowIds[i]);
            headerTexts[i].setTextColor(getResources().getColor(
                    ColorRes.textsort));
            if (!sortKeys[i].equals("")) {
                headerLayouts[i].setOnClickListener(headerClickListener);
            }
            sortArrows[i].setVisibility(View.GONE);
            headerTexts[i].setText(currentHeaders[i]);
        }
        // Marks the change column as active, sets its arrow to up and sortOrder to 1, then
        // simulates a tap so headerClickListener applies the sort from that state.
        this.sortKey = sortKeys[1];
        sortActive[1] = true;
        sortArrows[1].setBackgroundResource(DrawableRes.sortuparrow);
        sortArrows[1].setVisibility(View.VISIBLE);
        sortOrder = 1;
        headerLayouts[1].performClick();
    }

    private void initTableView() {
        tableView = (TableView) this.findViewById(IdRes.tableview);
        emptyLayout = (LinearLayout) this.findViewById(IdRes.empty_layout);
        emptyText = (TextView) this.findViewById(IdRes.empty_text);
        tableView.setDragRefresh(true);
        tableView.setScrollRefreshListener(this);
        Paint p = new Paint();
        p.setTextSize(getResources().getDimensionPixelSize(
                DimenRes.rankinglistrow_text_size_middle));
        // The left part is as wide as ten "国" characters at the row text size, plus 45 dp.
        tableView.setLeftPartWidth((int) p.measureText("国国国国国国国国国国")
                + Utils.dip2px(this, 45.0F));
        tableView.setLeftHeader(LayoutRes.left_sortheader_type_other);
        tableView.setRightHeader(LayoutRes.right_sortheader_type3items);
        // The table caches one page of rows, matching fundData's page size.
        tableView.setCacheDataCount(fundData.getPageSize());
        tableView.setSortBarHeight(getResources().getDimensionPixelSize(
                DimenRes.sortheader_height_2) + 1);
        tableView.setOnPositionChangeListener(this.positionChangeListener);
        tableView.setOnTableItemClickListener(new TableItemClickListener(this));
        tableView.setOnReachEndListener(new TableReachEndListener(this));
        tableView.post(new TableInitRunnable(this));
        // Runs last, because setupSortHeaders needs tableView and the right-header layout to be in
        // place.
        setupSortHeaders(selectedType);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    private OnNavigateClickedListener navClickListener = new NavClickListener(this);

    View.OnClickListener headerClickListener = new HeaderClickListener(this);

    public void rememberReturnPage() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public void onRightSecondButtonClick() {
        // Clears the list, then loads again using the page number of the newly reset fundData.
        this.resetList();
        this.loadList(false, fundData.getPage());
    }

    @Override
    public void onRightButtonClick() {
        // Logs a search event and opens the fund search screen, after recording this page on the
        // back stack.
        EventLogger.onEvent(this, "estimate.nav.search");
        rememberReturnPage();
        Intent _intent = new Intent();
        _intent.setClassName(this,
                "com.elveza.android.fund.fundmarket.activity.FundSearchActivity");
        startActivity(_intent);
    }

    private Hashtable requestCache = new Hashtable();

    @Override
    public boolean acceptResponse(RequestFailure request) {
        // Only the request stored under "0" by the latest loadList compares equal here.
        return ((RequestFailure) requestCache.get("0")).equals(request);
    }

    final void resetList() {
        // A new FundData replaces the old paging and total state, keeping only selectedType. The
        // new adapter makes the table show the emptied list at once.
        fundList.clear();
        fundData = new FundData();
        fundData.setType(selectedType);
        this.updateProgressBars();
        tableAdapter = new FundTableAdapter(this, null, fundList);
        tableView.setTableAdapter(tableAdapter);
    }

    @Override
    protected GTitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always goes through clearAndExit and is reported as handled.
            clearAndExit();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onLeftButtonClick() {
        EventLogger.onEvent(this, "estimate.nav.return");
        this.clearAndExit();
    }

    private void clearAndExit() {
        // Resets the shared selection text and count that onResume reads to show the hot dot, then
        // steps back through the shared back stack.
        AppSettings.selectedFundText = "";
        AppSettings.selectedFundCount = 0;
        ActivityBackStack.goBack(this);
    }

    /**
     * Built with this activity; it receives the message 0 sent by httpCompleted.
     */
    private Handler handler = new EstimateHandler(this);

    @Override
    public void onScrollRefresh() {
        // Once set, firstPage stays false, and this load runs with reload true so no progress
        // dialog appears.
        firstPage = false;
        this.loadList(true, fundData.getPage());
    }

    /**
     * Returns the live object. resetList replaces it, so a reference held across a reset no longer
     * matches the table.
     */
    public FundData getFundData() {
        return fundData;
    }
}
