/*
 * Uploads the user's chosen image to uploadUrl as a multipart form and passes the server's reply
 * to a JavaScript callback. uploadImage starts an AsyncTask: the progress dialog shows before the
 * work, the upload runs in the background, and the dialog is dismissed and the callback run
 * afterwards. The callback receives a fixed JSON result when selection fails or the upload yields
 * nothing.
 */
package com.elveza.android.fund.hybrid.h5;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.elveza.android.fund.hybrid.bridge.JsBridgeHost;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.MultipartHttpClient;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.Hashtable;

public class AvatarUploader extends H5ImageUploader {
    /**
     * Sent to the callback when image selection fails; rc is false and result is null.
     */
    private static final String EMPTY_RESULT = "{\"rc\":false,\"errorcode\":\"\",\"error\":\"\",\"result\":null}";

    /**
     * Sent instead of the reply when the upload returned an empty string, for example after an
     * exception.
     */
    private static final String ERROR_RESULT = "{\"rc\":false,\"errorcode\":-100,\"error\":\"上传失败，请稍后再试\",\"result\":null}";

    public AvatarUploader(JsBridgeHost jsBridge) {
        super(jsBridge);
    }

    @Override
    public void uploadImage() {
        // Nothing is started, and no callback is run, when uploadUrl is empty.
        if(!DisplayFormatUtil.isEmptyValue(uploadUrl)) {
            new UploadTask().execute("");
        }
    }

    @Override
    public void onSelectionFailed() {
        if(jsBridge != null) {
            jsBridge.executeJs(callbackMethodName + "(" + EMPTY_RESULT + ")");
        }
    }

    /**
     * AsyncTask runs onPreExecute and onPostExecute on the main thread and doInBackground on a
     * worker thread. The dialog and the JavaScript calls therefore happen on the main thread.
     */
    class UploadTask extends AsyncTask<String, Long, String> {
        @Override
        protected String doInBackground(String... params) {
            return uploadAvatar(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleUploadResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogHelper.showProgressDialog("上传头像", true );
        }


        protected String uploadAvatar(String... params) {
            Hashtable<String, String> param = new Hashtable<String,String>();
            String result = "";
            try {
                param.put("uptype", "0");
                param.put("pi", FundUserManager.getInstance().getUser().getPI(getActivity()));
                param.put("CToken", FundUserManager.getInstance().getUser().getPassportctoken(getActivity()));
                // The passport values of the current user go in as form fields next to the image
                // bytes.
                param.put("UToken", FundUserManager.getInstance().getUser().getPassportutoken(getActivity()));

                // The image is forced to exactly 1024 by 1024 whatever its shape. A 2048 by 1024
                // image is squeezed horizontally to half its width.
                Bitmap b = scaleBitmap(bitmap, 1024, 1024);
                byte[] bitmapdata = ImageUtils.bitmapToPngBytes(b);
                result = MultipartHttpClient.postMultipartFile(uploadUrl, param, bitmapdata);
                FundLogger.debug("ttt", result);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        public Bitmap scaleBitmap(Bitmap bitmap,int w,int h){
            // A filter of false selects unfiltered scaling.
            return Bitmap.createScaledBitmap(bitmap, w, h, false);
        }

        protected void handleUploadResult(String result) {
            super.onPostExecute(result);
            dialogHelper.dismissCurrentDialog();
            if(jsBridge != null) {
                // A non-empty reply is placed as-is inside the call's parentheses, so it must be a
                // valid JavaScript expression such as JSON.
                if(!DisplayFormatUtil.isEmptyValue(result))
                    jsBridge.executeJs(callbackMethodName + "("+result+")");
                else
                    jsBridge.executeJs(callbackMethodName + "(" + ERROR_RESULT + ")");
            }
        }

    }


}
