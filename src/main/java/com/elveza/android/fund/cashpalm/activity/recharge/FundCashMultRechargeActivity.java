/*
 * Lets the user pick a bank card and enter an amount, then passes both to
 * FundCashMultRechargeNextActivity. onCreate builds the views and requests the card list, the top
 * tip and the notice. It also registers a receiver that empties the amount field. loadBankCards
 * fills the card dialog and sets the input view's minimum and maximum from the server, and
 * bankInfoLoaded records whether that load has succeeded, which gates the card picker. The card
 * list is fetched again on resume when CashCache.reloadFlag is non-empty, and whenever a result
 * with request code 100 arrives.
 */
package com.elveza.android.fund.cashpalm.activity.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.BaseBankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.api.CashPalmApi;
import com.elveza.android.fund.cashpalm.bean.FundCashRechargeBankCardData;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.ui.FundInputMoneyView;
import com.elveza.android.fund.ui.FundTopTipView;
import com.elveza.android.fund.ui.FundTradeNoticeView;
import com.elveza.android.fund.ui.dialog.PurchasePayTypeDialog;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CashCache;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.TradeNoticeHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.ArrayList;
import java.util.Hashtable;

import retrofit2.Response;

public class FundCashMultRechargeActivity extends BaseActivity
    implements View.OnClickListener, BaseNavigationCallback, PurchasePayTypeDialog.OnBankSelectedListener, GoBackListener {

    private GTitleBar titleBar;
    private PurchasePayTypeDialog bankCardDialog;
    private FrameLayout bankCardLayout;
    private FundTradeNoticeView tradeNoticeView;
    private FundInputMoneyView inputMoneyView;
    private FundTopTipView topTipView;
    /**
     * checkInput shows this when no card is selected; amountHint below is shown when the amount is
     * empty.
     */
    public final String bankCardHint = "请选择银行卡";
    public final String amountHint = "请输入充值金额";
    private TextView nextButton;

    /**
     * Default minimum given to the input view until loadBankCards replaces it with the server's
     * minimum.
     */
    private double minAmount = 100;
    /**
     * Fallback maximum, used when the server's maximum does not parse to a positive number.
     */
    private double maxAmount = 10000000;
    /**
     * Set only after a successful card-list response; while it is false, tapping the card area
     * reloads the list instead of opening the dialog.
     */
    private boolean bankInfoLoaded = false;
    /**
     * Created during field initialisation with this activity; its notice view is assigned in
     * initView, before requestNotice runs in onCreate.
     */
    private TradeNoticeHelper rechargeHelper =new TradeNoticeHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_cash_recharge_multifund);
        // initView must run first, because loadBankCards, the top tip request and the notice
        // request all use views it looks up.
        initView();
        loadBankCards();

        topTipView.sendTopTipRequest(this, "充值", null);
        rechargeHelper.requestNotice();

        // Paired with unregisterReceiver in onDestroy, since unregistering a receiver that was
        // never registered throws.
        registerClearReceiver();
    }

    private void registerClearReceiver(){
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.elveza.android.fund.cleartext");
        registerReceiver(clearTextReceiver,filter);
    }
    private BroadcastReceiver clearTextReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast with the action "com.elveza.android.fund.cleartext" empties the
            // amount field.
            inputMoneyView.clearText();
        }
    };

    @Override protected void onResume() {
        super.onResume();
        AppStatusHelper.checkLoginAndRedirect(this);
        //标记非空时重新加载银行卡
        if(!DisplayFormatUtil.isEmptyValue(CashCache.reloadFlag)){
            loadBankCards();
            bankCardDialog.dismissIfShowing2();
        }
    }
    @Override protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(clearTextReceiver);
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titlebar);
        TitleBarHelper.setup(this, titleBar, 77, "智能充值多基金",
            "说明");
        titleBar.getRightButton().setOnClickListener(this);

        bankCardDialog = new PurchasePayTypeDialog(this);
        bankCardDialog.setMode(2);
        bankCardLayout = (FrameLayout) findViewById(R.id.layout_bankCard);
        bankCardDialog.setBankSelectedListener(this);
        bankCardLayout.setOnClickListener(this);
        // The dialog is attached to the card layout, which is also the click target that opens it
        // in onClick.
        bankCardDialog.attachContainer(bankCardLayout);
        bankCardDialog.setTitleText("选择银行卡");

        tradeNoticeView = findViewById(R.id.fundTradeNoticeView);
        rechargeHelper.setNoticeView(tradeNoticeView);
        tradeNoticeView.setOnlyFirst(true);

        inputMoneyView = findViewById(R.id.fundInputMoneyView);
        // The input view is put in multi-recharge mode and given the default minimum;
        // loadBankCards later overrides the limits with server values.
        inputMoneyView.setIsMultRecharge(true);
        inputMoneyView.setMinValueHqb(minAmount);

        inputMoneyView.setInputViewLogEvent("hqb.zncz.jine.shuru");
        inputMoneyView.setClearLogEvent("hqb.zncz.jine.empty");

        topTipView = findViewById(R.id.fundTopTipView);
        topTipView.setViewBelow(findViewById(R.id.scrollview));

        nextButton = (TextView) mFindViewById(R.id.tv_next);
        nextButton.setTextColor(getResources().getColor(com.elveza.android.fund.base.R.color.red_FFC8B4));
        nextButton.setOnClickListener(this);
        inputMoneyView.setNextTextView(nextButton);

    }


    private void loadBankCards() {
        // startProgress is matched by closeProgress on both the error path and the success path.
        startProgress();
        String url = FundApiUrls.banksUrl;
        Hashtable<String, String> paramsTable = new Hashtable<>();
        paramsTable.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        paramsTable.put(TradeParamUtil.ctokenHeaderKey, "true");

        addRequest(FundRetrofit.getService(CashPalmApi.class).rechargeBankCards(url, TradeUrlUtil.fillParamsMap(this, paramsTable)),
            new FundCallBack<BaseTradeBean<FundCashRechargeBankCardData>>() {
                @Override public void onError(Response call, Throwable throwable) {
                    super.onError(call, throwable);
                    closeProgress();
                }

                @Override public void onSuccess(BaseTradeBean<FundCashRechargeBankCardData> baseTradeBean) {
                    closeProgress();
                    if (baseTradeBean.isSuccess()) {
                        // bankInfoLoaded becomes true only here; a failure response leaves it
                        // false, so the next tap on the card area retries.
                        bankInfoLoaded = true;
                        inputMoneyView.setMoneyHint(baseTradeBean.getData().getHqbProfitTip());

                        // Entries from getCashBagBankCardList are copied into a new list typed as
                        // BaseBankInfo for setBankCardList.
                        ArrayList<BaseBankInfo> bankInfos = new ArrayList<>();
                        for (BaseBankInfo baseBankInfo : baseTradeBean.getData().getCashBagBankCardList()) {
                            bankInfos.add(baseBankInfo);
                        }
                        bankCardDialog.setBankCardList(bankInfos);
                        bankCardDialog.setUnavailableBalances(baseTradeBean.getData().getHqbThirdAndZhVols());
                        // findDefaultBank runs after the list and the unavailable balances are
                        // set, so it chooses from the fresh data.
                        bankCardDialog.findDefaultBank();

                        inputMoneyView.setMinValueHqb(DisplayFormatUtil.parseDoubleNoComma(baseTradeBean.getData().getIntellMinVol()));
                        // Example: IntellMaxVol "50000" parses to 50000 and becomes the maximum,
                        // while "0" parses to 0 and falls back to maxAmount, 10000000.
                        if(DisplayFormatUtil.parseDoubleNoComma(baseTradeBean.getData().getIntellMaxVol())>0){
                            inputMoneyView.setHqbMax(DisplayFormatUtil.parseDoubleNoComma(baseTradeBean.getData().getIntellMaxVol()));
                        }else{
                            inputMoneyView.setHqbMax(maxAmount);
                        }

                    } else {
                        // On a failure response only the first error is shown, in a dialog.
                        CommonUtils.showCustomDialog(baseTradeBean.getFirstError());
                    }
                }
            });
    }

    @Override
    public void onClick(View v) {
        if (v.equals(bankCardLayout)) {
            // When card data is missing, the tap reloads the list and shows a waiting toast
            // instead of opening the dialog.
            if (!bankInfoLoaded) {
                loadBankCards();
                ToastUtil.showDefaultToast(this, "正在获取银行卡信息...");
                return;
            }
            if (!bankCardDialog.isShowing()) {
                // The dialog receives the amount currently entered, read as a double.
                bankCardDialog.showWithAmount(inputMoneyView.getAmountMoneyDouble());
            }
            EventLogger.logClick(this, "hqb.zncz.yhk");
        } else if (v.equals(titleBar.getRightButton())) {
            EventLogger.logClick(this, "hqb.zncz.nav.tips");
            // The title bar's right button opens a help page built on the shared help base URL.
            FundNavigator.AdPageNavigator.openAdOrUrl(this, null,
                FundApiUrls.helpMobUrl + "m/q_1053.html?WeixinType=",
                null);
        } else if (v.getId() == R.id.tv_next) {
            // The next page opens only when checkInput passes; the click is logged either way.
            if (checkInput()) {

                Intent intent = new Intent(this, FundCashMultRechargeNextActivity.class);
                // The next page gets the amount, the selected bank under BankInfo.CLASSNAME, and
                // the input view's current minimum, which may be the server's value.
                intent.putExtra("amountvalue", inputMoneyView.getAmountMoneyDouble());
                intent.putExtra(BankInfo.CLASSNAME, bankCardDialog.getSelectedBank());
                intent.putExtra("minVol", inputMoneyView.getdMinValue());
                startActivity(intent);
                // Pushes this page's back record once the next page has been started.
                setGoBack();
            }
            EventLogger.logClick(this, "hqb.zncz.next");
        }
    }

    private boolean checkInput() {
        // Checks run in order: bank, empty amount, then the input view's own limits; the first
        // failure shows its message and stops. For example, with a bank chosen and an amount of
        // "", the amount hint is shown.
        if (bankCardDialog.getSelectedBank() == null) {
            fundDialogUtil.showTipDialog(bankCardHint);
            return false;
        } else if(inputMoneyView.getAmountMoney().equals("")){
            fundDialogUtil.showTipDialog(amountHint);
            return false;
        }
        else if (!inputMoneyView.enableNext()) {
            fundDialogUtil.showTipDialog(inputMoneyView.getWrongInfo());
            return false;
        }
        return true;
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 causes the same reload and dialog dismissal as a non-empty reloadFlag
        // in onResume.
        if (requestCode == 100) {
            loadBankCards();
            bankCardDialog.dismissIfShowing2();
        }
    }

    @Override public void toNeedFake() {

    }

    @Override
    public void setGoBack(){
        // Stores this class's name under "back2" and pushes it onto ActivityBackStack.
        Bundle record = new Bundle();
        record.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(record);//收集当前activity回退参数
    }
    @Override public void onBankSelected(BaseBankInfo baseBankInfo) {
        // Forwards the card picked in the dialog to the input view.
        inputMoneyView.setSelectedBankInfo(baseBankInfo);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and sent to leavePage, so the system's default back handling does not
        // run; the title bar's left button takes the same path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            leavePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override public void onLeftButtonClick() {
        leavePage();
    }
    /**
     * 离开当前页面
     */
    private void leavePage(){
        // Logs the return click, then navigates through ActivityBackStack.goBack instead of
        // finishing the activity directly.
        EventLogger.logClick(this, "hqb.zncz.nav.return");
        ActivityBackStack.goBack(this);
    }
}
