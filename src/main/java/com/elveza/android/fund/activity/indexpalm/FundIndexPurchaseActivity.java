/*
 * Runs the screen for buying an index fund. It fills a pickable fund list from FundList, resolves
 * a preselected fund from the intent, and fetches the user's risk level and the per-bank balances
 * behind the HQB payment option. On the next button it validates the choice, then starts
 * FundIndexPurchasePayActivity with the fund, payment mode, bank list, risk text and hint. List
 * rebuilds and preselection are posted to a HandlerManager handler and run in obtainMsg. HTTP
 * results come back through httpCompleted, routed by code 10009 or 10090, and the flags
 * bBankRequesting and bRiskRequesting gate closeProgress until both replies have arrived.
 */
package com.elveza.android.fund.activity.indexpalm;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.CashTreasure.CashTreasureActivity;
import com.elveza.android.fund.fixedpalm.activity.FundFixedFundPurchaseNextActivity;
import com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.activity.fundtrade.LoginActivity;
import com.elveza.android.fund.activity.fundtrade.MyAssetsActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.activity.fundtrade.util.PurchaseFundListView;
import com.elveza.android.fund.activity.indexpalm.beans.FundIndexPalmPurchaseBean;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.user.User;
import com.elveza.android.fund.data.manager.SpecialFundManager;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.FundList;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.util.TradeLauncher;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Several of the listener interfaces implemented here have empty bodies below (text watching,
 * focus change, onScroll); the ones with behaviour are the next button, list item clicks, scroll
 * state, FundList updates and the message callback.
 */
