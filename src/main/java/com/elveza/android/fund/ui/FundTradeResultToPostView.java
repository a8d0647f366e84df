/*
 * A banner, hidden by default, on the trade result screen that invites the user to write a fund
 * bar post about the trade. setPostInfo stores the trade fields, builds the prefilled sentence in
 * extrasText and then calls getProductExplain. That response decides whether the banner appears
 * and supplies its tip and button text. The button opens the post editor with those fields plus
 * the serial numbers from setTradeNo and the sub-account from setSubAccountInfo, so those setters
 * must run before the tap for their values to be included.
 */
package com.elveza.android.fund.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.fundtrade.FundSubAccountInfo;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class FundTradeResultToPostView extends LinearLayout implements View.OnClickListener {
    protected RelativeLayout layout;
    protected TextView tipsText;
    protected TextView button;
    private Context context;
    /**
     * Added to the editor intent only when it has a value; set through setTradeNo.
     */
    private String serialNo = "";
    private String parentSerialNo = "";

    private String extrasText;
    private String fundBarCode;
    private String inCode;
    private String outCode;
    private String inName;
    private String outName;
    private int payWay;
    private FundSubAccountInfo subAccountInfo;

    public FundTradeResultToPostView(Context context) {
        this(context, null);
    }

    public FundTradeResultToPostView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundTradeResultToPostView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        // Stays gone until getProductExplain finds both a tip and button text.
        setVisibility(GONE);
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.f_trade_result_to_post, this);
        layout = findViewById(R.id.f_send_post_layout);
        tipsText = findViewById(R.id.f_topost_tips);
        button = findViewById(R.id.f_topost_btn);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.f_topost_btn) {
            Intent intent = new Intent();
            // Opened by a class-name string, so renaming that activity is not checked at compile
            // time.
            intent.setClassName(context, "com.elveza.android.fund.fundbar.activity.post.FundBarPostTradeActivity");
            intent.putExtra("fund_pay_way", payWay);
            intent.putExtra("fundincode", inCode);
            intent.putExtra("fund_in_name", inName);
            intent.putExtra("fund_out_code", outCode);
            intent.putExtra("fund_out_name", outName);
            intent.putExtra("fundbar_code", fundBarCode);
            intent.putExtra("fund_bar_extras_text",extrasText);
            // Always sent as true from this view.
            intent.putExtra("fund_bar_trade_iszuhe",true);

            if (!DisplayFormatUtil.isEmptyValue(serialNo)) {
                intent.putExtra("serialNo", serialNo);
            }
            if (!DisplayFormatUtil.isEmptyValue(parentSerialNo)) {
                intent.putExtra("parentappsheetserialno", parentSerialNo);
            }
            // The sub-account is forwarded only when it carries a sub-account number.
            if(subAccountInfo != null && !DisplayFormatUtil.isEmptyValue(subAccountInfo.getSubAccountNo())){
                intent.putExtra("subaccount_info",subAccountInfo);
            }
            // Only an Activity can receive a result; any other context uses a plain start.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, 1000);
            } else {
                context.startActivity(intent);
            }
            FundNavigator.notifyGoBack(context);
        }
    }

    /**
     * 设置交易流水号
     */
    public void setTradeNo(String serialNo, String sheetserialno) {
        this.serialNo = serialNo;
        this.parentSerialNo = sheetserialno;
    }

    /**
     * The parameters shadow the fields, and the fields get shifted values: inCode from outCode,
     * inName from outName, outCode from inCode, and outName from inName. The sentence below uses
     * the parameters, not the fields.
     */
    public void setPostInfo(int payWay, String time, String outCode, String outName, String inCode, String inName, String fundCode) {
        this.payWay = payWay;
        this.inCode = outCode;
        this.inName = outName;
        this.outCode = inCode;
        this.outName = inName;
        this.fundBarCode = fundCode;
        // Without a time or a name, no sentence is built and the banner request is never made, so
        // the view stays gone.
        if (TextUtils.isEmpty(time) || TextUtils.isEmpty(outName)) {
            return;
        }
        if (payWay == 1) {
            // Only the first two space-separated parts of time are used, so 'A B C' gives 'A B'.
            // Unlike the share card, this sentence has no closing period.
            if (time.contains(" ")) {
                String[] timeArray = time.split(" ");
                if (timeArray.length > 1) {
                    extrasText = "我在" + timeArray[0] + " " +
                            timeArray[1] + "买入了" + outName;
                }
            }
        } else if (payWay == 2) {
            String[] timeArray = time.split(" ");
            if (timeArray.length > 1) {
                extrasText = "我在" + timeArray[0] + " " +
                        timeArray[1] + "卖出了" + outName;
            }

        } else if (payWay == 3) {
            String[] timeArray = time.split(" ");
            // For conversions the sentence reads as converting the inName argument into the
            // outName argument, and it needs inName to be non-empty.
            if (timeArray.length > 1 && !TextUtils.isEmpty(inName)) {
                extrasText = "我在" + timeArray[0] + " " +
                        timeArray[1] + "将" + inName + "转换为" + outName;
            }
        }
        // Runs even when payWay matches no branch, which leaves extrasText as it was.
        getProductExplain();
    }

    /**
     * 获取产品说明
     */
    public void getProductExplain() {
        if (context == null) {
            return;
        }
        // The host must be a BaseActivity, which also supplies the app parameters and the server
        // address.
        BaseActivity activity = (BaseActivity) context;

        Hashtable<String, String> params = new Hashtable<String, String>();
        TradeParamUtil.fillAppParams(activity, params);
        // Asks for the trade-complete ad configuration.
        params.put("ProductType", "TradeCompleteAd");
        activity.addRxRequest(FundRetrofit.getDefaultService().postFormRx(ServerAddressManager.getInstance(activity).getProductExplainUrl(), params), new FundRxCallBack<String>() {

            @Override
            public void beforeRequest() {

            }

            @Override
            public void onSuccess(String json) {
                try {
                    // Each missing step returns silently and the banner stays gone. resultCode
                    // must be 0, and datas.Modules[0].Items[0] must hold a non-empty Explain and
                    // LinkText.
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject == null) {
                        return;
                    }
                    int resultCode = jsonObject.optInt("resultCode", -1);
                    if (resultCode != 0) {
                        return;
                    }
                    JSONObject datas = jsonObject.optJSONObject("datas");
                    if (datas == null) {
                        return;
                    }
                    JSONArray modulesArray = datas.optJSONArray("Modules");
                    if (modulesArray == null || modulesArray.length() <= 0) {
                        return;
                    }
                    JSONObject moduleObj = modulesArray.optJSONObject(0);
                    if (moduleObj == null) {
                        return;
                    }
                    JSONArray tipsArray = moduleObj.optJSONArray("Items");
                    if (tipsArray == null || tipsArray.length() <= 0) {
                        return;
                    }
                    JSONObject tipsObj = tipsArray.optJSONObject(0);
                    if (tipsObj == null) {
                        return;
                    }
                    String tips = tipsObj.optString("Explain");
                    String btnText = tipsObj.optString("LinkText");
                    if (DisplayFormatUtil.isEmptyValue(tips) || DisplayFormatUtil.isEmptyValue(btnText)) {
                        return;
                    }
                    setVisibility(VISIBLE);
                    // Explain is rendered as HTML, so markup in the server text takes effect.
                    tipsText.setText(Html.fromHtml(tips));
                    button.setText(btnText);
                } catch (Exception e) {
                    // Parse errors are only logged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onAsynResponse(String response) {

            }

            @Override
            public void onError(Response response, Throwable t) {
                super.onError(response, t);
            }
        });
    }

    public void setSubAccountInfo(FundSubAccountInfo fundSubAccountInfo) {
        this.subAccountInfo = fundSubAccountInfo;
    }
}
