/*
 * Supplies a user list to a host as a GubaDataListInstance (it is not an Android Fragment): an
 * adapter of users plus a footer layout with a "more" text. Tapping the footer shows a progress
 * bar and requests mCount users for mCode through GubaApiImpl. The reply comes back as a
 * GubaRequest on EventBus, and onEvent parses it and sends it to handleContent, handleNoData or
 * handleError. Each of these updates the adapter or footer and reports 0 or -1 to the host's
 * listener. setDataListInstance registers with EventBus and clearData unregisters, so the two
 * calls must be paired.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.gubainfo.adapter.EastMoneyStockFriendAdapter;
import com.elveza.android.gubainfo.fragment.base.GubaDataListInstance;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.gubainfo.network.resp.RespUserDataList;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.ui.pullablelist.DataCompletedListener;
import com.elveza.android.ui.pullablelist.LoadMoreListener;
import com.elveza.android.util.AvatarLoader;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.event.GubaRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

/***
 * 东财好友
 *
 */
public class EastMoneyStockFriendFragment implements GubaDataListInstance {
	public static final int TYPE = 12321;
	private EastMoneyStockFriendAdapter mAdapter;
	private RelativeLayout convertView;
	private String mCode;
	private Activity mActivity;
	private LoadMoreListener mListener;
	/**
	 * Static, so a change affects every instance; it is the count sent with each request.
	 */
	public static int mCount = 50;// 默认每次请求的条数为50
	private static final int ERROR = 404;
	private static final int NO_DATA = 405;
	private TextView mMore;
	private int type;
	private ProgressBar mProgressBar;

	@Override
	public void setDataListInstance(Activity activity, int cellType,
			String code, DataCompletedListener listener) {
		// greenrobot EventBus rejects registering the same subscriber twice, so this must not run
		// again before clearData.
		EventBus.getDefault().register(this);
		mActivity = activity;
		mListener = listener;
		mCode = code;
		type = cellType;
		mAdapter = new EastMoneyStockFriendAdapter(mActivity, type);
		mAdapter.setEastMoneyStockFriendListener(new EastMoneyStockFriendAdapter.EastMoneyStockFriendListener() {
			@Override
			public void onItemClickListener(GubaUserDataList userInfo) {
				StartActivityUtils.startUserHome(mActivity, userInfo.uId);
			}
		});
		getBottomLayout();
	}

	@Override
	public int getmAllCount() {
		// Creates the adapter lazily so the count can be read even before setDataListInstance has
		// run.
		if(mAdapter == null)
			mAdapter = new EastMoneyStockFriendAdapter(mActivity, type);
		return mAdapter.getTotalCount();
	}

	@Override
	public void setmAllCount(int allCount) {

	}

	@Override
	public void doRefreshAll() {
		send();
	}

	@Override
	public int getLastTopIndexArticle() {
		return 0;
	}

