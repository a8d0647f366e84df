/*
 * Shows a dialog for appealing a muted account. Intent extras supply the account's state, a
 * GubaInfoPetitionView supplies the UI, and its button callbacks either close the dialog or submit
 * the typed text. commitPetition sends the text through GubaApiImpl, shows a loading dialog and
 * keeps the returned request id. Results arrive on EventBus, not through httpCompleted. onEvent
 * accepts only events whose status equals that id, and on the success path it closes the loading
 * dialog, returns a result to the caller and finishes. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy, so events are handled only while it exists.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.gubainfo.ui.GubaInfoPetitionView;
import com.elveza.android.gubainfo.util.DialogUtil;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.util.AppContext;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.event.GubaRequest;

import de.greenrobot.event.EventBus;

public class PetitionDialogActivity extends HttpListenerActivity {

    /**
     * These are the intent extra keys read in getIntentData, so a caller must put its values under
     * the same strings.
     */
    private static final String USER_PETITION_TIME = "user_petition_time";//用户申请的时间

    private static final String USER_PETITION_STATE = "user_petition_state";//用户申诉状态

    private static final String USER_BLACK_TYPE = "user_black_type";
    private int mBlackTime;
    private String mPetitionTime;
    private int mPetitionState;//用户申诉状态
    private GubaInfoPetitionView mPetitionView;
    private String mPetitionTitleIntital;
    /**
     * This holds the id of the last appeal request and stays 0 until a commit. onEvent drops any
     * GubaRequest whose status differs from it.
     */
    private int mRequestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        mPetitionView = new GubaInfoPetitionView(this);
        setContentView(mPetitionView);
        // This registration pairs with the unregister in onDestroy. Without it, onEvent never
        // receives the appeal result.
        EventBus.getDefault().register(this);
        isRequest = false;
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * This is true from a submission until a code-96 event with cancelled set arrives, and that is
     * the only place it is reset. While it is true, commitPetition returns early, which blocks
     * duplicate sends.
     */
    private boolean isRequest;

    @Override
    public void httpCompleted(ResponseHandler response) {
    }

    public void onEvent(GubaRequest req) {
        // This check filters out events for other requests posted on the shared default bus.
        if (req.status != mRequestId) {
            return;
        }

        switch (req.resultCode) {
            case 96:
                String message = req.message;
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT).show();
                }
                // A code-96 event shows its message either way, but only when cancelled is set
                // does the dialog close and send back a result.
                if (req.cancelled) {
                    isRequest = false;
                    DialogUtil.closeToastDialog();
                    //申诉成功后回传申诉状态
                    Intent intent = new Intent();
                    intent.putExtra("PETITION_STATE", 2);
                    // The caller receives result code 100, with PETITION_STATE set to 2 in the
                    // extras.
                    setResult(100, intent);
                    if (!isFinishing()) {
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once finishing, key presses are consumed instead of being passed to the default
        // handling.
        if (isFinishing()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void getIntentData() {
        Intent i = getIntent();
        if (i != null) {
            // Each extra defaults to 0 when absent, so a missing state counts as the one state
            // that permits submitting.
            mBlackTime = i.getIntExtra(USER_BLACK_TYPE, 0);
            mPetitionTime = i.getStringExtra(USER_PETITION_TIME);
            mPetitionState = i.getIntExtra(USER_PETITION_STATE, 0);
        }
    }


    private void initPetitionTitle() {
        mPetitionTitleIntital = "您的账号被禁言中";
    }

    protected void initView() {
        initPetitionTitle();
        mPetitionView.insertPetitionTitle(mPetitionTitleIntital);

        mPetitionView.setCommitListener(new GubaInfoPetitionView.PetitionDialogClickListenerCollection() {


            @Override
            public void onPetitionCallHotlineClick() {
            }

            @Override
            public void onPetitionCancleClick() {
                finish();
            }

            @Override
            public void onPetitionEditClick() {

            }

            @Override
            public void onPetitionCommitClick() {
                // Only state 0 allows a submission. With any other state from the intent, the
                // commit button does nothing.
                if (mPetitionState == 0) {
                    if (!TextUtils.isEmpty(mPetitionView.getContent())) {
                        commitPetition();
                    } else {
                        Toast.makeText(getApplicationContext(), "申诉请求不能为空", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 提交申诉
     */

    private void commitPetition() {
        // The content is checked again here because commitPetition can be called apart from the
        // button's own check.
        if (TextUtils.isEmpty(mPetitionView.getContent())) {
            return;
        }
        if (isRequest) {
            return;
        }
        isRequest = true;
        DialogUtil.loadingDialog(this, null, getString(R.string.ac_replydialog_sending));

        String content = mPetitionView.getContent();

        // The id is assigned only after the call returns, and it is what onEvent compares against
        // req.status.
        mRequestId = GubaApiImpl
                .getInstance()
                .appeal(content, 0, 3)
                .requestId;
    }

}
