/*
 * Inflates a header card with two entries, fills each entry's title, subtitle and icon from a JSON
 * string, and wires the two entry rows to open their own activities. setData parses the JSON into
 * a FundMarketFixedTiBean and fills the first entry. It fills the second entry only when at least
 * two items exist, then attaches both click listeners and starts loadBuyCount whatever the JSON
 * held. The buy-count reply may overwrite the second entry's subtitle, so text set from the JSON
 * can be replaced once the request returns. Each click pushes a back-stack record before starting
 * its target activity.
 */
package com.elveza.android.fund.centralis.ui.fixed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.activity.market.FundFixedProCalendarActivity;
import com.elveza.android.fund.centralis.activity.market.FundFixedRemindActivity;
import com.elveza.android.fund.centralis.bean.FundMarketFixedTiBean;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FundFixedIncomeTiView extends LinearLayout {
    private Context context;
    private ImageLoader2 imageLoader;
    private Activity activity;

    public FundFixedIncomeTiView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FundFixedIncomeTiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public FundFixedIncomeTiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Uses the context field, so every constructor assigns it before calling this; the layout is
     * inflated with this view as its parent.
     */
    private void initView() {
        imageLoader = new ImageLoader2();
        LayoutInflater.from(context).inflate(R.layout.f_view_fixed_ti, this);
    }

    /**
     * A null jsonData or a bean without items leaves the text views as the layout defines them,
     * but the listeners and the buy-count request are still set up. With one item only the first
     * row is filled; with two both are. activity must be a BaseActivity because loadBuyCount casts
     * it.
     */
    public void setData(Activity activity, String jsonData) {
        if (jsonData != null) {
            FundMarketFixedTiBean bean = JsonUtil.fromJson(jsonData, FundMarketFixedTiBean.class);

            // The size check keeps items.get(0) in range.
            if (bean != null && bean.getItems() != null && bean.getItems().size() > 0) {
                List<FundMarketFixedTiBean.FundMarketFixedTiItemBean> items = bean.getItems();
                ((TextView) findViewById(R.id.aatv11)).getPaint().setFakeBoldText(true);
                ((TextView) findViewById(R.id.aatv11)).setText(items.get(0).getTitle());
                ((TextView) findViewById(R.id.aatv12)).setText(items.get(0).getSubTitle());
                // Both load callbacks are empty, so a failed icon load leaves the image view as it
                // was.
                imageLoader.load(getContext(), items.get(0).getIconUrl(), true, (ImageView) findViewById(R.id.aaiv1), new ImageLoader2.LoadListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure() {

                    }

                });

                // The second row is touched only when a second item exists, so items.get(1) stays
                // in range.
                if (items.size() > 1) {
                    ((TextView) findViewById(R.id.aatv21)).getPaint().setFakeBoldText(true);
                    ((TextView) findViewById(R.id.aatv21)).setText(items.get(1).getTitle());
                    ((TextView) findViewById(R.id.aatv22)).setText(items.get(1).getSubTitle());
                    imageLoader.load(getContext(), items.get(1).getIconUrl(), true, (ImageView) findViewById(R.id.aaiv2), new ImageLoader2.LoadListener() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailure() {

                        }

                    });
                }
            }
        }
        findViewById(R.id.aal1).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventLogger.logContextEvent(getContext(), "gs.gn.cprl", "19", null);
                // The back record is pushed before startActivity, so it is on the stack when the
                // new activity starts.
                setGoBack();
                Intent intent = new Intent(getContext(), FundFixedProCalendarActivity.class);
                getContext().startActivity(intent);
            }
        });

        findViewById(R.id.aal2).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventLogger.logContextEvent(getContext(), "gs.gn.kstx", "19", null);
                setGoBack();
                Intent intent = new Intent(getContext(), FundFixedRemindActivity.class);
                getContext().startActivity(intent);
            }
        });
        // Passes the method's parameter, not the activity field.
        loadBuyCount(activity);
    }

    /**
     * Sends the customer number and a flag asking for a count. These go through TradeParamUtil and
     * then TradeUrlUtil before the form is posted. The call is registered on the host through
     * addRequest, and the cast throws ClassCastException if activity is not a BaseActivity.
     */
    private void loadBuyCount(Activity activity) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(getContext()));
        params.put("IsBuyCount", "true");
        params = TradeParamUtil.fillCommonParams(getContext(), params, false);
        Call call = FundRetrofit.getDefaultService().postForm(UrlConfig.getFundMNewApiUrl() + "FundMNGDLCRemindInfoList", TradeUrlUtil.fillCommonParams(getContext(), params));
        ((BaseActivity) activity).addRequest(new FundCall(call, callback));
    }

    /**
     * onError does nothing, so a failed request leaves the second subtitle as the JSON set it.
     */
    private FundCallBack<String> callback = new FundCallBack<String>() {

        @Override
        public void onError(Response response, Throwable t) {

        }

        @Override
        public void onSuccess(String datas) {
            // Any parse or view exception is swallowed, which leaves the subtitle unchanged.
            try {
                JSONObject jsonobject = new JSONObject(datas);

                int buyCount = 0;
                // A missing Expansion object or Datas field gives 0, and 0 skips the update. For
                // example, {"Expansion":{"Datas":3}} puts 3 in colored font before the fixed text
                // in aatv22.
                JSONObject expansion = jsonobject.optJSONObject("Expansion");
                if (expansion != null) {
                    buyCount = expansion.optInt("Datas");
                }
                if (buyCount != 0) {
                    ((TextView) (FundFixedIncomeTiView.this.findViewById(R.id.aatv22)))
                            .setText(Html.fromHtml("<font color=#E8260C>" + buyCount + "</font>" + "个产品抢购中"));
                }
            } catch (Exception e) {

            }

        }

    };

    /**
     * Stores the class name of this view's context under "back2" and pushes it to
     * ActivityBackStack. Both click listeners call this.
     */
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", getContext().getClass().getName());

        ActivityBackStack.pushRecord(bundle);
    }
}
