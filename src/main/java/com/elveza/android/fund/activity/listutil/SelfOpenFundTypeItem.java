/*
 * Draws the right-hand columns of a fund list row for net-value and self-selected funds, and fills
 * a FundNetWorthList from a JSON network response. getRightView hands off to getRightViewNetWorth,
 * which inflates or reuses the row view and fills estimated value, estimate time, estimated
 * change, unit net value, date and daily growth. It also sets up a buy button that opens
 * FundPurchaseActivity. Rows are recycled, so each column first restores its layout gravity
 * through resetGravity, and is centred only when its value is "-". getRightActualWidth scales a
 * given width by getSortText().length and screen width, and getFund maps each JSON array element
 * into a FundNetWorth.
 */
package com.elveza.android.fund.activity.listutil;

import com.elveza.android.fund.util.DisplayFormatUtil;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.FundNetWorthActivity;
import com.elveza.android.fund.activity.FundSelfSelectedActivity;
import com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity;
import com.elveza.android.fund.adapter.FundAdapter;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundNetWorth;
import com.elveza.android.fund.bean.listbean.FundNetWorthList;
import com.elveza.android.fund.network.utils.HtmlToStr;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.TradeLauncher;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.NetworkResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 基金净值和自选的ListItem处理
 *
 */
public class SelfOpenFundTypeItem extends BaseTypeItem {

    public SelfOpenFundTypeItem() {

    }

    /**
     * Header layout for the right part, which goes with the five-entry ID arrays below.
     */
    public int getRightHeader() {
        return R.layout.right_sortheader_type5items;
    }

    /**
     * Each of the three ID arrays lists five IDs in the same order, 1 to 5, one per header column.
     */
    public int[] getHeaderLayoutIDs() {
        return new int[]{R.id.headerlayout1, R.id.headerlayout2, R.id.headerlayout3, R.id.headerlayout4,
                R.id.headerlayout5};
    }

    public int[] getHeadViewIDs() {
        return new int[]{R.id.headview1, R.id.headview2, R.id.headview3, R.id.headview4, R.id.headview5};
    }

    public int[] getSortArrowIDs() {
        return new int[]{R.id.sortarrow1, R.id.sortarrow2, R.id.sortarrow3, R.id.sortarrow4, R.id.sortarrow5};
    }

    /**
     * Passes the same arguments straight on to getRightViewNetWorth.
     */
    public View getRightView(final List data, int position, View convertView, ViewGroup parent, final Context mContext,
                             LayoutInflater mInflater, FundAdapter adapter) {
        return getRightViewNetWorth(data, position, convertView, parent, mContext, mInflater, adapter);
    }

    public View getRightViewNetWorth(final List data, int position, View convertView, ViewGroup parent,
                                     final Context mContext, LayoutInflater mInflater, FundAdapter adapter) {
        // Even positions get row_first_right and odd ones get row_second_right, so row 0 and row 2
        // match and row 1 differs.
        int res = position % 2 == 0 ? R.drawable.row_first_right : R.drawable.row_second_right;

        // A recycled view is reused as it is, so every column below must set its text, colour and
        // gravity again rather than rely on the layout's defaults.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_rightpart_type_selfopenfund, parent, false);
        }

        convertView.setBackgroundResource(res);
        // The adapter resolves the row from data and position, and the cast requires that item to
        // be a FundNetWorth.
        final FundNetWorth info = (FundNetWorth) adapter.getItem(data, position);


        //估算净值

        TextView tv = (TextView) convertView.findViewById(R.id.col5);
        // Gravity is restored before the "-" check, so a cell centred for an earlier row returns
        // to its layout gravity when this row has a real value.
        resetGravity(tv);
        tv.setTextColor(mContext.getResources().getColor(android.R.color.black));
        tv.setText(info.getmEstimateValue());
        // The value must not be null, since trim is called on it, and only an exact "-" after
        // trimming counts as no value; the same holds for every column below.
        if (info.getmEstimateValue().trim().equals("-")) {
            tv.setGravity(Gravity.CENTER);
        }


        //估算时间
        TextView to_date5 = (TextView) convertView.findViewById(R.id.to_date5);
        to_date5.setText(info.getmEstimateTime());
        resetGravity(to_date5);
        if (info.getmEstimateTime().trim().equals("-")) {
            to_date5.setGravity(Gravity.CENTER);
        }