	/**
	 * The row's tag must hold its GubaUserDataList; a missing tag or view fails inside the try and
	 * is only printed.
	 */
	@Override
	public void itemLoadImage(View convertView, int position) {
		try {
			if (convertView != null) {
				ImageView mPic = (ImageView) convertView.findViewById(R.id.stock_friend_pic);
				GubaUserDataList data = (GubaUserDataList) convertView.getTag();
				AvatarLoader.loadAvatarFromUrl(data.picUrl, mPic, 10, R.drawable.guba_icon_default_head, GubaUtils.getVLevel(data.uV));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public RelativeLayout getBottomLayout() {
		if (convertView == null) {
			convertView = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.item_gubainfo_eastmoney_stock_friend, null);
			RelativeLayout mListViewLayout = (RelativeLayout) convertView.findViewById(R.id.list_view_layout);
			ImageView mPic = (ImageView) convertView.findViewById(R.id.stock_friend_pic);
			TextView mTitle = (TextView) convertView.findViewById(R.id.stock_friend_title);
			TextView mContent = (TextView) convertView.findViewById(R.id.stock_friend_content);
			TextView mCatalog = (TextView) convertView.findViewById(R.id.stock_friend_catalog);
			mMore = (TextView) convertView.findViewById(R.id.stock_friend_more);
			mProgressBar = (ProgressBar) convertView.findViewById(R.id.stock_friend_progressBar);
			convertView.setVisibility(View.VISIBLE);
			mListViewLayout.setVisibility(View.GONE);
			mCatalog.setVisibility(View.GONE);
			mPic.setVisibility(View.GONE);
			mTitle.setVisibility(View.GONE);
			mContent.setVisibility(View.GONE);
			mMore.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mProgressBar.setVisibility(View.VISIBLE);
					mMore.setVisibility(View.GONE);
					doRefreshAll();
				}
			});
		}else{
			mMore.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void addData2Index(Object data) {

	}

	@Override
	public BaseAdapter getListAdapter() {
		return mAdapter;
	}

	@Override
	public boolean isBottomRefresh() {
		return false;
	}

	private void send() {
		// The call returns at once; the result arrives later as a GubaRequest in onEvent.
		GubaApiImpl.getInstance().sendUserDataList(
				mCount,mCode);
	}

	@Override
	public void clearData() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 处理请求返回的结果
	 *
	 * @param result
	 *            网络请求回去到结果
	 */
	public void onEvent(GubaRequest result) {
		String response = null;
		switch (result.resultCode) {
			case 107:
				if (mMore != null) {
					mMore.setEnabled(true);
				}
				if (result.cancelled) {
					boolean isSuccess = false;
					response = (String) result.data;
					BaseDTO resp = RespUserDataList.getRespData(response);
					int count = 0;
					if (resp == null) {
						handleError("");
					} else {
						if ("1".equals(resp.code)) {
							List<GubaUserDataList> list = resp.gubaUserDataList;
							if (list != null && list.size() > 0) {
								isSuccess = true;
								count = resp.count;
							} else {
								handleNoData(resp.resultHint);
							}
						} else {
							handleError(resp.resultHint);
						}
					}
					if (isSuccess) {
						handleContent(count,resp.gubaUserDataList);
					}
				} else {
					handleError("");
				}
				break;
		}
	}

	/**
	 * 处理返回的正确结果
	 *
	 * @param obj
	 *            用户列表
	 */
	private void handleContent(int count,Object obj) {
		// The list is checked again because this method takes a plain Object; the server count
		// goes to the adapter with the list.
		List<GubaUserDataList> list = (List<GubaUserDataList>) obj;
		if (list != null && list.size() > 0) {
			mAdapter.setList(list,count);
			mListener.onMoreDataLoadComplete(0);
		} else {
			mListener.onMoreDataLoadComplete(-1);
		}
	}

	/**
	 * 处理网络请求错误的结果
	 */
	private void handleError(String hint) {
		List<GubaUserDataList> list = mAdapter.getList();
		if (null != list && list.size() > 0) {
			mListener.onMoreDataLoadComplete(-1);
			mProgressBar.setVisibility(View.GONE);
			mMore.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(hint)) {
				mMore.setText("加载失败，请稍后再试");
			} else {
				mMore.setText(hint);
			}
		} else {
			mListener.onMoreDataLoadComplete(-1);
			mProgressBar.setVisibility(View.GONE);
			mMore.setVisibility(View.VISIBLE);
			mMore.setText("加载失败，请稍后再试");
		}
	}

	/**
	 * Reports 0 rather than -1, so the host treats an empty reply as a finished load; an empty
	 * hint falls back to the fixed failure text.
	 */
	private void handleNoData(String hint) {
		mProgressBar.setVisibility(View.GONE);
		mMore.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(hint)) {
			mMore.setText("加载失败，请稍后再试");
		} else {
			mMore.setText(hint);
		}
		mListener.onMoreDataLoadComplete(0);
	}
}
