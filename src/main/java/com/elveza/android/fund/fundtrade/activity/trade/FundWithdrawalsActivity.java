/*
 * Lists the user's pending orders that can be cancelled. On each resume, once the login checks
 * pass, it queues the list request built by WithdrawalController. httpCompleted parses the JSON
 * reply by request code: code 10 refills the shared withdrawalsList, and code 11 hands its data to
 * the controller. WithdrawalsAdapter renders that same list, and tapping a row's button asks the
 * controller for a revoke request. The business module read in onCreate picks the title, a column
 * label and the share suffix.
 */
package com.elveza.android.fund.fundtrade.activity.trade;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.bean.fundtrade.FundWithdrawalsData;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.WithdrawalController;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 基金撤单界面
 * 
 */
public class FundWithdrawalsActivity extends HttpListenerActivity implements GoBackListener {
	private WithdrawalController withdrawalsManager;
	//交易类型
	private int type = 1;

	private ListView listView;
	private WithdrawalsAdapter adapter;

	private RelativeLayout tipLayout;
	
	private LinearLayout titleLayout;
	//撤单列表数据
	private ArrayList<FundWithdrawalsData> withdrawalsList = new ArrayList<FundWithdrawalsData>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_withdrawals);
		withdrawalsManager = new WithdrawalController(this);
		// type must be set before initView, which reads it for the title and the column label.
		type = withdrawalsManager.getBusinessModule();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both the redirecting login check and the account login flag must pass. When they do, the
		// list is fetched again on every resume.
		if(AppStatusHelper.checkLoginAndRedirect(this)){
			if(AccountManager.getInstance().hasLogined(this)){
				startProgress();
				addRequest(withdrawalsManager.createListRequest());
			}
		}
	}
	
	private void initTitleBar() {
		// Types 3 and 4 get their own titles; any other value shows the generic fund title.
		String title = (type == 3) ? "定期宝撤单" : (type == 4) ? "指数宝撤单" : "基金撤单";
		GTitleBar titleBar = (GTitleBar) findViewById(R.id.title_fund_withdrawals);
		TitleBarHelper.setup(this, titleBar, 10, title);
	}

	@Override
	protected void initView() {
		titleLayout = (LinearLayout) findViewById(R.id.txt_title_layout);
		//初始化基金名称控件的宽度
		Paint p = new Paint();
		p.setTextSize(getResources().getDimensionPixelSize(R.dimen.textSize_normal));
		TextView nameCode = (TextView)findViewById(R.id.txt_name_code);
		// Fixes the name column to the measured width of the seven-character sample at normal text
		// size plus 5 px. The adapter uses the same width for each row's name and code.
		nameCode.setWidth((int) p.measureText("长虹长虹长虹长") + 5);
		// For type 3, the amount/share column header reads as applied amount instead.
		if (this.type == 3) {
			TextView networth = (TextView)findViewById(R.id.txt_networth_share);
			networth.setText("申请金额");
		}
		initTitleBar();
		tipLayout = (RelativeLayout) findViewById(R.id.txt_tip);
		adjustTextSize(nameCode);
		TextView nameStyle = (TextView)findViewById(R.id.txt_name_style);
		if(nameStyle != null)
			adjustTextSize(nameStyle);
		TextView operation = (TextView)findViewById(R.id.txt_operation);
		if(operation != null)
			adjustTextSize(operation);
		
		initFootView();
	}
	
	private void initFootView() {
		listView = (ListView) findViewById(R.id.listview_fund_withdrawals);
		// The inflated view is added as the list footer before any adapter is set, because older
		// ListView versions reject footers added after setAdapter.
		View headview = LayoutInflater.from(this).inflate(R.layout.footview_fundwithdraws, null);
		TextView tv_fundwithdrawshint = (TextView) headview.findViewById(R.id.tv_fundwithdrawshint);
		tv_fundwithdrawshint.setText(Html.fromHtml("友情提示：银行卡买基金可以T+1日回活期宝或T+2日回银行卡，<font color='#ff0000'>活期宝转入基金</font>撤单资金可实时回活期宝。"));
		// Not clickable or focusable, so the footer hint doesn't react like a list row.
		headview.setClickable(false);
		headview.setFocusable(false);
		listView.addFooterView(headview);
	}
	
	@Override
	public void toNeedFake() {
		
	}

	@Override
	public void httpCompleted(ResponseHandler message) throws Exception {
		// A null message is ignored; otherwise both progress indicators are closed before parsing.
		if (message != null) {
			closeProgress();
			closeProgressDialog();
			if (message instanceof NetworkResponse) {
				NetworkResponse response = (NetworkResponse) message;
				FundLogger.debug("response = " + response.content);
				JSONObject jsonObj = new JSONObject(response.content);
				// Success is compared as the string "true", and any other value shows FirstError
				// in a dialog. A missing key throws a JSONException out of this method.
				if(jsonObj.getString("Success").equals("true")){
					JSONObject data = jsonObj.getJSONObject("Data");
					switch (response.requestCode) {
					// Code 10 is the list reply: the list is cleared and refilled before the view
					// work is posted.
					case 10:
						withdrawalsList.clear();
						withdrawalsList.addAll(withdrawalsManager.parseWithdrawalList(data));
						// The view changes go through runOnUiThread, so they run on the main
						// thread whichever thread delivered the response.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								closeProgress();
								// An empty list hides the column titles and shows the tip instead
								// of the list.
								if(withdrawalsList.size()<=0){
									titleLayout.setVisibility(View.GONE);
									showEmptyView();
								}else{
									titleLayout.setVisibility(View.VISIBLE);
									listView.setVisibility(View.VISIBLE);
									tipLayout.setVisibility(View.GONE);
									// The adapter is created on the first non-empty reply; later
									// replies only notify it.
									if (adapter == null) {
										adapter = new WithdrawalsAdapter();
										listView.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}
								}
							}
						});
						break;
					// Code 11 data goes straight to the controller's showCancelOptions; any other
					// request code is ignored.
					case 11:
						withdrawalsManager.showCancelOptions(data);
						break;
					}
				}else{
					fundDialogUtil.showMessageDialog(jsonObj.getString("FirstError"));
				}
			}
		}
	}

	@Override
	public void exception(Exception exception, HttpHandler message) {
		// Closes any progress dialog, such as the one opened by a row tap, before the base class
		// handles the error.
		closeProgressDialog();
		super.exception(exception, message);
	}
	
	private void showEmptyView() {
		listView.setVisibility(View.GONE);
		tipLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Caches a row's views so that recycled rows skip the findViewById lookups.
	 */
	static class WithdrawalViewHolder {
		TextView nameView;
		TextView codeView;
		TextView businessTypeView;
		TextView moneyView;
		TextView shareView;
		TextView handleView;
	}
	
	private class WithdrawalsAdapter extends BaseAdapter {
		LayoutInflater inflater;
		public WithdrawalsAdapter() {
			inflater = LayoutInflater.from(FundWithdrawalsActivity.this);
		}

		@Override
		public int getCount() {
			return withdrawalsList.size();
		}

		@Override
		public Object getItem(int position) {
			return withdrawalsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			WithdrawalViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new WithdrawalViewHolder();
				convertView = inflater.inflate(R.layout.item_list_fund_withdrawals, parent, false);
				viewHolder.nameView = (TextView)convertView.findViewById(R.id.txt_fund_withdrawals_name);
				viewHolder.codeView = (TextView)convertView.findViewById(R.id.txt_fund_withdrawals_code);
				viewHolder.businessTypeView = (TextView)convertView.findViewById(R.id.txt_fund_withdrawals_business_type);
				viewHolder.moneyView = (TextView)convertView.findViewById(R.id.txt_fund_withdrawals_money);
				viewHolder.shareView = (TextView)convertView.findViewById(R.id.txt_fund_withdrawals_share);
				viewHolder.handleView = (TextView)convertView.findViewById(R.id.txt_fund_withdrawals_handle);
				// The original pixel size of the handle text is kept in its tag, so each bind can
				// restore it after the row has used the smaller size.
				viewHolder.handleView.setTag(viewHolder.handleView.getTextSize());
				//初始化基金名称控件的宽度
				Paint p = new Paint();
				p.setTextSize(getResources().getDimensionPixelSize(R.dimen.textSize_normal));
				viewHolder.nameView.setWidth((int) p.measureText("长虹长虹长虹长") + 5);
				viewHolder.codeView.setWidth((int) p.measureText("长虹长虹长虹长") + 5);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (WithdrawalViewHolder)convertView.getTag();
			}
			FundWithdrawalsData data = withdrawalsList.get(position);
			// Slot 0 of the returned pair fills the name view and slot 1 fills the code view.
			String[] nameCode = DisplayFormatUtil.splitTextPairShort(data.getFundName(), data.getFundCode());
			viewHolder.nameView.setText(nameCode[0]);
			viewHolder.codeView.setText(nameCode[1]);
			
			adjustTextSize(viewHolder.businessTypeView);
			viewHolder.businessTypeView.setText(data.getBusinType());
			// Amount and volume are both parsed as doubles, so they must be numeric strings. An
			// amount of 0 or less shows "--".
			if(Double.parseDouble(data.getAppAmount()) > 0)
				viewHolder.moneyView.setText(data.getAppAmount() + "元");
			else
				viewHolder.moneyView.setText("--");
			viewHolder.moneyView.setVisibility(View.VISIBLE);
			// A positive volume takes precedence over the amount: for amount 100 and volume 50,
			// the row shows "50份" and hides the money. For type 3, the volume is shown without the
			// share suffix.
			if(Double.parseDouble(data.getAppVol()) > 0){
				if (type == 3)
					viewHolder.shareView.setText(data.getAppVol());
				else
					viewHolder.shareView.setText(data.getAppVol() + "份");
				viewHolder.shareView.setVisibility(View.VISIBLE);
				viewHolder.moneyView.setVisibility(View.GONE);
			}
			else
				viewHolder.shareView.setVisibility(View.GONE);
			
			String status = data.getAppStateType();
			adjustLayoutParams(viewHolder.handleView);
			// Restores the stored size first, so a recycled row doesn't keep the smaller size left
			// over from status "22".
			viewHolder.handleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) viewHolder.handleView.getTag());
			viewHolder.handleView.setText("撤单");
			// Status "22" switches the button to cancel-revoke with the smallest normal text size;
			// every other status shows the plain revoke label.
			if(status.equals("22")){
				viewHolder.handleView.setTextSize(0, getResources().getDimensionPixelSize(R.dimen.textSize_normal_smallest));
				viewHolder.handleView.setText("取消撤单");
			}
			// position is final, so the listener reads the item at that index from the list at the
			// moment of the tap.
			viewHolder.handleView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					showProgressDialog("正在获取数据...");
					withdrawalsManager.createRevokeRequest(withdrawalsList.get(position));
				}
			});
			return convertView;
		}
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// The back key is consumed and routed through ActivityBackStack instead of the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityBackStack.goBack(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setGoBack() {
		// Stores this class name under "back2" and pushes it as a back-stack record.
		final Bundle bundle = new Bundle();
		bundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}
	
	/**
	 * 调整控件字体大小
	 * @param view
	 */
	private void adjustTextSize(TextView view) {
    	// Only a screen width of exactly 640, taken from the first value of getScreenMetrics,
    	// switches to the smaller text; all other widths keep the layout's size.
    	int width = (int) DeviceUtil.getScreenMetrics(this)[0];
    	if(width == 640){	//如果屏幕宽度为640
    		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSize_smaller));
    	}
	}
	
	/**
	 * 调整控件布局大小
	 * @param view
	 */
	private void adjustLayoutParams(TextView view) {
    	int width = (int) DeviceUtil.getScreenMetrics(this)[0];
    	if(width == 640){	//如果屏幕宽度为640
    		// On width 640, the view gets fixed LinearLayout params of 54 x 36 dp, replacing
    		// whatever params it had.
    		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(dpToPx(54), dpToPx(36));
    		view.setLayoutParams(linearParams);//使控件按照设定好的布局参数显示 
    	}
	}
	/**
	 * 将dp转换成px
	 * @param dp
	 * @return
	 */
	private int dpToPx(int dp) {
		float density = getResources().getDisplayMetrics().density;
		// Rounds half up by adding 0.5 before truncating: at density 2.25, 54 dp gives 121.5 + 0.5
		// = 122 px, and 36 dp gives 81 + 0.5, which truncates to 81.
		return (int) ((double) dp * density + 0.5);
	}
}
