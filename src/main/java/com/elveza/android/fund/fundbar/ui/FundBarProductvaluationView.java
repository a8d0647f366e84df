/*
 * Shows a fund's latest estimate or net value in a tappable strip and refreshes it from the
 * backend once a minute on a background thread. startReqThread stores the code and product type,
 * then either hides the view for certain user types or starts one PollingRunnable. Each loop pass
 * calls one of two request methods. Their callbacks parse the JSON, fill the tag, value and date
 * text views, and flash the strip's background. Product type 3 uses the sub-account endpoint and
 * detailCallback; other types use indexRequest and indexCallback. stopReqThread runs on detach and
 * clears the flag and task reference, so the loop ends after its current sleep.
 */
package com.elveza.android.fund.fundbar.ui;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundTypeChecker;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.Hashtable;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FundBarProductvaluationView extends LinearLayout implements MessageCallback {

    /**
     * Strip that holds the three text views; it receives the click handler and the background
     * flash animation.
     */
    private View estimateContainer;
    private TextView estimateTag;
    private TextView estimateValue;
    private TextView estimateDate;
    protected SharedPreferences prefs;
    protected HandlerManager.MessageHandler themeHolder;

    /**
     * Identity of the live polling loop; each loop keeps running only while this still points at
     * it, so nulling or replacing it ends older loops.
     */
    private volatile PollingRunnable pollingTask;

    private String fundCode = "";
    /**
     * Stays null until the first index response is parsed; while null, every poll sends a request
     * and RTYPE is left out.
     */
    private String market;

    /**
     * Forces a request on each pass until an index response has been parsed, even outside market
     * hours.
     */
    private boolean firstRequest = true;
    private volatile boolean polling = false;//轮询

    /**
     * Value 3 selects the sub-account path in the loop and the ad-detail page on click.
     */
    private int requestType;

    public FundBarProductvaluationView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public FundBarProductvaluationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Assigned in both constructors before initViews runs, so the inflate call there can use it.
     */
    private Context context;

    private void initViews() {
        prefs = SharedPrefsHelper.getPreferences(getContext());
        // Registers this view as a MessageCallback with the shared handler manager; obtainMsg
        // ignores every message.
        themeHolder = HandlerManager.getInstance().getHandler(this);
        LayoutInflater.from(context).inflate(R.layout.f_view_bar_product_index, this);
        estimateContainer = this.findViewById(R.id.view_estimateContainer);
        estimateTag = (TextView) this.findViewById(R.id.f_detail_estimate_tag);
        estimateValue = (TextView) this.findViewById(R.id.f_detail_estimate);
        estimateDate = (TextView) this.findViewById(R.id.f_detail_estimate_date);

        estimateContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EventLogger.logContextEvent(context, "dptb.jjgz", "5", fundCode);

                // The back record is pushed before navigating so the opened page can find this
                // screen's class.
                setGoBack();
                if (requestType == 3) {
                    FundNavigator.AdPageNavigator.openAdDetailById(getContext(), fundCode);
                } else {
                    FundInfo info = new FundInfo();
                    info.setCode(fundCode);
                    FundNavigator.FundDetailNavigator.startFundDetail(getContext(), info);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        FundLogger.warn("FundHomeIndexView", "onDetachedFromWindow");
        // Stopping here keeps the background loop from polling for a view that has left the
        // window.
        stopReqThread();
        super.onDetachedFromWindow();
    }

    public void startReqThread(String fundCode, int productType) {
        this.fundCode = fundCode;
        requestType = productType;
        // Type 3 skips the user-type checks; for any other type, if any of the four checks is true
        // the view is hidden and no thread starts.
        if (productType != 3 && (FundTypeChecker.getInstance().isSecondSegmentCUser(getContext(), fundCode) || FundTypeChecker.getInstance().isSecondSegmentFUser(getContext(), fundCode)
                || FundTypeChecker.getInstance().isHighEndWealthUser(getContext(), fundCode) || FundTypeChecker.getInstance().isFirstSegmentHUser(getContext(), fundCode))) {
            setVisibility(GONE);
        } else {
            // Set even when a loop already runs, so a repeat call only swaps the code and type
            // that the next pass reads.
            polling = true;
            // Only one thread is started per live task; a repeat call while running creates no
            // extra thread.
            if (pollingTask == null) {
                pollingTask = new PollingRunnable();
                new Thread(pollingTask).start();
                FundLogger.warn("FundHomeIndexView", "startReqThread");
            }
        }
    }


    public void stopReqThread() {
        // Does not interrupt the thread; the loop sees the change when it wakes, up to 60 s later.
        polling = false;
        pollingTask = null;
        FundLogger.warn("FundHomeIndexView", "stopReqThread");
    }

    class PollingRunnable implements Runnable {

        @Override
        public void run() {
            // Both checks are needed: polling turns false on stop, and the identity check ends an
            // old loop once startReqThread has created a new task.
            while (polling && pollingTask == this) {
                if (requestType == 3) {
                    requestSubAccountInfo();
                } else {
                    //首次请求和交易市场的时间段内才便于轮询
                    if (firstRequest || market == null || TimeManager2.isMarketOpenNow(getContext(), market)) {
                        indexRequest();
                    }
                }
                try {
                    // The first request goes out at once; later ones follow every 60000 ms, one
                    // minute.
                    Thread.sleep(60000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public void indexRequest() {
        Hashtable<String, String> params = new Hashtable<String, String>();
        // RTYPE is "GZ" while the market is open and "JZ" otherwise, and it is left out before any
        // response has set market.
        if (market != null) {
            if (TimeManager2.isMarketOpenNow(getContext(), market)) {
                params.put("RTYPE", "GZ");
            } else {
                params.put("RTYPE", "JZ");
            }
        }
        params.put("FCODE", fundCode);
        params.put("noooooLog", "true");
        // The call returns the map that is sent, so params is reassigned to it.
        params = TradeUrlUtil.fillCommonParams(getContext(), params);
        Call<String> call = FundRetrofit.getDefaultService().postForm(FundApiUrls.mnbValuationDetailUrl, params);
        new FundCall<String>(call, indexCallback).enqueue();
    }

    private FundCallBack<String> indexCallback = new FundCallBack<String>() {
        @Override
        public void onSuccess(String response) {
            FundLogger.debug("FundHomeIndexView", "retrofitRequests onSuccess :+" + response);

            try {
                JSONObject json = new JSONObject(response.toString());
                JSONObject data = json.optJSONObject("Datas");
                // Defaults to "CN" when the key is absent; the stored value drives RTYPE and the
                // polling gate on later passes.
                market = data.optString("Market", "CN");
                if (TimeManager2.isMarketOpenNow(getContext(), market)) {//盘中
                    estimateTag.setText("估值 ");
                    double f = data.optDouble("GSZZL", 0);
                    // GSZZL sets the colour through getIncreaseColor; a missing value parses as 0
                    // and gives the grey default.
                    estimateValue.setTextColor(getIncreaseColor(f, getResources().getColor(R.color.grey_999999)));

                    String value = data.optString("GZ", "--");
                    if (value.equals("")) {
                        value = "--";
                    }
                    // An empty or missing GZ shows "--  --"; otherwise the GZ text is followed by
                    // two spaces and GSZZL with two decimals and a "%" suffix.
                    estimateValue.setText(value.equals("--") ? "--  --" : value + "  " + DisplayFormatUtil.formatDoubleSuffix(f, 2, "%"));

                    String date = data.optString("GZTIME", "--");
                    try {
                        // Keeps everything after the first '-': "A-B-C" becomes "B-C". With no
                        // '-', indexOf gives -1, so the whole string is kept.
                        date = date.substring(date.indexOf("-") + 1, date.length());
                    } catch (Exception e) {
                    }
                    estimateDate.setText(DisplayFormatUtil.isEmptyValue(date) ? "--" : date);
                } else {//休市
                    estimateTag.setText("净值 ");
                    // When RZDF is empty the value line is left as it was; only the tag and date
                    // change.
                    if (!DisplayFormatUtil.isEmptyValue(data.optString("RZDF", ""))) {
                        double f = data.optDouble("RZDF", 0);
                        estimateValue.setTextColor(getIncreaseColor(f, getResources().getColor(R.color.grey_999999)));

                        String value = data.optString("DWJZ", "--");
                        if (value.equals("")) {
                            value = "--";
                        }
                        // DWJZ is shown with four decimals, unlike the raw GZ text in the
                        // open-market branch.
                        estimateValue.setText(value.equals("--") ? "--  --" : DisplayFormatUtil.formatFourDecimalsString(value) + "  " + DisplayFormatUtil.formatDoubleSuffix(f, 2, "%"));
                    }

                    String date = data.optString("JZRQ", "--");
                    try {
                        date = date.substring(date.indexOf("-") + 1, date.length());
                    } catch (Exception e) {
                    }
                    estimateDate.setText(DisplayFormatUtil.isEmptyValue(date) ? "--" : date);
                }
                // Runs after both branches, so every parsed response flashes the strip.
                animateEstimate();
                // Cleared only after a full parse. If Datas is missing, data is null, and the
                // exception is swallowed before this line, so the next pass requests again.
                firstRequest = false;
            } catch (Exception e) {
            }
        }


        @Override
        public void onError(Response response, Throwable t) {
            // Only logs; market and firstRequest stay as they were, so the next pass follows the
            // same rules.
            FundLogger.error("FundHomeIndexView", "retrofitRequests onError");
        }
    };

    /**
     * 子账户信息
     */
    private void requestSubAccountInfo() {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("customerNo", AccountManager.getInstance().getUser().getCustomerNo(getContext()));
        params.put("passportId", FundUserManager.getInstance().getUser().getUid());
        // The stored fundCode is sent as the sub-account number, and evaluateCode is sent empty.
        params.put("subAccountNo", fundCode);
        params.put("evaluateCode", "");
        params.put("noooooLog", "true");
        params = TradeParamUtil.fillTradeParams(getContext(), params, true);
        // The endpoint is the sub-account base URL with the method name appended.
        Call<String> call = FundRetrofit.getDefaultService().postForm(UrlConfig.getSubAccountUrl() + "GetSubAccountInfo", params);
        new FundCall<String>(call, detailCallback).enqueue();
    }

    private FundCallBack<String> detailCallback = new FundCallBack<String>() {
        @Override
        public void onSuccess(String responseString) {
            FundLogger.error("FundBarProductValuationView", "retrofitRequests onSuccess:+" + responseString);
            try {
                JSONObject json = new JSONObject(responseString);
                JSONObject result = json.optJSONObject("Data");
                // Set before the success check, so the tag changes even when the response reports
                // failure.
                estimateTag.setText("净值 ");
                if (json.optBoolean("Success") && result != null) {
                    String displayStatus = result.optString("State");
                    // Only State "1" shows figures; any other state resets the value and date to
                    // placeholders.
                    if ("1".equals(displayStatus)) {
                        // An empty ProfitRate leaves the value line unchanged, though the date is
                        // still updated.
                        if (!DisplayFormatUtil.isEmptyValue(result.optString("ProfitRate", ""))) {
                            double f = result.optDouble("ProfitRate", 0);
                            estimateValue.setTextColor(getIncreaseColor(f, getResources().getColor(R.color.grey_999999)));
                            String worth = result.optString("Nav", "--");
                            if ("".equals(worth)) {
                                worth = "--";
                            }
                            estimateValue.setText("--".equals(worth) ? "--  --" : DisplayFormatUtil.formatFourDecimalsString(worth) + "  " + DisplayFormatUtil.formatDoubleSuffix(f, 2, "%"));
                        }
                        String date = result.optString("CfmDate", "--");
                        try {
                            // If extraction throws, the raw CfmDate text is kept.
                            date = DisplayFormatUtil.extractBetweenDashSpace(date);
                        } catch (Exception e) {
                        }
                        estimateDate.setText(DisplayFormatUtil.isEmptyValue(date) ? "--" : date);
                    } else {
                        estimateValue.setTextColor(getResources().getColor(R.color.grey_999999));
                        estimateValue.setText("--  --");
                        estimateDate.setText("--");
                    }
                    // The flash runs only when Success is true and Data is present; the failure
                    // branch below resets the text without animating.
                    animateEstimate();
                } else {
                    estimateValue.setTextColor(getResources().getColor(R.color.grey_999999));
                    estimateValue.setText("--  --");
                    estimateDate.setText("--");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Response response, Throwable t) {
            super.onError(response, t);
            FundLogger.error("FundBarProductValuationView", "retrofitRequests onError");
        }
    };

    /**
     * Flashes the strip's background from grey_f8f8f8 to a highlight colour and back over 2000 ms.
     * When it ends, the background is replaced with a drawable and 15dip horizontal padding is
     * applied again, because a new background drawable can replace the view's padding.
     */
    private void animateEstimate() {
        int from = getResources().getColor(R.color.grey_f8f8f8);
        int mid = Color.parseColor("#FFF8E0");
        ObjectAnimator obj = ObjectAnimator.ofInt(estimateContainer, "backgroundColor", from, mid, from);
        obj.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    estimateContainer.setBackgroundResource(R.drawable.bg_white_no_frame);
                    int px_15 = getResources().getDimensionPixelSize(R.dimen.dip_15);
                    estimateContainer.setPadding(px_15, 0, px_15, 0);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        // Without ArgbEvaluator, ofInt would interpolate the packed colour ints as plain numbers
        // and pass through unrelated colours.
        obj.setEvaluator(new ArgbEvaluator());
        obj.setDuration(2000);
        obj.start();
    }

    /**
     * Positive values get one fixed colour and negative values another; zero, and NaN (for which
     * both comparisons are false), get defaultColor.
     */
    final public static int getIncreaseColor(double value, int defaultColor) {
        return value > 0 ? Color.parseColor("#ff3333") :
                (value < 0 ? Color.parseColor("#009933") : defaultColor);
    }

    /**
     * Required by MessageCallback; no message is acted on.
     */
    @Override
    public void obtainMsg(Message msg) {

    }

    /**
     * Stores the hosting context's class name under "back2" on the back stack before a new page is
     * opened.
     */
    public void setGoBack() {
        Bundle record = new Bundle();
        record.putString("back2", getContext().getClass().getName());
        ActivityBackStack.pushRecord(record);
    }
}
