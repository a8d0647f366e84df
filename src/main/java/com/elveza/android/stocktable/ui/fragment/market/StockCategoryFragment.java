/*
 * Shows the market category screen: a header grid of the user's followed categories above an
 * expandable list of category groups, and turns a tap on either into a QuoteListActivity launch.
 * onCreateView builds and themes the list, then onActivityCreated adds the header grid and the
 * group adapter to it, so it relies on the list already existing. Both views share one click
 * listener. The listener finds the first StockCategoryLists group that contains the tapped
 * category, calls that group's opener and logs the tap through EventLogger. Each opener picks a
 * "target_path" extra by matching the category's display name. When the edit activity returns, its
 * list replaces the grid's data.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.Toast;

import com.elveza.android.base.fragment.AbsFragment;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.EditConcernedCategoryActivity;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.adapter.CategoryListAdapter;
import com.elveza.android.stocktable.adapter.FollowGridAdapter;
import com.elveza.android.stocktable.listener.CategoryClickListener;
import com.elveza.android.stocktable.bean.StockCategory;
import com.elveza.android.stocktable.helper.ConcernedCategoryStore;
import com.elveza.android.stocktable.helper.EventLogger;
import com.elveza.android.stocktable.helper.StockCategoryLists;

import java.util.ArrayList;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class StockCategoryFragment extends AbsFragment {
    /**
     * Created in onCreateView and used afterwards by applyTheme and onActivityCreated, so neither
     * may run before the view has been created.
     */
    private ExpandableListView listView;
    /**
     * Adapter for the followed-category grid in the list header. It is built in onActivityCreated,
     * and onActivityResult replaces its data after the edit screen returns.
     */
    private FollowGridAdapter adapter;

    /**
     * Request code for the edit screen. The onActivityResult parameter has the same name and hides
     * this field, which is why the check there reads this.requestCode.
     */
    private final int requestCode = 1000;



    /**
     * Shared by the header grid and CategoryListAdapter, so both take the same route for the same
     * category. The lists are tested in the order written and the first one that contains the
     * category wins. Matching relies on StockCategory's equality through contains, while the
     * openers match again by name.
     */
    private CategoryClickListener listener = new CategoryClickListener() {
        @Override
        public void onCategoryClick(StockCategory category) {
            // For example, a category found in the Shanghai/Shenzhen market list goes to
            // openStockBoardPage and is logged with logMarketBoard. No later list is checked for
            // it.
            if (StockCategoryLists.getShSzMarketCategories().contains(category)) {
                openStockBoardPage(category);
                EventLogger.logMarketBoard(category.getName());
            } else if (StockCategoryLists.getFundCategories().contains(category))  {
                openFundPage(category);
                EventLogger.logFundType(category.getName());
            } else if (StockCategoryLists.getBondCategories().contains(category))  {
                openBondPage(category);
                EventLogger.logBondType(category.getName());
            } else if (StockCategoryLists.getConnectCategories().contains(category))  {
                openStockConnectPage(category);
                EventLogger.logConnectType(category.getName());
            } else if (StockCategoryLists.getHongKongCategories().contains(category))  {
                openHkPage(category);
                EventLogger.logHkMarket(category.getName());
            } else if (StockCategoryLists.getUsCategories().contains(category))  {
                openUsPage(category);
                EventLogger.logUsMarket(category.getName());
            } else if (StockCategoryLists.getNeeqCategories().contains(category))  {
                openTransferPage(category);
                EventLogger.logThirdBoard(category.getName());
            } else if (StockCategoryLists.getFinancialFuturesCategories().contains(category))  {
                openFuturesPage(category);
                EventLogger.logFuturesType(category.getName());
            } else if (StockCategoryLists.getOptionCategories().contains(category))  {
                openOptionPage(category);
                EventLogger.logOptionType(category.getName());
            } else if (StockCategoryLists.getGlobalIndexCategories().contains(category))  {
                openIndexPage(category);
                EventLogger.logQqIndex(category.getName());
            } else if (StockCategoryLists.getDomesticCommodityCategories().contains(category))  {
                // Domestic and international commodity categories share one opener and one log
                // call. openCommodityPage tells them apart only by name.
                openCommodityPage(category);
                EventLogger.logFuturesExchange(category.getName());
            } else if (StockCategoryLists.getInternationalCommodityCategories().contains(category))  {
                openCommodityPage(category);
                EventLogger.logFuturesExchange(category.getName());
            } else if (StockCategoryLists.getSpotCategories().contains(category))  {
                openGoldPage(category);
                EventLogger.logMetalExchange(category.getName());
            } else if (StockCategoryLists.getForexCategories().contains(category))  {
                openForexPage(category);
                EventLogger.logForexType(category.getName());
            } else {
                // Reached when the category is in none of the fourteen lists above. Nothing is
                // opened and only a short toast is shown.
                Toast.makeText(getContext(), "暂不支持该类别跳转", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list is built in code rather than inflated, and it becomes the fragment's whole root
        // view. The header is added later in onActivityCreated.
        listView = new ExpandableListView(getContext());
        listView.setDividerHeight(1);
        // A null indicator removes the default expand/collapse arrow from the group rows.
        listView.setGroupIndicator(null);
        // A transparent cache colour hint keeps the skinned background from being painted over
        // with a solid colour while the list scrolls.
        listView.setCacheColorHint(SkinManager.getInstance().getColor(R.color.transparent));
        // Applies the current skin's background and divider once at creation. reSkin repeats this
        // on later theme changes.
        applyTheme();
        return listView;
    }

    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        applyTheme();
    }

    private void applyTheme() {
        // Both values are looked up through SkinManager at call time, so each call picks up
        // whichever skin is currently active.
        listView.setBackgroundResource(SkinManager.getInstance().getId(R.color.page_bg));
        listView.setDivider(SkinManager.getInstance().getDrawable(R.drawable.category_group_divider));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Inflating with listView as the parent but without attaching gives the header proper
        // layout parameters. It is attached afterwards through addHeaderView.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_category_list_header, listView, false);
        GridView gridView = (GridView) header.findViewById(R.id.gv_my_follow);

        // The grid starts with the followed categories read from ConcernedCategoryStore. Later
        // edits arrive through onActivityResult, not by reading the store again.
        adapter = new FollowGridAdapter(ConcernedCategoryStore.getConcernedCategories());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last grid cell is the settings button rather than a category. For example,
                // with a count of 5, positions 0 to 3 open categories and position 4 starts
                // EditConcernedCategoryActivity, with the result expected back in
                // onActivityResult.
                if (position == parent.getAdapter().getCount() - 1) {//最后一项设置按钮
                    Intent i = new Intent(getContext(), EditConcernedCategoryActivity.class);
                    startActivityForResult(i, requestCode);
                    EventLogger.logWatchlistSet(view);
                } else {//点击类别跳转
                    // Category cells go through the same listener as the group list, so routing is
                    // identical. The grid logs an extra watchlist click on top of the per-type
                    // log.
                    listener.onCategoryClick(adapter.getCategory(position));
                    EventLogger.logWatchlistClick(view);
                }
            }
        });
        // The header is added before setAdapter. On older ListView versions, adding a header after
        // the adapter is set throws an exception.
        listView.addHeaderView(header);

        // The same listener is passed in, so a tap on a list row and a tap on a grid cell for the
        // same category behave the same.
        listView.setAdapter(new CategoryListAdapter(StockCategoryLists.getCategoryGroups(), listener));
        // Expands the first group when the screen opens. This must come after setAdapter, because
        // the groups do not exist before that.
        listView.expandGroup(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the edit screen changes the grid. A cancelled edit or any
        // other request code leaves the current data in place.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            // The edited list arrives under "key_list" and replaces the grid's data outright.
            // notifyDataSetChanged then redraws the cells, including the trailing settings cell.
            ArrayList<StockCategory> categories = data.getParcelableArrayListExtra("key_list");
            adapter.setData(categories);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the intent only when the name matches one of the three index names. An unmatched name
     * leaves i null, and nothing is started.
     */
    private void openIndexPage(StockCategory category) {
        Intent i = null;
        // A switch on a String uses equals on the exact name, and a null name throws
        // NullPointerException before any case is tested. The same holds for every opener below.
        switch (category.getName()) {
            case "全球指数":
                i = new Intent(mActivity, QuoteListActivity.class);
                i.putExtra("target_path", "/quanbuzhishu"); // 全球指数
                break;
            case "欧美指数":
                i = new Intent(mActivity, QuoteListActivity.class);
                i.putExtra("target_path", "/oumeizhishu");//"欧美指数"
                break;
            case "亚太指数":
                i = new Intent(mActivity, QuoteListActivity.class);
                i.putExtra("target_path", "/yataizhishu");//"亚太指数"
                break;
        }
        if (i != null) {
            startActivity(i);
        }
    }

    /**
     * Same lazy pattern as openIndexPage, across eight third-board transfer names. Any other name
     * opens nothing.
     */
    private void openTransferPage(StockCategory category) {
        Intent i = null;
        switch (category.getName()) {
            case "新三板":
                i = new Intent(mActivity, QuoteListActivity.class);
                i.putExtra("target_path", "/NEEQ_column");
                break;
            case "集合竞价转让":
                i = new Intent(mActivity, QuoteListActivity.class);
                i.putExtra("target_path", "/jihejingjiazhuanrang");
                break;
            case "连续竞价转让":
                i = new Intent(mActivity, QuoteListActivity.class);
                i.putExtra("target_path", "/lianxujingjiazhuanrang");
                break;
            case "做市转让":
                i = new Intent(mActivity, QuoteListActivity.class);
                i.putExtra("target_path", "/zuoshizhuanrang");
                break;
            case "协议转让":
                i = new Intent(mActivity, QuoteListActivity.class);
                i.putExtra("target_path", "/xieyizhuanrang");
                break;
            case "创新层":
                i = new Intent(mActivity, QuoteListActivity.class);
                i.putExtra("target_path", "/chuangxinceng");
                break;
            case "基础层":
                i = new Intent(mActivity, QuoteListActivity.class);
                i.putExtra("target_path", "/jichuceng");
                break;
            case "两网及退市":
                i = new Intent(mActivity, QuoteListActivity.class);
                i.putExtra("target_path", "/liangwanghetuishi");
                break;
        }
        if (i != null) {
            startActivity(i);
        }
    }

    /**
     * Unlike the null-checked openers, this one builds the intent up front and always starts it.
     */
    private void openStockBoardPage(StockCategory category) {
        Intent i = new Intent(mActivity, QuoteListActivity.class);

        switch (category.getName()) {
            case "行业板块":
                i.putExtra("target_path", "/bkindustry");//:行业
                break;
            case "概念板块":
                i.putExtra("target_path", "/bkconcept");//:概念
                break;
            case "地区板块":
                i.putExtra("target_path", "/bkregion");//:地区
                break;
            case "沪深A股":
                i.putExtra("target_path", "/hsa");//A股：沪深A股
                break;
            case "上证A股":
                i.putExtra("target_path", "/hua");//:沪A
                break;
            case "深证A股":
                i.putExtra("target_path", "/shena");//:深A
                break;
            case "中小板":
                i.putExtra("target_path", "/hszhongxiaoban");//:中小板
                break;
            case "创业板":
                i.putExtra("target_path", "/hschuangyeban");//:创业板
                break;
            case "沪深指数":
                i.putExtra("target_path", "/hsindex");//:指数
                break;
            case "上证退市":
                i.putExtra("target_path", "/shangzhengtuishi");//:退市
                break;
            case "上证风险":
                i.putExtra("target_path", "/shangzhengfengxian");//:风险
                break;
            case "深证退市":
                i.putExtra("target_path", "/shenzhengtuishi");//:退市
                break;
            case "上证B股":
                i.putExtra("target_path", "/hub");//:沪B
                break;
            case "深证B股":
                i.putExtra("target_path", "/shenb");//:深B
                break;
        }
        // Reached for every name. A name not listed above still opens QuoteListActivity, but
        // without a "target_path" extra.
        startActivity(i);
    }

    /**
     * Follows the same always-start pattern as openStockBoardPage, covering seven fund names.
     */
    private void openFundPage(StockCategory category) {
        Intent i = new Intent(mActivity, QuoteListActivity.class);
        switch (category.getName()) {
            case "上证基金":
                i.putExtra("target_path", "/shangzhengjijin");//:上证
                break;
            case "深证基金":
                i.putExtra("target_path", "/shenzhengjijin");//:深证
                break;
            case "分级基金":
                i.putExtra("target_path", "/fenjijijin");//:分级
                break;
            case "ETF":
                i.putExtra("target_path", "/etfjijin");//:ETF
                break;
            case "LOF":
                i.putExtra("target_path", "/lofjijin");//:LOF
                break;
            case "封闭基金":
                i.putExtra("target_path", "/fengbijijin");//:封闭
                break;
            case "货币基金":
                i.putExtra("target_path", "/huobijijin");//:货币
                break;
        }
        startActivity(i);
    }


    /**
     * Follows the same always-start pattern for eight bond names. An unmatched name starts the
     * activity without a path.
     */
    private void openBondPage(StockCategory category) {
        Intent i = new Intent(mActivity, QuoteListActivity.class);
        switch (category.getName()) {
            case "上证债券":
                i.putExtra("target_path", "/shanghaizhaiquan");//:上海债券
                break;
            case "深证债券":
                i.putExtra("target_path", "/shenzhengzhaiquan");//:深圳债券
                break;
            case "国债":
                i.putExtra("target_path", "/guozhai");//:国债
                break;
            case "地方债":
                i.putExtra("target_path", "/difangzhai");//:地方债
                break;
            case "企业债":
                i.putExtra("target_path", "/qiyezhai");//:企业债
                break;
            case "可转债":
                i.putExtra("target_path", "/kezhuanzhai");//:可转债
                break;
            case "债券回购":
                i.putExtra("target_path", "/zhaiquanhuigou");//:债券回购
                break;
            case "公司债":
                i.putExtra("target_path", "/gongsizhai");//:公司债
                break;
        }
        startActivity(i);
    }


    /**
     * Follows the always-start pattern for six Stock Connect names. The two cross-border cases use
     * ASCII parentheses in their labels, so a category name must use those exact characters to
     * match.
     */
    private void openStockConnectPage(StockCategory category) {
        Intent i = new Intent(mActivity, QuoteListActivity.class);
        switch (category.getName()) {
            case "沪深港通":
                i.putExtra("target_path", "/hgtzhuanti");//:沪深港通
                break;
            case "AH股溢价":
                i.putExtra("target_path", "/hgtahyijia");//:AH股溢价
                break;
            case "沪股通":
                i.putExtra("target_path", "/hugutong");//:沪股通
                break;
            case "港股通(沪)":
                i.putExtra("target_path", "/ganggutonghu");//:港股通（沪）
                break;
            case "深股通":
                i.putExtra("target_path", "/shengutong");//:深股通
                break;
            case "港股通(深)":
                i.putExtra("target_path", "/ganggutongshen");//:港股通（深）
                break;
        }
        startActivity(i);
    }


    /**
     * Follows the null-checked pattern for fourteen Hong Kong names, so an unmatched name opens
     * nothing. "AH股" here is a different name from "AH股溢价" in openStockConnectPage. Which opener
     * runs for a category depends on which list claimed it first in the listener.
     */
    private void openHkPage(StockCategory category) {
        Intent i = null;
        switch (category.getName()) {
            case "全部港股":
                i = new Intent(mActivity, QuoteListActivity.class);
                i.putExtra("target_path", "/hkall");//:全部
                break;
            case "香港主板":
                i = new Intent(mActivity, QuoteListActivity.class);
                i.putExtra("target_path", "/hkzhuban");//:主板
                break;
            case "香港创业板":
                i = new Intent(mActivity, QuoteListActivity.class);
                i.putExtra("target_path", "/hkchaungyeban");//:创业板
                break;
            case "AH股":
                i = new Intent(mActivity, QuoteListActivity.class);
                i.putExtra("target_path", "/hkah");//:AH股
                break;
            case "知名港股":
                i = new Intent(mActivity, QuoteListActivity.class);
                i.putExtra("target_path", "/hkzhiming");//:知名港股
                break;
            case "香港指数":
                i = new Intent(mActivity, QuoteListActivity.class);
                i.putExtra("target_path", "/hkindex");//:指数
                break;
            case "红筹股":
                i = new Intent(mActivity, QuoteListActivity.class);
                i.putExtra("target_path", "/hkhongchougu");//:红筹股
                break;
            case "蓝筹股":
                i = new Intent(mActivity, QuoteListActivity.class);
                i.putExtra("target_path", "/hklanchougu");//:蓝筹股
                break;
            case "国企股":
                i = new Intent(mActivity, QuoteListActivity.class);
                i.putExtra("target_path", "/hkguoqigu");//:国企股
                break;
            case "香港窝轮":
                i = new Intent(mActivity, QuoteListActivity.class);
                i.putExtra("target_path", "/hkwolun");//:窝轮
                break;
            case "香港牛熊证":
                i = new Intent(mActivity, QuoteListActivity.class);
                i.putExtra("target_path", "/hkniuxiongzheng");//:牛熊证
                break;
            case "窝轮筛选":
                i = new Intent(mActivity, QuoteListActivity.class);
                i.putExtra("target_path", "/hkwarrantsfilter");//:窝轮筛选
                break;
            case "香港板块":
                i = new Intent(mActivity, QuoteListActivity.class);
                i.putExtra("target_path", "/hkbankuai");//:板块
                break;
            case "香港ETF":
                i = new Intent(mActivity, QuoteListActivity.class);
                i.putExtra("target_path", "/hketf");//:ETF
                break;
        }
        if (i != null) {
            startActivity(i);
        }
    }


    /**
     * Follows the null-checked pattern for six US market names. Any other name opens nothing.
     */
    private void openUsPage(StockCategory category) {
        Intent i = null;
        switch (category.getName()) {
            case "全部美股":
                i = new Intent(mActivity, QuoteListActivity.class);
                i.putExtra("target_path", "/usall");//:全部
                break;
            case "中概股":
                i = new Intent(mActivity, QuoteListActivity.class);
                i.putExtra("target_path", "/uszhonggai");//:中概股
                break;
            case "知名美股":
                i = new Intent(mActivity, QuoteListActivity.class);
                i.putExtra("target_path", "/uszhiming");//:知名美股
                break;
            case "美国板块":
                i = new Intent(mActivity, QuoteListActivity.class);
                i.putExtra("target_path", "/usbk");//:板块
                break;
            case "美国ETF":
                i = new Intent(mActivity, QuoteListActivity.class);
                i.putExtra("target_path", "/usetf");//:ETF
                break;
            case "美国指数":
                i = new Intent(mActivity, QuoteListActivity.class);
                i.putExtra("target_path", "/usindex");//:指数
                break;
        }
        if (i != null) {
            startActivity(i);
        }
    }



    /**
     * Follows the always-start pattern, except for the A50 case.
     */
    private void openFuturesPage(StockCategory category) {
        Intent i = new Intent(mActivity, QuoteListActivity.class);

        switch (category.getName()) {
            case "股指期货":
                i.putExtra("target_path", "/guzhiqihuo");//:股指期货
                break;
            case "国债期货":
                i.putExtra("target_path", "/guozhaiqihuo");//:国债期货
                break;
            case "A50期货":
                // A50期货: no page is opened
                return;
        }
        startActivity(i);
    }


    /**
     * Follows the always-start pattern for four option names. An unmatched name starts without a
     * "target_path".
     */
    private void openOptionPage(StockCategory category) {
        Intent i = new Intent(mActivity, QuoteListActivity.class);

        switch (category.getName()) {
            case "上证期权":
                i.putExtra("target_path", "/qiquan");//:期权
                break;
            case "大商所期权":
                i.putExtra("target_path", "/dashangsuoqiquan");//:大商所期权
                break;
            case "郑商所期权":
                i.putExtra("target_path", "/zhengshangsuoqiquan");//:郑商所期权
                break;
            case "人民币期权":
                i.putExtra("target_path", "/rmbqiquan"); //:人民币期权
                break;
        }
        startActivity(i);
    }


    /**
     * Used for both the domestic and the international commodity lists, so its seventeen cases
     * cover the exchanges from both. A name from either list that is missing here still starts
     * QuoteListActivity without a path.
     */
    private void openCommodityPage(StockCategory category) {
        Intent i = new Intent(mActivity, QuoteListActivity.class);

        switch (category.getName()) {
            case "上期所":
                i.putExtra("target_path", "/shangqisuo");//:上期所
                break;
            case "大商所":
                i.putExtra("target_path", "/dashangsuo");//:大商所
                break;
            case "郑商所":
                i.putExtra("target_path", "/zhengshangsuo");//:郑商所
                break;
            case "上期能源":
                i.putExtra("target_path", "/shangqinengyuan"); //:上期能源
                break;
            case "纽约COMEX":
                i.putExtra("target_path", "/nycomex"); //:纽约COMEX
                break;
            case "纽约NYMEX":
                i.putExtra("target_path", "/nynymex"); //:纽约NYMEX
                break;
            case "芝加哥CBOT":
                i.putExtra("target_path", "/cbot"); //:芝加哥CBOT
                break;
            case "伦敦LME":
                i.putExtra("target_path", "/lme"); //:伦敦LME
                break;
            case "纽约NYBOT":
                i.putExtra("target_path", "/nybot"); //:纽约NYBOT
                break;
            case "洲际ICE":
                i.putExtra("target_path", "/ice"); //:洲际ICE
                break;
            case "新加坡SGX":
                i.putExtra("target_path", "/sgx"); //:新加坡SGX
                break;
            case "东京TOCOM":
                i.putExtra("target_path", "/tocom"); //:东京TOCOM
                break;
            case "马来西亚BMD":
                i.putExtra("target_path", "/bmd"); //:马来西亚BMD
                break;
            case "HKEX指数期货":
                i.putExtra("target_path", "/hkexzhishuqihuo"); //:HKEX指数期货
                break;
            case "HKEX股票期货":
                i.putExtra("target_path", "/hkexgupiaoqihuo"); //:HKEX股票期货
                break;
            case "HKEX商品期货":
                i.putExtra("target_path", "/hkexshangpingqihuo"); //:HKEX商品期货
                break;
            case "HKEX外汇期货":
                i.putExtra("target_path", "/hkexwaihuiqihuo"); //:HKEX外汇期货
                break;
        }
        startActivity(i);
    }


    /**
     * Called for the spot-market list. It follows the always-start pattern for three
     * precious-metal names.
     */
    private void openGoldPage(StockCategory category) {
        Intent i = new Intent(mActivity, QuoteListActivity.class);

        switch (category.getName()) {
            case "上金所":
                i.putExtra("target_path", "/shangjinsuo");//:上金所
                break;
            case "国际现货":
                i.putExtra("target_path", "/guojixianhuo");//:国际现货
                break;
            case "香港贵金属":
                i.putExtra("target_path", "/hkguijinshu");//:香港贵金属
                break;
        }
        startActivity(i);
    }


    /**
     * Follows the always-start pattern for four foreign-exchange names, the last opener reached
     * from the listener.
     */
    private void openForexPage(StockCategory category) {
        Intent i = new Intent(mActivity, QuoteListActivity.class);

        switch (category.getName()) {
            case "国际汇率":
                i.putExtra("target_path", "/guojihuilv");//:国际汇率
                break;
            case "人民币中间价":
                i.putExtra("target_path", "/rmbzhongjianjia");//:人民币中间价
                break;
            case "人民币询价":
                i.putExtra("target_path", "/rmbxunjia");//:人民币询价
                break;
            case "离岸人民币":
                i.putExtra("target_path", "/rmblian");//:离岸人民币
                break;
        }
        startActivity(i);
    }

}
