/*
 * Changes the user's nickname through LoginApi and reports the outcome to a Handler. It is a
 * lazily created singleton that registers on the EventBus in its constructor. getInstance
 * overwrites the pending name on every call, send fires updateAlias with the account tokens, and
 * onEvent reacts only to LoginEvents with code 1011. Each outcome shows a toast, sends one
 * Message, then calls clear, which unregisters and drops the singleton. The next getInstance
 * therefore builds and registers a fresh one.
 */
package com.elveza.android.gubainfo.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.account.callback.StatusCallback;
import com.elveza.account.event.LoginEvent;
import com.elveza.account.login.LoginApi;
import com.elveza.account.util.AccountUtils;
import com.elveza.android.util.AppContext;

import de.greenrobot.event.EventBus;

public class ModifyNameManager {
    public static final String TAG_IS_SUCCESS = "isSuccess";

    public static final String TAG_CHANGED_NAME = "changedName";

    private Handler mHandler;

    private String mName;
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ModifyNameManager mInstance;

    public static ModifyNameManager getInstance(String name) {
        if (mInstance == null) {
            synchronized (ModifyNameManager.class) {
                if (mInstance == null) {
                    mInstance = new ModifyNameManager();
                }
            }
        }
        // The name is replaced even when the instance already exists, so send uses the last name
        // passed in.
        mInstance.mName = name;
        return mInstance;
    }

    private ModifyNameManager() {
        EventBus.getDefault().register(this);
    }

    public void send(Handler handler) {
        mHandler = handler;
        LoginApi.getInstance().updateAlias(AccountManager.AccountInfo2.getCToken(),
                AccountManager.AccountInfo2.getUToken(), mName);
    }

    public void onEvent(LoginEvent loginEvent) {
        // 1011: 修改昵称请求的结果
        if (loginEvent == null || loginEvent.getCode() != 1011) {
            return;
        }
        // AccountUtils.handleEvent routes the event to one of three callbacks. Each ends in
        // dealCallBack with its message and success flag.
        AccountUtils.handleEvent(loginEvent, new StatusCallback() {
            @Override
            public void dealNetworkError() {
                dealCallBack("\u7f51\u7edc\u53ef\u80fd\u51fa\u95ee\u9898\u4e86", false);
            }

            @Override
            public void success() {
                dealCallBack("修改已递交，需经审核后生效", true);
            }

            @Override
            public void fail(String errMsg, String rc) {
                dealCallBack(errMsg, false);
            }
        });
    }

    public void clear() {
        EventBus.getDefault().unregister(this);
        mInstance = null;
    }

    /**
     * The changed name is stored with putSerializable, and the Bundle goes into msg.obj.
     */
    public Message getMsg(boolean isSuccess, String changeName) {
        Message msg = new Message();
        Bundle args = new Bundle();
        args.putBoolean(TAG_IS_SUCCESS, isSuccess);
        args.putSerializable(TAG_CHANGED_NAME, changeName);
        msg.obj = args;
        return msg;
    }

    /**
     * A null message falls back to a fixed text. The reported name comes from AccountInfo2, not
     * mName, so it is whatever the account holds at that moment; null becomes "". The final clear
     * means one instance serves one request.
     */
    private void dealCallBack(String msg, boolean flag) {
        Toast.makeText(AppContext.getContext(), msg != null ? msg : "\u7f51\u7edc\u53ef\u80fd\u51fa\u95ee\u9898\u4e86", Toast.LENGTH_LONG)
                .show();
        String changedName = AccountManager.AccountInfo2.getNickName();
        if (mHandler != null) {
            mHandler.sendMessage(getMsg(flag, changedName != null ? changedName : ""));
            mHandler = null;
        }
        clear();
    }

}
