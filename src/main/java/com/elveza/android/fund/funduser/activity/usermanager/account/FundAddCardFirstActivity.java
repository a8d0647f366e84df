/*
 * Runs the account-opening step that checks a real-name bank card. It collects a cardholder name,
 * an ID number and a bank card number, and reformats the two numbers as they are typed. It then
 * posts the encoded name and an MD5 of the ID field to the base-info endpoint. The three text
 * watchers call updateNextButton, which enables the next button only once the fields are long
 * enough; tapping it runs the Chinese-name check, then validateInput, then submitCardInfo. The
 * request carries id 20013, and httpCompleted matches that id to either open the bank card list
 * step or show the server's first error. hasNickName, set once in onCreate, decides which fields
 * are shown and required.
 */
package com.elveza.android.fund.funduser.activity.usermanager.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.decode.MD5;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.usermanager.FundOpenAccountProtocolActivity;
import com.elveza.android.fund.ui.sortlistview.ClearEditText;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CashCache;
import com.elveza.android.fund.util.IdentityValidator;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 开户流程的银行卡验证页
 */
public class FundAddCardFirstActivity extends HttpListenerActivity implements View.OnClickListener, BaseNavigationCallback, GoBackListener {

    /**
     * Message.what code that validateInput uses to post warning texts; obtainMsg reacts only to
     * this code.
     */
    private static final int MSG_SHOW_ERROR = 66;

    // 上一个页面传递过来的contextId
    private String contextId;
    // 上一个页面传递过来的phoneNumber
    private String phoneNumber;
    // 输入的真实姓名
    private String realName;
    // 投资者是否有账户昵称
    private boolean hasNickName = true;

    /**
     * Request code for the rare-character picker; onActivityResult only reads the returned text
     * when the result comes back with this code.
     */
    private final int requestCode = 10086;

    // 姓名的输入布局(用于显示隐藏)
    private RelativeLayout nameInputLayout;
    // 姓名的输入
    private ClearEditText nameEdit;
    // 身份证号码的输入
    private ClearEditText idCardEdit;
    // 银行卡的输入
    private ClearEditText bankCardEdit;
    // 顶部标题栏
    private GTitleBar titleBar;
    // 查看可绑的银行卡列表
    private TextView bankListButton;
    // 下一步
    private Button nextButton;
    // 顶部的提示文字
    private TextView topTypeTip;
    private TextView rareWordView;// 生僻字控件
    // 扫描图标
    private ImageView scanButton;

    @Override
    protected void getIntentData() {

        // contextId is later sent as ContextID in the submit body and forwarded to the next screen
        // together with phoneNumber.
        contextId = getIntent().getStringExtra("contextID");
        phoneNumber = getIntent().getStringExtra("phone_number");
    }

