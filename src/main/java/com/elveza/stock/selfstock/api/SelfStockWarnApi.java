/*
 * Wraps three user-config network calls, which fetch a group's warning config, fetch one stock's
 * config and save one stock's config, as EMRequest objects for the caller to hold. Results never
 * come back through a return value; each callback posts an OperationResult on the default
 * EventBus. Success codes are 900, 901 and 902, and any failure posts -1 together with the code of
 * the operation that failed. The single shared instance is created lazily behind a double-checked
 * lock.
 */
package com.elveza.stock.selfstock.api;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.LogUtil.Logger2;

import com.elveza.stock.selfstock.network.UserConfigRequests;
import com.elveza.stock.selfstock.result.OperationResult;

import de.greenrobot.event.EventBus;

/**
 * @desc:自选智能报警api
 */
public class SelfStockWarnApi {

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object.
     */
    private volatile static SelfStockWarnApi instance = null;

    private SelfStockWarnApi() {
    }

    public static SelfStockWarnApi getInstance() {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (SelfStockWarnApi.class) {
                if (instance == null) {
                    instance = new SelfStockWarnApi();
                }
            }
        }
        return instance;
    }

    /**
     * 获取分组下所有股票配置
     */
    public EMRequest getStocksConfig(final String groupId) {
        EMRequest request = new EMRequest();
        // The returned EMRequest only carries the attached call; subscribers must listen for
        // OperationResult with code 900 to get the outcome.
        request.attach(UserConfigRequests.requestUserCfg(groupId, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String value = response.body();
                Logger2.log("SelfStockWarnApi", "self stock warn: getStocksConfig content:" + value);
                // The success result is keyed by groupId and carries the raw response body
                // unparsed.
                EventBus.getDefault().post(new OperationResult(900, groupId, value));
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                Logger2.log("SelfStockWarnApi", "self stock warn:getStocksConfig network errorCode:" + getErrorCode(t));
                // On failure the result has code -1 and keeps 900 as the second value, so
                // subscribers can tell which request failed.
                EventBus.getDefault().post(new OperationResult(-1, 900));
            }
        }));
        return request;
    }


    /**
     * 获取股票配置
     */
    public EMRequest getStockConfig(final String groupId, final String stockCode) {
        EMRequest request = new EMRequest();
        request.attach(UserConfigRequests.requestUserCfgWithValue(groupId, stockCode, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String value = response.body();
                Logger2.log("SelfStockWarnApi", "self stock warn: getStockConfig marketCode:" + stockCode + " content:" + value);
                // Unlike the group fetch, the success result is keyed by stockCode, not groupId.
                EventBus.getDefault().post(new OperationResult(901, stockCode, value));
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                Logger2.log("SelfStockWarnApi", "self stock warn:getStockConfig network errorCode:" + getErrorCode(t));
                EventBus.getDefault().post(new OperationResult(-1, 901));
            }
        }));
        return request;
    }


    /**
     * 设置智能预警单个股票配置
     *
     * @param isOverWrite 是否覆盖原有设置
     */
    public EMRequest setStockConfig(final String uid, final String groupId, boolean isOverWrite, String stockCode, String stockSource, String name) {
        EMRequest request = new EMRequest();
        request.attach(UserConfigRequests.setUserCfg(uid, groupId, isOverWrite, stockCode, stockSource, name, new com.elveza.android.network.connect.EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String value = response.body();
                Logger2.log("SelfStockWarnApi", "self stock warn action: setStockConfig content:" + value);
                // No key is attached to a save result, so subscribers cannot tell which stock a
                // 902 result belongs to.
                EventBus.getDefault().post(new OperationResult(902, null, value));
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                Logger2.log("SelfStockWarnApi", "self stock warn action:setStockConfig network errorCode:" + getErrorCode(t));
                EventBus.getDefault().post(new OperationResult(-1, 902));
            }
        }));
        return request;
    }

}
