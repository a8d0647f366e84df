/*
 * Builds and fills the header of a fund holding detail screen from a share-detail response.
 * onCreate reads the fund and sub-account from the intent and the saved expand flag, and onStart
 * sends request 30010. handleResponse parses the reply into detailBean and posts a message to
 * subscriber. obtainMsg then binds the views and requests the tips (30013), which arrive the same
 * way. For some products, bindDetail chains Retrofit calls for a base URL, the redeem type and the
 * next work day. A sell-type change goes through SellTypeDialog and the fingerprint controller,
 * then either a password screen or redeemRequester; HeaderListener receives the header's height
 * after each layout change.
 */
package com.elveza.android.fund.fundtrade.activity.hold;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundHttpListenerFragment;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.ListItemInfo;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.activity.fundbiz.FundRedeemTypeBiz;
import com.elveza.android.fund.fundtrade.bean.FundExplainBean;
import com.elveza.android.fund.fundtrade.bean.FundMyDetailBean;
import com.elveza.android.fund.fundtrade.ui.SellTypeDialog;
import com.elveza.android.fund.fundtrade.util.FundTradeJsonParser;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.CustomDialog;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkClickableSpan;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.WeexUrlHelper;
import com.elveza.android.fund.util.fingerprint.FingerprintTradeController;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Acts as the loading callback of redeemRequester, so its loading changes dismiss the progress and
 * clear isRequesting. Acts as the verify callback of holdHelper, whose onCleared and
 * onAuthenticated finish a pending sell-type change.
 */
public class FundHoldHeaderFragment extends FundHttpListenerFragment implements PurchaseHelper.LoadingCallback, FingerprintTradeController.VerifyResultCallback {

    /**
     * Kept across onCreateView calls, so the looked-up views and any text already bound survive
     * when the fragment's view is requested again.
     */
    private View rootView;
    private TextView assetText;  //总资产
    private ImageView hintIcon;
    private TextView profitText;
    private TextView profitLimitText;
    private TextView totalProfitText;  //全部收益
    private LinearLayout infoContainer;
    private LinearLayout detailItem;

    private TextView navDateLabel;
    private TextView navValue;
    private TextView navDate;
    private RelativeLayout detailItemLayout;
    private TextView rateLabel;
    private TextView rateValue;

    private LinearLayout detailContainer;
    private ImageView unitPriceHint;
    private TextView unitPrice; //成本单价
    private TextView yieldText; //持有收益率
    private TextView totalShare;
    private TextView availableShare;
    private TextView freezeText;
    private ImageView detailArrow;

    private LinearLayout reportContainer;
    private TextView reportTag;
    private TextView reportTitle;
    private TextView reportTime;
    private TextView reportContent;

    private RelativeLayout rationLayout;
    private TextView throwContent;
    private View divider;

    private RelativeLayout sellTypeLayout;//高端理财选择卖出类型

    private TextView sellTypeText;  //高端理财卖出类型文本
    private ImageView expireArrow;//高端理财到期箭头

    private SellTypeDialog sellTypeDialog;

    private LinearLayout topTipsLayout;
    private FundMyDetailBean detailBean;

    private Fund fund;
    private List<ListItemInfo> tagList;
    private String subAccountNo;


    private HeaderListener listener;
    private LayoutInflater inflater;

    private Dialog dialog;

    private DialogManager progressHelper;

    /**
     * Codes posted to subscriber and dispatched in obtainMsg: MSG_DETAIL_OK after detailBean is
     * parsed, MSG_ERROR on a failed or unparsable detail request, and MSG_TAGS when the tips list
     * is non-empty.
     */
    private int MSG_DETAIL_OK = 0;
    private int MSG_ERROR = 1;
    private int MSG_TAGS = 6;
    private View spaceView;

    /**
     * Chosen by bindDetail for the current product kind; the hint icon shows it only when
     * isProfitMode is false.
     */
    private String profitTip = "";

    /**
     * Whether infoContainer is open. onCreate loads it from shared preferences, bindDetail applies
     * it, and the arrow click flips it and writes it back.
     */
    private boolean expanded = true;

    /**
     * -1 until the server or the password screen supplies a type. updateRedeemType gives text only
     * to 0, 1 and 2, and the value is passed to the picker as its preselected type.
     */
    private int redeemType = -1;

    /**
     * At field initialization the fragment is not attached yet, so getActivity() returns null
     * here; onAttach replaces this instance with one built from the attached activity.
     */
    private FundRedeemTypeBiz redeemRequester = new FundRedeemTypeBiz(getActivity());

    private FingerprintTradeController holdHelper;
    /**
     * Static, so it is shared by every instance and keeps its value after this fragment is gone.
     * sellTypeCallback sets it, and it prefixes the GetRedeemType and ModifyRedeemTypenp paths.
     */
    public static String baseUrl;

    /**
     * Holds the type picked in the dialog while fingerprint verification runs, because onCleared
     * and onAuthenticated arrive later without a type argument.
     */
    private int pendingSellType;
    /**
     * Set when onAuthenticated sends the modify request and cleared in onLoadingChanged, so a
     * second authentication before the reply cannot send a duplicate request.
     */
    private boolean isRequesting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is attached by onCreate, so getActivity() can supply the launching intent
        // here.
        readIntentData();

        SharedPreferences sp = getSharedPrefs();
        // The key must match, spelling included, the one written by the arrow click in
        // clickListener. With no stored value the section starts expanded.
        expanded = sp.getBoolean("f_key_hold_fund_defualt_ext", true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rebuilt now that an activity exists. The loading listener and fragment link let the biz
        // object report progress and results back to this fragment.
        redeemRequester = new FundRedeemTypeBiz(getActivity());
        redeemRequester.setLoadingListener(this);
        redeemRequester.setHoldFragment(this);
        // Uses the base class's loadingHelper for its dialogs. Registering this fragment as
        // callback routes the verify results to onCleared and onAuthenticated.
        holdHelper = new FingerprintTradeController(getActivity(), loadingHelper);
        holdHelper.setCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates and looks up the views only on the first call; later calls return the same
        // tree.
        if (rootView == null) {
            this.inflater = inflater;
            // Inflated with no parent; the view the framework receives from onCreateView is
            // attached to its container afterwards.
            rootView = inflater.inflate(R.layout.f_header_holdfund_detail,
                    null);
            initViews();
        }
        // A reused rootView may still sit in the previous container. Adding a view that already
        // has a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the screen reloads the detail. rootView is only
        // non-null after onCreateView has run initViews.
        if (rootView != null) {
            startTitleBarProgress();
        }
    }

