/*
 * Collects a short note about a finished fund trade, optionally with a chart image, and publishes
 * it. onCreate reads the launch extras, binds views and settles the send button. The send click
 * then picks a path. It either makes a comment request handled by postCallBack, or a post that
 * goes submitPost → uploadImages → publish, or both in turn for a combo with sync checked. The
 * shared flag posted records that the comment step succeeded, so a later post failure still ends
 * with RESULT_OK. Leaving without sending returns the draft text and image state with
 * RESULT_CANCELED.
 */
package com.elveza.android.fund.fundbar.activity.post;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseRxActivity;
import com.elveza.android.fund.bean.fundtrade.FundSubAccountInfo;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.bean.FundBarListBean;
import com.elveza.android.fund.fundbar.bean.FundBarPostExtras;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.fundbar.ui.FundPostDeleteView;
import com.elveza.android.fund.fundbar.util.FundBarPostUploader;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.ui.FundKeyWordEditText;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.ui.image.ImageDecodeUtil;
import com.elveza.android.fund.ui.loading.FundLoadingView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundBarImageUploader;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * 发表交易结果
 */
public class FundBarPostTradeResultActivity extends BaseRxActivity implements GoBackListener {
    private FrameLayout rootLayout;// 根布局
    private RelativeLayout contentLayout;// 内容布局
    private View outsideView;// 外部点击
    private LinearLayout deleteLayout;// 删除布局

    private TextView cancelButton;
    private TextView sendButton;
    private FundKeyWordEditText contentEdit;
    private FundLoadingView loadingView;

    private AppCompatCheckBox synCheckBox;

    private TextView tipsText;
    private InputMethodManager inputMethodManager;// 输入法管理
    /**
     * Drives the background colour, the tips line, the checkbox suffix and whether publish shows
     * its own success toast.
     */
    private boolean haveCoin;// 是否有金币奖励

    private LinearLayout bottomSynLayout;

    private int payWay;// 交易方式
    private String fundInCode;// 基金代码
    private String fundInName;// 基金名称
    private String fundOutCode;// 转出基金代码
    private String fundOutName;// 转出基金名称
    private String fundBarCode;// 基金吧代码
    private String chartPath;// 走势图
    /**
     * Set only in initContent when a chart path was passed; later decides whether imagePath goes
     * back in result intents.
     */
    private boolean hasImage = false;// 是否带有走势图
    private String extrasText;// 额外的文本
    /**
     * Selects both the send-button rule in updateSendButton and the id publish posts under
     * (fundBarCode for combo, fundInCode otherwise).
     */
    private boolean isCombo = false;// 是否是组合
    /**
     * submitComment needs at least one of these two non-empty; getStringExtra replaces the ""
     * defaults with null when an extra is absent.
     */
    private String serialNo = "", parentSerialNo = "";// 订单的流水号
    private String failMessage;// 发表失败
    private FundSubAccountInfo subAccountInfo;// 子账户信息
    private String coinTip;// 送金币提示


