/*
 * Singleton that launches LFMainActivity for an ID card or bank card scan and relays the outcome
 * to one caller listener. A start method first runs the camera checks, then puts the scan type and
 * a bundle of recognizer options into the intent, starts the activity, and only then stores the
 * listener. Results come back as RecogEvent objects on the default EventBus, so register() must
 * have been called for onEvent to receive them. Only one listener is held, so each new scan
 * replaces the previous listener.
 */
package com.elveza.linkface.recog.b;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.elveza.linkface.kernel.idcard.IDCardRecognizer;
import com.elveza.linkface.recog.a.RecogEvent;
import com.elveza.linkface.recog.a.StateEvent;
import com.elveza.linkface.recog.beans.BankCardResult;
import com.elveza.linkface.recog.beans.IdCardResult;
import com.elveza.linkface.recog.beans.RecogResult;
import com.elveza.linkface.recog.ui.activitys.LFMainActivity;
import com.elveza.linkface.recog.util.LFConstants;
import com.linkface.ocr.bankcard.BankCard;
import com.linkface.ocr.idcard.IDCard;

import de.greenrobot.event.EventBus;

public class RecogManager {

    // 发送状态变化事件
    public void postStateChange(boolean newState) {
        EventBus.getDefault().post(new StateEvent(newState));
    }

    public interface ResultListener {
        void onResult(RecogResult result);
    }
    /**
     * Assigned only by a start call that passed the camera checks and never cleared, so later
     * events still reach the last listener.
     */
    private ResultListener resultListener;

    /**
     * The permission answer goes to the calling Activity; nothing in this class restarts the scan
     * after the user grants it.
     */
    private static final int requestCode = 0;

    private RecogManager() {
    }

    /**
     * The JVM creates the instance when getInstance first loads this holder class, which makes
     * creation lazy and done once.
     */
    static class InstanceHolder {
        private static RecogManager instance = new RecogManager();
    }

    public static RecogManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The isRegistered check makes repeated calls harmless instead of registering this object with
     * EventBus a second time.
     */
    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers RecogEvents to this method by its onEvent name. A successful ID_SCAN
     * yields an IdCardResult and a successful BC_SCAN a BankCardResult; a successful event of any
     * other type delivers nothing. Every failed event yields an IdCardResult with only
     * success=false set, even for a bank card scan.
     */
    public void onEvent(RecogEvent event) {
        if (event == null) {
            return;
        }
        if (event.isSuccess()) {
            if (event.getType() == LFConstants.RECOG_TYPE.ID_SCAN) {
                IdCardResult result = new IdCardResult();
                result.setSuccess(true);
                boolean isFront = false;
                // With no card, only the side is known, taken from the cancelled flag; the text
                // fields stay null.
                if (((IDCard)event.getCard()) == null) {
                    isFront = event.isCancelled();
                    result.setFront(isFront);
                } else {
                    result.fillFromIdCard(((IDCard)event.getCard()));
                }
                result.setChannel(event.getChannel());
                result.setImage(event.getImage());
                result.setMessage(event.getMessage());
                if (resultListener != null) {
                    resultListener.onResult(result);
                }
            } else if (event.getType() == LFConstants.RECOG_TYPE.BC_SCAN) {
                // Unlike the ID branch, channel, image and message are not copied here, so they
                // stay null on bank card results.
                BankCardResult result = new BankCardResult();
                result.setSuccess(true);
                BankCard card = (BankCard) event.getCard();
                if (card != null) {
                    result.fillFromCard(card);
                }
                if (resultListener != null) {
                    resultListener.onResult(result);
                }
            }
        } else {
            RecogResult result = new IdCardResult();
            result.setSuccess(false);
            if (resultListener != null) {
                resultListener.onResult(result);
            }
        }
    }

