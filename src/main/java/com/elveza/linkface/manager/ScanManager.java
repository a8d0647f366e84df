/*
 * Starts the ID-card and bank-card scanning screens and turns their results into RecognitionResult
 * objects for a caller-supplied listener. Each start method first checks camera access, asking for
 * it or showing a dialog when it is missing. It then launches the screen with its extras and
 * stores the listener. Results come back as ResultReceivedEvent on the default EventBus, so
 * register() must be called first for onEvent to receive them. The instance is process-wide, so
 * the one listener field is shared by all callers and replaced by each successful start.
 */
package com.elveza.linkface.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;

import com.elveza.linkface.beans.BankCardResult;
import com.elveza.linkface.beans.RecognitionResult;
import com.elveza.linkface.beans.IdCardRecognitionResult;
import com.elveza.linkface.event.ResultReceivedEvent;
import com.elveza.linkface.event.StatusEvent;
import com.elveza.linkface.ui.LFBankCardActivity;
import com.elveza.linkface.ui.LFIDCardActivity;
import com.elveza.linkface.util.LFConstants;
import com.sensetime.bankcard.BankCard;
import com.sensetime.idcard.IDCard;
import com.sensetime.idcard.IDCardRecognizer;

import de.greenrobot.event.EventBus;

public class ScanManager {

    private ScanResultListener listener;

    private ScanManager(){

    }

    static class SingletonHolder{
        /**
         * The instance is created when getInstance first touches this holder class, and JVM class
         * initialization runs that creation once, even across threads.
         */
        private static ScanManager INSTANCE = new ScanManager();
    }

