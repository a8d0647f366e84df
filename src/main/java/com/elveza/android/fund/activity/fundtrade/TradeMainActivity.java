/*
 * Shows the fund-trading home screen: a total-asset summary, per-product value and profit rows,
 * and entry points into the trading screens. Each resume that passes CheckCurrentTask sends the
 * asset request (type 26520) and a friendly-tips request. httpCompleted parses the asset reply and
 * writes the formatted numbers into views on the UI thread; responses flagged 32212 go to
 * FriendlyTipsManager and may reveal a hint bar. The flag bDonotRefresh is set by some click
 * handlers and by onActivityResult, and makes exactly the next resume skip both requests. Every
 * navigation first pushes a back record naming this class.
 */
package com.elveza.android.fund.activity.fundtrade;

import com.elveza.android.fund.fundtrade.activity.FundProductsActivity;
import com.elveza.android.fund.fundtrade.activity.trade.FundRedemptionActivity;
import com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.funduser.activity.FundTradeAccountSettingActivity;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.CashTreasure.CashTreasureActivity;
import com.elveza.android.fund.activity.fixed.FixedFundPurchaseChooseActivity;
import com.elveza.android.fund.fixedpalm.activity.FundFixedFundSellAndAppointActivity;
import com.elveza.android.fund.fixedpalm.activity.FundFixedHomeActivity;
import com.elveza.android.fund.activity.fundtrade.fundthrow.FundThrowHomeActivity;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.activity.indexpalm.FundIndexPalmHomeActivity;
import com.elveza.android.fund.activity.indexpalm.FundIndexPalmPurchaseChooseActivity;
import com.elveza.android.fund.activity.indexpalm.FundIndexPalmRedeemChooseActivity;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.Interface.BaseInterface.LeftButtonClickable;
import com.elveza.android.fund.ui.Interface.BaseInterface.RightSecondButtonClickable;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.FriendlyTipsManager;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.FundList;
import com.elveza.android.fund.util.SelfLoadManager;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fundsync.activity.DisclaimerActivity;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.text.DecimalFormat;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Acts as its own listener for the title bar's left and second-right buttons, for back navigation,
 * and for all the tile and button clicks wired in initView.
 */
