/*
 * Drives the smart multi-fund transfer screen: the user picks a bank card, the app fetches which
 * holdings can be moved for it, and Next carries that list and the card to
 * FundCashMultTransferNextActivity. onCreate builds the views, requests the bank card list and
 * requests trade notices. bankCardCallBack fills PurchasePayTypeDialog; a selection calls back
 * into onBankSelected, which calls loadFastVol, and transListCallBack stores the result in
 * transListBean and shows or hides the accumulated-amount row. bankCardLoaded and transListBean
 * are the shared state that onClick and checkTransOut read. The card list is reloaded on resume
 * when CashCache.refreshFlag is set and on an activity result with request code 100.
 */
package com.elveza.android.fund.cashpalm.activity.transfer;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.BaseBankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.api.CashPalmApi;
import com.elveza.android.fund.cashpalm.bean.FundCashBankData;
import com.elveza.android.fund.cashpalm.bean.FundCashBanksResult;
import com.elveza.android.fund.cashpalm.bean.FundIntelligentTransListBean;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.ui.FundTradeNoticeView;
import com.elveza.android.fund.ui.TintUtils;
import com.elveza.android.fund.ui.dialog.PurchasePayTypeDialog;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CashCache;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.TradeNoticeHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import retrofit2.Response;

/**
 * 智能多基金互转
 *
 */
