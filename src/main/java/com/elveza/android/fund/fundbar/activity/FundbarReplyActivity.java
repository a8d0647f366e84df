/*
 * Lets a signed-in user post a reply to an article for a fund. The stock and article ids come from
 * the launching intent in initViews. Tapping the title bar's right button runs onRightButtonClick,
 * which checks the text, starts a progress indicator and calls submitReply. submitReply builds the
 * post URL, queues it with request type 8 and clears the input. httpCompleted turns the matching
 * response into a result code that ReplyResultRunnable receives on the UI thread, and a timer
 * started in initViews runs ReplyTimerTask once after 500 ms.
 */
package com.elveza.android.fund.fundbar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.RightButtonListener;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.util.common.OnHttpCallback;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.cache.SelectedFundCache;
import com.elveza.android.fund.util.LoginChecker;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;

public class FundbarReplyActivity extends BaseActivity implements View.OnClickListener, RightButtonListener, OnHttpCallback {
    EditText contentInput;
    private String articleId;// 帖子id
    private String stockId;// 基金id
    private String replyText;// 回复内容
    /**
     * Kept as a field so onDestroy can cancel the pending ReplyTimerTask.
     */
    private Timer replyTimer;

    static {
        // Runs once, when the class is first initialized, so the native library is loaded before
        // any instance is created.
        System.loadLibrary("JniTest");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Asked before the base page sets its content, which a window feature must precede.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fundbar_reply);
        this.initViews();
    }

    private void initViews() {
        contentInput = (EditText) this.findViewById(R.id.newarticlecontent);
        Intent _intent = getIntent();
        stockId = _intent.getStringExtra("stockId");
        articleId = _intent.getStringExtra("id");

        // 21 is passed through to the title bar helper with the title text and the right-button
        // label "发表", whose tap arrives in onRightButtonClick.
        TitleBarHelper.setupTitleBar(this, (GTitleBar) findViewById(R.id.guba_main_head),
                21, "回复主题", "发表");

        replyTimer = new Timer();
        // A one-shot task: it runs once, 500 ms after the views are bound, unless onDestroy
        // cancels the timer first.
        replyTimer.schedule(new ReplyTimerTask(this), 500);
    }

    /**
     * 回复主题
     *
     * @param stockId
     * @param articleId
     * @param content
     */
    public void submitReply(String stockId, String articleId, String content) {
        if (LoginChecker.check(this)) {
            String urlPrefix = FundbarArticleActivity.getPostHost(stockId);
            String pi = SelectedFundCache
                    .getInstance()
                    .getAccount()
                    .getPi(this);
            String requestString = "";

            try {
                // An empty pi selects the form ending in "&type=4"; otherwise the URL ends with
                // "&pi=" followed by the encoded pi.
                if (pi.equals("")) {
                    requestString = urlPrefix + "/ruanjian_lpost.aspx?code="
                            + stockId + "&id=" + articleId + "&text="
                            + URLEncoder.encode(content, "gbk") + "&pass="
                            + com.elveza.android.decode.a_2.a(content) + "&type=4";
                    // Re-reads the UTF-8 bytes as GBK. URLEncoder output is pure ASCII, which is
                    // the same in both charsets, so the encoded text and pass parts come through
                    // unchanged.
                    requestString = new String(requestString.getBytes("utf-8"),
                            "gbk");
                } else {
                    requestString = urlPrefix + "/ruanjian_lpost.aspx?code="
                            + stockId + "&id=" + articleId + "&text="
                            + URLEncoder.encode(content, "gbk") + "&pass="
                            + com.elveza.android.decode.a_2.a(content) + "&pi=";
                    requestString = new String(requestString.getBytes("utf-8"),
                            "gbk");
                    // Appended after the re-decode, so pi is only percent-encoded and never passes
                    // through the byte round trip.
                    requestString += URLEncoder.encode(pi, "gbk");
                }
            } catch (UnsupportedEncodingException e) {
                // On this exception the request is still queued below, with whatever string was
                // assigned before the failure.
                e.printStackTrace();
            }
            RequestFailure request = new RequestFailure(requestString);
            // 8 is the number that httpCompleted's switch handles, so the response to this post is
            // routed to the reply-result case.
            request.requestType = 8;
            addRequest(request);
            // The input is cleared as soon as the request is queued, before any response arrives.
            contentInput.setText("");
        } else {
            // Not logged in: the progress started by onRightButtonClick is closed and nothing is
            // sent.
            closeProgress();
        }
    }

    /**
     * 登陆之前的界面保留，并且获取登陆返回值
     */
    public void rememberReturnPage() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the activity is finishing, every key is consumed and ignored.
        if (!this.isFinishing()) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back goes through the shared back stack instead of the default finish, and the
                // key is reported as handled.
                ActivityBackStack.goBack(this);
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        int _id = v.getId();
        // Only the view with id login reacts; any other clicked view is ignored.
        if (_id == R.id.login) {
            gotoLogin();
        }
    }

    private void gotoLogin() {
        rememberReturnPage();
        Intent _intent = new Intent();
        _intent.setClassName(this,
                "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity");
        startActivity(_intent);

    }

    @Override
    public boolean acceptResponse(BaseRequest request) {
        // Every response is accepted, whatever request it belongs to.
        return true;
    }

    @Override
    public void httpCompleted(NetworkResponse res) {
        if (res == null) {
            return;
        } else if (res instanceof NetworkResponse) {
            NetworkResponse jres = res;
            switch (jres.requestId) {
                case 8:
                    // Starts as -1 (failure). For example, content " OK\n" trims to "OK" and gives
                    // 1, text containing "垃圾" also gives 1, and null or any other text stays -1.
                    int result = -1;
                    if (jres.content != null
                            && jres.content.trim().equalsIgnoreCase("ok")) {
                        result = 1;
                    } else if (jres.content != null
                            && jres.content.trim().contains("垃圾")) {
                        result = 1;
                    }
                    runOnUiThread(new ReplyResultRunnable(this, result));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Left empty: the views and data are bound in initViews, which onCreate calls.
     */
    protected void setupViews() {

    }

    protected void setupData() {

    }

    protected void setupListeners() {

    }

    @Override
    protected void onDestroy() {
        if (replyTimer != null) {
            // Cancelling discards the task if it has not run yet, and the null keeps a second call
            // from cancelling again.
            replyTimer.cancel();
            replyTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRightButtonClick() {
        try {
            // Encodes with the platform default charset and decodes as UTF-8. On Android the
            // default is UTF-8, so the text comes back unchanged.
            replyText = new String(contentInput.getText().toString()
                    .getBytes(), "utf-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Blank or whitespace-only text shows a prompt and returns before any progress starts or
        // any request is built.
        if (replyText == null || replyText.trim().equals("")) {
            fundDialogUtil.showMessage("请输入您要回复的内容");
            return;
        }
        startProgress();
        // All three values are trimmed, so leading and trailing spaces never reach the URL.
        submitReply(stockId.trim(), articleId.trim(), replyText.trim());
    }

}
