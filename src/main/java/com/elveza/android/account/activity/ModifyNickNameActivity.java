/*
 * Edits either the account nickname or the personal introduction, chosen by the "modifyType"
 * intent extra, and submits the change through AccountLoginApi. The intent also supplies the title
 * and the starting text, and the input that is not used is hidden. Saving needs a network and
 * skips the request when the text equals the original; nicknames must also pass
 * AppUtil.isValidNickname. The server's answer arrives later as an ActionMessage on the EventBus,
 * so the activity registers in onCreate and unregisters in onDestroy. On success it returns the
 * new value read from the account and finishes, while in intro mode a text watcher caps the length
 * and shows the remaining count.
 */
package com.elveza.android.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.account.api2.AccountLoginApi;
import com.elveza.account.callback.LoginListener;
import com.elveza.account.handler.AccountEventHandler;
import com.elveza.account.message.ActionMessage;
import com.elveza.android.account.R;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.AppUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ResStringUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ToastHelper;

import de.greenrobot.event.EventBus;

/**
 * 修改昵称
 */

public class ModifyNickNameActivity extends BaseActivity {
    /** 昵称 */
    public static final int TYPE_NICKNAME = 1;
    /** 个人简介 */
    public static final int TYPE_INTRO = 2;
    //简介最大字符数
    private static final int MAX_LENGTH = 100;
    private TitleBar titleBar;
    private EditText nicknameEdt;
    private EditText introEdt;
    private TextView remainCountTxt;
    /**
     * Starting text, set to empty when the extra is missing; the save button compares against it
     * to skip unchanged submissions.
     */
    private String originalContent;//原始数据
    /**
     * Defaults to nickname mode; any value other than TYPE_NICKNAME is handled as introduction
     * mode.
     */
    private int modifyType = TYPE_NICKNAME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_modify_alias_or_intro);
        initViews();

        EventBus.getDefault().register(this);
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.TitleBar);
        titleBar.setActivity(this);
        titleBar.hideQueryStock();
        nicknameEdt = (EditText) findViewById(R.id.nickname);
        introEdt = (EditText) findViewById(R.id.introname);
        remainCountTxt = (TextView) findViewById(R.id.remain_count);

        Intent intent = this.getIntent();
        if (intent != null) {
            String titleName = intent.getStringExtra("titleName");
            titleBar.setTitleName(titleName);
            modifyType = intent.getIntExtra("modifyType", TYPE_NICKNAME);
            originalContent = intent.getStringExtra("modifyContent");
            originalContent = originalContent == null ? "" : originalContent;
            if (modifyType == TYPE_NICKNAME) {
                // Nickname mode hides the whole second input layout, while intro mode hides only
                // the nickname box.
                findViewById(R.id.input_layout2).setVisibility(View.GONE);
                nicknameEdt.setText(originalContent);
                if (StringUtil.isNotEmpty(originalContent)) {
                    // The cursor is placed at the end of the existing text.
                    nicknameEdt.setSelection(originalContent.length());
                }
            } else {
                nicknameEdt.setVisibility(View.GONE);
                introEdt.setText(originalContent);
                if (StringUtil.isNotEmpty(originalContent)) {
                    introEdt.setSelection(originalContent.length());
                }

                // Runs once before the watcher is attached, so the counter is filled at start and
                // an over-long starting text is cut.
                limitIntroLength();
                introEdt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The setText inside limitIntroLength fires this again. The length is
                        // then exactly MAX_LENGTH, so nothing more is cut and the repeat ends.
                        limitIntroLength();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        }
        // 保存
        titleBar.setSecondToRightButtonText(ResStringUtil.getString(R.string.save));
        titleBar.setSecondToRightButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The network check comes before validation, so nothing is submitted while
                // offline.
                if (!NetworkUtil.isNetworkAvailable()) {
                    ToastHelper.show(ResStringUtil.getString(R.string.network_error_hint));
                    return;
                }
                if (modifyType == TYPE_NICKNAME) {
                    // The nickname is trimmed before validation and comparison, but the intro
                    // below is compared untrimmed, so added trailing spaces count as a change
                    // there.
                    final String nickname = nicknameEdt.getText().toString().trim();
                    if (AppUtil.isValidNickname(nickname)) {
                        if (originalContent.equals(nickname)) {
                            // Unchanged text closes the screen with no request and no result set.
                            finish();
                        } else {
                            submitNickname(nickname);
                        }
                    } else {
                        ToastHelper.show(ResStringUtil.getString(R.string.nickname_rule));
                    }
                } else {
                    final String intro = introEdt.getText().toString();
                    if (originalContent.equals(intro)) {
                        finish();
                    } else {
                        submitIntro(intro);
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focuses whichever input is visible, using the nickname box's visibility because intro
        // mode hides that box directly.
        focusInput(nicknameEdt.getVisibility() == View.GONE ? introEdt : nicknameEdt);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Cuts the intro to MAX_LENGTH and refreshes the counter. The cursor keeps its old end offset
     * unless that lies past the cut: for example, end 105 of 105 characters becomes 100.
     */
    private void limitIntroLength() {
        Editable editable = introEdt.getText();
        int len = editable.length();
        if (len > MAX_LENGTH) {
            // Read before setText, because replacing the text resets the selection.
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            //截取新字符串
            String newStr = str.substring(0, MAX_LENGTH);
            introEdt.setText(newStr);
            editable = introEdt.getText();
            //新字符串的长度
            int newLen = editable.length();
            //旧光标位置超过字符串长度

            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
            }
            //设置新光标所在的位置
            Selection.setSelection(editable, selEndIndex);

        }

        // len is the length before any cut. So 30 characters leave 70 shown in grey, while 100 or
        // more show 0 in red.
        int remainCount = 0;
        if(len < MAX_LENGTH){
            remainCount = MAX_LENGTH-len;
            remainCountTxt.setTextColor( 0xffB4B4B4);
        }else{
            remainCountTxt.setTextColor( 0xffff0000);
        }
        String rule = ResStringUtil.getFormatString(R.string.input_count_hint,remainCount);

        remainCountTxt.setText(rule);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity itself, then still passes the event to the base
        // class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * Only sends the request with the current session tokens; the outcome arrives later through
     * onEventMainThread.
     */
    private void submitNickname(String nickname) {
        ToastHelper.show(ResStringUtil.getString(R.string.submitting_hint));
        AccountLoginApi.getInstance().updateAlias(AccountManager.user.getCToken(),
                AccountManager.user.getUToken(),  nickname);
    }

    private void submitIntro(String intro) {
        ToastHelper.show(ResStringUtil.getString(R.string.submitting_hint));
        AccountLoginApi.getInstance().updateIntroduction(AccountManager.user.getCToken(),
                AccountManager.user.getUToken(), intro );
    }

    /**
     * EventBus delivers each ActionMessage here on the main thread. arg2 picks out the two update
     * actions, and AccountEventHandler turns the message into a network-error, finish or failure
     * callback.
     */
    public void onEventMainThread(ActionMessage msg) {
        if (msg == null)
            return;
        final int actionType = msg.getArg2();
        // 1011: 修改昵称, 1012: 修改简介
        if (actionType != 1011 && actionType != 1012) {
            return;
        }

        AccountEventHandler.handleEvent(msg, new LoginListener() {
            @Override
            public void onNetworkError() {
                ToastHelper.show(ResStringUtil.getString(R.string.network_error_hint));
            }

            @Override
            public void onFinish() {
                // The result extra key depends on the action. "nickname" is used for a nickname
                // update and "intro" otherwise, each read from the account after the update.
                if (actionType == 1011) {
                    setResult(RESULT_OK, new Intent().putExtra("nickname", AccountManager.user.getNickName()));
                } else {
                    setResult(RESULT_OK, new Intent().putExtra("intro", AccountManager.user.getIntro()));
                }
                finish();
                // The toast is shown after finish() and still appears, since a toast is not tied
                // to the activity's window.
                ToastHelper.show(ResStringUtil.getString(R.string.modify_want_audit_hint));
            }

            @Override
            public void onFailure(String errmsg, String errcode) {
                // Falls back to a generic failure text when no error message comes back; the
                // screen stays open for another try.
                ToastHelper.show(errmsg == null ? ResStringUtil.getString(R.string.modify_fail_hint)
                        : errmsg);
            }
        });
    }

    /**
     * 输入框弹出键盘
     */
    public void focusInput(final EditText input) {
        if (input == null) {
            return;
        }
        // Runs 100 ms later on the view's message queue. Exceptions from focusing or showing the
        // keyboard are swallowed, so a failure only means the keyboard does not appear.
        input.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    input.requestFocus();
                    InputMethodManager imm = (InputMethodManager)input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // viewClicked tells the input method that the view was tapped before
                    // showSoftInput asks for the keyboard.
                    imm.viewClicked(input);
                    imm.showSoftInput(input, 0);
                } catch (Exception e) {
                }
            }
        }, 100);
    }
}
