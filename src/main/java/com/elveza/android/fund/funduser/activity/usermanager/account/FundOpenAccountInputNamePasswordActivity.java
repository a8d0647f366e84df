/*
 * Collects the account holder's real name and a trading password as the first open-account step,
 * checks them, and submits them to the server. onCreate builds the views, then reads the context
 * ID, token and phone number from the launching intent. The shared text watcher keeps the next
 * button disabled until all three fields are non-empty. Tapping next runs the name check, the
 * password rules and the agreement checkbox in that order, then requestOpenAccount posts the
 * URL-encoded name and MD5-hashed password under request ID 20013. httpCompleted matches that ID
 * and either moves on to the bank card list with the collected extras or shows the server's first
 * error.
 */
package com.elveza.android.fund.funduser.activity.usermanager.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.decode.MD5;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.usermanager.FundOpenAccountProtocolActivity;
import com.elveza.android.fund.ui.fundtrade.OpenAccountStepHint;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.IdentityValidator;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;
import com.elveza.android.network.http.NetworkResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 事件码模块定义
 * tzrqy:投资人权益须知
 * xsfw:销售服务协议
 * szmm:设置密码
 * jymm:交易密码
 * kh 开户
 * zhxx 账户信息
 * return 返回
 */
public class FundOpenAccountInputNamePasswordActivity extends HttpListenerActivity implements TextWatcher, View.OnClickListener, BaseNavigationCallback, GoBackListener {
    private EditText nameEdit;
    private EditText passwordEdit;//输入交易密码
    private EditText confirmPasswordEdit;//确认交易密码
    private TextView rareWordView;
    private TextView protocolView;
    private CheckBox agreeCheckBox;
    private GTitleBar titleBar;
    private Button nextButton;
    private String cToken;
    private String contextId;
    private String phoneNumber;
    private String realName;//用户输入的真实姓名
    /**
     * Used both to start the rare-character search and to recognise its reply in onActivityResult,
     * so the two must stay the same value.
     */
    private final int requestCode = 10086;//跳转到生僻字界面返回数据的请求码

    /**
     * Replaces each URLSpan produced from the agreement HTML. The href is only a key (username,
     * singstar or secure), not a real address, and onClick turns it into a goto_url extra for
     * FundOpenAccountProtocolActivity; any other key does nothing.
     */
    private class ProtocolClickableSpan extends ClickableSpan {

        private String url;

        public ProtocolClickableSpan(String url) {
            super();

            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // A fixed opaque blue with underline is drawn for every agreement link, whatever style
            // attribute the anchor had in the HTML.
            ds.setColor(0xff0066bb);
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            // Maps username to sale_service, singstar to fund_invest and secure to fund_secure;
            // the secure branch logs no event.
            if (url.equals("username")) {
                EMLogEvent.w(FundOpenAccountInputNamePasswordActivity.this, "kh.zhxx.xsfw");
                // The back record is pushed before the protocol page opens so that
                // ActivityBackStack can return to this screen.
                setGoBack();
                startActivity(new Intent(FundOpenAccountInputNamePasswordActivity.this, FundOpenAccountProtocolActivity.class)
                        .putExtra("goto_url", "sale_service"));
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            } else if (url.equals("singstar")) {
                EMLogEvent.w(FundOpenAccountInputNamePasswordActivity.this, "kh.zhxx.tzrqy");
                setGoBack();
                startActivity(new Intent(FundOpenAccountInputNamePasswordActivity.this, FundOpenAccountProtocolActivity.class)
                        .putExtra("goto_url", "fund_invest"));
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            } else if (url.equals("secure")) {
                setGoBack();
                startActivity(new Intent(FundOpenAccountInputNamePasswordActivity.this, FundOpenAccountProtocolActivity.class)
                        .putExtra("goto_url", "fund_secure"));
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_input_name_password);
        // intView builds all views and listeners; the overridden initView is left empty.
        intView();
        // Runs after the views are built; the extras it stores are only read when submitting or
        // handling the response.
        getIntentData();
    }

    @Override
    protected void initView() {
    }

