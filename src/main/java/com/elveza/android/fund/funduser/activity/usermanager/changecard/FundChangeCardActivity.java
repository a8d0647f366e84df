/*
 * Lets a signed-in user pick a replacement for the bank card passed in as origin_card and submit
 * the change. onResume fetches the user's cards and keeps the active ones other than the original.
 * It feeds them to a RecyclerView hosted in a dialog, whose last row opens the add-card screen;
 * while addingNewCard is set, the next reload auto-selects whichever card is new. The next button
 * needs a target card, then goes either through the fingerprint controller or to the
 * password-check screen, and submitChangeCard is reached from onActivityResult or onVerified. That
 * method stores a per-customer cache marker and then either submits directly and opens the result
 * screen, or hands off to identity verification, depending on an intent extra.
 */
package com.elveza.android.fund.funduser.activity.usermanager.changecard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.ListTip;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.usermanager.account.FundBankCardListActivity;
import com.elveza.android.fund.funduser.fundbiz.PwdVerifyBiz;
import com.elveza.android.fund.funduser.util.ChangeCardNavigator;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.MergeAdapter;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.CashCache;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CacheManager;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.fingerprint.FingerprintTradeController;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FundChangeCardActivity extends BaseActivity implements View.OnClickListener, BaseNavigationCallback, PwdVerifyBiz.PwdVerifyListener, GoBackListener, FingerprintTradeController.VerifyResultCallback {
    /**
     * Request code for the password-check screen started in startVerify; onActivityResult submits
     * only when this code comes back with result -1000.
     */
    private static final int REQUEST_CODE = 6666;
    /**
     * Card being replaced, read from the origin_card extra; it is required, since onCreate
     * dereferences it at once and loadBankCards filters it out by account number.
     */
    private BankInfo originCard;
    /**
     * Chosen replacement; null until preset by the target_card extra, tapped in the dialog, or
     * auto-picked after adding a card. The next button refuses to proceed while it is null.
     */
    private BankInfo targetCard;
    /**
     * Active cards other than the original, replaced wholesale on each successful load; the
     * adapter reads it directly and adds one extra row after it.
     */
    private ArrayList<BankInfo> cardList = new ArrayList<>();

    private BankCardAdapter adapter;
    private Dialog selectorDialog;
    private RecyclerView cardListView;
    private TextView targetBankName;
    private ImageView targetBankIcon;
    private Button nextButton;
    /**
     * Set when the add-card row is tapped and cleared at the end of a successful load, so only the
     * first reload after returning auto-selects the new card.
     */
    private boolean addingNewCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_change_card);
        GTitleBar titleBar = (GTitleBar) findViewById(R.id.title_bar);

        TitleBarHelper.setup(this, titleBar, 10, "换卡");

        TextView tv = (TextView) findViewById(R.id.f_change_card_info);
        tv.setText(Html.fromHtml("提交换卡后，原卡将<font color=#ff4400>暂停所有交易</font>，审核通过后原卡注销，<font color=#ff4400>如有定投，预约计划，请使用新卡重新创建。</font>"));

        findViewById(R.id.f_change_card_select_card).setOnClickListener(this);
        targetBankName = (TextView) findViewById(R.id.f_change_card_target_bank);
        targetBankIcon = (ImageView) findViewById(R.id.f_change_card_target_bank_icon);

        // The selector dialog is built once here and reused; it is shown and dismissed rather than
        // recreated, so its list and adapter keep their state across opens.
        selectorDialog = new DialogManager(this).showLayoutDialog(R.layout.f_dialog_change_card_selector);
        selectorDialog.findViewById(R.id.f_dialog_change_card_selector_close).setOnClickListener(this);
        cardListView = (RecyclerView) selectorDialog.findViewById(R.id.f_dialog_change_card_selector_list);
        cardListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new BankCardAdapter();
        cardListView.setAdapter(adapter);

        Intent intent = getIntent();
        // A missing origin_card extra throws on the getBankCode call two lines down.
        originCard = (BankInfo) intent.getSerializableExtra("origin_card");
        ImageView image = (ImageView) findViewById(R.id.f_change_card_bank_icon);
        image.setImageResource(BankList.getBankIcon(originCard.getBankCode()));

        tv = (TextView) findViewById(R.id.f_change_card_bank);
        tv.setText(originCard.getBankName() + " | " + originCard.getBankCardNoLast4Digitals());

        nextButton = (Button) findViewById(R.id.f_change_card_btn_next);
        nextButton.setOnClickListener(this);

        findViewById(R.id.f_change_card_contact_cs).setOnClickListener(this);

        // A preset target is displayed only once loadBankCards finds a card with the same account
        // number in the fresh list.
        if (intent.hasExtra("target_card")) {
            targetCard = (BankInfo) intent.getSerializableExtra("target_card");
        }

        String customerNo = AccountManager.getInstance().getUser().getCustomerNo(this);
        CacheManager cacheManager = CacheManager.getInstance();
        // If no change-card marker is cached for this customer, the whole changecard tag is
        // dropped; submitChangeCard writes that marker, so entries under the tag survive only
        // while this customer's marker is present.
        Object marker = cacheManager.get("changecard", customerNo);
        if (marker == null) {
            cacheManager.removeTag("changecard");
        }

        riskChecker = new FingerprintTradeController(this, fundDialogUtil);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the mark set by the add-card row, so it holds only while the add-card flow is
        // under way and not after returning here.
        GlobalDataHolder.getInstance().getDataMap().remove("addnewcardfromactivity");
        // Cards reload on every resume, including the return from the add-card screen, which is
        // how a newly added card appears.
        if (AppStatusHelper.checkLoginAndRedirect(this) && AccountManager.getInstance().hasLogined(this)) {
            loadBankCards();
        }
    }

    private void loadBankCards() {
        Hashtable<String, String> params = new Hashtable<>();
        params.put("Uid", AccountManager.getInstance().getUser().getCustomerNo(this));
        params = TradeParamUtil.fillCommonParams(this, params, false);
        Call<String> call = FundRetrofit.getDefaultService().postForm(FundApiUrls.banksWithOpenTimeUrl, params);
        addRequest(new FundCall<String>(call, new FundProgressCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("Success")) {
                        JSONArray array = jsonObject.getJSONObject("Data").getJSONArray("BankCardList");
                        int length = array.length();
                        ArrayList<BankInfo> bankInfoList = new ArrayList<>();
                        for (int i = 0; i < length; i++) {
                            BankInfo bankInfo = new BankInfo(array.getJSONObject(i));
                            // Inactive cards and the card being replaced are dropped, compared by
                            // account number.
                            if (bankInfo.getBankStatus() && !bankInfo.getAccountNo().equals(originCard.getAccountNo())) {
                                bankInfoList.add(bankInfo);
                                // After returning from add-card, a card counts as new if its
                                // account number is not in the previous cardList. cardList is
                                // replaced only after this loop, so the check still sees the old
                                // contents; if several cards are new, the last one wins.
                                if (addingNewCard) {
                                    boolean add = true;
                                    for (int j = 0; j < cardList.size(); j++) {
                                        BankInfo info = cardList.get(j);
                                        if (bankInfo.getAccountNo().equals(info.getAccountNo())) {
                                            add = false;
                                            break;
                                        }
                                    }
                                    if (add) { // 新添加的卡
                                        targetCard = bankInfo;
                                        targetBankIcon.setVisibility(View.VISIBLE);
                                        targetBankIcon.setImageResource(BankList.getBankIcon(targetCard.getBankCode()));
                                        targetBankName.setText(targetCard.getBankName() + " | " + targetCard.getBankCardNoLast4Digitals());
                                        updateNextButton(true);
                                        if (selectorDialog.isShowing()) {
                                            selectorDialog.dismiss();
                                        }
                                    }
                                } else if (targetCard != null && targetCard.getAccountNo().equals(bankInfo.getAccountNo())) {
                                    targetBankIcon.setVisibility(View.VISIBLE);
                                    targetBankIcon.setImageResource(BankList.getBankIcon(targetCard.getBankCode()));
                                    targetBankName.setText(BankList.getBankName(targetCard.getBankCode()) + " | " + targetCard.getBankCardNoLast4Digitals());
                                    updateNextButton(true);
                                }
                            }
                        }
                        cardList.clear();
                        cardList.addAll(bankInfoList);
                        int size = cardList.size();

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardListView.getLayoutParams();
                        int itemHeight = FundChangeCardActivity.this.getResources().getDimensionPixelSize(R.dimen.dip_50);
                        // Height in item units: with 3 cards the list is 4 rows tall (3 cards plus
                        // the add row); with 8 cards it is capped at 5.5 rows, so half a row peeks
                        // out.
                        if (size > 5) {
                            layoutParams.height = (int) (itemHeight * 5.5); // 多露出半个条目，提示列表可以滑动
                        } else {
                            layoutParams.height = itemHeight * (size + 1);  // + 添加卡 Item
                        }
                        cardListView.setLayoutParams(layoutParams);
                        adapter.notifyDataSetChanged();
                        addingNewCard = false;

                    } else {
                        // A server-reported failure shows FirstError, falling back to a generic
                        // network message; any exception while parsing shows the generic message.
                        fundDialogUtil.showMessage(jsonObject.optString("FirstError", "网络不给力，请稍后重试"));
                    }
                } catch (Exception e) {
                    fundDialogUtil.showMessage("网络不给力，请稍后重试");
                }

            }
        }));
    }

    /**
     * Only recolors the text, white when active; the button stays clickable either way, and
     * onClick checks targetCard itself.
     */
    private void updateNextButton(boolean active) {
        nextButton.setTextColor(active ? getResources().getColor(R.color.white) : getResources().getColor(R.color.red_ffa180));
    }

    @Override
    public void onClick(View view) {
        // Debounces rapid taps across all views handled here.
        if (CommonUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.f_change_card_btn_next) {

            if (targetCard == null) {
                fundDialogUtil.createDialog(null, "请选择新卡", null, "知道了", null, null).show();

            } else {
                EventLogger.onEvent(this, "hk.xzxk.next");
                onNextClick();
            }
        } else if (id == R.id.f_change_card_select_card) {
            EventLogger.onEvent(this, "hk.xzxk.mbk");
            // Scrolls to the top before each show, so the dialog always opens at the first card.
            cardListView.getLayoutManager().scrollToPosition(0);
            selectorDialog.show();
        } else if (id == R.id.f_dialog_change_card_selector_close) {
            selectorDialog.dismiss();
        } else if (id == R.id.f_change_card_contact_cs) {
            EventLogger.onEvent(this, "hk.xzxk.contact");
            // Dials the customer-service number.
            CommonUtils.dialPhone(this, "555-0100");
        }
    }

    /**
     * Created in onCreate with the base class's dialog helper; onNextClick asks it first and opens
     * the password screen only when checkFingerprintLock returns false.
     */
    private FingerprintTradeController riskChecker;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the password screen returning result -1000 triggers submission; any other result
        // leaves the page as it is.
        if (requestCode == REQUEST_CODE && resultCode == -1000) {
            submitChangeCard();
        }
    }

    private void submitChangeCard() {
        String customerNo = AccountManager.getInstance().getUser().getCustomerNo(this);
        // Writes the marker that onCreate checks; the stored object carries no data, only its
        // presence matters.
        CacheManager.getInstance().put("changecard", customerNo, new Object());
        // The bussTypeKey extra selects the path: a value equal to ChangeCardNavigator.requestCode
        // submits straight away, and anything else, including the default 0, goes to identity
        // verification.
        int mExchangeCardType = getIntent().getIntExtra(ChangeCardNavigator.bussTypeKey, 0);
        if (mExchangeCardType == ChangeCardNavigator.requestCode) {
            startProgress();
            // The origin card is read again from the intent; empty strings, 0 and false fill the
            // remaining parameters.
            ChangeCardNavigator.submitChangeCard(this, (BankInfo) getIntent().getSerializableExtra("origin_card"), targetCard, "", "", "", 0, false, new FundCallBack<String>() {
                @Override
                public void onSuccess(String string) {

                    try {
                        FundLogger.debug("FundChangeCardActivity", string.toString());
                        JSONObject json = new JSONObject(string);
                        JSONObject data = json.getJSONObject("Data");
                        Intent intent = new Intent(FundChangeCardActivity.this, FundChangeCardResultActivity.class);
                        intent.putExtra("OriginalBankCardNo", data.optString("OriginalBankCardNo"));
                        intent.putExtra("TargetBankCardNo", data.optString("NewBankCardNo"));
                        intent.putExtra("OriginalBankCardCode", data.optString("OriginalBankCode"));
                        intent.putExtra("TargetBankCardCode", data.optString("NewBankCode"));
                        intent.putExtra(ChangeCardNavigator.appsheetSerialnoKey, data.optString("AppSheetSerialNo"));
                        intent.putExtra("AppTime", data.optString("AppTime"));
                        intent.putExtra("ConfirmMessage", data.optString("ConfirmMessage"));
                        intent.putExtra("ConfirmTime", data.optString("ConfirmTime"));
                        intent.putExtra("ReceiptMessage", data.optString("ReceiptMessage"));
                        // ChangeState defaults to 1 when Changestate, spelled with a lowercase s
                        // in the response, is absent.
                        intent.putExtra("ChangeState", data.optInt("Changestate", 1));

                        // getJSONArray throws JSONException when ListTips is absent, which lands
                        // in the catch below and shows the error message instead of opening the
                        // result screen.
                        JSONArray jsonArray = data.getJSONArray("ListTips");
                        if (jsonArray != null) {
                            List<ListTip> list = new ArrayList<ListTip>();
                            list.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                                ListTip tips = new ListTip();
                                tips.setTitle(jsonObj.optString("Title"));
                                tips.setSubTitle(jsonObj.optString("SubTitle"));
                                tips.setThirdTitle(jsonObj.optString("ThirdTitle"));
                                list.add(tips);
                            }
                            intent.putExtra("ListTips", (Serializable) list);
                        }

                        intent.putExtra("RemarkDesc", data.optString("RemarkDesc"));
                        intent.putExtra("HelpUrl", data.optString("HelpUrl"));
                        startActivity(intent);
                    } catch (JSONException e) {
                        fundDialogUtil.showMessage("网络不给力，请稍后再试。");
                    } finally {
                        closeProgress();
                    }
                }

                @Override
                public void onError(Response response, Throwable t) {
                    // The base callback handles the error; this override only dismisses the
                    // progress opened before the request.
                    super.onError(response, t);
                    closeProgress();
                }
            });
        } else {
            // Token for the identity screen: a hash over customer number, current time in
            // milliseconds and both account numbers, so it differs on every call.
            String s = CryptoUtil.hash(AccountManager.getInstance().getUser().getCustomerNo(this) + System.currentTimeMillis() + originCard.getAccountNo()
                    + targetCard.getAccountNo());
            ChangeCardNavigator.startIdentityActivity(FundChangeCardActivity.this, targetCard, s);
        }
    }

    @Override
    public void setGoBack() {
        // Records this class under back2 so the back stack can return here from the add-card flow.
        Bundle b = new Bundle();
        b.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(b);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed and routed through the same path as the title bar's left
            // button, so both log the event and use ActivityBackStack.
            case KeyEvent.KEYCODE_BACK:
                onLeftButtonClick();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLeftButtonClick() {
        EventLogger.onEvent(this, "hk.xzxk.return");
        ActivityBackStack.goBack(this);
    }

    /**
     * Holds the views of one card row; checkMark is the tick shown on the selected card.
     */
    private static class BankCardViewHolder extends RecyclerView.ViewHolder {
        private ImageView bankIcon;
        private TextView bankName;
        private TextView bankCardNo;
        private View checkMark;

        public BankCardViewHolder(View itemView) {
            super(itemView);
            bankIcon = (ImageView) itemView.findViewById(R.id.iv_bankicon);
            bankName = (TextView) itemView.findViewById(R.id.tv_item_bank_name);
            bankCardNo = (TextView) itemView.findViewById(R.id.tv_item__bankcardno);
            checkMark = itemView.findViewById(R.id.imageview_item_check);
        }
    }

    /**
     * Adapter over cardList plus one trailing add-card row.
     */
    private class BankCardAdapter extends RecyclerView.Adapter {
        private static final int TYPE_BANK_CARD = 0;
        private static final int TYPE_ADD_CARD = 1;

        /**
         * Tick view last made visible by a tap, hidden again when another card is tapped.
         */
        private View selectedView;

        @Override
        public int getItemViewType(int position) {
            // The add row sits one past the last card: with 3 cards, positions 0 to 2 are cards
            // and position 3 is the add row.
            return position == cardList.size() ? TYPE_ADD_CARD : TYPE_BANK_CARD;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            if (viewType == TYPE_BANK_CARD) {
                @SuppressLint("InflateParams") View itemView = LayoutInflater.from(FundChangeCardActivity.this).inflate(R.layout.item_list_fund_select_new_bank, parent, false);
                return new BankCardViewHolder(itemView);
            } else {
                // The add-card row is built in code, dip_50 tall like the item height used to size
                // the list, with an arrow drawable on the right.
                final TextView addCard = new TextView(FundChangeCardActivity.this);
                Resources r = FundChangeCardActivity.this.getResources();
                addCard.setBackgroundResource(R.drawable.bg_cell_bottom);
                addCard.setText("添加一张银行卡");
                addCard.setTextColor(r.getColor(R.color.f_c6));
                addCard.setTextSize(TypedValue.COMPLEX_UNIT_PX, r.getDimensionPixelSize(R.dimen.sp_17));
                Drawable drawable = r.getDrawable(R.drawable.arrow_qt_009);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                addCard.setCompoundDrawables(null, null, drawable, null);
                addCard.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, r.getDimensionPixelSize(R.dimen.dip_50)));
                int p = r.getDimensionPixelSize(R.dimen.dip_15);
                addCard.setPadding(p, 0, p, 0);
                addCard.setGravity(Gravity.CENTER_VERTICAL);
                addCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sets the flag read by the next loadBankCards, pushes a back record, and
                        // marks the global map with this class name before opening the card list
                        // screen; onResume clears that mark.
                        addingNewCard = true;
                        setGoBack();
                        GlobalDataHolder.getInstance().getDataMap().put("addnewcardfromactivity", FundChangeCardActivity.this.getClass().getName());
                        Intent intent = new Intent(FundChangeCardActivity.this, FundBankCardListActivity.class);
                        intent.putExtra(CashCache.EXTRA_SOURCE, CashCache.SOURCE_CHANGE_CARD);
                        startActivity(intent);
                    }
                });
                return new MergeAdapter.SimpleViewHolder(addCard);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_BANK_CARD) {
                final BankCardViewHolder viewHolder = (BankCardViewHolder) holder;
                final BankInfo bankInfo = cardList.get(position);
                viewHolder.bankIcon.setImageResource(BankList.getBankIcon(bankInfo.getBankCode()));
                viewHolder.bankName.setText(bankInfo.getBankName());
                viewHolder.bankCardNo.setText("| " + bankInfo.getBankCardNoLast4Digitals());
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedView != null) {
                            selectedView.setVisibility(View.GONE);
                        }
                        selectedView = viewHolder.checkMark;
                        selectedView.setVisibility(View.VISIBLE);

                        // notifyDataSetChanged rebinds every row, so tick visibility follows
                        // targetCard in the check below, covering recycled rows the selectedView
                        // toggle does not reach.
                        targetCard = bankInfo;
                        notifyDataSetChanged();

                        targetBankIcon.setVisibility(View.VISIBLE);
                        // Reuses the row's drawable instead of looking the icon up again.
                        targetBankIcon.setImageDrawable(viewHolder.bankIcon.getDrawable());
                        targetBankName.setText(bankInfo.getBankName() + " | " + bankInfo.getBankCardNoLast4Digitals());

                        selectorDialog.dismiss();
                        updateNextButton(true);
                    }
                });

                // Ticks are matched by card number here, while loadBankCards matches cards by
                // account number.
                if (targetCard != null && bankInfo.getBankCardNo().equals(targetCard.getBankCardNo())) {
                    viewHolder.checkMark.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.checkMark.setVisibility(View.GONE);
                }

            }
        }

        @Override
        public int getItemCount() {
            // One more than the card count for the add row; with an empty list only the add row
            // shows.
            return cardList.size() + 1;
        }
    }


    /**
     * Password-verification helper with this activity as its listener; onAuthenticated uses it.
     */
    private PwdVerifyBiz bizHelper = new PwdVerifyBiz(this);


    @Override
    public void onLoadingChanged(boolean oldVerify) {
        // Releases the guard set in onAuthenticated and closes its progress dialog.
        isRequesting = false;
        closeProgressDialog();
    }

    @Override
    public void onCleared() {
        // Falls back to the password-check screen.
        startVerify();
    }


    /**
     * Guards onAuthenticated against starting a second verifyPassword call while one is in flight;
     * reset in onLoadingChanged.
     */
    private boolean isRequesting;

    @Override
    public void onAuthenticated() {
        if (isRequesting) {
            return;
        }

        isRequesting = true;

        showProgressDialog("请稍候", true);

        // Verifies with the intent's context id against the ext password endpoint.
        bizHelper.verifyPassword(getIntent().getStringExtra(ChangeCardNavigator.contextIdKey), null, FundApiUrls.verifyPasswordExtNpUrl);

    }

    @Override
    public void onVerified() {
        // Submission starts here as well as from onActivityResult, so both verification paths end
        // in the same method.
        submitChangeCard();
    }


    @Override
    public boolean doNotShowPMDialog() {
        // Always returns true.
        return true;
    }

    @Override
    public void toNeedFake() {


    }

    private void onNextClick() {
        // When checkFingerprintLock returns false the password screen opens directly; when it
        // returns true, nothing more is started here.
        if (!riskChecker.checkFingerprintLock())
            startVerify();
    }

    private void startVerify() {
        // The password screen receives ContextID from this activity's intent and is started for a
        // result under REQUEST_CODE, which onActivityResult checks.
        Bundle bundle = new Bundle();
        bundle.putString("ContextID", getIntent().getStringExtra(ChangeCardNavigator.contextIdKey));
        FundNavigator.UserNavigator.startPasswordCheckWithReturn(
FundChangeCardActivity.this, REQUEST_CODE, 1, bundle);
    }

}
