/*
 * Builds the right-hand part of a fund-list row for FundNetWorth items, and parses the server's
 * JSON reply into those items. getFund turns each array entry into a FundNetWorth and appends it
 * to a FundNetWorthList. The adapter later passes rows to getRightView, which fills the value
 * columns, colours the cumulative value and wires a buy button that opens FundPurchaseActivity.
 * List rows are recycled, so each bind rewrites every property it may change, and layoutDefaults
 * restores the original gravity and text size cached on each view. The inherited activityType
 * picks which host activity the click casts to and how wide the right part is.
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
public class SelfCurrencyFundTypeItem extends BaseTypeItem {

    public int getRightHeader() {
        return R.layout.right_sortheader_type3items;
    }

    /**
     * Each of the three ID arrays has three entries in the same order, so index i refers to the
     * same header column in all of them.
     */
    public int[] getHeaderLayoutIDs() {
        return new int[] {R.id.headerlayout1, R.id.headerlayout2, R.id.headerlayout3};
    }

    public int[] getHeadViewIDs() {
        return new int[] {R.id.headview1, R.id.headview2, R.id.headview3};
    }

    public int[] getSortArrowIDs() {
        return new int[] {R.id.sortarrow1, R.id.sortarrow2, R.id.sortarrow3};
    }

    /**
     * 获取基金列表右边FundNetWorth type的view
     */
    public View getRightView(List list, int position, View convertView, ViewGroup parent, final Context mContext,
            LayoutInflater mInflater, FundAdapter adapter) {
        return getRightViewNetWorth(list, position, convertView, parent, mContext, mInflater, adapter);
    }

    public View getRightViewNetWorth(List list, int position, View convertView, ViewGroup parent,
            final Context mContext, LayoutInflater mInflater, FundAdapter adapter) {
        int res = 0;
        // Backgrounds alternate by position: even rows (0, 2, …) get row_first_right and odd rows
        // get row_second_right, e.g. position 3 gives row_second_right.
        if (position % 2 == 0) {
            res = R.drawable.row_first_right;
        } else {
            res = R.drawable.row_second_right;
        }
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_rightpart_type_currencyfund, parent, false);
        }
        // The background is set on every bind, not only after inflation, because a recycled view
        // may still carry the other row style.
        convertView.setBackgroundResource(res);
        final FundNetWorth info = (FundNetWorth) adapter.getItem(list, position);
        TextView tv = null;
        tv = (TextView) convertView.findViewById(R.id.col1);
        // layoutDefaults is read before any setGravity below, so the first bind caches the gravity
        // from the inflated layout rather than CENTER.
        float[] layout = layoutDefaults(tv);
        tv.setText(info.getmUnitNetValue());
        if (info.getmUnitNetValue().trim().equals("-")) // 如果返回数据里是空就居中显示
            tv.setGravity(Gravity.CENTER);
        else
            tv.setGravity((int) layout[0]);
        tv.setTextColor(mContext.getResources().getColor(android.R.color.black));
        tv = (TextView) convertView.findViewById(R.id.to_date);
        layout = layoutDefaults(tv);
        tv.setText(info.getToday());
        if (info.getToday().trim().equals("-")) // 如果返回数据里是空就居中显示
            tv.setGravity(Gravity.CENTER);
        else
            tv.setGravity((int) layout[0]);
        tv = (TextView) convertView.findViewById(R.id.col2);
        layout = layoutDefaults(tv);
        tv.setText(DisplayFormatUtil.formatRate(info.getmTotalNetValue()));
        if (info.getmTotalNetValue().trim().equals("-")) // 如果返回数据里是空就居中显示
            tv.setGravity(Gravity.CENTER);
        else
            tv.setGravity((int) layout[0]);
        // info.getColor picks a colour resource from the value's text, and that resource is then
        // resolved through the context's resources.
        tv.setTextColor(mContext.getResources().getColor(info.getColor(info.getmTotalNetValue())));
        // The text size is first reset to the cached pixel size, so a view shrunk for an earlier
        // row goes back to its layout size.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, layout[1]);
        if (FundApp.WIDTH < 720) {
            // indexOf(".") > 1 means at least two characters come before the decimal point. For
            // example "12.345" (index 2) switches to 14 or 15 sp depending on FundApp.WIDTH, while
            // "1.234" (index 1) and "-" (index -1) keep the layout size; the raw value is tested,
            // not the formatRate output.
            if (info.getmTotalNetValue().indexOf(".") > 1) {
                tv.setTextSize(14);
            }
        } else {
            if (info.getmTotalNetValue().indexOf(".") > 1) {
                tv.setTextSize(15);
            }
        }
        tv = (TextView) convertView.findViewById(R.id.col4);
        // White is set before the enabled check, so an enabled row recycled from a disabled one
        // loses the disabled colour.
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
        // Each bind replaces the previous listener, and the new one captures this row's final
        // info, so a recycled button always buys the fund it currently shows.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity;
                // The context must match activityType: FundSelfSelectedActivity for TYPE_SELFFUND,
                // otherwise FundNetWorthActivity. Any other context fails the cast with a
                // ClassCastException, and setGoBack runs on the activity before the purchase
                // screen starts.
                if (activityType == FundListType.TYPE_SELFFUND) {
                    activity = (FundSelfSelectedActivity) mContext;
                    ((FundSelfSelectedActivity) mContext).setGoBack();
                } else {
                    activity = (FundNetWorthActivity) mContext;
                    ((FundNetWorthActivity) mContext).setGoBack();
                }

                // Only the code, the name, the type (resolved through the context) and the added
                // flag are copied into the Fund handed to the purchase screen.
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
     * Caches a TextView's gravity and pixel text size as a float pair in a tag keyed by the view's
     * own id. The first call records the inflated values and later calls on the same view return
     * them unchanged. The gravity int survives the float round-trip exactly while it stays below
     * 2^24.
     */
    private static float[] layoutDefaults(TextView tv) {
        float[] defaults = (float[]) tv.getTag(tv.getId());
        if (defaults == null) {
            defaults = new float[] {tv.getGravity(), tv.getTextSize()};
            tv.setTag(tv.getId(), defaults);
        }
        return defaults;
    }

    /**
     * Self-selected lists use the full rightColumnWidth; other lists scale it by the getSortText()
     * length over a divisor. The int product is formed first, then divided as a double, e.g. width
     * 300, length 3, FundApp.WIDTH under 720: 300 * 3 = 900, 900 / 2.4 = 375.
     */
    public int getRightActualWidth(int rightColumnWidth) {
        if (activityType == FundListType.TYPE_SELFFUND) {
            // self
            return rightColumnWidth;
        } else {
            // pointedFund

            if (FundApp.WIDTH < 720)
                return (int) (rightColumnWidth * getSortText().length / 2.4);
            else {
                return (int) (rightColumnWidth * getSortText().length / WIDTH_RIGHT_LIST);
            }
        }
    }

    /**
     * Parses resp.content as a JSON array of fund objects and appends one FundNetWorth per entry
     * to list, in array order.
     */
    @Override
    public void getFund(ResponseHandler response, FundNetWorthList list) throws Exception {

        FundNetWorth ft;
        // A null response or null content leaves the list untouched; a non-null response must be a
        // NetworkResponse.
        if (response != null) {
            NetworkResponse resp = (NetworkResponse) response;
            short msg_id = resp.flags;
            String Content = resp.content;
            try {
                if (Content != null) {
                    // The request position is 0, and both counts come from myFund's size rather
                    // than from the number of entries parsed below.
                    list.setRequestPosition(0);
                    list.setRequestCount(myFund.size());
                    list.setTotalCount(myFund.size());
                    // The content goes through HtmlToStr.JSONTokener and the result is parsed as a
                    // JSONArray; a failure here throws before any item is added.
                    JSONArray jsonArrays = new JSONArray(HtmlToStr.JSONTokener(Content));
                    for (int i = 0; i < jsonArrays.length(); i++) {
                        JSONObject jsonObj = jsonArrays.getJSONObject(i);
                        // JSONObject.getString throws a JSONException when a key is absent, so
                        // every key read below must exist in every entry.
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
                        // Items are added one at a time, so if entry i fails, the entries before
                        // it remain in the list when the exception propagates.
                        list.AddItem(ft);
                    }
                }
            } catch (Exception e) {
                // The exception is logged and then rethrown, leaving the caller to handle the
                // failure.
                e.printStackTrace();
                throw e;
            }
        }
    }
}