public class TradeMainActivity extends HttpListenerActivity implements GoBackListener,
        LeftButtonClickable, RightSecondButtonClickable, View.OnClickListener {
    public static final String KEY_TRADEMAINACTIVITY = "trademain";
    public static final String TAG = TradeMainActivity.class.getName();
    /**
     * The preference under this key defaults to true, so the guide overlay appears only until the
     * first time it is shown.
     */
    private final String KEY_TRADEMAIN_GUIDE = "showTrademainGuide";
    private Button mButton_guideBackground;
    private View mView_guide;
    private GTitleBar mTitleBar;
    private ProgressDialog mProgressDialog;
    private TextView mTextView_friendlyWord;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_main);
        // initView must run before the guide check below, because it assigns the guide view fields
        // that would otherwise still be null.
        initView();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        if (sp.getBoolean(KEY_TRADEMAIN_GUIDE, true)) {
            mButton_guideBackground.setVisibility(View.VISIBLE);
            mView_guide.setVisibility(View.VISIBLE);
            // commit() writes synchronously, so the false value is already stored before anything
            // else reads preferences.
            sp.edit().putBoolean(KEY_TRADEMAIN_GUIDE, false).commit();
        }
    }

    protected void onResume() {
    	Logger.d("onResume");
        // The result is taken before super.onResume; when it is false, the fund-list update and
        // both refresh requests below are all skipped.
        boolean canResume = CheckCurrentTask.onResume(this);
        super.onResume();
        if (canResume) {
        	if (LoginActivity.bHasLogined && LoginActivity.bUpdate) {
				// The update flag is cleared before sending, so one set of the flag causes only
				// one FundList request.
				LoginActivity.bUpdate = false;
				FundList.sendRequest(this);
			}
            if (!bDonotRefresh) {
                sendMyRequest();
                FriendlyTipsManager.sendGetFriendlyTipsRequest(this);
            }
            // Clearing the flag here means a suppression lasts for a single resume: after
            // returning from the query screen the reload is skipped, but the next resume reloads
            // again.
            bDonotRefresh = false;
        }
    }

    /**
     * Opens the progress indicator before sending; it is closed when the 26520 reply is handled or
     * in exception() on a timeout.
     */
    private void sendMyRequest() {
        startProgress();
        sendGetMyAssetMainRequest();
    }

    private void sendGetMyAssetMainRequest() {
    	RequestFailure request = new RequestFailure(UrlParser.URL_GetMyAssetMain);
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("Uid", FundApp.mUser.getUID());		
		
		
		request.params = PostPamams.getParamsNew(this, params);
		// Keeps the exact parameter string sent, so a later error that mentions Uid can be logged
		// together with what was actually posted.
		logDebug = request.params;
		// httpCompleted matches this value against response.flags to find the asset reply.
		request.requestType = 26520;
		sendRequest(request);
	}
	@Override
	protected GTitleBar getTitleBar() {
		return mTitleBar;
	}

	@Override
	public void initView() {
		mTitleBar = (GTitleBar) findViewById(R.id.title_tradeMain);
		mButton_guideBackground = (Button) findViewById(R.id.view_guide_background);
		mView_guide = findViewById(R.id.imageview_guide);
		mButton_guideBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mButton_guideBackground.setVisibility(View.GONE);
				mView_guide.setVisibility(View.GONE);
			}
		});
		this.mTextView_friendlyWord = (TextView) findViewById(R.id.textView_name);
		// The nickname is read only here, when the views are built, so a later change appears only
		// after the activity is recreated.
		mTextView_friendlyWord.setText("您好，" + FundApp.getFundAppInstance().mUser.getNickName());
		TitleBarHelper.setup(this, mTitleBar,
				88, "基金交易");
        findViewById(R.id.tvShowSafe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back record is pushed before the disclaimer screen starts, so going back
                // from it returns here.
                setGoBack();
                Intent intent = new Intent(TradeMainActivity.this,DisclaimerActivity.class);
                intent.putExtra("title",getResources().getString(R.string.title_showsafe));
                // Adding the current time as the v parameter gives every open a different URL
                // string.
                String urlstr = getResources().getString(R.string.url_showsafe)+"?v="+System.currentTimeMillis();
                intent.putExtra("url",urlstr);
                intent.putExtra("style",16);
                startActivity(intent);
                // Returning from the disclaimer page does not reload the assets.
                bDonotRefresh = true;
            }
        });
        View layout = findViewById(R.id.layout_hqb);
        layout.setOnClickListener(this);
        layout = findViewById(R.id.layout_dqb);
        layout.setOnClickListener(this);
        layout = findViewById(R.id.layout_fundProducts);
        layout.setOnClickListener(this);
        layout = findViewById(R.id.layout_zsb);
        layout.setOnClickListener(this);
        // Declared final so the close listener can capture it; after the hint bar is hidden,
        // requestLayout makes the root measure its children again.
        final RelativeLayout root = (RelativeLayout) findViewById(R.id.layout_root);
        rlHintTradeMain = (LinearLayout)findViewById(R.id.rlHintTradeMain);
        tvTradeMainHint = (TextView) findViewById(R.id.tvTradeMainHint);
        ivTradeMainClose = (ImageView) findViewById(R.id.ivTradeMainClose);
        ivTradeMainClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlHintTradeMain.setVisibility(View.GONE);
                root.requestLayout();
            }
        });
        layout = findViewById(R.id.layout_buy);
        layout.setOnClickListener(this);
        layout = findViewById(R.id.layout_sell);
        layout.setOnClickListener(this);
        layout = findViewById(R.id.layout_cancel);
        layout.setOnClickListener(this);
        layout = findViewById(R.id.layout_throw);
        layout.setOnClickListener(this);
        layout = findViewById(R.id.layout_query);
        layout.setOnClickListener(this);
        findViewById(R.id.button_dqb_cunkuan).setOnClickListener(this);
        findViewById(R.id.button_dqb_qukuan).setOnClickListener(this);
        findViewById(R.id.button_hqb_chongzhi).setOnClickListener(this);
        findViewById(R.id.button_hqb_quxian).setOnClickListener(this);
        findViewById(R.id.button_fundProduct_buy).setOnClickListener(this);
        findViewById(R.id.button_fundProduct_sell).setOnClickListener(this);
		//账户中心
        findViewById(R.id.button_accountCenter).setOnClickListener(this);
        findViewById(R.id.button_zsb_buy).setOnClickListener(this);
        findViewById(R.id.button_zsb_sell).setOnClickListener(this);
	}

	/**
	 * Filled from BankCount in the 26520 reply and passed as the "card" extra to the account
	 * screen; it stays 0 until a reply arrives.
	 */
	private int iBankCount;

	/**
	 * When logged in, the back stack is first cut with resizeStack(1) and then goBack runs; when
	 * not logged in, goBack runs on the stack as it is.
	 */
	private void back() {
		if (LoginActivity.bHasLogined) {
			ActivityBackStack.resizeStack(1);
		}
		ActivityBackStack.goBack(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			// Returning true consumes the back key, so the default finish does not run and back()
			// alone handles navigation.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 设置返回界面的参数
	 */

	@Override
	public void setGoBack() {
		Bundle mBundle = new Bundle();
		// The record stores this class's name under "back2" for ActivityBackStack to use when
		// going back.
		mBundle.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(mBundle);
	}

	@Override
	protected void getIntentData() {
		// 无数据
	}

	@Override
	protected void setIntentData() {
		// 无数据
	}
    private String logDebug  = "";
	@Override
	public void onLeftButtonClick() {
		// 返回
		back();
	}
    private LinearLayout rlHintTradeMain;
    private TextView tvTradeMainHint;
    private ImageView ivTradeMainClose;



    @Override
	public void httpCompleted(ResponseHandler bean) throws Exception {
		// FundList gets the first look at every response; when it reports the response as handled,
		// this activity does nothing more with it.
		if (!FundList.onGetResponse(this, bean)) {
			if (bean == null) {
				return;
			}
            if (bean instanceof NetworkResponse) {
				NetworkResponse response = (NetworkResponse) bean;
                Logger.d(response.content);
				switch (response.flags) {
					case 26520:
						JSONObject obj = new JSONObject(response.content);
						// A missing or false Success sends the reply to the FirstError branch.
						if (obj.optBoolean("Success")) {
							// 加载数据
							final JSONObject myAssets = obj.getJSONObject("Data");							
							final double TotalValue = myAssets.getDouble("TotalValue");//	总资产
							final double HqbValue = myAssets.getDouble("HqbValue");//	活期宝资产
							final double HqbBenifit =myAssets.getDouble("HqbBenifit");//	活期宝收益
							final double DqbValue = myAssets.getDouble("DqbValue");//	定期宝资产
							final double FixedBagfdProfit = myAssets.getDouble("FixedBagfdProfit");//	定期宝收益
							final double FundValue = myAssets.getDouble("FundValue");//	基金理财资产
							final double TotalFdProfit = myAssets.getDouble("TotalFdProfit");//	基金理财累计收益
							final double QslcValue =myAssets.getDouble("QslcValue");//	券商理财资产
							final double TotalFinancialFdProfit = myAssets.getDouble("TotalFinancialFdProfit");//	券商理财累计收益
							final double ZsbValue = myAssets.getDouble("ZsbValue");
							final double ZsbBenifit = myAssets.getDouble("ZsbBenifit");
                                                   
							// BankCount is stored in a field instead of a view, because the
							// account-center click reads it later.
							iBankCount =myAssets.getInt("BankCount");
							
							Logger.d("BankCount  = " + iBankCount);
							
							// The parsed numbers are final locals so this Runnable can capture
							// them; views are touched only inside runOnUiThread.
							runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
									// 总资产
									((TextView) findViewById(R.id.textView_totalValue)).setText(upValueFormatText(TotalValue));
									// 活期宝
									((TextView) findViewById(R.id.textView_hqb_totalVol)).setText(upValueFormatText(HqbValue));
									setProfitText(((TextView) findViewById(R.id.textView_hqb_totalProfit)),HqbBenifit);// 活期宝收益
									// 定期宝
									((TextView) findViewById(R.id.textView_dqb_totalVol)).setText(upValueFormatText(DqbValue)); // 定期宝资产
									setProfitText((TextView) findViewById(R.id.textView_dqb_totalProfit),FixedBagfdProfit);// 定期宝收益
									// 基金理财
									((TextView) findViewById(R.id.textView_fundProduct_totalVol)).setText(upValueFormatText(FundValue));//基金理财资产
									setProfitText((TextView) findViewById(R.id.textView_fundProduct_totalProfit),TotalFdProfit);// 累计收益
									// 券商理财
                                    ((TextView) findViewById(R.id.textView_licai_totalVol)).setText(upValueFormatText(QslcValue));//券商理财资产
                                    setProfitText((TextView) findViewById(R.id.textView_licai_totalProfit),TotalFinancialFdProfit);// 累计收益
									//指数宝
                                    ((TextView) findViewById(R.id.textView_zsb_totalVol)).setText(upValueFormatText(ZsbValue));//指数宝资产
									setProfitText((TextView)findViewById(R.id.textView_zsb_totalProfit),ZsbBenifit);
									
									View layout_qs =  findViewById(R.id.layout_quanshang);
									// The broker row is shown only when its value or its profit is
									// positive; for example both 0 hides it. Visibility is checked
									// first, so setVisibility is called only when the state
									// actually changes.
									if(QslcValue > 0 || TotalFinancialFdProfit > 0){
										if(layout_qs.getVisibility() !=View.VISIBLE){
											layout_qs.setVisibility(View.VISIBLE);
										}
									}else{
										if(layout_qs.getVisibility() !=View.GONE){
											layout_qs.setVisibility(View.GONE);
										}
									}												
								}
							});
						} else {
							String error  = obj.getString("FirstError");
							// Errors that mention Uid are not shown to the user; they are sent to
							// SelfLoadManager with the saved request parameters instead.
							if(!error.contains("Uid")){
								Toaster.showDialog(this, obj.getString("FirstError"));
							}else{
								SelfLoadManager.getInstance(TradeMainActivity.this).sendLogMessage("参数Uid为空："+logDebug);
							}							
                        }
						// The progress indicator closes after both the success and the error
						// branch. A JSON exception thrown above leaves this method before this
						// line.
						closeProgress();
						break;
                    case 32212:
                        final String tips = FriendlyTipsManager.onGetFriendlyTipsResponse(this, response);
                        // The hint bar is revealed only when the tips text is non-empty and
                        // FriendlyTipsManager.showTips() allows it.
                        if (!Functions.isNull(tips) && FriendlyTipsManager.showTips()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tvTradeMainHint.setText(tips);
                                    rlHintTradeMain.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        break;
                    default:
						break;
				}
            } else {
				// Any response that is not a NetworkResponse ends the progress as a failure with
				// an empty message.
				showErrorDialog("");
            }
        }
    }
	/**
	 * Positive numbers turn red and negative ones dark green. Zero leaves the current colour
	 * unchanged, so a view that was red stays red when its value drops to 0.
	 */
	private void setProfitText(TextView textView, double num){
		if (num > 0) {
			textView.setTextColor(getResources().getColor(R.color.myassert_color_red));
		}else if(num < 0){
			textView.setTextColor(getResources().getColor(R.color.green_dark));
		}
		textView.setText(upValueFormatText(num));
	}
	
    /**
     * Chooses the number of decimals by size. Below 10,000,000 it uses two decimals, so 0.5 gives
     * "0.50" and every negative number also gets two. From 10,000,000 up to 100,000,000 it uses
     * one decimal, so 12345678.94 gives "12345678.9". Above that it uses none, so 123456789.4
     * gives "123456789". DecimalFormat rounds half-even by default.
     */
    public static String upValueFormatText(double d) {
        DecimalFormat df0 = null;
        if (d < 10000000)//小于1千万
            df0 = new DecimalFormat("#0.00");
        else if (10000000 <= d && d < 100000000) {
            df0 = new DecimalFormat("#0.0");
        } else {
            df0 = new DecimalFormat("#0");
        }
        return df0.format(d);
    }

	@Override
	public void exception(Exception e, HttpHandler handler) {
		// Exceptions whose message starts with "timeout" only close the progress indicator without
		// showing an error; every other exception goes to the superclass.
		if (e.getMessage() != null && e.getMessage().startsWith("timeout")) {
			closeProgress();
		} else {
			super.exception(e, handler);
		}
	}

	/*点击事件*/
	@Override
	public void onClick(View v) {
		// The back record is pushed for every click, even one whose id matches none of the
		// branches below.
		setGoBack();
		int i = v.getId();
		if (i == R.id.button_accountCenter) {
			startActivity((new Intent(this, FundTradeAccountSettingActivity.class)
					.putExtra("card", iBankCount)));
			// Coming back from the account screen skips the next reload; the query screen below
			// does the same, while every other destination reloads on return.
			bDonotRefresh = true;
		} else if (i == R.id.layout_hqb) {
			startActivity((new Intent(this, CashTreasureActivity.class)
                    .putExtra("fromTradeMain", true)));
		} else if (i == R.id.layout_dqb) {
			startActivity((new Intent(this, FundFixedHomeActivity.class)));
        } else if (i == R.id.layout_fundProducts) {
            startActivity((new Intent(this, FundProductsActivity.class)));
        } else if (i == R.id.layout_buy) {
            startActivity((new Intent(this, FundPurchaseActivity.class)));
        } else if (i == R.id.layout_throw) {
            startActivity((new Intent(this, FundThrowHomeActivity.class)));
        } else if (i == R.id.layout_sell) {
            startActivity((new Intent(this, FundRedemptionActivity.class)));
        } else if (i == R.id.layout_cancel) {
            startActivity((new Intent(this, FundCancelMainActivity.class)));
        } else if (i == R.id.layout_query) {
            startActivity((new Intent(this, FundQueryMainActivity.class)));
            bDonotRefresh = true;
        } else if (i == R.id.button_dqb_cunkuan) {
			startActivity((new Intent(this, FixedFundPurchaseChooseActivity.class)));
		} else if (i == R.id.button_dqb_qukuan) {
			startActivity((new Intent(this, FundFixedFundSellAndAppointActivity.class)));
        } else if (i == R.id.button_hqb_chongzhi) {
			// The same CashTreasureActivity serves the tile, recharge and withdraw actions; only
			// the boolean extra differs: fromTradeMain, recharge or witGuide.
			startActivity((new Intent(this, CashTreasureActivity.class).putExtra("recharge", true)));
		} else if (i == R.id.button_hqb_quxian) {
			startActivity((new Intent(this, CashTreasureActivity.class).putExtra("witGuide", true)));
        } else if (i == R.id.button_fundProduct_buy) {
			startActivity((new Intent(this, FundPurchaseActivity.class)));
		} else if (i == R.id.button_fundProduct_sell) {
			startActivity((new Intent(this, FundRedemptionActivity.class)));
        } else if (i == R.id.layout_zsb) {
            startActivity((new Intent(this, FundIndexPalmHomeActivity.class)));
        } else if (i == R.id.button_zsb_buy) {
            startActivity((new Intent(this, FundIndexPalmPurchaseChooseActivity.class)));
        } else if (i == R.id.button_zsb_sell) {
            startActivity((new Intent(this, FundIndexPalmRedeemChooseActivity.class)));
		}

	}
	/**
	 * Shared by onClick, the disclaimer listener, onActivityResult and onResume. A set value
	 * suppresses exactly one reload, and onResume clears it.
	 */
	private boolean bDonotRefresh = false;
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		Logger.d("onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// When returning to this activity, onActivityResult runs before onResume, so a
		// "donotRefresh" extra suppresses the reload on that same resume.
		if (data != null && data.getBooleanExtra("donotRefresh",false)) {
			Logger.d("DonotRefresh");
			bDonotRefresh = true;
		}
	}


	@Override
	public void onRightSecondButtonClick() {
		// The manual refresh reloads only the assets. It ignores bDonotRefresh and does not
		// request tips.
		sendMyRequest();
	}
}
