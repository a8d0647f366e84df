/*
 * Closing screen of password recovery. It marks step 3 on the forget-password step hint and offers
 * one button that leaves the flow. The button trims ActivityBackStack to one entry, goes back,
 * pushes a record naming the root activity and opens FundLoginActivity. The hardware back key
 * fires the same button, so both exits follow the same path, and because no requests are made, the
 * HTTP and intent hooks are empty.
 */
package com.elveza.android.fund.funduser.activity.usermanager.pwd;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity;
import com.elveza.android.fund.ui.fundtrade.OpenAccountStepHint;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.network.http.ResponseHandler;

public class FundForgetPasswordStep3 extends HttpListenerActivity {

    /**
     * Kept as a field so onKeyDown can replay its click.
     */
    private Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_forget_password_step3);

        initView();
    }

    @Override
    protected void initView() {

        GTitleBar titleBar = (GTitleBar) findViewById(R.id.titlebar);
        TitleBarHelper.setup(this, titleBar, 12, "忘记密码");

        OpenAccountStepHint openAccountStepHint = (OpenAccountStepHint) findViewById(R.id.stephint);
        openAccountStepHint.setType(OpenAccountStepHint.Type.forgetPassword);
        openAccountStepHint.setCurrentStep(OpenAccountStepHint.Step.step3);

        backButton = (Button) findViewById(R.id.button_back);
        backButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The stack is trimmed and navigated back before pushBackRecord runs. The
                // root-activity record is therefore added to the stack as it is after going back,
                // and only then does the login screen start.
                ActivityBackStack.resizeStack(1);
                ActivityBackStack.goBack(FundForgetPasswordStep3.this);
                pushBackRecord();
                Intent intent = new Intent(FundForgetPasswordStep3.this,
                        FundLoginActivity.class);
                startActivity(intent);

            }
        });
    }

    /**
     * Stores the root activity's class name under "back2", the key
     * FundForgetPasswordStep2.setGoBack also uses.
     */
    public void pushBackRecord() {
        Bundle extras = new Bundle();
        extras.putString("back2", "com.elveza.android.fund.centralis.activity.FundRootActivity");
        ActivityBackStack.pushRecord(extras);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back behaves exactly like the button, including the stack changes and the start of
            // the login screen.
            backButton.performClick();
            return true;//表示已经处理事件
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void setIntentData() {
    }

    @Override
    public void httpCompleted(ResponseHandler response)  {
    }

}
