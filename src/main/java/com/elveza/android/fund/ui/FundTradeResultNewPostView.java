/*
 * Shows, after a fund trade, a box that invites the user to post about the trade, can offer a coin
 * reward for posting, and then shows what was posted. The host calls setBottomChartView,
 * setTradeNo and setSubAccountInfo before setPostInfo. setPostInfo builds a default sentence, sets
 * up the chart and asks the coin config endpoint whether a reward is offered, which restyles the
 * box. A click on the content opens the post screen for a result. The View gets no results by
 * itself, so the host must pass them to onActivityResult, which shows the post or draft and, after
 * a rewarded post, calls getCoin, whose reply picks a dialog or toast. Every network call casts
 * the context to BaseActivity.
 */
package com.elveza.android.fund.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.fundtrade.FundSubAccountInfo;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.elveza.android.fund.ui.image.BitmapUtil;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 交易完成后的发表自定义控件
 */
public class FundTradeResultNewPostView extends LinearLayout implements View.OnClickListener {

    /**
     * Request code for the post screen; onActivityResult reacts only to this code, though it makes
     * the view visible for any code.
     */
    public static final int TO_TRADE_REQUEST = 1008;
    /**
     * 发表框
     */
    protected RelativeLayout postRootLayout;
    /**
     * 财富币提示框
     */
    protected RelativeLayout caifubiTipLayout;
    /**
     * 发表：包括caifubiTipLayout和postContent
     */
    protected LinearLayout postContentLayout;
    /**
     * 发表提示文字
     */
    protected TextView topostTips;
    /**
     * 说说标题内容，包括文字和图片标识
     */
    protected TextView postContent;
    /**
     * 财富币提示——规则按钮
     */
    protected TextView tipButton;
    /**
     * 发表成功框
     */
    protected LinearLayout sendResultLayout;
    /**
     * 内容
     */
    protected TextView sendResultText;
    /**
     * 图片
     */
    protected ImageView sendResultImage;
    /**
     * 跳转到发表页，回来需要的参数
     */
    private String postEditText;
    /**
     * Text of the last non-empty draft, set only from a canceled post screen; once set it replaces
     * extrasText on every later click.
     */
    private String editContent;
    /**
     * Id of the post returned by a successful post screen, sent as "postid" when claiming the
     * reward.
     */
    private String postId;
    /**
     * 走势图控件，加载成功时把图片传给发表页
     */
    private FundTradeResultChartView chartView;
    /**
     * Kept from the constructor and cast to Activity or BaseActivity by the click handler and the
     * request methods.
     */
    private Context context;
    private String fundInCode;
    private String fundInName;
    private String fundOutCode;
    private String fundOutName;
    private String fundBarCode;
    //购买卖出转换
    private int payWay;
    //交易单编号
    private String tradeOrderNo = "";
    //父交易单编号
    private String parentSheetSerialNo = "";

    /**
     * Trade amount sent as "transamount" in the reward claim, only when non-empty.
     */
    private String transAmount = "";

    /**
     * Default post sentence from setPostInfo; stays null when setPostInfo returns early or the
     * time has no second part.
     */
    private String extrasText;
    /**
     * Set only by applyCoinStyle from the config reply; it decides whether a successful post
     * claims coins and is passed to the post screen.
     */
    private boolean haveCoin = false;
    private boolean zuhe;
    /**
     * True after a draft return reports the image as deleted; while true, clicks attach no chart
     * image. The next draft return resets it.
     */
    private boolean imageDeleted = false;
    /**
     * Built on first use by showGiveUpDialog and reused after that.
     */
    protected DialogManager alertDialogHelper;
    /**
     * Built on first show and reused, so its listeners are set again on each show.
     */
    private PostRewardDialog coinRewardDialog;
    /**
     * Title from the coin config reply, shown as the tip text and passed to the post screen.
     */
    private String coinTip = "";
    private boolean pendingFlag = false;
    private FundSubAccountInfo subAccountInfo;

    public FundTradeResultNewPostView(Context context) {
        this(context, null);
    }

