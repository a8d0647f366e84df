/*
 * Facade that keeps one process-wide instance wrapping a ScanPresenter, so callers can start scans
 * and send callbacks without handling the presenter. getInstance builds the instance once from the
 * application context. Later calls with non-null extras re-read the app key and push it into the
 * existing presenter. startScan, startScanWithMode and sendCallback forward directly to that
 * presenter.
 */
package com.elveza.recognize.facade;

import android.content.Context;
import android.os.Bundle;

import com.elveza.recognize.contract.ScanCallback;
import com.elveza.recognize.contract.ScanPresenter;
import com.elveza.recognize.beans.CallBackData;
import com.elveza.recognize.consts.RecogConsts;
import com.elveza.recognize.consts.RecogConsts.RECOG_MODE;
import com.elveza.recognize.consts.RecogConsts.RECOG_TYPE;
import com.elveza.recognize.presenter.RecogPresenter;

/**
 * 图像识别模块门面模式接口
 */
public class RecogManager {

    private static RecogManager instance;
    private ScanPresenter presenter;

    /**
     * @param context 调用方Context
     * @param extras 调用方可传入业务信息（appKey等）
     */
    private RecogManager(Context context, Bundle extras) {
        initPresenter(context, extras);
    }

    private void initPresenter(Context context, Bundle extras) {
        String appKey = "";
        // The key is empty when extras is null or lacks EXTRA_APP_KEY.
        if (extras != null && extras.containsKey(RecogConsts.EXTRA_APP_KEY)) {
            appKey = extras.getString(RecogConsts.EXTRA_APP_KEY, "");
        }

        // On a repeat call the presenter keeps the context it was built with; only its app key
        // changes.
        if (presenter == null) {
            presenter = new RecogPresenter(context, appKey);
        } else {
            presenter.setAppKey(appKey);
        }
    }

    /**
     * 单例访问，自动传递初始化所需信息
     *
     * @param context 调用方Context
     * @param extras 调用方需携带的业务信息（appKey等）
     * @return 初始化成功的单例对象
     */
    public static RecogManager getInstance(Context context, Bundle extras) {
        if (instance == null) {
            synchronized (RecogManager.class) {
                if (instance == null) {
                    // The application context is stored so the long-lived singleton does not hold
                    // on to an Activity.
                    instance = new RecogManager(context.getApplicationContext(), extras);
                }
            }

        } else {
            // Null extras on a later call keep the previous key. Non-null extras without
            // EXTRA_APP_KEY reset it to empty.
            if (extras != null)
                instance.initPresenter(context.getApplicationContext(), extras);
        }
        return instance;
    }

    /**
     * 启动扫描
     * @param type 业务类型（身份证扫描、银行卡扫描）
     * @param listener 扫描业务统一回调
     */
    public void startScan(RECOG_TYPE type, ScanCallback listener) {
        presenter.startScan(type, listener);
    }

    /**
     * 允许调用方指定扫描图片模式
     * @param type 业务类型（身份证扫描、银行卡扫描）
     * @param mode 依据扫描类型变化的扫描图片模式
     * @param listener 扫描业务统一回调
     */
    public void startScanWithMode(RECOG_TYPE type, RECOG_MODE mode, ScanCallback listener) {
        presenter.startScanWithMode(type, mode, listener);
    }

    /**
     * 用于输入结果回调至回显模块
     * @param context 调用方Context
     * @param data 回调时结果相关数据
     */
    public void sendCallback(Context context, CallBackData data) {
        presenter.sendCallback(context, data);
    }

}
