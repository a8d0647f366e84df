/*
 * Shows the user's current bank card and lets them pick a replacement from their other cards, then
 * passes both cards on to a password check step. On create it reads the original card and a hint
 * from the Intent, requests the card list over HTTP, drops the original card from the reply, and
 * fills a list adapter; httpCompleted routes each reply by request id. Selection lives in
 * checkedPosition, defaultPosition and firstSelection, plus two shared-preference flags:
 * fromSelectNewBankCard is set when the user taps the add-card footer, and endAddBankCard is read
 * here and cleared on the first tap. A successful change-card reply opens the result screen and
 * finishes this one.
 */
package com.elveza.android.fund.funduser.activity.usermanager.changecard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.usermanager.account.FundBankCardListActivity;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.CashCache;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;
import com.elveza.android.network.http.NetworkResponse;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：
 * 选择新银行卡<br>
 */
public class FundSelectNewBankCardActivity extends HttpListenerActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, BaseNavigationCallback, GoBackListener {

	private GTitleBar							titleBar;
	private ImageView							bankIconView;
	private TextView							bankNameView;
	private TextView							bankCardNoView;
	private TextView							changeCardHintView;
	private ImageView							checkImageView;
	private ListView							bankListView;
	private View								footerView;
	private Button								submitButton;
	private RelativeLayout						callTelLayout;

	private BankCardAdapter						adapter;

	/**
	 * The card being replaced; onCreate builds the screen only when the Intent supplied it.
	 */
	private BankInfo							originalBankInfo;
	/**
	 * Set either by a row tap or by getView when both preference flags are set; read when opening
	 * the confirm page and the result screen.
	 */
	private BankInfo							selectedBankInfo;
	/**
	 * Read directly by the adapter; handleBankCardList replaces its contents only inside a
	 * Runnable passed to runOnUiThread.
	 */
	private ArrayList<BankInfo>					bankCardList		= new ArrayList<BankInfo>();

	private int									checkedPosition		= -1;	// 选择的新卡位置
	/**
	 * Index in the filtered list whose card number equals CashCache.defaultBankCardNo. If several
	 * match, the last one wins; if none match, it keeps its previous value, starting at 0.
	 */
	private int									defaultPosition;			// 默认银行卡位置
	/**
	 * Stays true until the first tap on a card row; getView sets it back to true on every bind
	 * while both preference flags are set.
	 */
	private boolean								firstSelection	= true;	// 用户有无操作

