/*
 * Shows the verify-code step of the password reset. Its back arrow finishes the whole host
 * activity, and its next button sends an AccountActionEvent with code 0 through c.a().e.
 */
package com.elveza.android.account.fragment;

import android.view.View;
import android.widget.Button;

import com.elveza.android.account.event.AccountActionEvent;
import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.kaihu.R;
import com.elveza.server.kaihu.model.KaihuResponse;

import de.greenrobot.event.c;

/**
 * 重置密码验证验证码Fragment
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
                // Unlike the other reset steps here, which call onBackPressed, back on this screen
                // ends the activity.
                getActivity().finish();
            }
        });

        nextStepButton = (Button) mParentView.findViewById(R.id.next_step);
        nextStepButton.setOnClickListener(this);
    }

    @Override
    protected void complete(KaihuResponse response) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next_step) {
            AccountActionEvent event = new AccountActionEvent();
            // Only code is set, so nextStep stays 0 and showLoading keeps its default of true.
            event.code = 0;
            c.a().e(event);
        }
    }

}
