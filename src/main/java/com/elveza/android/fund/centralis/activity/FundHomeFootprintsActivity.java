/*
 * Shows the user's fund browsing footprints grouped by date, lets the user select and delete them,
 * and reports them to a server. onCreate takes the footprint list from the FootprintManager
 * singleton, registers the activity as its listener, builds the views, then sends two requests: a
 * JSON upload of every footprint and a form query whose reply sets a red-packet flag on each fund.
 * The title bar's right button toggles the adapter's edit mode. In edit mode the bottom bar and
 * the listener callbacks keep selectedCount, selectAll and the delete label in step with each
 * fund's deleted flag. Confirmed deletions remove funds from the manager's list, which onPause
 * saves.
 */
package com.elveza.android.fund.centralis.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseRxActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.RightButtonListener;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.FundHomeFootprintItemView;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.ui.FundTopTipsButtonView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.api.HtmlUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.fundmanager.a.FootprintListener;
import com.elveza.android.fund.util.fundmanager.a.FootprintManager;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

public class FundHomeFootprintsActivity extends BaseRxActivity implements RightButtonListener,
		FundTopTipsButtonView.TipsManagerInterface, GoBackListener, FootprintListener {
	private ListView listView;
	private LinearLayout bottomLayout;
	private TextView selectCancelView;
	private TextView selectDeleteView;
	private Button goButton;
	private FundTopTipsButtonView tipsButton;
	private GTitleBar titleBar;
	private FootprintManager fundManager;
	/**
	 * When true, the next tap on the left bottom control flags every fund for deletion; when
	 * false, that tap clears every flag.
	 */
	private boolean selectAll = true;
	/**
	 * Number of funds currently flagged as deleted, shown in the delete label; the select-all
	 * handler, the two listener callbacks and the reset paths keep it up to date.
	 */
	private int selectedCount;
	private TextView rightButton;
	public FootprintAdapter adapter;
	/**
	 * Manager list taken once in onCreate; the click handlers fetch the manager's list again
	 * instead of using this field.
	 */
	private ArrayList<Fund> funds;
	/**
	 * JSON array from the last successful red-packet reply.
	 */
	private JSONArray datas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_home_footprints);
		// Read before initView, because initView uses this list to decide whether the tip banner
		// is shown.
		funds = FootprintManager.getInstance(this).getFootprints();
		FootprintManager.getInstance(this).setListener(this);
		titleBar = (GTitleBar) findViewById(R.id.title_bar);
		TitleBarHelper.setup(this, titleBar, 77, "我的足迹", "编辑");
		// Must be set before initView, because the adapter's field initializers call fundManager
		// as soon as the adapter is constructed.
		fundManager = FootprintManager.getInstance(this);

		initView();
		// Both requests go out after initView, so the adapter used by the red-packet reply already
		// exists.
		uploadFootprints();
		loadRedPacketState();
	}

	/**
	 * Posts every footprint as JSON built by hand: a header object with device id and app version,
	 * then a footprints array of FundName, FootDate and FundCode objects. Returning early on an
	 * empty list keeps bu1 non-null when it is joined below.
	 */
	public void uploadFootprints() {
		if (funds == null || funds.size() == 0) {
			return;
		}
		Hashtable<String, String> userParams = new Hashtable<String, String>();
		TradeParamUtil.fillTradeParams(this, userParams, true);

		ArrayList<Fund> lieshi = FootprintManager.getInstance(this).getFootprints();

		StringBuilder bu = null, bu1 = null;

		bu = new StringBuilder();
		bu.append("\"header\":{");
		bu.append("\"device_id\": \"" + DeviceUtil.getDeviceId(getApplicationContext()) + "\",");
		bu.append("\"app_version\": \"" + CommonUtils.getAppVersionName(getApplicationContext()) + "\"");
		bu.append("}");

		bu1 = null;
		int j = 0;
		// j counts the items written, so a comma goes before each item after the first; three
		// funds give {..},{..},{..}.
		for (int i = 0; i < lieshi.size(); i++) {

			if (bu1 == null) {
				bu1 = new StringBuilder();
				bu1.append("\"footprints\": [");
			} else {
				if (j > 0) {
					bu1.append(",");
				}
			}
			bu1.append("{");
			bu1.append("\"FundName\":\"" + lieshi.get(i).getmFundName() + "\",");
			bu1.append("\"FootDate\":\"" + lieshi.get(i).getRecentlyBrowsingTime() + "\",");
			bu1.append("\"FundCode\":\"" + lieshi.get(i).getmFundCode() + "\"");
			bu1.append("}");
			j++;
		}

		// The loop leaves the array open, so its closing bracket and the outer brace are added
		// here.
		String othersData = "{" + bu.toString() + "," + bu1.toString() + "]}";

		RequestBody requestBody = RequestBody.create(
				MediaType.parse("application/json; charset=utf-8"),
				othersData);

		// All four callbacks are empty, so the reply and any failure have no effect on this
		// screen.
		addRxRequest(FundRetrofit.getDefaultService().postJsonRx(
				"https://counter.fund-service.example/applog.aspx", requestBody), new FundRxCallBack<String>() {

			@Override
			public void beforeRequest() {

			}

			@Override
			public void onError(Response call, Throwable ex) {

			}

			@Override
			public void onSuccess(String data) {

			}

			@Override
			public void onAsynResponse(String response) {
			}

		});
	}

	/**
	 * Joins the codes of the footprint list with commas and cuts the trailing one; codes A and B
	 * give "A,B". The early return on an empty list keeps substring from getting a length of -1.
	 */
	protected String getFundCodes() {
		if (funds == null || funds.size() == 0) {
			return "";
		}
		String rz = "";

		for (int i = 0; i < funds.size(); i++) {
			rz += funds.get(i).getmFundCode() + ",";
		}
		rz = rz.substring(0, rz.length() - 1);
		return rz;
	}

	/**
	 * Asks for red-packet state for all footprint codes at once; page 1 with a page size of 10000
	 * lets a single page hold the whole list.
	 */
	private void loadRedPacketState() {
		if (funds == null || funds.size() == 0) {
			return;
		}
		String fcodes = getFundCodes();
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("Fcodes", fcodes);
		params.put("pageIndex", "1");
		params.put("pageSize", "10000");
		Hashtable<String, String> requestParams = TradeParamUtil.fillUserParams(this, params);

		retrofit2.Call call = FundRetrofit.getDefaultService().postForm(UrlConfig
				.getFundNfInfoUrl(), requestParams);

		FundCallBack<String> callBack = new FundCallBack<String>() {
			@Override
			public void onError(Response call, Throwable ex) {

			}

			@Override
			public void onSuccess(String data) {
				try {
					JSONObject jsonObject = new JSONObject(HtmlUtil.removeBom(data));
					// ErrCode 0 marks success; the i-th entry of Datas is applied to the i-th fund
					// of the list, and a missing ISHAVEREDPACKET field counts as false.
					if (jsonObject.getInt("ErrCode") == 0) {
						datas = jsonObject.getJSONArray("Datas");
						for (int i = 0; i < datas.length(); i++) {
							funds.get(i).setISHAVEREDPACKET(datas.getJSONObject(i).optBoolean("ISHAVEREDPACKET", false));
						}
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		FundCall calls = new FundCall(call, callBack);
		addRequest(calls);
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.f_home_footprints);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom);
		selectCancelView = (TextView) findViewById(R.id.select_cancle);
		selectDeleteView = (TextView) findViewById(R.id.select_del);
		goButton = (Button) findViewById(R.id.gogo);
		tipsButton = (FundTopTipsButtonView) findViewById(R.id.fund_top_tips_button);
		tipsButton.setTipsManangerInterface(this);
		tipsButton.type = 2;
		tipsButton.setTipInfor("最近50条产品浏览记录会保存到这里哦～");

		SharedPreferences pref = getPreference();
		// The tip banner shows only while the first-entry flag is still true and there is at least
		// one footprint; onClose sets the flag to false.
		Boolean firstEntry = pref.getBoolean("key_footprints_first_entry", true);
		if (firstEntry && funds != null && funds.size() > 0) {
			tipsButton.setVisibility(View.VISIBLE);
		} else {
			tipsButton.setVisibility(View.GONE);
		}

		View emptyView = findViewById(R.id.f_home_footprints_empty);
		// The list view shows this view whenever the adapter has no date groups.
		listView.setEmptyView(emptyView);
		adapter = new FootprintAdapter(this);
		listView.setAdapter(adapter);

		// Logs the click, opens the root activity by class name with this class as FROM_PAGE, and
		// finishes this screen.
		goButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 基金足迹去逛逛点击统计
				EventLogger.logClick(FundHomeFootprintsActivity.this,"zj.roll");
				Intent intent = new Intent();
				intent.setClassName(FundHomeFootprintsActivity.this,
						"com.elveza.android.fund.centralis.activity.FundRootActivity");
				intent.putExtra("FROM_PAGE", FundHomeFootprintsActivity.class.getName());
				startActivity(intent);
				finish();
			}
		});
		// Select-all handler: with selectAll true it flags each fund not yet flagged and counts
		// only those, so with 2 of 5 already flagged the count goes from 2 to 5; otherwise it
		// clears every flag and the count.
		selectCancelView.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ResourceType")
			@Override
			public void onClick(View v) {
				List<Fund> funds = FootprintManager.getInstance(FundHomeFootprintsActivity.this).
						getFootprints();

				for (Fund fund : funds) {
					if (selectAll) {
						if (!fund.getDeleted()) {
							selectedCount++;
							fund.setDeleted(true);
						}
					} else {
						selectedCount = 0;
						fund.setDeleted(false);
					}
				}

				// After the flip, true means the selection was just cleared, so the labels go back
				// to their idle state; false means everything is now selected.
				selectAll = !selectAll;
				if (selectAll) {
					//资金-我的足迹-取消点击统计
					EventLogger.logClick(FundHomeFootprintsActivity.this,"zj.pz.btn.cancel");
					selectCancelView.setText("全选");
					//左侧全选字体颜色
					selectCancelView.setTextColor(getResources().getColor(com.elveza.android.fund.base.R.color.f_c1));
					selectedCount = 0;
					selectDeleteView.setText("删除");
					selectDeleteView.setTextColor(getResources().getColor(com.elveza.android.fund.base.R.color.f_c8));
				} else {
					//资金-我的足迹-全选点击统计
					EventLogger.logClick(FundHomeFootprintsActivity.this,"zj.pz.btn.all");
					selectCancelView.setText("取消");
					selectCancelView.setTextColor(
							getResources().getColor(com.elveza.android.fund.base.R.color.black));
					// The delete label shows the count only when at least one fund is flagged.
					if (selectedCount == 0) {
						selectDeleteView.setText("删除");
						selectDeleteView.setTextColor(getResources().getColor(com.elveza.android.fund.base.R.color.f_c8));
					} else {
						//重点颜色
						selectDeleteView.setTextColor(
								getResources().getColor(com.elveza.android.fund.base.R.color.f_c1));
						selectDeleteView.setText("删除 (" + selectedCount + ")");
					}
				}

				adapter.notifyDataSetChanged();
			}
		});
		// Delete handler: gathers the flagged funds from the manager's list; with none it shows a
		// toast and stops, otherwise it asks for confirmation.
		selectDeleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int deletedCount = 0;
				ArrayList<Fund> deletedFunds = new ArrayList<Fund>();

				List<Fund> funds = FootprintManager.getInstance(FundHomeFootprintsActivity.this).
						getFootprints();

				for (Fund fund : funds) {
					if (fund.getDeleted()) {
						deletedCount++;
						deletedFunds.add(fund);
					}
				}

				if (deletedCount == 0) {
					Toast.makeText(FundHomeFootprintsActivity.this, "请先选择要删除的基金", Toast.LENGTH_SHORT).show();
					return;
				}

				//资金-我的足迹-删除点击统计
				EventLogger.logClick(FundHomeFootprintsActivity.this,"zj.pz.btn.delete");
				confirmDelete(deletedCount, deletedFunds);
			}
		});
	}

	@Override
	public void onClose() {
		// Saved with apply so the tip banner stays hidden on later visits.
		getPreference().edit().putBoolean("key_footprints_first_entry", false).apply();
		EventLogger.logClick(this,"zj.nav.info");

	}

	/**
	 * Confirm dialog for deletion: the negative button only closes it and logs the event, while
	 * the positive button performs the removal.
	 */
	private void confirmDelete(final int deletedCount, final ArrayList<Fund> deletedFunds) {
		String msg = "确认删除" + deletedCount + "条浏览记录?";
		fundDialogUtil.createConfirmDialog(null, msg, "取消", "删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				fundDialogUtil.dismissCurrentDialog();

				//资金-我的足迹-取消删除统计
				EventLogger.logClick(FundHomeFootprintsActivity.this,"zj.pz.del.cancel");
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				List<Fund> funds = FootprintManager.getInstance(FundHomeFootprintsActivity.this).
						getFootprints();
				// Removes from the manager's own list; the adapter then regroups that list,
				// because its date map is derived from the manager and not from this list.
				funds.removeAll(deletedFunds);
				adapter.refresh();
				adapter.notifyDataSetChanged();
				fundDialogUtil.dismissCurrentDialog();
				selectDeleteView.setText("删除");
				selectedCount = 0;

				// Once no date group is left, the edit button and the bottom bar are hidden.
				if (adapter.getCount() <= 0) {
					rightButton.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.GONE);
				}


				//资金-我的足迹-确认删除统计
				EventLogger.logClick(FundHomeFootprintsActivity.this,"zj.pz.del.confirm");
			}

		}).show();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		// The right button is fetched here, and confirmDelete relies on this field having been
		// set.
		rightButton = titleBar.getRightButton();
		Resources r = getResources();
		// With no date groups the edit button and the bottom bar are hidden, since there is
		// nothing to edit.
		if (adapter.getCount() > 0) {
			rightButton.setTextColor(r.getColor(R.color.grey_333333));
			rightButton.setEnabled(true);

		} else {
			rightButton.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Writes the manager's list so deletions made on this screen persist.
		FootprintManager.getInstance(this).saveFootprints();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		EventLogger.logClick(this, "zj.return");

		// Clears the flags because the Fund objects belong to the singleton manager and outlive
		// this activity.
		List<Fund> funds = FootprintManager.getInstance(this).getFootprints();
		for (Fund fund : funds) {
			fund.setDeleted(false);
		}

		// Removes back-stack records whose back2 entry names this class, the kind of record
		// setGoBack pushes.
		Stack<Bundle> backs = ActivityBackStack.stack;
		if (backs != null) {
			for (int i = 0; i < backs.size(); i++) {
				Bundle bundle = backs.get(i);
				if (bundle != null) {
					String backClassName = bundle.getString("back2");
					if (backClassName != null && backClassName.equals(this.getClass().getName())) {
						backs.remove(i);
					}
				}
			}
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onRightButtonClick() {
		// editMode 0 is normal viewing and 1 is editing; the value is passed to every item view
		// when rows are drawn.
		if (adapter.editMode == 0) {
			adapter.editMode = 1;
			TitleBarHelper.setup(this, titleBar, 77, "我的足迹", "取消");

			//展现底部删除UI
			bottomLayout.setVisibility(View.VISIBLE);

			//默认全选
			selectCancelView.setText("全选");
			//默认和全选时候一样
			selectCancelView.setTextColor(
					getResources().getColor(com.elveza.android.fund.base.R.color.f_c1));
			//字体
			selectDeleteView.setTextColor(
					getResources().getColor(com.elveza.android.fund.base.R.color.f_c8));

			/**
			 * 基金-我的足迹-编辑点击统计
			 */
			EventLogger.logClick(this, "zj.nav.edit");

		} else {
			// Leaving edit mode resets the selection state and every fund's flag, so a later edit
			// session starts with nothing selected.
			adapter.editMode = 0;
			TitleBarHelper.setup(this, titleBar, 77, "我的足迹", "编辑");
			bottomLayout.setVisibility(View.GONE);

			selectAll = true;
			selectedCount = 0;
			selectDeleteView.setText("删除");

			List<Fund> funds = FootprintManager.getInstance(this).getFootprints();

			for (Fund fund : funds) {
				fund.setDeleted(false);
			}

			/**
			 * 基金-我的足迹-取消点击统计
			 */
			EventLogger.logClick(this, "zj.nav.cancel");

		}
		// Redraws the rows so every item view picks up the new edit mode.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setGoBack() {
		// Records this class under back2 so a later back navigation can return here; onDestroy
		// removes such records.
		Bundle bundle = new Bundle();
		bundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}

	@Override
	public void onFootprintsLoaded() {
		// Each call adds one to the selected count and shows it on the delete label; selectAll is
		// toggled on every call.
		selectedCount++;

		selectDeleteView.setTextColor(getResources().getColor(com.elveza.android.fund.base.R.color.f_c1));
		selectDeleteView.setText("删除 (" + selectedCount + ")");

		selectAll = !selectAll;
		selectCancelView.setText("取消");
		selectCancelView.setTextColor(getResources().getColor(com.elveza.android.fund.base.R.color.black));

		/**
		 * 基金-我的足迹-点击基金选中统计
		 */
		EventLogger.logClick(this, "zj.pz.choose");
	}

	@Override
	public void onFootprintsCleared() {
		// Each call removes one from the count; at zero the select-all control and the delete
		// label go back to their idle state.
		selectedCount--;
		if (selectedCount == 0) {
			selectAll = true;
			selectCancelView.setText("全选");
			selectCancelView.setTextColor(getResources().getColor(com.elveza.android.fund.base.R.color.f_c1));
		}

		if (selectedCount == 0) {
			selectDeleteView.setText("删除");
			selectDeleteView.setTextColor(getResources().getColor(com.elveza.android.fund.base.R.color.f_c8));
		} else {
			selectDeleteView.setText("删除 (" + selectedCount + ")");
			selectDeleteView.setTextColor(getResources().getColor(com.elveza.android.fund.base.R.color.f_c1));
		}

		/**
		 * 基金-我的足迹-取消选中统计
		 */
		EventLogger.logClick(this, "zj.pz.choose.cancel");
	}

	@Override
	public void onFootprintsChanged() {
		// Rebuilds the date groups whenever the manager reports a change; the null check covers a
		// call made before initView creates the adapter.
		if (adapter != null) {
			adapter.refresh();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * One list row per date key of the manager's grouped map; TreeMap keeps the keys in ascending
	 * string order, and dates holds them in that same order so a position maps to a key.
	 */
	private class FootprintAdapter extends BaseAdapter {
		private Context context;
		private TreeMap<String, ArrayList<Fund>> dateMap = fundManager.getGroupedFootprints();
		private ArrayList<String> dates = (ArrayList<String>) toList(dateMap.keySet().iterator());

		public int editMode = 0;

		public FootprintAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Rebuilds both fields together so getCount and getDate stay in step.
		 */
		public void refresh() {
			dateMap = fundManager.getGroupedFootprints();
			dates = (ArrayList<String>) toList(dateMap.keySet().iterator());
		}

		/**
		 * Copies the iterator's elements, in order, into a new ArrayList; the casts at the call
		 * sites rely on it being an ArrayList.
		 */
		public <T> List<T> toList(Iterator<T> iterator) {
			List<T> list = new ArrayList<T>();
			while (iterator.hasNext()) {
				list.add(iterator.next());
			}
			return list;
		}

		@Override
		public int getCount() {
			return dateMap.size();
		}

		@Override
		public Object getItem(int position) {
			return getDate(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public String getDate(int position) {
			return dates.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.f_fund_footprints_list_item, null);
				holder.dateView = (TextView) convertView.findViewById(R.id.date);
				holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_foot_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 时间的显示处理
			int days = (int) -DisplayFormatUtil.daysBetween(DisplayFormatUtil.currentDateHour(), dates.get(position) + " 00");

			String[] dateSplit = dates.get(position).split(" ");
			String[] y_m_d = dateSplit[0].split("-");

			if (days == 0) {
				holder.dateView.setText("今天");
			} else if (days == 1) {
				holder.dateView.setText("昨天");
			} else if (days > 1 && days <= 7) {
				holder.dateView.setText("前" + days + "天");
			} else if (days >= 8
					&& String.valueOf(Calendar.getInstance().get(Calendar.YEAR)).equals(y_m_d[0])) {
				// 8天以前且为今年的记录只显示月日
				holder.dateView.setText(y_m_d[1] + "-" + y_m_d[2]);
			} else {
				holder.dateView.setText(dates.get(position).split(" ")[0]);
			}

			ArrayList<Fund> list = dateMap.get(dates.get(position));

			// A recycled row still holds the previous date's item views, so they are cleared and a
			// new item view is made for each fund.
			holder.contentLayout.removeAllViews();

			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					FundHomeFootprintItemView itemView = new FundHomeFootprintItemView(context);
					// Each item view gets the activity, so the item views can reach this screen's
					// callbacks.
					itemView.setFundFootprintDeleteInterface(FundHomeFootprintsActivity.this);
					itemView.setData(list.get(i), editMode);
					holder.contentLayout.addView(itemView);
				}
			}

			return convertView;
		}

		/**
		 * Holds the row's views in the row's tag, so a recycled row skips the findViewById
		 * lookups.
		 */
		public final class ViewHolder {
			public TextView dateView;
			public LinearLayout contentLayout;
		}
	}
}
