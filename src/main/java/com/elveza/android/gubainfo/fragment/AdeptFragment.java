/*
 * Shows the adept article list by hosting an AdeptListFragment as a child fragment and copying
 * that child's adapter rows into the plain LinearLayout ll_root. The child reports each load
 * through a LoadMoreListener with an int code, which is posted to a main-looper Handler. The
 * Handler reads 0 as "rebuild every row", 999 as "insert the last item of mList at
 * mInsertPosition" and 1000 or more as "refresh the like display of row code minus 1000". Each
 * time the fragment comes to the foreground it broadcasts ADEPTCOMPLETEDACTIOM with iscomplete set
 * to 1.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.gubainfo.activity.MasterOpinionActivity;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.list.GListAdapter;
import com.elveza.android.gubainfo.network.util.PostArticleUtils;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.ui.pullablelist.LoadMoreListener;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LocalBroadcastUtil;

public class AdeptFragment extends ParentFragment {

	private LayoutInflater mInflater;
	private View mView;
	private TextView mTitleTv;
	private TextView mMoreAdeptTv;
	private RelativeLayout title_rl;
	/**
	 * The int passed by the child becomes msg.what, so its value selects the branch in mHandler.
	 */
	private LoadMoreListener listener = new LoadMoreListener() {

		@Override
		public void onMoreDataLoadComplete(int i) {
			EMLogEvent.w(mView, "gskp.bkxq");
			mHandler.sendEmptyMessage(i);
		}
	};

	private AdeptListFragment mFragment;
	private LinearLayout mAdeptListLayout;

	/**
	 * Bound to the main looper so that the view changes run on the UI thread whichever thread
	 * reports completion.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			int mMsg = msg.what;
			// Messages are dropped until the child fragment and its adapters exist.
			if (mFragment != null && mFragment.getAdapter() != null && mFragment.getAdapter().getListAdapter() != null) {
				// For example, with five items in mList, size is 4, and row 4 is inserted only if
				// the adapter count exceeds both mInsertPosition and 4.
				if (mMsg == 999) {
					GListAdapter adapter = mFragment.getAdapter().getListAdapter();
					int totalCount = adapter.getCount();
					int size = mFragment.mList.size()-1;
					if (totalCount > mFragment.mInsertPosition && size >= 0 && size < totalCount) {
						mAdeptListLayout.addView(getSingleView(adapter, size), mFragment.mInsertPosition);
						mAdeptListLayout.requestLayout();
					}
				}else if(mMsg >= 1000){
					setLikeView(mMsg-1000);
				}else if(mMsg == 0){
					// Each row is rebuilt with a null convertView, so every view is freshly
					// created rather than reused.
					mAdeptListLayout.removeAllViews();
					GListAdapter adapter = mFragment.getAdapter().getListAdapter();
					int totalCount = adapter.getCount();
					for (int i = 0; i < totalCount; i++) {
						mAdeptListLayout.addView(getSingleView(adapter, i));
					}
					mAdeptListLayout.requestLayout();
				}
			}
		}
	};
	
	/**
	 * 当 高手看盘fragment状态是活动的（在页面可见的时候有效），并且高手看盘完成了一些操作后。发送此广播
	 */
	public static final String ADEPTCOMPLETEDACTIOM = "com.elveza.android.adept.ADEPTCOMPLETEDACTIOM";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and kept, so returning to this fragment does not rebuild the
		// copied rows.
		if (mView == null) {
			mInflater = inflater;
			mView = inflater.inflate(R.layout.fragment_adept_layout, container, false);
			initView();
		}
		// A view can have only one parent, and adding an attached view throws
		// IllegalStateException, so the cached view is detached first.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Fragment进入前台时调用
	 */
	@Override
	public void onCustomResumed() {
		super.onCustomResumed();
		Intent intent = new Intent(ADEPTCOMPLETEDACTIOM);
		intent.putExtra("iscomplete", 1);
		LocalBroadcastUtil.sendBroadcast(mActivity, intent);
	}

	@Override
	public void onCustomPaused() {
		super.onCustomPaused();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mFragment exists only from here on, so refresh() must not be called earlier; the
		// listener is set before the commit so the child's first load can report back.
		mFragment = new AdeptListFragment();
		mFragment.setGetMoreDataCallBack(listener);
		// commitAllowingStateLoss lets the commit go through even after state has been saved,
		// accepting that this transaction may be lost on restore.
		getChildFragmentManager().beginTransaction().replace(R.id.frag_content, mFragment).commitAllowingStateLoss();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	private void initView() {
		mTitleTv = (TextView) mView.findViewById(R.id.category_name);
		mMoreAdeptTv = (TextView) mView.findViewById(R.id.category_more_top);
		title_rl = (RelativeLayout) mView.findViewById(R.id.category_title_rl);
		mAdeptListLayout = (LinearLayout) mView.findViewById(R.id.ll_root);
		mTitleTv.setText("高手看盘");
		mMoreAdeptTv.setText("查看更多");
		mMoreAdeptTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EMLogEvent.w(v, "gskp.ckgd");
				Intent intent = new Intent();
				intent.setClass(mActivity, MasterOpinionActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * The position indexes both the layout's children and mList, which relies on the rows being in
	 * list order, as the 0 rebuild keeps them.
	 */
	protected void setLikeView(int position){
		View view = mAdeptListLayout.getChildAt(position);
		TextView likeTv = (TextView) view.findViewById(R.id.txt_look_all);
		GubaUtils.setLikeView(mFragment.mList.get(position).getIsLikedFormat(), likeTv);
		likeTv.startAnimation(AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.scale_animation));
		likeTv.setText(PostArticleUtils.getLikeCountFormat(mFragment.mList.get(position)));
	}
	
	private View getSingleView(GListAdapter adapter, int position){
		return adapter.getView(position, null, null);
	}

	/**
	 * 外部调用刷新接口
	 */
	public void refresh() {
		// The reload's result arrives later through listener and mHandler.
		mFragment.doRefresh();
	}
}
