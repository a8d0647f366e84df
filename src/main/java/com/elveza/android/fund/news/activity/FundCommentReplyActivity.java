/*
 * Runs a full-screen reply editor for an article comment: it collects text, adds an optional
 * prefix, posts it as a form request, and turns the JSON reply into a comment bean. Intent extras
 * are read into fields before the view is built. Every network outcome is sent as a message code
 * to responseHandler on the main thread, and that handler decides between a toast, a verify dialog
 * or finishing. The screen closes in one of two ways: finishWithResult returns RESULT_OK with the
 * sent text and reply data, and exitWithContent returns code 1002 with the unsent draft. The flags
 * isSubmitting, needsRefresh and awaitingLoginResult tie together sending, returning from login
 * and back-key handling.
 */
package com.elveza.android.fund.news.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.fundbar.activity.post.FundBarSearchActivity;
import com.elveza.android.fund.news.R;
import com.elveza.android.fund.news.bean.FundCommentBean;
import com.elveza.android.fund.news.ui.FundNewsCommentView;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.KeyboardHeightHelper;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.util.StringUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class FundCommentReplyActivity extends HttpListenerActivity implements GoBackListener {
    /**
     * Message codes handled by responseHandler. Code 4 (a reply with a wrong token) shows nothing,
     * and every other code, such as 2, shows the generic failure toast.
     */
    public static final int MSG_SUCCESS = 1;//发送成功
    public static final int MSG_FAILURE = 3;//发送失败
    /**
     * Request codes for startActivityForResult, matched in onActivityResult. Both @ codes read the
     * "AT_FOLLOW" extra, but only REQUEST_AT_INSERT strips a leading @.
     */
    public static final int REQUEST_AT_FOLLOW = 101;
    public static final int REQUEST_AT_INSERT = 107;
    public static final int REQUEST_BAR_SEARCH = 106;
    /**
     * Set when login request 1004 returns and cleared by dispatchKeyEvent after the next key
     * event, so that one event does not call exitWithContent.
     */
    private boolean awaitingLoginResult;//是否刚从登录页返回，true时返回键不退出
    /**
     * Main-looper handler used for all of this screen's delayed UI work.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private FundNewsCommentView commentView;
    //服务器返回的评论数据
    private FundCommentBean replyBean;
    private String fundCode;
    private final int replyRequestCode = 10001;
    //回复帖子的回复帖子时需要传入
    private String replyTargetId;
    private boolean isCaifu = false;
    private String messageText;

    // 发送按钮状态
    private boolean isSubmitting = false;
    /**
     * Captured on success just before the input is cleared, and returned as REPLY_TEXT.
     */
    private String sentContent;
    private String hintText;
    private String insertText;
    private String preText;
    private InputMethodManager inputMethodManager;
    /**
     * Set only when login request 1004 comes back with RESULT_OK, and consumed by the next
     * onResume.
     */
    private boolean needsRefresh = false;//登录成功返回后重新发送
    /**
     * Keyboard height in pixels. It starts from the saved value and is updated by the keyboard
     * listener so the face panel can match it.
     */
    private int keyboardHeight;

    /**
     * Intent extra keys that callers use to configure this screen.
     */
    public static final String EXTRA_CODE = "intent_code";
    public static final String EXTRA_IS_CAIFU = "intent_iscaifu";
    public static final String EXTRA_HUIFU_ID = "intent_huifu_id";
    public static final String EXTRA_HINT_TEXT = "intent_hint_text";
    public static final String EXTRA_INSERT_TEXT = "intent_insert_text";
    public static final String EXTRA_PRE_TEXT = "intent_pre_text";
    public static final String EXTRA_MESSAGE_TEXT = "intent_message_text";
    public static final String EXTRA_ID = "intent_id";
    public static final String EXTRA_T_TYPE = "intent_t_type";

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which reads hintText and editContent.
        getIntentData();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        commentView = new FundNewsCommentView(this);
        setContentView(commentView);
        initView();
        initKeyboardListener();
        //评论页弹出后显示背景遮罩
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                commentView.showTopBg();
            }
        }, 500);
    }

    @Override
    protected void getIntentData() {
        // With no intent, the fields keep their defaults: editContent is "" and focusInput is
        // true.
        Intent intentSource = getIntent();
        if (intentSource != null) {
            // Sent to the server as artCode in submitReply.
            fundCode = intentSource.getStringExtra(EXTRA_CODE);//文章id
            isCaifu = intentSource.getBooleanExtra(EXTRA_IS_CAIFU, false);
            replyTargetId = intentSource.getStringExtra(EXTRA_HUIFU_ID);
            hintText = intentSource.getStringExtra(EXTRA_HINT_TEXT);
            insertText = intentSource.getStringExtra(EXTRA_INSERT_TEXT);
            preText = intentSource.getStringExtra(EXTRA_PRE_TEXT);
            // Passed on to the fund search screen as its related-funds list.
            fundCodes = intentSource.getStringArrayListExtra("fund_codes");
            editContent = intentSource.getStringExtra("edit_content");
            // False makes the first onResume open the emoji panel instead of leaving only the
            // keyboard.
            focusInput = intentSource.getBooleanExtra("f_key_input_text", true);
            messageText = intentSource.getStringExtra(EXTRA_MESSAGE_TEXT);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // After a successful login return, the pending reply is resent at once instead of
        // refocusing the input.
        if (commentView.isLogin() && needsRefresh) {
            submitReply();
        } else {
            if (inputMethodManager != null) {
                commentView.etComment.requestFocus();
                // The 100 ms delay lets the focus request settle before the keyboard is asked to
                // show.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inputMethodManager.showSoftInput(commentView.etComment, 0);
                        commentView.hideBottom();
                        showFacePanel();
                    }
                }, 100);
            }
        }
        // Cleared on every resume, so a later resume never resends.
        needsRefresh = false;
    }

    private void showFacePanel() {
        // One-shot: focusInput is set back to true, so only the first resume clicks the face
        // button, 200 ms after the keyboard call.
        if (!focusInput) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    commentView.getBtnInputFace().performClick();
                }
            }, 200);
            focusInput = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (commentView != null) {
            // Keeps the current text in editContent whenever the screen stops.
            editContent = commentView.getContent();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commentView != null) {
            // Hides the bottom panel as the screen is destroyed.
            commentView.hideBottom();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AT_FOLLOW) {
            if (resultCode == Activity.RESULT_OK) {
                String followName = data.getStringExtra("AT_FOLLOW");
                if (StringUtil.isNotEmpty(followName)) {
                    commentView.insertText(followName);
                }
            }
        } else if (requestCode == REQUEST_BAR_SEARCH) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String fundCode = data.getStringExtra("bar_search_fund_code");
                // Wraps the picked fund as a token. For example, name "Alpha" and code "000001"
                // give "$Alpha[000001]$".
                String fundName = "$" + data.getStringExtra("bar_search_fund_name") + "[" + fundCode + "]$";
                commentView.insertText(fundName);
            }
        } else if (requestCode == REQUEST_AT_INSERT) {
            if (resultCode == Activity.RESULT_OK) {
                String followName = data.getStringExtra("AT_FOLLOW");
                if (StringUtil.isNotEmpty(followName)) {
                    // For example, "@Tom" is inserted as "Tom".
                    if (followName.startsWith("@")) {//过滤@字符
                        followName = followName.substring(1);
                    }
                    commentView.insertText(followName);
                }
            }
        } else if (requestCode == 1004) {
            awaitingLoginResult = true;
            if (resultCode == RESULT_OK) {
                needsRefresh = true;
            }
        }
    }


    //初始化透明键盘高度
    private void initKeyboardListener() {
        // Starts from the last saved keyboard height, so the face panel can be sized before the
        // keyboard appears.
        keyboardHeight = KeyboardHeightHelper.getSavedKeyboardHeight(this);
        new KeyboardHeightHelper(this, commentView).setOnKeyboardListener(new KeyboardHeightHelper.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean showing, int height) {
                // Only a height above 10 px that differs from the current one resizes the face
                // panel.
                if (height != keyboardHeight && height > 10) {
                    keyboardHeight = height;
                    commentView.setFaceViewHeight(keyboardHeight);
                }
                // The bottom panel is shown and hidden opposite to the keyboard.
                if (showing) {//显示键盘
                    commentView.hideBottom();
                } else {//隐藏键盘
                    commentView.showBottom();
                }
            }
        });
        // A saved height must exceed 33 dp (about 99 px at density 3) to be applied. A saved 0
        // leaves the panel at its default height.
        if (keyboardHeight > DisplayFormatUtil.dip2px(this, 33.0F)) {
            commentView.setFaceViewHeight(keyboardHeight);
        }
    }

    //为Intent增加配置信息
    private List<String> fundCodes;
    /**
     * Defaults to "", so initView inserts nothing when no "edit_content" extra is given.
     */
    private String editContent = "";
    /**
     * Defaults to true, so the emoji panel opens only when a caller passes false.
     */
    private boolean focusInput = true;

    @Override
    protected void initView() {
        if (!TextUtils.isEmpty(hintText)) {
            commentView.insertHintText(hintText);
        }
        // Restores a draft passed in as "edit_content", the same key exitWithContent returns, so a
        // caller can hand a closed draft back.
        if (!TextUtils.isEmpty(editContent)) {
            commentView.insertText(editContent);
        }

        commentView.updatePublisState();
        commentView.setReplyListener(new FundNewsCommentView.CommentActionListener() {
            @Override
            public void onSendClick() {
                // Empty content only shows a toast and sends nothing.
                if (StringUtil.isEmpty(commentView.getContent())) {
                    Toast.makeText(FundCommentReplyActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The isSubmitting guard drops taps while a send is in flight.
                    if (!isSubmitting) {
                        // A user without passFlag first gets the dialog that offers anonymous
                        // sending or logging in.
                        if (!FundUserManager.getInstance().passFlag) {
                            showLoginDialog();
                            return;
                        }
                        submitReply();
                    }
                }
            }

            @Override
            public void onSearchClick() {
                // Repeated taps in quick succession are ignored, so two search screens are not
                // opened.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(FundCommentReplyActivity.this, FundBarSearchActivity.class);
                intent.putExtra("bar_search_type", FundConst.BarSearchType.SearchFund);
                intent.putExtra("fundbar_releate_funds_mode", true);
                // fundCodes comes from getStringArrayListExtra, so it is an ArrayList or null and
                // the cast holds.
                intent.putStringArrayListExtra("fundbar_releate_funds", (ArrayList<String>) FundCommentReplyActivity.this.fundCodes);
                startActivityForResult(intent, REQUEST_BAR_SEARCH);
                // Records this activity in the back stack before leaving for the search screen.
                setGoBack();
                EventLogger.logClick(FundCommentReplyActivity.this, "news.zwpl.add");
            }

            @Override
            public void onFaceClick() {
                if (inputMethodManager != null) {
                    // The soft keyboard is toggled before the view swaps between the face panel
                    // and text input.
                    inputMethodManager.toggleSoftInput(0, inputMethodManager.HIDE_NOT_ALWAYS);
                }
                commentView.changeFcaceInput();
                EventLogger.logClick(FundCommentReplyActivity.this, "news.zwpl.bq");
            }

            @Override
            public void onInputClick() {
                hideBottomPanel();
            }

            @Override
            public void onOutsideClick() {
                // A tap outside the editor closes it and returns the draft.
                exitWithContent();
            }

        });

    }

    //利用引导页引导用户去验证手机号
    private void openVerifyPage() {
        // Records this activity in the back stack, then opens the page by class name with the
        // bind-mobile URL.
        setGoBack();
        Intent intent = new Intent();
        intent.setClassName(this,
                "com.elveza.android.fund.fundmore.activity.FundAdActivity");
        intent.putExtra("html5type", 5);
        intent.putExtra("commonurl", FundApiUrls.bindMobileUrl);
        startActivity(intent);
    }

    protected void submitReply() {
        // The keyboard is hidden before the loading view appears.
        hideKeyboard();
        // Set before the request starts and reset only in responseHandler, so a reply can't be
        // sent twice.
        isSubmitting = true;
        if (dialogHelper == null) {
            dialogHelper = new DialogManager(this);
        }
        commentView.showLoding();
        String content = commentView.getContent();
        // 增加动态前置文本支持
        if (!TextUtils.isEmpty(preText)) {
            content = preText + content;
        }
        String url = UrlConfig.appNewsUrl + "ReplyArticle";
        new TextRequest(url);
        Hashtable<String, String> nameValue = new Hashtable<String, String>();
        nameValue.put("artCode", fundCode);
        nameValue.put("huifuId", replyTargetId);
        nameValue.put("text", content);
        nameValue.put("type", "0");
        // t_type is "20" when isCaifu is set and "1" otherwise.
        if (isCaifu) {
            nameValue.put("t_type", "20");
        } else {
            nameValue.put("t_type", "1");
        }
        nameValue.put("pitype", "0");
        nameValue.put("isRepost", "false");
        Hashtable<String, String> fillUrl;
        // Account and info parameters are added to the form. The boolean given to
        // fillAccountParams follows loadPassFlag.
        if (FundUserManager.getInstance().loadPassFlag()) {
            fillUrl = TradeUrlUtil.fillInfoParams(this, TradeParamUtil.fillAccountParams(AppContextHolder.getContext(), nameValue, true));
        } else {
            fillUrl = TradeUrlUtil.fillInfoParams(this, TradeParamUtil.fillAccountParams(AppContextHolder.getContext(), nameValue, false));
        }

        // On success the body is parsed by handleResponse. On error, code 2 leads to the generic
        // failure toast.
        addRequest(FundRetrofit.getDefaultService().postForm(url, fillUrl), new FundCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            @Override
            public void onError(Response response, Throwable t) {
                responseHandler.sendEmptyMessage(2);
            }
        });

    }


    //定义发送成功、失败、网络错误的处理
    private Handler responseHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            isSubmitting = false;
            commentView.disMissLoading();
            if (msg.what == MSG_SUCCESS) {
                // Saved before the input is cleared, so REPLY_TEXT holds what was sent.
                sentContent = commentView.getContent();
                commentView.etComment.setText("");
                // A validated user, or one with no messageText, gets a toast and the screen
                // finishes. Otherwise a confirm dialog leads on to showVerifyDialog.
                if (FundUserManager.getInstance().getUser().getValided()) {
                    Toast.makeText(FundCommentReplyActivity.this, "发表成功,请稍后查看", Toast.LENGTH_SHORT).show();
                    finishWithResult();
                } else if (messageText == null || messageText.equals("")) {
                    Toast.makeText(FundCommentReplyActivity.this, "发表成功,请稍后查看", Toast.LENGTH_SHORT).show();
                    finishWithResult();
                } else {
                    new AlertDialog.Builder(FundCommentReplyActivity.this)
                            .setMessage("发表成功，请稍后查看")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    showVerifyDialog();
                                    dialog.cancel();
                                }
                            }).show();
                }
            } else if (msg.what == MSG_FAILURE) {
                // Shows the server's Error text, or the default text when it is missing or empty.
                String content = "发送失败，请稍后重试";
                if (msg.obj != null) {
                    content = (String) msg.obj;
                }
                if (content == null || content.equals("")) {
                    content = "发送失败，请稍后重试";
                }
                final String errorText = content;
                // Posted via runOnUiThread, so the toast is also safe to show from a non-UI
                // caller.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(FundCommentReplyActivity.this, errorText, Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (msg.what == 4) {//遇到wrongToken时不提示
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(FundCommentReplyActivity.this, "发送失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        ;
    };

    // 处理返回键适配弹出框和处理软键盘
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While finishing, every key event is consumed so nothing reaches a closing view.
        if (isFinishing()) {
            return true;
        }
        // A back key event exits with the draft unless loading is shown, a send is pending, or the
        // event is the first one after the login page returned.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (!commentView.isLoading() && !isSubmitting) {
                if (!awaitingLoginResult) {
                    exitWithContent();
                }
            }
        }
        // Cleared after any key event, down or up, so only the first event after the login return
        // is skipped.
        awaitingLoginResult = false;
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isFinishing()) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back while loading only dismisses the loading view. Otherwise it exits with the
            // draft. Back is always consumed here.
            if (commentView.isLoading()) {
                commentView.disMissLoading();
            } else {
                exitWithContent();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private DialogManager dialogHelper;
    private Dialog loginDialog;

    /**
     * With no messageText this finishes at once. Otherwise both buttons finish, and the positive
     * one first opens the verify page.
     */
    private void showVerifyDialog() {
        if (messageText == null || messageText.equals("")) {
            finishWithResult();
        } else {
            AlertDialog verifyDialog = new AlertDialog.Builder(this)
                    .setMessage(messageText)
                    .setPositiveButton("立即验证",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openVerifyPage();
                                    finishWithResult();
                                    dialog.cancel();
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    finishWithResult();
                                }
                            }).show();
            // The dialog's buttons exist only after show(), so the cancel button is fetched
            // afterwards to recolour it.
            Button cancelButton = verifyDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            cancelButton.setTextColor(this.getResources().getColor(R.color.f_c7));
        }
    }

    /**
     * Returns RESULT_OK with REPLY_TEXT. REPLY_ID and REPLY_DATA are added only when a reply bean
     * was parsed. finish is skipped when the activity is already finishing.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("REPLY_TEXT", sentContent);
        if (replyBean != null) {
            intent.putExtra("REPLY_ID", String.valueOf(replyBean.getReplyId()));
            intent.putExtra("REPLY_DATA", replyBean);
        }
        setResult(RESULT_OK, intent);
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * The positive "匿名发表" button sends without logging in. The negative "马上登录" button opens the
     * login screen, whose result comes back as request 1004.
     */
    private void showLoginDialog() {
        if (dialogHelper == null) {
            dialogHelper = new DialogManager(this);
        }

        loginDialog = dialogHelper
                .showMessageDialog(
                        "温馨提示",
                        (CharSequence) "您尚未登录，发言将进入审核流程，内容会延迟展示，登录用户发言优先展示",
                        "匿名发表", "马上登录",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Sends the reply at once, without a login.
                                submitReply();
                                dialogHelper.dismissDialog(loginDialog);
                                loginDialog.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                loginDialog.dismiss();
                                Bundle bundle = new Bundle();
                                bundle.putString("FROM_PAGE", FundCommentReplyActivity.this.getClass().getName());
                                // The result returns to onActivityResult as request 1004, which
                                // arms needsRefresh for a resend.
                                NavigationHelper.startActivityForResultChecked(FundCommentReplyActivity.this, FundCommentReplyActivity.this.getClass().getName(), bundle, 1004);
                                setGoBack();
                            }
                        });
        loginDialog.setCancelable(true);
        dialogHelper.showDialogNotCancelable(loginDialog);
    }

    protected void showExitConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认退出吗?");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    //解析发送返回值
    private void handleResponse(String result) {
        System.out.println("******result:" + result);
        try {
            if (result != null) {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject != null && jsonObject.optBoolean("Succeed")) {
                    JSONObject data = jsonObject.optJSONObject("Data");
                    JSONObject reply = data == null ? null : data.optJSONObject("Reply");
                    // replyBean is replaced on every success reply and later read by
                    // finishWithResult.
                    replyBean = reply == null ? null : FundCommentBean.parse(reply);
                    if (replyBean != null) {
                        replyBean.setTempShow(true);
                        responseHandler.sendEmptyMessage(MSG_SUCCESS);
                    } else {
                        responseHandler.sendEmptyMessage(2);
                    }
                } else if (jsonObject != null && !jsonObject.optBoolean("Succeed")) {
                    // The Error text travels in msg.obj and is shown as the failure toast.
                    String reason = jsonObject.optString("Error");
                    boolean needLoginFlag = jsonObject.optBoolean("HasWrongToken", false);
                    if (reason != null && reason.length() > 0) {
                        android.os.Message msg = new android.os.Message();
                        if (needLoginFlag) {
                            msg.what = 4;
                        } else {
                            msg.what = MSG_FAILURE;
                        }
                        msg.obj = reason;
                        responseHandler.sendMessage(msg);
                    } else {
                        responseHandler.sendEmptyMessage(2);
                    }
                } else {
                    responseHandler.sendEmptyMessage(2);
                }
            } else {
                responseHandler.sendEmptyMessage(2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            responseHandler.sendEmptyMessage(2);
        }
    }


    @Override
    public void httpCompleted(ResponseHandler responseData) {
        String result;
        // Anything that is not a NetworkResponse is reported as a generic failure.
        if (responseData != null && responseData instanceof NetworkResponse) {
            result = ((NetworkResponse) responseData).content;
        } else {
            responseHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
        super.exception(e, handler);
        // Any request exception is reported as a generic failure after the base handling.
        responseHandler.sendEmptyMessage(2);
    }

    /////////// 软键盘

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a press that starts outside the window bounds closes the editor and keeps the
        // draft.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(this, event)) {
            exitWithContent();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Coordinates are relative to the window, with a slop margin on each side. For example, with
     * width 1080 and slop 16, x 1097 is outside and x 1096 is not, and on the left x must be below
     * -16.
     */
    private boolean isTouchOutside(Activity activity, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        final int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        final View decor = activity.getWindow().getDecorView();

        return (x < -slop) || (y < -slop) || (x > (decor.getWidth() + slop))
                || (y > (decor.getHeight() + slop));

    }

    /**
     * Returns result code 1002 with the current text as "edit_content". The fade-out animation is
     * set after finish so the close does not use the default transition.
     */
    private void exitWithContent() {
        commentView.hideTopBg();
        Intent intent = new Intent();
        intent.putExtra("edit_content", commentView.getContent());
        setResult(1002, intent);
        finish();
        overridePendingTransition(0, R.anim.f_fade_out);
    }

    /**
     * Focus is cleared at once. The actual hide is posted with zero delay so it runs on the next
     * pass of the main loop, after which the bottom panel is shown.
     */
    private void hideKeyboard() {
        commentView.etComment.clearFocus();
        if (inputMethodManager != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    commentView.etComment.clearFocus();
                    inputMethodManager.hideSoftInputFromWindow(commentView.etComment.getWindowToken(), 0);
                    commentView.showBottom();
                }
            }, 0);
        }
    }

    /**
     * Kept as a field and run directly by hideBottomPanel, so it runs synchronously on the calling
     * thread.
     */
    Runnable hideBottomRunnable = new Runnable() {
        @Override
        public void run() {
            commentView.hideBottom();
        }
    };

    private void hideBottomPanel() {
        hideBottomRunnable.run();
    }

    @Override
    public void setGoBack() {
        Bundle bundle;
        bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }


}