public class FundCashMultTransferActivity extends BaseActivity implements View.OnClickListener, BaseNavigationCallback, PurchasePayTypeDialog.OnBankSelectedListener, GoBackListener{
    private FrameLayout bankCardLayout;
    private PurchasePayTypeDialog bankCardDialog;
    private TextView nextButton;
    private ImageView helpIcon;
    private TextView volDescView;
    /**
     * Becomes true only after a successful response that carries data; until then a tap on the
     * card area retries the load instead of going on.
     */
    private boolean bankCardLoaded=false;
    private GTitleBar titleBar;
    private RelativeLayout addupAmountLayout;
    private FundTradeNoticeView noticeView;
    private TradeNoticeHelper tradeHelper = new TradeNoticeHelper(this);
    /**
     * Null until a transfer list arrives, and reset to null at the start of every list response or
     * error, so Next never uses a list from an earlier card.
     */
    private FundIntelligentTransListBean transListBean;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_cash_transfer_multifund);
        initView();
        // Despite its name, loadTransList requests the bank card list; the transfer list is only
        // fetched after a card is selected.
        loadTransList();
        tradeHelper.requestNotice();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        AppStatusHelper.checkLoginAndRedirect(this);
        // A non-empty refresh flag reloads the cards and closes the dialog; the flag is not
        // cleared here, so every later resume reloads too.
        if(!DisplayFormatUtil.isEmptyValue(CashCache.refreshFlag)){
            loadTransList();
            bankCardDialog.dismissIfShowing2();
        }
    }
    
    @Override
    protected void initView() {
        titleBar=(GTitleBar)findViewById(R.id.titlebar);
        TitleBarHelper.setup(this, titleBar, 77, "智能互转", "说明");
        titleBar.getRightButton().setOnClickListener(this);

        // The dialog is configured with its mode and withdraw and fast-redeem flags and given this
        // activity as selection listener, which routes a picked card to onBankSelected.
        bankCardDialog=new PurchasePayTypeDialog(this);
        bankCardDialog.setMode(4);
        bankCardDialog.setWithdrawFlag(true);
        bankCardDialog.setFastRedeem(true);
        bankCardLayout=(FrameLayout)findViewById(R.id.layout_bankCard);
        bankCardDialog.setBankSelectedListener(this);
        bankCardLayout.setOnClickListener(this);
        bankCardDialog.attachContainer(bankCardLayout);
        bankCardDialog.setTitleText("选择银行卡");
        
        noticeView=(FundTradeNoticeView)findViewById(R.id.fundTradeNoticeView);
        tradeHelper.setNoticeView(noticeView);
        
        nextButton=(TextView)mFindViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);
        
        addupAmountLayout=(RelativeLayout)mFindViewById(R.id.rl_addup_amount);
        volDescView=(TextView)mFindViewById(R.id.tv_vol_desc);
        addupAmountLayout.setOnClickListener(this);
        helpIcon=(ImageView)mFindViewById(R.id.iv_help);
        Drawable drawablehelp = getResources().getDrawable(
                R.drawable.ic_help_white);
        // The white help icon is tinted with the f_c8 colour resource before display.
        Drawable iconWrapper = TintUtils.tintDrawable(drawablehelp, getResources().getColor(R.color.f_c8));
        helpIcon.setImageDrawable(iconWrapper);
        helpIcon.setOnClickListener(this);
    }
    
    private void loadTransList(){
        startProgress();
        String banksUrl = FundApiUrls.hqbBankCardsUrl;
        Hashtable<String, String> reqParam = new Hashtable<String, String>();
        // The request names the current customer, asks for withdraw and fast cards with "true"
        // strings, and sends an empty fund code; TradeUrlUtil.fillParamsMap turns the table into
        // the request map.
        reqParam.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        reqParam.put("IsWithdraw", "true");
        reqParam.put("IsFast", "true");
        reqParam.put("FundCode", ""); 
        
        Map<String, String> params = TradeUrlUtil.fillParamsMap(this, reqParam);
        CashPalmApi api = FundRetrofit.getService(CashPalmApi.class);
        // Registers the call with bankCardCallBack, which closes the progress started above.
        addRequest(api.banks(banksUrl, params), bankCardCallBack);
    }
    
    @Override
    public void onClick(View view) {
        // A tap before the cards have loaded starts another load, shows a toast and returns
        // without logging the click.
        if (view.equals(bankCardLayout)) {
            if(!bankCardLoaded){
                loadTransList();
                ToastUtil.showDefaultToast(this, "正在获取银行卡信息...");
                return;
            }
            // The amount is cleared only when the dialog is not already open.
            if(!bankCardDialog.isShowing()){
                bankCardDialog.clearAmount();
            }
            EventLogger.logClick(FundCashMultTransferActivity.this, "hqb.znhz.yhk");
        }else if(view.equals(titleBar.getRightButton())){
            // The help page address is helpMobUrl joined with a fixed page path and query.
            FundNavigator.AdPageNavigator.openAdOrUrl(this, null, FundApiUrls.helpMobUrl+"m/q_1055.html?WeixinType=", null);
            EventLogger.logClick(FundCashMultTransferActivity.this, "hqb.znhz.nav.tips");
        }else if(view.getId()==R.id.tv_next){
            // Next opens the following screen only when checkTransOut passes, but the click is
            // logged either way.
            if(checkTransOut()){
                Intent intent = new Intent(this, FundCashMultTransferNextActivity.class);
                intent.putExtra("hqbMultytrander", transListBean);
                BaseBankInfo bankInfo=bankCardDialog.getSelectedBank();
                // The selected card from the dialog travels with the transfer list under
                // BankInfo.CLASSNAME.
                intent.putExtra(BankInfo.CLASSNAME, bankInfo);
                startActivity(intent);
                // Records this class name on ActivityBackStack so a later back navigation can
                // return here.
                setGoBack();
            }
            EventLogger.logClick(FundCashMultTransferActivity.this, "hqb.znhz.next");
        }else if(view.getId()==R.id.iv_help){ // 智能互转帮助
            FundNavigator.AdPageNavigator.openAdOrUrl(this, null, FundApiUrls.helpMobUrl+"m/q_1054.html?WeixinType=", null);
            EventLogger.logClick(FundCashMultTransferActivity.this, "hqb.znhz.tips");
        }
    }
    
    /**
     * A null bean, a null list or an empty list all show the low-holding message and block the
     * transfer.
     */
    private boolean checkTransOut(){
        if(transListBean==null || transListBean.getTransOutList()==null || transListBean.getTransOutList().size()<=0) {
            fundDialogUtil.showMessageDialog("当前持仓份额较少，智能互转后对快取额度无影响，建议使用普通互转");
            return false;
        }
        return true;
    }
    
    private static final String LOW_HOLDING_MSG = "当前持仓份额较少，智能互转后对快取额度无影响，建议使用普通互转";
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super .onActivityResult(requestCode, resultCode, data);
        // Request code 100 reloads the card list and closes the dialog, just as the refresh flag
        // does in onResume.
        if(requestCode==100){
            loadTransList();
            bankCardDialog.dismissIfShowing2();
        }
    }
    
    @Override
    public void toNeedFake() {

    }
    
    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }
    
    @Override
    public void onBankSelected(BaseBankInfo bankInfo) {
        // Each card selection fires a new transfer-list request for that card.
        loadFastVol(bankInfo);
    }

    
    private FundCallBack<FundCashBanksResult> bankCardCallBack = new FundCallBack<FundCashBanksResult>() {
        
        @Override
        public void onError(Response call,
                Throwable error) {
            super.onError(call, error);
            // Both onError and onResponse close the progress dialog; onSuccess does not.
            closeProgress();
        }
        
        @Override
        public void onResponse() {
            super.onResponse();
            closeProgress();
        }
        
        @Override
        public void onSuccess(FundCashBanksResult obj) {
            // A null, failed or data-less response returns early and leaves bankCardLoaded false,
            // so the next tap retries.
            if (obj != null && obj.isSuccess()) {
                if(obj.getData()==null){
                    return;
                }
                bankCardLoaded=true;
                FundCashBankData bankData = obj.getData();
                ArrayList<BaseBankInfo> baseBankList=new ArrayList<BaseBankInfo>();
                if(bankData.getHqbBankCards()!=null){
                    // Each BankInfo is copied into a list of its base type, as the dialog expects.
                    for(BankInfo bankInfo:bankData.getHqbBankCards()){
                        baseBankList.add(bankInfo);
                    }
                }
                bankCardDialog.setHqbList(baseBankList);
                // The minimum amount comes from IntellMinVol when it parses above zero, otherwise
                // 100; for example "50" sets 50 and "0" sets 100.
                bankCardDialog.setBaseAmount(DisplayFormatUtil.parseDoubleNoComma(bankData.getIntellMinVol())>0? DisplayFormatUtil.parseDoubleNoComma(bankData.getIntellMinVol()):100);
                // A missing unavailable-balance list becomes an empty list, so the dialog never
                // gets null.
                if(bankData.getHqbUnavailableVols()!=null){
                    bankCardDialog.setUnavailableBalances(bankData.getHqbUnavailableVols());
                }else {
                    bankCardDialog.setUnavailableBalances(new ArrayList<>());
                }
                // Runs after the card list, minimum amount and unavailable balances are set, since
                // the default card is picked from them.
                bankCardDialog.findDefaultBank();
            }
        }
    };
    
    private void loadFastVol(BaseBankInfo bankInfo){
        startProgress();
        String fastVolUrl = FundApiUrls.intelligentTransListUrl;
        Hashtable<String, String> reqParam = new Hashtable<String, String>();
        reqParam.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        // Sends the selected card's number and its fast available volume, which the server uses to
        // build the transfer list.
        reqParam.put("BankCardNo", bankInfo.getBankCardNo());
        reqParam.put("FastVol", bankInfo.getFastAvaVol());
        
        Map<String, String> params = TradeUrlUtil.fillParamsMap(this, reqParam);
        CashPalmApi api = FundRetrofit.getService(CashPalmApi.class);
        addRequest(api.intelligentTransList(fastVolUrl, params), transListCallBack);
    }
    
    FundCallBack<BaseTradeBean<FundIntelligentTransListBean>> transListCallBack=new FundCallBack<BaseTradeBean<FundIntelligentTransListBean>>() {

        @Override
        public void onSuccess(BaseTradeBean<FundIntelligentTransListBean> response) {
            // The old list and the accumulated-amount row are cleared first, so an empty or null
            // response leaves nothing stale on screen.
            transListBean=null;
            addupAmountLayout.setVisibility(View.GONE);
            if(response!=null && response.getData()!=null){
                transListBean=response.getData();
                // 有可互换持仓，则显示智能互转累计金额
                if(transListBean.getTransOutList()!=null && transListBean.getTransOutList().size()>0){
                    // The row is shown only when the transfer-out list has at least one entry, and
                    // it displays the response's fast volume with commas.
                    addupAmountLayout.setVisibility(View.VISIBLE);
                    volDescView.setText(DisplayFormatUtil.formatNumberWithCommas(transListBean.getFastVol()));
                }
            }
            closeProgress();
        }

        @Override
        public void onError(Response call,
                Throwable error) {
            super.onError(call, error);
            // On error the list is dropped and the row hidden, so checkTransOut then blocks Next.
            transListBean=null;
            addupAmountLayout.setVisibility(View.GONE);
            closeProgress();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and sent through exitPage, so it logs and leaves the same way
        // as the title bar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLeftButtonClick() {
        exitPage();

    }

    /**
     * 页面的关闭逻辑
     */
    private void exitPage() {
        EventLogger.logClick(FundCashMultTransferActivity.this, "hqb.znhz.nav.return");
        // Leaves through ActivityBackStack rather than finishing directly.
        ActivityBackStack.goBack(this);
    }
}
