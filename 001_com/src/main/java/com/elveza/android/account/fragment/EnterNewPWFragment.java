/*
 * Shows the new-password step of the reset. The back arrow calls onBackPressed, and the next
 * button sends an AccountActionEvent with code 0 through c.a().e without reading any entered
 * password here.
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
 * 输入新密码Fragment
 */
public class EnterNewPWFragment extends KaihuBaseFragment implements View.OnClickListener {
    private Button nextStepButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_enter_new_pw;
    }

    @Override
    protected void initView() {
        setTitleBarText("重置密码");

        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back calls onBackPressed, as EnterAccInfoFragment does, rather than finishing
                // the activity.
                onBackPressed();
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
            // Only code is set, leaving nextStep at 0 and showLoading at true, the same as the
            // other reset steps.
            event.code = 0;
            c.a().e(event);
        }
    }

}
