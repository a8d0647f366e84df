/*
 * Shows one holding out of a list passed in the arguments as a two-column detail grid. Arrows step
 * through the list, and buttons open buy, sell or quote screens for the holding on screen.
 * onCreate reads the list and start index and records the user's key. onActivityCreated wires the
 * views and calls refreshView, which sets the arrow states, picks the current holding and rebuilds
 * the cells and row styles of MultiRowsTabLayout. onResume closes the activity when no user is
 * available or the recorded key no longer matches.
 */
package com.elveza.android.trade.fragment.ggt;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.util.DecimalCalc;
import com.elveza.android.trade.util.TradeUrlHelper;
import com.elveza.android.trade.widget.MultiRowsTabLayout;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.LogUtil;
import com.elveza.keyboard.base.TradeKeyboardManager;
import com.elveza.service.trade.bean.ggt.GGTPosition;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockCodeUtil;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 持仓明细页面
 */

public class GGTTradeHoldingDetailFragment extends TradeBaseFragment implements View.OnClickListener {
    /**
     * Last holding picked by refreshView. It is kept when the index falls outside the list, so the
     * screen then keeps showing the previous holding.
     */
    private GGTPosition currentHolding;
    private List<GGTPosition> positions;
    /**
     * Index into positions, moved by the arrows; refreshView disables an arrow at either end, and
     * disabled views deliver no clicks, so clicking cannot move the index off the list.
     */
    private int position;
    

    /**
     * When null, openQuote opens the stock detail page through TradeUrlHelper instead of
     * StockActivity.
     */
    private NearStockManager nearStockManager;

    /**
     * The user's key as of onCreate; a different key on resume means the user changed, and the
     * activity closes.
     */
    private String keyFunc;

    private TradeTitleBar titleBar;
    
    private MultiRowsTabLayout tabLayout;
    
    private ImageView prevButton;
    private ImageView nextButton;

    private TextView buyButton;
    private TextView sellButton;
    private TextView hqButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();

