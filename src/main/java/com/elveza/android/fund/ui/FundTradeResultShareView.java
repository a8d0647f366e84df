/*
 * A trade-result card that lets the user share a completed fund buy, sell or conversion to the
 * fund bar as a post. setShareInfo writes the sentence shown in contentText and sets up the chart,
 * and for buys and sells getFundInfo then appends the latest net value to that sentence. onClick
 * toggles the sync check box, showRememberDialog can store that choice, and refreshCheckIcon reads
 * it back at construction. doPost later reads the same flag and text, uploads the chart snapshot
 * first when the chart loaded, and then calls uploadPost. The edit link instead hands the same
 * fields to a post editor activity.
 */
package com.elveza.android.fund.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.retrofit.FundApi;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundBarImageUploader;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FundTradeResultShareView extends LinearLayout implements View.OnClickListener {
    /**
     * Matches the request code 1000 that onClick passes to startActivityForResult when it opens
     * the editor.
     */
    public static final int TO_EDIT_REQUEST = 1000;
    /**
     * Holds two flags: whether the first-use hint is still shown, and the remembered sync choice.
     */
    protected SharedPreferences preferences;
    private Context context;
    private ImageView checkIcon;
    private TextView contentText;
    private FundTradeResultChartView chartView;
    private FrameLayout hintLayout;
    private LinearLayout deleteHintLayout;
    private TextView editView;
    private DialogManager shareDialogHelper;

    /**
     * 1 buy, 2 sell, 3 conversion, as handled in setShareInfo; it is stored only when both time
     * and name are non-empty, and it is forwarded to the editor.
     */
    private int payWay;
    private String inCode;
    private String inName;
    private String outCode;
    private String outName;
    private String fundBarCode;

    private View shareLayout;
    /**
     * Current state of the sync check box, which can differ from the stored preference until the
     * user confirms in the remember dialog.
     */
    private boolean synSwitchOn;
    private String postText;
    /**
     * Comma-joined uploaded image file names and ratios. Both stay null until an upload succeeds
     * with at least one image, and uploadPost sends pic, extras and picratio only when they are
     * set.
     */
    private String picUrl;
    private String picRatio;

    public FundTradeResultShareView(Context context) {
        this(context, null);
    }

    public FundTradeResultShareView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundTradeResultShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflates into this view itself, so the findViewById calls below search the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.f_trade_result_share, this);
        checkIcon = findViewById(R.id.ivChoice);
        contentText = findViewById(R.id.tv_share_content);
        shareLayout = findViewById(R.id.ll_share);
        hintLayout = findViewById(R.id.f_hint_layout);
        deleteHintLayout = findViewById(R.id.f_delete_hint_layout);
        editView = findViewById(R.id.f_edit_view);

        shareLayout.setOnClickListener(this);
        editView.setOnClickListener(this);
        deleteHintLayout.setOnClickListener(this);

        chartView = findViewById(R.id.f_bottom_chartView);
        preferences = SharedPrefsHelper.getPreferences(context);
        // The hint defaults to shown and stays shown on later screens until hideHint stores false,
        // either from the delete button or after the editor is opened.
        if (preferences.getBoolean("f_trade_syn_topost_show", true)) {
            hintLayout.setVisibility(VISIBLE);
        }
        // Starts the check box from the remembered choice, which defaults to off.
        refreshCheckIcon();
    }

    private void hideHint() {
        hintLayout.setVisibility(GONE);
        preferences.edit().putBoolean("f_trade_syn_topost_show", false).apply();
    }

    private void refreshCheckIcon() {
        if (preferences.getBoolean("f_trade_result_syn_switch", false)) {
            synSwitchOn = true;
            checkIcon.setImageResource(R.drawable.f_check_red_fill);
        } else {
            synSwitchOn = false;
            checkIcon.setImageResource(R.drawable.f_uncheck_grey);
        }
    }

    /**
     * A null fundCode returns without showing the view, and doPost stays a no-op because
     * fundBarCode remains null. The editor extras and the FCODE query read these fields, so note
     * the shifted assignment: inCode gets fundCode, outCode gets the inCode argument, and inName
     * gets the outCode argument.
     */
    public void setShareInfo(int payWay, String time, String outName, String outCode, String fundCode, String inCode) {
        if (fundCode == null) {
            return;
        }
        this.fundBarCode = fundCode;
        this.inCode = fundCode;
        this.outCode = inCode;
        this.inName = outCode;
        this.outName = outName;
        setVisibility(VISIBLE);
        // No sentence, chart setup or payWay is stored unless both time and name are present. Only
        // the first two space-separated parts of time are used, so a value 'A B C' gives 'A B',
        // and a time without a space produces no sentence.
        if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(outName)) {
            if (payWay == 1) {
                // The sentence reads 'I bought outName at time', ending with the full-width period
                // that getFundInfo later replaces.
                if (time.contains(" ")) {
                    String[] timeArray = time.split(" ");
                    if (timeArray.length > 1) {
                        String tradeStr = "我在" + timeArray[0] + " " + timeArray[1] + "买入了" + outName + "。";
                        contentText.setText(tradeStr);
                    }
                }
                if (isSupportChart(fundCode)) {
                    chartView.setChartInfo(payWay, fundCode, outName, null, null);
                    // Only supported fund types fetch the net value, which is appended to the
                    // sentence already set above.
                    getFundInfo();
                } else {
                    chartView.setVisibility(GONE);
                }
            } else if (payWay == 2) {
                String[] timeArray = time.split(" ");
                if (timeArray.length > 1) {
                    String tradeStr = "我在" + timeArray[0] + " " + timeArray[1] + "卖出了" + outName + "。";
                    contentText.setText(tradeStr);
                }
                if (isSupportChart(fundCode)) {
                    chartView.setChartInfo(payWay, fundCode, outName, null, null);
                    getFundInfo();
                } else {
                    chartView.setVisibility(GONE);
                }

            } else if (payWay == 3) {
                // For conversions the sentence says outName was converted into the outCode
                // argument. The chart gets the outCode argument as its name and outName in the
                // last slot, and no net value is fetched.
                String[] timeArray = time.split(" ");
                if (timeArray.length > 1 && !TextUtils.isEmpty(outCode)) {
                    String tradeStr = "我在" + timeArray[0] + " " + timeArray[1] + "将" + outName + "转换为" + outCode + "。";
                    contentText.setText(tradeStr);
                }

                if (isSupportChart(fundCode)) {
                    chartView.setChartInfo(payWay, fundCode, outCode, null, outName);
                } else {
                    chartView.setVisibility(GONE);
                }
            }
            this.payWay = payWay;
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the row flips the check box at once, then asks whether to store the new state as
        // the default.
        if (v.getId() == R.id.ll_share) {
            EventLogger.logClick(context, "trade.jyjg.tbjjb");
            if (synSwitchOn) {
                synSwitchOn = false;
                checkIcon.setImageResource(R.drawable.f_uncheck_grey);
            } else {
                synSwitchOn = true;
                checkIcon.setImageResource(R.drawable.f_check_red_fill);
            }
            showRememberDialog();
        } else if (v.getId() == R.id.f_delete_hint_layout) {
            hideHint();
        } else if (v.getId() == R.id.f_edit_view) {
            Intent intent = new Intent();
            // The editor is started by a class-name string, so renaming that activity is not
            // caught at compile time.
            intent.setClassName(context, "com.elveza.android.fund.fundbar.activity.post.FundBarPostTradeActivity");
            intent.putExtra("fund_pay_way", payWay);
            intent.putExtra("fundincode", inCode);
            intent.putExtra("fund_in_name", inName);
            intent.putExtra("fund_out_code", outCode);
            intent.putExtra("fund_out_name", outName);
            intent.putExtra("fundbar_code", fundBarCode);
            intent.putExtra("fund_bar_extras_text", contentText.getText().toString());
            // The chart goes to the editor as a saved image path only when it finished loading;
            // otherwise the editor gets text only.
            if (chartView != null && chartView.isChartLoadSuccess()) {
                String chartPath = ImageUtils.saveViewAsImage(context, chartView.getfChartContentLayout());
                intent.putExtra("fund_chart_path", chartPath);
            }
            // startActivityForResult needs an Activity; any other context falls back to a plain
            // start with no result.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, 1000);
                FundNavigator.notifyGoBack(activity);
            } else {
                context.startActivity(intent);
                FundNavigator.notifyGoBack(context);
            }
            // Opening the editor also dismisses the hint for good.
            hideHint();
            EventLogger.logClick(context, "trade.jyjg.edit");
        }
    }

    private void showRememberDialog() {
        if (context == null) {
            return;
        }
        if (shareDialogHelper == null) {
            shareDialogHelper = new DialogManager(context);
        }
        // The first listener only dismisses, so the toggle lasts for this screen alone. The second
        // writes synSwitchOn as the default that refreshCheckIcon reads next time.
        Dialog dialog = shareDialogHelper.showMessageDialog((String) null, (CharSequence) "是否记住我的选择？", "下次再说", "记住", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                shareDialogHelper.dismissCurrentDialog();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (preferences != null) {
                    preferences.edit().putBoolean("f_trade_result_syn_switch", synSwitchOn).apply();
                }
                shareDialogHelper.dismissCurrentDialog();
            }
        });
        dialog.show();
        // The extra styling applies only when the manager returns a CustomDialog.
        if (dialog instanceof CustomDialog) {
            CustomDialog customDialog = (CustomDialog) dialog;
            customDialog.setSecondTextColor(Color.parseColor("#ff4400"));
            customDialog.hideLineMargins();
        }
    }

    /**
     * Does nothing unless setShareInfo accepted a fund code and the check box is currently on.
     */
    public void doPost() {
        if (fundBarCode == null) {
            return;
        }
        if (synSwitchOn) {
            // Captures the displayed sentence, including any net value appended by getFundInfo,
            // because the upload path posts it later from another thread.
            postText = contentText.getText().toString();

            // A chart snapshot is uploaded first only when the fund type supports charts and the
            // chart loaded; otherwise a text-only post is sent right away.
            if (isSupportChart(fundBarCode) && chartView != null && chartView.isChartLoadSuccess()) {
                uploadWithImages();
            } else {
                uploadPost(fundBarCode, null, postText, false);
            }
        }
    }

    /**
     * 获取基金信息
     */
    public void getFundInfo() {
        if (context == null) {
            return;
        }
        // The host must be a BaseActivity, which issues the request through addRxRequest.
        BaseActivity activity = (BaseActivity) context;
        Hashtable<String, String> paramsTable = new Hashtable<>();
        // Queries by inCode, which setShareInfo set to fundCode.
        paramsTable.put("FCODE", inCode);
        Hashtable<String, String> params = TradeUrlUtil.fillCommonParams(getContext(), paramsTable);
        activity.addRxRequest(FundRetrofit.getDefaultService().postFormRx(UrlConfig.getFundHandlerApiUrl() + "FundInfo.ashx", params), new FundRxCallBack<String>() {

            @Override
            public void beforeRequest() {

            }

            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.optJSONObject("Datas");
                    String fsrq = DisplayFormatUtil.optJsonString(data, "FSRQ");
                    String dwjz = DisplayFormatUtil.optJsonString(data, "DWJZ");

                    // Example: take the sentence 'I bought X.' with DWJZ 1.2345 and a 10-character
                    // FSRQ. It becomes 'I bought X, latest net value 1.2345(' plus the last five
                    // characters of FSRQ plus ').'. The full-width period is turned into a
                    // full-width comma so the clause continues.
                    if (!DisplayFormatUtil.isEmptyValue(fsrq) && !DisplayFormatUtil.isEmptyValue(dwjz)) {
                        StringBuilder fundIntro = new StringBuilder(contentText.getText().toString().replace("。", "，"));
                        String dateStr = "最新净值";
                        char link = '(';
                        String unit = dwjz + link;
                        String fsrqStr;
                        if (fsrq.length() == 10) {
                            fsrqStr = fsrq.substring(5, fsrq.length());
                        } else {
                            fsrqStr = fsrq;
                        }
                        unit = unit + fsrqStr;
                        fundIntro.append(dateStr).append(unit).append(")。");
                        contentText.setText(fundIntro);
                    }
                } catch (Exception e) {
                    // A parse failure is logged and leaves the sentence unchanged.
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


    /**
     * 上传图表图片后发帖
     */
    private void uploadWithImages() {
        final List<String> images = new ArrayList<>();
        // The chart snapshot is saved on the calling thread; only the upload runs on the new
        // thread.
        images.add(ImageUtils.saveViewAsImage(context, chartView.getfChartContentLayout()));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every outcome ends in uploadPost. Failure and exceptions post text only, and
                    // success posts with whatever picUrl was set. The context is cast to Activity
                    // for the uploader.
                    FundBarImageUploader.uploadImagesDefault((Activity) context, images, new FundBarImageUploader.UploadCallback() {
                        @Override
                        public void onFailure(Response response, Throwable t) {
                            uploadPost(fundBarCode, null, postText, false);
                        }

                        @Override
                        public void onSuccess2(ArrayList<FundBarImageUploader.UploadImageInfo> list) {
                            String picUrl = "";
                            String picRatio = "";
                            if (list != null && list.size() > 0) {
                                for (FundBarImageUploader.UploadImageInfo uploadImageInfo : list) {
                                    // Each entry adds a leading comma, which substring(1) strips
                                    // below: names a and b give ',a,b' and then 'a,b'. An empty or
                                    // null list leaves both fields untouched.
                                    picUrl += ("," + uploadImageInfo.getFileName());
                                    picRatio += ("," + uploadImageInfo.getRatio());
                                }
                                FundTradeResultShareView.this.picUrl = picUrl.substring(1);
                                FundTradeResultShareView.this.picRatio = picRatio.substring(1);
                            }
                            uploadPost(fundBarCode, null, postText, false);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadPost(fundBarCode, null, postText, false);
                }
            }
        }).start();
    }

    /**
     * 发帖
     */
    public void uploadPost(String fundCode, String title, String text, boolean isHistory) {
        // Returns before building any request when fundCode has no value.
        if (DisplayFormatUtil.isEmptyValue(fundCode)) {
            return;
        }

        Hashtable<String, String> params = TradeParamUtil.fillTradeParams(context, null, true);
        if (fundCode != null) {
            params.put("code", fundCode);
        }
        if (title != null) {
            params.put("title", title);
        }
        if (text != null) {
            params.put("text", text);
        }
        // With an image, the post also carries an extras array holding one object of type '14'
        // that ties inCode to the image URL.
        if (picUrl != null) {
            params.put("pic", picUrl);

            JSONArray extrasJA = new JSONArray();
            JSONObject tradeJO = new JSONObject();
            try {
                tradeJO.put("type","14");
                tradeJO.put("code",inCode);
                tradeJO.put("imgurl",picUrl);
                extrasJA.put(tradeJO);
                params.put("extras",extrasJA.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (picRatio != null) {
            params.put("picratio", picRatio);
        }
        // Sent as the string 'true' or 'false'.
        params.put("is_reply", isHistory + "");
        params.put("uid", FundUserManager.getInstance().getUser().getUid());
        params.put("userid", AccountManager.getInstance().getUser().getCustomerNo(AppContextHolder.getContext()));

        // The call is built before the host check, but it is handed to addRequest only when the
        // host is a BaseActivity; otherwise it is dropped.
        Call<String> call = FundRetrofit.getService(FundApi.class).postForm(UrlConfig.getFundMcNewUrl() + "UploadPost", params);
        if (!(context instanceof BaseActivity)) {
            return;
        }
        BaseActivity activity = (BaseActivity) context;
        // Results are only logged; the view shows nothing on success or on error.
        activity.addRequest(call, new FundCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                FundLogger.debug("ttttt--->" + json);
            }

            @Override
            public void onError(Response response, Throwable t) {
                FundLogger.debug("ttttt onError--->" + t);
            }
        });
    }

    /**
     * Maps the code to its fund type. Index, hybrid and stock funds get a chart; money market,
     * wealth management, capital guaranteed and any other type get none.
     */
    public boolean isSupportChart(String code) {
        String mFundTfcode = FundUserManager.getFundTypeCode(context, code);
        return isSupportedType(mFundTfcode);
    }

    private boolean isSupportedType(String mFundTfcode) {
        if (mFundTfcode.equals(FundConst.FundTypeNames.MONEY_MARKET)
                || mFundTfcode.equals(FundConst.FundTypeNames.WEALTH_MANAGEMENT)
                || mFundTfcode.equals(FundConst.FundTypeNames.CAPITAL_GUARANTEED)) {
            return false;
        } else if (mFundTfcode.equals(FundConst.FundTypeNames.INDEX)) {
            return true;
        } else if (mFundTfcode.equals(FundConst.FundTypeNames.HYBRID)
                || mFundTfcode.equals(FundConst.FundTypeNames.STOCK)) {
            return true;
        } else {
            return false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
