/*
 * Draws the right-hand columns of a fund list row for traditional closed-end funds and fills a
 * FundNetWorthList from a JSON network response. getRightView hands off to getRightViewNetWorth,
 * which inflates or reuses the row view and shows market price, daily growth, volume, turnover and
 * previous close, with no buy button. Rows are recycled, so each column first restores its layout
 * gravity through resetGravity, and is centred and shown as "   -" only when its value is "-".
 * getRightActualWidth scales a given width by getSortText().length and screen width, and getFund
 * maps each JSON element's uppercase keys into a FundNetWorth.
 */
package com.elveza.android.fund.activity.listutil;

import com.elveza.android.fund.util.DisplayFormatUtil;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.adapter.FundAdapter;
import com.elveza.android.fund.bean.FundNetWorth;
import com.elveza.android.fund.bean.listbean.FundNetWorthList;
import com.elveza.android.fund.network.utils.HtmlToStr;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.NetworkResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 传统封闭式自选处理
 *
 */
public class SelfTraditionalCloseEndFundTypeItem extends BaseTypeItem {


    public SelfTraditionalCloseEndFundTypeItem() {

    }

    public int getRightHeader() {
        return R.layout.right_sortheader_type5items;
    }

    /**
     * Each of the three ID arrays lists five IDs in the same order, 1 to 5, one per header column
     * of right_sortheader_type5items.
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

    public View getRightView(final List data, int position, View convertView, ViewGroup parent, final Context mContext,
                             LayoutInflater mInflater, FundAdapter adapter) {
        // Passes the same arguments straight on to getRightViewNetWorth.
        return getRightViewNetWorth(data, position, convertView, parent, mContext, mInflater, adapter);
    }

    public View getRightViewNetWorth(final List data, int position, View convertView, ViewGroup parent,
                                     final Context mContext, LayoutInflater mInflater, FundAdapter adapter) {
        // Even positions get row_first_right and odd ones get row_second_right, so neighbouring
        // rows alternate.
        int res = position % 2 == 0 ? R.drawable.row_first_right : R.drawable.row_second_right;
        if (convertView == null) {
            // A reused view keeps whatever the last row set, so each column below resets its text,
            // colour and gravity.
            convertView = mInflater.inflate(R.layout.item_list_rightpart_type_selftraditionalcloseend, parent, false);
        }

        convertView.setBackgroundResource(res);
        final FundNetWorth info = (FundNetWorth) adapter.getItem(data, position);

        //市价
        TextView tv = (TextView) convertView.findViewById(R.id.col1);
        // Gravity is restored before the "-" check, so a cell centred for an earlier row goes back
        // to its layout gravity.
        resetGravity(tv);
        tv.setText(info.getMarketPrice());
        // Every column here needs a non-null value, since trim is called on it, and an exact "-"
        // is both centred and replaced by "   -".
        if (info.getMarketPrice().trim().equals("-")) {
            tv.setGravity(Gravity.CENTER);
            tv.setText("   -");
        }
        tv.setTextColor(mContext.getResources().getColor(android.R.color.black));

        //日增长
        tv = (TextView) convertView.findViewById(R.id.col2);
        resetGravity(tv);
        // Only daily growth is formatted as a rate and coloured from its raw string by getColor;
        // the other columns are set to black.
        tv.setText(DisplayFormatUtil.formatRate(info.getmLimitUp()));
        if (info.getmLimitUp().trim().equals("-")) {
            tv.setGravity(Gravity.CENTER);
            tv.setText("   -");
        }
        tv.setTextColor(mContext.getResources().getColor(info.getColor(info.getmLimitUp())));


        //成交量
        tv = (TextView) convertView.findViewById(R.id.col4);
        resetGravity(tv);
        tv.setTextColor(Color.BLACK);
        tv.setText(info.getmTotalAmountDeal());
        if (info.getmTotalAmountDeal().trim().equals("-")) {
            tv.setGravity(Gravity.CENTER);
            tv.setText("   -");
        }
        //成交额
        tv = (TextView) convertView.findViewById(R.id.colcje);
        resetGravity(tv);
        tv.setTextColor(Color.BLACK);
        tv.setText(info.getCje());
        if (info.getCje().trim().equals("-")) {
            tv.setGravity(Gravity.CENTER);
            tv.setText("   -");
        }
        //昨收
        tv = (TextView) convertView.findViewById(R.id.col5);
        resetGravity(tv);
        tv.setTextColor(Color.BLACK);
        tv.setText(info.getmYesterdayPrice());
        if (info.getmYesterdayPrice().trim().equals("-")) {
            tv.setGravity(Gravity.CENTER);
            tv.setText("   -");
        }


        // Unlike the open-end fund row, this view gets no click listener.
        return convertView;
    }

    /**
     * Puts back the gravity the layout gave, which a centred "-" of a row shown earlier replaced.
     */
    private static void resetGravity(TextView tv) {
        // The first call on a view stores its gravity under the R.id.col1 tag key, and later calls
        // only read it back.
        if (tv.getTag(R.id.col1) == null) {
            tv.setTag(R.id.col1, tv.getGravity());
        }
        tv.setGravity((Integer) tv.getTag(R.id.col1));
    }