    /**
     * Set by postCallBack after the comment request succeeds, so publish's failure branches still
     * finish with RESULT_OK instead of staying on screen.
     */
    private boolean posted = false;// true表示评论已经发表成功过了
    /**
     * Set by the preview's delete action, and forced true by finishWithResult whenever no preview
     * remains, including when none was ever shown.
     */
    private boolean imageDeleted = false;// true 表示已经删除了图片
    /**
     * Raised when the preview is tapped to open the image viewer, and consumed once in onResume to
     * bring the keyboard back.
     */
    private boolean pendingFocus  = false;// true表示等待进入编辑状态（在浏览大图回来的时候弹出输入法）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // readIntent must come before bindViews, because bindViews reads isCombo, subAccountInfo,
        // haveCoin, coinTip and extrasText. checkSyn must run before the last updateSendButton so
        // the combo rule sees the box checked.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_bar_post_trade_result);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        readIntent();
        bindViews();
        bindClicks();
        initContent();
        checkSyn();
        // bindClicks greys the button, but its setOnClickListener call makes the view clickable
        // again. This call settles the real state; for example, a combo order opened with empty
        // text still comes out enabled because the box is checked.
        updateSendButton();
        // Uses the same event key that the edit field's own click handler logs.
        EventLogger.logClick(this, "trade.jyjg.shuru");

    }

    private void readIntent() {
        Intent intent = getIntent();
        // Missing extras leave defaults: 0 for payWay, false for the booleans and null for strings
        // and subAccountInfo.
        if (intent != null) {
            payWay = intent.getIntExtra("fund_pay_way", 0);
            fundInCode = getIntent().getStringExtra("fundincode");
            fundInName = getIntent().getStringExtra("fund_in_name");
            fundOutCode = getIntent().getStringExtra("fund_out_code");
            fundOutName = getIntent().getStringExtra("fund_out_name");
            fundBarCode = getIntent().getStringExtra("fundbar_code");
            chartPath = getIntent().getStringExtra("fund_chart_path");
            extrasText = getIntent().getStringExtra("fund_bar_extras_text");
            isCombo = getIntent().getBooleanExtra("fund_bar_trade_iszuhe", false);
            haveCoin = getIntent().getBooleanExtra("fund_bar_trade_have coin", false);
            serialNo = getIntent().getStringExtra("serialNo");
            parentSerialNo = getIntent().getStringExtra("parentappsheetserialno");
            subAccountInfo = (FundSubAccountInfo) getIntent().getSerializableExtra("subaccount_info");
            coinTip = getIntent().getStringExtra("fund_bar_trade_have coin_tip");

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //打开编辑状态
        if (pendingFocus) {
            if (inputMethodManager != null) {
                contentEdit.setFocusable(true);
                contentEdit.requestFocus();
                // The keyboard is shown 100 ms after focus is requested, through mHandler, rather
                // than in the same pass.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inputMethodManager.showSoftInput(contentEdit, 0);
                    }
                }, 100);
            }
            // Cleared so ordinary later resumes don't reopen the keyboard.
            pendingFocus = false;
        }
    }

    private void initContent() {
        contentEdit.setHint("聊一下你的交易理由吧 ~");

        // With no chart path there is no preview, so submitPost later skips the upload and
        // hasImage stays false.
        if (!DisplayFormatUtil.isEmptyValue(chartPath)) {
            hasImage = true;
            addImagePreview();
        }
    }

    // 更新发送按钮的状态
    private void updateSendButton() {
        // Combo rule: sendable when sync is checked or text exists, so checked with empty text is
        // enabled and sends a post only. Non-combo needs at least one character.
        if (isCombo) {
            // 组合：未勾选同步且无内容时不可发送
            if (!synCheckBox.isChecked() && contentEdit.getText().length() <= 0) {
                sendButton.setClickable(false);
                sendButton.setTextColor(getResources().getColor(R.color.f_c8));
            } else {
                sendButton.setClickable(true);
                sendButton.setTextColor(getResources().getColor(R.color.f_c1));
            }
        } else {
            // 非组合：有内容才可发送
            if (contentEdit.getText().length() > 0) {
                sendButton.setClickable(true);
                sendButton.setTextColor(getResources().getColor(R.color.f_c1));
            } else {
                sendButton.setClickable(false);
                sendButton.setTextColor(getResources().getColor(R.color.f_c8));
            }
        }

    }

    private void bindViews() {
        rootLayout = (FrameLayout) findViewById(R.id.f_post_root_layout);
        outsideView = findViewById(R.id.view_out);
        sendButton = (TextView) findViewById(R.id.f_btn_send);
        cancelButton = (TextView) findViewById(R.id.f_btn_cancle);
        contentEdit = (FundKeyWordEditText) findViewById(R.id.f_edit_input);
        deleteLayout = (LinearLayout) findViewById(R.id.f_post_delete_layout);
        loadingView = (FundLoadingView) findViewById(R.id.f_loading_board);
        synCheckBox = (AppCompatCheckBox) findViewById(R.id.f_is_syn);
        tipsText = (TextView) findViewById(R.id.f_topost_tips);
        contentLayout = (RelativeLayout) findViewById(R.id.f_content_layout);
        bottomSynLayout = (LinearLayout) findViewById(R.id.f_bottom_syn);
        // Every edit recomputes the send button; the local len value is not used for the decision.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = 0;
                if (contentEdit == null || contentEdit.getText() == null) {
                    len = 0;
                } else {
                    len = contentEdit.getText().length();
                }
                updateSendButton();
            }
        });
        // setText fires the watcher above, so a prefilled draft is counted; the cursor is placed
        // after it.
        if (!DisplayFormatUtil.isEmptyValue(extrasText)) {
            // 填入初始文字
            contentEdit.setText(extrasText);
            contentEdit.setSelection(extrasText.length());
        }
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventLogger.logClick(FundBarPostTradeResultActivity.this, "trade.jyjg.shuru");
            }
        });
        // Tapping outside the content area leaves the same way the cancel button does, returning
        // the draft.
        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult();
            }
        });

        // 初始化勾选框
        if (isCombo && subAccountInfo != null) {
            String name = subAccountInfo.getSubAccountName();
            String extra = "";
            if (haveCoin) {
                extra = "(勾选后发表，可领取奖励)";
            }
            if (!DisplayFormatUtil.isEmptyValue(name)) {
                synCheckBox.setText("同步到“" + name + "”讨论区" + extra);
            }
            bottomSynLayout.setVisibility(View.VISIBLE);
        } else {
            bottomSynLayout.setVisibility(View.GONE);
        }
        updateBackground();

    }

    /**
     * A reward trade gets a tinted content area; the tips line shows only when haveCoin is set and
     * coinTip is non-empty, otherwise it is hidden.
     */
    private void updateBackground() {
        if (haveCoin) {
            contentLayout.setBackgroundColor(Color.parseColor("#FFE4C0"));
            // 有金币奖励时显示提示信息
            if (!DisplayFormatUtil.isEmptyValue(coinTip)) {
                tipsText.setText(coinTip);
                tipsText.setVisibility(View.VISIBLE);
            } else {
                tipsText.setVisibility(View.GONE);
            }
        } else {
            contentLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tipsText.setVisibility(View.GONE);
        }
    }

    private void checkSyn() {
        // Sync defaults to checked. For non-combo trades the row is hidden, and the box is not
        // read on their send path.
        synCheckBox.setChecked(true);
    }

    // 添加图片预览界面
    private void addImagePreview() {
        // The preview is 176 by 81 dp, converted to pixels once and reused for both the image and
        // its delete wrapper.
        final ImageView previewImage = new ImageView(this);
        final int right = DisplayFormatUtil.dpToPx(this, 176.0F);
        final int bottom = DisplayFormatUtil.dpToPx(this, 81.0F);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(right, bottom);
        previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
        previewImage.setLayoutParams(layoutParams);
        previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer gets a one-item list holding the chart path, starting at index 0 with
                // download turned off.
                Bundle bundle = new Bundle();
                ArrayList<String> localImages = new ArrayList<>();
                localImages.add(chartPath);
                bundle.putInt("pos", 0);
                bundle.putBoolean("showDownload", false);
                bundle.putStringArrayList("images", localImages);

                /** 打开大图模式*/
                pendingFocus = true;
                Intent intent = new Intent();
                intent.setClassName(FundBarPostTradeResultActivity.this,
                        "com.elveza.android.fund.news.activity.FundImagesShowActivity");
                intent.putExtras(bundle);
                FundNavigator.notifyGoBack(FundBarPostTradeResultActivity.this); //注意：放在 startActivity 前
                startActivity(intent);
                EventLogger.logClick(FundBarPostTradeResultActivity.this, "trade.jyjg.photo");
            }
        });

        // 加入预览界面
        FundPostDeleteView deleteView = new FundPostDeleteView(this, previewImage);
        // Decoding is queued with post, so it runs on the UI thread after this setup finishes and
        // the view has been added to deleteLayout.
        previewImage.post(new Runnable() {
            @Override
            public void run() {
                previewImage.setImageBitmap(
                        ImageDecodeUtil.decodeBitmap(chartPath));
            }
        });
        deleteView.setLayoutParams(new LinearLayout.LayoutParams(right, bottom));
        deleteLayout.addView(deleteView);
        // Removing the wrapper empties deleteLayout, which both submitPost (no upload) and
        // finishWithResult (no imagePath) check.
        deleteView.setOnDeleteViewDelete(new FundPostDeleteView.OnDeleteViewDeleteListener() {
            @Override
            public void onDeleteClick(View view) {
                deleteLayout.removeView(view);
                imageDeleted = true;
                EventLogger.logClick(FundBarPostTradeResultActivity.this, "trade.jyjg.photo.close");
            }
        });
    }

    // 提交评论
    private void submitComment() {
        // Without a fund bar code, or with both serial numbers empty, this returns before showing
        // loading and without any message. With serialNo empty and parentSerialNo set, it goes
        // ahead.
        if (DisplayFormatUtil.isEmptyValue(fundBarCode)
                || (DisplayFormatUtil.isEmptyValue(serialNo) && DisplayFormatUtil.isEmptyValue(parentSerialNo))) {
            return;
        }
        // 显示加载中
        showLoading();
        Hashtable<String, String> params = new Hashtable<>();
        // The common trade parameters replace the empty table. Customer number, optional
        // sub-account, the non-empty serial numbers and the typed text are then added on top.
        params = TradeParamUtil.fillTradeParams(FundBarPostTradeResultActivity.this, null, true);
        params.put("CustomerNo", AccountManager.getInstance().getUser().getCustomerNo(FundBarPostTradeResultActivity.this));
        if (subAccountInfo != null && !DisplayFormatUtil.isEmptyValue(subAccountInfo.getSubAccountNo())) {
            params.put("SubAccountNo", subAccountInfo.getSubAccountNo());
        }
        if (!DisplayFormatUtil.isEmptyValue(serialNo)) {
            params.put("AppSheetSerialNo", serialNo);
        }
        if (!DisplayFormatUtil.isEmptyValue(parentSerialNo)) {
            params.put("ParentSheetSerialno", parentSerialNo);
        }
        params.put("Contetnt", contentEdit.getText().toString());
        // The reply is handled by postCallBack, which may chain into submitPost when sync is
        // checked.
        addRxRequest(FundRetrofit.getService(FundBarApi.class).publishComment(UrlConfig.getSubAccountUrl() + "PublishedComment", params), postCallBack);

    }

    /**
     * Hides the keyboard, shows progress and disables send so a request can't be repeated;
     * submitPost, uploadImages and publish each call it again along one chain.
     */
    public void showLoading() {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        }
        if (loadingView != null) {
            loadingView.setTips("正在发送中...");
            loadingView.startProgress();
        }
        if (sendButton != null) {
            sendButton.setClickable(false);
        }

    }

    /**
     * Re-enables send without rechecking the text rule; progress is dismissed only when it is
     * actually running.
     */
    public void hideLoading() {
        if (sendButton != null) {
            sendButton.setClickable(true);
        }
        if (loadingView != null && loadingView.isLoading()) {
            loadingView.dismissProgress();
        }
    }

    private void bindClicks() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 返回
                finishWithResult();
                EventLogger.logClick(FundBarPostTradeResultActivity.this, "trade.jyjg.submit.cancel");
            }
        });
        // 初始化按钮为不可用状态
        sendButton.setClickable(false);
        sendButton.setTextColor(getResources().getColor(R.color.f_c8));

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks that come too close together are dropped before anything is logged or
                // sent.
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                EventLogger.logClick(FundBarPostTradeResultActivity.this, "trade.jyjg.submit");
                // Non-combo always posts. Combo checked with text comments and then posts through
                // postCallBack. Combo checked without text posts only. Unchecked with text
                // comments only. Unchecked without text only shows a prompt.
                if (!isCombo) {
                    // 非组合，发帖
                    submitPost();
                } else {
                    if (synCheckBox.isChecked() == true) {
                        // 勾选同步且有内容，先发评论
                        if (contentEdit != null && contentEdit.getText().length() > 0) {
                            submitComment();
                        } else {
                            // 无内容，直接发帖
                            submitPost();
                        }
                    } else {
                        // 发评论
                        if (contentEdit != null && contentEdit.getText().length() > 0) {
                            submitComment();
                        } else {
                            Toast.makeText(FundBarPostTradeResultActivity.this, "请先输入调仓理由", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    // 提交帖子
    private void submitPost() {
        showLoading();
        // 有图片时先上传图片
        if (deleteLayout.getChildCount() > 0 && !DisplayFormatUtil.isEmptyValue(chartPath)) {
            List<String> images = new ArrayList<>();
            images.add(chartPath);
            uploadImages(images);
        } else {
            publish();
        }
    }

    /**
     * Comma-joined results of a successful upload; they stay null otherwise, so publish then
     * attaches no image extra.
     */
    private String imageIds;
    private String imageUrls;

    // 上传图片
    private void uploadImages(final List<String> imageList) {
        showLoading();

        // The upload starts on a new thread. Success, failure and a thrown exception all continue
        // to publish, so a failed upload still publishes the text.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FundBarImageUploader.uploadImagesDefault(FundBarPostTradeResultActivity.this, imageList, new FundBarImageUploader.UploadCallback() {
                        @Override
                        public void onSuccess2(ArrayList<FundBarImageUploader.UploadImageInfo> items) {
                            hideLoading();
                            String tmpId = "";
                            String tmpUrl = "";
                            if (items != null && items.size() > 0) {
                                for (FundBarImageUploader.UploadImageInfo info : items) {
                                    // Each item adds a leading comma that substring(1) removes,
                                    // for example file names a and b give ",a,b" then "a,b";
                                    // getRatio values are joined the same way.
                                    tmpId = tmpId + "," + info.getFileName();
                                    tmpUrl = tmpUrl + "," + info.getRatio();
                                }
                                imageIds = tmpId.substring(1);
                                imageUrls = tmpUrl.substring(1);
                            }
                            publish();
                        }

                        @Override
                        public void onFailure(Response call, Throwable t) {
                            // Publishes with whatever image fields are already set, which are null
                            // unless an earlier upload succeeded.
                            publish();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Switches back to the UI thread before touching views after an exception.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            publish();
                        }
                    });
                }
            }
        }).start();
    }

    // 发布文章
    private void publish() {
        showLoading();

        String postContent = "";
        // Empty text is allowed here, as in the combo post without a note; only non-empty text is
        // length-checked.
        if (contentEdit.getText() != null && contentEdit.getText().length() > 0) {
            postContent = contentEdit.getText().toString();
        }
        if (!DisplayFormatUtil.isEmptyValue(postContent)) {
            // Text over 5000 characters, for example 5001, stops with a toast and re-enables send
            // without sending.
            if (postContent.length() > 5000) {
                ToastUtil.showToast(getApplicationContext(), "输入文字过长");
                hideLoading();
                return;
            }
        }

        String commentid = null;
        String commentpid = null;
        String deviceid = null;
        List<FundBarPostExtras> extras = new ArrayList<>();
        boolean isZhuHe = false;
        // The extra entry with type 14 carries the fund-in code and the uploaded image ids only
        // when the upload returned ids.
        if (imageIds != null && imageIds.length() > 0) {
            FundBarPostExtras extra = new FundBarPostExtras();
            extra.setType(14);
            extra.setCode(fundInCode);
            extra.setRedirecturl("");
            extra.setImgurl(imageIds);
            extras.add(extra);
        }


        failMessage = "发表失败";

        String fundId = "";
        // A combo posts under the fund bar code, and a single fund under its fund-in code.
        if (isCombo) {
            fundId = fundBarCode;// 发组合
        } else {
            fundId = fundInCode;// 发单基
        }
        FundBarPostUploader.uploadPost(FundBarPostTradeResultActivity.this, fundId, "", postContent, imageIds, imageUrls,
                commentid, commentpid, isZhuHe, false, extras, null, new FundCallBack<FundBarBaseBean<Object>>() {

                    @Override
                    public void onSuccess(FundBarBaseBean<Object> result) {
                        // 隐藏 loading
                        hideLoading();

                        // The success toast is skipped for reward trades. imagePath is returned
                        // only when images were uploaded and a chart was passed in.
                        if (result != null && result.isSuccess()) {
                            // 发表成功
                            if (!haveCoin) {
                                ToastUtil.showToast(getApplicationContext(), "发表成功");
                            }

                            Intent intent = new Intent();
                            if (imageIds != null && imageIds.length() > 0 && hasImage) {
                                intent.putExtra("imagePath", chartPath);
                            }
                            try {
                                // The response data is converted to JSON to read main_post_id and
                                // shampostinfo. Content, post id and postSuccess are added only
                                // when shampostinfo is present, and parse errors are swallowed so
                                // RESULT_OK is still set.
                                String jsonData = JsonUtil.toJson(result.getData());
                                JSONObject object = new JSONObject(jsonData);
                                if (object != null) {
                                    String postId = object.optString("main_post_id");
                                    JSONObject shampostInfo = object.optJSONObject("shampostinfo");
                                    if (shampostInfo != null && !DisplayFormatUtil.isEmptyValue(shampostInfo.toString())) {
                                        FundBarListBean listBean = JsonUtil.fromJson(shampostInfo.toString(), FundBarListBean.class);
                                        intent.putExtra("editContent", listBean.getContent());
                                        intent.putExtra("postId", postId);
                                        intent.putExtra("postSuccess", true);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            setResult(RESULT_OK, intent);
                            ActivityBackStack.goBack(FundBarPostTradeResultActivity.this);
                        } else if (posted) {
                            // 评论已经发表成功过
                            setResult(RESULT_OK);
                            ActivityBackStack.goBack(FundBarPostTradeResultActivity.this);
                        } else {
                            // The server's first error is shown when non-empty; otherwise the
                            // generic failMessage is shown.
                            if (result != null && result.getFirstError() != null) {
                                String errorMsg = result.getFirstError();
                                if (errorMsg != null && errorMsg.length() > 0) {
                                    ToastUtil.showToast(getApplicationContext(), errorMsg);
                                } else {
                                    ToastUtil.showToast(getApplicationContext(), failMessage);
                                }
                            } else {
                                ToastUtil.showToast(getApplicationContext(), failMessage);
                            }
                        }
                    }

                    @Override
                    public void onError(Response retrofitError, Throwable throwable) {
                        super.onError(retrofitError, throwable);
                        // Same rule for transport errors: a prior comment success still finishes,
                        // otherwise loading stops and the failure is shown.
                        if (posted) {
                            // 评论已经发表成功过
                            setResult(RESULT_OK);
                            ActivityBackStack.goBack(FundBarPostTradeResultActivity.this);
                        } else {
                            hideLoading();
                            ToastUtil.showToast(getApplicationContext(), failMessage);
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the draft through finishWithResult; the key is still passed to the
        // superclass afterward.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 完成并返回
            finishWithResult();
        }

        return super.onKeyDown(keyCode, event);
    }

    // 带着数据返回
    private void finishWithResult() {
        // Text is returned only when non-empty. With the preview still shown and a chart passed
        // in, imagePath is added and imageDel stays as it was. Otherwise imageDel becomes true,
        // the case both after deleting the preview and when none was ever shown. The result code
        // is always RESULT_CANCELED.
        Intent resultIntent = new Intent();
        String postContent = null;
        if (contentEdit != null && contentEdit.getText() != null && contentEdit.getText().toString() != null) {
            postContent = contentEdit.getText().toString();
        }
        if (!DisplayFormatUtil.isEmptyValue(postContent)) {
            resultIntent.putExtra("editContent", postContent);
        }

        if (deleteLayout != null && deleteLayout.getChildCount() > 0 && hasImage) {
            resultIntent.putExtra("imagePath", chartPath);
        } else {
            imageDeleted = true;
        }
        // 设置是否删除了插入的图片
        resultIntent.putExtra("imageDel", imageDeleted);

        setResult(RESULT_CANCELED, resultIntent);
        ActivityBackStack.goBack(FundBarPostTradeResultActivity.this);
        // Leaves with a fade-out and no enter animation.
        overridePendingTransition(0, R.anim.f_fade_out);
    }

    @Override
    public void setGoBack() {
        // Records this class name on ActivityBackStack under the key back2.
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    /**
     * Handles the comment request. On success it sets posted, then either chains to submitPost
     * when sync is checked or finishes with RESULT_OK. On failure it shows the first error or a
     * generic message and stays open.
     */
    private FundRxCallBack<FundBarBaseBean<Object>> postCallBack = new FundRxCallBack<FundBarBaseBean<Object>>() {
        @Override
        public void onSuccess(FundBarBaseBean<Object> objectFundBarBaseBean) {
            hideLoading();
            if (objectFundBarBaseBean != null && objectFundBarBaseBean.isSuccess()) {
                posted = true;
                //判断是否同步到子账户讨论区（勾选了说明是同步单就要单独发表帖子）
                if (synCheckBox.isChecked()) {
                    // 同步，再发帖
                    submitPost();
                } else {
                    // 发表成功
                    ToastUtil.showToast(FundBarPostTradeResultActivity.this, "发表成功");
                    setResult(RESULT_OK);
                    ActivityBackStack.goBack(FundBarPostTradeResultActivity.this);
                }
            } else {
                if (objectFundBarBaseBean != null && !DisplayFormatUtil.isEmptyValue(objectFundBarBaseBean.getFirstError())) {
                    ToastUtil.showToast(FundBarPostTradeResultActivity.this, objectFundBarBaseBean.getFirstError());
                } else {
                    ToastUtil.showToast(FundBarPostTradeResultActivity.this, "发表失败");
                }
            }
        }

        @Override
        public void onError(Response retrofitError, Throwable throwable) {
            // Transport errors stop loading and show the generic failure message; posted is not
            // set.
            hideLoading();
            ToastUtil.showToast(FundBarPostTradeResultActivity.this, "发表失败");
        }
    };
}
