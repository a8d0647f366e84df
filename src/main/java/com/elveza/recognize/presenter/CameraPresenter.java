/*
 * Recognizes bank-card numbers from preview frames. processFrame either asks the view for another
 * frame or, once a number is read, broadcasts it as STATE_RUNNING and then STATE_FINISHED and
 * stops. The finished flag and prepareFrame together detach the view, so later frames do nothing;
 * destroy does the same and also drops the engine.
 */
package com.elveza.recognize.presenter;

import android.content.Context;
import android.content.Intent;

import com.elveza.recognize.beans.BcCardInfo;
import com.elveza.recognize.consts.RecogConsts;
import com.elveza.recognize.consts.RecogConsts.RECOG_CHANNEL;
import com.elveza.recognize.consts.RecogConsts.RECOG_TYPE;
import com.elveza.recognize.contract.ScanView;
import com.intsig.ccrengine.CCREngine;

/**
 * 银行卡扫描：每帧预览交给识别引擎，识别出卡号即以扫描结果广播发出并结束，否则再要一帧
 */
public class CameraPresenter {
    private ScanView view;
    private CCREngine engine;
    private Context context;
    /**
     * Set on the first successful read and checked by prepareFrame.
     */
    private boolean finished = false;

    public CameraPresenter(ScanView view, CCREngine engine, Context context) {
        this.view = view;
        this.engine = engine;
        this.context = context;
    }

    /** 新的一帧到来：扫描已出结果时不再识别后来的帧 */
    public void prepareFrame() {
        if (finished) {
            view = null;
        }
    }

    public void processFrame(byte[] data, int width, int height) {
        // A null view means the presenter was destroyed or has already finished; frames are then
        // dropped without requesting a new one.
        if (view == null || engine == null) {
            return;
        }
        String cardNumber = engine.recognize(data, width, height);
        if (cardNumber == null) {
            view.requestPreviewFrame();
            return;
        }
        finished = true;
        BcCardInfo info = new BcCardInfo();
        info.setCardNumber(cardNumber);
        // Two broadcasts go out in order: the card number first, then the end marker with no card
        // info.
        sendResult(RecogConsts.STATE_RUNNING, info);
        sendResult(RecogConsts.STATE_FINISHED, null);
    }

    private void sendResult(int state, BcCardInfo info) {
        Intent intent = new Intent(RecogConsts.ACTION_SCAN_RESULT);
        intent.setPackage(context.getPackageName());
        intent.putExtra(RecogConsts.EXTRA_RESULT_TYPE, RECOG_TYPE.BC_SCAN);
        intent.putExtra(RecogConsts.EXTRA_RESULT_CHANNEL, RECOG_CHANNEL.SCAN_CHANNEL);
        intent.putExtra(RecogConsts.EXTRA_RESULT_STATE, state);
        if (info != null) {
            intent.putExtra(RecogConsts.EXTRA_RESULT_MESSAGE, info);
        }
        context.sendBroadcast(intent);
    }

    public void destroy() {
        view = null;
        engine = null;
    }
}
