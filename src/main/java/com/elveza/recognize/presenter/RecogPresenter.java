/*
 * Starts the scan activity for the chosen type and relays its results back to the caller.
 * startScanWithMode stores the callback and type, registers a receiver for ACTION_SCAN_RESULT if
 * it is not already registered, and launches the bank-card or ID activity with the app key and
 * mode extras. Each result broadcast is parsed according to the type of the most recent scan into
 * a BcResult or IdResult and handed to the listener. A broadcast with state STATE_FINISHED instead
 * unregisters the receiver, so the next scan registers it again. sendCallback works in the
 * opposite direction, broadcasting CallBackData to the caller's own package.
 */
package com.elveza.recognize.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.elveza.recognize.contract.ScanCallback;
import com.elveza.recognize.contract.ScanPresenter;
import com.elveza.recognize.beans.BcCardInfo;
import com.elveza.recognize.beans.BcResult;
import com.elveza.recognize.beans.CallBackData;
import com.elveza.recognize.beans.CardInfo;
import com.elveza.recognize.beans.IdResult;
import com.elveza.recognize.consts.RecogConsts;
import com.elveza.recognize.consts.RecogConsts.RECOG_CHANNEL;
import com.elveza.recognize.consts.RecogConsts.RECOG_MODE;
import com.elveza.recognize.consts.RecogConsts.RECOG_TYPE;

public class RecogPresenter implements ScanPresenter {
    private static final String LOG_TAG = "RecogPresenter";
    private Context context;
    /**
     * Replaced on every scan start, so results always go to the most recently supplied callback.
     */
    private volatile ScanCallback listener;
    /**
     * Read by the receiver to choose the parser. Starting a second scan before the first one's
     * results arrive changes how those results are parsed.
     */
    private RECOG_TYPE scanType = RECOG_TYPE.BC_SCAN;
    private String appKey = "";
    /**
     * Prevents double registration. It is reset only when a FINISHED broadcast unregisters the
     * receiver.
     */
    private boolean registered = false;

    /**
     * 扫描结果接收
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(RecogConsts.ACTION_SCAN_RESULT)) {
                if (scanType == RECOG_TYPE.BC_SCAN) {
                    handleBcResult(intent);
                } else if (scanType == RECOG_TYPE.ID_SCAN) {
                    handleIdResult(intent);
                }
            }
        }
    };

    public RecogPresenter(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    @Override
    public void startScan(RECOG_TYPE type, ScanCallback callback) {
        // Passing null here makes startScanWithMode fall back to FRONT.
        startScanWithMode(type, null, callback);
    }

    @Override
    public void startScanWithMode(RECOG_TYPE type, RECOG_MODE mode, ScanCallback callback) {
        listener = callback;
        // Registered before the activity starts, so early result broadcasts are not missed.
        registerReceiver();
        if (mode == null) {
            mode = RECOG_MODE.FRONT;
        }
        scanType = type;
        String activityClass = "";
        if (scanType == RECOG_TYPE.BC_SCAN) {
            activityClass = RecogConsts.BC_ACTIVITY_CLASS;
        } else if (scanType == RECOG_TYPE.ID_SCAN) {
            activityClass = RecogConsts.ID_ACTIVITY_CLASS;
        }
        // 启动扫描页面
        Intent intent = new Intent();
        intent.setClassName(context, activityClass);
        intent.putExtra(RecogConsts.EXTRA_APP_KEY, appKey);
        intent.putExtra(RecogConsts.EXTRA_SCAN_MODE, mode);
        // Needed because the context here is normally the application context handed in by
        // RecogManager, and starting an activity outside an Activity context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void sendCallback(Context context, CallBackData data) {
        Intent intent = new Intent();
        intent.setAction(RecogConsts.ACTION_CALLBACK_INPUT);
        // Setting the package limits delivery to receivers in the caller's own app.
        intent.setPackage(context.getPackageName());
        intent.putExtra(RecogConsts.EXTRA_CALLBACK_DATA, data);
        context.sendBroadcast(intent);
    }

    @Override
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * 注册扫描结果接收广播
     */
    private void registerReceiver() {
        if (!registered) {
            if (RecogConsts.DEBUG) {
                Log.d(LOG_TAG, "register");
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(RecogConsts.ACTION_SCAN_RESULT);
            // From API 33 the registration takes an export flag; RECEIVER_NOT_EXPORTED keeps
            // broadcasts from other apps out of this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(scanReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(scanReceiver, filter);
            }
            registered = true;
        }
    }

