/*
 * Shows the user's cancellable index-fund orders and lets them pick one to cancel. onResume or the
 * title bar's second right button sends request 5682, and httpCompleted turns its RevokeList into
 * beans. Those beans go to obtainMsg as handler messages, and obtainMsg alone updates the list and
 * the layouts. Tapping a row's action opens FundIndexCancelPreviewActivity at once, except for a
 * buy application not tied to 活期宝. That case first fetches the next working day (request 15001),
 * keeps the row in pastFixedWithdrawalsBean and asks for confirmation in a dialog. Before each
 * navigation setGoBack records this screen on ActivityBackStack, and the back key returns through
 * that stack.
 */
package com.elveza.android.fund.activity.indexpalm;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.Log;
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

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.activity.indexpalm.beans.FundIndexPalmCancelBean;
import com.elveza.android.fund.bean.user.User;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.Interface.BaseInterface.RightSecondButtonClickable;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.CheckTimeOver;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.decode.MD5;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.TimeManager;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MessageCallback so that obtainMsg receives the messages sent through the handler
 * obtained in onCreate.
 */
public class FundIndexCancelChooseActivity extends HttpListenerActivity implements MessageCallback, RightSecondButtonClickable {

	private LinearLayout mupLearLayout;
	private RelativeLayout txtTip;
	/** 标题栏 */
	private GTitleBar mTitleBar;
	private ListView listView;
	private MyAdapter adapter;
	private List<FundIndexPalmCancelBean> mWithdrawalslist;
	private AlertDialog alertDialog;
	
	/**
	 * Row whose cancellation is waiting on the next-working-day reply; parseNavDate writes the
	 * date into it and forwards it to the dialog.
	 */
	private FundIndexPalmCancelBean pastFixedWithdrawalsBean;

