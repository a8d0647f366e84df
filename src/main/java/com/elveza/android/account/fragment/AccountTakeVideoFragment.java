/*
 * Runs the identity-video retake step. Tapping either the image or the button starts a capture
 * through KaihuUtils.startCaptureNoop with an upload URL. When capture returns with result code 0,
 * the LiveSession is deactivated, and if it holds a cover string that string is uploaded through
 * mKaihuApi and a loading dialog is shown. The reply comes back through complete or error, and
 * both act only on type 30002. A true data flag posts an ApiResponse with request id 2 on the
 * EventBus; otherwise the server message is shown in a tip dialog.
 */
package com.elveza.android.account.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.elveza.android.account.bean.ApiResponse;
import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.util.KaihuUtils;
import com.elveza.lkvideo.util.LiveSession;
import com.elveza.server.kaihu.code.KaihuResult;

import de.greenrobot.event.EventBus;

public class AccountTakeVideoFragment extends KaihuBaseFragment {

    private ImageView retakeVideoImage;
    private Button retakeVideoButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_take_video;
    }

    @Override
    protected void initView() {
        retakeVideoImage = (ImageView) mParentView.findViewById(R.id.iv_account_retake_video);
        retakeVideoButton = (Button) mParentView.findViewById(R.id.btn_account_retake_video);

        retakeVideoImage.setOnClickListener(retakeClickListener);
        retakeVideoButton.setOnClickListener(retakeClickListener);
    }

    @Override
    protected void complete(KaihuResult result) {
        // Only replies of type 30002 are handled; every other result type passes through with no
        // effect here.
        if (result.type == 30002) {
            printEvent(result);

            if (result.data != null) {
                // data must be a Boolean at this point, because the cast unboxes it directly.
                boolean isResultMatch = (boolean) result.data;

                if (isResultMatch) {

                    EventBus.getDefault().post(new ApiResponse().setSuccess(false).setRequestId(2));
                } else {
                    // Prefixing with "" turns a null message into the text "null" instead of
                    // passing null to the dialog.
                    KaihuUtils.showTipDialog(mContext, "" + result.message);
                }
            } else {
                KaihuUtils.showTipDialog(mContext, "" + result.message);
            }
        }
    }

    @Override
    protected void error(KaihuResult result) {
        if (result.type == 30002) {
            printEvent(result);
            checkNetError(result);
        }
    }

    /**
     * One listener is shared by the image and the button, so both start the same capture with the
     * same upload URL.
     */
    private View.OnClickListener retakeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            KaihuUtils.startCaptureNoop(mContext, AccountTakeVideoFragment.this, mBaseUrl
                            + "api/BZHall/ResetPwdUploadIdentification?type=3",
                    "",
                    0);
        }
    };

    /**
     * 视频拍摄完成回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 0) {
            LiveSession.getInstance().setActive(false);
            String cover = LiveSession.getInstance().getCover();
            Log.d(mLogTag, cover + "");
            // A null or empty cover skips the upload and shows no dialog, so nothing tells the
            // user that the capture produced no result.
            if (!TextUtils.isEmpty(cover)) {
                mKaihuApi.uploadIdentityVideo(mBaseUrl, cover);
                showLoadingDialog();
            }
        }
    }
}
