/*
 * Fetches notice content from the server and shows it through a FundTradeNoticeView.
 * requestExplainNotice takes its ProductType from its argument or from the context's class name.
 * explainCallBack inserts the returned items into noticeView after optional text replacement, then
 * notifies the load listener. requestTopNotice hands its result to the caller's callback, and
 * showBizNotice handles business types 811 and 812 by inserting notice bars and, while the user
 * has not signed, a protocol dialog. Each request is registered with the context when it is a
 * BaseActivity and enqueued directly otherwise. setNoticeView and setReplaceText come first
 * because the callbacks read those fields when the response arrives.
 */
package com.elveza.android.fund.util;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.bean.FundModuleModel;
import com.elveza.android.fund.bean.FundTopNoticeBean;
import com.elveza.android.fund.retrofit.FundApi;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.retrofit.FundRxObserver;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.retrofit.bean.FundBaseConfigBean;
import com.elveza.android.fund.retrofit.bean.FundBusinessProtocol;
import com.elveza.android.fund.retrofit.bean.FundProductExplainBean;
import com.elveza.android.fund.ui.FundTopTipView;
import com.elveza.android.fund.ui.FundTradeNoticeView;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.Hashtable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 挂载交易须知以及提供交易须知的加载
 */

public class TradeNoticeHelper implements Refreshable {

    /** 充值须知接口ProductType标识 */
    public static final String ZNCZ_EXPLAIN_UP = "ZNCZExplainUp";
    /** 支付页须知接口ProductType标识 */
    public static final String ZNCZ_EXPLAIN_NEXT = "ZNCZExplainNext";
    /** 智能互转须知接口ProductType标识 */
    public static final String ZNHZ_TRADE_EXPLAIN_UP = "ZNHZTradeExplainUp";
    /** 智能互转支付页须知接口ProductType标识 */
    public static final String ZNHZ_TRADE_EXPLAIN_NEXT = "ZNHZTradeExplainNext";

    /** 邀请家庭账户的接口ProductType标识 */
    public static final String INVITE_FAMILY = "InviteFamily";

    /** 管理家庭账号的接口ProductType标识 */
    public static final String MANAGE_FAMILY_ACCOUNT = "ManageFamilyAccount";

    /** 顶部须知标识 */
    public static final String ZNCZ_TRADE_HINT = "ZNCZTradeHint";
    public static final String ZNHZ_TRADE_HINT = "ZNHZTradeHint";
    public static final String ZNHZ_SELECTER_HINT = "ZNHZSelecterHint";
    /** 交易须知TAG */
    private static final String NOTICE_TAG = "notice";
    /**
     * explainCallBack and showProtocolPopup read this without a null check. getNoticeView creates
     * one lazily and keeps it, so later calls return the same instance.
     */
    private FundTradeNoticeView noticeView;
    private Context context;
    /**
     * Paired with target and applied to each notice item only when non-empty. replaceAll treats
     * target as a regular expression, so a target of "1.5" also matches "1x5".
     */
    private String replacement;
    private String target;
    private FundTopTipView topTipView;
    /**
     * Receives onLoadFinished after every explain response, whether or not any item was inserted.
     */
    private FundTradeNoticeView.NoticeLoadListener listener;

    public TradeNoticeHelper(Context context){
        this.context = context;
    }

    public void setNoticeView(FundTradeNoticeView noticeView) {
        this.noticeView = noticeView;
    }

    public FundTradeNoticeView getNoticeView() {
        if(noticeView == null){
            noticeView = new FundTradeNoticeView(context);
        }
        return noticeView;
    }

    public void setListener(FundTradeNoticeView.NoticeLoadListener listener) {
        this.listener = listener;
    }

    /**
     * 请求交易须知，请求类型根据当前context判断
     */
    public void requestNotice() {
        // Passing null makes requestExplainNotice derive ProductType from the context class.
        requestExplainNotice(null);
    }

