/*
 * Shows trending posts in a pull-to-refresh list, each with its title, click count and source
 * forum; tapping a row opens that post. Each refresh, including the automatic first one, requests
 * 25 posts and keeps the request ID. The EventBus reply is checked against that ID and its JSON
 * parsed. A non-empty result replaces the stored list and rebuilds the adapter. Failures end the
 * refresh and show an error view only while nothing has loaded yet.
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.gubainfo.adapter.common.ListViewAdapter;
import com.elveza.android.gubainfo.adapter.common.ListViewAdapter.AdapterDto;
import com.elveza.android.gubainfo.adapter.common.ListViewAdapter.OnAdapterListener;
import com.elveza.android.gubainfo.adapter.common.ViewHolder;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.bean.TopPostTitleData;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.resp.RespTopPostTitleData;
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
 * 热帖动态
 */
public class HotPostActivity extends HttpListenerActivity {
	private GTitleBar mTitleBar;
	/**
	 * ID of the latest hot-post request; replies with a different status are ignored.
	 */
	private int mReqId;
	private GListView mListView;
	private EMPtrLayout mPtrLayout;
	/**
	 * Last successfully loaded posts; a non-empty list keeps the error view hidden on later
	 * failures.
	 */
	private List<TopPostTitleData> list;
	private ErrorLayout mErrorLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		EventBus.getDefault().register(this);
		// Empty at start so a failed first load shows the error view.
		list = new ArrayList<TopPostTitleData>();
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void initView() {
		mTitleBar = (GTitleBar) findViewById(R.id.gtitle_bar);
		mErrorLayout = (ErrorLayout) findViewById(R.id.view_error);
		mErrorLayout.setVisibility(View.GONE);
		mTitleBar.setSecondToRightButtonVisibility(View.GONE);
		mTitleBar.hideQueryStock();
		mTitleBar.setTitleName(getString(R.string.gubainfo_hots_tv_posts));
		mTitleBar.setActivity(this);
		mPtrLayout = (EMPtrLayout) findViewById(R.id.ptr_frame_layout);
		mListView = (GListView) findViewById(R.id.listview);
		mPtrLayout.setLastUpdateTimeRelateObject(this);
		mPtrLayout.setRefreshHandler(new PtrRefreshHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				sendHotPost();
			}

		});
		mListView.setAdapter(null);
		// Triggers onRefreshBegin, which sends the first request.
		mPtrLayout.autoRefresh();
	}

	/**
	 * Null or empty input leaves the current adapter alone; otherwise a new adapter is built over
	 * the given list and attached.
	 */
	private void initListView(final List<TopPostTitleData> list) {
		if (list != null && list.size() > 0) {
			ListViewAdapter adapter = new ListViewAdapter(
					R.layout.item_gubainfo_rmtz_layout,
					new OnAdapterListener() {

						@Override
						public void onLoadPage(ListViewAdapter adapter) {
							AdapterDto dto = new AdapterDto();
							dto.setList(list);
							adapter.onTaskSucceed(dto);
						}

						@Override
						public void onRenderItem(ListViewAdapter adapter,
								ViewHolder vh, final Object data) {
							LinearLayout layout = (LinearLayout) vh
									.$(R.id.list_view_layout);
							TextView titleText = vh.$tv(R.id.list_item_tv);
							TextView tvClik = vh
									.$tv(R.id.list_item_clik_num);
							TextView tvCmoeFrom = vh
									.$tv(R.id.list_item_from);
							titleText.setText(((TopPostTitleData)data).postTitle);
							// A missing count is written back into the item as "0", so later
							// renders and the parse below see a number.
							if(TextUtils.isEmpty(((TopPostTitleData)data).postClickCount)){
								((TopPostTitleData)data).postClickCount = "0";
							}
							int clik = Integer.parseInt(((TopPostTitleData)data).postClickCount);
							// Counts of five or more digits are shown in units of ten thousand
							// with integer division, e.g. 123456 becomes 12 followed by the
							// ten-thousand word.
							if(clik>9999){
								int wancilk = clik/10000;
							tvClik.setText(getString(R.string.gubainfo_listview_tv_click)+" "+wancilk+getString(R.string.gubainfo_quantifier_wan));
							}else{
							tvClik.setText(getString(R.string.gubainfo_listview_tv_click)+" "+((TopPostTitleData)data).postClickCount);
							}
							tvCmoeFrom.setText(getString(R.string.ac_hot_post_come_from)+" "+((TopPostTitleData)data).stockBarName);
							layout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Opens the post by its ID; the second argument is passed as
									// the literal "0".
									StartActivityUtils.startGubaContent(HotPostActivity.this, ((TopPostTitleData)data).postId,"0");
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

	/**
	 * resultCode 23 marks the hot-post reply; the cancelled field is read as the success flag, and
	 * the data must be a JSON string.
	 */
	public void onEvent(GubaRequest event) {
		int resultCode = event.resultCode;
		boolean success = event.cancelled;
		switch (resultCode) {
		case 23:
			if (mReqId == event.status) {
				if (success && event.data instanceof String) {
					BaseDTO data = RespTopPostTitleData
							.getRespData((String) event.data);
					// An unparseable reply is handled as a network error, with an empty message.
					if (data == null) {
						handleException("");
						break;
					}
					// Only code "1" with at least one post counts as success; otherwise the
					// server's hint goes to handleException.
					if ("1".equals(data.code)) {
						List<TopPostTitleData> topPostTitleDataList = data.topPostTitleDataList;
						if (topPostTitleDataList != null && topPostTitleDataList.size() > 0) {
							list = topPostTitleDataList;
							handleData(list);
							break;
						}
					}
					handleException(data.resultHint);

				} else {
					handleException("");
				}
			}
			break;
		}
	}

	private void handleData(List<TopPostTitleData> data) {
		mErrorLayout.setVisibility(View.GONE);
		initListView(data);
		mPtrLayout.refreshComplete();
	}

	private void handleException(String message) {
		// Marks the refresh as failed before deciding which error view to show.
		mPtrLayout.refreshComplete(false);
		if (list != null && list.size() > 0) {
			mErrorLayout.setVisibility(View.GONE);
		} else {
			mErrorLayout.setVisibility(View.VISIBLE);
			// No message means a connection problem: show the network error and a retry button
			// that refreshes again. Otherwise show the server text as a no-data notice.
			if (TextUtils.isEmpty(message)) {
				String str = getResources().getString(
						R.string.guba_info_internet_exception);
				mErrorLayout.setTxtErrorText(str);
				mErrorLayout
						.setOnBtnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mErrorLayout.setVisibility(View.GONE);
								mPtrLayout.autoRefresh();
							}
						});
			} else {
				mErrorLayout.showNoData(message, "");
			}
		}
	}
	
	private void sendHotPost() {
		// Asks for 25 hot posts and stores the ID used to match the reply.
		mReqId = GubaApiImpl.getInstance().requestHotPosts(25).requestId;
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (mListView != null) {
			// Stops a refresh still in progress when the screen is paused.
			mPtrLayout.refreshComplete();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
