/*
 * Shows the signed-in user's bank cards and routes to the related screens for adding a card,
 * viewing change-card records, the security page and the help page. onCreate builds the views and
 * fetches the change-card count once, while every onResume that passes the login check reloads the
 * card list from the server. Each returned card becomes a BankCardListItemViewV2 stacked under the
 * previous one by view id. Before each navigation, setGoBack pushes this class onto
 * ActivityBackStack, and the back key and the title bar's left button both return through
 * ActivityBackStack.goBack.
 */
package com.elveza.android.fund.funduser.activity.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.busi.titlebar.callback.RightButtonListener;
import com.elveza.android.fund.funduser.FundBankWithOpenTimeBean;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.usermanager.changecard.FundChangeCardRecordsActivity;
import com.elveza.android.fund.funduser.retrofit.FundUserApi;
import com.elveza.android.fund.funduser.ui.BankCardListItemViewV2;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CashCache;
import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.Hashtable;

import retrofit2.Response;

public class FundBankCardManagementV2Activity extends BaseActivity implements View.OnClickListener, BaseNavigationCallback, RightButtonListener, GoBackListener {
    private RelativeLayout bankCardLayout;
    private LinearLayout addLayout;
    /**
     * Holds 0 until loadChangeCardCount succeeds, and it is what the change-card records screen
     * receives as "ChangeCardCount".
     */
    private int changeCardCount;
    /**
     * Seed for generated item ids; the first id handed out is 101, and the field is never reset,
     * so every reload continues counting upward.
     */
    private int lastViewId = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.f_activity_bankcard_list_v2);

        initView();

        // Runs only here and not in onResume, so the count is fetched once per activity instance.
        loadChangeCardCount();
    }

    @Override
    protected void initView() {
        TitleBarHelper.setup(this, (GTitleBar) findViewById(R.id.titlebar), 77, "银行卡管理", "换卡记录");

        bankCardLayout = (RelativeLayout) findViewById(R.id.layout_bankcard);
        addLayout = (LinearLayout) findViewById(R.id.layout_add);

        addLayout.setOnClickListener(this);

        findViewById(R.id.tvShowSafe).setOnClickListener(this);
        findViewById(R.id.textview_hint).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The && short-circuits, so hasLogined is consulted only after checkLoginAndRedirect
        // returns true.
        if (AppStatusHelper.checkLoginAndRedirect(this) && AccountManager.getInstance().hasLogined(this)) {
            // The card number in CashCache is passed to every item once, then cleared so later
            // resumes pass null.
            loadBankCards(CashCache.newBankCard);
            CashCache.newBankCard = null;
        }
    }

    /**
     * Starts the progress indicator, sends the customer number as "Uid", and rebuilds the card
     * list from the reply; onResponse or onError closes the progress indicator.
     */
    public void loadBankCards(final String newBankcard) {
        startProgress();
        String uid = AccountManager.getInstance().getUser().getCustomerNo(this);
        Hashtable<String, String> header = new Hashtable<>();
        header.put("Uid", uid);

        addRequest(FundRetrofit.getService(FundUserApi.class).queryBankWithOpenTime(
                FundApiUrls.banksWithOpenTimeUrl, TradeUrlUtil.fillParamsMapWithFlag(this, header, false)),
                new FundCallBack<BaseTradeBean<FundBankWithOpenTimeBean>>() {
            @Override
            public void onError(Response call, Throwable error) {
                super.onError(call, error);
                closeProgress();
            }

            @Override
            public void onResponse() {
                super.onResponse();
                closeProgress();
            }

            @Override
            public void onSuccess(BaseTradeBean<FundBankWithOpenTimeBean> bankAccountListResponse) {
                // A failed reply or null Data leaves the cards already on screen untouched.
                if (bankAccountListResponse.isSuccess()) {
                    if (bankAccountListResponse.getData() == null) {
                        return;
                    }
                    if (bankAccountListResponse.getData().getBankCardList() != null) {
                        // Clearing first keeps a reload from stacking a second copy of each card;
                        // an empty list leaves the layout empty.
                        bankCardLayout.removeAllViews();
                        int id = 0;
                        for (BankInfo bankInfo : bankAccountListResponse.getData().getBankCardList()) {
                            // id threads the previous item's view id into the next call; it starts
                            // at 0, so the first card gets no BELOW rule.
                            id = addBankCardView(bankInfo, bankAccountListResponse.getData().getBankCardList().size(), id, newBankcard);
                        }
                    }
                }
            }
        });
    }

    /**
     * Queries the number of change-card records for this customer, sending the same customer
     * number as both CustomerNo and UserId and every filter field as an empty string.
     */
    private void loadChangeCardCount() {
        String uid = AccountManager.getInstance().getUser().getCustomerNo(this);
        Hashtable<String, String> header = new Hashtable<>();
        header.put("CustomerNo", uid);
        header.put("UserId", uid);
        header.put("OriginalBankCardNo", "");
        header.put("NewBankCardNo", "");
        header.put("BusinType", "");
        header.put("ChangeState", "");
        header.put("BeginDate", "");
        header.put("EndDate", "");

        addRequest(FundRetrofit.getService(FundUserApi.class).queryBankCount(
                FundApiUrls.changeCardCountUrl, TradeUrlUtil.fillParamsMap(this, header)),
                new FundCallBack<BaseTradeBean<Integer>>() {
            @Override
            public void onSuccess(BaseTradeBean<Integer> cardCountResponse) {
                if (cardCountResponse == null) {
                    return;
                }
                if (cardCountResponse.isSuccess() && cardCountResponse.getData() != null) {
                    // Stays at its previous value if the reply is null, unsuccessful or has no
                    // data.
                    changeCardCount = cardCountResponse.getData();
                }
            }
        });
    }

    /**
     * Adds one card view and places it below the view whose id is lastViewId, shifted up by the
     * dip_18 dimension so it overlaps the previous card. For three cards on the first load: card
     * one gets id 101 with no rule, card two sits below 101 and gets 102, card three sits below
     * 102 and gets 103. The parameter shadows the field of the same name.
     */
    private int addBankCardView(BankInfo bankInfo, int totalBank, int lastViewId, String newBankcard) {
        BankCardListItemViewV2 item = new BankCardListItemViewV2(this);
        item.setBankInfo(bankInfo, totalBank, newBankcard);
        bankCardLayout.addView(item);

        if (lastViewId > 0) {
            // addView has already given the child default RelativeLayout params, so this cast
            // works.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) item.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, lastViewId);
            params.setMargins(0, -getResources().getDimensionPixelSize(R.dimen.dip_18), 0, 0);
            item.setLayoutParams(params);
        }
        int id = generateViewId();
        item.setId(id);
        return id;
    }

    private int generateViewId() {
        return ++lastViewId;
    }

    @Override
    public void onRightButtonClick() {
        // Logs the click, records this screen for the return trip, then opens the change-card
        // records with the cached count.
        EventLogger.logClick(this, "yhk.nav.record");
        setGoBack();
        Intent intent = new Intent(this, FundChangeCardRecordsActivity.class);
        intent.putExtra("ChangeCardCount", changeCardCount);
        startActivity(intent);
    }

    @Override
    public void setGoBack() {
        // The "back2" entry names this class so ActivityBackStack can later return here.
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public void toNeedFake() {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layout_add) {
            EventLogger.logClick(this, "yhk.nav.add");
            setGoBack();
            // Stores this class name under "addnewcardfromactivity" in the shared data map, so the
            // add-card flow can read which screen it started from.
            GlobalDataHolder.getInstance().getDataMap().put("addnewcardfromactivity", this.getClass().getName());
            Intent intentAdd = new Intent(this, FundAddBankcardChooseBankActivity.class);
            startActivity(intentAdd);
        } else if (id == R.id.tvShowSafe) {
            setGoBack();
            Intent intent = new Intent();
            // The target is named by a class-name string rather than a class literal.
            intent.setClassName(this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            intent.putExtra("html5type", 6);
            intent.putExtra("title", "安全保障");
            intent.putExtra("url", "https://tradeapp.example/AppLVS/service/safe.htm?607143470");
            intent.putExtra("style", 17);
            startActivity(intent);
        } else if (id == R.id.textview_hint) {
            EventLogger.logClick(this, "yhk.nav.problem");
            setGoBack();
            Intent intent2 = new Intent();
            intent2.setClassName(this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            intent2.putExtra("html5type", 6);
            intent2.putExtra("title", "帮助中心");
            intent2.putExtra("url", FundApiUrls.helpMobUrl + "m/DataCenterSubClass.aspx?type=5&tid=414&WeixinType=");
            intent2.putExtra("style", 17);
            startActivity(intent2);
        }
    }

    @Override
    public void onLeftButtonClick() {
        ActivityBackStack.goBack(this);
        EventLogger.logClick(this, "yhk.nav.return");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the default finish does not run and the back stack handles the
        // return.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onLeftButtonClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
