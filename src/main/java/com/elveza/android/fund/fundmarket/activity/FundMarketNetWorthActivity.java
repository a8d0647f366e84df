/*
 * Shows a paged, sortable table of fund net-worth rows. The visible fund category comes from a
 * main tab bar or a sub-type popup. initHeaderConfigs fills headerConfigs with one table config
 * per category, and currentIndex picks the config that supplies the header layout, row binder,
 * sort keys, request and response parsing. Changing the category or reloading resets the row list
 * and page state, then asks the current config for a request. That request is stored under a
 * single key, so acceptResponse takes only the latest one. httpCompleted lets the config parse the
 * response into pageState, then signals the handler with message 0.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.busi.http.HttpBusiActivity;
import com.elveza.android.fund.fundmarket.bean.FundNetWorthBean;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.callback.listener.BusiCallback;
import com.elveza.android.fund.busi.callback.listener.RequestCallback;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.fundmarket.AnimRes;
import com.elveza.android.fund.fundmarket.ColorRes;
import com.elveza.android.fund.fundmarket.DimenRes;
import com.elveza.android.fund.fundmarket.DrawableRes;
import com.elveza.android.fund.fundmarket.IdRes;
import com.elveza.android.fund.fundmarket.LayoutRes;
import com.elveza.android.fund.fundmarket.adapter.NetWorthTableAdapter;
import com.elveza.android.fund.fundmarket.adapter.TableRowBinder;
import com.elveza.android.fund.fundmarket.model.PageInfo;
import com.elveza.android.fund.fundmarket.util.config.FinancialFundConfig;
import com.elveza.android.fund.fundmarket.util.config.FundTableConfig;
import com.elveza.android.fund.fundmarket.util.config.MarketPriceConfig;
import com.elveza.android.fund.fundmarket.util.config.MoneyFundConfig;
import com.elveza.android.fund.fundmarket.util.config.NetWorthConfig;
import com.elveza.android.fund.fundmarket.util.config.PeriodicOpenConfig;
import com.elveza.android.fund.fundmarket.util.config.SimpleNetWorthConfig;
import com.elveza.android.fund.fundmarket.util.config.TableType;
import com.elveza.android.fund.fundmarket.util.config.WeeklyMarketPriceConfig;
import com.elveza.android.fund.fundmarket.widget.SubTypePopupWindow;
import com.elveza.android.fund.ui.NavigateBarNoAnimRedStyle;
import com.elveza.android.fund.ui.OnNavigateClickedListener;
import com.elveza.android.fund.ui.bottommenu.BottomHint;
import com.elveza.android.fund.ui.utils.Utils;
import com.elveza.android.fund.ui.table.TableView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppSettings;
import com.elveza.android.fund.util.cache.SelectedFundCache;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;

public class FundMarketNetWorthActivity extends HttpBusiActivity implements RequestCallback, BusiCallback, FundSwipeRefreshLayout.RefreshListener, GoBackListener {
    /**
     * Main tab labels. Their count sets the number of nav bar buttons, and entries 0 and 1 give
     * the configs their type names.
     */
    private static String[] fundTypeNames = { "全部", "偏股", "股票", "混合", "债券" };
    public ImageView moreImg;
    /**
     * Read by switchSortColumn: zero maps every tab straight to a config index; otherwise tabs
     * above 3 map to typeOffset + 4.
     */
    public byte typeOffset = (byte) 0;
    ImageView[] sortArrows;
    SubTypePopupWindow subTypeBar;
    /**
     * Parallel to headerLayouts, headerTexts and sortArrows. refreshTable rebuilds all four, sized
     * by the current config's header layout id count.
     */
    boolean[] sortActive;
    LinearLayout[] headerLayouts;
    private GTitleBar titleBar;
    private BottomHint bottomHint;
    private TextView[] headerTexts;
    /**
     * Latest request built by requestNetWorth; the same object is also stored in requestMap.
     */
    private RequestFailure currentRequest;
    Animation rotateAnim180;
    Animation rotateAnimNi180;
    byte sortFlag;
    byte sortOrder;
    byte selectedTab = (byte) -1;
    /**
     * Rows bound to the table. resetData swaps in a new list, so every adapter built before the
     * swap still points at the old list.
     */
    List netWorthItems = new ArrayList();
    private List pendingItems = new ArrayList();
    /**
     * Paging state passed to parseResponse and read by updateProgressBars; resetData replaces it
     * with a fresh PageInfo.
     */
    PageInfo pageState = new PageInfo();
    String sortKey = "";
    private boolean firstLoad = true;
    private NetWorthPositionListener positionListener = new NetWorthPositionListener(this);
    /**
     * Starts true. onRefresh sets it false, and while it is false, each completed response ends
     * the table's scroll-refresh state.
     */
    private boolean refreshing = true;
    /**
     * Index into headerConfigs for the config now shown; every header, adapter and request lookup
     * goes through it.
     */
    byte currentIndex = (byte) 0;
    /**
     * Order matters: refreshTable special-cases index 13, and switchSortColumn computes indices
     * from tab positions and typeOffset.
     */
    ArrayList headerConfigs = new ArrayList();
    private boolean ready = true;
    /**
     * Only key "0" is used, so each new request replaces the previous one as the accepted request.
     */
    private Hashtable requestMap = new Hashtable();
    /**
     * Receives message 0 from httpCompleted once a response has been parsed.
     */
    private Handler handler = new NetWorthHandler(this);
    int pageNo;
    boolean loaded = true;
    boolean sortAscending2 = true;
    boolean busy;
    NavigateBarNoAnimRedStyle navBar;
    private NetWorthTableAdapter tableAdapter;
    TextView descText;
    private ImageView hotDot;
    TableView tableView;

    LinearLayout emptyLayout;
    TextView emptyText;
    /**
     * Thirteen short labels, the same count as subTypeNames.
     */
    static String[] typeLabels = new String[] { "债券", "货币", "指数", "保本", "QDII", "联接", "LOF", "理财", "分级", "分级A", "场内分级", "ETF", "封闭" };
    /**
     * Item texts of the sub-type popup built in initSubTypeBar.
     */
    private static String[] subTypeNames = new String[] { "债券", "货币", "指数", "保本", "QDII", "ETF联接", "LOF", "理财", "分级基金", "分级A", "场内分级", "ETF", "传统封基" };
    private OnNavigateClickedListener navListener = new NetWorthNavigateListener(this);
    View.OnClickListener headerClickListener = new HeaderClickListener(this);
    AdapterView.OnItemClickListener itemClickListener = new NetWorthItemClickListener(this);

    /**
     * Builds seventeen configs in a fixed order, so each config's position is its currentIndex
     * value. Titles and sort keys line up by column: refreshTable gives column i a click listener
     * only when sort key i is not empty, and takes key 1 as the default sort. onCreate must call
     * this before initViews, because initTable and refreshTable read
     * headerConfigs.get(currentIndex).
     */
    private void initHeaderConfigs() {
        NetWorthConfig fold1;
        NetWorthConfig fold2;
        NetWorthConfig fold3;
        NetWorthConfig fold4;
        NetWorthConfig fold5;
        MoneyFundConfig fold6;
        NetWorthConfig fold7;
        NetWorthConfig fold8;
        NetWorthConfig fold9;
        NetWorthConfig fold10;
        NetWorthConfig fold11;
        FinancialFundConfig fold12;
        MarketPriceConfig fold13;
        PeriodicOpenConfig fold14;
        SimpleNetWorthConfig fold15;
        SimpleNetWorthConfig fold16;
        WeeklyMarketPriceConfig fold17;

        // Set before any config is built; onCreate sets the same type again after the layout is
        // inflated.
        FundTableConfig.setTableType(TableType.TYPE_NETWORTH);

        fold1 = new NetWorthConfig(this);
        fold1.setTypeName(fundTypeNames[0]);

        fold1.setHeaderTitles(new String[] { "最新净值", "日涨幅", "操作" });
        // The trailing empty keys mark columns with no sort; the operation column is one of them.
        fold1.setSortKeys(new String[] { "DWJZ", "RZDF", "", "" });
        fold1.setFundType("0");
        this.headerConfigs.add(fold1);

        fold2 = new NetWorthConfig(this);
        fold2.setTypeName(fundTypeNames[0]);

        fold2.setHeaderTitles(new String[] { "最新净值", "日涨幅", "操作" });
        fold2.setSortKeys(new String[] { "DWJZ", "RZDF", "", "" });
        fold2.setFundType("28");
        this.headerConfigs.add(fold2);

        fold3 = new NetWorthConfig(this);
        fold3.setTypeName(fundTypeNames[0]);

        fold3.setHeaderTitles(new String[] { "最新净值", "日涨幅", "操作" });
        fold3.setSortKeys(new String[] { "DWJZ", "RZDF", "", "" });
        fold3.setFundType("25");
        this.headerConfigs.add(fold3);

        fold4 = new NetWorthConfig(this);
        fold4.setTypeName(fundTypeNames[0]);

        fold4.setHeaderTitles(new String[] { "最新净值", "日涨幅", "操作" });
        fold4.setSortKeys(new String[] { "DWJZ", "RZDF", "", "" });
        fold4.setFundType("27");
        this.headerConfigs.add(fold4);

        fold5 = new NetWorthConfig(this);
        fold5.setTypeName(fundTypeNames[0]);

        fold5.setHeaderTitles(new String[] { "最新净值", "日涨幅", "操作" });
        fold5.setSortKeys(new String[] { "DWJZ", "RZDF", "", "" });
        fold5.setFundType("31");
        this.headerConfigs.add(fold5);

        // This config's second sort key is LJJZ rather than RZDF, so selecting it sorts by that
        // field by default.
        fold6 = new MoneyFundConfig(this);
        fold6.setTypeName(fundTypeNames[1]);

        fold6.setHeaderTitles(new String[] { "万份收益", "七日年化", "操作" });
        fold6.setSortKeys(new String[] { "DWJZ", "LJJZ", "", "" });
        fold6.setFundType("35");
        this.headerConfigs.add(fold6);

        fold7 = new NetWorthConfig(this);
        fold7.setTypeName(fundTypeNames[0]);

        fold7.setHeaderTitles(new String[] { "最新净值", "日涨幅", "操作" });
        fold7.setSortKeys(new String[] { "DWJZ", "RZDF", "", "" });
        fold7.setFundType("26");
        this.headerConfigs.add(fold7);

        fold8 = new NetWorthConfig(this);
        fold8.setTypeName(fundTypeNames[0]);

        fold8.setHeaderTitles(new String[] { "最新净值", "日涨幅", "操作" });
        fold8.setSortKeys(new String[] { "DWJZ", "RZDF", "", "" });
        fold8.setFundType("37");
        this.headerConfigs.add(fold8);

        fold9 = new NetWorthConfig(this);
        fold9.setTypeName(fundTypeNames[0]);

        fold9.setHeaderTitles(new String[] { "最新净值", "日涨幅", "操作" });
        fold9.setSortKeys(new String[] { "DWJZ", "RZDF", "", "" });
        fold9.setFundType("6");
        this.headerConfigs.add(fold9);

        fold10 = new NetWorthConfig(this);
        fold10.setTypeName(fundTypeNames[0]);

        fold10.setHeaderTitles(new String[] { "最新净值", "日涨幅", "操作" });
        fold10.setSortKeys(new String[] { "DWJZ", "RZDF", "", "" });
        fold10.setFundType("33");
        this.headerConfigs.add(fold10);

        fold11 = new NetWorthConfig(this);
        fold11.setTypeName(fundTypeNames[0]);

        fold11.setHeaderTitles(new String[] { "最新净值", "日涨幅", "操作" });
        fold11.setSortKeys(new String[] { "DWJZ", "RZDF", "", "" });
        fold11.setFundType("4");
        this.headerConfigs.add(fold11);

        fold12 = new FinancialFundConfig(this);
        fold12.setTypeName(fundTypeNames[0]);

        fold12.setHeaderTitles(new String[] { "万份收益", "七日年化", "操作" });
        fold12.setSortKeys(new String[] { "DWJZ", "LJJZ", "" });
        fold12.setFundType("2949");
        this.headerConfigs.add(fold12);

        fold13 = new MarketPriceConfig(this);
        fold13.setTypeName(fundTypeNames[0]);

        // Five columns; each has a sort key except the last.
        fold13.setHeaderTitles(new String[] { "最新净值", "日涨幅", "市价", "折价率", "操作" });
        fold13.setSortKeys(new String[] { "DWJZ", "RZDF", "GPSJ", "ZJL", "" });
        fold13.setFundType("30");
        this.headerConfigs.add(fold13);

        // Added as the fourteenth config, index 13. refreshTable special-cases that index and
        // sorts it by column 4, OPENDATE, ascending.
        fold14 = new PeriodicOpenConfig(this);
        fold14.setTypeName(fundTypeNames[0]);

        fold14.setHeaderTitles(new String[] { "最新净值", "日涨幅", "封闭期", "约定年收益率", "下一开放日", "操作" });
        fold14.setSortKeys(new String[] { "DWJZ", "RZDF", "CYCLE1", "TARGETYIELD", "OPENDATE", "" });
        fold14.setFundType("62");
        this.headerConfigs.add(fold14);

        fold15 = new SimpleNetWorthConfig(this);
        fold15.setTypeName(fundTypeNames[0]);

        // Two columns only, so no operation column gets a header.
        fold15.setHeaderTitles(new String[] { "最新净值", "日涨幅" });
        fold15.setSortKeys(new String[] { "DWJZ", "RZDF" });
        fold15.setFundType("60");
        this.headerConfigs.add(fold15);

        fold16 = new SimpleNetWorthConfig(this);
        fold16.setTypeName(fundTypeNames[0]);

        fold16.setHeaderTitles(new String[] { "最新净值", "日涨幅" });
        fold16.setSortKeys(new String[] { "DWJZ", "RZDF" });
        fold16.setFundType("3");
        this.headerConfigs.add(fold16);

        // Last config, index 16; four columns, each with a sort key.
        fold17 = new WeeklyMarketPriceConfig(this);
        fold17.setTypeName(fundTypeNames[0]);

        fold17.setHeaderTitles(new String[] { "最新净值", "周涨幅", "市价", "折价率"});
        fold17.setSortKeys(new String[] { "DWJZ", "RZDF", "GPSJ", "ZJL"});
        fold17.setFundType("9");
        this.headerConfigs.add(fold17);
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        // initHeaderConfigs runs before setContentView and initViews, because building the table
        // reads the config list.
        super.onCreate(savedInstanceState);
        initHeaderConfigs();
        setContentView(LayoutRes.f_activity_fundnetworth);
        FundTableConfig.setTableType(TableType.TYPE_NETWORTH);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears every row's selected mark first, so funds removed from the selection cache while
        // away are no longer shown as selected.
        for (int i = 0; i < this.netWorthItems.size(); i++) {
            ((FundNetWorthBean) this.netWorthItems.get(i)).selected = false;
        }
        // The title-bar dot is visible only when AppSettings.selectedFundText holds non-blank
        // text.
        if (this.hotDot != null) {
            if (AppSettings.selectedFundText.trim().length() > 0) {
                this.hotDot.setVisibility(View.VISIBLE);
            } else {
                this.hotDot.setVisibility(View.GONE);
            }
        }
        // Re-marks rows from the cache, then redraws the table with the updated flags.
        markSelectedFunds();
        this.tableView.notifyDataSetChanged(false, null, this.netWorthItems);
        // A visibility of 0 is View.VISIBLE, so only a visible bottom hint is resumed.
        if ((this.bottomHint != null) && (this.bottomHint.getVisibility() == 0)) {
            this.bottomHint.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void httpCompleted(NetworkResponse response) throws JSONException {
        if ((response instanceof NetworkResponse)) {
            // Set when the load came from pull-to-refresh; the table's scroll-refresh state is
            // ended before parsing.
            if (!this.refreshing) {
                this.tableView.finishScrollRefresh();
            }

            // Parsing goes to the config for the current category, which gets pageState so it can
            // update the paging values.
            FundTableConfig config = (FundTableConfig) this.headerConfigs.get(this.currentIndex);
            PageInfo pageState1 = this.pageState;
            config.parseResponse(response, pageState1);

            // The row update is left to the handler instead of being done here.
            this.handler.sendEmptyMessage(0);
        }
    }

    @Override
    public boolean acceptResponse(RequestFailure request) {
        // Compares against the request stored by putRequest, so a response to an earlier request
        // that has since been replaced is rejected.
        return ((RequestFailure) this.requestMap.get("0")).equals(request);
    }

    public void putRequest(RequestFailure request) {
        this.requestMap.put("0", request);
    }

    /**
     * Visibility values are 0 for VISIBLE and 8 for GONE. For example, with page size 20, page
     * index 3 and total 55: 3 > 2 shows the top bar, and 60 >= 55 hides the bottom bar because no
     * more pages remain.
     */
    final void updateProgressBars() {
        int i;
        int j;

        if (this.pageState.getPageIndex() > 2) {

            i = 0;
        } else {
            i = 8;
        }
        if ((this.pageState.getPageIndex() * pageState.getPageSize()) >= (this.pageState.getTotalCount())) {
            j = 8;
        } else {
            j = 0;
        }

        this.tableView.setTopProgressBarVisibility(i);
        this.tableView.setBottomProgressBarVisibility(j);
    }

    /**
     * Element 0 of each cached entry is matched against row fund codes. The break stops at the
     * first match, so only the first row with a duplicated code is marked. This only sets marks;
     * onResume clears them beforehand.
     */
    protected void markSelectedFunds() {
        Vector<String[]> selectedFunds = SelectedFundCache.getInstance().getAll();
        for (int i = 0; i < selectedFunds.size(); i++) {
            for (int j = 0; j < this.netWorthItems.size(); j++) {
                if (((FundNetWorthBean) this.netWorthItems.get(j)).getFundCode().equals(selectedFunds.get(i)[0])) {
                    ((FundNetWorthBean) this.netWorthItems.get(j)).selected = true;
                    break;
                }

            }
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * initTable runs before initNavBar, so the table and header arrays already exist when the nav
     * bar fires its initial click.
     */
    protected void initViews() {
        initTitleBar();
        initTable();
        this.bottomHint = ((BottomHint) findViewById(IdRes.view_bottomhint));

        initNavBar();
        initSubTypeBar();
    }

    private void initNavBar() {
        this.moreImg = ((ImageView) findViewById(IdRes.navbar_more_img));
        this.descText = ((TextView) findViewById(IdRes.navbar_descre_text));
        this.navBar = ((NavigateBarNoAnimRedStyle) findViewById(IdRes.navbar));
        // Button count and labels both come from fundTypeNames, so they stay the same length.
        this.navBar.setButtonCount(fundTypeNames.length, true);
        this.navBar.setButtonText(fundTypeNames);
        this.navBar.setOnNavigateClickedListener(this.navListener);
        // Sends a click on the first tab through the same listener a user tap uses, so the initial
        // selection follows the normal path.
        this.navListener.onNavigateClicked(0);
        this.rotateAnim180 = AnimationUtils.loadAnimation(this, AnimRes.rotate_anim_180);
        this.rotateAnimNi180 = AnimationUtils.loadAnimation(this, AnimRes.rotate_anim_ni_180);
        this.moreImg.setOnClickListener(new MoreImageClickListener(this));
    }

    private void initSubTypeBar() {
        this.subTypeBar = new SubTypePopupWindow(this);
        this.subTypeBar.setItems(subTypeNames);
        this.subTypeBar.setOnItemClickListener(new SubTypeClickListener(this));
    }

    private void initTitleBar() {
        this.titleBar = ((GTitleBar) findViewById(IdRes.TitleBar));

        this.hotDot = ((ImageView) this.titleBar.findViewById(IdRes.rigth_hot_dot));
        // Shows this screen's title in the title bar.
        TitleBarHelper.setupTitleBar(this, this.titleBar, 23, "基金净值");
        // The right button opens the selected-fund feature; the second right button is set up
        // below as search.
        this.titleBar.getRightButton().setBackgroundResource(DrawableRes.fund_selected);
        this.titleBar.getRightButton().setOnClickListener(new SelectedFundButtonListener(this));
        this.titleBar.getRightSecondButton().setVisibility(View.VISIBLE);
        this.titleBar.getRightSecondButton().setBackgroundResource(DrawableRes.searchbutton);
        this.titleBar.setSecondToRightButtonRightMargin(0);
        this.titleBar.getRightSecondButton().setOnClickListener(new SearchButtonClickListener(this));
    }

    private void initTable() {
        this.tableView = ((TableView) findViewById(IdRes.tableview));
        this.emptyLayout = ((LinearLayout) findViewById(IdRes.empty_layout));
        this.emptyText = ((TextView) findViewById(IdRes.empty_text));
        this.tableView.setDragRefresh(true);
        this.tableView.setScrollRefreshListener(this);

        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(DimenRes.rankinglistrow_text_size_middle));

        // Left column is wide enough for ten full-width characters plus padding
        int maxNum = (int) paint.measureText("国国国国国国国国国国") + Utils.dip2px(this, 45.0F);

        // Example: if the ten characters measure 200 px and 45 dp converts to 90 px, the left part
        // is 290 px wide.
        this.tableView.setLeftPartWidth(maxNum);
        this.tableView.setSortBarHeight(getResources().getDimensionPixelSize(DimenRes.sortheader_height_2));
        this.tableView.setLeftHeader(LayoutRes.left_sortheader_type_other);
        this.tableView.setRightHeader(((FundTableConfig) this.headerConfigs.get(this.currentIndex)).getRightHeaderLayout());
        this.tableView.setCacheDataCount(this.pageState.getPageSize());
        this.tableView.setOnPositionChangeListener(this.positionListener);


        // This call runs later and overrides the height set above, adding one pixel.
        this.tableView.setSortBarHeight(getResources().getDimensionPixelSize(DimenRes.sortheader_height_2) + 1);
        this.tableView.setOnTableItemClickListener(new TableItemClickListener(this));
        this.tableView.setOnReachEndListener(new NetWorthReachEndListener(this));
        // Posted so the runnable runs after the table has been attached and laid out.
        this.tableView.post(new TableInitRunnable(this));
        // Built with config 0 here; refreshTable then rebuilds it with the config at currentIndex.
        this.tableAdapter = new NetWorthTableAdapter(this, null, this.netWorthItems, (TableRowBinder) this.headerConfigs.get(0));
        this.tableView.setTableAdapter(this.tableAdapter);

        refreshTable();
    }

    @Override
    public void onRefresh() {
        // Clearing the flag makes httpCompleted end the scroll-refresh state when the response
        // arrives.
        this.refreshing = false;

        // Passing needClear as true makes loadData skip the progress indicator, because the pull
        // gesture already shows one.
        loadData(true, this.pageState.getRequestPageIndex());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 100 on request code 100 triggers a reset and reload, the same as
        // the reload button.
        if (requestCode == 100 && resultCode == 100) {
            onRightSecondButtonClick();
        }
    }

    /**
     * Rebuilds the adapter, right header and right-part width for the current config, then
     * redraws. It also rebinds the header views by id, because each config has its own header
     * layout. By default column 1 is sorted descending, with a down arrow and sortOrder 0. Config
     * 13 is instead sorted by column 4, ascending, with an up arrow and sortOrder 1. sortKey is
     * set to the chosen column's key.
     */
    final void refreshTable() {
        FundTableConfig headerConfig;
        this.tableAdapter = new NetWorthTableAdapter(this, null, this.netWorthItems, (TableRowBinder) this.headerConfigs.get(this.currentIndex));
        this.tableView.setTableAdapter(this.tableAdapter);
        this.tableView.setRightHeader(((FundTableConfig) this.headerConfigs.get(this.currentIndex)).getRightHeaderLayout());
        this.tableView.setRightPartActualWidth(((FundTableConfig) this.headerConfigs.get(this.currentIndex)).getRightPartActualWidth(this.tableView.getRightPartWidth()));
        this.tableView.notifyDataSetChanged(false, null, this.netWorthItems);
        this.tableAdapter.setRowBinder((TableRowBinder) this.headerConfigs.get(this.currentIndex));
        headerConfig = (FundTableConfig) this.headerConfigs.get(this.currentIndex);
        int[] headerLayoutIds = headerConfig.getHeaderLayoutIds();

        headerConfig = (FundTableConfig) this.headerConfigs.get(this.currentIndex);
        int[] textViewIds = headerConfig.getHeaderTextIds();

        headerConfig = (FundTableConfig) this.headerConfigs.get(this.currentIndex);
        int[] arrowViewIds = headerConfig.getSortArrowIds();

        // All four arrays use the header layout id count, so the text and arrow id arrays from the
        // config need at least that many entries.
        this.headerLayouts = new LinearLayout[headerLayoutIds.length];
        this.headerTexts = new TextView[headerLayoutIds.length];
        this.sortArrows = new ImageView[headerLayoutIds.length];
        this.sortActive = new boolean[headerLayoutIds.length];
        int i;
        String header_text;
        int sort_pos;
        for (i = 0; i < headerLayoutIds.length; i++) {
            this.headerLayouts[i] = ((LinearLayout) findViewById(headerLayoutIds[i]));
            this.headerTexts[i] = ((TextView) findViewById(textViewIds[i]));
            this.sortArrows[i] = ((ImageView) findViewById(arrowViewIds[i]));
            headerConfig = (FundTableConfig) this.headerConfigs.get(this.currentIndex);
            // Columns without a sort key and the closed-period column are not sortable
            if ((!headerConfig.getSortKeys()[i].equals("")) && (!headerConfig.getHeaderTitles()[i].trim().equals("封闭期"))) {
                this.headerLayouts[i].setOnClickListener(this.headerClickListener);
            }

            // Each arrow starts hidden and inactive; only the default sort column is shown again
            // after the loop.
            this.sortArrows[i].setVisibility(View.GONE);
            this.sortActive[i] = false;

            header_text = headerConfig.getHeaderTitles()[i];
            this.headerTexts[i].setText(header_text);
            // Setting text size with unit 1, dip, shrinks this longer title to 13 dip so it fits
            // the column.
            if (header_text.trim().equals("约定年收益率")) {
                this.headerTexts[i].setTextSize(1, 13.0F);
            }

            this.headerTexts[i].setTextColor(getResources().getColor(ColorRes.textsort));
        }
        sort_pos = 1;
        i = this.currentIndex;
        Logger.debug("MKT", new StringBuilder("actureIndex:").append(i).toString());
        if (this.currentIndex == 13) {
            sort_pos = 4;
            this.sortArrows[4].setBackgroundResource(DrawableRes.sortuparrow);
            this.sortOrder = 1;
        } else {
            this.sortArrows[sort_pos].setBackgroundResource(DrawableRes.sortdownarrow);
            this.sortOrder = 0;
        }
        this.sortKey = ((FundTableConfig) this.headerConfigs.get(this.currentIndex)).getSortKeys()[sort_pos];
        this.sortActive[sort_pos] = true;
        this.sortArrows[sort_pos].setVisibility(View.VISIBLE);
    }

    protected void initWidgets() {
    }

    protected void initEvents() {
    }

    /**
     * Maps a tab position to a config index. Example: with typeOffset 2, tab 4 gives currentIndex
     * 6, while tab 3 gives currentIndex 3. The method then sorts by the config's key 1,
     * descending, clears the data, requests a page and rebuilds the table.
     */
    void switchSortColumn(byte typeIndex) {
        if (this.typeOffset == 0) {
            this.currentIndex = typeIndex;
        } else if (typeIndex <= 3) {
            this.currentIndex = typeIndex;
        } else {
            // Sub-type configs follow the first four main tabs
            this.currentIndex = (byte) (this.typeOffset + 4);
        }

        this.sortKey = ((FundTableConfig) this.headerConfigs.get(this.currentIndex)).getSortKeys()[1];
        this.sortOrder = 0;
        resetData();
        loadData(false, this.pageState.getRequestPageIndex());
        refreshTable();
    }

    protected void loadData(boolean needClear, int pageIndex) {
        // The progress indicator shows only when the table is not already pull-refreshing and
        // needClear is false.
        if ((!this.tableView.getIsFreshing()) && (!needClear)) {
            showProgress();
        }
        // A visibility of 0 means the empty-state view is showing; it is hidden while the new
        // request runs.
        if ((this.emptyLayout != null) && (this.emptyLayout.getVisibility() == 0))
            this.emptyLayout.setVisibility(View.GONE);
        requestNetWorth(pageIndex);
    }

    private void requestNetWorth(int pageIndex) {
        int pageSize = this.pageState.getPageSize();
        // The current config builds the request from the sort key, sort order, page index and page
        // size.
        this.currentRequest = ((FundTableConfig) this.headerConfigs.get(this.currentIndex)).createRequest(this,
                this.sortKey, this.sortOrder, pageIndex, pageSize);
        // Stored before it is sent, so acceptResponse already treats it as current when its
        // response arrives.
        putRequest(this.currentRequest);
        addRequest(this.currentRequest);
    }

    @Override
    public void onRightSecondButtonClick() {
        // Logs the event, then clears all rows and paging and reloads the first requested page.
        EventLogger.onEvent(this, "net.nav.refresh");
        resetData();
        loadData(false, this.pageState.getRequestPageIndex());
    }

    final void resetData() {
        // A new list and PageInfo replace the old ones, so the progress bars are recalculated from
        // empty paging values.
        this.netWorthItems = new ArrayList();
        this.pageState = new PageInfo();
        updateProgressBars();
        // The adapter is rebuilt because the previous one still points at the replaced list.
        this.tableAdapter = new NetWorthTableAdapter(this, null, this.netWorthItems, (TableRowBinder) this.headerConfigs.get(this.currentIndex));
        this.tableView.setTableAdapter(this.tableAdapter);
    }

    public void gotoSearch() {
        EventLogger.onEvent(this, "net.nav.search");
        // Records this screen on the back stack before the search screen opens, so going back can
        // return here.
        setGoBack();
        Intent intent = new Intent();
        // The search activity is started by its class name.
        intent.setClassName(this, "com.elveza.android.fund.fundmarket.activity.FundSearchActivity");
        startActivity(intent);
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        // Stores this activity's class name under the key "back2" in the record pushed to the back
        // stack.
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    protected GTitleBar getTitleBar() {
        return this.titleBar;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and goes through clearSearchState instead of the default
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clearSearchState();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLeftButtonClick() {
        EventLogger.onEvent(this, "net.nav.return");
        clearSearchState();
    }

    /**
     * Clears the shared selection text and count in AppSettings, then leaves through
     * ActivityBackStack. Both the back key and the left title button take this path.
     */
    private void clearSearchState() {
        AppSettings.selectedFundText = "";
        AppSettings.selectedFundCount = 0;
        ActivityBackStack.goBack(this);
    }
}