public class FundIndexPurchaseActivity extends HttpListenerActivity implements MessageCallback, AbsListView.OnScrollListener, View.OnClickListener,
    TextWatcher, View.OnFocusChangeListener, AdapterView.OnItemClickListener, GoBackListener, FundList.FundListCallBack {
    
	public static final String TAG = FundIndexPurchaseActivity.class.getName();
    /**传递数据标示，必须存在*/
    public static final String KEY_CODE = "CODE";
    /**传递基金实体数据标示，非必须*/
    public static final String KEY_FUND_OBJ = "fund";
    /** 传递支付方式 */
    public static final String KEY_PAYMENT = "PAYMENT";
    /** 传递有可能存在的金额*/
    public static final String KEY_AMOUNT = "AMOUNT";
    /** 传递银行列表*/
    public static final String KEY_BANK_LIST = "BANK_LIST";
    /** 传递银行卡号*/
    public static final String KEY_ACCOUNT = "ACCOUNT";
    /** 传递银行名称*/
    public static final String KEY_BANK = "BANK";
    /** 传递银行对应的code*/
    public static final String KEY_BANK_CODE = "BANK_CODE";
    /** 传递能否认购标示*/
    public static final String KEY_CANRENGOU = "CANRENGOU";
    /** 传递费率类型标示*/
    public static final String KEY_CHARGE = "CHARGE";
    /** 传递金额大写标示 */
    public static final String KEY_CHINESE_AMOUNT = "CHINESE";
    /** 传递风险内容标示*/
    public static final String KEY_RISK = "RISK";
    /** 传递提示信息*/
    public static final String KEY_HINT = "hint";
    
    /**
     * These two values are the only ones startPayment puts under KEY_PAYMENT, chosen by whether
     * the HQB radio button is checked.
     */
    public static final String PAYMENT_HQB = "800"; //活期宝支付
    public static final String PAYMENT_BANKCARD = "bankcard"; //银行卡支付
    
    /** 前端收费*/
    public static final String CHARGE_TYPE_FRONT = "0";
    
    /**
     * Message codes for mHandler; obtainMsg handles REFRESH_LIST and UPDATE_LIST in one shared
     * branch, so both rebuild the list the same way.
     */
    private final int REFRESH_LIST = 101;
    /**
     * Carries the hint text from onGetHqbBankResponse in msg.obj; obtainMsg shows it in
     * mTextView_hint.
     */
    private final int REFRESH_HQB_HINT = 188; //刷新活期宝支付的提示信息
    
    /**
     * Obtained in onCreate with this activity as the callback; every message posted through it is
     * handled in obtainMsg.
     */
    private HandlerManager.MessageHandler mHandler;
    private final int SET_SELECTED_FUND = 104;
    private final int UPDATE_LIST = 105;
    
    /**
     * Fund passed under KEY_FUND_OBJ, or null; the SET_SELECTED_FUND message matches its code
     * against the loaded fund list.
     */
    private Fund mFund;
    /** 基金数据列表*/
    private ArrayList<Integer> mFundDataList = new ArrayList<Integer>();
    /** 基金列表*/
    private PurchaseFundListView mListView_fundList = null;
    /** 基金列表数据适配器*/
    private FundListAdapter mListAdapter = null;
    /** 基金信息详细框*/
    private LinearLayout mLayout_details = null;
    /** 基金信息详细框*/
	private TextView mTextView_fundDetails;
    /** 基金名称*/
    private TextView mTextView_fundName;
    /**
     * Filled from the server's HqbPayText and forwarded to the pay screen as KEY_HINT, so it is
     * empty if the bank reply has not arrived.
     */
    private TextView mTextView_hint;
    /** 选中的基金*/
    private FundInfo mSelectedFund = null;
	
    /**
     * Set only when a fund code came in through FundIndexPalmPurchaseBean.
     */
    private TextView mTextView_fundCode;
    
    /**
     * Its bounds decide in onTouchEvent whether a touch counts as outside the open list.
     */
    private ScrollView scrollViewPurchase;
    /** 下一步按钮*/
    private Button mButton_next;
    /** 活期宝支付*/
    private RadioButton mRadioButton_HQB; //活期宝支付
	private RadioButton mRadioButton_bankCard; //银行卡
    /**
     * Computed in onClick just before startPayment, which reads it to build the risk text, so it
     * must be set first.
     */
    private boolean bRiskWarning = false;
    
    /**
     * Kept so a previous risk dialog that is still showing can be cancelled before a new one is
     * built.
     */
    private AlertDialog mRiskDialog;
    
    /**
     * Host for the fund list view; its visibility is what onKeyDown, onTouchEvent and
     * onScrollStateChanged test to know whether the list is open.
     */
    private LinearLayout mListLayout; // 列表布局
    /**
     * True while mListView_fundList is a child of mListLayout; showList and hideList keep it in
     * step so the view is never added twice, which Android rejects for a view that already has a
     * parent.
     */
    private boolean bHasAdded = false;
    
    /**
     * Holds only banks whose available amount parses and is above zero; it is rebuilt on each bank
     * reply and sent to the pay screen only for HQB payment.
     */
    private ArrayList<BankInfo> mBankList = new ArrayList<BankInfo>();
    private TextView mTextView_bankcardDiscount;
    private TextView mTextView_hqbDiscount;
    /**
     * Shows the summed available balance with the amount in red, set by setRadioButton.
     */
    private TextView mTextView_hqbBalance;
    
    /**
     * Set while the risk request is in flight; it stops onClick from sending a second one and
     * keeps closeProgress from closing early.
     */
    private boolean bRiskRequesting = false;
    /**
     * Set by sendHqbBankInfoRequest and cleared on the bank reply; closeProgress waits for it.
     */
    private boolean bBankRequesting = false;
    private ProgressDialog mProgressDialog;
    
    /**
     * Code taken from FundIndexPalmPurchaseBean in getIntentData; initView uses it to preselect a
     * fund.
     */
    private String fundCode;
    
    /**
     * Creates the dialog once and reuses it afterwards. Cancelling it, for example with the back
     * key, leaves the screen through ActivityBackStack, while a touch outside does nothing.
     * Calling it again while the dialog is showing has no effect.
     */
    private void startProgressDialog() {
    	if(mProgressDialog==null) {
    		mProgressDialog = new ProgressDialog(this);
    		mProgressDialog.setMessage("加载中...");
    		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
    			@Override
				public void onCancel(DialogInterface dialog) {
    				ActivityBackStack.goBack(FundIndexPurchaseActivity.this);
				}
    		});
    		mProgressDialog.setCancelable(true);
    		mProgressDialog.setCanceledOnTouchOutside(false);
    	}
    	if(!mProgressDialog.isShowing()) {
    		mProgressDialog.show();
    	}
    }
    
    /**
     * Does nothing if the dialog was never created or is already hidden, so every reply path can
     * call it.
     */
    private void hideProgressDialog() {
    	if(mProgressDialog!=null) {
    		if(mProgressDialog.isShowing()) {
    			mProgressDialog.dismiss();
    		}
    	}
    }

    /**
     * 基金列表数据
     */
    class FundListAdapter extends BaseAdapter {
		/**
         * 显示数据列表
         */
		private ArrayList<FundInfo> mFundList = FundList.getList();

		/**
		 * Reports one row when there is no data, so the list can show a single placeholder
		 * message; for example, 0 indexes gives 1 row and 5 indexes give 5.
		 */
		@Override
		public int getCount() {
			return mFundDataList.size() == 0 ? 1 : mFundDataList.size();
		}

		@Override
		public Object getItem(int position) {
			// The list captured when the adapter was built may be empty if funds had not loaded
			// yet, so the reference is fetched again on access while it is empty.
			if (mFundList.size() == 0) {
				mFundList = FundList.getList();
			}
			// mFundDataList holds indexes into the fund list rather than funds, so position 2 with
			// indexes [0,1,2] returns fund number 2.
			return mFundList.get(mFundDataList.get(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Shows one of three states: funds not yet loaded, no matching indexes, or a normal fund
		 * row. Name and code are hidden in the first two states, and the type field carries the
		 * message.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 ListHolder holder;
             // Recycles convertView with its ListHolder stored as the tag, so findViewById runs
             // only when a row is first inflated.
             if (convertView == null) {
                 convertView = getLayoutInflater().inflate(R.layout.list_fund_purchase, null);
                 holder = new ListHolder(convertView);
                 convertView.setTag(holder);
             } else {
                 holder = (ListHolder) convertView.getTag();
             }
             if (FundList.getList().size() == 0) {
				holder.fundName.setVisibility(View.GONE);
				holder.fundCode.setVisibility(View.GONE);
				holder.fundType.setGravity(Gravity.CENTER_HORIZONTAL);
				holder.fundType.setText("数据更新中，请稍候");
			} else {
				FundInfo data = null;
				// getItem is only safe when indexes exist; with none, the placeholder row's
				// position 0 would be out of range in mFundDataList.
				if (mFundDataList.size() > 0) {
					data = (FundInfo) getItem(position);
				}

				if (mFundDataList.size() == 0) {
					holder.fundName.setVisibility(View.GONE);
					holder.fundCode.setVisibility(View.GONE);
					holder.fundType.setGravity(Gravity.CENTER_HORIZONTAL);
					holder.fundType.setText("没有对应的匹配结果");
				} else {
					// Restores visibility and left gravity, because a recycled view may have been
					// a placeholder row with hidden fields and centred text.
					holder.fundName.setVisibility(View.VISIBLE);
					holder.fundCode.setVisibility(View.VISIBLE);
					holder.fundType.setGravity(Gravity.LEFT);

					holder.fundName.setText(data.getName());
					holder.fundCode.setText(data.getCode());
					holder.fundType.setText(data.getFundType() + "                                                   ");
				}
			}

             return convertView;
         }
		
		/**
         * 列表holder
         */
        class ListHolder {
            TextView fundName;
            TextView fundCode;
            TextView fundType;

            /**
             * Looks up the three text views once per inflated row.
             */
            public ListHolder(View convertView) {
                this.fundName = (TextView) convertView.findViewById(R.id.textview_fundName);
                this.fundCode = (TextView) convertView.findViewById(R.id.textview_fundCode);
                this.fundType = (TextView) convertView.findViewById(R.id.textview_fundType);
            }
        }
	}
    
    /**
     * Order matters here. The handler must exist before setSelectedFund and refreshList post to
     * it, getIntentData must run before initView because initView reads fundCode, and the FundList
     * callback is registered before FundList.sendRequest so updates reach updateFundList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_index_purchase);
        mHandler = HandlerManager.getInstance().getMessageHandler(this);
        
        getIntentData();
        initView();
        FundList.setFundListCallBack(this);
        setSelectedFund();
        refreshList();
        // The risk name is cached statically in MyAssetsActivity, so it is fetched only when no
        // earlier screen has loaded it.
        if (MyAssetsActivity.mRiskName == null) {
            sendRiskRequest();
        }
        // Shown before the bank request; onGetHqbBankResponse hides it on both success and
        // failure.
        startProgressDialog();
        sendHqbBankInfoRequest();
        FundList.sendRequest(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // CheckCurrentTask decides whether this resume is allowed to proceed.
        boolean canResume = CheckCurrentTask.onResume(this);
        if (canResume) {
            boolean bHasLogined = LoginActivity.bHasLogined;
        }
    }
    
    /**
     * The next button runs its checks in a fixed order: a fund is chosen, the fund allows some
     * kind of purchase, it is not an XJB or DQB fund, the risk level is known (unless the type is
     * 货币型), and a payment method is chosen. Only when all of them pass does it compare risk levels
     * and go to payment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_next:
                {
                    if (mSelectedFund == null) {
                        Toaster.showDialog(this, "请选择基金");
                    } else if (!mSelectedFund.isCanShengou() && !mSelectedFund.isCanRengou()) {
                        fundDialogUtil.createDialog(
                                getResources().getString(R.string.dialog_title),
                                mSelectedFund.getDisableSgReason(),
                                getResources().getString(R.string.app_ok), null).show();
                    } else if (SpecialFundManager.getInstance().isXJBFund(
                            mSelectedFund.getCode())) {
                        // The list is closed and this screen is recorded on the back stack before
                        // TradeLauncher takes over, so returning comes back here.
                        hideList();
                        setGoBack();
                        TradeLauncher.showDialog(this, CashTreasureActivity.class,
                                mSelectedFund.getFund(), TradeLauncher.hintxjb);
                    }else if (SpecialFundManager.getInstance().isDQBFund(
                            mSelectedFund.getCode())) {
                        hideList();
                        setGoBack();
                        TradeLauncher.showDialogDQB(this, FundFixedFundPurchaseNextActivity.class,
                                mSelectedFund.getFund(), TradeLauncher.hintdqb);
                    }else if (MyAssetsActivity.mRiskName == null
                            && !mSelectedFund.getFundType().equals("货币型")) {
                        if (!bRiskRequesting) {
                            sendRiskRequest();
                        }
                        // The user has to press next again once the 10090 reply has stored the
                        // risk level.
                        Toaster.showDialog(this, "正在获取风险等级");
                    } else if (!mRadioButton_HQB.isChecked() && !mRadioButton_bankCard.isChecked()) {
                        Toaster.showDialog(this, "请选择支付方式");
                    } else {
                        // Warns when the user's level is below the fund's level. For example, a
                        // user level of 2 and a fund level of "4" give 2 < 4, so a warning.
                        // Integer.parseInt throws if the fund's level is not numeric.
                        bRiskWarning = (MyAssetsActivity.iRiskLevel < Integer
                                .parseInt(mSelectedFund.getRiskLevel()))
                                ? true
                                : false;
                        if(mSelectedFund.getFundType().equals("货币型")){
                            bRiskWarning = false;
                        }
                        if (bRiskWarning) {
                            // Any earlier risk dialog that is still visible is cancelled first, so
                            // two never stack.
                            if(mRiskDialog != null) {
                                if(mRiskDialog.isShowing()) {
                                    mRiskDialog.cancel();
                                    mRiskDialog = null;
                                }
                            }
                            // The positive button is labelled 取消 and only closes the dialog; the
                            // negative button 继续购买 proceeds to startPayment with bRiskWarning
                            // still true.
                            mRiskDialog = new AlertDialog.Builder(this)
                                            .setTitle("风险提示")
                                            .setMessage(
                                                    "当前所选基金风险等级为“" + mSelectedFund.getRisk()
                                                            + "”，您的风险等级为“" + MyAssetsActivity.mRiskName
                                                            + "”。")
                                            .setPositiveButton("取消",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog, int which) {
                                                            dialog.cancel();
                                                        }
                                                    })
                                            .setNegativeButton("继续购买",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog, int which) {
                                                            startPayment();
                                                        }
                                                    }).create();
                            mRiskDialog.show();
                        } else {
                            startPayment();
                        }
                    }
                    break;
                }
        }
    }
    
    /**
     * Uses the user from FundApp.getUser(pf) and falls back to FundApp.mUser. The flag is set
     * before sending so onClick does not fire a second request while one is pending.
     */
    private void sendRiskRequest() {
        User mUser;
        if (FundApp.getUser(pf) != null)
            mUser = FundApp.getUser(pf);
        else
            mUser = FundApp.mUser;
        bRiskRequesting = true;
        RequestFailure request = new RequestFailure(UrlParser.getUrl(
                UrlParser.URL_GetMyAssetUserInfo, null));
        // This code is the value httpCompleted matches in response.flags to route the reply to
        // onGetMyAssetsResponse.
        request.requestType = 10090;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("uid", mUser.getUID());
        request.params = PostPamams.getParamsNew(this, params);

        sendRequest(request);
    }
    
    /**
     * Packs the selection for FundIndexPurchasePayActivity. A new Fund carries only the name and
     * code, the payment value is one of the two PAYMENT constants, and the bank list is added only
     * for HQB payment.
     */
    private void startPayment() {
        Intent intent = new Intent(this, FundIndexPurchasePayActivity.class);
        intent.putExtra(KEY_FUND_OBJ, new Fund(mSelectedFund.getName(), mSelectedFund.getCode()));
        intent.putExtra(KEY_CODE, mSelectedFund.getCode());
        intent.putExtra(KEY_PAYMENT, mRadioButton_HQB.isChecked() ? PAYMENT_HQB
                : PAYMENT_BANKCARD);
        intent.putExtra(KEY_CANRENGOU, mSelectedFund.isCanRengou());
        intent.putExtra(KEY_CHARGE, mSelectedFund.getChargeType());
        if (mRadioButton_HQB.isChecked()) {
            intent.putExtra(KEY_BANK_LIST, mBankList);
        }
        
        String risk = "";
        // Inside this branch bRiskWarning is true, so the text always says the levels do not match
        // and advises choosing again. Without a warning, KEY_RISK carries an empty string.
        if (bRiskWarning) {
            risk = ("当前所选基金风险等级为 <font color=#ff0000>["
                    + mSelectedFund.getRisk() + "]</font>。<strong> " + (bRiskWarning ? "不" : "")
                    + "符合</strong>您的风险等级为<font color =#ff0000>["
                    + MyAssetsActivity.mRiskName + "]</font>。"
                    + (bRiskWarning ? "根据自己的风险等级返回重新选择风险等级相应的基金。" : "确认继续购买，返回重新选择。"));
        }
        intent.putExtra(KEY_RISK, risk);
        intent.putExtra(KEY_HINT, mTextView_hint.getText());
        startActivity(intent);
        // Recorded after starting the pay screen, so the back stack can return here from it.
        setGoBack();
    }
    
    /**
     * Binds the views, wires the payment buttons, builds the fund list view, and sizes its
     * container. If a fund code came in through the intent, it also selects that fund.
     */
    @Override
    protected void initView() {
        GTitleBar titleBar = (GTitleBar) findViewById(R.id.titlebar_fundPurchase);
        mTextView_fundCode = (TextView) findViewById(R.id.text_fundCode);
        mTextView_fundName = (TextView) findViewById(R.id.textview_fundName);
        mTextView_fundDetails=(TextView) findViewById(R.id.textView_fundDetails);
        mLayout_details = (LinearLayout) findViewById(R.id.layout_details);
        
        mTextView_hqbDiscount = (TextView)findViewById(R.id.hqb_discount);
        mTextView_bankcardDiscount = (TextView)findViewById(R.id.bankcard_discount);
        mTextView_hqbBalance = (TextView)findViewById(R.id.hqb_balance);
        mTextView_hint = (TextView)findViewById(R.id.hqb_hint);
        mButton_next = (Button) findViewById(R.id.button_next);
        mListLayout = (LinearLayout) findViewById(R.id.listLayout);
        scrollViewPurchase = (ScrollView) findViewById(R.id.scrollView_purchase);
        mRadioButton_HQB = (RadioButton) findViewById(R.id.radio_HQB);
        mRadioButton_bankCard = (RadioButton) findViewById(R.id.radio_bankCard);
        // Each payment button's click unchecks the other, so at most one ends up checked through
        // clicks.
        mRadioButton_bankCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRadioButton_HQB.setChecked(false);
            }
        });
        mRadioButton_HQB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRadioButton_bankCard.setChecked(false);
            }
        });
        
        // The image span covers index 1 to 2, so the second of the three leading spaces becomes
        // the icon and one space sits on each side of it. Mode 1 is ImageSpan's baseline
        // alignment.
        SpannableString hqbText = new SpannableString("   活期宝支付");
        hqbText
                .setSpan(new ImageSpan(this, R.drawable.huoqibao_icon, 1),
                        1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mRadioButton_HQB.setText(hqbText);
        SpannableString bankCardText = new SpannableString("   银行卡支付");
        bankCardText.setSpan(new ImageSpan(this, R.drawable.icon_card, 1), 1, 2,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mRadioButton_bankCard.setText(bankCardText);
        
        // Built in code and not attached to mListLayout here; showList adds it and hideList
        // removes it.
        mListView_fundList = new PurchaseFundListView(this);
        mListView_fundList.setParentScrollView(scrollViewPurchase);
        mListView_fundList.setDivider(getResources().getDrawable(R.drawable.divider_title_myasserts));
        mListView_fundList.setBackgroundColor(Color.TRANSPARENT);
        mListView_fundList.setCacheColorHint(Color.TRANSPARENT);
        mListView_fundList.setVerticalFadingEdgeEnabled(false);
        mListAdapter = new FundListAdapter();
        mListView_fundList.setAdapter(mListAdapter);
        mListView_fundList.setOnItemClickListener(this);
        mListView_fundList.setOnScrollListener(this);
        
        TitleBarHelper.setup(this, titleBar, 10, "买入指数宝");
       
	mButton_next.setOnClickListener(this);
		 
        mTextView_fundName.requestFocusFromTouch();
        
        // Fits the list under the title bar and input row. For example, a 1920 px screen minus a
        // 75 px status bar, a 144 px title bar, a 135 px input row and a 90 px margin gives 1476
        // px.
        ViewGroup.LayoutParams  params =mListLayout.getLayoutParams();
        DisplayMetrics dm;
        dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 列表高度 = 屏幕高度 - 状态栏 - 标题栏 - 输入框 - 底部边距
        params.height =dm.heightPixels -getStatusBarHeight(this)- getResources().getDimensionPixelSize(R.dimen.titlebar_height) -getResources().getDimensionPixelSize(R.dimen.dp_height_edittexxt_45)-getResources().getDimensionPixelSize(R.dimen.dp_list_margin_bottom_30);
        mListLayout.setLayoutParams(params);
        
 	// Preselection finds a match only if FundList already holds data at this point; otherwise the
 	// code text is set but mSelectedFund stays null. mSelectedFund is assigned before
 	// getFundInfoString runs, as that method requires.
 	if(fundCode!=null){
 		 mTextView_fundCode.setText(fundCode);
 		 mLayout_details.setVisibility(View.VISIBLE);
		 ArrayList<FundInfo> fundList = FundList.getList();
		  for (FundInfo temp : fundList) {
	                if (temp.getCode().equals(fundCode)) {
	                	mSelectedFund = temp;
	                	mTextView_fundName.setText(temp.getName());
	                	mTextView_fundDetails.setText(getFundInfoString(mSelectedFund));
	                	break;
	                }
	      }
        }
    }

    /**
     * 通过反射读取系统状态栏高度，失败时返回0
     * 
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            java.lang.reflect.Field field = c.getField("status_bar_height");
            // The field holds a resource id, not a size; getDimensionPixelSize turns it into
            // pixels for this device.
            int x = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }    

    /**
     * FundList gets each response first and ends handling when it consumes it. A null response is
     * treated as a failed request: the risk flag is cleared, an error dialog is shown, and
     * closeProgress is attempted. Flags other than 10009 and 10090 are ignored.
     */
    @Override
    public void httpCompleted(ResponseHandler resp) throws Exception {
        if (FundList.onGetResponse(this, resp))
            return;
        
        if (resp != null) {
            if (resp instanceof NetworkResponse) {
                NetworkResponse response = (NetworkResponse) resp;
                switch (response.flags) {
                    case 10009:
                    	onGetHqbBankResponse(response);
                    	break;
                    case 10090:
                    	onGetMyAssetsResponse(response);
                    	break;
                }
            }
        } else {
            bRiskRequesting = false;
            //resp 是 null 表示错误请求。 错误的时候必须停止progressdialog
            showErrorDialog("");
            closeProgress();
        }
    }
    
    /**
     * An exactly zero total disables and greys out HQB and checks the bank card option; any other
     * total enables and checks HQB. For example, 1234.5 is shown as 可用余额:1234.50元, with the span
     * running from after the colon to before 元, so only 1234.50 is red.
     */
    private void setRadioButton(double dBalance) {
    	if(dBalance==0) {
    		mRadioButton_HQB.setEnabled(false);
    		mRadioButton_HQB.setTextColor(0xFFAAAAAA);
    		mRadioButton_bankCard.setChecked(true);
    	} else {
    		mRadioButton_HQB.setTextColor(getResources().getColor(R.color.normal_text));
    		mRadioButton_HQB.setEnabled(true);
    		mRadioButton_HQB.setChecked(true);
    	}
		DecimalFormat df = new DecimalFormat("#0.00");
		String s = "可用余额:"+df.format(dBalance)+"元";
		SpannableString balanceText = new SpannableString(s);
		TextAppearanceSpan span = new TextAppearanceSpan("sans", 0, getResources().getDimensionPixelSize(R.dimen.sp_15), ColorStateList.valueOf(0xFFFF0000), ColorStateList.valueOf(0xFFFF0000));
        balanceText.setSpan(span, s.indexOf(":")+1, s.indexOf("元"), 
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTextView_hqbBalance.setText(balanceText);
    }

    /**
     * Forces bank card payment and replaces the HQB click handler, so later clicks on HQB show a
     * notice and switch back to the bank card.
     */
    private void setCanRengoRadioButton() {
        mRadioButton_HQB.setChecked(false);
        mRadioButton_bankCard.setChecked(true);
        mRadioButton_HQB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toaster.showDialog(FundIndexPurchaseActivity.this, "该基金暂不支持活期宝支付");
                mRadioButton_HQB.setChecked(false);
                mRadioButton_bankCard.setChecked(true);
            }
        });
    }
    
    @Override
    public void exception(Exception e, HttpHandler handler) {
        super.exception(e, handler);
    }
    
    /**
     * Returns false without calling the base method while either request is outstanding. Because
     * of the short-circuit, the base progress is closed only after both flags are cleared.
     */
    @Override
    public boolean closeProgress() {
        return !bBankRequesting && !bRiskRequesting && super.closeProgress();
    }

    /**
     * mFund may end up null; the bean is optional and only supplies fundCode.
     */
    @Override
    protected void getIntentData() {
        mFund = (Fund)getIntent().getSerializableExtra(KEY_FUND_OBJ);
        if (getIntent() != null && getIntent().getExtras().getSerializable(FundIndexPalmPurchaseBean.KEY) != null) {
            FundIndexPalmPurchaseBean bean = (FundIndexPalmPurchaseBean) getIntent().getExtras().getSerializable(FundIndexPalmPurchaseBean.KEY);
            fundCode = bean.getFundCode();
        }

    }

    @Override
    protected void setIntentData() {
        
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        
    }
    
    /**
     * 刷新列表
     */
    private void refreshList() {
        mHandler.sendEmptyMessage(REFRESH_LIST);
    }
    
    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case REFRESH_HQB_HINT: {
                mTextView_hint.setText((String) msg.obj);
                mTextView_hint.setVisibility(View.VISIBLE);
                break;
            }

            case REFRESH_LIST:
            // Rebuilds the index list as 0 to size-1, for example [0,1,2] for three funds, so
            // every loaded fund is listed with no filtering.
            case UPDATE_LIST: {
                mFundDataList.clear();
                int size = FundList.getList().size();
                for (int i = 0; i < size; i++) {
                    mFundDataList.add(i);
                }
                mListAdapter.notifyDataSetChanged();
                break;
            }

            // Runs only when a Fund was passed in. With an empty list, or no fund whose code
            // matches, the message asks the user to retry later. A match that allows neither
            // purchase kind uses its disable reason instead. Either case shows a dialog whose
            // button leaves the screen.
            case SET_SELECTED_FUND:
                if (mFund != null){
                    boolean exist = false;
                    ArrayList<FundInfo> fundList = FundList.getList();
                    FundInfo target = null;
                    String message = "";
                    if(fundList.size() == 0) {
                    	message = "数据更新中，请稍候再试";
                    }
                    for (FundInfo info : fundList) {
                        if (info.getCode().equals(mFund.getmFundCode())) {
                            onFundSelected(info);
                            target = info;
                            if(!target.isCanShengou() && !target.isCanRengou()) {
                            	message = target.getDisableSgReason();
                            }
                            exist = true;
                            break;
                        } else {
                        	message = "数据更新中，请稍候再试";
                        }
                    }
                    if(!exist || ((target != null) && !target.isCanShengou() && !target.isCanRengou())){
                    	new AlertDialog.Builder(this).setTitle("温馨提示").setMessage(message)
                    	.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ActivityBackStack.goBack(FundIndexPurchaseActivity.this);
							}
						})
                    	.create().show();
                    }
                }
                break;
        }
    }
    
    private void setSelectedFund() {
        mHandler.sendEmptyMessage(SET_SELECTED_FUND);
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
    
    /**
     * Clicks are ignored while only the placeholder row exists. A different fund goes through
     * onFundSelected, and the list closes either way.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FundInfo selected = null;
        if (mFundDataList.size() != 0) {
            selected = (FundInfo) mListAdapter.getItem(position);
            if (mSelectedFund == null || !mSelectedFund.equals(selected)) {
                onFundSelected(selected);
            }
            
            hideList();
            hideInputMethod();
        }
    }
    
    private void hideInputMethod() {
    }

	private String getFundInfoString(FundInfo fundInfo) {
        StringBuilder ret = new StringBuilder();
        // Builds the text from mSelectedFund, not from the argument, so callers must assign
        // mSelectedFund first. For example, type "指数型", risk "中高风险" and no charge method give "指数型
        // / 中高风险"; a trailing " / " is removed.
        String append = mSelectedFund.getFundType();
        if (!Functions.isNull(append)) {
            ret.append(append + " / ");
        }
        append = mSelectedFund.getRisk();
        if (!Functions.isNull(append)) {
            ret.append(append + " / ");
        }
        append = mSelectedFund.getChargeMethod();
        if (!Functions.isNull(append)) {
            ret.append(append);
        }
        if (ret.toString().endsWith(" / ")) {
            ret.setLength(ret.length() - 3);
        }
        return ret.toString();
    }
    
    /**
     * Produces the same text as the FundInfo overload, built from mSelectedFund rather than from
     * its argument.
     */
    private String getFundInfoString(Fund fundInfo) {
        StringBuilder ret = new StringBuilder();
        String append = mSelectedFund.getFundType();
        if (!Functions.isNull(append)) {
            ret.append(append + " / ");
        }
        append = mSelectedFund.getRisk();
        if (!Functions.isNull(append)) {
            ret.append(append + " / ");
        }
        append = mSelectedFund.getChargeMethod();
        if (!Functions.isNull(append)) {
            ret.append(append);
        }
        if (ret.toString().endsWith(" / ")) {
            ret.setLength(ret.length() - 3);
        }
        return ret.toString();
    }

    /**
     * A null argument clears the selection. A fund that allows neither purchase kind only shows
     * its disable reason, leaving the name and details unchanged. Otherwise it fetches the risk
     * level if needed, fills the details, closes the list, and opens the TradeLauncher dialog for
     * XJB or DQB codes.
     */
    private void onFundSelected(FundInfo selectedFund) {
        if (selectedFund == null) {
            mSelectedFund = null;
        } else {
            mLayout_details.setVisibility(View.VISIBLE);
            mSelectedFund = selectedFund;
            if (!mSelectedFund.isCanShengou() && !mSelectedFund.isCanRengou()) {
                fundDialogUtil.createDialog(
                        getResources().getString(R.string.dialog_title),
                        mSelectedFund.getDisableSgReason(),
                        getResources().getString(R.string.app_ok), null).show();
            }  else {
                if (MyAssetsActivity.mRiskName == null) {
                    sendRiskRequest();
                }

                mTextView_fundName.setText(mSelectedFund.getName());
                mTextView_fundDetails.setText(getFundInfoString(mSelectedFund));
                hideList();
	                if (SpecialFundManager.getInstance().isXJBFund(
	                        mSelectedFund.getCode())) {
	                    setGoBack();
	                    hideInputMethod();
	                    TradeLauncher.showDialog(this, CashTreasureActivity.class,
	                            mSelectedFund.getFund(), TradeLauncher.hintxjb);
	                }else if (SpecialFundManager.getInstance().isDQBFund(
	                        mSelectedFund.getCode())) {
	                    setGoBack();
	                    hideInputMethod();
	                    TradeLauncher.showDialogDQB(this, FundFixedFundPurchaseNextActivity.class,
	                            mSelectedFund.getFund(), TradeLauncher.hintdqb);
	                }
            }
        }
    }
    
    /**
     * Like onFundSelected, but it fills the views before checking whether the fund can be bought.
     * The XJB and DQB checks here are separate ifs, so a code matching both would start both
     * launcher dialogs.
     */
    private void showFundInfo(FundInfo fundInfo) {
        mSelectedFund = fundInfo;

        if (MyAssetsActivity.mRiskName == null) {
            sendRiskRequest();
        }
        mLayout_details.setVisibility(View.VISIBLE);
        mTextView_fundName.setText(mSelectedFund.getName());
        mTextView_fundDetails.setText(getFundInfoString(mSelectedFund));
        hideList();
        hideInputMethod();
        
        if (!mSelectedFund.isCanShengou() && !mSelectedFund.isCanRengou()) {
            fundDialogUtil.createDialog(
                    getResources().getString(R.string.dialog_title),
                    mSelectedFund.getDisableSgReason(),
                    getResources().getString(R.string.app_ok), null).show();
        }  else {
            if (SpecialFundManager.getInstance().isXJBFund(
                    fundInfo.getCode())) {
                setGoBack();
                TradeLauncher.showDialog(this, CashTreasureActivity.class,
                        fundInfo.getFund(), TradeLauncher.hintxjb);
            }
            if (SpecialFundManager.getInstance().isDQBFund(
                    fundInfo.getCode())) {
                setGoBack();
                TradeLauncher.showDialogDQB(this, FundFixedFundPurchaseNextActivity.class,
                        mSelectedFund.getFund(), TradeLauncher.hintdqb);
            }

        }
    }
    
    /**
     * The back key is always consumed: it closes the open list first, and only when the list is
     * not showing does it leave through ActivityBackStack.
     */
    @SuppressWarnings("static-access")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (mListLayout.getVisibility() == View.VISIBLE) {
                    hideList();
                } else {
                    ActivityBackStack.goBack(this);
                }
                flag = true;
                break;
            }
            default : {
                flag = super.onKeyDown(keyCode, event);
            }
        }
        
        return flag;
    }
    
    /**
     * While the list is open, a touch outside the scroll view's bounds closes it, and the event
     * counts as handled whether inside or outside. With the list closed, the base class handles
     * the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        boolean b = true;
        if (mListLayout.getVisibility() == View.VISIBLE) {
            if (x < scrollViewPurchase.getLeft() || x > scrollViewPurchase.getRight()
                    || y < scrollViewPurchase.getTop() || y > scrollViewPurchase.getBottom()) {
                hideList();
                b = true;
            }
        } else
            
            b = super.onTouchEvent(event);
        
        return b;
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        
    }
    
    /**
     * Only reacts while the list is showing; hideInputMethod has no body.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mListLayout.getVisibility() == View.VISIBLE) {
            hideInputMethod();
        }
        
    }

    /**
     * Pushes this class name under the key back2 onto ActivityBackStack, which the launcher and
     * payment paths call before leaving the screen.
     */
    @Override
    public void setGoBack() {
        Bundle gobackBundle = new Bundle();
        gobackBundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(gobackBundle);        
    }    

    /**
     * Makes the host visible and attaches the list view once, guarded by bHasAdded.
     */
    private void showList() {
            mListLayout.setVisibility(View.VISIBLE);
            if(!bHasAdded) {
            	mListLayout.addView(mListView_fundList);
            	bHasAdded = true;
            }
    }
    
    /**
     * INVISIBLE keeps the host's space in the layout; the list view is detached so showList can
     * attach it again.
     */
    private void hideList() {
    		mListLayout.setVisibility(View.INVISIBLE);
    		if(bHasAdded) {
    			mListLayout.removeView(mListView_fundList);
    			bHasAdded = false;
    		}
    }

	/**
	 * Called by FundList when its data changes; posting UPDATE_LIST moves the rebuild into
	 * obtainMsg.
	 */
	@Override
	public void updateFundList() {
		 mHandler.sendEmptyMessage(UPDATE_LIST);
	}
	
	
	/**
	 * Clears the bank flag first so the closeProgress call at the end can succeed. The hint goes
	 * through mHandler and the discount texts through runOnUiThread. optString yields an empty
	 * string for a missing key, so a missing text clears its view.
	 */
	private void onGetHqbBankResponse(NetworkResponse response) throws Exception {
		bBankRequesting = false;
        JSONObject obj = new JSONObject(response.content);
        Logger.d(response.content);
        if (obj.getBoolean("Success")) {
            JSONObject data = obj.getJSONObject("Data");
            String hqbPayText = data.optString("HqbPayText");
            Message msg = mHandler.obtainMessage();
            msg.obj = hqbPayText;
            msg.what = REFRESH_HQB_HINT;
            mHandler.sendMessage(msg);
            final String HqbPayDiscountText = data.optString("HqbPayDiscountText");
            final String BankCardPayDiscountText = data.optString("BankCacdPayDiscountText");
            runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(HqbPayDiscountText!=null) {
						mTextView_hqbDiscount.setText(HqbPayDiscountText);
					}
					if(BankCardPayDiscountText!=null) {
						mTextView_bankcardDiscount.setText(BankCardPayDiscountText);
					}
				}
            });
            // Every parsed amount adds to the total, but only positive ones keep their bank in the
            // list, and an unparseable amount skips the bank entirely. For example, "100.5", "0"
            // and "abc" give one listed bank and a total of 100.5.
            mBankList.clear();
            double dBalance = 0; //活期宝各银行可用余额合计
            final double finalBalance;
            JSONArray datas = data.getJSONArray("HqbBanks");
            for(int i=0;i<datas.length();i++) {
                BankInfo bankInfo = new BankInfo(datas.getJSONObject(i));
                Logger.d(bankInfo.toString());
                try {
					Double ava = Double.parseDouble(bankInfo.getBankAvaVol());
					if(ava>0) {
						mBankList.add(bankInfo);
					}
					dBalance+=ava;
                }catch(Exception e){
    	    		e.printStackTrace();
    		    }
            }
            finalBalance = dBalance;
            // finalBalance exists because the Runnable can only capture a final value; the radio
            // buttons update and the progress dialog hides together on the UI thread.
            runOnUiThread( new Runnable() {
				@Override
				public void run() {
					setRadioButton(finalBalance);
					hideProgressDialog();
				}
            });
        } else {
            // On failure the server's FirstError text is shown; getString throws if that key is
            // absent.
            hideProgressDialog();
            Toaster.showDialog(this, obj.getString("FirstError"));
        }
        closeProgress();
	}
	
	/**
	 * Clears the risk flag before closeProgress so the shared progress can close once the bank
	 * reply is also in. On success it stores the name and the numeric level statically for
	 * onClick's comparison.
	 */
	private void onGetMyAssetsResponse(NetworkResponse response) throws Exception {
		bRiskRequesting = false;
        closeProgress();
        JSONObject obj = new JSONObject(response.content);
        if (obj.getBoolean("Success")) {
            JSONObject userInfo = obj.getJSONObject("Data");
            MyAssetsActivity.mRiskName = userInfo.getString("RiskName");
            MyAssetsActivity.iRiskLevel = Integer.parseInt(userInfo
                    .getString("Risk"));
        } else {
            Toaster.showDialog(this, obj.getString("FirstError"));
        }
	}
	
	/**
	 * Sends code 10009 with the user id under Uid, using the same user lookup as sendRiskRequest.
	 * Its reply is handled by onGetHqbBankResponse.
	 */
	private void sendHqbBankInfoRequest() {
		User mUser;
        if (FundApp.getUser(pf) != null)
            mUser = FundApp.getUser(pf);
        else
            mUser = FundApp.mUser;
        RequestFailure request = new RequestFailure(UrlParser.getUrl(
                UrlParser.URL_bankwithhqb, null));
        request.requestType = 10009;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("Uid", mUser.getUID());
        request.params = PostPamams.getParamsNew(this, params);
        addRequest(request);
        bBankRequesting = true;
	}
}
