/*
 * Lists the bank cards a caller passes in and hands back the one the user taps. onCreate builds
 * the title bar and list before reading the intent, because reading the intent refreshes the
 * adapter that initView creates. The adapter draws each card's icon, short name and last four
 * digits, and shows the check mark only on the row whose position equals selectItem. A tap puts
 * the chosen card and its position into a result intent with RESULT_CODE and closes the page.
 */
package com.elveza.android.fund.activity.fundtrade.fundthrow;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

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
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.RequestBaseActivity;
import com.elveza.android.fund.activity.fundtrade.util.BankCardHelper;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.BankList;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.network.http.ResponseHandler;

import java.util.ArrayList;

/**
 * 选择支付账户
 */
public class FundThrowSelectBankListActivity extends RequestBaseActivity implements View.OnClickListener, GoBackListener, AdapterView.OnItemClickListener {
	private GTitleBar mTitleBar;
	private ListView lv_mbankcards;

	private MyBankCardAdapter mBKAdapter;
	public static final String KEY_BANK_INFO = "key_bank_info";
	public static final String ITEM_SELECT = "item_select";
	private ArrayList<BankInfo> mBankList = new ArrayList<BankInfo>();
	/**
	 * Position of the row that shows the check mark; stays 0, marking the first card, when the
	 * caller passes no ITEM_SELECT.
	 */
	private int selectItem = 0;
	/**
	 * Passed to setResult with each pick in onItemClick, so the caller can match the returned code
	 * against this constant.
	 */
	public static final int RESULT_CODE = 187;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fund_throw_select_banklist);
		initView();
		// Must follow initView: getIntentData calls mBKAdapter.notifyDataSetChanged, and the
		// adapter only exists once initView has run.
		getIntentData();
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void getIntentData() {
		Intent intent = getIntent();
		// Replaces the empty list set at the field, so the caller must supply an ArrayList of
		// BankInfo under this literal key.
		mBankList = (ArrayList<BankInfo>) intent.getSerializableExtra("key_bank_list");
		// The same key carries the position back in onItemClick, so a caller can pass the returned
		// position in again to keep the same card marked.
		selectItem = intent.getIntExtra(ITEM_SELECT, 0);
		mBKAdapter.notifyDataSetChanged();
	}

	@Override
	protected void setIntentData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		CheckCurrentTask.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops any request handler held by the base class when the page leaves the foreground and
		// drops the reference.
		if (mHttpHandler != null) {
			mHttpHandler.stop();
			mHttpHandler = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears the shared add-card number in BankCardHelper each time this page stops.
		BankCardHelper.ADDCARDBACARdNUMBER = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void httpCompleted(ResponseHandler resp) {

	}

	/**
	 * Refreshes the list whenever it gets a message; the message's content is not read.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mBKAdapter.notifyDataSetChanged();
		};
	};

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initView() {
		mTitleBar = (GTitleBar) findViewById(R.id.fund_throw_select_banklist_titlebar);
		TitleBarHelper.setup(this, mTitleBar, 10, "选择支付账户");
		lv_mbankcards = (ListView) findViewById(R.id.fund_throw_select_banklist_mbankcards);
		lv_mbankcards.setOnItemClickListener(this);
		mBKAdapter = new MyBankCardAdapter();
		lv_mbankcards.setAdapter(mBKAdapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back goes through ActivityBackStack, and the event is consumed so the default back
			// handling does not also run.
			ActivityBackStack.goBack(this);
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		// Records this class's name under "back2" in ActivityBackStack.
		gobackBundle.putString("back2", FundThrowSelectBankListActivity.this.getClass().getName());
		ActivityBackStack.pushRecord(gobackBundle);
	}

	class MyBankCardAdapter extends BaseAdapter {

		private LayoutInflater mLayoutInflater;

		public MyBankCardAdapter() {
			mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mBankList.size();
		}

		@Override
		public Object getItem(int position) {
			return mBankList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; onItemClick reads the card by position, so ids play no part.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Inflates a row only when the list offers no recycled one, and caches its views in a
			// Holder stored as the view's tag.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.item_list_fund_throw_select_bank, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			BankInfo bankinfo = mBankList.get(position);
			holder.iv_bankicon.setImageResource(BankList.getBankIcon(bankinfo.getBankCode()));
			holder.tv_item_bankcardname.setText(bankinfo.getShortBankName());
			// The card number column shows a bar followed by the last four digits.
			holder.tv_item_bankcardno.setText("|" + bankinfo.getBankCardNoLast4Digitals());
			// Both branches set visibility because rows are recycled; without the GONE branch a
			// reused row would keep a check mark from an earlier position.
			if (selectItem == position) {
				holder.tv_item_select.setVisibility(View.VISIBLE);
			} else {
				holder.tv_item_select.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class Holder {
			ImageView iv_bankicon, tv_item_select;
			TextView tv_item_bankcardname;
			TextView tv_item_bankcardno;

			public Holder(View convertView) {
				iv_bankicon = (ImageView) convertView.findViewById(R.id.iv_bankicon);
				tv_item_bankcardname = (TextView) convertView.findViewById(R.id.tv_item_list_fund_throw_name);
				tv_item_bankcardno = (TextView) convertView.findViewById(R.id.tv_item_list_fund_throw_bankcardno);
				tv_item_select = (ImageView) convertView.findViewById(R.id.imageview_item_list_fund_throw);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			// Tapping the third row, for example, returns that card under KEY_BANK_INFO and 2
			// under ITEM_SELECT.
			intent.putExtra(KEY_BANK_INFO, mBankList.get(position));
			intent.putExtra(ITEM_SELECT, position);
			setResult(RESULT_CODE, intent);
			FundThrowSelectBankListActivity.this.finish();
	}

}