    /**
     * Reads the "fund" and "sub_account_no" extras. When either is missing the field stays null
     * and startTitleBarProgress leaves that parameter out.
     */
    private void readIntentData() {
        if (getActivity() != null && getActivity().getIntent() != null) {
            Bundle b = getActivity().getIntent().getExtras();
            if (b != null) {
                fund = (Fund) b.getSerializable("fund");
                subAccountNo = b.getString("sub_account_no");
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        // The loading flag is not checked: any report, start or end, clears isRequesting and
        // dismisses the progress.
        isRequesting = false;
        dismissProgress();
    }

    @Override
    public void onCleared() {
        // Fingerprint verification ended without authenticating here, so the change goes on
        // through the password screen with the type saved in pendingSellType.
        openSellTypeChange(pendingSellType);
    }

    @Override
    public void onAuthenticated() {
        // A request already sent and not yet answered ignores further authentications;
        // onLoadingChanged resets the flag.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        showCancelableProgress("请稍候", true);
        // Depends on detailBean and baseUrl being set. The sell-type row that leads here becomes
        // visible only after sellTypeCallback stores a non-empty baseUrl.
        redeemRequester.requestModifyRedeemType(pendingSellType, detailBean.getFundCode(), null, baseUrl + "/Gdlc/home/ModifyRedeemTypenp");
    }

    /**
     * Implemented by the host. onDetailBound gets the bean and the header height after the first
     * bind. onLoadFailed reports a failed detail request. onHeightChanged follows tips, the expand
     * toggle, the redeem row and the tip collapse animation.
     */
    public interface HeaderListener {
        void onDetailBound(FundMyDetailBean bean, int height);

        void onLoadFailed();

        void onHeightChanged(int height);
    }

    public void setHeaderListener(HeaderListener listener) {
        this.listener = listener;
    }

    /**
     * Caches every view the binders use, hides the info and detail containers until bindDetail
     * decides, and sends five clickable views to the shared clickListener.
     */
    private void initViews() {
        topTipsLayout = (LinearLayout) rootView.findViewById(R.id.top_tips_layput);
        assetText = (TextView) rootView.findViewById(R.id.f_tv_hold_asset);
        hintIcon = (ImageView) rootView.findViewById(R.id.f_iv_hold_hint);
        profitText = (TextView) rootView.findViewById(R.id.f_tv_hold_profit);
        profitLimitText = (TextView) rootView.findViewById(R.id.f_tv_hold_profit_limit);
        totalProfitText = (TextView) rootView.findViewById(R.id.f_tv_hold_total_profit);
        infoContainer = (LinearLayout) rootView.findViewById(R.id.ll_hold_info_container);
        infoContainer.setVisibility(View.GONE);

        detailItem = (LinearLayout) rootView.findViewById(R.id.ll_hold_detail_item);
        navDateLabel = (TextView) rootView.findViewById(R.id.hold_nav_date);
        navValue = (TextView) rootView.findViewById(R.id.tv_nav_data);
        navDate = (TextView) rootView.findViewById(R.id.tv_nav_date);

        // Adds a rule to the inflated layout params so the NAV date lines up with the bottom edge
        // of the NAV value beside it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) navDate.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_BOTTOM, navValue.getId());
        navDate.setLayoutParams(params);


        detailItemLayout = (RelativeLayout) rootView.findViewById(R.id.rl_detail_item);
        rateLabel = (TextView) rootView.findViewById(R.id.hold_rate);
        rateValue = (TextView) rootView.findViewById(R.id.hold_rate_data);

        detailContainer = (LinearLayout) rootView.findViewById(R.id.ll_hold_info_detail);
        detailContainer.setVisibility(View.GONE);
        unitPriceHint = (ImageView) rootView.findViewById(R.id.iv_unit_price_hint);
        unitPrice = (TextView) rootView.findViewById(R.id.hold_unit_price);
        yieldText = (TextView) rootView.findViewById(R.id.hold_yield);
        totalShare = (TextView) rootView.findViewById(R.id.hold_total_share);
        availableShare = (TextView) rootView.findViewById(R.id.hold_available_share);
        freezeText = (TextView) rootView.findViewById(R.id.tv_hold_freeze);
        detailArrow = (ImageView) rootView.findViewById(R.id.hold_detail_arrow);

        reportContainer = (LinearLayout) rootView.findViewById(R.id.ll_report_container);
        reportTag = (TextView) rootView.findViewById(R.id.tv_report_tag);
        reportTitle = (TextView) rootView.findViewById(R.id.tv_report_title);
        reportTime = (TextView) rootView.findViewById(R.id.tv_report_time);
        reportContent = (TextView) rootView.findViewById(R.id.tv_report_content);

        rationLayout = (RelativeLayout) rootView.findViewById(R.id.ration_plans_layout);
        throwContent = (TextView) rootView.findViewById(R.id.hold_throw_content);
        divider = rootView.findViewById(R.id.f_hold_divider);

        sellTypeLayout = (RelativeLayout) rootView.findViewById(R.id.f_guanduan_sell_type_layout);

        expireArrow = (ImageView) rootView.findViewById(R.id.hold_expire_arrow);
        sellTypeText = (TextView) rootView.findViewById(R.id.f_guaoduan_sell_type);

        spaceView = rootView.findViewById(R.id.hold_detail_space);

        hintIcon.setOnClickListener(clickListener);
        unitPriceHint.setOnClickListener(clickListener);
        detailArrow.setOnClickListener(clickListener);
        rationLayout.setOnClickListener(clickListener);
        sellTypeLayout.setOnClickListener(clickListener);
    }


    /**
     * Builds the share-detail request. FundCode and SubAccountNo are added only when present, and
     * TradeUrlUtil turns the table plus context values into the body. A reply comes back in
     * handleResponse, and failures come back in exception.
     */
    public void startTitleBarProgress() {
        TextRequest request = new TextRequest(
                FundApiUrls.shareDetailUrl);
        // Hashtable throws NullPointerException on a null value, which is why the optional values
        // are checked before put.
        Hashtable<String, String> params = new Hashtable<String, String>();

        params.put("UserId", AccountManager.getInstance().getUser()
                .getCustomerNo(getActivity()));
        if (fund != null && fund.getmFundCode() != null) {
            params.put("FundCode", fund.getmFundCode());
        }
        if (!DisplayFormatUtil.isEmptyValue(subAccountNo)) {
            params.put("SubAccountNo", subAccountNo);
        }
        String reqbody = TradeUrlUtil.toQueryStringForContext(getActivity(), params);
        request.body = reqbody;
        request.responseCharset = "UTF-8";
        // handleResponse matches this id against ret.code to tell this reply apart from the tips
        // reply.
        request.requestId = 30010;
        resendRequest(request);

    }

    /**
     * Requests the tips for this fund. obtainMsg sends it only after a successful detail bind, and
     * it uses request id 30013.
     */
    private void loadTags() {
        TextRequest request = new TextRequest(FundApiUrls.bussTipsUrl);
        // Raw Hashtable, so any object can be put in it; all values here are strings.
        Hashtable paraTable = new Hashtable();
        paraTable.put("CustomerNo", AccountManager.getInstance().getUser()
                .getCustomerNo(getActivity()));
        paraTable.put("UserId", AccountManager.getInstance().getUser()
                .getCustomerNo(getActivity()));
        if (fund != null && fund.getmFundCode() != null) {
            paraTable.put("FundCode", fund.getmFundCode());
        }

        // The page name is URL-encoded before the query string is built. UTF-8 is always
        // supported, so the catch only satisfies the checked exception, and on failure PageName is
        // left out.
        try {
            paraTable.put("PageName", ""
                    + URLEncoder.encode("基金详情", "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String reqBody = TradeUrlUtil.toQueryStringForContext(getActivity(), paraTable);
        request.body = reqBody;
        request.responseCharset = "UTF-8";
        request.requestId = 30013;
        resendRequest(request);
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
        super.exception(e, handler);
        String url = handler.getUrl();
        if (url.contains(FundApiUrls.shareDetailUrl)) {
            subscriber.sendEmptyMessage(MSG_ERROR);
        }
    }

    /**
     * Returns early when the fragment is not added, because getResources() throws
     * IllegalStateException on a detached fragment. Values come from bean and the type decisions
     * from detailBean; obtainMsg passes detailBean, so they are the same object.
     */
    private void bindDetail(final FundMyDetailBean bean) {
        if (!isAdded()) {
            return;
        }
        assetText.setText(DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleString(bean.getTotalAmount())));
        totalShare.setText(DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleString(bean.getTotalVol())));

        availableShare.setText(DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleString(bean.getAvailableShare())));

        // The freeze note is HTML with a colored suffix appended. A tap opens the loans page in
        // FundAdActivity only when the bean has a non-empty URL; otherwise the tap does nothing.
        if (!DisplayFormatUtil.isEmptyValue(bean.getLoansFrozenDesc())) {
            freezeText.setVisibility(View.VISIBLE);
            freezeText.setText(Html.fromHtml(bean.getLoansFrozenDesc() + "<font color=#83A6CF>，查看详情></font>"));
            freezeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (!DisplayFormatUtil.isEmptyValue(bean.getLoansHomeUrl())) {
                        setGoBack();
                        Intent goto_custom_url = new Intent();
                        goto_custom_url.setClassName(getActivity(), "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                        goto_custom_url.putExtra("commonurl", bean.getLoansHomeUrl());
                        startActivity(goto_custom_url);
                    }
                }
            });
        } else {
            freezeText.setVisibility(View.GONE);
        }

        // The literal is tested with contains, a substring check, so fund types such as "x" or "Z"
        // put the product in the second group. With model type 2 both groups use the normal binder
        // and profit dialog. Otherwise the first group uses the money binder, and the second uses
        // the performance binder when IncomeType is "1" and the money binder if not.
        if (detailBean.getModelType() == 2 && !"x,z,X,Z".contains(detailBean.getFundType())) {
            profitTip = getResources().getString(R.string.fund_hode_profit_tip);
            isProfitMode = true;
            bindNormalFund(bean);
        } else if (detailBean.getModelType() != 2 && !"x,z,X,Z".contains(detailBean.getFundType())) {
            isProfitMode = false;
            profitTip = "货币、理财等基金的收益会在收益结转后更新。未付收益是累计未结转的收益。";
            bindMoneyFund(bean);
        } else if (detailBean.getModelType() == 2 && "x,z,X,Z".contains(detailBean.getFundType())) {
            isProfitMode = true;
            profitTip = getResources().getString(R.string.fund_hode_profit_tip);
            bindNormalFund(bean);
        } else if (detailBean.getModelType() != 2 && "x,z,X,Z".contains(detailBean.getFundType())) {
            isProfitMode = false;
            if (detailBean.getIncomeType() != null && detailBean.getIncomeType().equals("1")) {
                profitTip = "固收产品在持有期间持续计息，收益会在到期后以分红或赎回款形式兑付。";
                bindPerformanceFund(bean);
            } else {
                profitTip = "货币、理财等基金的收益会在收益结转后更新。未付收益是累计未结转的收益。";
                bindMoneyFund(bean);
            }
        } else {
            isProfitMode = false;
            profitTip = "固收产品在持有期间持续计息，收益会在到期后以分红或赎回款形式兑付。";
            bindPerformanceFund(bean);
        }

        // Applies the saved expand state again on every bind, with the arrow image to match.
        infoContainer.setVisibility(expanded ? View.VISIBLE : View.GONE);
        detailArrow.setImageDrawable(expanded ? getResources().getDrawable(R.drawable.f_with_bg_arraw_up) : getResources().getDrawable(R.drawable.f_with_bg_arraw_down));

        // The explain card is shown only when there is a non-empty title. Explain types "0" to "3"
        // set the tag text and colors; any other type leaves the tag as the layout or an earlier
        // bind left it.
        final FundExplainBean fundExplain = detailBean.getFundExplain();
        if (fundExplain != null && fundExplain.getExplainTitle() != null && !"".equals(fundExplain.getExplainTitle())) {
            reportContainer.setVisibility(View.VISIBLE);
            if ("0".equals(fundExplain.getExplainType())) {
                reportTag.setText("市场");
                reportTag.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_product_report_market));
                reportTag.setTextColor(getResources().getColor(R.color.f_F45454));
            } else if ("1".equals(fundExplain.getExplainType())) {
                reportTag.setText("必读");
                reportTag.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_product_report_read));
                reportTag.setTextColor(getResources().getColor(R.color.f_FF700E));
            } else if ("2".equals(fundExplain.getExplainType())) {
                reportTag.setText("月报");
                reportTag.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_product_report_unscramble));
                reportTag.setTextColor(getResources().getColor(R.color.f_5682F6));
            } else if ("3".equals(fundExplain.getExplainType())) {
                reportTag.setText("解读");
                reportTag.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_product_report_unscramble));
                reportTag.setTextColor(getResources().getColor(R.color.f_5682F6));
            }
            // Titles over 15 characters are cut. A 20-character title shows its first 15
            // characters plus "...", 18 in all.
            if (fundExplain.getExplainTitle().length() > 15) {
                reportTitle.setText(DisplayFormatUtil.safeSubstring(fundExplain.getExplainTitle(), 0, 15) + "...");
            } else {
                reportTitle.setText(fundExplain.getExplainTitle());
            }
            reportTime.setText(fundExplain.getCreateTime());
            reportContent.setText(fundExplain.getExplainDesc());
            reportContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips taps that follow too quickly after the previous one, so the link is
                    // not opened twice.
                    if (CommonUtils.isFastDoubleClick()) {
                        return;
                    }
                    setGoBack();
                    // Opens the explain link through the router with its log codes and with
                    // parameters parsed from the link itself.
                    LinkRouter.openWithLog(getActivity(), fundExplain.getLink(),
                            "dp.jdnr.0", "19",
                            JsonUtil.parseLinkParams(fundExplain.getLink()));
                }
            });
        } else {
            reportContainer.setVisibility(View.GONE);
        }


        // The plan row needs both the enable flag and non-empty tips. Showing it also reveals the
        // spacer, which sellTypeCallback and redeemTypeCallback reveal as well.
        if (bean.isEnableRation() && !DisplayFormatUtil.isEmptyValue(bean.getRationPlansTips())) {
            rationLayout.setVisibility(View.VISIBLE);
            throwContent.setText(bean.getRationPlansTips());
            if (spaceView.getVisibility() == View.GONE) {
                spaceView.setVisibility(View.VISIBLE);
            }
        } else {
            rationLayout.setVisibility(View.GONE);
        }


        // The sell-type row is considered only for the literal's fund types with FinancialType "2"
        // (spaces trimmed) and only when the global switch is on. Its visibility is then settled
        // later by sellTypeCallback; in every other case the row and its divider are hidden now.
        if ("x,z,X,Z".contains(detailBean.getFundType()) && bean.getFinancialType() != null && bean.getFinancialType().trim().equals("2")) {
            if (FundGlobalConfigManager.getInstance().isEnableGdlcRedeemModify(getActivity())) {
                requestGaoduanStatus();
            } else {
                divider.setVisibility(View.GONE);
                sellTypeLayout.setVisibility(View.GONE);
            }
        } else {
            divider.setVisibility(View.GONE);
            sellTypeLayout.setVisibility(View.GONE);
        }

        // Reads the height 100 ms later so the new content has been laid out; getHeight() returns
        // 0 for a view not yet laid out.
        subscriber.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (listener != null) {
                    listener.onDetailBound(bean, rootView.getHeight());
                }
            }
        }, 100);

    }

    /**
     * Needs detailBean and its fund code. It asks for the base URL of the sell-type service, and
     * the reply goes to sellTypeCallback.
     */
    private void requestGaoduanStatus() {
        if (detailBean == null || detailBean.getFundCode() == null) {
            return;
        }
        String url = FundApiUrls.accountHomeUrl + "GetGaoduanApiUrl";
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(getActivity()));
        params.put("AreaId", AccountManager.getInstance().getUser().getZone(getActivity()));

        addRequest(FundRetrofit.getDefaultService().postForm(url, TradeUrlUtil.fillParamsMap(getActivity(), params)), sellTypeCallback);
    }

    /**
     * Strips any "%", rounds through the helper and colors by sign. Positive values get a "+" and
     * comma grouping, zero uses neutral color f_c6 without grouping, and negative values keep
     * their own minus sign. With unit "%", an input of "-1.2%" loses its % first and gets it back
     * as the unit.
     */
    private void setProfitText(TextView text, String str, String unit) {
        String value = DisplayFormatUtil.formatTwoDecimalsRounded(str.contains("%") ? str.replace("%", "") : str);
        if (DisplayFormatUtil.parseDoubleSafe(value) > 0) {
            text.setText("+" + DisplayFormatUtil.formatNumberWithCommas(value) + unit);
            text.setTextColor(getResources().getColor(DisplayFormatUtil.defaultColorForChange(value)));
        } else if (DisplayFormatUtil.parseDoubleSafe(value) == 0) {
            text.setText(value + unit);
            text.setTextColor(getResources().getColor(R.color.f_c6));
        } else {
            text.setText(DisplayFormatUtil.formatNumberWithCommas(value) + unit);
            text.setTextColor(getResources().getColor(DisplayFormatUtil.defaultColorForChange(value)));
        }
    }

    /**
     * Fills the market-NAV mode: daily and total profit, NAV with its date, daily rise, cost price
     * and yield. The detail container is shown only by this binder.
     */
    private void bindNormalFund(final FundMyDetailBean bean) {
        if (getActivity() == null || bean == null) {
            return;
        }
        // Today's date is formatted as yyyy-MM-dd so it compares as a string against profitDay,
        // which is assumed to use the same format.
        String today = DisplayFormatUtil.formatCurrentTime(getActivity(), "yyyy-MM-dd");
        //日收益
        if (!DisplayFormatUtil.isEmptyValue(bean.getProfitDay())) {
            // If profitDay equals today, the daily profit is labeled as today's. If it equals the
            // day before, it is labeled as yesterday's. An older profitDay keeps the yesterday
            // label but shows 0.00, because the stored profit belongs to an earlier day. An empty
            // profitDay sets the label to "--" and leaves the value untouched.
            if (bean.getProfitDay().compareTo(today) == 0) {//若profitDay日期=当前日期，则为日收益
                profitText.setText("今日收益");
                setProfitText(profitLimitText, bean.getDailyProfit(), "");
            } else {
                profitText.setText("昨日收益");
                if (bean.getProfitDay().compareTo(DisplayFormatUtil.prevDayDate(today)) == 0) {//若profitDay日期=（当前时间 - 一天），则为当前的昨日收益
                    setProfitText(profitLimitText, bean.getDailyProfit(), "");
                } else {
                    setProfitText(profitLimitText, String.valueOf("0.00"), "");
                }
            }
        } else {
            profitText.setText("--");
        }
        //累计收益
        if (DisplayFormatUtil.isEmptyValue(bean.getTotalProfit())) {
            totalProfitText.setText("--");
        } else {
            setProfitText(totalProfitText, bean.getTotalProfit(), "");
        }

        navDateLabel.setText("最新净值");
        if (DisplayFormatUtil.isEmptyValue(bean.getNavdate())) {
            navDate.setText("--");
        } else {
            navDate.setText(bean.getNavdate());
        }

        if (DisplayFormatUtil.isEmptyValue(bean.getFundNav())) {
            navValue.setText("--");
        } else {
            // NAV is formatted to four decimals, and the daily rise below it to two.
            navValue.setText(DisplayFormatUtil.formatStringSuffixless(bean.getFundNav(), 4));
        }

        rateLabel.setText("日涨幅");
        if (DisplayFormatUtil.isEmptyValue(bean.getDailyRise())) {
            rateValue.setText("--");
        } else {
            String dailyRiseStr = bean.getDailyRise();
            // The % is removed before formatting and re-added after. A positive rise gets a "+"
            // prefix, which the seven-day yield in bindMoneyFund does not.
            String dailyRise = DisplayFormatUtil.formatStringSuffixless(dailyRiseStr.contains("%") ? dailyRiseStr.replace("%", "") : dailyRiseStr, 2);
            double rise = DisplayFormatUtil.parseDoubleSafe(dailyRise);
            if (rise > 0) {
                rateValue.setText("+" + dailyRise + "%");
                rateValue.setTextColor(getResources().getColor(DisplayFormatUtil.defaultColorForDouble(rise)));
            } else if (rise == 0) {
                rateValue.setText(dailyRise + "%");
                rateValue.setTextColor(getResources().getColor(R.color.f_c6));
            } else {
                rateValue.setText(dailyRise + "%");
                rateValue.setTextColor(getResources().getColor(DisplayFormatUtil.defaultColorForDouble(rise)));
            }
        }
        if (DisplayFormatUtil.isEmptyValue(bean.getPrice())) {
            unitPrice.setText("--");
        } else {
            unitPrice.setText(DisplayFormatUtil.formatScaled(bean.getPrice(), 4, 0));
        }
        if (DisplayFormatUtil.isEmptyValue(bean.getTotalProfitRate())) {
            yieldText.setText("--");
        } else {
            setProfitText(yieldText, bean.getTotalProfitRate(), "%");
        }

        // Shown here and hidden by the money and performance binders, so the cost and yield rows
        // appear only in this mode.
        detailContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the money-fund mode: unpaid benefit, total profit, income per ten thousand units with
     * its date, and the seven-day annualized rate. Positive rates are colored but not prefixed
     * with "+".
     */
    private void bindMoneyFund(FundMyDetailBean bean) {
        if (bean == null) {
            return;
        }
        profitText.setText("未付收益");
        if (DisplayFormatUtil.isEmptyValue(bean.getFloatBenefit())) {
            profitLimitText.setText("--");
        } else {
            setProfitText(profitLimitText, bean.getFloatBenefit(), "");
        }

        if (DisplayFormatUtil.isEmptyValue(bean.getTotalProfit())) {
            totalProfitText.setText("--");
        } else {
            setProfitText(totalProfitText, bean.getTotalProfit(), "");
        }

        navDateLabel.setText("万份收益");
        if (DisplayFormatUtil.isEmptyValue(bean.getNavdate())) {
            navDate.setText("--");
        } else {
            navDate.setText(bean.getNavdate());
        }

        if (DisplayFormatUtil.isEmptyValue(bean.getUnitAccrual())) {
            navValue.setText("--");
        } else {
            navValue.setText(DisplayFormatUtil.formatStringSuffixless(bean.getUnitAccrual(), 4));
        }

        rateLabel.setText("7日年化");
        if (DisplayFormatUtil.isEmptyValue(bean.getAnnual7D())) {
            rateValue.setText("--");
        } else {
            String annual7DStr = bean.getAnnual7D();
            // Same % stripping and two-decimal formatting as the daily rise; the three sign
            // branches differ only in color.
            String annual7D = DisplayFormatUtil.formatStringSuffixless(annual7DStr.contains("%") ? annual7DStr.replace("%", "") : annual7DStr, 2);
            double rate = DisplayFormatUtil.parseDoubleSafe(annual7D);
            if (rate > 0) {
                rateValue.setText(annual7D + "%");
                rateValue.setTextColor(getResources().getColor(DisplayFormatUtil.defaultColorForDouble(rate)));
            } else if (rate == 0) {
                rateValue.setText(annual7D + "%");
                rateValue.setTextColor(getResources().getColor(R.color.f_c6));
            } else {
                rateValue.setText(annual7D + "%");
                rateValue.setTextColor(getResources().getColor(DisplayFormatUtil.defaultColorForDouble(rate)));
            }
        }

        detailContainer.setVisibility(View.GONE);
    }

    /**
     * Fills the fixed-income mode. The expected rate is shown as delivered, and the total-profit
     * view gets fixed text in neutral color at 17dp. The NAV row and the detail container are
     * hidden.
     */
    private void bindPerformanceFund(FundMyDetailBean bean) {
        if (bean == null) {
            return;
        }
        profitText.setText("业绩基准年化");
        if (DisplayFormatUtil.isEmptyValue(bean.getExpectedProfitRate())) {
            profitLimitText.setText("--");
            profitLimitText.setTextColor(getResources().getColor(R.color.f_c6));
        } else {
            profitLimitText.setText(bean.getExpectedProfitRate());
            profitLimitText.setTextColor(getResources().getColor(DisplayFormatUtil.defaultColorForChange(bean.getExpectedProfitRate())));
        }

        totalProfitText.setText("到期兑付");
        totalProfitText.setTextColor(getResources().getColor(R.color.f_c6));
        totalProfitText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

        detailItem.setVisibility(View.GONE);
        detailContainer.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the tips bar from tagList and does nothing when the list is null or empty. Each
     * item's title is HTML with links. The close icon is hidden but still wired to the collapse
     * animation. The header height is reported 100 ms later.
     */
    private void showTags() {
        if (tagList == null || tagList.size() <= 0) {
            return;
        }
        // Clears old items so that a repeated tips response does not stack duplicates.
        topTipsLayout.removeAllViews();
        for (int i = 0; i < tagList.size(); ++i) {
            final ListItemInfo info = tagList.get(i);
            // An item is skipped when the inflater was never stored or the fragment has been
            // detached.
            if (inflater != null && getActivity() != null) {
                final View itemView = inflater.inflate(R.layout.f_fund_hold_header_tag_item, null);
                TextView tagContent = (TextView) itemView.findViewById(R.id.header_tag_content);
                ImageView rightTag = (ImageView) itemView.findViewById(R.id.right_tag);
                rightTag.setVisibility(View.GONE);
                rightTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        animateViewHeight(itemView.getHeight(), itemView);
                    }
                });
                setHtmlText(tagContent, info.getTitle());
                topTipsLayout.addView(itemView);
            }
        }
        subscriber.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onHeightChanged(rootView.getHeight());
                }
            }
        }, 100);
    }

    /**
     * Collapses a view from its full height to zero over 500 ms. The animated value climbs from 0
     * to height and the view gets height minus that value; for a 120 px item it is 60 px at the
     * halfway point. Every frame reports the new header height.
     */
    @TargetApi(11)
    private void animateViewHeight(final int height, final View view) {
        // 创建一个属性动画
        ValueAnimator anim = ValueAnimator.ofInt(0, height);
        // 为属性动画绑定控件与高度属性
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // 获取当前的动画数值
                int currentValue = (Integer) valueAnimator.getAnimatedValue();
                // The cast holds because the tips are children of topTipsLayout, a LinearLayout,
                // which gives them LinearLayout.LayoutParams.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.height = height - currentValue;
                view.setLayoutParams(params);
                if (listener != null) {
                    listener.onHeightChanged(rootView.getHeight());
                }
            }
        });
        // 设置动画的执行时间，单位为毫秒
        anim.setDuration(500);
        // 开始执行动画
        anim.start();
    }

    /**
     * Renders HTML into the view and makes links clickable with a transparent tap highlight. It
     * then rebuilds the text with clearSpans and carries over only the link ranges, each as a
     * LinkClickableSpan that opens the URL in the app through createProgressDialog.
     */
    private void setHtmlText(TextView view, String text) {
        view.setText(Html.fromHtml(text));
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setHighlightColor(getResources().getColor(android.R.color.transparent));
        CharSequence charSequence = view.getText();
        // Html.fromHtml returns a Spanned; the replacement runs only when the text the view holds
        // is also Spannable.
        if (charSequence instanceof Spannable) {
            int end = charSequence.length();
            // 将URLSpan替换为在应用内打开链接的span
            Spannable spanText = (Spannable) view.getText();
            URLSpan[] spans = spanText.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder spannable = new SpannableStringBuilder(charSequence);
            spannable.clearSpans();
            for (URLSpan span : spans) {
                LinkClickableSpan clickSpan
                        = new LinkClickableSpan(getActivity(), span.getURL());
                spannable.setSpan(clickSpan, spanText.getSpanStart(span), spanText
                        .getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                clickSpan.setClickListener(new LinkClickableSpan.OnLinkClickListener() {
                    @Override
                    public void onLinkClick(String link) {
                        createProgressDialog(link);
                    }
                });
            }

            view.setText(spannable);
        }
    }


    /**
     * Lets a host activity that implements GoBackListener set its go-back state, then opens the
     * URL in FundAdActivity under the "commonurl" extra.
     */
    private void createProgressDialog(String url) {
        if (getActivity() instanceof GoBackListener) {
            GoBackListener listener = (GoBackListener) getActivity();
            listener.setGoBack();
        }
        Intent intent = new Intent();
        intent.setClassName(getActivity(), "com.elveza.android.fund.fundmore.activity.FundAdActivity");
        intent.putExtra("commonurl", url);
        getActivity().startActivity(intent);
    }

    /**
     * True for model type 2. The hint icon then shows the two-button profit dialog instead of the
     * plain profitTip dialog.
     */
    private boolean isProfitMode = false;

    /**
     * One listener for the hint icon, cost-price hint, expand arrow, plan row and sell-type row,
     * told apart by view id. Clicks are ignored when detached or too quick after the previous one.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (getActivity() != null && !CommonUtils.isFastDoubleClick()) {
                if (viewId == rationLayout.getId()) {
                    // The plan list opens in Weex when that URL is usable, and in the native plan
                    // activity otherwise.
                    String url = WeexUrlHelper.getPlanListUrl();
                    Intent intent;
                    if (WeexUrlHelper.isWeexUrlUsable(getActivity(), url)) {
                        intent = WeexUrlHelper.buildWxIntent(getActivity(), url);
                    } else {
                        intent = new Intent();
                        intent.setClassName(getActivity(), "com.elveza.android.fund.fundthrow.activity.FundThrowHomeActivity");
                    }
                    setGoBack();
                    startActivity(intent);
                    EventLogger.logClick(getActivity(), "dp.gn.dtjh");

                } else if (viewId == sellTypeLayout.getId()) {
                    // The picker opens only for shares that have not expired, but the click is
                    // logged either way.
                    if (detailBean != null && !detailBean.isGdlcShareExpiration()) {
                        showSellTypePicker();
                    }
                    EventLogger.logClick(getActivity(), "dp.gn.dqap");
                } else if (viewId == detailArrow.getId()) {
                    // This static flag on the detail activity is set on every toggle, open or
                    // close.
                    FundHoldDetailActivity.detailExpanded = true;
                    if (infoContainer.getVisibility() == View.GONE) {
                        infoContainer.setVisibility(View.VISIBLE);
                        expanded = true;
                        detailArrow.setImageDrawable(getResources().getDrawable(R.drawable.f_with_bg_arraw_up));
                    } else {
                        infoContainer.setVisibility(View.GONE);
                        expanded = false;
                        detailArrow.setImageDrawable(getResources().getDrawable(R.drawable.f_with_bg_arraw_down));
                    }
                    // Saved so the next holding screen opens in the same state; onCreate reads
                    // this key back.
                    SharedPreferences sp = getSharedPrefs();
                    sp.edit().putBoolean("f_key_hold_fund_defualt_ext", expanded).apply();
                    // Posted to the arrow so the height is read after the visibility change has
                    // been laid out.
                    detailArrow.post(new Runnable() {

                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onHeightChanged(rootView.getHeight());
                            }
                        }
                    });
                    EventLogger.logClick(getActivity(), "dp.gn.ccmxbtn");
                } else if (viewId == hintIcon.getId()) {
                    if (isProfitMode) {
                        showProfitDialog();
                    } else {
                        showTipDialog(profitTip);
                    }
                    EventLogger.logClick(getActivity(), "dp.gn.cctip");
                } else if (viewId == unitPriceHint.getId()) {
                    showTipDialog("成本单价是你当前持有该基金的每份平均成本，如果赎回的净值高于当前成本单价，确认后成本单价会下降。");
                    EventLogger.logClick(getActivity(), "dp.gn.cbdjtip");
                }
            }
        }
    };

    /**
     * Shows a single-button tip dialog through the base class's loadingHelper. When the result is
     * a CustomDialog, it recolors the second text and removes the line margins after show().
     */
    private void showTipDialog(String tipContent) {
        if (progressHelper == null) {
            progressHelper = new DialogManager(getActivity());
        }
        dialog = loadingHelper.showSingleButtonTextDialog(null, tipContent, "知道了", null);
        dialog.show();
        if (dialog instanceof CustomDialog) {
            CustomDialog cdialog = (CustomDialog) dialog;
            cdialog.setSecondTextColor(Color.parseColor("#ff4400"));
            cdialog.hideLineMargins();
        }

    }

    /**
     * Two-button profit explanation. The first button only dismisses; the second opens the help
     * center and then dismisses.
     */
    private void showProfitDialog() {
        if (progressHelper == null) {
            progressHelper = new DialogManager(getActivity());
        }
        dialog = loadingHelper.showMessageDialog(null, "收益会在工作日净值披露后更新；遇特殊情况（分红、折算等）收益可能不准确，分红、折算确认后会自动修复。",
                "知道了", "了解详情", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadingHelper.dismissCurrentDialog();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openHelpCenter();
                        loadingHelper.dismissCurrentDialog();
                    }
                });
        dialog.show();
        if (dialog instanceof CustomDialog) {
            CustomDialog cdialog = (CustomDialog) dialog;
            cdialog.setSecondTextColor(Color.parseColor("#ff4400"));
            cdialog.hideLineMargins();
        }

    }

    /**
     * Opens the help center page in FundAdActivity with a fixed type, title, URL and style.
     */
    private void openHelpCenter() {
        setGoBack();
        Intent intent = new Intent();
        intent.setClassName(getActivity(), "com.elveza.android.fund.fundmore.activity.FundAdActivity");
        intent.putExtra("html5type", 6);
        intent.putExtra("title", "帮助中心");
        intent.putExtra("url", FundApiUrls.helpMobUrl + "m/DataCenterSubClass.aspx?type=5&tid=530&WeixinType=");
        intent.putExtra("style", 17);
        startActivity(intent);
    }

    /**
     * On Success with a non-empty Data it stores baseUrl, shows the row and chains the redeem-type
     * request, plus the next-work-day request for expired shares. optString returns "" for a
     * missing Data, which fails the length check. Success false or unparsable JSON hides the row;
     * a null response or an error leaves it as bindDetail set it.
     */
    private FundCallBack sellTypeCallback = new FundCallBack() {
        @Override
        public void onSuccess(Object response) {
            if (response != null && response.toString() != null) {
                try {
                    JSONObject data = new JSONObject(response.toString());
                    FundLogger.debug("hahahhah", response.toString());
                    if (data.optBoolean("Success")) {
                        baseUrl = data.optString("Data");
                        if (baseUrl != null && baseUrl.length() > 0) {
                            sellTypeLayout.setVisibility(View.VISIBLE);
                            // The divider only separates this row from the plan row, so it shows
                            // only when the plan row is visible.
                            divider.setVisibility(rationLayout.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                            if (spaceView.getVisibility() == View.GONE) {
                                spaceView.setVisibility(View.VISIBLE);
                            }
                            requestRedeemType();
                            if (detailBean.isGdlcShareExpiration()) {
                                requestNextWorkDay();
                            }
                        }
                    } else {
                        sellTypeLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sellTypeLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onError(Response call, Throwable t) {
        }
    };

    /**
     * Default text kept when the next-work-day request fails, reports no Success, or lacks the
     * field.
     */
    private String nextWorkDay = "T+1交易日";

    private FundCallBack nextWorkDayCallback = new FundCallBack() {
        @Override
        public void onSuccess(Object response) {
            if (response == null) {
                return;
            }
            try {
                // If Data is missing or not an object, getJSONObject throws JSONException, which
                // is caught here, and the default stays.
                JSONObject data = new JSONObject(response.toString());
                if (data.optBoolean("Success")) {
                    JSONObject data2 = data.getJSONObject("Data");
                    nextWorkDay = data2.optString("NextWorkDay");
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onError(Response call, Throwable t) {
        }
    };

    /**
     * Shows the sell-type row and applies the server's redeem type. optInt returns 0 when
     * RedeemType is missing, which updateRedeemType shows as the self-handled option. The height
     * is reported 100 ms later so the new row is included.
     */
    private FundCallBack redeemTypeCallback = new FundCallBack() {
        @Override
        public void onSuccess(Object response) {
            if (response != null && response.toString() != null) {
                try {
                    JSONObject data = new JSONObject(response.toString());
                    if (data.optBoolean("Success")) {
                        sellTypeLayout.setVisibility(View.VISIBLE);
                        divider.setVisibility(rationLayout.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                        if (spaceView.getVisibility() == View.GONE) {
                            spaceView.setVisibility(View.VISIBLE);
                        }
                        JSONObject data2 = data.optJSONObject("Data");
                        if (data2 != null) {
                            updateRedeemType(data2.optInt("RedeemType"));
                        }
                        subscriber.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onHeightChanged(rootView.getHeight());
                                }
                            }
                        }, 100);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Response call, Throwable t) {
        }
    };

    /**
     * Asks for the next work day for this user; the reply goes to nextWorkDayCallback.
     */
    private void requestNextWorkDay() {
        String url = FundApiUrls.nextWorkDayUrl;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("uid", AccountManager.getInstance().getUser().getCustomerNo(getActivity()));
        addRequest(FundRetrofit.getDefaultService().postForm(url, TradeUrlUtil.fillParamsMap(getActivity(), params)), nextWorkDayCallback);
    }

    /**
     * Needs baseUrl from sellTypeCallback and a fund code on detailBean; the reply goes to
     * redeemTypeCallback.
     */
    private void requestRedeemType() {
        if (detailBean == null || detailBean.getFundCode() == null) {
            return;
        }
        String url = baseUrl + "/Gdlc/home/GetRedeemType";
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(getActivity()));
        params.put("FundCode", detailBean.getFundCode());
        addRequest(FundRetrofit.getDefaultService().postForm(url, TradeUrlUtil.fillParamsMap(getActivity(), params)), redeemTypeCallback);
    }

    /**
     * The dialog is built once with the detailBean of that moment and then reused; the listener is
     * set again on each open. A chosen type is stored as pending. When checkFingerprintLock
     * returns false, the password screen opens directly; otherwise holdHelper later calls
     * onCleared or onAuthenticated.
     */
    private void showSellTypePicker() {
        if (sellTypeDialog == null) {
            sellTypeDialog = new SellTypeDialog(getActivity(), detailBean);
        }
        sellTypeDialog.setListener(new SellTypeDialog.OnTypeChangeListener() {

            @Override
            public void onTypeChanged(int type) {
                pendingSellType = type;
                if (!holdHelper.checkFingerprintLock()) {
                    openSellTypeChange(type);
                }
            }
        });
        // Preselects the current type; this is -1 until a type has been loaded or returned.
        sellTypeDialog.setSelectedType(redeemType);
        sellTypeDialog.show();
    }

    /**
     * Starts the password screen with request code 1000, which onActivityResult matches to read
     * back the confirmed type.
     */
    private void openSellTypeChange(int selectedType) {
        setGoBack();
        Intent intent = new Intent(getActivity(), FundHoldChangeSellTypePwdActivity.class);
        intent.putExtra("fundCode", detailBean.getFundCode());
        intent.putExtra("sellType", selectedType);
        System.out.println("*******sell type:" + selectedType);
        startActivityForResult(intent, 1000);
    }


    /**
     * Reads the "type" extra, or -1 when it is absent, and applies it only for request 1000 with
     * RESULT_OK and non-null data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("sssssss:" + requestCode);
        if (requestCode == 1000) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                int redeemType = data.getIntExtra("type", -1);
                updateRedeemType(redeemType);
            }
        }
    }

    /**
     * Stores the type in the field and on detailBean, so detailBean must already be set. Types 0,
     * 1 and 2 get text; any other value leaves the text unchanged.
     */
    public void updateRedeemType(int type) {
        redeemType = type;
        detailBean.setRedeemType(redeemType);
        if (sellTypeText != null) {
            if (redeemType == 2) {
                sellTypeText.setText(detailBean.isGdlcShareExpiration() ? "已到期 (自动赎回至活期宝)" : "自动赎回至活期宝");
            } else if (redeemType == 1) {
                sellTypeText.setText(detailBean.isGdlcShareExpiration() ? "已到期 (自动赎回至银行卡)" : "自动赎回至银行卡");
            } else if (redeemType == 0) {
                sellTypeText.setText(detailBean.isGdlcShareExpiration() ? "已到期 (我在到期前自己处理)" : "我在到期前自己处理");
            }
            // An expired share shows "已到期" before the type and has no arrow. The text is then
            // aligned right with a 15dp margin, taking the place the arrow held.
            expireArrow.setVisibility(detailBean.isGdlcShareExpiration() ? View.GONE : View.VISIBLE);
            if (detailBean.isGdlcShareExpiration()) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sellTypeText.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.rightMargin = DisplayFormatUtil.dpToPx(getActivity(), 15f);
                sellTypeText.setLayoutParams(params);
            }
        }
    }

    /**
     * Parses replies and leaves the UI work to obtainMsg through subscriber messages. Anything
     * that is not a NetworkResponse is ignored, and a null content sends no message, so the
     * listener hears neither success nor failure.
     */
    @Override
    public void handleResponse(ResponseHandler response) {
        if (response == null || !(response instanceof NetworkResponse)) {
            return;
        }
        NetworkResponse ret = (NetworkResponse) response;
        // 30010 and 30013 are the request ids set by startTitleBarProgress and loadTags.
        if (ret.code == 30010) {
            if (ret.content != null) {
                FundLogger.verbose("FundHoldFundDetailActivity", ret.content);
                try {
                    // Any parse failure becomes MSG_ERROR, so the host gets onLoadFailed just as
                    // for a network exception.
                    detailBean = FundTradeJsonParser.parseFundDetail(ret.content);
                    subscriber.sendEmptyMessage(MSG_DETAIL_OK);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.sendEmptyMessage(MSG_ERROR);
                }
            }
        } else if (ret.code == 30013) {
            if (ret.content != null) {
                FundLogger.verbose("FundHoldFundDetailActivity", ret.content);
                try {
                    // MSG_TAGS is sent only for a non-empty list; a JSON error is logged and the
                    // tips bar keeps its current items.
                    tagList = FundTradeJsonParser.parseTips(ret.content);
                    if (tagList != null && tagList.size() > 0) {
                        subscriber.sendEmptyMessage(MSG_TAGS);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * MSG_DETAIL_OK binds the detail and only then requests the tips, so tips always follow a
     * successful bind. MSG_ERROR reaches the listener, and MSG_TAGS renders the tips.
     */
    @Override
    public void obtainMsg(Message msg) {
        super.obtainMsg(msg);
        if (msg.what == MSG_DETAIL_OK) {
            if (detailBean != null) {
                if (fund != null) {
                    // The fund code from the launching intent replaces the parsed one.
                    // requestGaoduanStatus, requestRedeemType, the modify request and the password
                    // screen all read it from detailBean.
                    detailBean.setFundCode(fund.getmFundCode());
                }
                bindDetail(detailBean);
                loadTags();
            }
        } else if (msg.what == MSG_ERROR) {
            if (listener != null) {
                listener.onLoadFailed();
            }
        } else if (msg.what == MSG_TAGS) {
            showTags();
        }
    }

}