        keyFunc = UserInfo.getInstance().getKeyFunc();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (UserInfo.getInstance().isUserAvailable()) {
            // A null keyFunc skips the comparison, so then only an available user is required.
            if (keyFunc != null && !keyFunc.equals(UserInfo.getInstance().getKeyFunc())) {
                mActivity.finish();
            }
        } else {
            mActivity.finish();

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ggt_holding_detail;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mRootView is inflated from getLayoutId by the base class before this runs.
        titleBar = (TradeTitleBar) mRootView.findViewById(R.id.layout_titlebar);
        titleBar.updateTitle(mActivity.getResources().getString(R.string.trade_holding_detail_entry_title));
        titleBar.hideRefreshLayout();
        titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                mActivity.onBackPressed();
            }
        });

        prevButton = (ImageView) mRootView.findViewById(R.id.operation_switch_prev);
        nextButton = (ImageView) mRootView.findViewById(R.id.operation_switch_next);
        buyButton = (TextView) mRootView.findViewById(R.id.operation_buy);
        sellButton = (TextView) mRootView.findViewById(R.id.operation_sell);
        hqButton = (TextView) mRootView.findViewById(R.id.operation_hq);

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        sellButton.setOnClickListener(this);
        hqButton.setOnClickListener(this);
        
        tabLayout = (MultiRowsTabLayout) mRootView.findViewById(R.id.content_holding_detail);
        
        // The first render uses the start index from the arguments.
        refreshView();
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The list is taken from the bundle without checking its element type. Without a
            // bundle, positions stays null and position stays 0, so refreshView disables both
            // arrows and builds no cells.
            positions = (List) bundle.getSerializable("BUNDLE_KEY_POSITION_LIST");
            position = bundle.getInt("BUNDLE_KEY_POSITION", 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.operation_switch_prev){
            // No bounds check is needed here; refreshView decides whether the arrows stay
            // clickable.
            position--;
            refreshView();
        } else if (v.getId() == R.id.operation_switch_next){
            position++;
            refreshView();
        } else if (v.getId() == R.id.operation_buy){
            openBuyTrade();
        } else if (v.getId() == R.id.operation_sell){
            openSellTrade();
        } else if (v.getId() == R.id.operation_hq){
            openQuote();
        }
    }

    private void refreshView(){
        // Previous is enabled only above index 0, and next only below the last index. For example,
        // with 3 holdings at index 2, previous is on and next is off.
        if (position <= 0){
            prevButton.setEnabled(false);
            prevButton.setClickable(false);
            prevButton.setImageResource(R.drawable.ic_bill_left_disable);
        } else {
            prevButton.setEnabled(true);
            prevButton.setClickable(true);
            prevButton.setImageResource(R.drawable.ic_bill_left);
        }

        if (positions != null && position < positions.size() -1){
            nextButton.setEnabled(true);
            nextButton.setClickable(true);
            nextButton.setImageResource(R.drawable.ic_bill_right);
        } else {
            nextButton.setEnabled(false);
            nextButton.setClickable(false);
            nextButton.setImageResource(R.drawable.ic_bill_right_disable);
        }

        if (positions != null && position >= 0 && position < positions.size()){
            currentHolding = positions.get(position);
        }

        if (currentHolding != null){
            // titles and values are parallel arrays of 18 entries each. Index 0 pairs the security
            // name with the code, and every later index pairs a label with the matching holding
            // value.
            String[] titles = new String[]{
                    currentHolding.mZqmc, // 证券名称
                    getString(R.string.ggt_trade_holding_detail_title_reference_market_value), // 参考市值
                    getString(R.string.ggt_trade_holding_detail_title_reference_total_profit_and_lost), // 参考盈亏
                    getString(R.string.ggt_trade_holding_detail_title_reference_total_profit_and_lost_percentage), // 盈亏比例
                    getString(R.string.ggt_trade_holding_detail_title_reference_market_price), // 参考市价
                    getString(R.string.ggt_trade_holding_detail_title_reference_cost_price), // 成本价
                    getString(R.string.ggt_trade_holding_detail_title_holding_amount), // 持仓数量
                    getString(R.string.ggt_trade_holding_detail_title_share_amount), // 股份余额
                    getString(R.string.ggt_trade_holding_detail_title_available_amount), // 可用余额
                    getString(R.string.ggt_trade_holding_detail_title_share_freezing), // 股份冻结
                    getString(R.string.ggt_trade_holding_detail_title_buy_thaw), // 买入解冻
                    getString(R.string.ggt_trade_holding_detail_title_sell_freeze), // 卖出冻结
                    getString(R.string.ggt_trade_holding_detail_title_buy_in_transit), // 买入在途
                    getString(R.string.ggt_trade_holding_detail_title_sell_in_transit), // 卖出在途
                    getString(R.string.ggt_trade_holding_detail_title_realtime_margin_of_sale), // 实时卖出额
                    getString(R.string.ggt_trade_holding_detail_title_type), // 证券类型
                    getString(R.string.ggt_trade_holding_detail_title_shareholder_account), // 股东代码
                    getString(R.string.ggt_trade_holding_detail_title_market_type), // 市场分类
            };
            // The two money fields are passed to DecimalCalc.truncate with 2 digits and the two
            // prices with 3, and the ratio goes through formatPercent. The share counts and text
            // fields are used as the holding returns them.
            String[] values = new String[]{
                    currentHolding.mZqdm, // 证券代码
                    DecimalCalc.truncate(currentHolding.getZxsz(),
                            2), // 参考市值
                    DecimalCalc.truncate(currentHolding.getCkyk(),
                            2), // 参考盈亏
                    DecimalCalc.formatPercent(currentHolding.getYkbl()), // 盈亏比例

                    DecimalCalc.truncate(currentHolding.getZxjg(),
                            3), // 参考市价
                    DecimalCalc.truncate(currentHolding.getCbjg(),
                            3), // 成本价

                    currentHolding.getZqsl(), // 持仓数量
                    currentHolding.getGfye(), // 股份余额
                    currentHolding.getKysl(), // 可用余额
                    currentHolding.getDjsl(), // 股份冻结
                    currentHolding.getGfmrjd(), // 买入解冻
                    currentHolding.getDjsl(), // 卖出冻结
                    currentHolding.getGfmrjd(), // 买入在途
                    currentHolding.getGfmcdj(), // 卖出在途
                    currentHolding.getGfssmmce(), // 实时卖出额
                    currentHolding.getZqlxsm(), // 证券类型
                    currentHolding.getGgdm(), // 股东代码
                    currentHolding.getScmc(), // 市场分类
            };
            // Each Cell pairs titles[i] with values[i], and its layout and colors are set in the
            // loop below.
            List<MultiRowsTabLayout.Cell> content = MultiRowsTabLayout.CellFactory.create(titles, values);
            if (content != null){
                for (int i = 0; i < content.size(); i++) {
                    MultiRowsTabLayout.Cell row = content.get(i);
                    // Cells 0 and 1 form the header: non-horizontal, 60dp high with 9dp spacing,
                    // the name cell aligned left and the market value cell aligned right. Every
                    // later cell is a horizontal label/value row, 50dp high, with 15dp left and
                    // 10dp right padding.
                    if (i == 0 || i == 1) {
                        row.horizontal = false;
                        if (i == 0) {
                            row.gravity = Gravity.CENTER_VERTICAL|Gravity.LEFT;
                        } else {
                            row.gravity = Gravity.CENTER_VERTICAL|Gravity.RIGHT;
                        }
                        row.spacing = DensityUtil.dpToPx(mActivity, 9.0F);
                        row.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        row.height = DensityUtil.dpToPx(mActivity, 60.0F);
                    } else {
                        row.horizontal = true;
                        row.paddingLeft = DensityUtil.dpToPx(mActivity, 15.0F);
                        row.paddingRight = DensityUtil.dpToPx(mActivity, 10.0F);
                        row.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        row.height = DensityUtil.dpToPx(mActivity, 50.0F);
                    }
                    // set css style
                    if (i == 0) {
                        row.valueColor = SkinManager.getResources().getColor(R.color.em_skin_color_17);
                        row.titleColor = SkinManager.getResources().getColor(R.color.em_skin_color_15_1);
                        row.titleTextSize = DensityUtil.dpToPx(mActivity, 17.0F);
                        row.valueTextSize = DensityUtil.dpToPx(mActivity, 13.0F);
                    } else {
                        row.titleColor = SkinManager.getResources().getColor(R.color.em_skin_color_17);
                        row.valueColor = SkinManager.getResources().getColor(R.color.em_skin_color_15_1);
                        row.titleTextSize = DensityUtil.dpToPx(mActivity, 14.0F);
                        row.valueTextSize = DensityUtil.dpToPx(mActivity, 14.0F);
                    }
                }
            }
            
            // 参考盈亏 颜色
            setProfitColor(content.get(2), currentHolding.getCkyk());
            // 盈亏比例 颜色
            setProfitColor(content.get(3), currentHolding.getYkbl());

            List<MultiRowsTabLayout.RowStyle> style = new ArrayList<>();
            // Nine styles, one per row when the 18 cells are laid out two per row. Row 0 gets 15dp
            // side padding, rows 1 and 8 also get a top border 10dp long, and every row gets a
            // bottom border of width 1.
            for (int index = 0; index < 9; index++) {
            	// set css style
                MultiRowsTabLayout.RowStyle property = new MultiRowsTabLayout.RowStyle();
                property.hasEdgeSpacing = true; // 边缘有没有间隙
                property.backgroundColor = SkinManager.getResources().getColor(R.color.em_skin_color_5);

                if (index == 0) {
                    property.paddingLeft = DensityUtil.dpToPx(getContext(), 15.0F);
                    property.paddingRight = DensityUtil.dpToPx(getContext(), 15.0F);
                }
                if (index == 1 || index == 8) {
                    property.topBorderWidth = 1; // 上边框宽度
                    property.topBorderLength = DensityUtil.dpToPx(getContext(), 10.0F); // 上边框长度
                    property.topBorderColor = SkinManager.getResources().getColor(R.color.em_skin_color_10); // 上边框颜色
                }

                property.bottomBorderWidth = 1; // 下边框宽度
                property.bottomBorderColor = SkinManager.getResources().getColor(R.color.em_skin_color_10); // 下边框颜色
                style.add(property);
            }

            tabLayout.setColumnCount(2).setCells(content).setRowStyles(style).apply(); // 两列，内容，css样式参数
        }
    }

    // 收益数据加上颜色
    private void setProfitColor(MultiRowsTabLayout.Cell row, String value) {
        // Zero and positive values get one color, and negative ones such as "-3.2" get the other.
        // Null or empty text leaves the cell unchanged, and text that is not a number prints its
        // stack trace and also leaves the default color.
        if (row == null)
            return;
        if (TextUtils.isEmpty(value))
            return;
        try {
            if (Double.valueOf(value) >= 0.0) {
                row.valueColor = SkinManager.getResources().getColor(R.color.em_kb_skin_color_20);
            } else {
                row.valueColor = SkinManager.getResources().getColor(R.color.em_kb_skin_color_19_1);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void openBuyTrade(){
        if (currentHolding == null) {
            return;
        }
        String varietyTag = "";
        // A database match on name and code gives a full stock code, whose market prefix from
        // StockCodeUtil becomes the stock_market tag. Without a match, the tag comes from
        // TradeRule using the code alone.
        String code = StockDataBaseHelper.queryStock(mActivity, currentHolding.mZqmc, currentHolding.mZqdm);
        if (!TextUtils.isEmpty(code)) {
            varietyTag = StockCodeUtil.getMarketPrefix(code);
        } else { // 数据库查不出来就代码规则查
            varietyTag = TradeRule.getQuoteMarket(currentHolding.mZqdm);
        }
        String asstr = "dfcft://quicktrade";

        android.net.Uri.Builder builder = android.net.Uri.parse(asstr).buildUpon();
        // tab_position 0 here and 1 in openSellTrade is the only difference between the buy and
        // sell links.
        builder.appendQueryParameter("tradeflag", "ggt").
                appendQueryParameter("stock_code", currentHolding.mZqdm).
                appendQueryParameter("stock_name", currentHolding.mZqmc).
                appendQueryParameter("stock_market", varietyTag).
                appendQueryParameter("tab_position", "0");

        asstr =builder.build().toString();
        // When CustomURL cannot handle the link, the tap does nothing.
        if (CustomURL.canHandle(asstr)) {
            CustomURL.handle(asstr);
        }
    }

    private void openSellTrade(){
        if (currentHolding == null) {
            return;
        }
        // Resolves the market tag with the same database-then-TradeRule order as openBuyTrade.
        String varietyTag = "";
        String code = StockDataBaseHelper.queryStock(mActivity, currentHolding.mZqmc, currentHolding.mZqdm);
        if (!TextUtils.isEmpty(code)) {
            varietyTag = StockCodeUtil.getMarketPrefix(code);
        } else { // 数据库查不出来就代码规则查
            varietyTag = TradeRule.getQuoteMarket(currentHolding.mZqdm);
        }
        String asstr = "dfcft://quicktrade";

        android.net.Uri.Builder builder = android.net.Uri.parse(asstr).buildUpon();
        builder.appendQueryParameter("tradeflag", "ggt").
                appendQueryParameter("stock_code", currentHolding.mZqdm).
                appendQueryParameter("stock_name", currentHolding.mZqmc).
                appendQueryParameter("stock_market", varietyTag).
                appendQueryParameter("tab_position", "1");

        asstr =builder.build().toString();
        // When CustomURL cannot handle the link, the tap does nothing.
        if (CustomURL.canHandle(asstr)) {
            CustomURL.handle(asstr);
        }
    }

    private void openQuote(){
        // 行情
        if (currentHolding == null) {
            return;
        }
        // A database match goes to StockActivity when nearStockManager knows the code, and
        // otherwise to the detail page. Without a match, the code is rebuilt as TradeRule's market
        // prefix plus the raw code.
        String stockcode = StockDataBaseHelper.queryStock(mActivity, currentHolding.mZqmc, currentHolding.mZqdm);
        if (!TextUtils.isEmpty(stockcode)) {
            LogUtil.log(TAG, stockcode + ">>>>>>>>hqBtnClick>>>>>>>>");
            if (nearStockManager != null) {
                int pos = nearStockManager.getPosition(stockcode);
                if (pos >= 0) {
                    // Moves the manager's cursor to this stock, then steps back once and forward
                    // once; the stock handed on is whatever getNextStock returns after that round
                    // trip.
                    nearStockManager.setCurrentPosition(pos);
                    nearStockManager.getPreviousStock(); // 上一只股票
                    Stock nextStock0 = nearStockManager.getNextStock(); // 下一只股票
                    openStockActivity(nearStockManager, nextStock0);
                } else {
                    TradeUrlHelper.openStockDetail(getActivity(), stockcode, currentHolding.mZqmc);
                }
            } else {
                TradeUrlHelper.openStockDetail(getActivity(), stockcode, currentHolding.mZqmc);
            }
        } else { // 数据库查不出来就代码规则查
            String market = TradeRule.getQuoteMarket(currentHolding.mZqdm);
            stockcode = market + currentHolding.mZqdm;
            TradeUrlHelper.openStockDetail(getActivity(), stockcode, currentHolding.mZqmc);
        }
    }

    protected void openStockActivity(NearStockManager manager, Stock stock) {
        try {
            // Starts StockActivity by class name with the stock and the manager as serializable
            // extras. Any exception is caught and dropped, so nothing opens when the start fails.
            Intent intent = new Intent();
            intent.setClassName(mActivity, "com.elveza.android.activity.StockActivity");
            Bundle extras = new Bundle();
            extras.putSerializable("stock", stock);
            extras.putSerializable("KEY_NEAR_STOCK_MANAGER", manager);
            intent.putExtras(extras);
            getActivity().startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onBackPressed() {
        // Reports the back press as handled only when it closed a showing trade keyboard;
        // otherwise it returns false.
        boolean processed = false;
        if (TradeKeyboardManager.getInstance().isKeyboardShowing()) {
            TradeKeyboardManager.getInstance().hideKeyboard();
            processed = true;
        }
        
        return processed;
    }
}