    /**
     * 反注册扫描结果接收广播
     */
    private void unregisterReceiver() {
        if (RecogConsts.DEBUG) {
            Log.d(LOG_TAG, "unregister");
        }
        context.unregisterReceiver(scanReceiver);
        registered = false;
    }

    /**
     * 解析并回调身份证扫描信息
     */
    private void handleIdResult(Intent intent) {
        // Stays -1 when the state extra is absent, which is different from STATE_UNKNOWN (2), the
        // default used when the extra is present.
        int state = -1;
        if (intent.hasExtra(RecogConsts.EXTRA_RESULT_STATE)) {
            state = intent.getIntExtra(RecogConsts.EXTRA_RESULT_STATE, RecogConsts.STATE_UNKNOWN);
        }

        // A FINISHED broadcast ends the session without calling the listener.
        if (state == RecogConsts.STATE_FINISHED) {
            unregisterReceiver();
            return;
        }

        IdResult data = new IdResult();

        RECOG_CHANNEL channel = null;
        if (intent.hasExtra(RecogConsts.EXTRA_RESULT_CHANNEL)) {
            channel = (RECOG_CHANNEL) intent.getSerializableExtra(RecogConsts.EXTRA_RESULT_CHANNEL);
        }

        // Defaults to empty when absent. Only ID results carry a path; handleBcResult never reads
        // it.
        String path = "";
        if (intent.hasExtra(RecogConsts.EXTRA_RESULT_PATH)) {
            path = intent.getStringExtra(RecogConsts.EXTRA_RESULT_PATH);
        }

        CardInfo cardInfo = null;

        if (intent.hasExtra(RecogConsts.EXTRA_RESULT_MESSAGE)) {
            cardInfo = (CardInfo) intent.getSerializableExtra(RecogConsts.EXTRA_RESULT_MESSAGE);
        }

        RECOG_TYPE type = null;
        if (intent.hasExtra(RecogConsts.EXTRA_RESULT_TYPE)) {
            type = (RECOG_TYPE) intent.getSerializableExtra(RecogConsts.EXTRA_RESULT_TYPE);
        }


        data.setState(state);
        data.setChannel(channel);
        data.setPath(path);
        data.setCardInfo(cardInfo);
        data.setType(type);
        // onReceive runs on the main thread, so the listener is called there as well.
        listener.onScanResult(data);

    }

    /**
     * 解析并回调银行卡扫描信息
     */
    private void handleBcResult(Intent intent) {
        // Same state rules as handleIdResult: -1 when absent, and FINISHED unregisters without
        // calling back.
        int state = -1;
        if (intent.hasExtra(RecogConsts.EXTRA_RESULT_STATE)) {
            state = intent.getIntExtra(RecogConsts.EXTRA_RESULT_STATE, RecogConsts.STATE_UNKNOWN);
        }

        if (state == RecogConsts.STATE_FINISHED) {
            unregisterReceiver();
            return;
        }

        BcResult data = new BcResult();

        RECOG_CHANNEL channel = null;
        if (intent.hasExtra(RecogConsts.EXTRA_RESULT_CHANNEL)) {
            channel = (RECOG_CHANNEL) intent.getSerializableExtra(RecogConsts.EXTRA_RESULT_CHANNEL);
        }

        BcCardInfo bcCardInfo = null;
        if (intent.hasExtra(RecogConsts.EXTRA_RESULT_MESSAGE)) {
            // The message extra must be a BcCardInfo here, whereas the ID path reads a CardInfo
            // under the same key.
            bcCardInfo = (BcCardInfo) intent.getSerializableExtra(RecogConsts.EXTRA_RESULT_MESSAGE);
        }

        RECOG_TYPE type = null;
        if (intent.hasExtra(RecogConsts.EXTRA_RESULT_TYPE)) {
            type = (RECOG_TYPE) intent.getSerializableExtra(RecogConsts.EXTRA_RESULT_TYPE);
        }

        data.setState(state);
        data.setChannel(channel);
        data.setCardInfo(bcCardInfo);
        data.setType(type);
        // Unlike the ID result, no path is set.
        listener.onScanResult(data);
    }
}