	private String								contextId;				// 从Intent获得
	private String								successMessage;			// 从Intent获得

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_select_new_bank_card);
		// getIntentData must run first, because the null check below reads the field it fills.
		getIntentData();
		if (originalBankInfo != null)
			initView();
	}

	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			originalBankInfo = (BankInfo) intent.getSerializableExtra(BankInfo.CLASSNAME);
			successMessage = intent.getStringExtra("successMessage");
			contextId = intent.getStringExtra("ContextID");
		}
	}

	@Override
	protected void initView() {
		titleBar = (GTitleBar) findViewById(R.id.titlebar_select_new_card);
		TitleBarHelper.setup(this, titleBar, 10, "选择新卡");
		bankIconView = (ImageView) findViewById(R.id.iv_bankicon);
		bankNameView = (TextView) findViewById(R.id.tv_fund_user_bank_name);
		bankCardNoView = (TextView) findViewById(R.id.tv_fund_user_bankcardno);
		changeCardHintView = (TextView) findViewById(R.id.tv_change_card_hint);
		checkImageView = (ImageView) findViewById(R.id.imageview_fund_user_check);
		bankListView = (ListView) findViewById(R.id.fund_user_select_banklist);
		// The footer is added before setAdapter is called, as older ListView versions require. It
		// occupies the position after the last card, so onItemClick identifies it by comparing the
		// view.
		footerView = getLayoutInflater().inflate(R.layout.footview_select_newbankcard, null);
		bankListView.addFooterView(footerView);
		submitButton = (Button) findViewById(R.id.btn_submit);
		callTelLayout = (RelativeLayout) findViewById(R.id.call_tel_layout);

		bankIconView.setImageResource(BankList.getBankIcon(originalBankInfo.getBankCode()));
		bankNameView.setText(originalBankInfo.getBankName());
		bankCardNoView.setText("| " + originalBankInfo.getBankCardNoLast4Digitals());
		// successMessage comes from the Intent and may contain markup, which fromHtml renders as
		// styled text.
		changeCardHintView.setText(Html.fromHtml(successMessage));

		// The reply arrives later through httpCompleted, and the list refresh reaches the adapter
		// created below through handler.
		requestBankCards();

		adapter = new BankCardAdapter();
		bankListView.setAdapter(adapter);

		bankListView.setOnItemClickListener(this);
		submitButton.setOnClickListener(this);
		callTelLayout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only when the login check passes, the user is logged in, and endAddBankCard is
		// true, which is the case after returning from the add-card flow.
		if (AppStatusHelper.checkLoginAndRedirect(this) && AccountManager.getInstance().hasLogined(this)
				&& SharedPrefsHelper.getPreferences(this).getBoolean("endAddBankCard", false)) {
			requestBankCards();
		}
	}

	/**
	 * Requests the user's card list. The request id 10009 must match the case in httpCompleted
	 * that parses the reply.
	 */
	private void requestBankCards() {
		// The customer number is sent as Uid in the query-string body built below.
		String uid = AccountManager.getInstance().getUser().getCustomerNo(this);
		TextRequest request = new TextRequest(FundApiUrls.banksWithOpenTimeUrl);
		request.requestId = 10009;
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("Uid", uid);
		request.body = TradeUrlUtil.toQueryStringForContext(this, params);
		addRequest(request);
		// The progress indicator is closed again in httpCompleted for both the success and the
		// failure paths.
		startProgress();
	}

	/**
	 * Bundles ContextID and both cards for the password check, which is started with code 1.
	 */
	private void openConfirmPage() {
		Bundle bundle = new Bundle();
		bundle.putString("ContextID", contextId);
		bundle.putSerializable("OriginalBankCard", originalBankInfo);
		bundle.putSerializable("NewBankCard", selectedBankInfo);
		FundNavigator.UserNavigator.startPasswordCheck(this, 1, bundle);
	}

	/**
	 * Non-NetworkResponse handlers are ignored. A null handler is treated as a network failure,
	 * and its message is shown on the UI thread.
	 */
	@Override
	public void httpCompleted(ResponseHandler handler) throws Exception {
		if (handler != null) {
			if (!(handler instanceof NetworkResponse))
				return;
			NetworkResponse response = (NetworkResponse) handler;
			FundLogger.debug("onGetChangeCard", response.content);
			switch (response.requestId) {
				case 10009:		// 银行卡列表
					closeProgress();
					handleBankCardList(response);
					break;
				case 20097:		// 换卡结果
					closeProgress();
					handleChangeCardResult(response.content);
					break;
				default:
					break;
			}
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					fundDialogUtil.showMessage("网络不给力!");
				}
			});
		}
	}

	/**
	 * The result screen opens only when both Success and Data.ResultType are true; it receives
	 * both cards and five strings from Data. If ResultType is false, nothing is shown. A JSON
	 * error is only printed, and progress is closed in every case.
	 */
	private void handleChangeCardResult(String result) {
		try {
			JSONObject root = new JSONObject(result);
			boolean isSuccess = root.getBoolean("Success");
			if (isSuccess) {
				JSONObject data = root.getJSONObject("Data");
				boolean resultType = data.getBoolean("ResultType");
				if (resultType) {
					Intent intent = new Intent(FundSelectNewBankCardActivity.this, FundChangeCardResultActivity.class);
					intent.putExtra("BankInfo", originalBankInfo);
					intent.putExtra("SelectedBankInfo", selectedBankInfo);
					intent.putExtra("AppSheetSerialNo", data.getString("AppSheetSerialNo"));
					intent.putExtra("AppTime", data.getString("AppTime"));
					intent.putExtra("ConfirmMessage", data.getString("ConfirmMessage"));
					intent.putExtra("ConfirmTime", data.getString("ConfirmTime"));
					intent.putExtra("ReceiptMessage", data.getString("ReceiptMessage"));
					startActivity(intent);
					finish();
				}
			} else {
				final String errorMessage = root.getString("FirstError");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						fundDialogUtil.showMessage(errorMessage);
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		closeProgress();
	}

	private void handleBankCardList(NetworkResponse response) {
		try {
			JSONObject root = new JSONObject(response.content);
			FundLogger.debug("selectNewBankCard", response.content);
			boolean isSuccess = root.getBoolean("Success");
			if (isSuccess) {
				JSONObject data = root.getJSONObject("Data");
				JSONArray arrary = data.getJSONArray("BankCardList");

				final ArrayList<BankInfo> newList = new ArrayList<BankInfo>();
				for (int i = 0; i < arrary.length(); i++) {
					JSONObject obj = arrary.getJSONObject(i);
					BankInfo bankInfo = new BankInfo(obj);
					// 过滤原卡
					if (!bankInfo.getBankCardNo().equals(originalBankInfo.getBankCardNo())) {
						newList.add(bankInfo);
					}
				}

				// Example: if the reply holds A, B and C and the original card is A, newList is B,
				// C. If the default card number is C's, defaultPosition becomes 1.
				for (int i = 0; i < newList.size(); i++) {
					if (newList.get(i).getBankCardNo().equals(CashCache.defaultBankCardNo)) {
						defaultPosition = i;
					}
				}

				// The list changes on the UI thread, and notifyDataSetChanged runs after it through
				// the handler on the thread that created it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bankCardList.clear();
						bankCardList.addAll(newList);
					}
				});
				// handler was created on the UI thread, so this message is queued behind the
				// Runnable above and the refresh sees the new list.
				handler.sendEmptyMessage(0);

			} else {
				// FirstError is read only when Success is false; if it is absent, the
				// JSONException path skips the dialog.
				final String errorMessage = root.getString("FirstError");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						fundDialogUtil.showMessage(errorMessage);
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		closeProgress();
	}

	/**
	 * Renders bankCardList rows. A row's check mark follows either the default card or
	 * checkedPosition, depending on the two preference flags.
	 */
	class BankCardAdapter extends BaseAdapter {

		private LayoutInflater	inflater;

		public BankCardAdapter() {
			inflater = (LayoutInflater) FundSelectNewBankCardActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			if (bankCardList != null)
				return bankCardList.size();
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if (bankCardList != null) {
				return bankCardList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			BankCardViewHolder holder = null;
			// Reuses a recycled row and its holder when one is supplied, so the findViewById
			// lookups happen once per row view.
			if (convertView == null) {
				LayoutInflater layoutInflater = LayoutInflater
						.from(FundSelectNewBankCardActivity.this);
				convertView = layoutInflater.inflate(R.layout.item_list_fund_select_new_bank, parent, false);
				holder = new BankCardViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (BankCardViewHolder) convertView.getTag();
			}

			BankInfo item = bankCardList.get(position);
			holder.logoView.setImageResource(BankList.getBankIcon(item.getBankCode()));
			holder.nameView.setText(item.getBankName());
			holder.cardNoView.setText("| " + item.getBankCardNoLast4Digitals());

			// The flags are read again for every row bind, so a change made by onItemClick affects
			// the rows drawn afterward.
			SharedPreferences preferences = SharedPrefsHelper
					.getPreferences(FundSelectNewBankCardActivity.this);
			boolean fromSelect = preferences.getBoolean("fromSelectNewBankCard",
					false);
			boolean endAdd = preferences.getBoolean("endAddBankCard", false);

			FundLogger.debug("fromSelectNewBankCard", "" + fromSelect);
			FundLogger.debug("endAddBankCard", "" + endAdd);

			if (fromSelect && endAdd) { // 从添加银行卡返回时，选中默认卡并启用下一步按钮

				if (item.getBankCardNo().equals(CashCache.defaultBankCardNo))
					holder.checkView.setVisibility(View.VISIBLE);
				else
					holder.checkView.setVisibility(View.INVISIBLE);

				// Each bind in this branch selects the default row, sets selectedBankInfo to it
				// and enables submit. Resetting firstSelection sends the next tap through the
				// branch that clears endAddBankCard.
				firstSelection = true;
				bankListView.setSelection(defaultPosition);
				selectedBankInfo = (BankInfo) bankListView.getItemAtPosition(defaultPosition);
				submitButton.setEnabled(true);
				submitButton.setTextColor(getResources().getColor(
						R.color.white));

			} else {
				// checkedPosition starts at -1, which matches no row, so no check mark shows until
				// a row is tapped.
				holder.checkView.setVisibility(position == checkedPosition ? View.VISIBLE : View.INVISIBLE);
			}

			return convertView;
		}

		private class BankCardViewHolder {

			ImageView	logoView;
			TextView	nameView;
			TextView	cardNoView;
			ImageView	checkView;

			public BankCardViewHolder(View view) {
				logoView = (ImageView) view.findViewById(R.id.iv_bankicon);
				nameView = (TextView) view.findViewById(R.id.tv_item_bank_name);
				cardNoView = (TextView) view.findViewById(R.id.tv_item__bankcardno);
				checkView = (ImageView) view.findViewById(R.id.imageview_item_check);
			}

		}

	}

	/**
	 * Built during construction on the main thread, so handleMessage runs there. Any message,
	 * whatever its what value, refreshes the list.
	 */
	Handler	handler	= new Handler() {
						public void handleMessage(Message msg) {
							adapter.notifyDataSetChanged();
						};
					};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer records this screen as the back target, sets fromSelectNewBankCard, and opens
		// the card list marked as coming from this screen.
		if (view == footerView) {
			EventLogger.logClick(this, "bk.sy.add");
			setGoBack();
			SharedPrefsHelper.getPreferences(this).edit().putBoolean("fromSelectNewBankCard", true).apply();
			Intent intent = new Intent(FundSelectNewBankCardActivity.this, FundBankCardListActivity.class);
			intent.putExtra(CashCache.EXTRA_KEY_FROM, CashCache.FROM_SELECT_NEW_CARD);
			startActivity(intent);
		} else {
			if (firstSelection) {
				// 首次点击，隐藏默认选中项的勾选
				view.findViewById(R.id.imageview_item_check).setVisibility(
						View.VISIBLE);
				firstSelection = false;
				checkedPosition = position;
				// Clearing endAddBankCard stops getView from forcing the default card on later
				// binds.
				SharedPrefsHelper.getPreferences(this).edit().putBoolean("endAddBankCard", false).apply();
				// getChildAt takes an index among visible children, so defaultPosition is turned
				// into a child index first.
				View defaultRow = parent.getChildAt(defaultPosition - parent.getFirstVisiblePosition());
				if (position != defaultPosition && defaultRow != null)
					defaultRow
							.findViewById(R.id.imageview_item_check).setVisibility(View.INVISIBLE);
			} else {
				// Tapping the row that is already checked keeps it checked; there is no toggle
				// off.
				if (position == checkedPosition) {
					view.findViewById(R.id.imageview_item_check)
							.setVisibility(View.VISIBLE);
				} else {
					// 取消上次选中项，记下新位置
					View checkedRow = parent.getChildAt(checkedPosition - parent.getFirstVisiblePosition());
					if (checkedRow != null)
						checkedRow
							.findViewById(R.id.imageview_item_check)
							.setVisibility(View.INVISIBLE);
					view.findViewById(R.id.imageview_item_check).setVisibility(
							View.VISIBLE);
					checkedPosition = position;
				}
			}

			// 选中一张卡开启下一步按钮
			selectedBankInfo = (BankInfo) bankListView.getItemAtPosition(position);
			submitButton.setEnabled(true);
			submitButton.setTextColor(getResources().getColor(R.color.white));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_submit) {
			// In this file, submit is enabled only by a row tap or by getView's default-card path.
			if (submitButton.isEnabled()) {
				openConfirmPage();
			}
		} else if (v.getId() == R.id.call_tel_layout) {
			callServiceHotline();
		}
	}

	/**
	 * 联系客服
	 */
	private void callServiceHotline() {
		// Shows the shared call dialog for the service number with no extra callback.
		CommonUtils.showCallDialog((Context) this, "000-0000", null);
	}

	@Override
	public void onLeftButtonClick() {
		// The title-bar back button and the hardware back key both go through ActivityBackStack
		// instead of a plain finish.
		ActivityBackStack.goBack(this);
	}

	@Override
	public void setGoBack() {
		// Pushes a record naming this class under "back2", so the back stack can return here from
		// the add-card flow.
		Bundle bundle = new Bundle();
		bundle.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				ActivityBackStack.goBack(this);
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean doNotShowPMDialog() {
		return true;
	}

	@Override
	public void toNeedFake() {
	}

}
