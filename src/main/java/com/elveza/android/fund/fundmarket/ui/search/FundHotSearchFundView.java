/*
 * Shows up to four hot-search funds in rows of two, each with a coloured rank number and a click
 * that opens the fund's detail page. On creation it inflates its layout, links the header to the
 * full hot-search list, renders the list last saved in default SharedPreferences, then requests a
 * fresh list. A non-empty reply is saved under the same key and rendered in place of the cached
 * rows. The request goes out only when the hosting Context is a FundRequestManager, which is
 * handed the call together with the callback.
 */
package com.elveza.android.fund.fundmarket.ui.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.api.FundMarketApi;
import com.elveza.android.fund.fundmarket.bean.search.FundHotSearchFundBean;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRequestManager;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.google.gson.reflect.TypeToken;

import java.util.Hashtable;
import java.util.List;

import retrofit2.Call;

public class FundHotSearchFundView extends LinearLayout implements View.OnClickListener {
    /**
     * Upper bound on the rows setHotSearchList builds.
     */
    private static final int MAX_ROWS = 2;
    private LinearLayout contentLayout;
    private TextView hotText0;
    private TextView hotText1;
    private ImageView rightImage;
    private LinearLayout titleLayout;
    private LinearLayout titleContainer;

    public FundHotSearchFundView(Context context) {
        super(context);
        initViews();
    }