    public int getRightActualWidth(int type) {
        int actualWidth;
        // For the self-selected list, type 100 with 5 sort texts gives 500 / 3.4 = 147.05,
        // truncated to 147, when FundApp.WIDTH is below 720, and 500 / 3.5 = 142.86, truncated to
        // 142, otherwise. Other lists divide by WIDTH_RIGHT_LIST.
        if (activityType == FundListType.TYPE_SELFFUND) {
            if (FundApp.WIDTH < 720) {
                actualWidth = (int) (type * getSortText().length / 3.4);
            } else {
                actualWidth = (int) (type * getSortText().length / 3.5);
            }
        } else {
            actualWidth = (int) (type * getSortText().length / WIDTH_RIGHT_LIST);
        }
        return actualWidth;
    }

    public void getFund(ResponseHandler response, FundNetWorthList list) throws Exception {
        // A null response or null content leaves the list untouched, and a non-null response must
        // be a NetworkResponse.
        if (response != null) {
            NetworkResponse fundResponse = (NetworkResponse) response;
            short msg_id = fundResponse.flags;
            String no = fundResponse.content;
            try {
                if (no != null) {

                    // Counts come from myFund.size() before parsing, not from the array length.
                    list.setRequestPosition(0);
                    list.setRequestCount(myFund.size());//有个疑问，为什么要这样设置
                    list.setTotalCount(myFund.size());
                    JSONArray jsonArrays = new JSONArray(
                            HtmlToStr.JSONTokener(no));

                    for (int i = 0; i < jsonArrays.length(); i++) {
                        // Each getString call throws on an absent key, so one incomplete element
                        // stops the loop after earlier items were added.
                        final JSONObject jsonObj = jsonArrays.getJSONObject(i);

                        FundNetWorth ft = new FundNetWorth();
                        ft.setmFundCode(jsonObj.getString("fundcode"));//基金编码
                        ft.setmFundName(jsonObj.getString("name"));//基金名称
                        ft.setmLimitUp(jsonObj.getString("RZL"));//日增长
                        ft.setMarketPrice(jsonObj.getString("ZXJ"));//最新价==市价
                        ft.setmTotalAmountDeal(jsonObj.getString("CJL"));//成交量
                        ft.setmYesterdayPrice(jsonObj.getString("ZS"));//昨收
                        ft.setCje(jsonObj.getString("CJE"));//成交额
                        // The type is always this fixed string and is not read from the JSON.
                        ft.setmType("封闭式");

                        list.AddItem(ft);


                    }

                }
            } catch (Exception e) {
                // The exception is printed and then rethrown to the caller.
                e.printStackTrace();
                throw e;
            }
        }
    }

}