    /**
     * If the camera checks fail, the listener is not stored and gets no callback for this attempt.
     * An Activity context gets a runtime permission request; any other context gets a toast.
     */
    public void startIdCardScan(Context context, LFConstants.RECOG_MODE mode, ResultListener listener) {
        if (!checkCameraPermission(context)) {
            return;
        }
        Intent intent = new Intent(context, LFMainActivity.class);
        intent.putExtra("bundle_key_scan_type", LFConstants.RECOG_TYPE.ID_SCAN);
        intent.putExtra("bundle_key_ext_data", buildIdCardBundle(mode));
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        resultListener = listener;
    }

    public void startBankCardScan(Context context, ResultListener listener) {
        if (!checkCameraPermission(context)) {
            return;
        }
        Intent intent = new Intent(context, LFMainActivity.class);
        intent.putExtra("bundle_key_scan_type", LFConstants.RECOG_TYPE.BC_SCAN);
        intent.putExtra("bundle_key_ext_data", buildBankCardBundle());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        resultListener = listener;
    }

    /**
     * BOTH and FRONT both set the recognizer to FRONT and ask for the front image; REAR sets BACK;
     * any other mode, including null, leaves recognizeMode unset. The scan mode itself is stored
     * as well, so BOTH stays distinguishable from FRONT. If any put throws, the stack trace is
     * printed and the partly filled bundle is returned.
     */
    private Bundle buildIdCardBundle(LFConstants.RECOG_MODE mode) {
        Bundle bundle = new Bundle();
        try {
            bundle.putSerializable("bundle_key_scan_mode", mode);
            if (mode == LFConstants.RECOG_MODE.BOTH || mode == LFConstants.RECOG_MODE.FRONT) {
                bundle.putSerializable("com.linkface.idcard.recognizeMode",
                        IDCardRecognizer.Mode.FRONT);
                bundle.putBoolean("com.linkface.card.imageFront", true);

            } else if (mode == LFConstants.RECOG_MODE.REAR) {
                bundle.putSerializable("com.linkface.idcard.recognizeMode",
                        IDCardRecognizer.Mode.BACK);
            }
            bundle.putInt("com.linkface.card.orientation", 4);
            bundle.putBoolean("com.linkface.card.image", true);
            bundle.putInt("com.linkface.card.scanRectOffset", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * Sets no scan mode and leaves vertical off. The Chinese tip string is the prompt shown for
     * placing the card.
     */
    private Bundle buildBankCardBundle() {
        Bundle bundle = new Bundle();
        try {
            bundle.putBoolean("com.linkface.card.rectifiedImage", true);
            bundle.putInt("com.linkface.card.orientation", 4);
            bundle.putBoolean("com.linkface.card.vertical", false);

            bundle.putInt("com.linkface.card.scanRectOffset", 0);
            bundle.putString("com.linkface.card.scanTips", "请将银行卡正面放入扫描框内");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * Below API 23 it returns true without any check, because runtime permissions start at 23.
     * When the permission is granted but the camera cannot be opened, it shows the same denial
     * text, as a dialog for an Activity or a toast otherwise.
     */
    private boolean checkCameraPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (context instanceof Activity) {
                    String[] permissions = new String[] { Manifest.permission.CAMERA };
                    ((Activity) context).requestPermissions(permissions, requestCode);
                } else {
                    Toast.makeText(context, "相机权限被拒绝, 无法启动扫描", Toast.LENGTH_SHORT).show();
                }
                return false;
            } else {
                if (!isCameraAvailable()) {
                    if (context instanceof Activity) {
                        showPermissionDenied(context);
                    } else {
                        Toast.makeText(context, "相机权限被拒绝, 无法启动扫描", Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Camera.open() returns null when the device has no back-facing camera, and the getParameters
     * call on null then throws and yields false. Releasing in finally frees the camera for the
     * scan activity.
     */
    private boolean isCameraAvailable() {
        boolean result = true;
        Camera camera = null;
        try {
            camera = Camera.open();
            Camera.Parameters params = camera.getParameters();
            camera.setParameters(params);
        } catch (Exception e) {
            result = false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
        return result;
    }

    /**
     * Not cancelable, so only the confirm button closes the dialog.
     */
    private void showPermissionDenied(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("相机权限被拒绝, 无法启动扫描").setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false);
        builder.create().show();
    }

}