    public FundTradeResultNewPostView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context is stored before initViews because initViews inflates through it.
     */
    public FundTradeResultNewPostView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        this.setVisibility(View.VISIBLE);
    }

    public void setZuhe(boolean s) {
        zuhe = s;
    }

    /**
     * Inflating with this view as root adds the layout's children directly; only the rule button
     * and the post content take clicks.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.f_trade_result_new_post, this);
        postRootLayout = (RelativeLayout) findViewById(R.id.f_post_root_layout);
        caifubiTipLayout = (RelativeLayout) findViewById(R.id.f_caifubi_tip_layout);
        postContentLayout = (LinearLayout) findViewById(R.id.f_post_content_layout);
        sendResultLayout = (LinearLayout) findViewById(R.id.f_send_result_layout);
        sendResultText = (TextView) findViewById(R.id.f_send_result);
        sendResultImage = (ImageView) findViewById(R.id.f_send_result_img);
        topostTips = (TextView) findViewById(R.id.f_topost_tips);
        tipButton = (TextView) findViewById(R.id.f_tip_btn);
        postContent = (TextView) findViewById(R.id.f_post_content);
        tipButton.setOnClickListener(this);
        postContent.setOnClickListener(this);
    }

    /**
     * Must be set before setPostInfo builds a sentence, since that call uses chartView without a
     * null check.
     */
    public void setBottomChartView(FundTradeResultChartView chartView) {
        this.chartView = chartView;
    }

    /**
     * 设置是否显示财富币：true，设置财富币样式，反之，不显示
     */
    private void applyCoinStyle(boolean showCoin, String point) {
        // The reward flag is saved first, so a later click and onActivityResult see the same value
        // the styling used.
        haveCoin = showCoin;
        if (showCoin) {
            postRootLayout.setBackgroundColor(Color.parseColor("#FFE4C0"));
            // An empty title clears the tip so older text does not stay on screen.
            if (!DisplayFormatUtil.isEmptyValue(point)) {
                topostTips.setText(point);
            } else {
                topostTips.setText("");
            }
            postContent.setBackgroundResource(R.drawable.f_bg_1_border_rounded_corner);
            caifubiTipLayout.setVisibility(View.VISIBLE);
        } else {
            // With no reward, the tip row is hidden and the root and content get the plain
            // background and border.
            postRootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            postContent.setBackgroundResource(R.drawable.f_bg_1_border_dfdfdf_rounded_corner);
            caifubiTipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicking the content opens the post screen with the fund data and default text, then
        // hides this view until a result comes back.
        if (view.getId() == R.id.f_post_content) {
            //发表说说
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.fundbar.activity.post.FundBarPostTradeResultActivity");
            intent.putExtra("fund_pay_way", payWay);
            intent.putExtra("fundincode", fundInCode);
            intent.putExtra("fund_in_name", fundInName);
            intent.putExtra("fund_out_code", fundOutCode);
            intent.putExtra("fund_out_name", fundOutName);
            intent.putExtra("fundbar_code", fundBarCode);
            // The text passed on is the last saved draft when there is one. Otherwise the sentence
            // built in setPostInfo is kept.
            if (!DisplayFormatUtil.isEmptyValue(editContent)) {
                extrasText = editContent; //草稿内容
            }
            intent.putExtra("fund_bar_extras_text", extrasText);
            intent.putExtra("fund_bar_trade_iszuhe", zuhe);
            // These two keys contain a space, and the post screen must read them with that exact
            // spelling.
            intent.putExtra("fund_bar_trade_have coin", haveCoin);
            intent.putExtra("fund_bar_trade_have coin_tip", coinTip);

            //是否存在chart图片，不存在，不传
            if (chartView != null && chartView.isChartLoadSuccess() && !imageDeleted) {
                // A new image file is written from the chart layout on every click.
                String filePath = ImageUtils.saveViewAsImage(context, chartView.getfChartContentLayout());
                intent.putExtra("fund_chart_path", filePath);
            }
            // Serial numbers and the sub-account are added only when present, so the post screen
            // gets no empty values.
            if (!DisplayFormatUtil.isEmptyValue(tradeOrderNo)) {
                intent.putExtra("serialNo", tradeOrderNo);
            }
            if (!DisplayFormatUtil.isEmptyValue(parentSheetSerialNo)) {
                intent.putExtra("parentappsheetserialno", parentSheetSerialNo);
            }
            if (subAccountInfo != null && !DisplayFormatUtil.isEmptyValue(subAccountInfo.getSubAccountNo())) {
                intent.putExtra("subaccount_info", subAccountInfo);
            }
            // A result can come back only through startActivityForResult; with a non-Activity
            // context the screen opens, but onActivityResult is not reached for it.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, TO_TRADE_REQUEST);
                activity.overridePendingTransition(R.anim.f_fade_in, 0);
            } else {
                context.startActivity(intent);
            }
            // The view is hidden after launch; onActivityResult makes it visible again on return.
            FundNavigator.notifyGoBack(context);
            this.setVisibility(View.GONE);
        } else if (view.getId() == R.id.f_tip_btn) {
            //跳转到规则页
            FundNavigator.AdPageNavigator.openCommonUrl(context,UrlConfig.fundBarUrl + "CacheData/tradeRewardRule.html");
            EventLogger.logClick(context, "trade.jyjg.info");
        }
    }

    /**
     * 设置请求财富币接口需要的参数：交易单号、父交易单号、交易金额
     */
    public void setTradeNo(String tradeOrderNo, String parentSheetSerialNo, String transAmount) {
        // Stored for getCoin: the order number goes first as "tradeorderid", the parent serial is
        // the fallback, and the amount is sent as "transamount".
        this.tradeOrderNo = tradeOrderNo;
        this.parentSheetSerialNo = parentSheetSerialNo;
        this.transAmount = transAmount;
    }

    /**
     * 设置调仓后 说说数据 ：如果是转换，fundOutCode和fundOutName 不为空
     */
    public void setPostInfo(int payWay, String tradeTime, String fundInCode, String fundInName, String fundOutCode, String fundOutName, String fundBarCode) {
        // Fields are set before the early return, so a click still sends fund codes and names when
        // no sentence can be built.
        this.payWay = payWay;
        this.fundInCode = fundInCode;
        this.fundInName = fundInName;
        this.fundOutCode = fundOutCode;
        this.fundOutName = fundOutName;
        this.fundBarCode = fundBarCode;
        //交易时间或fundInName 为空时，不生成发表内容
        if (TextUtils.isEmpty(tradeTime) || TextUtils.isEmpty(fundInName)) {
            return;
        }
        // payWay 1 is a buy, 2 a sell and 3 a switch; any other value builds no sentence and
        // leaves the chart alone, but still requests coin config.
        if (payWay == 1) {
            //购买
            if (tradeTime.contains(" ")) {
                // Example: tradeTime "A B" splits into ["A","B"], giving "我在A B买入了" plus the fund
                // name; any parts after the second are dropped.
                String[] times = tradeTime.split(" ");
                if (times.length > 1) {
                    extrasText = "我在" + times[0] + " " + times[1] + "买入了" + fundInName;
                }
            }
            // Unsupported fund types hide the chart, so a later click sends no chart image because
            // the chart never loads.
            if (isSupportChart(fundInCode)) {
                chartView.setChartInfo(payWay, fundInCode, fundInName, null, null);
            } else {
                chartView.setVisibility(View.GONE);
            }
        } else if (payWay == 2) {
            //卖出
            String[] times = tradeTime.split(" ");
            if (times.length > 1) {
                extrasText = "我在" + times[0] + " " + times[1] + "卖出了" + fundInName;
            }
            if (isSupportChart(fundInCode)) {
                chartView.setChartInfo(payWay, fundInCode, fundInName, null, null);
            } else {
                chartView.setVisibility(View.GONE);
            }
        } else if (payWay == 3) {
            //转换
            String[] times = tradeTime.split(" ");
            // A switch sentence needs the outgoing fund name as well; without it extrasText keeps
            // its earlier value.
            if (times.length > 1 && !TextUtils.isEmpty(fundOutName)) {
                extrasText = "我在" + times[0] + " " + times[1] + "将" + fundOutName + "转换为" + fundInName;
            }
            if (isSupportChart(fundInCode)) {
                // Unlike buy and sell, a switch passes fundInName as the fifth chart argument as
                // well.
                chartView.setChartInfo(payWay, fundInCode, fundInName, null, fundInName);
            } else {
                chartView.setVisibility(View.GONE);
            }
        }
        // Reached for any payWay once time and name are present; the reply restyles the box.
        getCoinConfig();
    }

    /**
     * 根据基金代码+基金种类，是否显示 chart
     */
    public boolean isSupportChart(String fundInCode) {
        // Looks up the fund's type name locally and maps it through isSupportedFundType.
        String queryFundName = FundUserManager.queryFundName(context, fundInCode);
        return isSupportedFundType(queryFundName);
    }

    /**
     * Asks for ad copy of type TradeCompleteAd and reads Explain and LinkText from the first item
     * of the first module in the reply.
     */
    public void getProductExplain() {
        if (context == null) {
            return;
        }
        final BaseActivity activity = (BaseActivity) context;
        Hashtable<String, String> requestValue = new Hashtable<>();
        TradeParamUtil.fillAppParams(activity, requestValue);

        requestValue.put("ProductType", "TradeCompleteAd");

        String url = ServerAddressManager.getInstance(activity).getProductExplainUrl();

        activity.addRxRequest(FundRetrofit.getDefaultService().postFormRx(url, requestValue), new FundRxCallBack<String>() {
            @Override
            public void beforeRequest() {

            }

            @Override
            public void onAsynResponse(String response) {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt gives -1 for a missing resultCode, so a reply without it counts as
                    // failure.
                    if (jsonObject != null && jsonObject.optInt("resultCode", -1) == 0) {
                        JSONObject datasObject = jsonObject.optJSONObject("datas");
                        if (datasObject != null) {
                            JSONArray modules = datasObject.optJSONArray("Modules");
                            if (modules != null && modules.length() > 0) {
                                JSONObject moduleObject = modules.optJSONObject(0);

                                if (moduleObject != null) {
                                    JSONArray itemsArray = moduleObject.optJSONArray("Items");

                                    if (itemsArray != null && itemsArray.length() > 0) {
                                        JSONObject itemObject = itemsArray.optJSONObject(0);

                                        if (itemObject != null) {
                                            String content = itemObject.optString("Explain");
                                            String text = itemObject.optString("LinkText");
                                            //文案及链接文字有一个为空则不显示
                                            if (!DisplayFormatUtil.isEmptyValue(content)
                                                    && !DisplayFormatUtil.isEmptyValue(text)) {
                                                // This overwrites any tip set by applyCoinStyle;
                                                // whichever reply arrives last decides the text.
                                                // LinkText is only checked for presence and is not
                                                // displayed.
                                                setVisibility(VISIBLE);
                                                topostTips.setText(Html.fromHtml(content));
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse errors are printed and ignored, leaving the view as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(retrofit2.Response call, Throwable e) {
                super.onError(call, e);
            }
        });

    }


    public void setSubAccountInfo(FundSubAccountInfo subAccountInfo) {
        this.subAccountInfo = subAccountInfo;
    }

    /**
     * 是否支持的基金类型
     */
    private boolean isSupportedFundType(String queryFundName) {
        // Only the index, hybrid and stock type names return true; money market, wealth
        // management, guaranteed and any other name return false.
        boolean isSupport = false;
        if (queryFundName.equals(FundConst.FundTypeNames.MONEY_MARKET)
                || queryFundName.equals(FundConst.FundTypeNames.WEALTH_MANAGEMENT)
                || queryFundName.equals(FundConst.FundTypeNames.CAPITAL_GUARANTEED)) {
            isSupport = false;
        } else if (queryFundName.equals(FundConst.FundTypeNames.INDEX)) {
            isSupport = true;
        } else if (queryFundName.equals(FundConst.FundTypeNames.HYBRID)
                || queryFundName.equals(FundConst.FundTypeNames.STOCK)) {
            isSupport = true;
        } else {
            isSupport = false;
        }
        return isSupport;
    }

    public boolean isDialogShowing() {
        return true;
    }

    /**
     * 页面返回，动态显示、隐藏发表说说
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Made visible first, since onClick hid it before launching the post screen.
        this.setVisibility(View.VISIBLE);
        // RESULT_OK means the post screen returned without a draft; postSuccess says whether the
        // post went through.
        if (requestCode == TO_TRADE_REQUEST && resultCode == Activity.RESULT_OK) {
            //非草稿返回
            boolean isPost = false;//是否发表成功
            String imagePath = null;//是否有图片
            // With no data, isPost stays false and the whole view is hidden below.
            if (data != null) {
                isPost = data.getBooleanExtra("postSuccess", false);
                // Kept in the field because getCoin sends its length as "postlen".
                postEditText = data.getStringExtra("editContent");
                imagePath = data.getStringExtra("imagePath");
                postId = data.getStringExtra("postId");
            }

            // Switches from the prompt layout to the result layout before filling it.
            caifubiTipLayout.setVisibility(View.GONE);
            postContentLayout.setVisibility(View.GONE);
            sendResultLayout.setVisibility(View.VISIBLE);

            //设置发表内容
            if (!DisplayFormatUtil.isEmptyValue(postEditText)) {
                sendResultText.setText(postEditText);
                sendResultText.setTextColor(Color.parseColor("#666666"));
            }

            //设置图片，本地直接显示
            if (!DisplayFormatUtil.isEmptyValue(imagePath)) {
                sendResultImage.setVisibility(View.VISIBLE);
                // The image is decoded straight from the local path the post screen returned.
                sendResultImage.setImageBitmap(BitmapUtil.decodeFile(imagePath));
            } else {
                sendResultImage.setVisibility(View.GONE);
            }

            //发表是否成功
            if (!isPost) {
                // A failed post hides the whole view even though the result layout was just
                // filled.
                this.setVisibility(View.GONE);
            }

            //说明有财富币，在页面返回，请求成功的情况下，访问，获取财富币接口
            if (haveCoin && isPost) {
                // Coins are claimed only when the config offered a reward and the post succeeded.
                getCoin();
            }
        } else if (requestCode == TO_TRADE_REQUEST && resultCode == Activity.RESULT_CANCELED) {
            //草稿返回
            String draftText = "";
            if (data != null) {
                String draftContent = data.getStringExtra("editContent");//内容
                String draftImage = data.getStringExtra("imagePath");//是否有图片：空是无，反之是有
                // Overwritten on each draft return; a missing extra counts as not deleted.
                imageDeleted = data.getBooleanExtra("imageDel", false); //是否删除图片
                //当内容或图片任何一个不为空，则显示
                if (!DisplayFormatUtil.isEmptyValue(draftContent)) {
                    draftText = draftText + draftContent;
                    // editContent changes only for non-empty content, so a draft return with no
                    // text keeps the previous draft for the next click.
                    editContent = draftContent;
                }
                if (!DisplayFormatUtil.isEmptyValue(draftImage)) {
                    // Example: content "abc" with an image gives "abc[图片]"; with neither,
                    // draftText stays empty and the prompt is left unchanged.
                    draftText = draftText + "[图片]";//图片
                }
            }

            //判断说说和图片是否存在
            if (!DisplayFormatUtil.isEmptyValue(draftText)) {
                // The prefix "[草稿]" is four characters, which is why the color span below covers
                // indices 0 to 4.
                draftText = "[草稿]" + draftText;
                SpannableStringBuilder textSpan = new SpannableStringBuilder(draftText);
                textSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.f_b02f00)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                postContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                postContent.setTextColor(Color.parseColor("#666666"));
                // The draft text may be long, so it goes through setClampedText, which limits it
                // to three lines.
                setClampedText(postContent, textSpan);
            }
        }
    }


    /**
     * 领取有奖弹框
     */
    private void showRewardDialog() {
        // Shows the reward dialog and configures its texts and listeners; it is reached from
        // getCoin replies and failures.
        if (coinRewardDialog == null) {
            coinRewardDialog = new PostRewardDialog(context);
        }
        coinRewardDialog.show();
        coinRewardDialog.getTitleText().setText("发表成功，获得财富币奖励！");
        coinRewardDialog.getTitleText().setTextColor(Color.parseColor("#ff4400"));
        coinRewardDialog.getTipText().setVisibility(View.GONE);
        coinRewardDialog.setAmount("你的调仓理由会帮助大家更好的决策，点击领取财富币奖励。");
        coinRewardDialog.setBottomText("领取财富币");
        coinRewardDialog.setActionListener(new PostRewardDialog.OnRewardActionListener() {
            @Override
            public void onAction() {
                // Claiming calls getCoin again; a failed claim reopens this dialog, so the user
                // can retry until a reply gives another outcome.
                coinRewardDialog.dismiss();
                //领取奖励
                getCoin();
                EventLogger.logClick(context, "trade.jyjg.cfb.receive");
            }
        });
        coinRewardDialog.setCloseListener(new PostRewardDialog.OnRewardCloseListener() {
            @Override
            public void onClose() {
                EventLogger.logClick(context, "trade.jyjg.cfb.close");
                //弹框放弃领取提交
                showGiveUpDialog();
            }
        });
        coinRewardDialog.playAnimation();
    }

    /**
     * In the confirm dialog, the first button closes only the confirm and leaves the reward dialog
     * open; the second also dismisses the reward dialog if it is showing.
     */
    private void showGiveUpDialog() {
        if (context == null) {
            return;
        }
        if (alertDialogHelper == null) {
            alertDialogHelper = new DialogManager(context);
        }
        Dialog alertDialog = alertDialogHelper.showConfirmDialog(
                null,
                "关闭将放弃领取财富币奖励，是否放弃领取。",
                "取消",
                "放弃领取",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        EventLogger.logClick(context, "trade.jyjg.cfb.cancle");
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        EventLogger.logClick(context, "trade.jyjg.cfb.giveup");
                        if (coinRewardDialog != null && coinRewardDialog.isShowing()) {
                            coinRewardDialog.dismiss();
                        }
                    }
                });
        alertDialog.show();
        // Line margins are hidden only when the manager returned a CustomDialog.
        if (alertDialog instanceof CustomDialog) {
            ((CustomDialog) alertDialog).hideLineMargins();
        }
    }

    /**
     * 领取成功弹框
     */
    private void showRewardResult(String point) {
        // A new success dialog is built for each successful claim and shows the points from the
        // reply.
        final PostSuccessDialog coinSuccessDialog = new PostSuccessDialog(context);
        coinSuccessDialog.show();
        coinSuccessDialog.setAmount(point);
        coinSuccessDialog.playAnimation();
    }

    /**
     * 根据发表内容长度，来显示文本内容
     */
    private void setClampedText(final TextView textView, final SpannableStringBuilder textSpan) {
        // Sets the text, then on the first draw checks the layout. Beyond three lines it cuts at
        // the end of line three minus five characters and appends "...[图片]".
        textView.setText(textSpan);
        textView.setMaxLines(4);
        textView.getViewTreeObserver()
                .addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // The listener removes itself first so it runs only once; setText
                                // below would otherwise start another layout and check again.
                                textView.getViewTreeObserver()
                                        .removeOnPreDrawListener(this);
                                if (textView.getLineCount() > 3) {
                                    if (textView.getLayout() != null) {
                                        Layout layout = textView.getLayout();
                                        // Example: if line three ends at index 60, characters from
                                        // 55 on are removed and "...[图片]" is appended.
                                        int index = layout.getLineEnd(2);
                                        FundLogger.debug("onPreDraw", layout.getText()
                                                .toString()
                                                + "--"
                                                + index);
                                        try {
                                            // If the line end is under five, replace gets a
                                            // negative start and throws; the catch then leaves the
                                            // text uncut.
                                            textSpan.replace(index - 5, textSpan.length(), "");
                                            textSpan.append("...[图片]");
                                            textView.setText(textSpan);
                                            textView.setOnTouchListener(SpanClickListener.getInstance());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // Returning true lets the current draw go ahead.
                                return true;
                            }
                        }
                );
    }

    /**
     * 首次读取获取积分信息
     */
    private void getCoinConfig() {
        if (context == null) {
            return;
        }
        final BaseActivity activity = (BaseActivity) context;
        Hashtable<String, String> requestValue = new Hashtable<String, String>();
        TradeParamUtil.fillTradeParams(activity, requestValue, true);
        TradeParamUtil.fillAccountParams(activity, requestValue, true);


        String url = UrlConfig.getFundMcNewUrl() + "TransPostNote";

        activity.addRxRequest(FundRetrofit.getDefaultService().postFormRx(url, requestValue), new FundRxCallBack<String>() {
            @Override
            public void beforeRequest() {

            }

            @Override
            public void onAsynResponse(String response) {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.optBoolean("Success")) {
                        JSONObject dataObject = jsonObject.optJSONObject("Data");
                        if (dataObject != null) {
                            boolean success = dataObject.optBoolean("Success");
                            String point = dataObject.optString("Point");
                            coinTip = dataObject.optString("Title");
                            // If the inner Success is false, the plain style is applied and
                            // haveCoin becomes false.
                            applyCoinStyle(success, coinTip);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(retrofit2.Response call, Throwable e) {
            }
        });
    }

    /**
     * 获取财富币积分
     */
    private void getCoin() {
        if (context == null) {
            return;
        }
        final BaseActivity activity = (BaseActivity) context;
        Hashtable<String, String> requestValue = new Hashtable<>();
        TradeParamUtil.fillTradeParams(activity, requestValue, true);
        //交易单号
        if (!DisplayFormatUtil.isEmptyValue(tradeOrderNo)) {
            requestValue.put("tradeorderid", tradeOrderNo);
        } else if (!DisplayFormatUtil.isEmptyValue(parentSheetSerialNo)) {
            requestValue.put("tradeorderid", parentSheetSerialNo);
        } else {
            requestValue.put("tradeorderid", "");
        }

        //发表id
        if (!DisplayFormatUtil.isEmptyValue(postId)) {
            requestValue.put("postid", postId);
        }

        //是否内容
        if (!DisplayFormatUtil.isEmptyValue(postEditText)) {
            // Sends the post's character count as text; e.g. a 12-character post sends "12".
            requestValue.put("postlen", postEditText.length() + "");
        }

        if (!DisplayFormatUtil.isEmptyValue(transAmount)) {
            requestValue.put("transamount", transAmount);
        }

        TradeParamUtil.fillAccountParams(activity, requestValue, true);

        String url = UrlConfig.getFundMcNewUrl() + "TransPostReward";

        // Data.Success true shows the success dialog. Otherwise ActionRewardType 0 reopens the
        // claim dialog, 1 and 2 toast ActionTitle or a default text, and 3 toasts a post-success
        // message; any other type shows nothing.
        activity.addRxRequest(FundRetrofit.getDefaultService().postFormRx(url, requestValue), new FundRxCallBack<String>() {

            @Override
            public void beforeRequest() {

            }

            @Override
            public void onAsynResponse(String response) {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.optBoolean("Success")) {
                        JSONObject dataObject = jsonObject.optJSONObject("Data");
                        if (dataObject != null) {
                            boolean success = dataObject.optBoolean("Success");
                            String point = dataObject.optString("Point");
                            String actionTitle = dataObject.optString("ActionTitle");
                            // optInt gives 0 for a missing type, so a failed reply without it
                            // reopens the claim dialog.
                            int actionRewardType = dataObject.optInt("ActionRewardType");
                            if (success) {
                                //领取成功框
                                showRewardResult(point);
                            } else {
                                if (actionRewardType == 0) {
                                    //领取弹框
                                    showRewardDialog();
                                } else if (actionRewardType == 1) {
                                    //今天已经领取过
                                    if (!DisplayFormatUtil.isEmptyValue(actionTitle)) {
                                        ToastUtil.showToast(context, actionTitle);
                                    } else {
                                        ToastUtil.showToast(context, "今天已经领取过奖励了，明天再来吧～");
                                    }
                                } else if (actionRewardType == 2) {
                                    //领取次数已达上限
                                    if (!DisplayFormatUtil.isEmptyValue(actionTitle)) {
                                        ToastUtil.showToast(context, actionTitle);
                                    } else {
                                        ToastUtil.showToast(context, "奖励领取已达上限，去看看其他活动吧～");
                                    }
                                } else if (actionRewardType == 3) {
                                    //提醒 发表成功
                                    ToastUtil.showToast(context, "发表成功");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A reply that fails to parse is treated like a network error: toast, then the
                    // claim dialog again.
                    ToastUtil.showToast(context, "网络不给力，请稍后重试");
                    showRewardDialog(); //财富币领取弹框，网络不给力，弹框依然显示
                }
            }

            @Override
            public void onError(retrofit2.Response call, Throwable e) {
                // On request errors the claim dialog shows again so the user can retry.
                ToastUtil.showToast(context, "网络不给力，请稍后重试");
                showRewardDialog(); //财富币领取弹框，网络不给力，弹框依然显示
            }
        });
    }
}
