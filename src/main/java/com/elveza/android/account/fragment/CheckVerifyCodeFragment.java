/*
 * Shows the verify-code screen of the password reset flow. The title bar's back action finishes
 * the hosting activity. The next-step button posts an ApiResponse with type 0 on the default
 * EventBus for a subscriber to act on. No input is read or checked here, and complete ignores
 * every result.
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
 * 校验验证码
 */
public class CheckVerifyCodeFragment extends KaihuBaseFragment implements View.OnClickListener {

    private Button nextStepButton;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_check_verifycode;
    }

    @Override
    protected void initView() {
        setTitleBarText("重置密码");
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This ends the whole hosting activity, whereas the other reset screens call
                // onBackPressed.
                getActivity().finish();
            }
        });

        nextStepButton = (Button) mParentView.findViewById(R.id.next_step);
        nextStepButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next_step){
            ApiResponse apiResponse = new ApiResponse();
            // type is the only field set on the event, so subscribers can tell only that the next
            // step was requested.
            apiResponse.type = 0;

            EventBus.getDefault().post(apiResponse);
        }
    }

    @Override
    protected void complete(KaihuResult result) {

    }
}
