/*
 * Lets the user view and edit alert settings for one held fund, such as net-value targets, a
 * change-ratio threshold, dividend and open-day alerts, or the open-purchase notice for
 * subscribable funds. onCreate builds a RemindSettingManager with this activity as its callback.
 * getIntentData then resolves the fund and starts the manager's load. After that, initView finds
 * the views and hands inputs and switches to the manager. The manager reports back through
 * onLoadStart, onLoadEnd and onAlertResult, which fills the header and restores saved settings.
 * The fund-type flags set in getIntentData decide which rows initNoticeView shows, and the title
 * bar's right button calls submit.
 */
package com.elveza.android.fund.fundmarket.activity.self.manager;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorfolioAlertBean;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorfolioAlertExpensionBean;
import com.elveza.android.fund.fundmarket.util.RemindSettingManager;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.ui.FundTradeNoticeView;
import com.elveza.android.fund.ui.switchbutton.SwitchButton;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.fundmanager.FundTypeChecker;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;

/**
 * 持仓提醒设置
 */
public class FundPorfolioManagerAlertActivity extends BaseActivity
        implements BaseNavigationCallback, RemindSettingManager.RemindCallback, GoBackListener {
    /**
     * Text for the first-visit dialog in showRiskTipIfNeeded. noticeText3 to noticeText6 become
     * the numbered rules in the notice view.
     */
    private static final String noticeText1 = "提醒功能受网络及行情影响，实际到达时间可能有延迟，具体时间请参考页面底部的提醒规则，提醒功能仅供行情参考，不构成交易建议。";
    private static final String noticeText2 = "提醒规则";
    private static final String noticeText3 = "净值到价提醒将于净值更新后下一交易日上午09:00前到达。";
    private static final String noticeText4 = "分红配送提醒将于分红公告日到达。";
    private static final String noticeText5 = "开放提醒将于基金开放申购或开放赎回时到达。";
    private static final String noticeText6 = "提醒功能受网络及行情影响，实际到达时间可能有延迟，提醒功能仅供行情参考，不构成交易建议。";
    private static final String TAG = "alert";

    private GTitleBar titleBar;

    private RelativeLayout openRemindLayout; //开放购买提醒布局
    private RelativeLayout netWorthUpToLayout; //净值达到布局
    private RelativeLayout ratioRangeLayout; //涨跌幅提醒布局
    private RelativeLayout downToErrorHintLayout; //净值下降到
    private RelativeLayout ratioRangeErrorHintLayout; //涨跌幅提示总布局
    private RelativeLayout netWorthDownToLayout; //净值下跌到布局
    private RelativeLayout dividendLayout; //分红布局
    private RelativeLayout openDateLayout; //开放日布局
    private RelativeLayout upToErrorHintLayout; //上达到布局提醒总布局

    private TextView fundNameView;
    private TextView fundCodeView;
    private TextView fundDateView;
    private TextView fundPriceView;
    private TextView fundRateView;

    private TextView remindHintView; //开放购买提醒提示
    private EditText netWorthUpEdit; //净值达到——————输入框
    private TextView upToErrorHintView;//净值达到提示框
    private TextView downToErrorHintView;//净值跌倒提示框
    private EditText netWorthDownEdit; //净值下跌到——————输入框
    private EditText ratioRangeEdit; //涨跌幅达到——————输入框
    private TextView ratioRangeErrorHintView;//涨跌幅提示框
    private SwitchButton netWorthUpSwitch; //净值到价上涨开关
    private SwitchButton netWorthDownSwitch; //净值到价下跌开关
    private SwitchButton ratioRangeSwitch; //涨跌幅达到开关

    private SwitchButton dividendSwitch;
    private SwitchButton openDateSwitch;
    private ImageView openRemindArrowView; //指向开放购买提醒箭头

    private FundTradeNoticeView noticeView;

    private RemindSettingManager alertManager;

    /**
     * Reacts only when the clicked view is the open-remind row, and opens the fund detail page for
     * fundBean's code. onAlertResult attaches it for sell states "0", "1" and "3" and detaches it
     * for "2".
     */
    View.OnClickListener openRemindClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_openremind) {
                //打开高端页面
                EventLogger.logClick(FundPorfolioManagerAlertActivity.this, "favor.tx.gdlc.kftx");
                FundInfo fundInfo = new FundInfo();
                fundInfo.setCode(fundBean.getFcode());
                FundNavigator.FundDetailNavigator.startFundDetail(FundPorfolioManagerAlertActivity.this, fundInfo);
            }
        }
    };

    private FundSelfOperBean fundBean;
    /**
     * Set in getIntentData when the fund is a high-end fixed-income or income-certificate fund. It
     * is checked before the other two flags in both initNoticeView and onAlertResult, so it wins
     * when several are true.
     */
    private boolean isFundSubscribable = false; //是否是高端基金

    /**
     * Set from isHighEndFloatingIncomeFund. It is only consulted when isFundSubscribable is false.
     */
    private boolean isCurrencyFund = false;//是否是货币基金
    /**
     * Set from the third-segment check on the fund type code. It is only consulted when both flags
     * above are false.
     */
    private boolean isCoinFund = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. alertManager must exist before getIntentData calls load, and
        // getIntentData must set the type flags before initView, because initNoticeView reads
        // those flags to choose visible rows.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_porfolio_manager_alert);
        alertManager = new RemindSettingManager(this, fundDialogUtil);
        alertManager.setCallback(this);
        getIntentData();
        initView();

        showRiskTipIfNeeded();
    }

    /** 第一次进入该页面时显示提醒说明 */
    public void showRiskTipIfNeeded() {
        // The "f_porfolio_alert" preference is false until the dialog has been shown once.
        SharedPreferences sp = SharedPrefsHelper.getPreferences(this);
        boolean f_porfolio_alert = sp.getBoolean("f_porfolio_alert", false);
        if (!f_porfolio_alert) {
            // Posting defers the dialog until the current message, onCreate, has finished.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    fundDialogUtil.showDialog(fundDialogUtil.createDialog("温馨提醒", noticeText1, "知道了",
                            FundPorfolioManagerAlertActivity.this.getResources().getColor(R.color.f_c10), null, 0,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    EventLogger.logClick(FundPorfolioManagerAlertActivity.this, "favor.tx.tip");
                                    dialog.dismiss();
                                }
                            }, null));
                    // The flag is written as soon as the dialog is shown, not on dismissal. The
                    // tip therefore appears only once, even if the user leaves without tapping
                    // "知道了".
                    SharedPrefsHelper.getPreferences(FundPorfolioManagerAlertActivity.this).edit()
                            .putBoolean("f_porfolio_alert", true).apply();
                }
            });
        }
    }

    @Override
    protected void getIntentData() {
        // The serialized "porfolio_fund" extra takes priority. Only when it is absent is the
        // "fundcode" string looked up through FundUserManager.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null)
                fundBean = (FundSelfOperBean) getIntent().getExtras().getSerializable("porfolio_fund");
            FundLogger.debug(TAG, "porfolio_fund-->");

            if (fundBean == null) {
                String code = getIntent().getStringExtra("fundcode");
                fundBean = FundUserManager.getInstance().getFundByCode(code);
            }
            // With no fund found, load is never called and all three type flags stay false.
            // initNoticeView then takes its default branch, and the header keeps its layout text.
            if (fundBean == null) {
                return;
            }

            alertManager.load(fundBean);

            Fund fund = new Fund();
            fund.setmFundCode(fundBean.getFcode());
            fund.getmFundTypeCode(this);
            // A fund matching either high-end subscribable check is treated as subscribable.
            // Example: a fixed-income fund makes this true even if it also matches the later
            // checks.
            isFundSubscribable =
                    FundTypeChecker.getInstance().isHighEndFixedIncomeFund(fund) || FundTypeChecker.getInstance().isHighEndIncomeCertFund(fund);
            isCurrencyFund = FundTypeChecker.getInstance().isHighEndFloatingIncomeFund(fund);
            isCoinFund = FundTypeChecker.getInstance().isThirdSegmentGCode(fund.getmFundTypeCode(this));
        }
    }

    @Override
    protected void initView() {
        // The right button is turned into a plain "完成" text button by clearing its background.
        // Tapping it hands all edits to alertManager.submit.
        titleBar = findViewById(R.id.tittlebar);
        TitleBarHelper.setup(this, titleBar, 10, "提醒设置");
        titleBar.getRightButton().setVisibility(View.VISIBLE);
        titleBar.getRightButton().setBackgroundResource(0);
        titleBar.getRightButton().setText("完成");
        titleBar.getRightButton().setTextColor(getResources().getColor(R.color.f_c17));
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundPorfolioManagerAlertActivity.this, "favor.tx.nav.done");
                alertManager.submit();
            }
        });
        openRemindLayout = (RelativeLayout) mFindViewById(R.id.rl_openremind);
        netWorthUpToLayout = (RelativeLayout) mFindViewById(R.id.rl_networthupto);
        netWorthDownToLayout = (RelativeLayout) mFindViewById(R.id.rl_networthdownto);
        ratioRangeLayout = (RelativeLayout) mFindViewById(R.id.rl_ratiorange);
        dividendLayout = (RelativeLayout) mFindViewById(R.id.rl_dividen);
        openDateLayout = (RelativeLayout) mFindViewById(R.id.rl_opendate);
        upToErrorHintLayout = (RelativeLayout) mFindViewById(R.id.rl_upto_errorhint);
        downToErrorHintLayout = (RelativeLayout) mFindViewById(R.id.rl_downto_errorhint);
        ratioRangeErrorHintLayout = (RelativeLayout) mFindViewById(R.id.rl_ratiorange_errorhint);
        openRemindArrowView = (ImageView) mFindViewById(R.id.iv_arror_openremind);

        // Must run after the row layouts above are found, because initNoticeView toggles their
        // visibility and reads titleBar.
        initNoticeView();
        upToErrorHintView = (TextView) mFindViewById(R.id.tv_upto_errorhint);
        downToErrorHintView = (TextView) mFindViewById(R.id.tv_downto_errorhint);
        ratioRangeErrorHintView = (TextView) mFindViewById(R.id.tv_ratiorange_errorhint);
        remindHintView = (TextView) mFindViewById(R.id.tv_remindhint);
        fundNameView = (TextView) mFindViewById(R.id.fund_name); //标题
        fundCodeView = (TextView) mFindViewById(R.id.fund_code);

        // fundBean can be null here when getIntentData found no fund, so the name and code keep
        // their layout defaults.
        if (fundBean != null) {
            fundNameView.setText(fundBean.getFname()); // 标题栏的名称
            fundCodeView.setText(fundBean.getFcode()); // 标题栏的代码
        }
        fundDateView = (TextView) mFindViewById(R.id.fund_date); // chicang 详情标题
        fundPriceView = (TextView) mFindViewById(R.id.fund_price); // chicang 详情内容
        fundRateView = (TextView) mFindViewById(R.id.fund_rate); // chicang 详情内容颜色
        netWorthUpEdit = (EditText) mFindViewById(R.id.et_networthupto);
        netWorthDownEdit = (EditText) mFindViewById(R.id.et_networthdownto);
        ratioRangeEdit = (EditText) mFindViewById(R.id.et_ratiorange);
        netWorthUpSwitch = (SwitchButton) mFindViewById(R.id.sw_networthupto);
        netWorthDownSwitch = (SwitchButton) mFindViewById(R.id.sw_networthdownto);
        ratioRangeSwitch = (SwitchButton) mFindViewById(R.id.sw_ratiorange);
        dividendSwitch = (SwitchButton) mFindViewById(R.id.sw_dividen);
        openDateSwitch = (SwitchButton) mFindViewById(R.id.sw_opendate);

        // Runs last because it needs every edit field and switch already found.
        bindAlertViews();
    }

    private void bindAlertViews() {
        // Each net-value or ratio input is paired with its error-hint layout and enable switch.
        // The manager handles their interaction from here on.
        alertManager.bindUpToInput(netWorthUpEdit, upToErrorHintLayout, netWorthUpSwitch);
        alertManager.bindDownToInput(netWorthDownEdit, downToErrorHintLayout, netWorthDownSwitch);
        alertManager.bindRatioInput(ratioRangeEdit, ratioRangeErrorHintLayout, ratioRangeSwitch);
        alertManager.bindSwitches(dividendSwitch, openDateSwitch);
    }

    private void initNoticeView() {
        noticeView = (FundTradeNoticeView) mFindViewById(R.id.fundAlertNoticeView);
        noticeView.setTitleName("提醒规则");
        // Indices 0 to 3 order the rules shown under the "提醒规则" title.
        noticeView.addNotice(noticeText3, 0);
        noticeView.addNotice(noticeText4, 1);
        noticeView.addNotice(noticeText5, 2);
        noticeView.addNotice(noticeText6, 3);

        // Precedence is subscribable, then currency, then coin, then default. Example: a fund
        // flagged both floating-income and third-segment takes the isCurrencyFund branch, so its
        // dividend and open-day rows are hidden.
        if (isFundSubscribable) {//开放基金，展示开放购买提醒，净值到价隐藏，分红配送隐藏，开放隐藏
            openRemindLayout.setVisibility(View.VISIBLE);
            netWorthUpToLayout.setVisibility(View.GONE);
            netWorthDownToLayout.setVisibility(View.GONE);
            ratioRangeLayout.setVisibility(View.GONE);
            dividendLayout.setVisibility(View.GONE);
            openDateLayout.setVisibility(View.GONE);
            // With the rows above gone, the notice is anchored below the open-remind row. The done
            // button is hidden too, so this fund type has nothing to submit.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) noticeView.getLayoutParams();
            titleBar.getRightButton().setVisibility(View.GONE);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.rl_openremind);
        } else if (isCurrencyFund) {//开放购买提醒、分红配送、开放均隐藏
            // Only these three rows are hidden. The net-value and ratio rows keep their layout
            // visibility.
            openRemindLayout.setVisibility(View.GONE);
            dividendLayout.setVisibility(View.GONE);
            openDateLayout.setVisibility(View.GONE);
        } else if (isCoinFund) {//开放购买提醒隐藏，展示分红配送及开放
            openRemindLayout.setVisibility(View.GONE);
            openDateLayout.setVisibility(View.VISIBLE);
            dividendLayout.setVisibility(View.VISIBLE);
        } else {//非开放基金 开放购买提醒隐藏，开放隐藏
            openRemindLayout.setVisibility(View.GONE);
            openDateLayout.setVisibility(View.GONE);
            dividendLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setGoBack() {
        // Records this activity's class name under "back2" on ActivityBackStack so navigation can
        // return here.
        Bundle bd = new Bundle();
        bd.putString("back2", FundPorfolioManagerAlertActivity.this.getClass().getName());
        ActivityBackStack.pushRecord(bd);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through exitPage, the same path as the title bar's
        // left button. Other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return false;
    }

    private void exitPage() {
        // Logs the return click before popping through ActivityBackStack instead of a plain
        // finish.
        EventLogger.logClick(this, "favor.tx.nav.return");
        ActivityBackStack.goBack(this);
    }

    @Override
    public void onAlertResult(
            BaseSearchBean<ArrayList<FundPorfolioAlertBean>, FundPorfolioAlertExpensionBean> resultBean) {
        // Results that are null or carry a non-zero error code leave the page untouched.
        if (resultBean != null && resultBean.getErrCode() == 0) {
            FundPorfolioAlertExpensionBean fundPorfolioAlertExpensionBean = resultBean.getExpansion();
            // Without expansion data the header falls back to "--" placeholders, and no saved
            // settings are restored from the datas list.
            if (fundPorfolioAlertExpensionBean == null) {
                fundDateView.setText("最新净值(--):");
                fundPriceView.setText("--");
                fundRateView.setText(("--"));
                fundRateView.setTextColor(getResources().getColor(R.color.f_c6));
                return;
            }
            // Stores the current unit net value on the manager before either display branch runs.
            alertManager.currentNav = fundPorfolioAlertExpensionBean.getDWJZDouble();
            //展示净值信息
            if (isFundSubscribable && fundPorfolioAlertExpensionBean != null) {//开放基金
                //展示业绩比较基准
                fundDateView.setText("业绩基准(年化):");
                // For subscribable funds the header shows the annualized benchmark rather than the
                // net value, and the rate view is hidden.
                if (DisplayFormatUtil.isEmptyValue(fundPorfolioAlertExpensionBean.getPROFITANNUAL())) {
                    fundPriceView.setText("--");
                } else {
                    fundPriceView.setText(DisplayFormatUtil.formatTwoDecimals(fundPorfolioAlertExpensionBean.getPROFITANNUAL())
                            + "%");
                }
                fundPriceView.setTextColor(getResources().getColor(DisplayFormatUtil.colorResForChange(
                        fundPorfolioAlertExpensionBean.getPROFITANNUAL())));
                fundRateView.setVisibility(View.GONE);

                // The hint is cleared first, so any sell state other than "0" to "3" leaves it
                // blank.
                remindHintView.setText("");
                // "0" or "1" means open. The hint reads "产品开放中" and the row opens the fund detail
                // page.
                if (fundPorfolioAlertExpensionBean.getSELLSTATE().equals("0")
                        || fundPorfolioAlertExpensionBean.getSELLSTATE().equals("1")) {//开放基金显示已开放
                    remindHintView.setText("产品开放中");
                    remindHintView.setTextColor(getResources().getColor(R.color.f_c1));
                    remindHintView.setVisibility(View.VISIBLE);
                    openRemindLayout.setOnClickListener(openRemindClickListener);
                } else if (fundPorfolioAlertExpensionBean.getSELLSTATE().equals("2")) {//暂未披露开放计划
                    remindHintView.setText("暂未披露开放计划");
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) remindHintView.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    remindHintView.setLayoutParams(layoutParams);
                    openRemindArrowView.setVisibility(View.GONE);
                    openRemindLayout.setOnClickListener(null);

                } else if (fundPorfolioAlertExpensionBean.getSELLSTATE().equals("3")) {//封闭中
                    // For state "3" the sale date is shown only when MARKETENDDATE is non-empty.
                    // Otherwise the hint stays blank but the row remains clickable.
                    if (!DisplayFormatUtil.isEmptyValue(fundPorfolioAlertExpensionBean.getMARKETENDDATE())) {
                        remindHintView.setText(fundPorfolioAlertExpensionBean.getMarketDatePresent() + "日开售");
                    }
                    remindHintView.setTextColor(getResources().getColor(R.color.f_c7));
                    remindHintView.setVisibility(View.VISIBLE);
                    openRemindLayout.setOnClickListener(openRemindClickListener);
                }

            } else {//非开放基金
                // Other funds show the net-value date in the label, the unit net value and the
                // daily change. The change is colored by its sign through colorResForChange.
                fundDateView.setText("最新净值(" + fundPorfolioAlertExpensionBean.getFSRQFormat() + "):");
                fundPriceView.setText(fundPorfolioAlertExpensionBean.getDWJZ());
                if (DisplayFormatUtil.isEmptyValue(fundPorfolioAlertExpensionBean.getRZDF())) {
                    fundRateView.setText(("--"));
                } else {
                    fundRateView.setText(
                            DisplayFormatUtil.formatTwoDecimals(fundPorfolioAlertExpensionBean.getRZDF()) + "%");
                }
                fundRateView.setTextColor(getResources().getColor(
                        DisplayFormatUtil.colorResForChange(fundPorfolioAlertExpensionBean.getRZDF())));

                // Restores each saved setting by record type and also records it on the manager as
                // the original value. If a type appears twice, the later record wins.
                if (resultBean.getDatas() != null) {
                    ArrayList<FundPorfolioAlertBean> datas = resultBean.getDatas();
                    if (datas != null && datas.size() > 0) {
                        for (int i = 0; i < datas.size(); i++) {
                            if (datas.get(i).isTypeUNAV()) {
                                alertManager.setOriginalUpNav(datas.get(i).getSETVALUE());
                                netWorthUpEdit.setText(datas.get(i).getSETVALUE());
                                // A switch is only turned on for a non-empty value. An empty value
                                // leaves the switch in whatever state it already had.
                                if (!datas.get(i).getSETVALUE().equals("")) {
                                    netWorthUpSwitch.setChecked(true);
                                }
                            } else if (datas.get(i).isTypeDNAV()) {
                                alertManager.setOriginalDownNav(datas.get(i).getSETVALUE());
                                netWorthDownEdit.setText(datas.get(i).getSETVALUE());
                                if (!datas.get(i).getSETVALUE().equals("")) {
                                    netWorthDownSwitch.setChecked(true);
                                }
                            } else if (datas.get(i).isTypeUNAVCHGRT()) {
                                alertManager.setOriginalRatio(datas.get(i).getSETVALUE());
                                ratioRangeEdit.setText(datas.get(i).getSETVALUE());
                                if (!datas.get(i).getSETVALUE().equals("")) {
                                    ratioRangeSwitch.setChecked(true);
                                }
                            } else if (datas.get(i).isTypeISDIVIDEND()) {
                                alertManager.setOriginalDividend(datas.get(i).getSETVALUE());
                                // Dividend and open-day records carry on/off states, so the switch
                                // follows getValueBoolean instead of a text field.
                                dividendSwitch.setChecked(datas.get(i).getValueBoolean());
                            } else if (datas.get(i).isTypeISOPENDAY()) {
                                alertManager.setOriginalOpenDay(datas.get(i).getSETVALUE());
                                openDateSwitch.setChecked(datas.get(i).getValueBoolean());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onLoadStart() {
        // Paired with onLoadEnd: the manager brackets each request with these calls to show and
        // close the progress dialog.
        showProgressDialog("加载中");
    }

    @Override
    public void onLoadEnd() {
        closeProgressDialog();
    }

    @Override
    public void onFinished() {
        // After a 500 ms delay, the manager is told to stop requesting focus automatically.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                alertManager.setAutoRequestFocus(false);
            }
        }, 500);

    }

    @Override
    public void onLeftButtonClick() {
        exitPage();
    }
}
