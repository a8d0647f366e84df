/*
 * Shows the home screen's account card in one of three layouts: a logged-out panel with login and
 * register buttons, an asset panel with total assets and earnings, or a banner picture with a
 * my-account button. setData caches the module JSON and picks the layout from the login state and
 * the bean parsed on the previous call. It fills the figures from a cached comma-joined string,
 * then binds the new bean's picture and link. With no cached figures it calls sendAccountRequest;
 * completed parses the reply, rewrites the cache and posts MSG_UPDATE_ACCOUNT, which obtainMsg
 * turns into a redraw through updateEyeState. A preference flag decides whether the figures are
 * masked with asterisks.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundAccountBean;
import com.elveza.android.fund.ui.circleportrait.FundRoundCornerImageView;
import com.elveza.android.fund.util.ActivityUtil;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.NavigationHelper;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;
import com.elveza.android.network.net.EmNetManager;

import java.util.Hashtable;

import org.json.JSONObject;

public class FundHomeMyAccountView extends LinearLayout implements View.OnClickListener,
		MessageCallback, HttpListener {

	/**
	 * Preference key holding the last non-empty module JSON given to setData, reused when setData
	 * receives null.
	 */
	private static final String PREF_KEY_MODULE = "FUND_HOME_MY_ACCOUNT_MODULE";
	private Context context;

	private ImageView accountPic;
	private HandlerManager.MessageHandler messageHandler;
	private FundAccountBean accountBean;
	private ImageLoader2 imageLoader;
	private RelativeLayout accountContainer;
	private LinearLayout accountInfoLayout;
	private View versionArrow;
	private Button myAccountButton;
	private LinearLayout logoutLayout;

	private FundRoundCornerImageView portraitView;
	private ImageView eyeIcon;
	private TextView totalAssetText, benifitText;
	private TextView benifitLabel, nicknameText;

	/**
	 * Message id sent by completed after fresh asset figures are stored; obtainMsg redraws the
	 * figures when it arrives.
	 */
	private static final int MSG_UPDATE_ACCOUNT = 7501;

	private LoginStateListener loginStateListener;

	private LinearLayout loginLayout, registerLayout;

	private boolean defaultVisible = true;

	/**
	 * The four fields below hold the figures on screen. They are filled either from the cached
	 * string in setData or from the server reply in completed, and updateEyeState reads them.
	 */
	private String benifitDate;
	private String benifitType;
	private String  benifitValue;
	private String totalAsset;

	private GoToMeListener goToMeListener;

	/**
	 * Set when an asset request is built and cleared when its reply (flag 26520) or an exception
	 * arrives, so setData does not send a second request while one is pending.
	 */
	boolean requestInFlight = false;


	/**
	 * Called when the asset area or the my-account button is tapped.
	 */
	public interface GoToMeListener {
		 void onGoToMe();
	}

	/**
	 * Called when the asset reply reports HasWrongToken.
	 */
	public interface LoginStateListener {
		 void onTokenInvalid();
	}


	public void setGoToMeListener(GoToMeListener goToMeListener) {
		this.goToMeListener = goToMeListener;
	}

	public void setLoginStateListener(LoginStateListener loginStateListener2) {

		this.loginStateListener = loginStateListener2;
	}

	public FundHomeMyAccountView(Context context) 
	{
		super(context);
		// The context must be stored before init, which inflates the layout and reads resources
		// through it.
		this.context = context;
		EmNetManager.getInstance().unregisterListener(this);
		init();
	}

	public FundHomeMyAccountView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * Binds every child view, wires the click handlers and, when a user token exists, starts an
	 * asset request at once, so the first setData may already find cached figures.
	 */
	private void init()
	{
		messageHandler = HandlerManager.getInstance().getMessageHandler(this);

		imageLoader= new ImageLoader2();

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.f_layout_home_my_account, this);

		accountContainer=(RelativeLayout) findViewById(R.id.account_p);
		accountInfoLayout=(LinearLayout) findViewById(R.id.account_i);
		accountPic=(ImageView) findViewById(R.id.account_pic);
		versionArrow=findViewById(R.id.version_info_arrow);
		myAccountButton=(Button) findViewById(R.id.account_my_btn);
		logoutLayout=(LinearLayout) findViewById(R.id.account_out_btn);

		accountContainer.setOnClickListener(this);
		accountInfoLayout.setOnClickListener(this);

		myAccountButton.setOnClickListener(this);


		portraitView = (FundRoundCornerImageView) findViewById(R.id.h_portrait);
		nicknameText = (TextView) findViewById(R.id.h_nickname);

		eyeIcon = (ImageView) findViewById(R.id.hide_eye);

		totalAssetText = (TextView) findViewById(R.id.acount_data_1);
		benifitText = (TextView) findViewById(R.id.acount_data_2);
		benifitLabel = (TextView) findViewById(R.id.acount_2);

		eyeIcon.setOnClickListener(this);

		loginLayout = (LinearLayout)findViewById(R.id.account_out_btn_1);
		registerLayout = (LinearLayout)findViewById(R.id.account_out_btn_2);

		loginLayout.setOnClickListener(this);
		registerLayout.setOnClickListener(this);
		//如果已登录，则调用获取资产接口
		if (!AccountManager.getInstance().getUserToken(getContext()).equals("")) {
			sendAccountRequest();
		}

	}

	/**
	 * Empty-string data is neither saved nor replaced by the cached JSON. Only null falls back to
	 * the stored module.
	 */
	public void setData(String data)
	{

		if (data != null && !data.equals("")) {
			getPreference().edit().putString(PREF_KEY_MODULE, data).apply();
		} else if (data == null && !getPreference().getString(PREF_KEY_MODULE, "").equals("")) {
			data = getPreference().getString(PREF_KEY_MODULE, "");
		}

		//未登录
		if (AccountManager.getInstance().getUserToken(getContext()).equals("")) {
			// State 3 hides the account panel and shows the login/register buttons.
			accountStateSwitch(3);
		}
		//已登录
		else {
			String user_name = AccountManager.getInstance().getUser().getNickName(getContext());
			// The nickname is masked by replacing its first character with '*'. If the masked
			// name differs from the one on screen, the cached asset string is
			// cleared, so the previous user's figures are not shown.
			if(user_name.equals("") || !("*" + user_name.substring(1)).equals(nicknameText.getText().toString())){
				getPreference().edit().putString(FundConst.KEY_ASSET_BENEFIT_INFO,"").apply();
			}

			//获取asset数据
			String LoionCodes = getPreference().getString(FundConst.KEY_ASSET_BENEFIT_INFO, "");
			if (!LoionCodes.equals("")) {
				try {
					if (!user_name.equals("")) // 有nick_name的情况
					{
						//判断内存与导航文字是否相等
						if(("*" + user_name.substring(1)).equals(nicknameText.getText().toString())){
                        String[] loGad = LoionCodes.split(",");
                        benifitType = loGad[0];
                        totalAsset = loGad[1];
                        benifitValue = loGad[2];
                        benifitDate = loGad[3];}
								else{
									totalAsset = "--";
									benifitValue = "--";
									benifitDate = "";
								}


					}

				} catch (Exception e) {


				}
			} else {


				totalAsset = "--";
				benifitValue = "--";
				benifitDate = "";
				if(	!requestInFlight)
					sendAccountRequest();

			}

			// accountBean here still holds the bean parsed by the previous call, because
			// bindAccount runs only at the end of this method. A bean marked not to display
			// selects the banner layout (state 2).
			if (accountBean != null && !accountBean.isDisplay())
			{
				 accountStateSwitch(2);

				updateHeader();
			} else {

				accountStateSwitch(1);


				// Without a trade login, the figures are always masked and the flag is stored as
				// hidden. A later eye tap then sends the user to log in instead of revealing them.
				if (!AccountManager.getInstance().isTradeLoggedIn(getContext()))
				{
					prefs.edit().putBoolean("home_account_eye_hide", true).apply();
					updateEyeState(true);
				} else {

					boolean isHidden = prefs.getBoolean("home_account_eye_hide", false);
					if (isHidden) {

						updateEyeState(true);
					} else {

						updateEyeState(false);
					}
				}
				updateHeader();
			}
		}

		bindAccount(data);

	}

	/**
	 * Parses the module JSON into a bean and, when parsing gives a bean, shows its picture and
	 * links the picture to the bean's target.
	 */
	private void bindAccount(String data) {

		accountBean = JsonUtil.fromJson(data, FundAccountBean.class);
		if (accountBean != null) {
			Drawable dr = imageLoader.loadWithListener(context, accountBean.getImageUrl(), false, false, new ImageLoader2.ImageLoadListener() {
				@Override
				public void imageLoaded(Drawable drawable, String s, String s1) {
					// setBackground exists from API 16 (JELLY_BEAN); older releases only have
					// setBackgroundDrawable.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
						accountPic.setBackground(drawable);
					}
					else{
						accountPic.setBackgroundDrawable(drawable);
					}
				}
			});
			// A drawable returned at once is applied directly. Otherwise the default banner stays
			// until the listener delivers one.
			if (dr != null) {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
					accountPic.setBackground(dr);
				}
				else
				{
					accountPic.setBackgroundDrawable(dr);
				}

			}
			else
			{
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
					accountPic.setBackground(getContext().getResources().getDrawable(R.drawable.f_home_account_banner));
				}
				else
				{
					accountPic.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.f_home_account_banner));
				}

			}



			// The final copy captures this bean, so the click opens the link of the bean bound
			// here.
			final FundAccountBean bean = accountBean;
			accountPic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (ActivityUtil.isFastDoubleClick(getContext())) {
						return;
					}

					EventLogger.logEvent(getContext(), "jjsy.tool.ad");
					LinkRouter.open(context, bean.getLink());
				}
			});
		}
	}


	/**
	 * Loads the portrait from the passport id, or uses the default picture when the id is empty or
	 * the literal "null", and shows the masked nickname.
	 */
	private void updateHeader() {
		// 头像
		String passportID = AccountManager.getInstance().getUser().getPassportId(getContext());
		if (passportID.equals("null") || passportID.equals("")) {
			portraitView.setNewDrawable(context.getResources().getDrawable(R.drawable.f_qt_048));
		} else {
			String url = ImageUtils.buildImageUrl(passportID, 50);
			Drawable dr = imageLoader.loadWithListener(context, url, false, false, new ImageLoader2.ImageLoadListener() {
				@Override
				public void imageLoaded(final Drawable drawable, String s, String s1) {
					// post runs the update on the UI thread, whatever thread the loader calls back
					// on.
					portraitView.post(new Runnable() {
						@Override
						public void run() {
							portraitView.setNewDrawable(drawable);
						}
					});
				}
			});
			if(dr!=null)
				portraitView.setNewDrawable(dr);
		}

		// 昵称
		String user_name = AccountManager.getInstance().getUser().getNickName(getContext());
		if (user_name.equals("")) {
			nicknameText.setText("未登录");
		} else {
			// Only the first character is masked, so "abca" becomes "*bca".
			nicknameText.setText("*" + user_name.substring(1));
		}
	}



	/**
	 * 1 shows the asset panel, 2 the banner with the my-account button, 3 the logged-out buttons
	 * with the banner; any other value leaves visibility unchanged.
	 */
	public void accountStateSwitch(int accountState) {

		if (accountState==1 ) {
			accountContainer.setVisibility(View.VISIBLE);
			accountInfoLayout.setVisibility(View.VISIBLE);
			versionArrow.setVisibility(View.VISIBLE);
			accountPic.setVisibility(View.GONE);
			myAccountButton.setVisibility(View.GONE);
			logoutLayout.setVisibility(View.GONE);
		}
		else if (accountState == 2)
		{
			accountContainer.setVisibility(View.VISIBLE);
			accountInfoLayout.setVisibility(View.GONE);
			versionArrow.setVisibility(View.GONE);
			accountPic.setVisibility(View.VISIBLE);
			myAccountButton.setVisibility(View.VISIBLE);
			logoutLayout.setVisibility(View.GONE);
		}

		else if(accountState==3)
		{
			accountContainer.setVisibility(View.GONE);
			accountInfoLayout.setVisibility(View.GONE);
			versionArrow.setVisibility(View.GONE);
			accountPic.setVisibility(View.VISIBLE);
			myAccountButton.setVisibility(View.GONE);
			logoutLayout.setVisibility(View.VISIBLE);
		}



	}

	/**
	 * Hidden mode shows "****" in black. Otherwise each figure is parsed as a double, and an empty
	 * or unparsable value shows "--".
	 */
	private void updateEyeState(boolean isHidden) {
		eyeIcon.setImageResource(isHidden ? R.drawable.ic_close_eye : R.drawable.f_qt_033);

		if (isHidden) {
			totalAssetText.setText("" + "****");
			benifitText.setText("" + "****");
			totalAssetText.setTextColor(Color.BLACK);
			benifitText.setTextColor(Color.BLACK);
		} else {
			if (totalAsset != null && !totalAsset.equals("")) {
				try {
					double d = Double.parseDouble(totalAsset);
					totalAssetText.setText("" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatAdaptiveDecimal(d)));
				} catch (Exception e) {


					totalAssetText.setText("" + "--");
				}
			} else {


				totalAssetText.setText("" + "--");
			}

			if (benifitValue != null && !benifitValue.equals("")) {
				try {
					double d = Double.parseDouble(benifitValue);
					setBenifitText(benifitText, d);
				} catch (Exception e) {

					benifitText.setText("" +  "--");
					benifitText.setTextColor(Color.BLACK);
				}
			} else {

				benifitText.setText("" +  "--");
				benifitText.setTextColor(Color.BLACK);
			}
		}

		// A non-empty date labels the figure as daily earnings for that date; otherwise the label
		// reads as holding profit and loss.
		if ( !DisplayFormatUtil.isEmptyValue(benifitDate)) {
			benifitLabel.setText("每日收益(" + benifitDate + ")");
		}else {
			benifitLabel.setText("持仓盈亏");
		}



	}

	/**
	 * Colour follows the sign: e.g. -12.5 turns green, 3 turns red, 0 uses the neutral colour.
	 * "NaN" parses to NaN and shows "--" in the neutral colour.
	 */
	private void setBenifitText(TextView tv, Double d) {
		try {
			if (d.isNaN()) {
				tv.setTextColor(getResources().getColor(R.color.f_c6));
				tv.setText("--");
			} else {
				if (d > 0) {
					tv.setTextColor(getResources().getColor(R.color.myassert_color_red));
				} else if (d < 0) {
					tv.setTextColor(getResources().getColor(R.color.green_dark));
				} else {
					tv.setTextColor(getResources().getColor(R.color.f_c6));
				}
				tv.setText(DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatAdaptiveDecimal(d)));
			}
		} catch (Exception e) {

		}
	}



	/**
	 * Each navigation branch records the root activity as the back target via setGoBack before
	 * starting the next screen. Fast double clicks are ignored there, but not on the asset tap.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.account_out_btn_1) {
				EventLogger.logEvent(getContext(), "jjsy.tool.login");
				if(!ActivityUtil.isFastDoubleClick(getContext())){
					setGoBack();
					Intent intent = new Intent();
					intent.setClassName(getContext(), "com.elveza.android.fund.funduser.activity.usermanager.FundLoginActivity");
					getContext().startActivity(intent);}
		}
		else if (id == R.id.account_out_btn_2) {
				EventLogger.logEvent(getContext(), "jjsy.tool.reg");
				if(!ActivityUtil.isFastDoubleClick(getContext())){
					Intent intent1;
					String tradeUrl = FundGlobalConfigManager.getInstance().getTradeUrl(getContext());
					// Registration opens the web account-opening page only when the config is
					// trade type and supplies a trade URL. Otherwise it starts the SMS
					// verification step.
					if (FundGlobalConfigManager.getInstance().isTradeType(getContext()) && !(DisplayFormatUtil.isEmptyValue(tradeUrl))) {
						intent1 = new Intent();
						intent1.setClassName(getContext(), "com.elveza.android.fund.funduser.activity.FundOpenAccountHtml5Activity");
						intent1.putExtra("title", getResources().getString(R.string.title_openaccount));
						intent1.putExtra("url", tradeUrl);
						intent1.putExtra("style", 17);



					} else {
						intent1 = new Intent();
						intent1.setClassName(getContext(), "com.elveza.android.fund.funduser.activity.usermanager.VerifySmsStep1");


					}
					setGoBack();
					getContext().startActivity(intent1);}
		}

		else if (id == R.id.account_p) {
				if(!ActivityUtil.isFastDoubleClick(getContext())){
					EventLogger.logEvent(getContext(), "jjsy.tool.manage");
					setGoBack();
					NavigationHelper.startActivitySimple(getContext(), "com.elveza.android.fund.fundmore.activity.FundSettingsActivity", null);
				}
		}
		else if (id == R.id.account_i || id == R.id.account_my_btn) {
				EventLogger.logEvent(getContext(), "jjsy.tool.Assets");
				goToMeListener.onGoToMe();
		}
		else if (id == R.id.hide_eye) {
				EventLogger.logEvent(getContext(), "jjsy.tool.eye");
				// With a trade login the tap flips the stored flag and redraws. Without one it
				// clears the flag and starts an activity of the hosting context's class.
				if (AccountManager.getInstance().isTradeLoggedIn(getContext())) {

					if (prefs.getBoolean("home_account_eye_hide", false)) {
						prefs.edit().putBoolean("home_account_eye_hide", false).apply();
					} else {
						prefs.edit().putBoolean("home_account_eye_hide", true).apply();
					}
					updateEyeState(prefs.getBoolean("home_account_eye_hide", false));
				} else {

					if (!ActivityUtil.isFastDoubleClick(getContext())) {
						setGoBack();
						prefs.edit().putBoolean("home_account_eye_hide", false).apply();
						NavigationHelper.startActivitySimple(getContext(), getContext().getClass().getName(), null);
					}
				}
		}
	}


	/**
	 * Pushes a bundle naming FundRootActivity under "back2" onto ActivityBackStack.
	 */
	public void setGoBack() {

		Bundle bundle = new Bundle();
		bundle.putString("back2", "com.elveza.android.fund.centralis.activity.FundRootActivity");
		ActivityBackStack.pushRecord(bundle);
	}
	private SharedPreferences prefs;

	/**
	 * Lazily creates the shared preferences once. Code that reads prefs directly depends on this
	 * having run first.
	 */
	public synchronized SharedPreferences getPreference() {
		if (prefs == null) {
			prefs = SharedPrefsHelper.getPreferences(getContext());
		}
		return prefs;
	}


	/********* Begin 网络请求部分 *********/
	public void sendAccountRequest() {
		TextRequest request = getFundConfigRequest();
		if (request != null)
			EmNetManager.getInstance().sendRequest(request, false, this);
	}

	/**
	 * Returns null when not logged in, which makes sendAccountRequest do nothing. Otherwise it
	 * posts the customer number as UserId and tags the request with flag 26520.
	 */
	public TextRequest getFundConfigRequest(){

		if(!AccountManager.getInstance().isLoggedIn(AppContextHolder.getAppContext()))//未登录
			return  null;

		requestInFlight = true;
		String request_url = FundApiUrls.liteMyAssetUrl    ; 
		TextRequest request = new TextRequest(request_url);
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(getContext()));

		request.body = TradeUrlUtil.toQueryStringForContext(getContext(), params);
		request.flags = 26520;

		return request;
	}


	/**
	 * Only replies tagged 26520 are handled. A wrong-token report notifies the listener, and the
	 * Success check still runs afterwards.
	 */
	@Override
	public void completed(final ResponseHandler responseHandler) {

		try {
			if (responseHandler != null && responseHandler instanceof NetworkResponse) {

				NetworkResponse networkResponse = (NetworkResponse) responseHandler;
				int flag = networkResponse.flags;

				if(flag==26520) {

					requestInFlight = false;

					JSONObject object=new JSONObject(networkResponse.content);
					FundLogger.verbose("BBB","ppp:"+networkResponse.content);
					if( Boolean.valueOf(object.optBoolean("HasWrongToken"))==true)
					{
						loginStateListener.onTokenInvalid();
					}
					
					if(object.optBoolean("Success"))
					{

						JSONObject jsonObject=object.getJSONObject("Data");
						benifitType = jsonObject.optString("BenifitType");
						// BenifitType "0" means daily earnings with their date. Any other value,
						// including a missing one (optString gives ""), uses total earnings and
						// the literal date "null".
						if(benifitType.equals("0")){
							totalAsset = jsonObject.optString("TotalAsset","");
							benifitValue= jsonObject.optString("DailyBenifit","");
							benifitDate = jsonObject.optString("DailyBenifitDate");
						}else{
							totalAsset = jsonObject.optString("TotalAsset","");
							benifitValue = jsonObject.optString("TotalBenifit","");
							benifitDate = "null";
						}
					// Rewrites the cache in the "type,asset,value,date" form that setData splits.
					prefs.edit().putString(FundConst.KEY_ASSET_BENEFIT_INFO,(benifitType + "," + totalAsset + "," + benifitValue + "," + benifitDate)).apply();


						// The redraw goes through the message handler to obtainMsg instead of
						// touching views in this network callback.
						messageHandler.sendEmptyMessage(MSG_UPDATE_ACCOUNT);
					}
				}
			}

		} 

		catch (Exception e) {
			exception(e, null);
		}

	}

	@Override
	public void exception(Exception e, HttpHandler httpHandler) {

		requestInFlight = false;


	}



	@Override
	public boolean acceptResponse(Request2 request2) {
		// Every response is accepted; completed filters by flag.
		return true;
	}

	public void onDestroy() {
		EmNetManager.getInstance().removeListener(this);
	}





	/********* End 网络请求部分 *********/
	@Override
	public void obtainMsg(Message msg) {
		switch (msg.what) {
			case MSG_UPDATE_ACCOUNT:


				// Redraws with the current stored eye flag, masking the new figures if the user
				// has hidden them.
				boolean isHidden = prefs.getBoolean("home_account_eye_hide", false);// 隐藏内容

				updateEyeState(isHidden);

				break;

		}
	}

}
