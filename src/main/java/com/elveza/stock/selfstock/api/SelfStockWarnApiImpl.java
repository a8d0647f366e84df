/*
 * Implements the watchlist alert operations as a single shared instance that hands each request to
 * UserConfigRequests and reports the outcome only through EventBus, never through a return value.
 * Every method builds a new RequestHandle, attaches the call object that UserConfigRequests
 * returns, and gives that handle back to the caller. On success the response body is posted in a
 * SelfStockEvent2 with a fixed per-method code (900 to 904) and a key. On failure a
 * SelfStockEvent2 carrying -1 and that same code is posted, so subscribers match the two outcomes
 * by the code. Nothing is stored between calls apart from the instance itself.
 */
package com.elveza.stock.selfstock.api;

import com.elveza.android.util.helper.Logger2;
import com.elveza.connect.EMCallback;
import com.elveza.connect.RequestHandle;
import com.elveza.stock.selfstock.api2.UserConfigRequests;
import com.elveza.stock.selfstock.event.SelfStockEvent2;

import de.greenrobot.event.EventBus;
import retrofit2.Call;
import retrofit2.Response;

/**
 * 自选预警功能齐接口，对自选预警功能的基本操作
 */
public class SelfStockWarnApiImpl implements SelfStockWarnApi {

    /**
     * Tag for every Logger2 line written by this class.
     */
    private static final String TAG = "SelfStockWarnApi";

    /**
     * Volatile so a thread that sees a non-null instance also sees it fully constructed, which the
     * unlocked first check in getInstance depends on.
     */
    private static volatile SelfStockWarnApiImpl instance;

    /**
     * Private so that getInstance is the only way to obtain an object.
     */
    private SelfStockWarnApiImpl() {
    }

