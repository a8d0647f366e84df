/*
 * Renders the right-hand part of a fund-list row for FundNetWorth items in a four-column layout,
 * and parses the server's JSON reply into those items. getFund appends one FundNetWorth per array
 * entry to a FundNetWorthList. getRightView then fills the unit value, the date, the cumulative
 * value, the next open date and a buy button that opens FundPurchaseActivity. Each time a row is
 * inflated, the default gravities and the col2 text size are read into instance fields; these undo
 * the centring and resizing that earlier rows applied to recycled views. The inherited
 * activityType selects the header layout, the width formula and the activity that the buy click
 * casts its context to.
 */
package com.elveza.android.fund.activity.listutil;

import com.elveza.android.fund.util.DisplayFormatUtil;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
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
 * 列表行的类型，数据获取
 * 继承自BaseTypeItem
 */
public class SelfFinancialServiceTypeItem extends BaseTypeItem {

    /**
     * These layout defaults are shared by every row bound through this item; that works because
     * each row inflates the same layout and so yields the same values.
     */
    private int mCol1Gravity, mToDateGravity, mCol2Gravity;
    private float mCol2TextSize;

    public int getRightHeader() {
        // The full four-column header is used for self-selected lists or when FundApp.WIDTH is 720
        // or more; other lists below 720 use the _3small variant.
        if (activityType == FundListType.TYPE_SELFFUND || FundApp.WIDTH >= 720){
            return R.layout.right_sortheader_type4items;
        }
        return R.layout.right_sortheader_type4items_3small;
    }

    /**
     * The three ID arrays each hold four entries in the same order, so index i names the same
     * header column in each.
     */
    public int[] getHeaderLayoutIDs() {
        return new int[] {R.id.headerlayout1, R.id.headerlayout2, R.id.headerlayout3, R.id.headerlayout4};
    }

    public int[] getHeadViewIDs() {
        return new int[] {R.id.headview1, R.id.headview2, R.id.headview3, R.id.headview4};
    }

    public int[] getSortArrowIDs() {
        return new int[] {R.id.sortarrow1, R.id.sortarrow2, R.id.sortarrow3, R.id.sortarrow4};
    }

    /**
     * 获取基金列表右边的view
     */
    public View getRightView(List list, int position, View convertView, ViewGroup parent, final Context mContext,
            LayoutInflater mInflater, FundAdapter adapter) {
        return getRightViewNetWorth(list, position, convertView, parent, mContext, mInflater, adapter);
    }