        //估算涨幅
        tv = (TextView) convertView.findViewById(R.id.col6);
        resetGravity(tv);
        // The formatted rate is shown first; when the raw value is "-", the text is replaced by "
        // -" with leading spaces and is also centred.
        tv.setText(DisplayFormatUtil.formatRate(info.getmEstimateChange()));
        if (info.getmEstimateChange().trim().equals("-")) {
            tv.setGravity(Gravity.CENTER);
            tv.setText("   -");
        }
        // The colour comes from the raw change string through FundNetWorth.getColor, not from the
        // formatted text, and is applied whether or not the value is "-".
        tv.setTextColor(mContext.getResources().getColor(info.getColor(info.getmEstimateChange())));


        //单位净值
        tv = (TextView) convertView.findViewById(R.id.col1);
        resetGravity(tv);
        tv.setText(info.getmUnitNetValue());
        if (info.getmUnitNetValue().trim().equals("-")) {
            tv.setGravity(Gravity.CENTER);
        }
        tv.setTextColor(mContext.getResources().getColor(android.R.color.black));

        //更新时间
        TextView to_date = (TextView) convertView.findViewById(R.id.to_date);
        to_date.setText(info.getToday());
        resetGravity(to_date);
        if (info.getToday().trim().equals("-")) {
            to_date.setGravity(Gravity.CENTER);
        }

        //日增长
        tv = (TextView) convertView.findViewById(R.id.col2);
        resetGravity(tv);
        // Daily growth follows the same pattern as estimated change: formatted rate, "   -" when
        // missing, and a colour from the raw string.
        tv.setText(DisplayFormatUtil.formatRate(info.getmLimitUp()));
        if (info.getmLimitUp().trim().equals("-")) {
            tv.setGravity(Gravity.CENTER);
            tv.setText("   -");
        }
        tv.setTextColor(mContext.getResources().getColor(info.getColor(info.getmLimitUp())));


