/*
 * Runs an in-app payment through Alipay or WeChat. payOrder asks the SDK pay manager to create an
 * order. The created-order event then starts the third-party payment, and its outcome is sent back
 * to the SDK for verification, whose event reports the trade state and diamond count to the
 * PayView. Alipay outcomes arrive through an AlipayResultHandler, while WeChat outcomes arrive as
 * an Intent for handleWeChatCallback, which relies on lastOutTradeNo saved when the WeChat order
 * was created. queryOrder loads the pay page's channels, items and diamond count. The view is held
 * by SoftReference, and view callbacks are skipped once it is cleared.
 */
package com.elveza.emlive.user.presenter.impl;

import android.content.Intent;
import android.text.TextUtils;

import com.elveza.emlive.sdk.SdkClient;
import com.elveza.emlive.sdk.pay.PayEvent;
import com.elveza.emlive.sdk.pay.model.AliPayInfoItem;
import com.elveza.emlive.sdk.pay.model.CreateOrderInfoAliResponse;
import com.elveza.emlive.sdk.pay.model.CreateOrderInfoWeChatResponse;
import com.elveza.emlive.sdk.pay.model.GetPayPageInfoResponse;
import com.elveza.emlive.sdk.pay.model.PayCallBackAliItem;
import com.elveza.emlive.sdk.pay.model.PayCallBackAliResponse;
import com.elveza.emlive.sdk.pay.model.PayCallBackWeChatItem;
import com.elveza.emlive.sdk.pay.model.PayCallBackWeChatResponse;
import com.elveza.emlive.sdk.pay.model.PayChannelItem;
import com.elveza.emlive.sdk.pay.model.PayPageInfoItem;
import com.elveza.emlive.sdk.pay.model.WeChatPayInfoItem;
import com.elveza.emlive.user.view.PayView;
import com.elveza.third.pay.PayManager;
import com.elveza.third.pay.bean.WeChatPay;
import com.elveza.third.pay.util.PayUtils;
import com.elribex.android.util.haitunutil.Logger;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PayPresenter {
    /**
     * Selects which create-order call payOrder makes.
     */
    public enum PAY_TYPE {PAY_ALI, PAY_WECHAT}

    private final String TAG = PayPresenter.class.getSimpleName();
    private SoftReference<PayView> viewRef;
    /**
     * Trade number of the most recent WeChat order, set in case 2 of onEvent. It stays null until
     * a WeChat order is created and is overwritten by each new one.
     */
    private String lastOutTradeNo;

    public PayPresenter(PayView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    /**
     * Does nothing when the view is gone or the intent gives an empty code. Codes other than "0",
     * "-1" and "-2" are ignored. Code "0" is not shown directly; it is sent for verification with
     * an empty first argument, the code and lastOutTradeNo.
     */
    public void handleWeChatCallback(Intent intent) {
        PayView activity = viewRef.get();
        if (activity != null) {
            String code = PayManager.getWxCallbackCode(intent);
            if (!TextUtils.isEmpty(code)) {
                Logger.log(TAG, "wechat pay callback code:" + code);
                //错误码：0 成功    -1 错误    -2 用户取消
                if (TextUtils.equals(code, "0")) {
                    //支付成功(微信)
                    SdkClient.getPayManager().verifyWeChatPayCallback("", code, lastOutTradeNo);
                } else if (TextUtils.equals(code, "-1")) {
                    // Reports the same result string with zero diamonds as the Alipay error path.
                    activity.onPayResult("2", 0);
                } else if (TextUtils.equals(code, "-2")) {
                    //用户取消
                    activity.onPayResult("4", 0);
                }
            }
        }
    }

    /**
     * A null type sends no request.
     */
    public void payOrder(String orderNo, PAY_TYPE type) {
        if (type == PAY_TYPE.PAY_ALI) {
            SdkClient.getPayManager().createAliOrder(orderNo);
        } else if (type == PAY_TYPE.PAY_WECHAT) {
            SdkClient.getPayManager().createWeChatOrder(orderNo);
        }
    }

    /**
     * Only sends the request; the view changes only when the pay-page event reaches onEvent.
     */
    public void queryOrder(String orderId) {
        SdkClient.getPayManager().getPayPageInfo(orderId);
    }

    /**
     * Events are ignored once the view is collected. Each handled case needs success, a non-null
     * response and non-null data; any gap calls onPayFailed, or onGetPayPageInfoFailed for the pay
     * page. Types outside 0 to 4 are ignored.
     */
    public void onEvent(PayEvent event) {
        PayView payView = viewRef.get();

        if (payView != null) {
            switch (event.type) {
                case 0: {
                    if (event.success && event.response != null) {
                        CreateOrderInfoAliResponse response = (CreateOrderInfoAliResponse) event.response;
                        AliPayInfoItem item = response.getData();
                        if (item != null) {
                            // Starts Alipay on the view's activity. The handler reports back
                            // later, so the error and cancel callbacks read viewRef again instead
                            // of using payView.
                            PayManager.payAlipay(payView.getPayActivity(), item.getOutTradeNo(), item.getOrderinfo(), new PayManager.AlipayResultHandler() {
                                @Override
                                public void onPaySuccess(String resultInfo, String outTradeNo, String totalFee) {
                                    // The client-side success is not shown; it goes to the SDK for
                                    // verification, and the view hears from the verification
                                    // event.
                                    SdkClient.getPayManager().verifyAliPayCallback(resultInfo, outTradeNo, totalFee);
                                }

                                @Override
                                public void onPayError(String resultStatus, String memo) {
                                    PayView activity = viewRef.get();
                                    if (activity != null) {
                                        activity.onPayResult("2", 0);
                                    }
                                }

                                @Override
                                public void onPayProcessing(String resultInfo, String outTradeNo, String totalFee) {
                                    // A payment that is still processing is verified the same way
                                    // as a success.
                                    SdkClient.getPayManager().verifyAliPayCallback(resultInfo, outTradeNo, totalFee);
                                }

                                @Override
                                public void onUserCancel() {
                                    PayView activity = viewRef.get();
                                    if (activity != null) {
                                        activity.onPayResult("4", 0);
                                    }
                                }
                            });
                        } else {
                            payView.onPayFailed();
                        }
                    } else {
                        payView.onPayFailed();
                        Logger.log(TAG, "CREATE_ORDERINFO_AlI 返回code失败");
                    }
                }
                break;

                case 1: {
                    if (event.success && event.response != null) {
                        PayCallBackAliResponse response = (PayCallBackAliResponse) event.response;
                        PayCallBackAliItem item = response.getData();
                        if (item != null) {
                            // The trade state string and diamond count come from the verification
                            // reply, not from the Alipay client.
                            payView.onPayResult(item.getTradeState(), item.getMyDiamondNum());
                            Logger.log(TAG, "ali pay callback tradeNo:" + item.getOutTradeNo() + "    orderinfo:" + item.getTradeState());
                        } else {
                            payView.onPayFailed();
                        }
                    } else {
                        payView.onPayFailed();
                        Logger.log(TAG, "PAY_CALLBACK_AlI 返回code失败");
                    }
                }
                break;

                case 2: {
                    if (event.success && event.response != null) {
                        CreateOrderInfoWeChatResponse response = (CreateOrderInfoWeChatResponse) event.response;
                        WeChatPayInfoItem item = response.getData();
                        if (item != null) {
                            // Builds the WeChat request from the order data. The app id and
                            // partner id arrive in encoded form and pass through PayUtils.decrypt;
                            // the other fields are copied as given.
                            WeChatPay pay = new WeChatPay();
                            pay.setAppid(PayUtils.decrypt(item.getAppIddes()));
                            pay.setNoncestr(item.getNonceStr());
                            pay.setOrderNo(item.getOutTradeNo());
                            // Kept for handleWeChatCallback, whose intent carries only a result
                            // code. A second WeChat order before that callback would replace it.
                            lastOutTradeNo = item.getOutTradeNo();
                            pay.setPackagestr(item.getPackageName());
                            pay.setPartnerid(PayUtils.decrypt(item.getGetPartnerIdddes()));
                            pay.setPrepayid(item.getPrepayId());
                            pay.setSign(item.getSign());
                            pay.setTimestamp(item.getTimeStamp());
                            // Hands off to WeChat through the activity; the outcome comes back as
                            // an Intent for handleWeChatCallback.
                            PayManager.broadcastWeChatPay(payView.getPayActivity(), pay);
                        } else {
                            payView.onPayFailed();
                        }
                    } else {
                        payView.onPayFailed();
                        Logger.log(TAG, "CREATE_ORDERINFO_WECHAT 返回code失败");
                    }
                }
                break;

                case 3: {
                    if (event.success && event.response != null) {
                        PayCallBackWeChatResponse response = (PayCallBackWeChatResponse) event.response;
                        PayCallBackWeChatItem item = response.getData();
                        if (item != null) {
                            payView.onPayResult(item.getTradeState(), item.getMyDiamondNum());
                            Logger.log(TAG, "ali pay callback tradeNo:" + item.getOutTradeNo() + "    orderinfo:" + item.getTradeState());
                        } else {
                            payView.onPayFailed();
                        }
                    } else {
                        payView.onPayFailed();
                        Logger.log(TAG, "PAY_CALLBACK_WECHAT 返回code失败");
                    }
                }
                break;
                case 4: {
                    // The cast comes before the checks; a null response casts without error and is
                    // caught by the condition below.
                    GetPayPageInfoResponse response = (GetPayPageInfoResponse) event.response;
                    if (event.success && event.response != null) {
                        PayPageInfoItem item = response.getPayPageInfoItem();
                        if (item != null) {
                            List<PayChannelItem> list = item.getPayChannelItemList();
                            // Sorts the channel list in place by ascending sn before showing it;
                            // for example, channels with sn 3, 1, 2 are shown as 1, 2, 3.
                            Collections.sort(list, new Comparator() {
                                @Override
                                public int compare(Object o1, Object o2) {
                                    PayChannelItem item1 = (PayChannelItem) o1;
                                    PayChannelItem item2 = (PayChannelItem) o2;
                                    return compareItems(item1, item2);
                                }

                                private int compareItems(PayChannelItem item1, PayChannelItem item2) {
                                    if (item1.getSn() < item2.getSn()) {
                                        return -1;
                                    } else {
                                        return 1;
                                    }
                                }
                            });
                            // Channels, info items and diamond count are shown together, all from
                            // the same page item.
                            payView.showPayChannels(list);
                            payView.showPayInfoList(item.getPayInfoItemList());
                            payView.showDiamondNum(item.getDiamondNum());
                        } else {
                            payView.onGetPayPageInfoFailed();
                        }
                    } else {
                        Logger.log(TAG, "GET_PAYINFOPAGE_ 返回code失败");
                        payView.onGetPayPageInfoFailed();
                    }
                }
                break;
            }
        }
    }

    /**
     * Only unsubscribes from EventBus. The soft reference is kept, so Alipay handler callbacks
     * that arrive later can still reach a live view.
     */
    public void detach() {
        EventBus.getDefault().unregister(this);
    }
}
