/*
 * Shows the outcome of a fund trade and is built to be subclassed. onCreate inflates the layout,
 * calls the getIntentData hook and then initView, so every view lookup happens before a subclass
 * can fill the page. A subclass then calls showResultTips with a tip list: the first entry fills
 * the header image and title lines, and showStepList turns the remaining entries into a chain of
 * step views. The addHeaderView and addBankHeaderView variants append label and value rows. Both
 * the Done button and the back key end in gotoPreviousPage, which picks the next screen from
 * holdActivityClassName.
 */
package com.elveza.android.fund.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.FundSubAccountInfo;
import com.elveza.android.fund.bean.fundtrade.ListTip;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.ui.FundResultHeaderView;
import com.elveza.android.fund.ui.FundStepView;
import com.elveza.android.fund.ui.FundTradeResultChartView;
import com.elveza.android.fund.ui.FundTradeResultNewPostView;
import com.elveza.android.fund.ui.adLayout.AdLayout;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ErrorDialogUtil;
import com.elveza.android.fund.util.fingerprint.FingerprintTradeController;
import com.elveza.android.fund.util.activitystack.ActivityStack;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

import java.util.List;

/**
 * 交易结果页面
 */
public class FundResultActivity extends BaseActivity implements View.OnClickListener, GoBackListener {

    protected int mode = 1;
    protected String detailTitle = "\u4ea4\u6613\u8be6\u60c5";

    /** 页面上显示的标题文本*/
    public String resultTitle = "\u4ea4\u6613\u7ed3\u679c";
    protected String statusText;
    /** The business type a result page keeps with its state (restored with it). */
    protected String fallbackText;
    protected String remarkText;
    protected String postText;


    /**
     * Null unless a subclass sets it. gotoPreviousPage sends accountType 1 to the holdings screen
     * only when this has both a non-empty sub-account number and a non-empty name, and 0 in every
     * other case.
     */
    protected FundSubAccountInfo subAccountInfo = null;

    /** 页面返回跳转的Activity*/
    protected String holdActivityClassName;
    private GTitleBar titleBar;
    private LinearLayout stepsContainer;
    private LinearLayout headerContainer;
    private LinearLayout centerRemarkLayout;
    private AdLayout adLayout;

    /** 结果页顶部图片*/
    protected ImageView headerImage;
    /** 结果的主要信息*/
    protected TextView titleText;
    /** 结果的辅助信息*/
    protected TextView subTitleText;
    protected TextView thirdTitleText;
    protected TextView remarkText0;
    protected TextView hqbChargeText;
    protected LinearLayout verifyChannelLayout;
    protected TextView verifyChannelText;
    protected View dividerView;

    protected FundTradeResultNewPostView postView;
    protected FundTradeResultChartView chartView;
    private FingerprintTradeController dialogHelper;
    public static final String BANK_INFO_KEY = "result_bankinfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fund_result);