        //购买
        tv = (TextView) convertView.findViewById(R.id.col4);
        tv.setTextColor(Color.WHITE);
        // Functions.isBuy decides from the buy-status string, and the result drives the enabled
        // state, background and text colour.
        boolean isApplyable = Functions.isBuy(info.getmBuyStatus());
        tv.setText("购 买");
        tv.setEnabled(isApplyable);
        // White is set first and replaced only in the disabled branch, so a recycled enabled
        // button never keeps the disabled colour.
        if (isApplyable) {
            tv.setBackgroundResource(R.drawable.rowbtn_apply);
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.fund_list_buy_disable));
            tv.setBackgroundResource(R.drawable.curve_reg_bg);
        }
        // A disabled view does not deliver clicks, so this listener only runs for rows where
        // isApplyable was true, and each bind replaces it with one that holds the current row's
        // info.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity;
                // The context must be a FundSelfSelectedActivity when activityType is
                // TYPE_SELFFUND and a FundNetWorthActivity otherwise, or the cast throws.
                // setGoBack is called on it before the purchase screen opens.
                if (activityType == FundListType.TYPE_SELFFUND) {
                    activity = (FundSelfSelectedActivity) mContext;
                    ((FundSelfSelectedActivity) mContext).setGoBack();
                } else {
                    activity = (FundNetWorthActivity) mContext;
                    ((FundNetWorthActivity) mContext).setGoBack();
                }

                // Only code, name, type (resolved with the context) and the added flag are copied
                // into the Fund passed to TradeLauncher.
                Fund fund = new Fund();
                fund.setmFundCode(info.getmFundCode());
                fund.setmFundName(info.getmFundName());
                fund.setmFundType(info.getmType(mContext));
                fund.setmIsAdd(info.isAdded);
                TradeLauncher.startActivity(activity, FundPurchaseActivity.class, fund);
            }
        });
        return convertView;
    }

    /**
     * Puts back the gravity the layout gave, which a centred "-" of a row shown earlier replaced.
     */
    private static void resetGravity(TextView tv) {
        // The first call on a view stores its current gravity under the R.id.col1 tag key, before
        // any centring, and later calls never overwrite it. The same key is used on every column
        // view.
        if (tv.getTag(R.id.col1) == null) {
            tv.setTag(R.id.col1, tv.getGravity());
        }
        tv.setGravity((Integer) tv.getTag(R.id.col1));
    }

    public int getRightActualWidth(int type) {
        int actualWidth;
        // The self-selected list uses the width unchanged. Otherwise it is multiplied by
        // getSortText().length and divided by 2.6 when FundApp.WIDTH is below 720, or by
        // WIDTH_RIGHT_LIST. For example, type 100 with 5 sort texts on a narrow screen gives 500 /
        // 2.6 = 192.3, truncated to 192.
        if (activityType == FundListType.TYPE_SELFFUND) {
            actualWidth = type;
        } else {
            if (FundApp.WIDTH < 720) {
                actualWidth = (int) (type * getSortText().length / 2.6);
            } else {
                actualWidth = (int) (type * getSortText().length / WIDTH_RIGHT_LIST);
            }

        }
        return actualWidth;
    }

    public void getFund(ResponseHandler response, FundNetWorthList list) throws Exception {
        // A null response leaves the list untouched. A non-null one must be a NetworkResponse, or
        // the cast throws.
        if (response != null) {
            NetworkResponse fundResponse = (NetworkResponse) response;
            short msg_id = fundResponse.flags;
            String no = fundResponse.content;
            try {
                // Null content also leaves the list as it is.
                if (no != null) {


                    // Position, request count and total are set from myFund.size() before parsing,
                    // so they do not depend on how many elements the array holds.
                    list.setRequestPosition(0);
                    list.setRequestCount(myFund.size());//有个疑问，为什么要这样设置
                    list.setTotalCount(myFund.size());
                    // The content goes through HtmlToStr.JSONTokener before it is parsed as a JSON
                    // array.
                    JSONArray jsonArrays = new JSONArray(
                            HtmlToStr.JSONTokener(no));

                    for (int i = 0; i < jsonArrays.length(); i++) {
                        // Each getString call throws when its key is absent, so an element missing
                        // any listed key stops the loop, and items added before it stay in list.
                        final JSONObject jsonObj = jsonArrays.getJSONObject(i);


                        FundNetWorth ft = new FundNetWorth();

                        ft.setmFundCode(jsonObj.getString("fundcode"));//基金编码
                        ft.setmFundName(jsonObj.getString("name"));//基金名称
                        ft.setmPingying(jsonObj.getString("fundcode"));//拼音
                        ft.setmUnitNetValue(jsonObj.getString("dwjz")); //单位净值
                        ft.setmTotalNetValue(jsonObj.getString("ljjz"));//累计净值

                        ft.setmEstimateValue(jsonObj.getString("gsz"));//估算净值
                        ft.setmEstimateChange(jsonObj.getString("gszzl"));//估算净值增长率
                        ft.setmProfit(jsonObj.getString("syl"));//收益率

                        ft.setToday(jsonObj.getString("jzrq"));//净值日期

                        ft.setmYesterdayUnitNetValue(jsonObj.getString("fundcode"));//上一日单位净值
                        ft.setmYesterdayTotalNetValue(jsonObj.getString("fundcode"));//上一日累计净值
                        ft.setYesDay(jsonObj.getString("fundcode"));//上一个日期
                        ft.setmAmoutOfUpAndDown(jsonObj.getString("fundcode"));//涨跌金额

                        ft.setmLimitUp(jsonObj.getString("rzzl"));//日增长率

                        ft.setmApplyStatus(jsonObj.getString("sgzt"));//申购状态
                        ft.setmBuyBackStatus(jsonObj.getString("shzt"));//赎回状态
                        ft.setmType(jsonObj.getString("jjlx"));//基金分类

                        ft.setmBuyStatus(jsonObj.getString("isbuy"));//是否可购买
                        ft.setHtpj(jsonObj.getString("htpj"));

                        ft.setmEstimateTime(jsonObj.getString("gztime"));
                        ft.setDataNextDayOpen(jsonObj.getString("nkfr"));
                        ft.setIsgz(jsonObj.getString("isgz"));


                        list.AddItem(ft);

                    }

                }

            } catch (Exception e) {

                // The exception is printed and then rethrown, so the caller still sees the
                // failure.
                e.printStackTrace();

                throw e;

            }

        }

    }

}