    @Override
    protected void setIntentData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_add_card_first);

        // updateHasNickName must run before initViews, because initViews ends in
        // refreshTitleByState, which reads hasNickName to decide which fields to show.
        updateHasNickName();
        initViews();
        getIntentData();
    }

    /**
     * 根据账户昵称确定界面状态
     * 
     * @return 是否有账户昵称
     */
    private boolean updateHasNickName() {

        // The nickname is looked up twice, and both lookups must return non-empty text for the
        // flag to become true, but the assignment after this branch overrides the result.
        if (AccountManager.getInstance().getUser().getNickName(this) != null && AccountManager.getInstance().getUser().getNickName(this).length() > 0) {
            hasNickName = true;
        } else {
            hasNickName = false;
        }

        // 暂时去掉这个开关，始终显示实名验证界面
        hasNickName = false;

        // hasNickName is forced to false just above, so this always returns false,
        // refreshTitleByState shows the name and ID fields, and every required-field check in
        // validateInput and updateNextButton applies.
        return hasNickName;
    }

    private void initViews() {

        // 顶部显示的文字
        topTypeTip = (TextView) findViewById(R.id.f_top_type_tip);
        // 输入姓名的布局
        nameInputLayout = (RelativeLayout) findViewById(R.id.f_name_input_layout);
        // 输入持卡人姓名
        nameEdit = (ClearEditText) findViewById(R.id.et_name);
        // Clicks on the three input fields only log an event in onClick; the watchers added here
        // do the formatting and button-state work.
        nameEdit.setOnClickListener(this);
        nameEdit.addClearEditTextWatcher(nameWatcher);

        // 输入持卡人证件号码
        idCardEdit = (ClearEditText) findViewById(R.id.f_et_num);
        idCardEdit.setOnClickListener(this);
        // 身份证的输入框输入格式化
        idCardEdit.addClearEditTextWatcher(idCardWatcher);

        // 持卡人的银行卡号码
        bankCardEdit = (ClearEditText) findViewById(R.id.f_et_bank_num);
        bankCardEdit.setOnClickListener(this);

        // 扫描图标
        scanButton = (ImageView) findViewById(R.id.f_open_scan_id);
        scanButton.setOnClickListener(this);

        // 生僻字处理
        rareWordView = (TextView) findViewById(R.id.textview_rareWord);

        Spanned html = Html.fromHtml("生僻字");
        rareWordView.setText(html);
        // Opens the rare-character picker for a result; the chosen text comes back through
        // onActivityResult and is inserted into the name field.
        rareWordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                EventLogger.logClick(FundAddCardFirstActivity.this, "kh.zhxx.spz");
                setGoBack();
                startActivityForResult(new Intent(FundAddCardFirstActivity.this, FundSearchRarelyWordActivity.class), requestCode);
            }
        });

        // 顶部标题
        titleBar = (GTitleBar) findViewById(R.id.gt_title);
        TitleBarHelper.setup(this, titleBar, 10, "绑定银行卡");

        // 自动提交
        bankCardEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The keyboard's Next action on the card field acts like tapping the next button,
                // so the same checks and submission run; other actions fall through to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    nextButton.performClick();
                    return true;
                }
                return false;
            }
        });
        bankCardEdit.addClearEditTextWatcher(bankCardWatcher);

        bankListButton = (TextView) findViewById(R.id.f_bottom_bank_list_btn);
        nextButton = (Button) findViewById(R.id.btn_nextstep);
        // This salmon text colour with the disabled state is the "not ready" look;
        // updateNextButton switches between it and white.
        nextButton.setTextColor(Color.argb(255, 255, 161, 128));
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this);

        bankListButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Records this screen on ActivityBackStack before leaving, so the bank list can
                // navigate back here.
                setGoBack();
                Intent intent = new Intent(FundAddCardFirstActivity.this, FundBankCardListActivity.class);
                // Tells the bank card list that it was opened from the add-card flow.
                intent.putExtra(CashCache.EXTRA_SOURCE, CashCache.SOURCE_ADD_CARD);
                startActivity(intent);
            }
        });
        refreshTitleByState();
    }

    /**
     * 刷新
     */
    private void refreshTitleByState() {

        // With a nickname only the card number is asked for; without one the title changes and the
        // name and ID inputs are shown.
        if (hasNickName) {
            titleBar.setTitleName("绑定银行卡");
            topTypeTip.setText("仅支持绑定本人名下的储蓄卡");
            nameInputLayout.setVisibility(View.GONE);
            idCardEdit.setVisibility(View.GONE);
        } else {
            titleBar.setTitleName("实名银行卡验证");
            topTypeTip.setText("使用交易功能前需要先实名绑定一张银行卡（仅支持本人名下的储蓄卡）。");
            nameInputLayout.setVisibility(View.VISIBLE);
            idCardEdit.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == nameEdit.getId())// 输入持卡人姓名
        {
            EventLogger.logClick(this, "kh.zhxx.name");
        } else if (v.getId() == idCardEdit.getId())// 输入身份证号码
        {
            EventLogger.logClick(this, "kh.zhxx.szmm");
        } else if (v.getId() == bankCardEdit.getId())// 输入银行卡
        {
            EventLogger.logClick(this, "kh.zhxx.jymm");
        } else if (v.getId() == scanButton.getId())// 扫描
        {

        } else if (v.getId() == nextButton.getId())// 下一步
        {
            EventLogger.logClick(this, "kh.zhxx.next");

            // The name is checked with its spaces removed, before validateInput, so a non-Chinese
            // name stops the submit with a dialog shown directly rather than through the handler.
            if (!hasNickName && !IdentityValidator.isChinese(nameEdit.getText().toString().replace(" ", ""))) {
                fundDialogUtil.showWarning("真实姓名必须是中文");
                return;
            }
            // 验证必填信息
            if (validateInput()) {
                // submitCardInfo declares UnsupportedEncodingException, which is only printed
                // here, so a failure leaves the screen as it is.
                try {
                    submitCardInfo();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks run in order: name, ID present, ID length, card present. Only the first failing check
     * posts a message, and the first three are skipped when hasNickName is true.
     */
    private boolean validateInput() {

        if (!hasNickName && nameEdit.getText().toString().trim().replaceAll(" ", "").equals("")) {
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_ERROR;
            msg.obj = "持卡人不能为空";
            mHandler.sendMessage(msg);
            return false;
        }
        if (!hasNickName && idCardEdit.getText().toString().trim().replaceAll(" ", "").equals("")) {
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_ERROR;
            msg.obj = "请输入有效身份证号";
            mHandler.sendMessage(msg);

            return false;
        }
        // Spaces are removed before counting, so "110105 19491231 002X" counts as 18 and passes,
        // while 17 characters fail.
        if (!hasNickName && idCardEdit.getText().toString().trim().replaceAll(" ", "").length() < 18) {
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_ERROR;
            msg.obj = "身份证未满18位";
            mHandler.sendMessage(msg);

            return false;
        }

        if (bankCardEdit.getText().toString().trim().replaceAll(" ", "").equals("")) {
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_ERROR;
            msg.obj = "银行卡不能为空";
            mHandler.sendMessage(msg);

            return false;
        }

        return true;
    }

    @Override
    public void obtainMsg(Message msg) {

        // Shows the text that validateInput put in msg.obj; other message codes are ignored.
        if (msg.what == MSG_SHOW_ERROR) {
            fundDialogUtil.showWarning((String) msg.obj);
        }
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {

        // The result code is not checked; any returned intent carrying "raretext" for this request
        // is used.
        if (arg0 == requestCode && arg2 != null) {
            String temp = arg2.getStringExtra("raretext");
            if (temp != null) {
                // Inserts the chosen characters at the cursor position rather than replacing the
                // name, then moves the cursor to the end.
                nameEdit.getEditableText().insert(nameEdit.getSelectionStart(), temp);
                nameEdit.requestFocusFromTouch();
                nameEdit.setSelection(nameEdit.getText().length()); // 将光标移至文字末尾
            }
        }
        super.onActivityResult(arg0, arg1, arg2);
    }

    private void submitCardInfo() throws UnsupportedEncodingException {
        // Shows progress that httpCompleted closes when the response arrives.
        startProgress();
        // 去除姓名中的空格
        realName = nameEdit.getText().toString().replace(" ", "");

        // encodeUserName returns an empty string if encoding fails, and that empty value would
        // still be sent as UserName.
        String name = encodeUserName(realName.trim());

        // The hash is taken over the ID field text as displayed, including the spaces the ID
        // watcher inserts, so changing that formatting changes the value sent as Password.
        String pwd = MD5.toMD5(idCardEdit.getText().toString());
        String url = FundApiUrls.replaceParams(FundApiUrls.submitBaseInfoRegUrl, null);
        TextRequest request = new TextRequest(url);
        // 20013 is the id that httpCompleted matches through response.flags to recognise this
        // reply.
        request.requestId = 20013;
        Hashtable<String, String> tableBody = new Hashtable<>();
        tableBody.put("ContextID", contextId);
        tableBody.put("UserName", name);
        tableBody.put("Password", pwd);

        // The name, password and context id are turned into the request body by TradeUrlUtil
        // rather than put in the URL.
        request.body = TradeUrlUtil.toQueryStringForContext(this, tableBody);
        addRequest(request);
    }

    /**
     * URL编码并转为大写，失败时返回空字符串
     */
    public String encodeUserName(String username) {
        // Starts as an empty string so a failed encode returns "" instead of null.
        String userNameKey = "";
        try {
            userNameKey = URLEncoder.encode(username, "UTF-8");
            // URLEncoder already writes uppercase percent-escapes, so upper-casing affects only
            // plain letters, for example "ab" becomes "AB".
            userNameKey = userNameKey.toUpperCase();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return userNameKey;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here: it logs the same event as the title bar's back button and goes
        // back through ActivityBackStack instead of finishing normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventLogger.logClick(this, "kh.zhxx.return");
            ActivityBackStack.goBack(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void httpCompleted(ResponseHandler res) throws Exception {
        // Progress is closed before the response type is checked, so it also closes for replies
        // this method otherwise ignores.
        closeProgress();
        if (res instanceof NetworkResponse) {
            final NetworkResponse response = (NetworkResponse) res;
            FundLogger.debug("response.content:" + response.content);

            // Only the reply to the submit request is handled; any other flags value is ignored.
            if (response.flags == 20013) {
                JSONObject result = new JSONObject(response.content);
                // getBoolean and getString throw if a key is missing, and the exception leaves
                // this method, which declares throws Exception.
                boolean success = result.getBoolean("Success");
                if (success) {
                    // 操作成功直接进入下一步，绑定银行卡
                    setGoBack();
                    // Passes contextID, the space-stripped real name and the phone number on to
                    // the bank card list step.
                    startActivity(new Intent(FundAddCardFirstActivity.this, FundOpenAccountBankCardListActivity.class).putExtra("contextID", contextId)
                            .putExtra("real_name", realName).putExtra("phone_number", phoneNumber)

                    );
                } else {// 弹出错误信息
                    final String firstError = result.getString("FirstError");
                    // The warning dialog is posted with runOnUiThread, so it appears on the main
                    // thread whichever thread delivers this callback.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            fundDialogUtil.showWarning(firstError);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void setGoBack() {

        // Each call pushes one record naming this class under "back2", so ActivityBackStack has a
        // screen to return to from the next page.
        Bundle gobackbundle = new Bundle();
        gobackbundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(gobackbundle);
    }

    /**
     * 协议链接的点击样式
     */
    private class ProtocolSpan extends ClickableSpan {

        /**
         * Chooses which agreement page the span opens; a value other than "username" or "singstar"
         * makes a click do nothing.
         */
        String linkType = "";

        public ProtocolSpan(String type) {
            linkType = type;
        }

        @Override
        public void onClick(View widget) {

            // Both branches open the same protocol activity and differ only in the goto_url extra
            // and the logged event.
            if (linkType.equals("username")) {
                EventLogger.logClick(FundAddCardFirstActivity.this, "kh.zhxx.xsfw");
                setGoBack();
                startActivity(new Intent(FundAddCardFirstActivity.this, FundOpenAccountProtocolActivity.class).putExtra("goto_url", "sale_service"));
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            } else if (linkType.equals("singstar")) {
                EventLogger.logClick(FundAddCardFirstActivity.this, "kh.zhxx.tzrqy");
                setGoBack();
                startActivity(new Intent(FundAddCardFirstActivity.this, FundOpenAccountProtocolActivity.class).putExtra("goto_url", "fund_invest"));
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Drawn as blue underlined link text regardless of the surrounding text style.
            ds.setColor(0xFF0066bb);// 设置文字颜色
            ds.setUnderlineText(true);// 设置下划线
        }

    }

    /**
     * 左上方的图标点击事件
     */
    @Override
    public void onLeftButtonClick() {

        // Same behaviour as the hardware back key in onKeyDown.
        EventLogger.logClick(this, "kh.zhxx.return");
        ActivityBackStack.goBack(this);
    }

    /**
     * The card needs at least 19 characters including formatting spaces: 16 digits
     * "6222021234567890" become "6222 0212 3456 7890", length 19, which enables the button. The ID
     * and name fields only need to be non-empty here, because validateInput checks their content.
     */
    private boolean updateNextButton() {
        boolean enable = false;
        if (hasNickName) {
            enable = bankCardEdit.getText().length() >= 19;
        } else {
            enable = nameEdit.getText().length() > 0 && idCardEdit.getText().length() > 0 && bankCardEdit.getText().length() >= 19;
        }

        if (enable) {
            nextButton.setTextColor(Color.WHITE);
            nextButton.setEnabled(true);
        } else {
            nextButton.setTextColor(Color.argb(255, 255, 161, 128));
            nextButton.setEnabled(false);
        }
        return enable;

    }

    /**
     * 姓名输入框监听，刷新下一步按钮状态
     */
    ClearEditText.ClearEditTextWatcher nameWatcher = new ClearEditText.ClearEditTextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Typing or clearing the name only refreshes the next button; no reformatting is done.
            updateNextButton();
        }
    };

    /**
     * Keeps the card field as digit groups of four separated by spaces, updates the scan icon and
     * refreshes the next button on every edit.
     */
    ClearEditText.ClearEditTextWatcher bankCardWatcher = new ClearEditText.ClearEditTextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            try {
                StringBuilder formatted = new StringBuilder(s.toString());
                boolean changed = false;
                // Removes every character that is not a digit, except for spaces sitting at index
                // 4, 9 or 14; i is decremented after a removal so the character shifted into place
                // is checked too.
                for (int i = 0; i < formatted.length(); i++) {
                    char ch = formatted.charAt(i);
                    if (ch == ' ' && (i == 4 || i == 9 || i == 14)) {
                        continue;
                    }
                    if (ch >= '0' && ch <= '9') {
                        continue;
                    }

                    // 去除不是数字的字符
                    formatted.deleteCharAt(i);
                    i--;
                    changed = true;
                }

                // 在第4、9、14、19位插入空格
                if (formatted.length() > 4) {
                    // Inserts a separator where one is missing. For example, typing the fifth
                    // digit of "62220" gives "6222 0", and the change triggers a rewrite of the
                    // field.
                    if (!formatted.subSequence(4, 5).equals(" ")) {
                        formatted.insert(4, " ");
                        changed = true;
                    }
                }
                if (formatted.length() > 9) {
                    if (!formatted.subSequence(9, 10).equals(" ")) {
                        formatted.insert(9, " ");
                        changed = true;
                    }
                }

                if (formatted.length() > 14) {
                    if (!formatted.subSequence(14, 15).equals(" ")) {
                        formatted.insert(14, " ");
                        changed = true;
                    }
                }
                // This index is not among those the loop keeps, so a space here is removed by the
                // loop and inserted again, which marks the text as changed.
                if (formatted.length() > 19) {
                    if (!formatted.subSequence(19, 20).equals(" ")) {
                        formatted.insert(19, " ");
                        changed = true;
                    }
                }

                if (changed) {
                    // Editable.replace fires the text watchers again, so the watcher is removed
                    // before the rewrite and added back afterwards to avoid reformatting
                    // recursively.
                    bankCardEdit.removeClearEditTextWatcher();
                    s.replace(0, s.length(), formatted.toString());
                    bankCardEdit.addClearEditTextWatcher(this);
                }
                // The scan icon is shown only while the card field is empty.
                if (bankCardEdit.getText() != null && bankCardEdit.getText().length() > 0) {
                    // 已有输入时隐藏扫描按钮
                    scanButton.setVisibility(View.GONE);
                } else {
                    scanButton.setVisibility(View.VISIBLE);
                }
                // Any exception during formatting is printed and swallowed, leaving the field text
                // unchanged.
                updateNextButton();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 身份证的输入框输入格式化
     */
    ClearEditText.ClearEditTextWatcher idCardWatcher = new ClearEditText.ClearEditTextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Keeps the ID field as letters and digits, with spaces at index 6 and 15, so an
            // 18-character number such as "11010519491231002X" displays as "110105 19491231 002X".
            try {
                StringBuilder formatted = new StringBuilder(s.toString());
                boolean changed = false;
                for (int i = 0; i < formatted.length(); i++) {
                    char ch = formatted.charAt(i);
                    // Spaces are kept only at index 6 or 15; any other character that is not a
                    // digit or an ASCII letter is removed, and i steps back to recheck the shifted
                    // character.
                    if (ch == ' ' && (i == 6 || i == 15)) {
                        continue;
                    }
                    if (ch >= '0' && ch <= '9') {
                        continue;
                    }
                    if (ch >= 'a' && ch <= 'z') {
                        continue;
                    }
                    if (ch >= 'A' && ch <= 'Z') {
                        continue;
                    }
                    // 去除不是数字或字母的字符
                    formatted.deleteCharAt(i);
                    i--;
                    changed = true;
                }

                // 在第6、15位插入空格
                if (formatted.length() > 6) {
                    // Splits off the first six characters, then the next eight at index 15,
                    // matching the grouping shown above.
                    if (!formatted.subSequence(6, 7).equals(" ")) {
                        formatted.insert(6, " ");
                        changed = true;
                    }
                }
                if (formatted.length() > 15) {
                    if (!formatted.subSequence(15, 16).equals(" ")) {
                        formatted.insert(15, " ");
                        changed = true;
                    }
                }

                // As in the card watcher, the watcher is removed around the rewrite so that the
                // replace does not re-enter this method.
                if (changed) {
                    idCardEdit.removeClearEditTextWatcher();
                    s.replace(0, s.length(), formatted.toString());
                    idCardEdit.addClearEditTextWatcher(this);
                }

                // The next button is refreshed even when no reformatting happened, because any
                // edit can change whether the ID field is empty.
                updateNextButton();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