	private HandlerManager.MessageHandler mHandler;
	/**
	 * Message codes dispatched in obtainMsg; only their distinctness matters.
	 */
	private final int REFRESH_NODATA = 888;
	private final int REFRESH_STATUS = 899;
	private final int REFRESH__LIST = 666;
	private final int BUTTON = 667;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_index_cancel_choose);
		// The handler must exist before any request is sent, because every response path posts
		// through it.
		mHandler = HandlerManager.getInstance().getMessageHandler(this);
		initView();
	}

	/**
	 * Routes view changes through the handler so that they are applied in obtainMsg, not in the
	 * response callback.
	 */
	private void sendRefreshMessage(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	/**
	 * 获取数据
	 */
	protected void sendNewWithdrawalsRequest() {
		startProgress();
		User mUser = FundApp.getUser(pf);
		RequestFailure request = new RequestFailure(UrlParser.getUrl(UrlParser.URL_INDEX_BAG_REVOKE_LIST, null));
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("Uid", mUser.getUID());
		// The same number selects the RevokeList branch of httpCompleted's switch.
		request.requestType = 5682;
		request.params = PostPamams.getParamsNew(this, params);
		sendRequest(request);
	}

	/**获取下一个工作日日期
	 * 
	 */
	private void sendGetNavDateRequest() {
		User mUser = FundApp.getUser(pf);
		String uid = FundApp.mUser.getUID();
		RequestFailure request = new RequestFailure(UrlParser.getUrl(UrlParser.FUND_DO_URL, null));
		// Matched by the 15001 branch in httpCompleted, which hands the body to parseNavDate.
		request.requestType = 15001;
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("type", "nextworkday");
		params.put("p0", mUser.getID());
		// p1 joins the user key, the fund clock time and the uid with "|" before hashing; p2
		// hashes the uid alone.
		params.put("p1", MD5.toMD5(FundApp.mUser.getKey() + "|" + TimeManager.getTimeForFund() + "|" + uid));
		params.put("p2", MD5.toMD5(uid));
		params.put("uid", uid);
		request.params = PostPamams.getParams(params);
		sendRequest(request);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is reloaded only when CheckCurrentTask.onResume returns true.
		boolean isResume = CheckCurrentTask.onResume(this);
		if (isResume) {
			sendNewWithdrawalsRequest();
			startProgress();
		}
	}

	@Override
	public void httpCompleted(ResponseHandler response) throws Exception {
		// A null response is ignored, so the progress indicator started by the request stays open.
		if (response != null) {
			closeProgress();
			if (response instanceof NetworkResponse) {
				NetworkResponse specialResponse = (NetworkResponse) response;
				switch (specialResponse.flags) {
				case 5682:
					Log.v("AAA", "日期：" + specialResponse.content);
					Logger.v("AAA", "日期：" + specialResponse.content);
					JSONObject obj = new JSONObject(specialResponse.content);
					// On failure only the server's Message is shown, and the current list and
					// layouts are left as they were.
					if (obj.getBoolean("Success")) {
						JSONArray jsonArray = obj.getJSONObject("Data").getJSONArray("RevokeList");
						// An empty RevokeList shows the tip and hides the data layout.
						if (jsonArray.length() > 0) {
							// Builds a fresh list and passes it whole in the message; obtainMsg
							// then copies it into the adapter's backing list. A RevokeList of
							// three objects yields three beans.
							List<FundIndexPalmCancelBean> list = new ArrayList<FundIndexPalmCancelBean>();
							int len = jsonArray.length();
							for (int i = 0; i < len; i++) {
								FundIndexPalmCancelBean fixedWithdrawalsBean = new FundIndexPalmCancelBean();
								fixedWithdrawalsBean.setListData(jsonArray.getJSONObject(i));
								list.add(fixedWithdrawalsBean);
							}
							sendRefreshMessage(REFRESH__LIST, list);
						} else {
							sendRefreshMessage(REFRESH_NODATA, null);
						}
					} else {
						Toaster.showDialog(this, obj.getString("Message"));
					}
					break;
				/** 查询下一个工作日 **/
				case 15001:
					closeProgress();
					parseNavDate(specialResponse.content);
					break;
				}
			}
		}
	}

	/**解析下一个工作日日期
	 * @param httpResult
	 */
	private void parseNavDate(String httpResult) {
		try {
			JSONObject jsonObject = new JSONObject(httpResult);
			// 判断手机时间是否合法
			if (CheckTimeOver.check(this, jsonObject)) {
				return;
			}
			String succeed = jsonObject.getString("succeed");
			// The flag is compared as the string "true", so a missing key throws and lands in the
			// catch below.
			if (succeed.equals("true")) {
				JSONObject resultObj = jsonObject.getJSONObject("result");
				String nextNavDate = resultObj.getString("nextTwoWorkday");
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("alertmsg", "该笔交易金额将在(T+2)" + nextNavDate + "后划入您的账户，确认是否撤单？");
				// The date is stored on the bean itself so that the preview screen receives it
				// with the serialized item.
				pastFixedWithdrawalsBean.setLargeRedemptionFlag(nextNavDate);
				bundle.putSerializable("item", pastFixedWithdrawalsBean);
				msg.setData(bundle);
				msg.what = BUTTON;
				mHandler.sendMessage(msg);
			} else {
				Toaster.showDialog(this, "获取日期失败，请稍后重试");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toaster.showDialog(this, "获取日期失败，请稍后重试");
		}
	}

	@Override
	protected void initView() {
		mupLearLayout = (LinearLayout) findViewById(R.id.data_up_layout);
		txtTip = (RelativeLayout) findViewById(R.id.txt_tip);
		// Fixes the header column to the measured width of a nine-character sample at small text
		// size; getView sizes each row's fundMsg the same way so that the columns line up.
		Paint p = new Paint();
		p.setTextSize(getResources().getDimensionPixelSize(R.dimen.textSize_small));
		TextView txtNameCode = (TextView) findViewById(R.id.fixed_withdrawals_msg_code);
		txtNameCode.setWidth((int) p.measureText("长虹长虹长虹长虹虹"));
		initTitleBar();
		initListView();
	}

	private void initTitleBar() {
		mTitleBar = (GTitleBar) findViewById(R.id.fixed_withdrawals_titlebar);
		TitleBarHelper.setup(this, mTitleBar, 88, "指数宝撤单");
	}

	private void initListView() {
		listView = (ListView) findViewById(R.id.fixed_listview_fund_withdrawals);
		mWithdrawalslist = new ArrayList<FundIndexPalmCancelBean>();
		adapter = new MyAdapter(mWithdrawalslist);
		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		View foot = getLayoutInflater().inflate(R.layout.fund_index_cancel_list_foot, null);
		TextView tips = (TextView) foot.findViewById(R.id.tips);
		tips.setText(Html.fromHtml("<font color=#666666>友情提示：银行卡买基金撤单资金T+2日回银行卡，</font><font color=#dc0000>活期宝买基金</font><font color=#666666> 撤单资金可实时回活期宝</font>"));
		listView.addFooterView(foot);
		listView.setAdapter(adapter);
	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void setIntentData() {

	}

	/** 设置返回的界面 */
	public void setGoBack() {
		// Records this class name under "back2" so that ActivityBackStack can return here from the
		// preview screen.
		Bundle bundle_row = new Bundle();
		bundle_row.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(bundle_row);
	}

	@Override
	public void onRightSecondButtonClick() {
		// Clears the shown list and shows the data layout before the reload replaces its contents.
		sendRefreshMessage(REFRESH_STATUS, null);

		startProgress();
		sendNewWithdrawalsRequest();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Back is consumed and routed through ActivityBackStack rather than finishing the
		// activity; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityBackStack.goBack(this);
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	public void obtainMsg(Message msg) {
		switch (msg.what) {
		case REFRESH_STATUS:
			txtTip.setVisibility(View.GONE);
			mupLearLayout.setVisibility(View.VISIBLE);
			// Clearing the shared list and notifying the adapter leaves an empty list until the
			// reply arrives.
			mWithdrawalslist.clear();
			adapter.notifyDataSetChanged();
			break;
		case REFRESH_NODATA:
			txtTip.setVisibility(View.VISIBLE);
			mupLearLayout.setVisibility(View.GONE);
			break;
		case REFRESH__LIST:
			txtTip.setVisibility(View.GONE);
			mupLearLayout.setVisibility(View.VISIBLE);
			@SuppressWarnings("unchecked")
			List<FundIndexPalmCancelBean> list = (List<FundIndexPalmCancelBean>) msg.obj;
			mWithdrawalslist.clear();
			// Copies into mWithdrawalslist rather than replacing it, because the adapter holds
			// that same list object.
			mWithdrawalslist.addAll(list);
			adapter.notifyDataSetChanged();
			break;
		case BUTTON:
			requestSuccess = false;
			final Bundle bundle = msg.getData();
			final FundIndexPalmCancelBean iPastFixedWithdrawalsBean = (FundIndexPalmCancelBean) bundle.getSerializable("item");
			String mMsg = bundle.getString("alertmsg");
			// 每次为当前选中的委托重新创建对话框
			if (alertDialog == null || !alertDialog.isShowing()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(FundIndexCancelChooseActivity.this);
				builder.setTitle("温馨提示").setMessage(mMsg).setCancelable(false).setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Intent intent = new Intent(FundIndexCancelChooseActivity.this, FundIndexCancelPreviewActivity.class);
						// The confirm handler reads the item from the message bundle, which
						// carries the date set in parseNavDate.
						intent.putExtra(FundIndexPalmCancelBean.KEY, (FundIndexPalmCancelBean) bundle.getSerializable("item"));
						startActivity(intent);
						setGoBack();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
				alertDialog = builder.create();
				alertDialog.show();

			}
			if (!alertDialog.isShowing()) { // 如果对话框没有显示
				alertDialog.show();
			}
			break;
		}
	}

	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater = LayoutInflater.from(FundIndexCancelChooseActivity.this);
		/**
		 * Same list object as mWithdrawalslist, so obtainMsg's changes show after
		 * notifyDataSetChanged.
		 */
		List<FundIndexPalmCancelBean> list;

		public MyAdapter(List<FundIndexPalmCancelBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids, so the position is the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			// New rows are inflated once and tagged with a ViewHolder; recycled rows reuse the
			// holder's views.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.fixed_withdrawals_list_item, parent, false);
				viewHolder.fundMsg = (TextView) convertView.findViewById(R.id.fixed_withdrawals_list_item_code_msg);
				viewHolder.appAmount = (TextView) convertView.findViewById(R.id.fixed_withdrawals_list_item_amount);
				viewHolder.appVol = (TextView) convertView.findViewById(R.id.fixed_withdrawals_list_item_vol);
				viewHolder.txtHandle = (TextView) convertView.findViewById(R.id.fixed_withdrawals_list_item_handle);
				// Keeps the layout's original size so that a recycled row can restore it after a
				// state-"22" row shrank it.
				viewHolder.handleTextSize = viewHolder.txtHandle.getTextSize();
				viewHolder.businessStyle = (TextView) convertView.findViewById(R.id.fixed_withdrawals_business_type);
				Paint p = new Paint();
				p.setTextSize(getResources().getDimensionPixelSize(R.dimen.textSize_small));
				viewHolder.fundMsg.setWidth((int) p.measureText("长虹长虹长虹长虹虹"));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			int backgroundId;
			// Alternates row colours: even positions are light and odd ones dark.
			if (position % 2 == 0) {
				backgroundId = R.color.fundredemp_light;
			} else {
				backgroundId = R.color.fundredemp_dark;
			}
			convertView.setBackgroundResource(backgroundId);
			final FundIndexPalmCancelBean info = list.get(position);
			// Names shorter than nine characters sit above the code. Longer names split after
			// eight characters; a ten-character name shows eight characters, then a line with the
			// last two, a space and the code.
			if (info.getFundName().length() < 9) {
				viewHolder.fundMsg.setText(info.getFundName() + "\n" + info.getFundCode());
			} else {
				viewHolder.fundMsg.setText(info.getFundName().substring(0, 8) + "\n" + info.getFundName().substring(8) + " " + info.getFundCode());
			}
			viewHolder.appAmount.setText(info.getAppAmount());
			viewHolder.appVol.setText(info.getAppVol());
			// Only screen widths of 640 and 800 change the business-type size; other widths keep
			// whatever size the view already has.
			if (FundApp.WIDTH == 640) {
				viewHolder.businessStyle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSize_normal_smallest));
			}
			if (FundApp.WIDTH == 800) {
				viewHolder.businessStyle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSize_small));
			}
			viewHolder.businessStyle.setText(info.getBusinType());
			// State "22" shows 取消撤单 in smaller text, and every other state shows 撤单 at the saved
			// original size.
			if (info.getAppStateType().equals("22")) {
				viewHolder.txtHandle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textSize_normal_smallest));
				viewHolder.txtHandle.setText("取消撤单");
			} else {
				viewHolder.txtHandle.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.handleTextSize);
				viewHolder.txtHandle.setText("撤单");
			}
			// The listener is replaced on each bind so that it captures this position's bean.
			viewHolder.txtHandle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Buy applications whose related bank does not mention 活期宝 go through the
					// next-working-day dialog; all other rows open the preview directly.
					if (info.getBusinType().equals("买入申请")
							&&! info.getReletiveBank().contains("活期宝")){
						startProgress();
						sendGetNavDateRequest();
						// parseNavDate later writes the returned date into this bean and shows it
						// in the dialog.
						pastFixedWithdrawalsBean = info;
					}else{
						Intent intent = new Intent(FundIndexCancelChooseActivity.this, FundIndexCancelPreviewActivity.class);
						intent.putExtra(FundIndexPalmCancelBean.KEY, info);
						startActivity(intent);
						setGoBack();
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches one row's views and the action label's original text size, stored as the row view's
	 * tag.
	 */
	private class ViewHolder {
		TextView fundMsg;
		TextView appAmount;
		TextView appVol;
		TextView businessStyle;
		TextView txtHandle;
		float handleTextSize;
	}

}