    /**
     * 请求交易须知
     *
     * @param productType 请求类型，为null时，会自动根据当前context判断，不为null时，直接使用
     */
    public void requestExplainNotice(final String productType) {
        // The title is set before the request goes out and does not depend on the response.
        if (noticeView != null) {
            noticeView.setTitleName(getNoticeTitle());
        } else {
            // 字符串与布尔值比较恒不相等，未设置须知视图时直接返回
            if (!context.getClass().getName().equals(
                    context.getClass().getName().equals(
                            "com.elveza.android.fund.cashpalm.activity.transfer.FundCashMultTransferActivity"))) {
                return;
            }
        }

        Hashtable<String, String> params = new Hashtable<>();
        // The table returned by fillAppParams is the one extended below and sent.
        Hashtable<String, String> dealParams = TradeParamUtil.fillAppParams(context, params);
        // isEmpty treats "" like null, so an empty argument also falls back to getProductType. For
        // contexts it does not recognise, getProductType returns "", and that empty value is then
        // sent.
        if (!TextUtils.isEmpty(productType)) {
            dealParams.put("ProductType", productType);
        } else {
            dealParams.put("ProductType", getProductType());
        }

        String baseUrl = ServerAddressManager.getInstance(context).getProductExplainBaseUrl();
        Call noticeCall =
                FundRetrofit.getService(FundApi.class).getProductExplain(baseUrl, dealParams);

        // addRequest ties the call to the activity, while other contexts enqueue it with no owner.
        // Every call shares the same explainCallBack instance, so overlapping requests all insert
        // into the same view.
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            baseActivity.addRequest(noticeCall, explainCallBack);
        } else {
            new FundCall<>(noticeCall, explainCallBack).enqueue();
        }
    }

    /**
     * 替换交易须知文本
     *
     * @param replacement 替换文字
     * @param target 要被替换的文字
     */
    public void setReplaceText(String replacement, String target) {
        this.replacement = replacement;
        this.target = target;
    }

    /**
     * 获取交易须知名称
     *
     * @return 交易须知名称
     */
    private String getNoticeTitle() {
        // Only FundCashMultTransferNextActivity gets its own title. Every other context, including
        // the first transfer step, gets the default.
        if (context.getClass().getName().equals(
                "com.elveza.android.fund.cashpalm.activity.transfer.FundCashMultTransferNextActivity")) {
            return "\u667a\u80fd\u4e92\u8f6c\u987b\u77e5";
        }
        return "\u4ea4\u6613\u987b\u77e5";
    }

    /**
     * 获取请求类型
     *
     * @return 请求类型值
     */
    private String getProductType() {
        // Class names must match exactly, so a subclass of one of these activities gets "".
        // Example: a FundCashMultRechargeNextActivity context yields ZNCZ_EXPLAIN_NEXT.
        if (context.getClass().getName().equals(
                "com.elveza.android.fund.cashpalm.activity.transfer.FundCashMultTransferActivity")) {
            return ZNHZ_TRADE_EXPLAIN_UP;
        } else if (context.getClass().getName().equals(
                "com.elveza.android.fund.cashpalm.activity.transfer.FundCashMultTransferNextActivity")) {
            return ZNHZ_TRADE_EXPLAIN_NEXT;
        } else if (context.getClass().getName().equals(
                "com.elveza.android.fund.cashpalm.activity.recharge.FundCashMultRechargeActivity")) {
            return ZNCZ_EXPLAIN_UP;
        } else if (context.getClass().getName().equals(
                "com.elveza.android.fund.cashpalm.activity.recharge.FundCashMultRechargeNextActivity")) {
            return ZNCZ_EXPLAIN_NEXT;
        }
        return "";
    }

    /**
     * Items are inserted only when resultCode is 0 and at least one module exists. Only the first
     * module's items are used and later modules are ignored.
     */
    private FundCallBack<FundProductExplainBean> explainCallBack = new FundCallBack<FundProductExplainBean>() {
        @Override
        public void onSuccess(FundProductExplainBean fundProductExplainBean) {
            if (fundProductExplainBean != null
                    && fundProductExplainBean.getResultCode() == 0
                    && fundProductExplainBean.getDatas() != null
                    && fundProductExplainBean.getDatas().getModules() != null
                    && fundProductExplainBean.getDatas().getModules().size() > 0) {
                List<FundProductExplainBean.DatasBean.ModulesBean> modulesBeanList = fundProductExplainBean
                        .getDatas().getModules();
                List<FundProductExplainBean.DatasBean.ModulesBean.ItemsBean> itemsBeanList = modulesBeanList
                        .get(0).getItems();

                if (itemsBeanList != null && itemsBeanList.size() > 0) {
                    for (int i = 0; i < itemsBeanList.size(); i++) {
                        FundProductExplainBean.DatasBean.ModulesBean.ItemsBean itemsBean = itemsBeanList
                                .get(i);
                        // Skipped when replacement is null or empty. Otherwise every regex match
                        // of target is replaced in both the explain text and the link text.
                        if (!TextUtils.isEmpty(replacement)) {
                            itemsBean.setExplain(itemsBean.getExplain()
                                    .replaceAll(target, replacement));
                            itemsBean.setLinkText(itemsBean.getLinkText()
                                    .replaceAll(target, replacement));
                        }
                        // The loop index is passed as the item's position.
                        noticeView.doInsertNotice(itemsBean, i);
                        // In first-only mode, only item 0 is inserted.
                        if (noticeView.isOnleyFirst()) {//当仅显示首条交易须知时，跳出循环
                            break;
                        }
                    }
                }
            }
            // Also reached when the checks above fail, so the listener hears back once per
            // successful callback.
            if (listener != null) {
                listener.onLoadFinished();
            }
        }

        // A failure leaves the view unchanged and only reports completion.
        @Override
        public void onError(Response response, Throwable throwable) {
            if (listener != null) {
                listener.onLoadFinished();
            }
        }
    };

    /**
     * The key here is lower-case "productType", unlike "ProductType" in requestExplainNotice.
     * productType must not be null because Hashtable rejects null values. The response goes
     * straight to the caller's callback and no view is touched here.
     */
    public void requestTopNotice(String productType, FundCallBack<FundBaseConfigBean<FundTopNoticeBean>> callback) {
        Hashtable<String, String> params = new Hashtable<>();
        Hashtable<String, String> dealParams = TradeParamUtil.fillAppParams(context, params);
        //交易须知配置项
        dealParams.put("productType", productType);
        String baseUrl = ServerAddressManager.getInstance(context).getNoticeUrl();
        Call topCall =
                FundRetrofit.getService(FundApi.class).getTopNotice(baseUrl, dealParams);
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            activity.addRequest(topCall, callback);
        } else {
            new FundCall<>(topCall, callback).enqueue();
        }
    }

    /**
     * Registers this helper as the view's notice-info callback. The view is dereferenced here, so
     * it must not be null.
     */
    public void setTopTipView(FundTopTipView topTipView) {
        this.topTipView = topTipView;
        this.topTipView.setNoticeInfoCallBack(this);
    }

    @Override
    public void refresh() {
    }

    /**
     * 业务须知请求处理
     * @param bizType 811 超级转换业务 812 极速回活期宝业务
     */
    public void showBizNotice(final String bizType, final int priority, final FundTradeNoticeView.ProtocolDialogListener dialogCallBack) {
        // A null bizType returns without calling dialogCallBack, so the caller gets no onCancel in
        // that case.
        if(bizType == null){
            return;
        }

        Hashtable<String, String> params = new Hashtable<>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(context));
        params.put("BusinType", bizType);
        // The same params table is sent after fillParamsWithToken has been applied to it.
        TradeParamUtil.fillParamsWithToken(context, params);
        io.reactivex.Observable protocolObservable =
                FundRetrofit.getService(FundApi.class).getBusinessProtocol(FundApiUrls.businessProtocolUrl, params);

        FundRxCallBack<BaseTradeBean<FundBusinessProtocol>> protocolCallBack = new FundRxCallBack<BaseTradeBean<FundBusinessProtocol>>() {
            @Override
            public void onSuccess(BaseTradeBean<FundBusinessProtocol> rtnData) {
                // onCancel is sent on every successful response before any bar or dialog is
                // handled, including responses that go on to show the dialog.
                if (dialogCallBack != null) {
                    dialogCallBack.onCancel();
                }

                if (rtnData != null && rtnData.isSuccess()
                        && rtnData.getData() != null
                        && rtnData.getData().getModules() != null
                        && rtnData.getData().getModules().size() > 0) {
                    // Every module is scanned. For 812, only ReturnHqb (a bar) and ReturnHqbPopup
                    // (a dialog) are recognised, and for 811 only Conversion and ConversionPopup.
                    // Other module codes and other bizType values are ignored.
                    for (int i = 0 ; i < rtnData.getData().getModules().size() ; i++) {
                        // 812极速回活期宝
                        if (bizType.equals("812")) {
                            // 极速回活期宝须知条
                            if (rtnData.getData().getModules().get(i).getModuleCode().equals("ReturnHqb")) {
                                FundModuleModel model = rtnData.getData().getModules().get(i);
                                if (model.getItems().size() > 0) {
                                    String c1 = model.getItems().get(0).getC1();
                                    // Only the module's first item is used, and its C2 is split on
                                    // commas, so "a,b,c" becomes three strings.
                                    String[] c2 = model.getItems().get(0).getC2().split(",");
                                    List<FundHomeMoreLinkItem> links = model.getItems().get(0).getLinks();
                                    // getNoticeView creates a view if none was set, so the bar is
                                    // inserted even without setNoticeView. priority is passed
                                    // through unchanged.
                                    getNoticeView().doInsertNotice(c1, c2, links, priority);
                                }
                            } else if (rtnData.getData().getModules().get(i).getModuleCode().equals("ReturnHqbPopup")) {

                                // 极速回活期宝弹框
                                FundModuleModel model = rtnData.getData().getModules().get(i);
                                // 如果有数据项，并且未签署，弹出弹框
                                if (model.getItems().size() > 0) {
                                    // The dialog needs a non-empty item list and an unsigned
                                    // state. When hasSigned is true, nothing is shown.
                                    if (!rtnData.getData().isHasSigned()) {
                                        // 弹出弹框
                                        showProtocolPopup(getBizNoticeName(bizType), model, bizType, dialogCallBack);
                                    }
                                }
                            }
                        }
                        // 811超转
                        else if (bizType.equals("811")) {
                            // 超级转换须知条
                            if (rtnData.getData().getModules().get(i).getModuleCode().equals("Conversion")) {
                                FundModuleModel model = rtnData.getData().getModules().get(i);
                                if (model.getItems().size() > 0) {
                                    String c1 = model.getItems().get(0).getC1();
                                    String[] c2 = model.getItems().get(0).getC2().split(",");
                                    List<FundHomeMoreLinkItem> links = model.getItems().get(0).getLinks();
                                    getNoticeView().doInsertNotice(c1, c2, links, priority);
                                }
                            } else if (rtnData.getData().getModules().get(i).getModuleCode().equals("ConversionPopup")) {
                                // 超级转换弹框
                                FundModuleModel model = rtnData.getData().getModules().get(i);
                                // 如果有数据项，并且未签署，弹出弹框
                                if (model.getItems().size() > 0) {
                                    if (!rtnData.getData().isHasSigned()) {
                                        // 弹出弹框
                                        showProtocolPopup(getBizNoticeName(bizType), model, bizType, dialogCallBack);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, Throwable throwable) {
                // A failed request only reports cancel, and no bar or dialog is shown.
                if(dialogCallBack != null){
                    dialogCallBack.onCancel();
                }
            }
        };


        // Same ownership rule as the other requests: a BaseActivity tracks the Rx request,
        // otherwise it is subscribed directly.
        if(context instanceof BaseActivity){
            ((BaseActivity)context).addRxRequest(protocolObservable, protocolCallBack);
        }else {
            new FundRxObserver<>(protocolObservable, protocolCallBack).subscribe2();
        }
    }

    /**
     * Returns "" for any type other than 811 and 812.
     */
    private String getBizNoticeName(String bizType) {
        if ("811".equals(bizType)) {
            // 超级转换业务须知
            return "\u8d85\u7ea7\u8f6c\u6362\u4e1a\u52a1\u987b\u77e5";
        } else if ("812".equals(bizType)) {
            // 极速回活期宝业务须知
            return "\u6781\u901f\u56de\u6d3b\u671f\u5b9d\u4e1a\u52a1\u987b\u77e5";
        }
        return "";
    }

    /**
     * Shows the protocol dialog built from the model's first item. It wraps dialogCallBack so that
     * agreeing sends the protocol request before the caller is told.
     */
    private void showProtocolPopup(final String noticeTitle, final FundModuleModel model, final String bizType, final FundTradeNoticeView.ProtocolDialogListener dialogCallBack) {
        noticeView.showProtocolDialog(noticeTitle,
                model.getItems().get(0).getC1(),
                model.getItems().get(0).getC2().split(","),
                model.getItems().get(0).getLinks(),
                new FundTradeNoticeView.ProtocolDialogListener() {

                    @Override
                    public void onAgree() {
                        // Sends bizType and the first item's C3 value to
                        // FundTradeHelper.requestProtocol, then forwards onAgree.
                        FundTradeHelper.getInstance(context)
                                .requestProtocol(bizType,
                                        model.getItems().get(0).getC3());
                        if (dialogCallBack != null) {
                            dialogCallBack.onAgree();
                        }
                    }

                    @Override
                    public void onDisagree() {
                        // Disagree and cancel are only forwarded to the caller.
                        if (dialogCallBack != null) {
                            dialogCallBack.onDisagree();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (dialogCallBack != null) {
                            dialogCallBack.onCancel();
                        }
                    }
                });
    }
}