    private void intView() {
        ((OpenAccountStepHint) findViewById(R.id.oas_head)).setCurrentStep(OpenAccountStepHint.Step.step1);
        nameEdit = (EditText) findViewById(R.id.et_name);
        nameEdit.setOnClickListener(this);
        passwordEdit = (EditText) findViewById(R.id.et_password1);
        passwordEdit.setOnClickListener(this);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_password2);
        confirmPasswordEdit.setOnClickListener(this);
        rareWordView = (TextView) findViewById(R.id.textview_rareWord);
        protocolView = (TextView) findViewById(R.id.textview_protocol);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkbox);
        rareWordView.setText(Html.fromHtml("<u>生僻字</u>"));
        rareWordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundOpenAccountInputNamePasswordActivity.this, "kh.zhxx.spz");
                setGoBack();
                // The chosen characters come back through onActivityResult under requestCode.
                startActivityForResult(new Intent(FundOpenAccountInputNamePasswordActivity.this, FundSearchRarelyWordActivity.class), requestCode);
            }
        });
        titleBar = (GTitleBar) findViewById(R.id.gt_title);
        TitleBarHelper.setup(this, titleBar, 10, "开户");

        confirmPasswordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing the IME next key on the confirm field clicks the title bar's right
                // button instead of moving focus; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    titleBar.getRightButton().performClick();
                    return true;
                }
                return false;
            }
        });
        // All three fields share afterTextChanged, so editing any of them re-evaluates the next
        // button.
        nameEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
        confirmPasswordEdit.addTextChangedListener(this);
        //协议
        StringBuilder protocols = new StringBuilder().append("我已阅读并同意")
                .append("<a style=\"text-decoration:none;\" href='username'>《销售服务协议》 </a>")
                .append("、<a style=\"color:blue;text-decoration:none;\" href='singstar'>  《投资人权益须知》</a>")
                .append("、<a style=\"color:blue;text-decoration:none;\" href='secure'>  《示例理财隐私保护指引》</a>");
        // Html.fromHtml turns each anchor into a URLSpan whose getURL returns the href key.
        protocolView.setText(Html.fromHtml(protocols.toString()));
        // Without LinkMovementMethod, taps on the text would never reach the ClickableSpan
        // onClick.
        protocolView.setMovementMethod(LinkMovementMethod.getInstance());

        // The URLSpans are read from the displayed text before it is copied, because clearSpans
        // below strips every span from the copy.
        int end = protocolView.getText().length();
        Spannable textSpan = (Spannable) protocolView.getText();
        URLSpan urlSpans[] = textSpan.getSpans(0, end, URLSpan.class);
        SpannableStringBuilder styleText = new SpannableStringBuilder(protocolView.getText());

        // Removing the URLSpans means only ProtocolClickableSpan reacts to a tap.
        styleText.clearSpans();

        for (URLSpan span : urlSpans) {
            ProtocolClickableSpan protocol = new ProtocolClickableSpan(span.getURL());
            // Each new span takes the exact start and end of the URLSpan it replaces.
            styleText.setSpan(protocol, textSpan.getSpanStart(span), textSpan.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        protocolView.setText(styleText);

        //下一步
        nextButton = (Button) findViewById(R.id.btn_nextstep);
        // Starts grey and disabled; afterTextChanged enables it once all three fields have text.
        nextButton.setTextColor(getResources().getColor(R.color.grey_cccccc));
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps on the three input fields only log events; only the next button runs the checks.
        if (v.getId() == nameEdit.getId()) {
            EMLogEvent.w(this, "kh.zhxx.name");
        } else if (v.getId() == passwordEdit.getId()) {
            EMLogEvent.w(this, "kh.zhxx.szmm");
        } else if (v.getId() == confirmPasswordEdit.getId()) {
            EMLogEvent.w(this, "kh.zhxx.jymm");
        } else if (v.getId() == nextButton.getId()) {
            EMLogEvent.w(this, "kh.zhxx.next");
            // Spaces are removed before the Chinese check, so "张 三" is checked as "张三";
            // requestOpenAccount strips them the same way, so the name that is checked is the name
            // that is sent.
            if (!IdentityValidator.isChinese(nameEdit.getText().toString().replace(" ", ""))) {
                fundDialogUtil.showMessage("真实姓名必须是中文");
                return;
            }

            if (!validateInput()) {
                return;
            }

            if (!agreeCheckBox.isChecked()) {
                fundDialogUtil.showMessage("请勾选同意《销售服务协议》、《投资人权益须知》、《示例理财隐私保护指引》");
                return;
            }
            //请求开户
            try {
                // An encoding failure is only printed, so no message reaches the user.
                requestOpenAccount();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is null when the search screen closes without a reply; the result code itself is
        // not examined.
        if (requestCode == this.requestCode && data != null) {
            String rareText = data.getStringExtra("raretext");
            if (rareText != null) {
                // The returned text goes in at the cursor's start position, then the cursor is
                // moved to the end of the name.
                nameEdit.getEditableText().insert(nameEdit.getSelectionStart(), rareText);
                nameEdit.requestFocusFromTouch();
                nameEdit.setSelection(nameEdit.getText().length());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 密码规则必须满足
     */
    private boolean validateInput() {
        // Checks stop at the first failing rule: its message is shown and false is returned.
        String pw = passwordEdit.getText().toString();
        // Length 8 to 20 inclusive; 7 or 21 characters fail here before the character-set check.
        if (pw.length() < 8 || pw.length() > 20) {
            fundDialogUtil.showMessage("交易密码长度应为8-20个字符");
            return false;
        }
        if (!IdentityValidator.isValidPassword(pw)) {
            fundDialogUtil.showMessage("密码必须是英文字母、数字、字符和下划线");
            return false;
        }
        // 验证连续6位相同字符
        for (int i = 0; i < pw.length() - 5; i++) {
            char tmpZ = pw.charAt(i);
            if (tmpZ == pw.charAt(i + 1) && tmpZ == pw.charAt(i + 2) && tmpZ == pw.charAt(i + 3) && tmpZ == pw.charAt(i + 4) && tmpZ == pw.charAt(i + 5)) {
                fundDialogUtil.showMessage("交易密码不能含有或超过6个连续重复字符！");
                return false;
            }
        }
        // An empty confirm field gets its own message, separate from the mismatch message below.
        if (confirmPasswordEdit.getText().length() == 0) {
            fundDialogUtil.showMessage("请重复您输入的密码！");
            return false;
        }
        if (!pw.equals(confirmPasswordEdit.getText().toString())) {
            fundDialogUtil.showMessage("两次密码输入不匹配，请检查");
            return false;
        }


        return true;
    }

    private void requestOpenAccount() throws UnsupportedEncodingException {
        startProgress();
        // Kept in a field so the success branch of httpCompleted can forward it as real_name.
        realName = nameEdit.getText().toString().replace(" ", "");
        String encodedName = encodeName(realName.trim());//对姓名做URL编码
        // Only the MD5 of the first password field is sent; the confirm field is only compared
        // locally.
        String pw1 = MD5.toMD5(passwordEdit.getText().toString());
        TextRequest request = new TextRequest(FundApiUrls.replaceParams(FundApiUrls.submitBaseInfoRegUrl, null));
        // httpCompleted handles the response only when it carries this same ID.
        request.requestId = 20013;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("ContextID", contextId);
        params.put("UserName", encodedName);
        params.put("Password", pw1);
        request.body = TradeUrlUtil.toQueryStringForContext(this, params);
        // Progress was started at the top of this method; httpCompleted closes it.
        addRequest(request);
    }

    //对姓名做URL编码
    public String encodeName(String str) {
        try {
            // The upper-casing affects the hex digits of the escapes and any ASCII letters; a
            // Chinese name is fully percent-escaped.
            return URLEncoder.encode(str, "UTF-8").toUpperCase();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // An empty string is returned on failure, so UserName would be sent empty; Java always
            // supports UTF-8, so the branch is not expected to run.
            return "";
        }
    }

    @Override
    protected void getIntentData() {
        // Missing extras stay null and are forwarded as null to the next screen.
        cToken = getIntent().getStringExtra("CTOKEN");
        contextId = getIntent().getStringExtra("contextID");
        phoneNumber = getIntent().getStringExtra("phone_number");
    }

    @Override
    protected void setIntentData() {

    }

    @Override
    public void httpCompleted(ResponseHandler handler) throws Exception {
        // Progress is closed before any type or ID check, so every completed response hides it.
        closeProgress();
        if (!(handler instanceof NetworkResponse)) {
            return;
        }

        NetworkResponse response = (NetworkResponse) handler;
        FundLogger.debug("response.content:" + response.content);
        if (response.requestId == 20013) {
            // getBoolean and getString throw if the key is missing, and the exception leaves this
            // method because it declares throws Exception.
            JSONObject ob = new JSONObject(response.content);
            if (ob.getBoolean("Success")) {
                setGoBack();
                // login_name is copied straight from this activity's own intent instead of from a
                // field.
                startActivity(new Intent(this, FundOpenAccountBankCardListActivity.class)
                        .putExtra("CTOKEN", cToken)
                        .putExtra("contextID", contextId)
                        .putExtra("real_name", realName)
                        .putExtra("phone_number", phoneNumber)
                        .putExtra("login_name", getIntent().getStringExtra("login_name")));
            } else {
                final String firstError = ob.getString("FirstError");
                // The dialog is posted through runOnUiThread; firstError is final so the Runnable
                // can capture it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FundOpenAccountInputNamePasswordActivity.this.fundDialogUtil.showMessage(firstError);
                    }
                });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key logs an event and hands navigation to ActivityBackStack; returning true
        // stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EMLogEvent.w(this, "kh.zhxx.return");
            ActivityBackStack.goBack(this);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setGoBack() {
        //设置返回监听
        Bundle b = new Bundle();
        // Records this class name under "back2" so that a later screen can navigate back here.
        b.putString("back2", FundOpenAccountInputNamePasswordActivity.this.getClass().getName());
        ActivityBackStack.pushRecord(b);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        titleBar.getRightButton();
        // Only emptiness is tested here; length, character and matching rules are checked when
        // next is pressed.
        boolean flag = nameEdit.getText().length() > 0 && passwordEdit.getText().length() > 0 && confirmPasswordEdit.getText().length() > 0;
        if (flag) {
            nextButton.setTextColor(Color.WHITE);
            nextButton.setEnabled(true);
        } else {
            nextButton.setTextColor(getResources().getColor(R.color.grey_cccccc));
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void onLeftButtonClick() {
        // The title bar's left button behaves the same as the hardware back key.
        EMLogEvent.w(this, "kh.zhxx.return");
        ActivityBackStack.goBack(this);
    }
}
