/*
 * Receives the Weibo SDK's response intent and passes it to ShareHelper.handleWeiboResponse with
 * itself as the response handler. It then finishes at once. onResponse turns the Weibo error code
 * into a ShareBusEvent for the scene that SocialShareActivity stored in ShareState.scene.
 * onDestroy calls ShareHelper.release.
 */
package com.vellebex.android.socialsdk.share;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.elveza.live.third.R;
import com.vellebex.android.socialsdk.ShareHelper;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import de.greenrobot.event.EventBus;

public class SocialShareCallBackActivity extends Activity implements IWeiboHandler.Response {

    private final static String TAG = SocialShareCallBackActivity.class.getSimpleName();
    /**
     * Read once when the class loads.
     */
    private static boolean debugEnabled = ShareHelper.isDebug();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ShareHelper.handleWeiboResponse(this.getIntent(), this);
        // Finishes right after handing off the intent, so the activity never shows content of its
        // own.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.es_snack_out);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Responses are ignored unless the stored scene has type 1, the type SocialShareActivity
        // sets for its first share branch.
        if(ShareState.scene != null && ShareState.scene.getType() == 1) {

            // errCode 0 posts code 0 and shows a success toast. 1 posts code 2. 2 posts code 1
            // with an exception holding errMsg.
            switch (baseResp.errCode) {
                case 0:
                    if(debugEnabled) {
                        Log.i(TAG, "SocialShareProxy#weiboShareCallback" + " onSuccess");
                    }
                    EventBus.getDefault().post(new ShareBusEvent(0, 1, ShareState.scene.getId()));
                    ShareBusEvent.toastSuccessHint();
                    break;
                case 1:
                    if(debugEnabled) {
                        Log.i(TAG, "SocialShareProxy#weiboShareCallback" + " onCancel");
                    }
                    EventBus.getDefault().post(new ShareBusEvent(2, 1, ShareState.scene.getId()));
                    break;
                case 2:
                    if(debugEnabled) {
                        Log.i(TAG, "SocialShareProxy#weiboShareCallback" + " onFailure");
                    }
                    EventBus.getDefault().post(new ShareBusEvent(1, 1, new Exception("WBConstants.ErrorCode.ERR_FAIL: " + baseResp.errMsg), ShareState.scene.getId()));
                    break;
                // Any other code posts nothing.
                default: break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareHelper.release();
    }
}