    public View getRightViewNetWorth(List list, int position, View convertView, ViewGroup parent,
            final Context mContext, LayoutInflater mInflater, FundAdapter adapter) {
        int res = 0;
        // Rows alternate backgrounds: even positions get row_first_right and odd ones get
        // row_second_right, e.g. position 5 gives row_second_right.
        if (position % 2 == 0) {
            res = R.drawable.row_first_right;
        } else {
            res = R.drawable.row_second_right;
        }
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_rightpart_type_financialservice, parent, false);
            // Defaults are read only on a fresh inflation, before any setGravity or setTextSize
            // below, so the fields hold the layout's values rather than CENTER or a shrunk size.
            mCol1Gravity = ((TextView) convertView.findViewById(R.id.col1)).getGravity();
            mToDateGravity = ((TextView) convertView.findViewById(R.id.to_date)).getGravity();
            mCol2Gravity = ((TextView) convertView.findViewById(R.id.col2)).getGravity();
            mCol2TextSize = ((TextView) convertView.findViewById(R.id.col2)).getTextSize();
        }
        // The background is reapplied on every bind because recycled views keep whatever
        // background the previous row gave them.
        convertView.setBackgroundResource(res);
        final FundNetWorth info = (FundNetWorth) adapter.getItem(list, position);
        TextView tv = null;

        tv = (TextView) convertView.findViewById(R.id.col1);
        tv.setText(info.getmUnitNetValue());
        if (info.getmUnitNetValue().trim().equals("-")) // 如果返回数据里是空就居中显示
            tv.setGravity(Gravity.CENTER);
        else
            tv.setGravity(mCol1Gravity);
        tv.setTextColor(mContext.getResources().getColor(android.R.color.black));
        tv = (TextView) convertView.findViewById(R.id.to_date);
        tv.setText(info.getToday());
        if (info.getToday().trim().equals("-")) // 如果返回数据里是空就居中显示
            tv.setGravity(Gravity.CENTER);
        else
            tv.setGravity(mToDateGravity);
        tv = (TextView) convertView.findViewById(R.id.col2);
        tv.setText(DisplayFormatUtil.formatRate(info.getmTotalNetValue()));
        if (info.getmTotalNetValue().trim().equals("-")) // 如果返回数据里是空就居中显示
            tv.setGravity(Gravity.CENTER);
        else
            tv.setGravity(mCol2Gravity);
        // The colour resource is chosen by info.getColor from the cumulative value's text and
        // resolved through the context.
        tv.setTextColor(mContext.getResources().getColor(info.getColor(info.getmTotalNetValue())));
        // Resetting to the stored pixel size first undoes a smaller size left on a recycled view
        // by an earlier row.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCol2TextSize);
        if (FundApp.WIDTH < 720) {
            // More than one character before the decimal point shrinks the text. For example
            // "10.5" (index 2) becomes 14 sp below width 720 or 15 sp otherwise, while "1.05"
            // (index 1) and "-" (index -1) keep mCol2TextSize.
            if (info.getmTotalNetValue().indexOf(".") > 1) {
                tv.setTextSize(14);
            }
        } else {
            if (info.getmTotalNetValue().indexOf(".") > 1) {
                tv.setTextSize(15);
            }
        }
        tv = (TextView) convertView.findViewById(R.id.col3);
        // col3 shows the next open date text as received, with no centring for "-"; its colour is
        // reset on each bind.
        tv.setText(info.getDataNextDayOpen());
        tv.setTextColor(mContext.getResources().getColor(android.R.color.black));

        tv = (TextView) convertView.findViewById(R.id.col4);

        // White is applied before the enabled check so that a recycled disabled button regains the
        // enabled colour.
        tv.setTextColor(Color.WHITE);
        boolean isApplyable = Functions.isBuy(info.getmBuyStatus());
        tv.setText("购 买");
        tv.setEnabled(isApplyable);
        if (isApplyable)
            tv.setBackgroundResource(R.drawable.rowbtn_apply);
        else {
            {
                tv.setTextColor(mContext.getResources().getColor(R.color.fund_list_buy_disable));
                tv.setBackgroundResource(R.drawable.curve_reg_bg);
            }
        }
        // Setting a listener on each bind replaces the old one, and the captured final info ties
        // the click to the fund this row now shows.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity;
                // The cast follows activityType: TYPE_SELFFUND needs a FundSelfSelectedActivity
                // context, otherwise a FundNetWorthActivity. A mismatched context throws a
                // ClassCastException, and setGoBack is invoked before launching.
                if (activityType == FundListType.TYPE_SELFFUND) {
                    activity = (FundSelfSelectedActivity) mContext;
                    ((FundSelfSelectedActivity) mContext).setGoBack();
                } else {
                    activity = (FundNetWorthActivity) mContext;
                    ((FundNetWorthActivity) mContext).setGoBack();
                }

                // The Fund passed to the purchase screen carries only the code, the name, the
                // context-resolved type and the added flag from this row.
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
     * Scales rightColumnWidth by the getSortText() length over a divisor chosen by list kind and
     * FundApp.WIDTH: for self lists 2.8 below 720, else 3.0; for other lists 2.4 below 720, 2.5
     * for 720–799, and WIDTH_RIGHT_LIST from 800. For example width 300, length 4, self list below
     * 720: 300 * 4 = 1200, 1200 / 2.8 = 428.57, truncated to 428.
     */
    public int getRightActualWidth(int rightColumnWidth) {
        if (activityType == FundListType.TYPE_SELFFUND) {
            // self
            if (FundApp.WIDTH < 720) {
                return (int) (rightColumnWidth * getSortText().length / 2.8);
            } else {
                return (int) (rightColumnWidth * getSortText().length / 3.0);
            }
        } else {
            // pointedFund
            if (FundApp.WIDTH < 720) {
                return (int) (rightColumnWidth * getSortText().length / 2.4);
            } else if (FundApp.WIDTH >= 720 && FundApp.WIDTH < 800){
                return (int) (rightColumnWidth * getSortText().length / 2.5);
            } else {
                return (int) (rightColumnWidth * getSortText().length / WIDTH_RIGHT_LIST);
            }
        }
    }

    /**
     * Parses resp.content as a JSON array and appends one FundNetWorth per entry to list, keeping
     * the array order.
     */
    @Override
    public void getFund(ResponseHandler response, FundNetWorthList list) throws Exception {

        FundNetWorth ft;
        // A null response or null content leaves the list unchanged; the response is expected to
        // be a NetworkResponse.
        if (response != null) {
            NetworkResponse resp = (NetworkResponse) response;
            short msg_id = resp.flags;
            String Content = resp.content;
            try {
                if (Content != null) {
                    // The position is set to 0 and both counts are taken from myFund's size,
                    // independent of how many entries the array holds.
                    list.setRequestPosition(0);
                    list.setRequestCount(myFund.size());
                    list.setTotalCount(myFund.size());
                    // The content passes through HtmlToStr.JSONTokener before JSONArray parsing; a
                    // parse error throws before list receives any item.
                    JSONArray jsonArrays = new JSONArray(HtmlToStr.JSONTokener(Content));
                    for (int i = 0; i < jsonArrays.length(); i++) {
                        JSONObject jsonObj = jsonArrays.getJSONObject(i);
                        // Every key read below must be present in each entry, since
                        // JSONObject.getString throws a JSONException for a missing key.
                        ft = new FundNetWorth();
                        ft.setmFundCode(jsonObj.getString("fundcode")); // 基金代码
                        ft.setmFundName(jsonObj.getString("name")); // 基金名字
                        ft.setmPingying(jsonObj.getString("fundcode")); // 拼音，用基金代码填充

                        ft.setmUnitNetValue(jsonObj.getString("dwjz")); // 单位净值
                        ft.setmTotalNetValue(jsonObj.getString("ljjz")); // 累计净值
                        ft.setmEstimateValue(jsonObj.getString("gsz")); // 估算值
                        ft.setmEstimateChange(jsonObj.getString("gszzl")); // 估算涨幅
                        ft.setmProfit(jsonObj.getString("syl")); // 7日收益

                        ft.setToday(jsonObj.getString("jzrq"));
                        ft.setmYesterdayUnitNetValue(jsonObj.getString("fundcode")); // 昨日万份基金收益，用基金代码填充
                        ft.setmYesterdayTotalNetValue(jsonObj.getString("fundcode")); // 昨日七日年化收益，用基金代码填充

                        ft.setYesDay(jsonObj.getString("fundcode")); // 昨日，用基金代码填充
                        ft.setmAmoutOfUpAndDown(jsonObj.getString("fundcode")); // 涨跌金额，用基金代码填充

                        ft.setmLimitUp(jsonObj.getString("rzzl")); // 日增长率
                        ft.setmApplyStatus(jsonObj.getString("sgzt")); // 申购状态
                        ft.setmBuyBackStatus(jsonObj.getString("shzt")); // 赎回状态
                        ft.setmType(jsonObj.getString("jjlx")); // 基金类型
                        ft.setmBuyStatus(jsonObj.getString("isbuy")); // 购买状态
                        ft.setHtpj(jsonObj.getString("htpj")); // 好淘基星级评级
                        ft.setmEstimateTime(jsonObj.getString("gztime")); // 估算时间
                        ft.setDataNextDayOpen(jsonObj.getString("nkfr")); // 开放日期
                        ft.setIsgz(jsonObj.getString("isgz")); // 是否有估值
                        // Each item is added as soon as it is built, so a failure at entry i
                        // leaves entries 0 to i-1 in the list.
                        list.AddItem(ft);
                    }
                }
            } catch (Exception e) {
                // After printing the stack trace, the exception is rethrown, so the caller sees
                // the failure.
                e.printStackTrace();
                throw e;
            }
        }
    }
}
