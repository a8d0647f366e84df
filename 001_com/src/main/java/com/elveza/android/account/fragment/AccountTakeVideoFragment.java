/*
 * Shows a retake control that starts video capture, uploads the recorded file when capture
 * returns, and moves the flow on when the server confirms. Control runs from either retake view to
 * KaihuToast.startVideoCapture, then back through onActivityResult. That method reads the file
 * path held by the VideoRecordManager singleton and calls mKaihuApi.uploadIdentification. The
 * reply then reaches complete or error for responses of type 30002. A true result sends an
 * AccountActionEvent with nextStep 2 through c.a().e, and anything else shows the server message.
 */
package com.elveza.android.account.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.elveza.android.account.event.AccountActionEvent;
import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.util.KaihuToast;
import com.elveza.android.openacc.record.VideoRecordManager;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.model.KaihuResponse;

import de.greenrobot.event.c;

/**
 * 录制视频Fragment
 */
public class AccountTakeVideoFragment extends KaihuBaseFragment {
    private ImageView retakeImage; // 重拍图片
    private Button retakeButton; // 重拍按钮

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_take_video;
    }

    @Override
    protected void initView() {

        retakeImage = (ImageView) mParentView.findViewById(R.id.iv_account_retake_video);
        retakeButton = (Button) mParentView.findViewById(R.id.btn_account_retake_video);

        // The image and the button share one listener, so both start the same capture.
        retakeImage.setOnClickListener(retakeClickListener);
        retakeButton.setOnClickListener(retakeClickListener);
    }

    /**
     * 重拍点击事件监听
     */
    private View.OnClickListener retakeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            KaihuToast.startVideoCapture(mContext, AccountTakeVideoFragment.this, mBaseUrl + "api/BZHall/ResetPwdUploadIdentification?type=3", "", 0);
        }
    };

    @Override
    protected void complete(KaihuResponse response) {

        // Only responses of type 30002 are handled here, and all other types are ignored.
        if (response.type == 30002) {
            printEvent(response);

            if (response.data != null) {
                // Assumes data holds a Boolean whenever it is not null.
                boolean success = (boolean) response.data;
                if (success) {
                    c.a().e(new AccountActionEvent().setShowLoading(false).setNextStep(2));
                } else {
                    KaihuToast.showToast(mContext, "" + response.message);
                }

            } else {
                KaihuToast.showToast(mContext, "" + response.message);
            }
        }
    }

    @Override
    protected void error(KaihuResponse response) {

        if (response.type == 30002) {

            printEvent(response);
            checkNetError(response);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 0 goes on, and the recorded file is read from VideoRecordManager
        // because the returned Intent is not used.
        if (resultCode == 0) {
            VideoRecordManager.getInstance().setActive(false);

            String filePath = VideoRecordManager.getInstance().getFilePath();
            Log.d(mLogTag, "" + filePath);
            if (!TextUtils.isEmpty(filePath)) {

                mKaihuApi.uploadIdentification(mBaseUrl, filePath);
                // The loading dialog stays up until complete or error handles the upload's reply.
                showLoadingDialog();

            }
        }
    }
}
