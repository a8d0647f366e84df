/*
 * Lets a signed-in user change the account password. The two new-password fields must match before
 * a request is sent, and the server's plain-text reply code then chooses between a success dialog
 * and an error dialog. The submit click keeps the new password in a field, because the reply
 * arrives later through httpCompleted, which passes only requestId 1010 replies to
 * handleChangeResult. On success the new password is saved encrypted in shared preferences and in
 * the selected account cache. The success dialog then returns to the previous screen on OK or on
 * cancel. Every dialog is raised by posting a Message to one of two Handlers.
 */
package com.elveza.android.fund.fundmarket.activity.eastpass;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.EncodeUtil;
import com.elveza.android.fund.util.StringEncryptor;
import com.elveza.android.fund.util.cache.SelectedFundCache;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.request.RequestParams;
import com.elveza.android.fund.util.url.ApiUrls;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.ResponseHandler;

import java.util.Hashtable;

public class FundEastModifyPasswordActivity extends HttpListenerActivity{

    EditText oldPasswordInput;
    EditText newPasswordInput;
    EditText confirmPasswordInput;

    /**
     * Kept from the click until the asynchronous reply, because handleChangeResult saves it
     * locally only after the server answers "10".
     */
    String newPassword;

    private GTitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_sync_modifypswd);
        initViews();
    }

    private void initViews() {

        titleBar = (GTitleBar) findViewById(R.id.TitleBar);
        TitleBarHelper.setup(this, titleBar,
                10,
                getString(R.string.rectify_password));

        oldPasswordInput = (EditText) findViewById(R.id.old_password);
        newPasswordInput = (EditText) findViewById(R.id.new_password);
        confirmPasswordInput = (EditText) findViewById(R.id.new_password_confirm);
        View submitModifyButton = findViewById(R.id.submit_modify);

        submitModifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appending "" turns each Editable into a String. Two empty fields count as equal,
                // so the request is still sent in that case.
                String newpwd1 = newPasswordInput.getText() + "";
                String newpwd2 = confirmPasswordInput.getText() + "";

                if (!newpwd1.equals(newpwd2)) {// 两次新密码不一致
                    Message message = new Message();
                    message.obj = "两次输入的新密码不一致!";
                    errorHandler.sendMessage(message);
                } else {// 发送修改密码请求
                    newPassword = newpwd1;
                    sendChangePasswordRequest(newpwd1);
                }
            }
        });
    }

    /**
     * Created as a field while the activity is built on the main thread, so its messages run on
     * the UI thread. dispatchMessage is overridden, so every message, whatever its what, shows
     * msg.obj as the dialog text with one button that only closes the dialog.
     */
    Handler errorHandler = new Handler() {
        public void dispatchMessage(
                android.os.Message msg) {
            String errorString = (String) msg.obj;
            fundDialogUtil.safeShow(fundDialogUtil.createDialog("温馨提示",
                    errorString, "确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }));

        }

    };

    /**
     * Ignores the message content. Both OK and dismissing the dialog leave through
     * ActivityBackStack.goBack, so the form is closed after any successful change.
     */
    Handler successHandler = new Handler() {
        public void dispatchMessage(
                android.os.Message msg) {
            try {
                // Any exception while building or showing the dialog is swallowed, so the user
                // then stays on the form.
                fundDialogUtil.safeShow(fundDialogUtil.createDialog("温馨提示", "修改密码成功", "确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        arg0.cancel();
                                        ActivityBackStack.goBack(FundEastModifyPasswordActivity.this);
                                    }
                                },

                                new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface arg0) {
                                        ActivityBackStack.goBack(FundEastModifyPasswordActivity.this);
                                    }
                                }));

            } catch (Exception e) {
            }
        }
    };

    /**
     * 修改密码请求
     *
     * @param newpwd1 新密码
     */
    private void sendChangePasswordRequest(String newpwd1) {
        // The progress started here is closed on the reply paths in handleChangeResult and in the
        // catch block of httpCompleted.
        startProgress();
        String url = ApiUrls.buildUrl(ApiUrls.passwordUrl, null);
        RequestFailure request = new RequestFailure(url);

        // 1010 marks this request. httpCompleted ignores any reply whose requestId is not this
        // same value.
        int TAG = 1010;
        request.requestType = (short) TAG;

        // 请求参数
        // ukey = PI + 旧密码 + 新密码
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("op", "changepass");

        Logger.log("fundbase", "PI:" + SelectedFundCache.getInstance().getAccount().getPi(this));
        // The key is the account's PI followed directly by the encoded old and new passwords, with
        // no separator. The old password is read from its field at send time.
        params.put("ukey", SelectedFundCache.getInstance().getAccount().getPi(this)
                + EncodeUtil.encode(oldPasswordInput.getText() + "")
                + EncodeUtil.encode(newpwd1));
        // The parameters are turned into a query string, and addRequest queues the request with
        // the base class.
        request.params = RequestParams.toQueryString(params);
        addRequest(request);

    }

    /**
     * Android key codes: 82 is KEYCODE_MENU, 4 is KEYCODE_BACK and 84 is KEYCODE_SEARCH. While the
     * activity is finishing, every key is consumed. Menu and search are always swallowed. Only the
     * first back press (repeat count 0) goes through ActivityBackStack; held-down repeats fall
     * through to the default handling.
     */
    @Override
    public boolean onKeyDown(int i, KeyEvent event) {
        if (isFinishing()) {
            return true;
        }
        switch (i) {
            case 82: {
                return true;
            }
            case 4: {
                if (event.getRepeatCount() == 0) {
                    ActivityBackStack.goBack(this);
                    return true;
                }
                break;
            }
            case 84: {

                return true;
            }
        }
        return super.onKeyDown(i, event);
    }

    protected void onPreLoad() {
    }

    protected void onLoad() {
    }

    protected void onPostLoad() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Accepts every response, so the filtering on requestId 1010 happens in httpCompleted.
     */
    @Override
    public boolean acceptResponse(Request2 response) {
        return true;
    }

    /**
     * On a transport error, marks the request as failed and clears all three password fields so
     * the user must retype them. It then shows the error's message.
     */
    @Override
    public void exception(Exception error, HttpHandler response) {
        requestSuccess = false;
        oldPasswordInput.setText("");
        newPasswordInput.setText("");
        confirmPasswordInput.setText("");
        showErrorDialog(error.getMessage());
    }

    @Override
    public void httpCompleted(ResponseHandler response) {
        if (((NetworkResponse) response).requestId == 1010) {
            String xml = ((NetworkResponse) response).content;
            // Any exception from parsing the reply or saving the password becomes a generic
            // failure dialog, shown after the progress is closed.
            try {
                handleChangeResult(xml);
            } catch (Exception e) {
                closeProgress();
                Message message = new Message();
                message.obj = "修改密码失败！";
                errorHandler.sendMessage(message);
                e.printStackTrace();
            }
        }
    }

    /**
     * The whole reply body is compared as one string. "10" means success, and 64 to 69 map to
     * specific messages. Anything else, including null, gets the generic retry message. Each
     * branch closes the progress.
     */
    private void handleChangeResult(String xml) {
        if ("10".equals(xml)) {// 密码修改成功
            // 本地保存新密码
            SharedPreferences passSp = getSharedPreferences("eastmoney", 0);
            StringEncryptor mDesStandardEncrypt = new StringEncryptor(
                    "YOUR_SYNC_LOGIN_KEY");
            passSp.edit()
                    .putString("PassUsrPswd", mDesStandardEncrypt.encrypt(newPassword)).commit();
            // The cached account gets the same new password, so it matches what the server now
            // holds.
            SelectedFundCache.getInstance().getAccount().setPassword(this, newPassword);
            // The success message is queued before closeProgress, and the dialog appears once the
            // handler runs.
            successHandler.sendEmptyMessage(0);
            closeProgress();
        } else {
            String Message = null;
            if ("64".equals(xml)) {
                Message = "ukey参数为空或太短,不到100位";
            } else if ("65".equals(xml)) {
                Message = "ukey的mpi验证失败";
            } else if ("66".equals(xml)) {
                Message = "用ukey的mpi获取原密码失败";
            } else if ("67".equals(xml)) {
                Message = "旧密码错误";
            } else if ("68".equals(xml)) {
                Message = "修改密码失败";
            } else if ("69".equals(xml)) {
                Message = "ukey的mpi验证异常";
            } else {
                Message = "修改密码失败,请重试！";
            }

            closeProgress();
            Message message = new Message();
            message.obj = Message;
            errorHandler.sendMessage(message);
        }
    }
}
