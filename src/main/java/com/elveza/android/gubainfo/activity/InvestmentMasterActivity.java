/*
 * Loads a ranked list of users (the investment masters board) and shows it with pull-to-refresh, a
 * title-bar refresh button and an error view. refreshList checks mIsRequesting before calling
 * send, which records the request id. onEvent picks up the EventBus reply with the matching id and
 * parses it into an InvestmentMaster. It then calls handleData with the users or handleException
 * with a no-data or network error type. The finally block clears the busy flag and stops both
 * progress indicators, whatever the parse outcome.
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.gubainfo.adapter.InvestmentMasterAdapter;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.bean.InvestmentMaster;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.ui.GTitleBar;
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
 * 投资大咖榜/活跃之星
 */
public class InvestmentMasterActivity extends HttpListenerActivity {
	
	/** 无数据 */
	private static final int MESSAGE_ID_ERROR_NO_DATA = 1;
	/** 网络异常 */
	private static final int MESSAGE_ID_ERROR_NETWORK_NOT_AVAILABLE = 2;
	
	private InvestmentMasterAdapter mAdapter;
	
	private GTitleBar mTitleBar;
	
	private ErrorLayout mErrorLayout;
	
	private GListView mListView;
	
	private EMPtrLayout mPtrLayout;
	
	/** 全部列表    */
	private List<User> copyList;
	/** 显示列表    */
	private List<User> userList;
	/** 无数据时的提示文字 */
	private String me = "";
	
	/** 总数 */
	private int mTotalCount;
	/** 单次获取数据量 */
	private int REQUESTCOUNT = 50;
	/** 是否正在请求数据 */
	private boolean mIsRequesting = false;
	
	private int mReqId;
	private InvestmentMaster resultList = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest_master);
		EventBus.getDefault().register(this);
		initView();
	}
	
	protected void initView(){
		mAdapter = new InvestmentMasterAdapter(this);
		
		mPtrLayout = (EMPtrLayout) findViewById(R.id.ptr_frame_layout);
		mListView = (GListView) findViewById(R.id.person_listview);
		mErrorLayout = (ErrorLayout) findViewById(R.id.gubainfo_rv_errorlayout);
		mErrorLayout.setVisibility(View.GONE);
		
		mTitleBar = (GTitleBar) findViewById(R.id.gtitle_bar);
		mTitleBar.setTitleName(getString(R.string.ac_investment_master_title));
		mTitleBar.hideQueryStock();
		mTitleBar.setActivity(this);
		
		copyList = new ArrayList<User>();
		userList = new ArrayList<User>();
		
		mTitleBar.setSecondToRightButtonListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshList();
			}
		});
		
		mPtrLayout.setLastUpdateTimeRelateObject(this);
		mPtrLayout.setRefreshHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            	refreshList();
            }
        });
		
		mListView.setAdapter(mAdapter);
		
		// autoRefresh and the direct refreshList call below can both try to send; if one request
		// is already open, mIsRequesting makes the other do nothing.
		mPtrLayout.autoRefresh();
		initErrorLayoutClick();
		refreshList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPtrLayout.refreshComplete();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void httpCompleted(ResponseHandler response) {
	}

	public void onEvent(GubaRequest info) {
		int resultCode = info.resultCode;
		boolean isSucceed = info.cancelled;
		switch (resultCode) {
		case 107:
			if(mReqId == info.status){
				// Everything inside runs only for the matching request id; the finally block then
				// always releases the busy flag and spinners, even if parsing throws.
				try 
				{
					if(isSucceed && info.data instanceof String)
					{
						//处理数据
						resultList = InvestmentMaster.parseData((String)info.data);
						if(resultList != null && "1".equals(resultList.getRc()))
						{
							if(resultList != null && resultList.getRe() != null)
							{
								mTotalCount = resultList.getCount();
								List<User> newList = new ArrayList<User>();
								newList.addAll(resultList.getRe());
								// An empty result shows the no-data view only when nothing is
								// displayed yet; otherwise the current list stays.
								if(newList.size() > 0)
								{
									//当有请求到数据的时候显示正常页面
									handleData(newList);
								}
								else 
								{
									me = resultList.getMe();
									//当请求到数据为空的时候
									if(userList.size() <= 0)
									{
										handleException(MESSAGE_ID_ERROR_NO_DATA);
									}
								}
							}
						}
						else 
						{
							// A code other than "1", or a null parse, shows the no-data view even
							// if a list is already on screen.
							me = resultList != null ? resultList.getMe() : "";
							handleException(MESSAGE_ID_ERROR_NO_DATA);
						}
					} 
					else
					{
						handleException(MESSAGE_ID_ERROR_NETWORK_NOT_AVAILABLE);
					}
				} 
				finally
				{
					mIsRequesting = false;
					mTitleBar.closeTitleProgress();
					mPtrLayout.refreshComplete();
				}
			}
			break;
		}
	}
	
	/**
	 * 处理数据
	 * @param newList
	 */
	@SuppressWarnings("unchecked")
	private void handleData(final List<User> newList) {
		copyList.clear();
		copyList.addAll(newList);
		
		userList.clear();
		// copyList is always an ArrayList (made in initView), so the cast holds; the adapter gets
		// a shallow clone, a separate list object from copyList.
		userList = (ArrayList<User>)((ArrayList<User>)copyList).clone();
		
		mAdapter.setList(userList);
		mAdapter.notifyDataSetChanged();
		
		mListView.setAdapter(mAdapter);
		mErrorLayout.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		mPtrLayout.refreshComplete();
	}

	/**
	 * 处理异常
	 * @param type
	 */
	private void handleException(int type) {
		
		// Both error types hide the list and stop the progress; they differ only in the message
		// shown: the server's text, or the network error view.
		switch (type) {
		
		  case MESSAGE_ID_ERROR_NO_DATA:
	
			mErrorLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mErrorLayout.showNoData(me,"");
			
			mTitleBar.closeTitleProgress();
			
			mPtrLayout.finishRefresh(false);
			
			break;
		  case MESSAGE_ID_ERROR_NETWORK_NOT_AVAILABLE:
	
			mErrorLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mTitleBar.closeTitleProgress();
			mPtrLayout.finishRefresh(false);
			
			mErrorLayout.showNetError();
			
			break;
		}
	}
	
	private void refreshList(){
		if (!mIsRequesting){
			send();
			mTitleBar.startTitleProgress();
		}
	}
	
	private void send(){
		mIsRequesting = true;
		mReqId = GubaApiImpl.getInstance().requestInvestmentMasters(REQUESTCOUNT,null).requestId;
	}
	/**
	 * The retry button calls send directly, without the mIsRequesting check and without starting
	 * the title progress.
	 */
	private void initErrorLayoutClick(){
		mErrorLayout.setOnBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}
}
