/*
 * Supplies the left, fixed column of fund list rows to FundAdapter through GetViewCallBack, and
 * builds the request objects used to query fund lists, either all funds or self-selected ones. The
 * static activityType is shared by every instance and decides which row layout getLeftView builds,
 * so setActivityType must run before rows are bound. Subclasses supply header layouts, sort
 * arrows, widths and the getFund call. Both request builders send the type string and a
 * comma-joined code list taken from myFund.
 */
package com.elveza.android.fund.activity.listutil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.FundNetWorthActivity;
import com.elveza.android.fund.adapter.FundAdapter;
import com.elveza.android.fund.bean.FundNetWorth;
import com.elveza.android.fund.bean.listbean.FundNetWorthList;
import com.elveza.android.fund.network.req.ReqOPENJZData;
import com.elveza.android.fund.network.req.ReqSELFFUNDData;
import com.elveza.android.fund.util.Formattion;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;

import java.util.List;
import java.util.Vector;

/**
 * 列表父类
 * 
 */
public abstract class BaseTypeItem implements FundAdapter.GetViewCallBack {
    /**
     * List-type string passed as a request parameter by both request builders; it stays empty
     * until setType is called.
     */
    protected String type = "";
    /** 列表的类型 **/
    protected static FundListType activityType = FundListType.TYPE_NETWORTH;
    /** 当前列表所使用的排序文字 ***/
    protected String[] sortText;
    /** 当前列表所使用的排序字段 **/
    protected String[] sortField;

	public static double WIDTH_RIGHT_LIST = 2.7;

    /** 当前列表的类型的名字 **/
    protected String typeName;

    /**
     * Each entry's first element is read as a fund code by getFundCode; no other element is read
     * here.
     */
    protected Vector<String[]> myFund;

    /** 控制当前列表的类型 **/
    public static void setActivityType(FundListType aType) {
        // Because the field is static, this changes the row layout for every instance on the next
        // getLeftView call.
        activityType = aType;
    }

    /** 获取fund列表类型 */
    public static FundListType getFundListType() {
        return activityType;
    }

    public abstract void getFund(ResponseHandler response, FundNetWorthList fundlist) throws Exception;

    /** 获取排序图片 **/
    public abstract int[] getSortArrowIDs();

    /** 获取表头的LayoutID **/
    public abstract int[] getHeaderLayoutIDs();

    /** 获取右侧列表的实际宽度 **/
    public abstract int getRightActualWidth(int space);

    /** 获取头部的View ID **/
    public abstract int[] getHeadViewIDs();

    /** 获取最右侧表头 */
    abstract public int getRightHeader();

    /** 获取查询时的请求协议 **/
    public RequestFailure getSpecialRequest(String mSortText, int mSortType, int requestpos, int requestcnt) {
        // mSortType 0 maps to "desc" and any other value to "asc"; the three empty strings are
        // sent as blank parameters.
        return ReqOPENJZData.createReqOPENJZDataPost("jjjz", type, getFundCode(), "", "", "", mSortText, mSortType == 0 ? "desc" : "asc", requestpos, requestcnt);
    }

    /** 获取自选基金的请求协议 */
    public RequestFailure getSelfSpecialRequest(String mSortText, int mSortType, int requestpos, int requestcnt) {
        // Same sort mapping as getSpecialRequest, but here the direction is passed before the sort
        // text.
        return ReqSELFFUNDData.createSELFFUNDData(getFundCode(), type, mSortType == 0 ? "desc" : "asc", mSortText, requestpos, requestcnt);
    }

    /** 获取列表的名字 **/
    public String getTypeName() {
        return typeName;
    }

    /** 设置列表的名字 **/
    public void setTypeName(String typeName) {

        this.typeName = typeName;
    }

    public String[] getSortField() {
        return sortField;
    }

    public void setSortField(String[] sortField) {

        this.sortField = sortField;
    }

    public String[] getSortText() {
        return sortText;
    }

    public void setSortText(String[] sortText) {

        this.sortText = sortText;
    }

    public Vector<String[]> getMyFund() {
        return myFund;
    }

