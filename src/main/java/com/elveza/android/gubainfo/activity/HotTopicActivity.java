/*
 * Shows a pull-to-refresh list of hot topics and opens a stock's home page when a row is tapped.
 * Each refresh sends a request through GubaApiImpl and keeps its id in mReqId. The answer comes
 * back on the EventBus to onEvent, which keeps only events whose status matches that id. A
 * non-empty result goes to handleData and becomes the list's adapter; any other outcome goes to
 * handleException. Registration in onCreate is matched by unregistration in onDestroy, so events
 * stop after the activity is gone.
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.gubainfo.adapter.common.ListViewAdapter;
import com.elveza.android.gubainfo.adapter.common.ViewHolder;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.GubaListData;
import com.elveza.android.gubainfo.network.resp.RespGubaListData;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.PtrRefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.event.GubaRequest;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 热门话题
 * 
 */
public class HotTopicActivity extends HttpListenerActivity {

	/** 数据列表 */
	private List<GubaListData> list;
	/** 当前请求的ID */
	private int mReqId;
	
	/** 错误提示布局 */
	private ErrorLayout mErrorLayout;
	/** 下拉刷新 */
	private EMPtrLayout mPtrLayout;
	private GListView mListView;
	private GTitleBar mTitleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = new ArrayList<GubaListData>();
		setContentView(R.layout.activity_listview);
		// Registered before initView, because initView starts a refresh whose reply arrives
		// through onEvent.
		EventBus.getDefault().register(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	protected void initView() {
		mTitleBar = (GTitleBar) findViewById(R.id.gtitle_bar);
		mTitleBar.setSecondToRightButtonVisibility(View.GONE);
		mTitleBar.hideQueryStock();
		mTitleBar.setTitleName(getString(R.string.gubainfo_hots_tv_theme));
		mTitleBar.setActivity(this);
		
		mErrorLayout = (ErrorLayout) findViewById(R.id.view_error);
		mErrorLayout.setVisibility(View.GONE);
		mPtrLayout = (EMPtrLayout) findViewById(R.id.ptr_frame_layout);
		mListView = (GListView) findViewById(R.id.listview);
		
		mPtrLayout.setLastUpdateTimeRelateObject(this);
		// Every pull-down, and every autoRefresh call, ends up here and sends a new request.
		mPtrLayout.setRefreshHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            	sendHotTopic();
            }
        });
		// The list starts with no adapter; one is only attached once the first non-empty result
		// arrives.
		mListView.setAdapter(null);
		// Kicks off the first load right away, so the screen fills without a manual pull.
		mPtrLayout.autoRefresh();
	}

	/**
	 * @param list
	 */
	private void initListView(final List<GubaListData> list) {
		// A null or empty list leaves whatever adapter is already attached, so the screen keeps
		// showing the previous rows.
		if(list != null && list.size() > 0) {
			ListViewAdapter<GubaListData> adapter = new ListViewAdapter<GubaListData>(
					R.layout.item_gubainfo_hots, new ListViewAdapter.OnAdapterListener<GubaListData>() {

						@Override
						public void onLoadPage(ListViewAdapter<GubaListData> adapter) {
							ListViewAdapter.AdapterDto<GubaListData> dto = new ListViewAdapter.AdapterDto<GubaListData>();
			        		dto.setList(list);
			        		adapter.onTaskSucceed(dto);
						}

						@Override
						public void onRenderItem(ListViewAdapter<GubaListData> adapter,
								ViewHolder holder, final GubaListData data) {
							RelativeLayout relativeLayout = (RelativeLayout)holder.$(R.id.list_view_layout);
							ImageView img = holder.$iv(R.id.list_item_hots_pic);
							TextView title = holder.$tv(R.id.list_item_hots_title);
							TextView content = holder.$tv(R.id.list_item_hots_content);

							img.setVisibility(View.GONE);
							TextView txtGubapic = holder.$tv(R.id.txt_guba_pic);
							// The stock code goes in the text badge and the image view is hidden,
							// so each row shows code, name and description only.
							txtGubapic.setText(data.stockCode);
							txtGubapic.setVisibility(View.VISIBLE);
							title.setText(data.stockName);
							content.setText(data.soDescription);
							relativeLayout.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Quote and exchange values are turned into strings by joining
									// them to an empty string before the Guba object is built.
									Guba guba = new Guba(data.stockType,
											data.stockCode, data.stockName,
											data.stockMarket, ""
													+ data.stockbarQuote,
											"" + data.stockbarExchange);
									// 启动StockHome
									StartActivityUtils.startStockHome(
											HotTopicActivity.this, guba);
								}
							});
						}
			});
			adapter.setmCtx(this);
			adapter.setListView(mListView);
		}
	}

	@Override
	public void httpCompleted(ResponseHandler response) {
	}

	public void onEvent(GubaRequest requestInfo) {
		int resultCode = requestInfo.resultCode;
		// The parse path below runs only when the event's cancelled field is true and its data is
		// a String.
		boolean isSucceed = requestInfo.cancelled;
		switch (resultCode) {
		case 46:
			if (mReqId == requestInfo.status) {
				if (isSucceed && requestInfo.data instanceof String) {
					BaseDTO baseDTO = RespGubaListData
							.getRespData((String) requestInfo.data);
					if (baseDTO == null) {
						handleException("");
					} else if (baseDTO != null && "1".equals(baseDTO.code)) {
						List<GubaListData> gubaListDataList = baseDTO.gubaListDataList;
						if (gubaListDataList != null
								&& gubaListDataList.size() > 0) {
							// The field is only replaced with a non-empty list, so handleException
							// can later tell whether there is older data to keep showing.
							list = gubaListDataList;
							handleData(list);
						} else {
							// Example: code "1" with zero items, while 5 rows are already on
							// screen, keeps those rows and hides the error layout.
							handleException(baseDTO.resultHint);
						}
					} else {
						handleException(baseDTO.resultHint);
					}
				} else {
					handleException("");
				}
			}
			break;
		}
	}

	/**
	 * 处理数据
	 * @param list
	 */
	private void handleData(final List<GubaListData> list) {
		mErrorLayout.setVisibility(View.GONE);
		initListView(list);
		mPtrLayout.refreshComplete();
	}
	
	/**
	 * 处理异常
	 * @param msg
	 */
	private void handleException(String msg) {
		mPtrLayout.finishRefresh(false);
		// With data already shown, a failed refresh only stops the spinner and leaves the list
		// visible.
		if(list!=null && list.size()>0){
			mErrorLayout.setVisibility(View.GONE);
			
		}else{
			mErrorLayout.setVisibility(View.VISIBLE);
			// An empty message means a network or parse failure: a generic text and a retry button
			// appear. A non-empty one is shown as a no-data hint.
			if(TextUtils.isEmpty(msg)){
				String errorTxt = getResources().getString(R.string.guba_info_internet_exception);
				mErrorLayout.setTxtErrorText(errorTxt);
				mErrorLayout.setOnBtnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mErrorLayout.setVisibility(View.GONE);
							// Retrying through autoRefresh goes back through onRefreshBegin, so it
							// uses the same request path as a pull.
							mPtrLayout.autoRefresh();
						}
				});
			}else{
				mErrorLayout.showNoData(msg, "");
			}
		}
	}
	
	/**
	 * 请求热门话题
	 */
	private void sendHotTopic() {
		// Passes 20 and stores the returned id; this id is what onEvent compares against each
		// event's status.
		mReqId = GubaApiImpl.getInstance().requestHotTopic(20).requestId;
	}


	@Override
	protected void onPause() {
		super.onPause();
		if (mListView != null) {
			// Stops any spinner left running when the activity leaves the foreground.
			mPtrLayout.refreshComplete();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