    public static ScanManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public void register(){
        // The isRegistered check keeps register() idempotent, so it can be called before every
        // scan.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * EventBus finds this method by its onEvent name and, by default, calls it on the posting
     * thread; the listener runs on that same thread.
     */
    public void onEvent(ResultReceivedEvent resultReceivedEvent){

        if(resultReceivedEvent == null) return;

        if(resultReceivedEvent.isSuccess()) {
            // A successful event of any other recognition type produces no callback.
            if(resultReceivedEvent.getRecogType() == LFConstants.RECOG_TYPE.ID_SCAN){
                //解析返回的身份证
                IdCardRecognitionResult slIDCard = new IdCardRecognitionResult();
                slIDCard.setSuccess(true);
                // With no IDCard result the fallback result is stored instead. The images and
                // recognition mode are copied in both cases.
                if((IDCard) resultReceivedEvent.getResult() == null){
                    slIDCard.setFallbackResult(resultReceivedEvent.getFallbackResult());
                }else{
                    slIDCard.setIdCard((IDCard) resultReceivedEvent.getResult());
                }
                slIDCard.setFrontImage(resultReceivedEvent.getFrontImage());
                slIDCard.setBackImage(resultReceivedEvent.getBackImage());
                slIDCard.setRecogMode(resultReceivedEvent.getRecogMode());

                if(listener != null){
                    listener.onResult(slIDCard);
                }

            }else if(resultReceivedEvent.getRecogType() == LFConstants.RECOG_TYPE.BC_SCAN){
                BankCardResult slBankCard = new BankCardResult();
                slBankCard.setSuccess(true);
                BankCard bankCard = (BankCard) resultReceivedEvent.getResult();
                // A success without a BankCard is still reported as a success, with the card left
                // unset.
                if(bankCard != null) {
                    slBankCard.setBankCard(bankCard);
                }
                if(listener != null){
                    listener.onResult(slBankCard);
                }
            }
        }else{
            //not get result
            RecognitionResult slIDCard = new IdCardRecognitionResult();
            // Every failure is reported as an IdCardRecognitionResult with success false,
            // bank-card scans included, so listeners must check the success flag rather than the
            // class.
            slIDCard.setSuccess(false);
            if(listener != null){
                listener.onResult(slIDCard);
            }
        }
    }

    public void unregister(){
        EventBus.getDefault().unregister(this);
    }

    /**
     * 进入识别身份证界面
     *
     */
    public void startIdCardScan(Context context, LFConstants.RECOG_MODE mode, ScanResultListener listener) {
        // 6.0以上摄像头权限动态获取
        if(!checkCameraPermission(context)){
            return;
        }

        try {
            // 弹出有界面的识别流程
            Intent intent = new Intent(context, LFIDCardActivity.class);
            // BOTH and FRONT send the same extras: front recognition plus the front-image flag.
            // REAR sends back recognition without that flag. Any other mode, including null, sends
            // only the scan-mode extra.
            intent.putExtra("bundle_key_scan_mode", mode);
            //设置识别方式
            if (mode == LFConstants.RECOG_MODE.BOTH) {
                intent.putExtra("com.sensetime.idcard.recognizeMode", IDCardRecognizer.Mode.FRONT);
                intent.putExtra("com.sensetime.card.imageFront", true);
            } else if (mode == LFConstants.RECOG_MODE.FRONT) {
                intent.putExtra("com.sensetime.idcard.recognizeMode", IDCardRecognizer.Mode.FRONT);
                intent.putExtra("com.sensetime.card.imageFront", true);
            } else if (mode == LFConstants.RECOG_MODE.REAR) {
                intent.putExtra("com.sensetime.idcard.recognizeMode", IDCardRecognizer.Mode.BACK);
            }
            //设置截取身份证时的方向
            intent.putExtra("com.sensetime.card.orientation", 4);
            //设置使用的 License 名称
            intent.putExtra("com.sensetime.card.license.name", LicenseUtils.getLicenseName(context));
            //开启返回图片
            intent.putExtra("com.sensetime.card.image", true);
            //设置扫描区域遮罩层的偏移量
            intent.putExtra("com.sensetime.card.scanRectOffset", 0);

            context.startActivity(intent);

            // The listener is stored only after startActivity returns. If launching throws, the
            // previous listener stays in place.
            this.listener = listener;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入识别银行卡界面
     *
     */
    public void startBankCardScan(Context context, ScanResultListener listener) {

        // 6.0以上摄像头权限动态获取
        if(!checkCameraPermission(context)){
            return;
        }

        try {
            // 弹出有界面的识别流程
            Intent intent = new Intent(context, LFBankCardActivity.class);
            // 开启矫正图
            intent.putExtra("com.sensetime.card.rectifiedImage", true);
            // 设置卡片扫描方向
            intent.putExtra("com.sensetime.card.orientation", 4);
            // 设置扫描区域遮罩层的偏移量
            intent.putExtra("com.sensetime.card.scanRectOffset", 0);
            // 设置 License 名称
            intent.putExtra("com.sensetime.card.license.name", LicenseUtils.getLicenseName(context));
            // 设置扫描区域文字提示
            intent.putExtra("com.sensetime.card.scanTips", "请将银行卡正面放入扫描框内");

            context.startActivity(intent);

            this.listener = listener;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postCameraStatus(boolean enabled){
        // The post goes to every StatusEvent subscriber on the default bus; this class does not
        // subscribe to StatusEvent itself.
        EventBus.getDefault().post(new StatusEvent(enabled));
    }

    public interface ScanResultListener{
        void onResult(RecognitionResult result);
    }

    private boolean checkCameraPermission(Context context){

        // Below Android 6.0 the runtime check is skipped and true is returned without probing the
        // camera.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

            if(context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){

                // Only an Activity can show the system permission prompt, with request code 0.
                // Either way false is returned, so the scan does not start on this call.
                if(context instanceof Activity){
                    // 如果没有权限，申请权限
                    ((Activity) context).requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
                }else {
                    showPermissionDialog(context);
                }

                return false;
            }

            // If permission is granted but the camera cannot be opened or configured, for example
            // because another app holds it, the same permission-denied dialog is shown.
            if(!isCameraAvailable()){
                showPermissionDialog(context);

                return false;
            }
        }

        return true;
    }

    private boolean isCameraAvailable() {
        Camera camera=null;

        try {
            // Camera.open() opens the first back-facing camera and returns null if there is none.
            // The NullPointerException that follows is caught and reported as unavailable.
            camera = Camera.open();
            Camera.Parameters mParameters = camera.getParameters();

            camera.setParameters(mParameters);
            return true;

        }catch (Exception e){
            return false;
        }finally {

            // finally runs before the return value leaves the method, so the probe releases the
            // camera on both success and failure, freeing it for the scan screen.
            if(camera != null) {
                camera.release();
                camera = null;
            }
        }
    }

    private void showPermissionDialog(Context context){
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
        // With setCancelable(false), the back key and outside taps do nothing, so the positive
        // button is the only way to dismiss the dialog.
        alertDialogBuilder.setTitle("")
                .setMessage("相机权限被拒绝, 无法启动扫描")
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false);
        alertDialogBuilder.create().show();
    }
}