    public void setMyFund(Vector<String[]> myFund) {
        this.myFund = myFund;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    protected String getFundCode() {
        String param = "";

        // Returning early on null or empty also keeps the substring below from running on an empty
        // string, which would throw.
        if (myFund == null || myFund.size() == 0)
            return "";
        for (int i = 0; i < myFund.size(); i++) {
            param += myFund.get(i)[0] + ",";
        }
        // Strips the trailing comma, e.g. codes "000001" and "110022" build "000001,110022," and
        // return "000001,110022".
        return param.substring(0, param.length() - 1);
    }

    /** 获取左侧列表 */
    @Override
    public View getLeftView(List list, int position, View convertView, ViewGroup parent, Context mContext, LayoutInflater mInflater, FundAdapter fundAdapter) {
        // Only TYPE_SELFFUND and TYPE_NETWORTH build a row; any other type returns convertView
        // unchanged, which may be null.
        if (activityType == FundListType.TYPE_SELFFUND) {
            convertView = getLeftSelfFundSelectView(list, position, convertView, parent, mContext, mInflater, fundAdapter);
        } else if (activityType == FundListType.TYPE_NETWORTH) {

            convertView = getLeftNetWorthView(list, position, convertView, parent, mContext, mInflater, fundAdapter);

        }
        return convertView;
    }

    private View getLeftSelfFundSelectView(List list, int position, View convertView, ViewGroup parent, Context mContext, LayoutInflater mInflater, FundAdapter fundAdapter) {
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.item_list_leftpart_type_other, parent, false);

        // Even positions get row_first_left and odd ones row_second_left; it is set on every bind
        // because a recycled view may carry the other background.
        int res = position % 2 == 0 ? R.drawable.row_first_left : R.drawable.row_second_left;

        convertView.setBackgroundResource(res);
        FundNetWorth info;
        // The cast requires the adapter's items to be FundNetWorth objects.
        info = (FundNetWorth) fundAdapter.getItem(list, position);

        TextView nameView = (TextView) convertView.findViewById(R.id.tv_fund_name);
        TextView codeView = (TextView) convertView.findViewById(R.id.tv_fund_code);
        String code = info.getmFundCode();
        String name = info.getmFundName();

        // Index 0 fills the name view and index 1 the code view; a missing part is shown as "-".
        String[] content = Formattion.getTitleContent(name, code);
        nameView.setText(Functions.isNull(content[0]) ? "-" : content[0]);
        codeView.setText(Functions.isNull(content[1]) ? "-" : content[1]);

        return convertView;
    }

    private View getLeftNetWorthView(List list, int position, View convertView, ViewGroup parent, final Context mContext, LayoutInflater mInflater, final FundAdapter fundAdapter) {
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.item_list_leftpart_type_self, parent, false);

        int res = position % 2 == 0 ? R.drawable.row_first_left : R.drawable.row_second_left;

        convertView.setBackgroundResource(res);
        final FundNetWorth info;
        info = (FundNetWorth) fundAdapter.getItem(list, position);

        TextView nameView = (TextView) convertView.findViewById(R.id.tv_fund_name);
        TextView codeView = (TextView) convertView.findViewById(R.id.tv_fund_code);
        final ImageView Add = (ImageView) convertView.findViewById(R.id.btn_add);
        final String code = info.getmFundCode();
        final String name = info.getmFundName();
        // Resolved with the context and captured for the click handler, which hands it to addFund.
        final String type = info.getmType(mContext);
        
        String[] content = Formattion.getTitleContent(name, code);
        // Unlike the self-fund row, these views get an explicit color and have no "-" fallback for
        // missing text.
        nameView.setTextColor(mContext.getResources().getColor(R.color.textsort));
        nameView.setText(content[0]);
        codeView.setTextColor(mContext.getResources().getColor(R.color.textsort));
        codeView.setText(content[1]);
		Functions.textIndent(mContext, nameView, codeView, name);

        // The star is set on every bind so a recycled view shows this row's state, not the
        // previous one's.
        if (info.isAdded) {
            Add.setImageResource(R.drawable.star);
        } else {
            Add.setImageResource(R.drawable.gray_star);
        }
        // A new listener replaces the old one on each bind, so clicks act on the FundNetWorth of
        // the current position.
        Add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Adding updates the icon and flag unconditionally; when FundApp.mPassFlag is set
                // the code is sent with 1, which needs mContext to be a FundNetWorthActivity.
                if (!info.isAdded) {
                    Add.setImageResource(R.drawable.star);
                    fundAdapter.addFund(code, name, type);
                    if (FundApp.mPassFlag)
                    	((FundNetWorthActivity) mContext).sendFundToServer(code, 1);
                    info.isAdded = true;
                } else {
                    // The icon and flag revert only if removeFund returns true, yet the server
                    // call with 2 below runs whatever it returned.
                    if (fundAdapter.removeFund(code)) {
                        Add.setImageResource(R.drawable.gray_star);
                        info.isAdded = false;
                    }
                    if (FundApp.mPassFlag)
                        ((FundNetWorthActivity) mContext).sendFundToServer(code, 2);
                }
            }
        });
        return convertView;
    }

    /**
     * 基金的列表种类
     * 
     */
    public enum FundListType {
        /**
         * Of these values, getLeftView builds rows only for TYPE_SELFFUND and TYPE_NETWORTH.
         */
        TYPE_SELFFUND, TYPE_NETWORTH, TYPE_ESTIMATE, TYPE_RANKING, TYPE_STAR, TYPE_FUNDTHROW
    }
}