    /**
     * 获取实例对象
     */
    public static SelfStockWarnApiImpl getInstance() {
        // The first check avoids taking the lock once the instance exists. The second check inside
        // the lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (SelfStockWarnApiImpl.class) {
                if (instance == null) {
                    instance = new SelfStockWarnApiImpl();
                }
            }
        }
        return instance;
    }

    /**
     * 用户所有自选预警设置
     *
     * @param userCode 用户code
     */
    @Override
    public RequestHandle getStocksConfig(final String userCode) {
        RequestHandle requestHandle = new RequestHandle();
        // The result is delivered only as an event with code 900, keyed by userCode.
        requestHandle.attach(UserConfigRequests.getUserConfig(userCode, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                // In Retrofit, body() can be null for an unsuccessful response. It is logged and
                // posted unchanged, so subscribers must cope with null content.
                String content = response.body();
                Logger2.log(TAG, "self stock warn: getStocksConfig content:" + content);
                EventBus.getDefault().post(
                        new SelfStockEvent2(900, userCode, content));
            }

            @Override
            public void onError(Call<String> call, Throwable t) {
                Logger2.log(TAG, "self stock warn:getStocksConfig network errorCode:" + getErrorCode(t));
                // The failure event carries -1 and the same code 900, but no userCode or content.
                EventBus.getDefault().post(new SelfStockEvent2(-1, 900));
            }
        }));
        return requestHandle;
    }

    /**
     * 获取用户单市场设置
     *
     * @param userCode   用户code
     * @param marketCode 市场标识(Market)
     */
    @Override
    public RequestHandle getStockConfig(final String userCode, final String marketCode) {
        RequestHandle requestHandle = new RequestHandle();
        requestHandle.attach(UserConfigRequests.queryUserConfig(userCode, marketCode, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String content = response.body();
                Logger2.log(TAG, "self stock warn: getStockConfig marketCode:" + marketCode + " content:" + content);
                // Keyed by marketCode rather than userCode, so subscribers can tell which market's
                // settings arrived.
                EventBus.getDefault().post(new SelfStockEvent2(901, marketCode, content));
            }

            @Override
            public void onError(Call<String> call, Throwable t) {
                Logger2.log(TAG, "self stock warn:getStockConfig network errorCode:" + getErrorCode(t));
                // The failure event has code 901 but no market, so a subscriber waiting on several
                // markets cannot tell which one failed.
                EventBus.getDefault().post(new SelfStockEvent2(-1, 901));
            }
        }));
        return requestHandle;
    }

    /**
     * 取消自选预警
     *
     * @param userCode   用户code
     * @param marketCode 市场标识(Market)
     * @param stockCode  股票code
     */
    @Override
    public RequestHandle cancelStockConfig(final String userCode, final String marketCode, String stockCode) {
        RequestHandle requestHandle = new RequestHandle();
        // The user, market and stock codes go to setUserConfigLevel. The outcome is posted with
        // code 903, keyed by marketCode.
        requestHandle.attach(UserConfigRequests.setUserConfigLevel(userCode, marketCode, stockCode,
                new EMCallback<String>() {
                    @Override
                    public void onSuccess(Call<String> call, Response<String> response) {
                        String content = response.body();
                        Logger2.log(TAG, "self stock warn: cancelStockConfig marketCode:" + marketCode + "content:" + content);
                        EventBus.getDefault().post(new SelfStockEvent2(903, marketCode, content));
                    }

                    @Override
                    public void onError(Call<String> call, Throwable t) {
                        Logger2.log(TAG, "self stock warn:cancelStockConfig network errorCode:" + getErrorCode(t));
                        EventBus.getDefault().post(new SelfStockEvent2(-1, 903));
                    }
                }));
        return requestHandle;
    }

    /**
     * 设置自选预警
     *
     * @param userCode   用户code
     * @param marketCode 市场标识(Market)
     * @param isNotice   是否开启股票预警
     * @param upValue    上涨预警幅度
     * @param downValue  下跌预警幅度
     * @param audio      分时动画音效：0 关闭，1 系统铃声，2 简单音效，3 专业音效
     */
    @Override
    public RequestHandle setStockConfig(final String userCode, final String marketCode, boolean isNotice, String upValue, String downValue, String audio) {
        RequestHandle requestHandle = new RequestHandle();
        // All alert fields go out in one setUserConfigFull call, and isNotice, upValue, downValue
        // and audio are forwarded unchanged.
        requestHandle.attach(UserConfigRequests.setUserConfigFull(userCode, marketCode, isNotice, upValue, downValue, audio,
                new EMCallback<String>() {
                    @Override
                    public void onSuccess(Call<String> call, Response<String> response) {
                        String content = response.body();
                        Logger2.log(TAG, "self stock warn action: setStockConfig content:" + content);
                        // Unlike the other methods, the success event has a null key, so
                        // subscribers cannot learn from it which user or market was saved.
                        EventBus.getDefault().post(new SelfStockEvent2(902, null, content));
                    }

                    @Override
                    public void onError(Call<String> call, Throwable t) {
                        Logger2.log(TAG, "self stock warn action:setStockConfig network errorCode:" + getErrorCode(t));
                        EventBus.getDefault().post(new SelfStockEvent2(-1, 902));
                    }
                }));
        return requestHandle;
    }

    /**
     * 获取预警数量
     *
     * @param userCode 用户code
     */
    @Override
    public RequestHandle getStockWarnCount(final String userCode) {
        RequestHandle requestHandle = new RequestHandle();
        requestHandle.attach(UserConfigRequests.countUserConfig(userCode,
                new EMCallback<String>() {
                    @Override
                    public void onSuccess(Call<String> call, Response<String> response) {
                        String content = response.body();
                        Logger2.log(TAG, "self stock warn: getStockWarnCount content:" + content);
                        // The default 0 is kept when the body is null or is not a whole number.
                        // For example, "12" posts 12, while "" or "3.5" posts 0, so subscribers
                        // see 0 both for no alerts and for an unreadable reply.
                        int count = 0;
                        try {
                            count = Integer.parseInt(content);
                        } catch (Exception e) {
                        }
                        // The parsed count is posted as an int payload keyed by userCode with code
                        // 904.
                        EventBus.getDefault().post(new SelfStockEvent2(904, userCode, count));
                    }

                    @Override
                    public void onError(Call<String> call, Throwable t) {
                        Logger2.log(TAG, "self stock warn:getStockWarnCount network errorCode:" + getErrorCode(t));
                        // The failure event uses code 904 with -1 and no count, which separates it
                        // from a successful count of 0.
                        EventBus.getDefault().post(new SelfStockEvent2(-1, 904));
                    }
                }));
        return requestHandle;
    }
}
