/*
 * Shows the user's bank-card change history as a list and opens a detail screen for a tapped
 * entry. onCreate reads the expected record count from the launching intent, and initView then
 * either shows the empty layout or shows the list and fetches one page holding that many records.
 * The reply arrives in httpCompleted, parseRecords refills the shared records list, and a message
 * to the main-thread handler attaches a fresh RecordAdapter over it. Before it opens the help page
 * or a detail page, setGoBack pushes this class name onto ActivityBackStack.
 */
package com.elveza.android.fund.funduser.activity.usermanager.changecard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.fundtrade.FundChangeCardRecordBean;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.ui.MyListView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.BankList;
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
 * Description: 基金变更银行卡记录界面
 */
public class FundChangeCardRecordsActivity extends HttpListenerActivity implements AdapterView.OnItemClickListener,
		BaseNavigationCallback, GoBackListener {

	private GTitleBar titleBar;
	private ScrollView scrollView;
	private MyListView listView;
	private RelativeLayout emptyLayout;

	private RecordAdapter adapter;

	/**
	 * Number of change records, taken from the "ChangeCardCount" extra; it is -1 when the extra is
	 * absent, and any value of zero or less means no request is made and the empty layout is
	 * shown.
	 */
	private int changeCardCount;
	/**
	 * Backing list shared by the adapter and onItemClick; list positions index straight into it,
	 * and parseRecords clears and refills it on each successful reply.
	 */
	private ArrayList<FundChangeCardRecordBean> records = new ArrayList<FundChangeCardRecordBean>();
	/**
	 * Created with no Looper argument while the activity is built, so handleMessage runs on the
	 * main thread; the adapter is attached there after parseRecords has filled records.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A new adapter is built on every message instead of notifying the old one, so the
			// list always rebinds to the current contents of records.
			adapter = new RecordAdapter();
			listView.setAdapter(adapter);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.f_activity_change_bankcard_record);

		// getIntentData must run before initView, because initView decides visibility and whether
		// to load from changeCardCount.
		this.getIntentData();
		this.initView();
	}

	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			changeCardCount = intent.getIntExtra("ChangeCardCount", -1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initView() {
		titleBar = (GTitleBar) findViewById(R.id.titlebar_change_bankcard_record);
		TitleBarHelper.setup(this, titleBar, 10, "换卡记录");
		titleBar.setCustomRightButton(0, "常见问题", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventLogger.logClick(FundChangeCardRecordsActivity.this, "hkjl.nav.problem");
				// Records this screen on the back stack before leaving, as onItemClick also does.
				setGoBack();

				Intent intent = new Intent();
				intent.setClassName(FundChangeCardRecordsActivity.this,
						"com.elveza.android.fund.fundmore.activity.FundAdActivity");
				intent.putExtra("html5type", 6);
				// The current time in milliseconds is appended as a query value, so each open
				// requests a distinct URL.
				intent.putExtra("url", FundApiUrls.helpMobUrl + "m/q_520.html?v="
						+ System.currentTimeMillis());
				intent.putExtra("style", 17);
				startActivity(intent);
			}
		});
		titleBar.setRightButtonVisibility(View.VISIBLE);

		scrollView = (ScrollView) findViewById(R.id.sv_changecard_records);
		listView = (MyListView) findViewById(R.id.fund_user_changecard_record);
		emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty_record);
		emptyLayout.setVisibility(View.GONE);
		// With a count of 0 or -1 the empty layout is visible and the scroll view hidden; with a
		// positive count, such as 3, the reverse.
		emptyLayout.setVisibility(changeCardCount > 0 ? View.GONE : View.VISIBLE);
		scrollView.setVisibility(changeCardCount > 0 ? View.VISIBLE : View.GONE);

		listView.setOnItemClickListener(this);

		// With no expected records no request is sent and the list never gets an adapter.
		if (changeCardCount > 0) {
			loadRecords();
		}
	}

	/**
	 * Sends the change-record query for the current customer, whose number fills both CustomerNo
	 * and UserId while every filter field is sent empty. It asks for page 1 with a page size equal
	 * to changeCardCount, so a count of 3 gives PageIndex 1 and PageNum 3, and all records come
	 * back in one reply. Request id 20096 is what httpCompleted checks to route the reply, and the
	 * progress indicator started here is closed there.
	 */
	private void loadRecords() {
		startProgress();
		final String CustomerNo = AccountManager.getInstance().getUser().getCustomerNo(this);
		TextRequest textRequest = new TextRequest(FundApiUrls.changeCardResultUrl);
		textRequest.requestId = 20096;
		Hashtable<String, String> nameValuePairs = new Hashtable<String, String>();
		nameValuePairs.put("CustomerNo", CustomerNo);
		nameValuePairs.put("UserId", CustomerNo);
		nameValuePairs.put("PageIndex", String.valueOf(1));
		nameValuePairs.put("PageNum", String.valueOf(changeCardCount));
		nameValuePairs.put("OriginalBankCardNo", "");
		nameValuePairs.put("NewBankCardNo", "");
		nameValuePairs.put("BusinType", "");
		nameValuePairs.put("ChangeState", "");
		nameValuePairs.put("BeginDate", "");
		nameValuePairs.put("EndDate", "");
		textRequest.body = TradeUrlUtil.toQueryStringForContext(this, nameValuePairs);
		addRequest(textRequest);
	}

	@Override
	public void httpCompleted(ResponseHandler baseResult) throws Exception {
		closeProgress();
		if (baseResult != null) {
			if (baseResult instanceof NetworkResponse) {
				NetworkResponse result = (NetworkResponse) baseResult;
				FundLogger.debug("changecardresult", result.content);
				if (result.flags == 20096) {
					parseRecords(result.content);
				}
			}
		} else {
			this.showMessage("");
		}
	}

	/**
	 * Expects a JSON object with a boolean Success. When it is true, Data.Datas is read as an
	 * array and turned into one bean per element before the handler is signalled. When it is
	 * false, FirstError is shown in a warning dialog posted to the UI thread. A missing key or
	 * malformed text throws JSONException, which is only printed, so no adapter is built and no
	 * dialog appears.
	 */
	private void parseRecords(String json) {
		try {
			JSONObject object = new JSONObject(json);
			boolean flag = object.getBoolean("Success");
			if (flag) {
				JSONObject data = object.getJSONObject("Data");
				JSONArray datas = data.getJSONArray("Datas");
				// Cleared before filling so a repeated load replaces the earlier rows instead of
				// appending duplicates.
				records.clear();
				for (int i = 0; i < datas.length(); i++) {
					FundChangeCardRecordBean record = new FundChangeCardRecordBean(datas.getJSONObject(i));
					records.add(record);
				}
				handler.sendEmptyMessage(0);
			} else {
				final String firstError = object.getString("FirstError");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						fundDialogUtil.showWarning(firstError);
					}
				});
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 点击打开换卡结果详情页面
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setGoBack();
		Intent intent = new Intent(this, FundChangeCardResultDetailActivity.class);
		intent.putExtra("AppSheetSerialNo", records.get(position).getAppSheetSerialNo());
		intent.putExtra("OriginalBankCode", records.get(position).getOriginalBankCode());
		intent.putExtra("TargetBankCode", records.get(position).getTargetBankCode());
		intent.putExtra("OriginalBankName", BankList.getBankName(records.get(position).getOriginalBankCode()));
		// Card numbers are reduced to their last four digits by the bean, and a " | " separator is
		// prefixed for display on the detail screen.
		intent.putExtra(
				"OriginalBankCardNoLast4Digitals",
				" | " + records.get(position).getBankCardNoLast4Digitals(records.get(position).getOriginalBankCardNo()));
		intent.putExtra("TargetBankName", BankList.getBankName(records.get(position).getTargetBankCode()));
		intent.putExtra("TargetBankCardNoLast4Digitals",
				" | " + records.get(position).getBankCardNoLast4Digitals(records.get(position).getTargetBankCardNo()));
		intent.putExtra("AppTime", records.get(position).getAppTime());
		intent.putExtra("ConfirmTime", records.get(position).getConfirmTime());
		try {
			// ChangeState is held as a string; when it does not parse as an integer the
			// "ChangeState" extra is left out altogether.
			int changeState = Integer.parseInt(records.get(position).getChangeState());
			intent.putExtra("ChangeState", changeState);
		} catch (Exception e) {
		}
		intent.putExtra("CfmResult", records.get(position).getCfmResult());
		intent.putExtra("IsFromChangeCardResult", false);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through the same path as the title bar's left button, logging the
		// click and navigating through ActivityBackStack, and the key event is still passed on to
		// super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onLeftButtonClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLeftButtonClick() {
		EventLogger.logClick(this, "hkjl.nav.return");
		ActivityBackStack.goBack(this);
	}

	/**
	 * Binds one record per row. getItemId returns 0 for every row, so onItemClick identifies the
	 * record by position, not by id.
	 */
	class RecordAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public RecordAdapter() {
			inflater = (LayoutInflater) FundChangeCardRecordsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			if (records != null) {
				return records.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			if (records != null) {
				return records.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder;
			// Rows are recycled: a new view is inflated only when none is offered, and its
			// ItemViewHolder is kept in the tag so later binds skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_list_fund_changecard_record, null);
				holder = new ItemViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}

			FundChangeCardRecordBean record = records.get(position);
			holder.originalBankName.setText(BankList.getBankName(record.getOriginalBankCode()));
			holder.originalBankCardNo.setText("| "
					+ record.getBankCardNoLast4Digitals(record.getOriginalBankCardNo()));
			holder.cardIcon.setImageDrawable(getResources().getDrawable(R.drawable.fund_user_change_card_record));
			holder.targetBankName.setText(BankList.getBankName(record.getTargetBankCode()));
			holder.targetBankCardNo.setText("| " + record.getBankCardNoLast4Digitals(record.getTargetBankCardNo()));
			holder.applyTime.setText(record.getAppTime());
			// A state that is missing or not numeric stays -1 and matches no case, so this bind
			// does not set the state text for that row.
			int changeState = -1;
			try {
				changeState = Integer.parseInt(record.getChangeState());
			} catch (Exception e) {
			}

			// Maps the numeric state to a label: 9 approved, 0 accepted, 3 succeeded, 1, 6 and 7
			// under review, all in normal text colour; 2 revoked in grey; 4, 5 and 8 failed in
			// red. For example, "5" parses to 5 and falls through to the red failure label.
			switch (changeState) {
				case 9:
					holder.changeState.setText("审核通过");
					holder.changeState.setTextColor(getResources().getColor(R.color.normal_text));
					break;

				case 0:
					holder.changeState.setText("受理成功");
					holder.changeState.setTextColor(getResources().getColor(R.color.normal_text));
					break;

				case 1:
					holder.changeState.setText("审核中");
					holder.changeState.setTextColor(getResources().getColor(R.color.normal_text));
					break;

				case 2:
					holder.changeState.setText("已撤销");
					holder.changeState.setTextColor(getResources().getColor(R.color.grey_999999));
					break;

				case 3:
					holder.changeState.setText("成功");
					holder.changeState.setTextColor(getResources().getColor(R.color.normal_text));
					break;

				case 4:
				case 5:
				case 8:
					holder.changeState.setText("失败");
					holder.changeState.setTextColor(getResources().getColor(R.color.red_ff0000));
					break;

				case 6:
				case 7:
					holder.changeState.setText("审核中");
					holder.changeState.setTextColor(getResources().getColor(R.color.normal_text));
					break;

			}
			return convertView;
		}

		/**
		 * Holds a row's child views, looked up once when the row is inflated.
		 */
		private class ItemViewHolder {
			TextView originalBankName;
			TextView originalBankCardNo;
			ImageView cardIcon;
			TextView targetBankName;
			TextView targetBankCardNo;
			TextView applyTime;
			TextView changeState;

			public ItemViewHolder(View view) {
				originalBankName = (TextView) view.findViewById(R.id.tv_original_bankname);
				originalBankCardNo = (TextView) view.findViewById(R.id.tv_original_bankcardno);
				cardIcon = (ImageView) view.findViewById(R.id.iv_change_card_record);
				targetBankName = (TextView) view.findViewById(R.id.tv_target_bankname);
				targetBankCardNo = (TextView) view.findViewById(R.id.tv_target_bankcardno);
				applyTime = (TextView) view.findViewById(R.id.tv_apply_time);
				changeState = (TextView) view.findViewById(R.id.tv_change_state);
			}
		}
	}

	@Override
	public boolean doNotShowPMDialog() {
		return true;
	}

	@Override
	public void setGoBack() {
		Bundle bundle = new Bundle();
		bundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(bundle);

	}
}