    public FundHotSearchFundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FundHotSearchFundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    void initViews() {
        inflate(getContext(), R.layout.f_hot_search_list, this);
        contentLayout = (LinearLayout) findViewById(R.id.layout_content);
        rightImage = (ImageView) findViewById(R.id.imageview_right);
        hotText0=(TextView)findViewById(R.id.textview_hot0);
        hotText1 = (TextView) findViewById(R.id.textview_hot1);
        hotText0.setText("热搜基金");

        this.titleLayout = (LinearLayout)findViewById(R.id.titleView);
        this.titleContainer=(LinearLayout)findViewById(R.id.titleContainer);
        // The header opens the full hot-search list through LinkRouter, using a link item of type
        // 1 that points at the list page.
        findViewById(R.id.allHotSearch).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FundHomeMoreLinkItem fundHomeMoreLinkItem=new FundHomeMoreLinkItem();
                fundHomeMoreLinkItem.setLinkType(1);
                fundHomeMoreLinkItem.setLinkTo("fund://page/searchhotlist");
                LinkRouter.open(getContext(),fundHomeMoreLinkItem);
            }
        });

        // Show the cached list first, then refresh it from the server
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Returns null when nothing has been saved yet. An absent or empty value skips the cached
        // render and leaves the rows empty until the reply arrives.
        String json = sp.getString("fund_hot_search_fund", null);
        if (!TextUtils.isEmpty(json)) {
            List<FundHotSearchFundBean> items = JsonUtil.fromJsonWithToken(json, new TypeToken<List<FundHotSearchFundBean>>() {});
            setHotSearchList(items);
        }
        // Always runs, even after a cached render, so the cache is refreshed on every creation.
        requestData();
    }

    public void requestData() {
        Hashtable params = new Hashtable();
        params.put("type", "0");
        TradeUrlUtil.buildUrlWithCommonParams(getContext(), params);
        Call<BaseSearchBean<List<FundHotSearchFundBean>, String>> call = FundRetrofit.getService(FundMarketApi.class).fetchHotSearchFunds(UrlConfig.getFundMSearchUrl() + "FundSearchNewHotList", params);
        // With any other Context the call is never enqueued, and the view keeps showing only the
        // cached list.
        if (getContext() instanceof FundRequestManager)
            ((FundRequestManager) getContext()).addRequest(call, callback);
    }

    /**
     * Field initializers run after the LinearLayout super constructor and before the rest of the
     * constructor body. This field is therefore already set when initViews calls requestData.
     */
    FundCallBack<BaseSearchBean<List<FundHotSearchFundBean>, String>> callback = new FundCallBack<BaseSearchBean<List<FundHotSearchFundBean>, String>>() {

        @Override
        public void onSuccess(BaseSearchBean<List<FundHotSearchFundBean>, String> data) {
            // Null or empty replies change neither the cache nor the shown rows.
            if (data != null && data.getDatas() != null && data.getDatas().size() > 0) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FundHotSearchFundView.this.getContext());
                String json = JsonUtil.toJson(data.getDatas());
                sp.edit().putString("fund_hot_search_fund", json).apply();
                setHotSearchList(data.getDatas());
            }
        }
    };

    public void setHotSearchList(List<FundHotSearchFundBean> items) {
        // Clears earlier rows first, so rendering the cache and then the reply does not stack two
        // sets of rows.
        contentLayout.removeAllViews();
        if (items != null && items.size() > 0) {
            if (items.size() > 4) {
                // Only the first four funds are kept; subList is a view of the caller's list, not
                // a copy.
                items = items.subList(0, 4);
            }
            // Two funds per row, at most MAX_ROWS rows
            for (int i = 0; i < items.size() / 2 + items.size() % 2; i++) {
                // The row count is n/2 rounded up. With 3 funds, 3/2 + 3%2 = 2 rows: row 0 holds
                // funds 0 and 1, and row 1 holds fund 2 in its left slot.
                if (i < MAX_ROWS) {
                    View convertView = LayoutInflater.from(getContext()).inflate(R.layout.f_hot_search_item, this, false);
                    TextView hotText0 = (TextView) convertView.findViewById(R.id.textview_hot0);
                    TextView index0 = (TextView) convertView.findViewById(R.id.index0);
                    View layout0 = convertView.findViewById(R.id.layout_hot0);
                    int index = i * 2;
                    bindHotItem(index, items.get(index), hotText0, index0, layout0);
                    // With an odd count, the right slot of the last row is left as the layout
                    // inflated it.
                    if (index + 1 < items.size()) {
                        TextView hotText1 = (TextView) convertView.findViewById(R.id.textview_hot1);
                        TextView index1 = (TextView) convertView.findViewById(R.id.index1);
                        View layout1 = convertView.findViewById(R.id.layout_hot1);
                        bindHotItem(index + 1, items.get(index + 1), hotText1, index1, layout1);
                    }
                    // Only the first row hides its horizontal divider, so dividers sit between
                    // rows and not above the first.
                    if (i == 0) {
                        convertView.findViewById(R.id.divider_h).setVisibility(View.GONE);
                    }
                    contentLayout.addView(convertView);
                } else {
                    return;
                }
            }
        }
    }

    /**
     * True before any render and after an empty or null list, because both leave no child rows.
     */
    public boolean isEmpty() {
        return contentLayout.getChildCount() == 0;
    }

    /**
     * index is the 0-based rank: the label shows index + 1 and the colour follows the rank. For
     * example, index 2 shows "3" in orange_ffa004, and index 3 falls to the default f_c8.
     */
    private void bindHotItem(int index, final FundHotSearchFundBean item, TextView textView, TextView textView1, View convertView) {
        // The fund name is kept to one line, cut with an ellipsis at the end, and the click opens
        // the detail page by fund code.
        final Fund fund = new Fund(item.getShortName(), item.getFundCode());
        textView.setText(fund.getmFundName());
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView1.setText((index + 1) + "");
        int colorId;
        switch (index) {
            case 0:
                colorId = R.color.f_c14;
                break;
            case 1:
                colorId = R.color.f_c1;
                break;
            case 2:
                colorId = R.color.orange_ffa004;
                break;
            default:
                colorId = R.color.f_c8;
                break;
        }
        textView1.setTextColor(DisplayFormatUtil.getColorRes(colorId));
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FundNavigator.FundDetailNavigator.startFundDetailByCode(getContext(), fund.getmFundCode());
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    public LinearLayout getTitleLayout() {
        return titleLayout;
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }
}
