/*
 * Starts payments through the Alipay, WeChat and UnionPay SDKs and turns their results into
 * callbacks. payAlipay runs the blocking PayTask on a new thread and posts the raw result and
 * trade number, under message code 1001, to a PayHandler. That handler is bound to the main
 * looper, so the parsing in AlipayResultHandler or UnionPayResultHandler, and the callbacks it
 * triggers, run on the main thread. WeChat payment first configures the app's WXPayEntryActivity
 * by reflection, then sends a PayReq through the WeChat API. UnionPay payment launches the SDK's
 * activity, and the static helpers read outcomes from returned intent extras.
 */
package com.elveza.third.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.elveza.third.pay.util.PayLog;
import com.elveza.third.pay.util.alipay.PayResultBeanParser;
import com.elveza.third.pay.util.alipay.PayResultParser;
import com.elveza.third.pay.util.wechat.WeChatPayHelper;
import com.elveza.third.pay.bean.AlipayOrder;
import com.elveza.third.pay.bean.UnionPayOrder;
import com.elveza.third.pay.bean.WeChatPay;
import com.elveza.third.pay.receiver.WXPayReceiver;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PayManager {

    /**
     * Maps a parsed Alipay result to one of four callbacks according to its status string.
     */
    public static abstract class AlipayResultHandler extends PayHandler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001: {
                    Bundle bundle = msg.getData();
                    if(bundle == null){
                        onPayError("","");
                        break;
                    }
                    String result = bundle.getString("result", "");
                    String outTradeNo = bundle.getString("tradeNo", "");
                    PayResultParser parser = new PayResultParser();
                    parser.parse(result);
                    String resultStatus = parser.getResultStatus();
                    String resultMsg = parser.getResultMessage();
                    PayLog.log("payResultMsg>>>" + resultMsg + "  payResultStatus>>" + resultStatus);
                    // Status "9000" counts as success only when the parser verified the result,
                    // the result message parses into an order, and that order's trade number
                    // equals the one passed to payAlipay; failing any of these checks downgrades
                    // it to processing.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        AlipayOrder payResultInfo = PayResultBeanParser.parseOrder(resultMsg);
                        if(!parser.isVerified() || payResultInfo == null
                        || !TextUtils.equals(outTradeNo, payResultInfo.getTradeNo())
                                ){
                            onPayProcessing(result, resultStatus, outTradeNo);
                        }else{
                            onPaySuccess(result,resultStatus,outTradeNo);
                        }
                    } else {
                        // "8000" and "6004" both go to onPayProcessing, "6001" goes to
                        // onUserCancel, and any other status, including an empty one, goes to
                        // onPayError.
                        if (TextUtils.equals(resultStatus,"8000")) {
                            onPayProcessing(result, resultStatus,outTradeNo);
                        } else if (TextUtils.equals(resultStatus,"6004")) {
                            onPayProcessing(result, resultStatus,outTradeNo);
                        } else if (TextUtils.equals(resultStatus,"6001")) {
                            onUserCancel();
                        } else {
                            onPayError(TextUtils.isEmpty(resultStatus) ? "" : resultStatus,"");
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }

        /**
         * payAlipay calls this synchronously when the order string is empty, so the error arrives
         * on the caller's thread and no payment is attempted.
         */
        @Override
        final void onEmptyResult() {
            onPayError("","");
        }

        /**支付成功*/
        public abstract void onPaySuccess(String result, String resultStatus, String tradeNo);

        /**支付宝结果确认中*/
        public abstract void onPayProcessing(String result, String resultStatus, String tradeNo);

        /**用户取消*/
        public abstract void onUserCancel();

        /**支付错误*/
        public abstract void onPayError(String resultStatus, String tradeNo);
    }

    public static abstract class PayHandler extends Handler{
        /**
         * Binding to the main looper lets the worker thread in payAlipay send messages while
         * handleMessage still runs on the UI thread.
         */
        public PayHandler(){
            super(Looper.getMainLooper());
        }

        abstract void onEmptyResult();
    }

    /**
     * Parses the result the same way as AlipayResultHandler but reports every outcome through a
     * single onResult callback instead of splitting by status.
     */
    public static abstract class UnionPayResultHandler extends PayHandler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001: {
                    Bundle bundle = msg.getData();
                    if(bundle == null){
                        onResult(false,"","","");
                        break;
                    }
                    String result = bundle.getString("result", "");
                    String outTradeNo = bundle.getString("tradeNo", "");
                    PayResultParser parser = new PayResultParser();
                    parser.parse(result);
                    String resultStatus = parser.getResultStatus();
                    String resultMsg = parser.getResultMessage();
                    PayLog.log("payResultMsg>>>" + resultMsg + "  payResultStatus>>" + resultStatus);

                    // 结果信息中含有订单号和签名时，取解析出的订单号
                    if(resultMsg.contains("out_trade_no=") && resultMsg.contains("sign=")){
                        AlipayOrder payResultInfo = PayResultBeanParser.parseOrder(resultMsg);
                        // The parsed trade number replaces the one passed in only when the result
                        // is verified and the number is non-empty; otherwise the caller's number
                        // is kept.
                        if(payResultInfo == null || !parser.isVerified() || TextUtils.isEmpty(payResultInfo.getTradeNo())) {
                            onResult(true,result,TextUtils.isEmpty(resultStatus) ? "" : resultStatus,outTradeNo);
                        }else {
                            onResult(true,result,resultStatus,payResultInfo.getTradeNo());
                        }
                    }else {
                        onResult(true,result,TextUtils.isEmpty(resultStatus) ? "" : resultStatus,outTradeNo);
                    }
                }
                break;
                default:
                    break;
            }
        }


        /**
         * hasResult is false only here and when the message has no bundle; every delivered result
         * reports true, even when its status is empty.
         */
        @Override
        final void onEmptyResult() {
            onResult(false,"","","");
        }

        /**
         * @param hasResult 是否有结果
         * @param result   原始字符串
         * @param payResultStatus  结果状态
         * @param outTradeNo 订单号
         * */
        public abstract void onResult(boolean hasResult, String result, String payResultStatus, String outTradeNo);
    }

    /**
     * A null handler is tolerated despite the annotation: the payment still runs but its result is
     * dropped. An empty orderInfo never reaches the SDK.
     */
    public static void payAlipay(final Activity activity, final String tradeNo, final String orderInfo, final @NonNull PayHandler handler){
        if(TextUtils.isEmpty(orderInfo)){
            if(handler != null){
                handler.onEmptyResult();
            }
            return;
        }
        PayLog.log(""+orderInfo);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the user finishes, which is why it runs off the UI
                // thread; each call starts a fresh thread.
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(orderInfo, false);
                PayLog.log("" + result);
                if(handler != null){
                    Message message = new Message();
                    message.what = 1001;
                    Bundle bundle = new Bundle();
                    // The trade number travels with the result so the handler can compare it with
                    // the order parsed from the response.
                    bundle.putString("tradeNo", tradeNo);
                    bundle.putString("result",result);
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public static void payAlipay(final Activity activity, final String tradeNo, final String orderInfo, final @NonNull AlipayResultHandler alipayHandler){
        // The cast selects the PayHandler overload; without it this overload would call itself.
        payAlipay(activity,tradeNo,orderInfo,(PayHandler)alipayHandler);
    }

    public static boolean payWeChat(final Activity activity, WeChatPay weChatPay){
        if(activity != null){
            // The activity's own class becomes the callback class passed on to WXPayEntryActivity.
            return launchWeChatPay(activity,activity.getClass(),weChatPay);
        }
        return false;
    }

    /**
     * Returns true only when the request was actually sent; weChatPay must be non-null.
     */
    public static boolean launchWeChatPay(Context ctx, Class payCallbackCls, WeChatPay weChatPay){
        if(ctx != null && payCallbackCls !=null){
            try {
                // 通过反射设置应用内WXPayEntryActivity的appid和回调类
                Class wxpayentryCls = Class.forName(ctx.getApplicationContext().getPackageName()+".wxapi.WXPayEntryActivity");
                Field wxAppidField = wxpayentryCls.getField("wxAppid");
                wxAppidField.setAccessible(true);
                wxAppidField.set(wxpayentryCls,weChatPay.getAppid());

                Method setPayCallBackMethod = wxpayentryCls.getMethod("setmPayCallBackClass",Class.class);
                setPayCallBackMethod.setAccessible(true);
                setPayCallBackMethod.invoke(wxpayentryCls,payCallbackCls);

                IWXAPI wxapi = WXAPIFactory.createWXAPI(ctx,null);
                wxapi.registerApp(weChatPay.getAppid());

                // If the WeChat API reports that it is unavailable, or the helper builds no
                // request, nothing is sent and the method returns false.
                if(WeChatPayHelper.isAvailable(wxapi)){
                    PayReq payReq = WeChatPayHelper.buildRequest(weChatPay);
                    if(payReq != null){
                        wxapi.sendReq(payReq);
                        return true;
                    }
                }
            } catch (ClassNotFoundException e) {
                // Reflection failures are only printed; the method then falls through to return
                // false.
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static void broadcastWeChatPay(Activity activity, WeChatPay wechat){
        if(activity != null){
            // Hands the payment to WXPayReceiver by explicit broadcast, carrying the pay object
            // under "goPay" and the activity class under "callback".
            Intent intent= new Intent(activity, WXPayReceiver.class);
            intent.putExtra("goPay", wechat);
            intent.putExtra("callback", activity.getClass());
            activity.sendBroadcast(intent);
        }
    }

    /**
     * Returns the "wxcallbackcode" extra, or null when the intent, its extras or that key is
     * missing.
     */
    public static String getWxCallbackCode(Intent data){
        if(data != null){
            Bundle bundle = data.getExtras();
            if(bundle != null){
                if(bundle.containsKey("wxcallbackcode")){
                    return bundle.getString("wxcallbackcode");
                }
            }
        }
        return null;
    }

    public static void payUnionPay(Activity activity,UnionPayOrder unionPayOrder){
        // Only the transaction number and mode from the order reach the SDK; unionPayOrder must be
        // non-null.
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class,null,null,unionPayOrder.getTn(),unionPayOrder.getMode());
    }

    /**
     * Returns the "pay_result" extra, or null when the intent, its extras or that key is missing.
     */
    public static String getUnionPayResult(Intent intent){
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if(bundle != null && bundle.containsKey("pay_result")){
                return bundle.getString("pay_result");
            }
        }
        return null;
    }
}
