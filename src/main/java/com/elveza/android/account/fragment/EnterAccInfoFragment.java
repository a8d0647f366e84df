/*
 * Shows the account-info screen of the password reset flow. The title bar's back action calls
 * onBackPressed. The next-step button posts an ApiResponse with type 0 on the default EventBus. No
 * entered value is read or sent here, so the event carries nothing from the screen, and complete
 * ignores every result.
 */
package com.elveza.android.account.fragment;

import android.view.View;
import android.widget.Button;

import com.elveza.android.account.bean.ApiResponse;
import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.R;
import com.elveza.server.kaihu.code.KaihuResult;

import de.greenrobot.event.EventBus;

/**
 * 输入账号信息
 */
public class EnterAccInfoFragment extends KaihuBaseFragment implements View.OnClickListener{


    private Button nextStepButton;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_enter_acc_info;
    }

    @Override
    protected void initView() {
        setTitleBarText("重置密码");
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through onBackPressed rather than finishing the activity, so the host
                // decides what happens.
                onBackPressed();
            }
        });

        nextStepButton = (Button) mParentView.findViewById(R.id.next_step);
        nextStepButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next_step){
            ApiResponse apiResponse = new ApiResponse();
            // Only type is set, so whoever receives the event gets no account details from it.
            apiResponse.type = 0;

            EventBus.getDefault().post(apiResponse);
        }
    }

    @Override
    protected void complete(KaihuResult result) {

    }
}