        // The hook runs before initView, so a subclass can change resultTitle here and the title
        // bar will use it.
        getIntentData();
        initView();
        // Sets a static flag held by ErrorDialogUtil each time a result page is created.
        ErrorDialogUtil.pwdDialogShown = true;
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void setIntentData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the help page that showRemark opens.
        AppStatusHelper.checkLoginAndRedirect(this);
    }

    @Override
    protected void initView() {
        titleBar = (GTitleBar) findViewById(R.id.title_fund);
        // The title bar takes resultTitle as it stands at this moment; changing the field later
        // does not update the bar.
        TitleBarHelper.setup(this, titleBar, 77, resultTitle);
        // With the left button hidden, the only on-screen way out is the right button labelled
        // just below.
        titleBar.getLeftButton().setVisibility(View.GONE);
        titleBar.getSecondRightBtn().setVisibility(View.GONE);
        titleBar.getRightButton().setText("\u5b8c\u6210");
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped, so the hook and the navigation each run once.
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                // The subclass hook runs before navigation, so it still sees this page in place.
                onDoneClicked();
                gotoPreviousPage();
            }
        });

        chartView = (FundTradeResultChartView) findViewById(R.id.f_bottom_chartView);
        headerContainer = (LinearLayout) findViewById(R.id.f_result_header_container);

        stepsContainer = (LinearLayout) findViewById(R.id.f_result_steps_container);
        centerRemarkLayout = (LinearLayout) findViewById(R.id.f_result_center_remark_layout);
        verifyChannelLayout = (LinearLayout) findViewById(R.id.ll_verify_channel);
        verifyChannelText = (TextView) findViewById(R.id.tv_verify_channel);
        dividerView = findViewById(R.id.f_result_divider);

        headerImage = (ImageView) findViewById(R.id.f_result_header_iv);
        titleText = (TextView) findViewById(R.id.f_result_title);
        subTitleText = (TextView) findViewById(R.id.f_result_sub_title);
        thirdTitleText = (TextView) findViewById(R.id.f_result_third_title);
        remarkText0 = (TextView) findViewById(R.id.remark_txt);
        hqbChargeText = (TextView) findViewById(R.id.hqb_charge);

        adLayout = (AdLayout) findViewById(R.id.ad_item);
        // Assigned after getIntentData has already run, so a value set there is replaced; a
        // subclass wanting another return target must set it after initView.
        holdActivityClassName = "com.elveza.android.fund.fundtrade.activity.hold.FundHoldShowActivity";
        postView = (FundTradeResultNewPostView) findViewById(R.id.f_to_post_view);

    }

    public LinearLayout getHeaderContainer() {
        return headerContainer;
    }

    /**
     * Final, so there is one holder per activity and callers may keep the reference; its amount
     * reads 0.0 until something sets it.
     */
    private final ResultHeader resultHeader = new ResultHeader();

    /** The result's head: the traded amount a result page sets from its result. */
    public ResultHeader getResultHeader() {
        return resultHeader;
    }

    /**
     * Plain mutable holder with no validation of the amount.
     */
    public static class ResultHeader {
        private double amount;

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public double getAmount() {
            return amount;
        }
    }

    /**
     * @param type
     *            页面状态 1/2 / other 显示不同的图片
     * @param tips
     *            第一项包含页面头部显示的文本内容
     */
    public void showResultTips(int type, List<ListTip> tips) {
        // Calling this before initView has found the views is a no-op.
        if (headerImage != null && titleText != null) {
            // A null or empty list leaves the header untouched; only entry 0 is read here, and the
            // rest are meant for showStepList.
            if (tips != null && tips.size() > 0) {
                ListTip tipsHeader = tips.get(0);

                // Values that DisplayFormatUtil treats as empty are shown as blank text instead of
                // as they are.
                String title = DisplayFormatUtil.isEmptyValue(tipsHeader.getTitle()) ? "" : tipsHeader.getTitle();
                String subTitle = DisplayFormatUtil.isEmptyValue(tipsHeader.getSubTitle()) ? "" : tipsHeader
                        .getSubTitle();
                String thirdTitle = DisplayFormatUtil.isEmptyValue(tipsHeader.getThirdTitle()) ? "" : tipsHeader
                        .getThirdTitle();

                titleText.setText(title);
                subTitleText.setText(subTitle);
                // The third line is collapsed when it has no text, so it takes up no space.
                if (DisplayFormatUtil.isEmptyValue(thirdTitle)) {
                    thirdTitleText.setVisibility(View.GONE);
                } else {
                    thirdTitleText.setVisibility(View.VISIBLE);
                    thirdTitleText.setText(thirdTitle);
                }
                // Types 1 and 2 each have their own image; any other value, for example 0 or 3,
                // gets the third image.
                switch (type) {
                    case 1:
                        headerImage.setBackgroundResource(R.drawable.f_bb_001);
                        break;
                    case 2:
                        headerImage.setBackgroundResource(R.drawable.f_bb_002);
                        break;
                    default:
                        headerImage.setBackgroundResource(R.drawable.f_bb_003);
                        break;
                }
            }
        }
    }

    /**
     * 页面底部显示步骤列表
     * 
     * @param tips
     */
    public void showStepList(List<ListTip> tips) {
        // At least two tips are needed because index 0 is the header; a list of four tips yields
        // three steps from indices 1 to 3, appended in order.
        if (tips != null && tips.size() > 1 && stepsContainer != null) {
            stepsContainer.setVisibility(View.VISIBLE);
            ListTip tip;
            for (int i = 1; i < tips.size(); i++) {
                tip = tips.get(i);
                if (i == tips.size() - 1) {
                    addStepView(tip.getTitle(), tip.getSubTitle(), tip.getThirdTitle());
                } else {
                    addStepView(tip.getTitle(), tip.getSubTitle(), tip.getThirdTitle());
                }
            }
        } else {
            stepsContainer.setVisibility(View.GONE);
        }

    }

    /**
     * 显示底部提示文字，有链接时点击进入帮助中心
     *
     * @param remarkText
     */
    public void showRemark(String remarkText, final String url) {
        // An empty remark hides the whole remark row. When the text is shown, a tap opens the help
        // page only if url is non-empty. A listener set by an earlier call is not removed when a
        // later call passes no url.
        if (DisplayFormatUtil.isEmptyValue(remarkText)) {
            centerRemarkLayout.setVisibility(View.GONE);
        } else {
            centerRemarkLayout.setVisibility(View.VISIBLE);
            remarkText0.setText(remarkText);
            if (!DisplayFormatUtil.isEmptyValue(url)) {
                remarkText0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pushes this class name onto ActivityBackStack before leaving, so the
                        // back stack has a record pointing to this page.
                        setGoBack();
                        Intent intent = new Intent();
                        intent.setClassName(FundResultActivity.this,
                                "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                        intent.putExtra("html5type", 6);
                        intent.putExtra("title", "\u5e2e\u52a9\u4e2d\u5fc3");
                        intent.putExtra("url", url);
                        intent.putExtra("style", 17);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Each overload appends one step to the bottom of stepsContainer through createStepView and
     * fills it; the overloads differ only in whether detail and date are plain or styled text. The
     * returned view is already attached, so callers can restyle it in place.
     */
    public FundStepView addStepView(String title, Spanned detail, Spanned date) {
        FundStepView stepView = createStepView();
        stepView.setTitle(title);
        stepView.setDetail(detail);
        stepView.setDate(date);
        return stepView;
    }

    public FundStepView addStepView(String title, String detail, Spanned date) {
        FundStepView stepView = createStepView();
        stepView.setTitle(title);
        stepView.setDetail(detail);
        stepView.setDate(date);
        return stepView;
    }

    public FundStepView addStepView(String title, Spanned detail, String date) {
        FundStepView stepView = createStepView();
        stepView.setTitle(title);
        stepView.setDetail(detail);
        stepView.setDate(date);
        return stepView;
    }

    public FundStepView addStepView(String title, String detail, String date) {
        FundStepView stepView = createStepView();
        stepView.setTitle(title);
        stepView.setDetail(detail);
        stepView.setDate(date);
        return stepView;
    }

    /**
     * Delegates to the five-argument form with flag false, so no bank icon is shown, and resId 0,
     * so no right icon is set.
     */
    public FundResultHeaderView addHeaderView(String left, String right) {
        return addHeaderView(left, right, false, false, 0);
    }

    /**
     * Same as the two-argument form, but resId is passed on as the right-side icon when it is
     * nonzero.
     */
    public FundResultHeaderView addHeaderView(String left, String right, int resId) {
        return addHeaderView(left, right, false, false, resId);
    }

    /**
     * Same as the two-argument form, but flag is passed on to control the bank icon.
     */
    public FundResultHeaderView addHeaderView(String left, String right, boolean flag) {
        return addHeaderView(left, right, flag, false, 0);
    }


    /**
     * If bankInfo is null or any of its name, card number or code is empty, a detached view is
     * returned. Nothing is added to the page, and callers still get a non-null view to work with.
     */
    public FundResultHeaderView addBankHeaderView(String left, BankInfo bankInfo, boolean flag, boolean isHQBFund) {
        if (bankInfo == null || DisplayFormatUtil.isEmptyValue(bankInfo.getBankName())
                || DisplayFormatUtil.isEmptyValue(bankInfo.getBankCardNo())
                || DisplayFormatUtil.isEmptyValue(bankInfo.getBankCode())) {
            return new FundResultHeaderView(this);
        }
        FundResultHeaderView headerView = createHeaderView();
        headerView.getLeftText().setText(left);
        try {
            String bankName = "";

            // The BankList name for the bank code wins. Otherwise the text before the first pipe
            // in the given name is used, so "A|B" gives "A"; failing both, the whole name is used.
            if (!DisplayFormatUtil.isEmptyValue(BankList.getBankName(bankInfo.getBankCode()))) {
                bankName = BankList.getBankName(bankInfo.getBankCode());
            } else if (bankInfo.getBankName().contains("|")) {
                bankName = bankInfo.getBankName().substring(0, bankInfo.getBankName().indexOf("|"));
            } else {
                bankName = bankInfo.getBankName();
            }


            String bankCard = "";
            // Only the last four characters of the trimmed card number are shown, so "12345678"
            // becomes "5678"; a number of four characters or fewer is shown whole.
            if ((bankInfo.getBankCardNo().trim()).length() > 4) {
                bankCard = bankInfo.getBankCardNo().trim().substring(bankInfo.getBankCardNo().trim().length() - 4, bankInfo.getBankCardNo().trim().length());
            } else {
                bankCard = bankInfo.getBankCardNo().trim();
            }

            String right = "";
            // For isHQBFund, the bank name and card are wrapped in parentheses after a fixed
            // prefix; otherwise they are joined as "name | card".
            if (isHQBFund) {
                right = "\u6d3b\u671f\u5b9d(" + bankName + " | " + bankCard + ")";
            } else {
                right = bankName + " | " + bankCard;
            }
            // The value is parsed as HTML. The overload that takes a mode flag exists from API 24,
            // and older devices use the one-argument form.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                headerView.getRightText().setText(Html.fromHtml(right, Html.FROM_HTML_MODE_COMPACT));
            } else {

                headerView.getRightText().setText(Html.fromHtml(right));

            }
            // The icon shows only when flag is set. It uses the fixed image for isHQBFund,
            // otherwise the BankList icon for the code if that icon is nonzero, and otherwise it
            // is hidden.
            if (flag && headerView.getmBankImg() != null) {
                if (isHQBFund) {
                    headerView.getmBankImg().setVisibility(View.VISIBLE);
                    headerView.getmBankImg().setImageResource(R.drawable.f_jg_003);
                } else {
                    String bankCode = bankInfo.getBankCode();
                    if(!TextUtils.isEmpty(bankCode)&&BankList.getBankIcon(bankCode)!=0){
                        headerView.getmBankImg().setVisibility(View.VISIBLE);
                        headerView.getmBankImg().setImageResource(BankList.getBankIcon(bankCode));
                    }else{
                        headerView.getmBankImg().setVisibility(View.GONE);
                    }
                }
            } else {
                headerView.getmBankImg().setVisibility(View.GONE);
            }
            return headerView;
        } catch (Exception ex) {
            ex.printStackTrace();
            if (headerContainer != null) {
                headerContainer.removeView(headerView);
            }
        }
        return new FundResultHeaderView(this);
    }

    public FundResultHeaderView addHeaderView(String left, String right, boolean flag, boolean hqbFlag, int resId) {
        // An empty value adds no row and returns a detached view.
        if (DisplayFormatUtil.isEmptyValue(right)) {
            return new FundResultHeaderView(this);
        }
        FundResultHeaderView headerView = createHeaderView();
        headerView.getLeftText().setText(left);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            headerView.getRightText().setText(Html.fromHtml(right, Html.FROM_HTML_MODE_COMPACT));
        } else {

            headerView.getRightText().setText(Html.fromHtml(right));
        }
        if (flag) {
            if(headerView.getmBankImg() != null){
                // The icon key is the text from the first " | " to the end, so "X | 1234" gives "
                // | 1234". The image is made visible whether or not a nonzero icon matched.
                String bankCard = right.substring(right.indexOf(" | "), right.length());
                if(!TextUtils.isEmpty(bankCard)&&BankList.getBankIcon(bankCard)!=0){
                    headerView.getmBankImg().setImageResource(BankList.getBankIcon(bankCard));
                }
                headerView.getmBankImg().setVisibility(View.VISIBLE);
            }
        } else {
            headerView.getmBankImg().setVisibility(View.GONE);
        }
        // A resId of 0 means no right-side icon.
        if (resId != 0){
            headerView.rightIconRes(resId);
        }
        return headerView;
    }

    /**
     * 在 step 布局底部的提示文字
     * @param hintText
     */
    public void showHint(String hintText){
        // A null or empty hint leaves the hint view in whatever state it already had.
        if(hintText != null &&!TextUtils.isEmpty(hintText)){
            TextView tvHint = (TextView) findViewById(R.id.fund_result_hint);
            tvHint.setVisibility(View.VISIBLE);
            tvHint.setText(hintText);
        }
    }

    /**
     * Joins the new step to the current last child by showing that child's lower line and the new
     * step's upper line. The first step therefore gets no top line, and the newest step gets no
     * bottom line until another is added. The container must hold only step views for the cast to
     * hold. Without a container, the view is built but never attached.
     */
    private FundStepView createStepView() {
        FundStepView stepView = new FundStepView(this);
        if (stepsContainer != null) {
            int len = stepsContainer.getChildCount();
            if (len > 0) {
                ((FundStepView) stepsContainer.getChildAt(len - 1)).showBelowLine(0);
                stepView.showTopLine(0);
            }
            stepsContainer.addView(stepView);
        }
        return stepView;
    }

    /**
     * Makes the container visible when a row is added; if there is no container, the view is
     * returned detached.
     */
    private FundResultHeaderView createHeaderView() {
        FundResultHeaderView headerView = new FundResultHeaderView(this);
        if (headerContainer != null) {
            headerContainer.setVisibility(View.VISIBLE);
            headerContainer.addView(headerView);
        }
        return headerView;
    }

    /**
     * The index counts steps only, starting at 0; the header tip is not among them.
     */
    public FundStepView getStepView(int index) {
        return (FundStepView) stepsContainer.getChildAt(index);
    }

    @Override
    public void toNeedFake() {

    }

    /**
     * 点击了完成按钮后执行的方法
     */
    protected void onDoneClicked() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setGoBack() {
        Bundle b = new Bundle();
        b.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(b);

    }

    /**
     * Created on first use with fundDialogUtil and reused on every later call.
     */
    protected FingerprintTradeController getDialogHelper() {
        if (dialogHelper == null) {
            dialogHelper = new FingerprintTradeController(this, fundDialogUtil);
        }
        return dialogHelper;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back navigates through gotoPreviousPage, and the key is then still passed on to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gotoPreviousPage();

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回页面
     */
    public void gotoPreviousPage() {
        // A null target leaves navigation entirely to the caller.
        if (null != this.holdActivityClassName) {
            if (holdActivityClassName.equals("com.elveza.android.fund.fundtrade.activity.hold.FundHoldShowActivity")) {
                // For the holdings target, the back stack is cut down to one record, and the
                // intent is started from the first activity in ActivityStack rather than from this
                // page.
                ActivityBackStack.resizeStack(1);
                Intent intent = new Intent();
                intent.setClassName(FundResultActivity.this, "com.elveza.android.fund.fundtrade.activity.hold.FundHoldShowActivity");
                if (this.subAccountInfo != null
                        && !DisplayFormatUtil.isEmptyValue(this.subAccountInfo.getSubAccountNo())
                        && !DisplayFormatUtil.isEmptyValue(this.subAccountInfo.getSubAccountName())) {
                    intent.putExtra("accountType", 1);
                } else {
                    intent.putExtra("accountType", 0);
                }

                Activity activity = ActivityStack.getInstance().getActivities().get(0);
                activity.startActivity(intent);
            } else {
                // Any other class name replaces this page with that activity through
                // ActivityBackStack.
                ActivityBackStack.startActivityReplacing(this, holdActivityClassName);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (postView != null) {
            // Only request code 1008 is passed on to postView; every other result stops at the
            // base handling.
            if (requestCode == 1008) {
                postView.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onResultReceived(int flag, String num, String result, String bankName, String bankAccout, String resultMessage) {
    }
}
