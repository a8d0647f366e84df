/*
 * Lists popular Guba forums in a pull-to-refresh list and opens a forum's home page when a row is
 * tapped. Each refresh, including the automatic first one, sends a request for 20 entries and
 * stores its ID. The reply arrives as an EventBus event and is matched by that ID. The JSON is
 * parsed into a list. A non-empty list replaces the current one and a new adapter is built. Any
 * other outcome ends the refresh and shows an error view only if nothing has been shown before.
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
import com.elveza.android.gubainfo.adapter.common.ListViewAdapter.AdapterDto;
import com.elveza.android.gubainfo.adapter.common.ListViewAdapter.OnAdapterListener;
import com.elveza.android.gubainfo.adapter.common.ViewHolder;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.GubaListData;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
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
 * 热门股吧
 */
public class HotGuBaActivity extends HttpListenerActivity {
	private GTitleBar mTitleBar;
	private GListView mListView;
	private EMPtrLayout mPtrLayout;
	/**
	 * Last successfully loaded forums; handleException reads it to decide whether an error view is
	 * needed.
	 */
	private List<GubaListData> list;
	private ErrorLayout mErrorLayout;
	/** 热门股吧请求的ID */
	private int mReqId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		EventBus.getDefault().register(this);
		// Starts empty so that a failed first load shows the error view.
		list = new ArrayList<GubaListData>();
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
		mTitleBar.setTitleName(getString(R.string.gubainfo_hots_tv_self));
		mTitleBar.setActivity(this);
		
		mErrorLayout = (ErrorLayout) findViewById(R.id.view_error);
		mErrorLayout.setVisibility(View.GONE);

		mPtrLayout = (EMPtrLayout) findViewById(R.id.ptr_frame_layout);
		mListView = (GListView) findViewById(R.id.listview);
		mPtrLayout.setLastUpdateTimeRelateObject(this);
		mPtrLayout.setRefreshHandler(new PtrRefreshHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				sendGubaHot();
			}

		});
		// The list stays empty until the first reply; autoRefresh then triggers onRefreshBegin,
		// which sends the first request.
		mListView.setAdapter(null);
		mPtrLayout.autoRefresh();
	}

	/**
	 * An empty or null list leaves the current adapter in place; otherwise a new adapter is built
	 * and attached to the list view for each load.
	 */
	private void initListView(final List<GubaListData> list) {
		if (list != null && list.size() > 0) {
			ListViewAdapter adapter = new ListViewAdapter(
					R.layout.item_gubainfo_hots,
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
							RelativeLayout layout = (RelativeLayout) vh
									.$(R.id.list_view_layout);
							ImageView ivRemen = vh
									.$iv(R.id.list_item_hots_pic);
							TextView tvName = vh.$tv(R.id.list_item_hots_title);
							TextView tvContent = vh
									.$tv(R.id.list_item_hots_content);
							// The picture view is always hidden; the stock code is shown in the
							// text badge instead.
							ivRemen.setVisibility(View.GONE);
							TextView gubaPic = vh
									.$tv(R.id.txt_guba_pic);
							gubaPic.setText(((GubaListData)data).stockCode);
							gubaPic.setVisibility(View.VISIBLE);
							tvName.setText(((GubaListData)data).stockName);
							tvContent.setText(((GubaListData)data).soDescription);
							layout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Quote and exchange are joined with an empty string to turn
									// them into text, as the Guba constructor takes strings there.
									Guba guba = new Guba(((GubaListData)data).stockType,((GubaListData)data).stockCode,((GubaListData)data).stockName,
											((GubaListData)data).stockMarket,""+((GubaListData)data).stockbarQuote,""+((GubaListData)data).stockbarExchange);
									StartActivityUtils.startStockHome(HotGuBaActivity.this,guba);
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
	 * EventBus delivers onEvent on the posting thread; resultCode 45 picks out the hot-forum
	 * reply, and the cancelled field is read as the success flag.
	 */
	public void onEvent(GubaRequest event) {
		int resultCode = event.resultCode;
		boolean success = event.cancelled;
		switch (resultCode) {
		case 45:
			if (mReqId == event.status) {
				if (success && event.data instanceof String) {
					BaseDTO data = RespGubaListData
							.getRespData((String) event.data);
					// A reply that cannot be parsed counts as a network error, shown by the empty
					// message.
					if (data == null) {
						handleException("");
						break;
					}

					// Data is used only when code is "1" and the list is non-empty; an empty list
					// with code "1" falls through to the server hint.
					if ("1".equals(data.code)) {
						List<GubaListData> gubaListDataList = data.gubaListDataList;
						if (gubaListDataList != null && gubaListDataList.size() > 0) {
							list = gubaListDataList;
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

	private void handleData(List<GubaListData> data) {
		mErrorLayout.setVisibility(View.GONE);
		initListView(data);
		mPtrLayout.refreshComplete();
	}

	private void handleException(String message) {
		// Called with false to mark the refresh as failed.
		mPtrLayout.refreshComplete(false);
		// Data that is already on screen stays visible, and the error view stays hidden.
		if (list != null && list.size() > 0) {
			mErrorLayout.setVisibility(View.GONE);
		} else {
			mErrorLayout.setVisibility(View.VISIBLE);
			// An empty message means a network problem: error text plus a retry button that hides
			// the view and refreshes again. A non-empty message is shown as a no-data notice.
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

	private void sendGubaHot() {
		// Asks for 20 hot forums; the returned ID is how onEvent recognises the reply.
		mReqId = GubaApiImpl.getInstance().requestHotGubaList(20).requestId;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mListView != null) {
			// Ends any refresh still running so the indicator does not stay on while paused.
			mPtrLayout.refreshComplete();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
