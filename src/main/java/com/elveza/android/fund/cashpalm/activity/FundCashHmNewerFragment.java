/*
 * Shows the cash-product intro as two vertically paged screens inside a FundPagingScrollView: a
 * top page with the latest seven-day yield read from cached preferences, and a second page with an
 * ad image and a product explanation. The explanation comes from a form request; its "datas"
 * object is cached in shared preferences, then re-read and split into modules, and the module of
 * type "60" is bound to the text view. Page-state callbacks swap the two title bars and the status
 * bar colour by scroll direction. Back and close actions are sent as messages to a handler that
 * the host supplies through setMessageHandler.
 */
package com.elveza.android.fund.cashpalm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.activity.transfer.FundCashTransferInActivity;
import com.elveza.android.fund.cashpalm.bean.FundCashExplainBean;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundPagingScrollView;
import com.elveza.android.fund.ui.image.BitmapUtil;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class FundCashHmNewerFragment extends FundBaseFragment {

    /**
     * Scroll offset from the last settled page change; comparing the new offset with it tells
     * whether the user moved toward page two or back to page one.
     */
    private int lastScrollY = 0;

    /**
     * Set by showNewsSign to 2, 21 or 100. Only 2 changes the title bar swap: back2 is shown and
     * close is hidden, with no fade.
     */
    private int pageMode = 1;

    private FundPagingScrollView pagingView;

    private View rootView;

    private View page1;

    private ScrollView page2;

    private TextView featureText;

    private TextView sumText;

    private TextView tipText;

    private TextView chargeText;

    private View northView;

    private View adView;

    private View titleBar;

    private View titleBar2;

    private View backView;

    private View backView2;

    private View closeView;

    private TextView explainText;

    private static final int MSG_MOVE_TO_TWO = 1501;

    private static final int MSG_SHOW_PAGE = 1500;

    // 缓存的产品说明
    private String explainJson;

    // 具体到模块中
    private List<HashMap<String, String>> modules;

    private boolean needRefresh = true;

    private boolean backToHome = false;
    /**
     * Receives back and close messages; it must be set through setMessageHandler before back or
     * back2 is tapped, because their click handlers call it without a null check.
     */
    private HandlerManager.MessageHandler messageHandler4;

    /**
     * The inflated view is kept across calls, so views and listeners are wired once. It is
     * detached from any old parent before being returned, because Android refuses to add a view
     * that already has a parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.f_fragment_fund_cash_hm_newer, container, false);
            initViews();
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    public void setMessageHandler(HandlerManager.MessageHandler handler) {

        this.messageHandler4 = handler;
    }

    private void initViews() {

        if (getActivity() == null) {
            needRefresh = true;
            return;
        }
        pagingView = (FundPagingScrollView) rootView.findViewById(R.id.pagingview);
        page1 = rootView.findViewById(R.id.page1);
        page2 = (ScrollView) rootView.findViewById(R.id.page2);

        northView = rootView.findViewById(R.id.north);
        // Posted so it runs after the current layout pass. adjustPageHeight and initAdView set
        // sizes, and initAdView also gives the paging view its page-two height.
        subscriber.post(new Runnable() {

            @Override
            public void run() {

                adjustPageHeight(page1, 120);

                adjustTopHeight(northView);
                initAdView();
            }
        });

        titleBar = rootView.findViewById(R.id.titlebar);
        titleBar2 = rootView.findViewById(R.id.titlebar2);
        explainText = (TextView) rootView.findViewById(R.id.f2);
        if (Build.VERSION.SDK_INT >= 21) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.red_e01138));
        }

        pagingView.setOnPageListener(new FundPagingScrollView.PageStateListener() {

            @Override
            public void onPageStateChanged(int state, int scrollY) {
                FundLogger.verbose("AAA", state + "完成::" + scrollY);
                // Only state 2 is acted on. Other states are logged and ignored.
                if (state != 2) {
                    return;
                }
                // A larger offset means the pager settled further down. The second title bar and
                // the orange-red status colour take over; a smaller offset restores the first bar
                // and the original red.
                if (scrollY > lastScrollY) {
                    if (pageMode == 2) {
                        titleBar2.setVisibility(View.VISIBLE);
                        backView2.setVisibility(View.VISIBLE);
                        closeView.setVisibility(View.GONE);
                    } else {
                        titleBar2.setVisibility(View.VISIBLE);
                        if (getActivity() != null) {
                            Animation animation = AnimationUtils.loadAnimation(getActivity(),
                                    R.anim.s_show_gradually2);
                            titleBar2.startAnimation(animation);
                        }

                        titleBar.setVisibility(View.INVISIBLE);
                        if (getActivity() != null) {
                            Animation animation = AnimationUtils.loadAnimation(getActivity(),
                                    R.anim.s_disappear_gradually2);
                            titleBar.startAnimation(animation);
                        }
                    }
                    if (Build.VERSION.SDK_INT >= 21 && getActivity() != null) {
                        getActivity().getWindow().addFlags(
                                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        getActivity().getWindow().setStatusBarColor(
                                getResources().getColor(R.color.red_FF6434));
                    }
                    lastScrollY = scrollY;
                }
                else if (scrollY < lastScrollY) {
                    titleBar.setVisibility(View.VISIBLE);
                    if (getActivity() != null) {
                        Animation animation = AnimationUtils.loadAnimation(getActivity(),
                                R.anim.s_show_gradually2);
                        titleBar.startAnimation(animation);
                    }
                    titleBar2.setVisibility(View.INVISIBLE);
                    if (getActivity() != null) {
                        Animation animation = AnimationUtils.loadAnimation(getActivity(),
                                R.anim.s_disappear_gradually2);
                        titleBar2.startAnimation(animation);
                    }

                    lastScrollY = scrollY;
                    if (Build.VERSION.SDK_INT >= 21 && getActivity() != null) {
                        getActivity().getWindow().addFlags(
                                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        getActivity().getWindow().setStatusBarColor(
                                getResources().getColor(R.color.red_e01138));
                    }
                }

            }
        });
        closeView = rootView.findViewById(R.id.close);
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Page two is scrolled to its top first, so that a later move back down starts
                // from the beginning of the content.
                page2.fullScroll(ScrollView.FOCUS_UP);
                pagingView.moveToOne();
            }
        });
        backView = rootView.findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // backToHome is set through setBackToHome. It picks the intro screen's close
                // message over the home screen's generic back message.
                if (backToHome) {

                    messageHandler4.sendEmptyMessage(FundCashIntroActivity.MSG_CLOSE);
                } else {

                    messageHandler4.sendEmptyMessage(FundCashHomeActivity.MSG_HANDLE_BACK);
                }
            }
        });
        backView2 = rootView.findViewById(R.id.back2);
        backView2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                messageHandler4.sendEmptyMessage(FundCashHomeActivity.MSG_HANDLE_BACK);
            }
        });

        // The stored value is JSON with a "Datas" object holding "FSRQ" and "SYL". If it is empty,
        // the sum and tip texts are never looked up and keep their layout defaults.
        String cashIncomeInfo = getSharedPrefs().getString("CASH_INCOME_INFO", "");
        if (!cashIncomeInfo.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(cashIncomeInfo);
                JSONObject new_jsonObject = jsonObject.getJSONObject("Datas");
                sumText = (TextView) rootView.findViewById(R.id.sum);
                tipText = (TextView) rootView.findViewById(R.id.ftip);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Only the text after the first '-' in FSRQ is kept. With no '-', indexOf
                    // gives -1, so substring starts at 0 and the whole value is used.
                    tipText.setText(Html.fromHtml(new_jsonObject.getString("FSRQ").substring(
                            new_jsonObject.getString("FSRQ").indexOf("-") + 1)
                            + "最高7日年化收益", Html.FROM_HTML_MODE_LEGACY));
                }
                else {
                    tipText.setText(Html.fromHtml(new_jsonObject.getString("FSRQ").substring(
                            new_jsonObject.getString("FSRQ").indexOf("-") + 1)
                            + "最高7日年化收益"));
                }

                // SYL goes through "0.00" and gets a '%' appended, e.g. "3.456" becomes "3.46%"
                // and "0.5" becomes "0.50%". A missing key or non-numeric value is swallowed, and
                // the texts keep their layout defaults.
                sumText.setText(buildSpannableText(
                        onNewSearch(new_jsonObject.getString("SYL")) + "%", R.dimen.dip_50, R.dimen.dip_30));
            }
            catch (Exception | Error e) {

            }
        }

        Drawable drawable = getResources().getDrawable(R.drawable.f_down_arrow);
        featureText = ((TextView) rootView.findViewById(R.id.tese));
        // The drawable needs explicit bounds because setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, does not measure it. Here it is 10dp square, below the
        // text.
        drawable.setBounds(0, 0, DeviceUtil.dpToPx(getActivity(), 10), DeviceUtil.dpToPx(getActivity(), 10));
        featureText.setCompoundDrawables(null, null, null, drawable);
        featureText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                subscriber.sendEmptyMessage(MSG_MOVE_TO_TWO);

            }
        });

        chargeText = ((TextView) rootView.findViewById(R.id.charge));
        chargeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The current activity is pushed onto the back stack before either branch
                // navigates away.
                setGoBack();
                if (AccountManager.getInstance().hasCurrentKey(getActivity())) {

                    Intent intent = null;
                    // With the "HqbIntelligenceDisable" switch off, the user picks a charge mode
                    // first; with it on, they go straight to the transfer-in screen. Without a
                    // current key, they are sent to the home screen and the click is logged as
                    // "hqb.login".
                    if (!FundGlobalConfigManager.getInstance().isBasicsSwitchOn(getActivity(),
                            "HqbIntelligenceDisable"))
                        intent = new Intent(getActivity(), FundCashSelectChargeModeActivity.class);
                    else {
                        intent = new Intent(getActivity(), FundCashTransferInActivity.class);
                    }

                    getActivity().startActivity(intent);
                } else {

                    NavigationHelper.startActivitySimple(getActivity(), FundCashHomeActivity.class.getName(), null);
                    EventLogger.logClick(getActivity(), "hqb.login");
                }
            }
        });

        // After views are built, the first onResume sees needRefresh true and skips the network
        // request. Only the cached explanation, if one exists, is bound now.
        needRefresh = true;
        if (hasCachedExplain(getActivity())) {
            updateExplainFromModules();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Each later resume, with needRefresh already false, requests the explanation again.
        if (!needRefresh) {
            requestExplain();
        }
        needRefresh = false;
    }

    /**
     * Until onCreateView has built the views, chargeText is null and the call does nothing. The
     * charge label switches on login state; only signs 2, 21 and 100 hide it, store the mode and
     * jump straight to page two.
     */
    public void showNewsSign(int newsSign) {

        if (chargeText == null) {
            return;
        }
        if (getActivity() != null) {
            if (!AccountManager.getInstance().hasCurrentKey(getActivity())) {
                chargeText.setText("点此去充值");
            } else {

                chargeText.setText("充一笔（100元起）");
            }
        }
        switch (newsSign) {
            case 2:
            case 21:
            case 100:
                chargeText.setVisibility(View.GONE);

                pageMode = newsSign;
                if (pagingView != null) {
                    pagingView.jumpToTwo();
                    pagingView.setNewsSign(newsSign);
                }
                break;
        }
    }

    @Override
    public void obtainMsg(Message msg) {

        // MSG_MOVE_TO_TWO is the message the feature text click sends. Every other message is
        // ignored.
        switch (msg.what) {
            case MSG_MOVE_TO_TWO:
                if (page2 != null && pagingView != null) {

                    pagingView.moveToTwo();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setGoBack() {

        Bundle bundle = new Bundle();
        bundle.putString("back2", getActivity().getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    /**
     * 调整头页面高度
     */
    private void adjustPageHeight(View pageView, int maxDp) {

        // Page one fills the screen height minus a top gap of maxDp. Wider screens with a width to
        // height ratio of at least 0.6 get 180dp instead; for example 1080x1920 gives 0.5625 and
        // keeps 120dp, while 1200x1920 gives 0.625 and uses 180dp.
        if (getActivity() == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = pageView.getLayoutParams();
        int width = DeviceUtil.getScreenWidth(getActivity());
        int height = DeviceUtil.getScreenHeight(getActivity());
        int topDistance = maxDp;
        float scale = width / (float) height;
        boolean isFullScreen = (scale >= 0.6f);

        if (isFullScreen) {

            topDistance = 180;
        }

        layoutParams.height = height - DeviceUtil.dpToPx(getActivity(), topDistance);
        layoutParams.width = width;
        pageView.setLayoutParams(layoutParams);
    }

    /**
     * 调整头部高度
     */
    private void adjustTopHeight(View topView) {

        if (getActivity() == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
        int width = DeviceUtil.getScreenWidth(getActivity());

        // Integer division runs before the multiply, so the height is truncated to tenths first.
        // 1920 gives 192 * 4.5 = 864, and 1925 also gives 864.
        layoutParams.height = (int) (DeviceUtil.getScreenHeight(getActivity()) / 10 * 4.5);
        layoutParams.width = width;
        topView.setLayoutParams(layoutParams);

    }

    private void initAdView() {
        if (getActivity() == null) {
            return;
        }
        adView = rootView.findViewById(R.id.ad1);

        ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
        int screenWidth = DeviceUtil.getScreenWidth(getContext());
        // The ad is 2.25 times the screen width tall; a 1080px screen gives 2430px. That value
        // also becomes page two's scroll height below.
        layoutParams.height = (int) (screenWidth * 2.25d);
        layoutParams.width = screenWidth;
        adView.setLayoutParams(layoutParams);

        Resources resources = getActivity().getResources();
        Bitmap bitmap = BitmapUtil.loadBitmap(getActivity(), R.drawable.f_cash_x_new);
        BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
        adView.setBackgroundDrawable(drawable);

        pagingView.setPageTwoHeight(layoutParams.height);

    }

    /**
     * The content must contain '%'. The text before it is drawn at sPR's size and the rest, from
     * '%' on, at bPR's size. Both parts are white, with gray as the link colour.
     */
    private SpannableString buildSpannableText(String content, int sPR, int bPR) {

        SpannableString sp = new SpannableString(content);
        sp.setSpan(new TextAppearanceSpan("sans", Typeface.NORMAL, getResources().getDimensionPixelSize(sPR),
                ColorStateList.valueOf(0xffffffff), ColorStateList.valueOf(Color.GRAY)), 0, content.indexOf("%"),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(new TextAppearanceSpan("sans", Typeface.NORMAL, getResources().getDimensionPixelSize(bPR),
                ColorStateList.valueOf(0xffffffff), ColorStateList.valueOf(Color.GRAY)), content.indexOf("%"), content
                .length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return sp;
    }

    private String onNewSearch(String str) {

        // DecimalFormat uses the default locale's symbols and HALF_EVEN rounding. A value that
        // does not parse throws NumberFormatException to the caller.
        DecimalFormat format = new DecimalFormat("0.00");
        return format.format(Double.parseDouble(str));

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * 刷新页面
     */
    public void refresh() {

        requestExplain();
    }

    /**
     * Sends the app's common trade parameters plus ProductType "HQBSalesText" as a form post. The
     * request is registered with the host BaseActivity, so the host must be a BaseActivity or the
     * cast fails.
     */
    private void requestExplain() {

        if (getActivity() == null) {
            return;
        }
        final BaseActivity activity = (BaseActivity) getActivity();
        Hashtable<String, String> table = new Hashtable<String, String>();
        TradeParamUtil.fillAppParams(activity, table);
        table.put("ProductType", "HQBSalesText");

        activity.addRxRequest(FundRetrofit.getDefaultService().postFormRx(
                ServerAddressManager.getInstance(activity).getProductExplainUrl(), table), new FundRxCallBack<String>() {

            @Override
            public void beforeRequest() {

                FundLogger.error("ProductExplain", "beforeRequest:" + Thread.currentThread().getName());
            }

            @Override
            public void onAsynResponse(String response) {

                FundLogger.error("ProductExplain", "onAsynResponse:" + Thread.currentThread().getName());
                FundLogger.error("ProductExplain", "onAsynResponse result:" + response);
            }

            @Override
            public void onSuccess(String result) {

                FundLogger.error("ProductExplain", "onSuccess :" + Thread.currentThread().getName());
                FundLogger.error("ProductExplain", "onSuccess result :" + result);
                // The fragment may have been detached while the request was in flight. In that
                // case the result is neither cached nor bound.
                if (getActivity() == null) {
                    return;
                }

                saveExplainResponse(activity, result);
                updateExplainFromModules();
            }

            @Override
            public void onError(Response response, Throwable t) {

                super.onError(response, t);
                FundLogger.error("ProductExplain", "onError:" + Thread.currentThread().getName());
                // On failure the last cached explanation, if any, is shown instead.
                if (hasCachedExplain(activity)) {
                    updateExplainFromModules();
                }
            }

        });

    }

    /**
     * Each module whose type is "60" is bound in list order. If several match, the last one's text
     * stays on screen.
     */
    private void updateExplainFromModules() {

        modules = parseModuleList(getActivity());
        if (modules != null && modules.size() > 0) {
            for (int i = 0; i < modules.size(); i++) {
                HashMap<String, String> moudle = modules.get(i);
                if (moudle != null && moudle.get("ModuleType").equals("60")) {
                    bindExplainText(moudle.get("Data"));
                }
            }
        }
    }

    private void bindExplainText(String dataContent) {

        // 绑定数据到view上
        if (dataContent == null) {
            return;
        }
        if (explainText == null) {
            return;
        }
        // Only the first item's explanation is shown. An unparsable payload or an empty item list
        // leaves the current text unchanged.
        FundCashExplainBean bean = JsonUtil.fromJson(dataContent, FundCashExplainBean.class);
        if (bean != null && bean.getItems() != null && bean.getItems().size() > 0 && bean.getItems().get(0) != null) {
            explainText.setText(bean.getItems().get(0).getExplain());
        }
    }

    /**
     * 取缓存的数据
     * 
     * @param context
     * @return 无缓存时返回空串
     */
    private String getCachedExplain(Context context) {

        // The context argument is not used. An empty string means nothing has been cached, which
        // makes parseModuleList return an empty list.
        return getSharedPrefs().getString("f_key_cash_newer_explain", "");
    }

    /**
     * 是否具有缓存的Explain
     * 
     * @param context
     */
    private boolean hasCachedExplain(Context context) {

        if (context == null)
            return false;
        return !DisplayFormatUtil.isEmptyValue(getSharedPrefs().getString("f_key_cash_newer_explain",
                null));
    }

    /**
     * 保存返回Explain
     * 
     * @param response
     * @param context
     */
    private void saveExplainResponse(Context context, String response) {

        // Only a response with resultCode "0" is stored. Its "datas" object goes to both the
        // explainJson field and the preference key that hasCachedExplain and getCachedExplain
        // read.
        if (DisplayFormatUtil.isEmptyValue(response) || context == null)
            return;

        try {
            JSONObject responseObj = new JSONObject(response);

            if (responseObj.optString("resultCode").equals("0")) {
                explainJson = responseObj.optJSONObject("datas").toString();
                getSharedPrefs().edit().putString("f_key_cash_newer_explain", explainJson)
                        .apply();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each entry of "Modules" becomes a map: ModuleType from the "ModuldType" key, ModuleCode, and
     * Data holding the whole module as JSON. Any parse failure, including a missing array, is
     * caught, and the entries built so far are returned.
     */
    public List<HashMap<String, String>> parseModuleList(Context context) {

        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

        String explainJson = getCachedExplain(context);

        try {
            JSONObject jsonObject = new JSONObject(explainJson);

            JSONArray modules = jsonObject.optJSONArray("Modules");

            for (int i = 0; i < modules.length(); i++) {
                JSONObject module = modules.getJSONObject(i);
                String ModuleType = module.optString("ModuldType");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("ModuleType", ModuleType);
                map.put("ModuleCode", module.optString("ModuleCode"));
                map.put("Data", module.toString());
                list.add(map);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return list;

    }

    public void setBackToHome(boolean back) {

        this.backToHome = back;
    }
}
