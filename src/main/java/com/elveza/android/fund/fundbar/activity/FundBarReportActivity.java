/*
 * Shows a screen for reporting another user. The target user's id, nickname and signature come
 * from the launching intent and are shown with an avatar above a fixed list of report reasons,
 * which act as single-choice rows. onCreate reads the extras before initView so the header and
 * avatar can use them. requestUserInfo then refreshes the nickname, signature and avatar border
 * from the server when FundUserManager's pass flag is set. Submit sends the selected type code
 * with the account ids and the target uid; the callback either shows success and goes back, or
 * shows the server's first error.
 */
package com.elveza.android.fund.fundbar.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.bean.FundMBUserBasicInfoBean;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.interceptor.FundCTokenInterceptor;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.Hashtable;

import retrofit2.Response;

public class FundBarReportActivity extends BaseActivity implements View.OnClickListener, com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback, GoBackListener {
    private LinearLayout contentLayout;
    /**
     * Target user's id from the "fundbar_uid" extra; it is used for the avatar, the info request's
     * followuid and the report's followUidKey.
     */
    private String uid;
    private String nickname;
    private String sign;
    private GTitleBar titleBar;
    private FundCircularImage portraitView;
    private TextView nicknameView;
    private TextView signView;
    private TextView submitView;
    /**
     * Image loader handed to FundBarUtils.loadAvatar; it is created in onCreate before initView,
     * which uses it.
     */
    private ImageLoader2 newsTag;
    /**
     * One entry per report row, filled by addReportOptions; the selected flags here are the only
     * record of the user's choice.
     */
    private ArrayList<ReportItem> reportItems = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.f_activity_fundbar_report);
        // Extras must be read before initView, which puts nickname and sign on screen and loads
        // the avatar for uid.
        getIntentData();
        newsTag = new ImageLoader2("news");
        initView();
        requestUserInfo();
    }

    @Override
    protected void getIntentData() {
        // A missing extra leaves its field null; setText(null) on the header views then just shows
        // empty text.
        uid = getIntent().getStringExtra("fundbar_uid");
        nickname = getIntent().getStringExtra("fundbar_nickname");
        sign = getIntent().getStringExtra("fundbar_sign");
    }

    /**
     * Builds the rows in list order. The first ReportItem argument is the type code later sent as
     * "type", the second is the row label. It runs from initView after contentLayout has been
     * found, because rows are added into it.
     */
    private void addReportOptions() {
        reportItems.add(new ReportItem("1", "发布广告"));
        reportItems.add(new ReportItem("2", "发布色情、低俗内容"));
        reportItems.add(new ReportItem("3", "恶意人身攻击"));
        reportItems.add(new ReportItem("5", "发布谣言"));
        reportItems.add(new ReportItem("6", "侵权"));
        for (int i = 0; i < reportItems.size(); i++) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.f_item_report_content, null);
            TextView contentTextView = (TextView) contentView.findViewById(R.id.tv_content);
            ImageView checkView = (ImageView) contentView.findViewById(R.id.iv_checkbutton);
            // Keeping each row's check icon on its item lets any row's click listener repaint
            // every row.
            reportItems.get(i).checkIcon = checkView;
            // Captured as final so the anonymous listener knows its own row; e.g. tapping the
            // fourth row (position 3) selects the item with type "5" and clears all the others.
            final int position = i;
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logClick(FundBarReportActivity.this,"grzy.jubao.choose");
                    // Any selection switches submit to the orange background; selection can move
                    // between rows but never be cleared, so it is not reset.
                    submitView.setBackgroundResource(R.drawable.orange_round_corner);
                    for (int j = 0; j < reportItems.size(); j++) {
                        if (position == j) {
                            reportItems.get(j).selected = true;
                            reportItems.get(j).checkIcon.setImageResource(R.drawable.f_item_choose);
                        } else {
                            reportItems.get(j).selected = false;
                            reportItems.get(j).checkIcon.setImageResource(R.drawable.f_item_notchoose);
                        }
                    }
                }
            });
            contentTextView.setText(reportItems.get(i).text);
            // Every row gets full width and a fixed 45dp height, converted to pixels for this
            // device.
            contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DisplayFormatUtil.dpToPx(this, 45.0F)));
            contentLayout.addView(contentView);
        }
    }

    private void requestUserInfo() {
        // Without the pass flag no request is made, and the header keeps the values from the
        // intent.
        if (FundUserManager.getInstance().loadPassFlag()) {
            Hashtable<String, String> htPs = new Hashtable<>();
            // UserId is sent empty when AccountManager has no current key.
            htPs.put("UserId", AccountManager.getInstance().hasCurrentKey(this) ? AccountManager.getInstance().getUser().getCustomerNo(this) : "");
            htPs.put("followuid", uid);
            TradeParamUtil.fillTradeParams(this, htPs, true);
            addRequest(FundRetrofit.getService(FundBarApi.class).getUserBasicInfo(UrlConfig.getFundMcNewUrl() + "FundMBUserBasicInfo2", htPs), userInfoCallback);
        }
    }

    /**
     * A successful result with data overwrites the intent-supplied nickname and sign and sets the
     * avatar border from the returned gender. Any other result, or an error, leaves the header as
     * it was.
     */
    private FundCallBack<FundBarBaseBean<FundMBUserBasicInfoBean>> userInfoCallback = new FundCallBack<FundBarBaseBean<FundMBUserBasicInfoBean>>() {
        @Override
        public void onSuccess(FundBarBaseBean<FundMBUserBasicInfoBean> result) {
            if (result.isSuccess() && result.getData() != null) {
                nicknameView.setText(result.getData().getUserNickname());
                signView.setText(result.getData().getUserIntroduce());
                FundBarUtils.setAvatarBorderByType(FundBarReportActivity.this, portraitView, result.getData().getUserGender());
            }
        }

        @Override
        public void onError(Response call, Throwable t) {
        }
    };


    /**
     * Returns the type of the first selected item, or an empty string when none is selected; row
     * clicks keep at most one item selected.
     */
    private String getSelectedReportType() {
        for (int i = 0; i < reportItems.size(); i++) {
            if (reportItems.get(i).selected) {
                return reportItems.get(i).type;
            }
        }
        return "";
    }

    @Override
    public void onLeftButtonClick() {
        exitActivity();
    }

    @Override
    protected void initView() {
        initTitleBar();
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        submitView = (TextView) mFindViewById(R.id.tv_submit);
        submitView.setOnClickListener(this);
        portraitView = (FundCircularImage) findViewById(R.id.iv_portrait);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        signView = (TextView) findViewById(R.id.tv_sign);
        nicknameView.setText(nickname);
        signView.setText(sign);
        // The avatar is loaded from uid straight away; the later user-info response only changes
        // its border.
        FundBarUtils.loadAvatar(this, newsTag, portraitView, uid);
        addReportOptions();
    }

    private void initTitleBar() {
        titleBar = (GTitleBar) mFindViewById(R.id.title_bar);
        TitleBarHelper.setup(this, titleBar, 10, "举报");
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    /**
     * Shared by the title-bar back button and the hardware back key, so both log the same return
     * event before going back through ActivityBackStack.
     */
    private void exitActivity() {
        EventLogger.logClick(this,"grzy.jubao.return");
        ActivityBackStack.goBack(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the default back handling does not run on top of
        // ActivityBackStack.goBack; other keys get the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            EventLogger.logClick(this,"grzy.jubao.submit");
            // Submit does nothing until a row is chosen, so getSelectedReportType never returns
            // its empty fallback here; the click is still logged.
            if (hasSelectedItem()) {
                submitReport();
            }
        }
    }

    /**
     * Shows progress, which both reportCallback branches close. Sends the reporter's customer
     * number and passport uid, the target uid and the selected type. It also passes "true" under
     * FundCTokenInterceptor's tokenErrorStopKey.
     */
    private void submitReport() {
        startProgress();
        Hashtable<String, String> paramsList = new Hashtable<>();
        paramsList.put(TradeParamUtil.userIdKey, AccountManager.getInstance().getUser().getCustomerNo(this));
        paramsList.put(TradeParamUtil.passportIdKey, FundUserManager.getInstance().getUser().getUid());
        paramsList.put(TradeParamUtil.followUidKey, uid);
        paramsList.put("type", getSelectedReportType());
        paramsList.put(FundCTokenInterceptor.tokenErrorStopKey, "true");
        TradeParamUtil.fillTradeParams(this, paramsList, true);
        addRequest(FundRetrofit.getService(FundBarApi.class).report(UrlConfig.getFundMcNewUrl() + "Report", paramsList), reportCallback);
    }

    private FundCallBack<FundBarBaseBean<Boolean>> reportCallback = new FundCallBack<FundBarBaseBean<Boolean>>() {
        @Override
        public void onError(Response call, Throwable t) {
            // On a failed call the progress is hidden and the failure text shown; the screen stays
            // open so the user can try again.
            closeProgress();
            fundDialogUtil.showMessage("举报失败");
        }

        @Override
        public void onSuccess(FundBarBaseBean<Boolean> result) {
            closeProgress();
            // Null data only closes progress. True shows success and leaves the screen. False
            // shows the server's first error, or the default failure text when that is empty.
            if (result.getData() != null) {
                if (result.getData()) {
                    fundDialogUtil.showMessage("举报成功");
                    ActivityBackStack.goBack(FundBarReportActivity.this);
                } else {
                    String msg = result.getFirstError();
                    if (TextUtils.isEmpty(msg)) {
                        msg = "举报失败";
                    }
                    fundDialogUtil.showMessage(msg);
                }
            }
            FundLogger.debug("AAA", "result-->" + result);
        }

    };

    /**
     * True when any row is selected; it gates submit.
     */
    private boolean hasSelectedItem() {
        for (int i = 0; i < reportItems.size(); i++) {
            if (reportItems.get(i).selected) {
                return true;
            }
        }
        return false;
    }

    /**
     * One report reason: type is the code sent to the server, text is the row label, selected
     * holds the single-choice state, and checkIcon is the row's check image, attached while
     * inflating.
     */
    class ReportItem {
        String text;
        String type;
        boolean selected;
        ImageView checkIcon;

        public ReportItem(String type, String text) {
            this.type = type;
            this.text = text;
        }
    }
}
