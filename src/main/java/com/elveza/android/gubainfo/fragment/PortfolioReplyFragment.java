/*
 * Shows the replies for one portfolio item, identified by the combie id, as rows in a
 * LinearLayout, with two modes: all replies, or replies from the author only. sendReplyList and
 * sendLookAuthor each record their request in mSpecialRequest. httpCompleted parses each response
 * and updates mCount1 or mCount2 by response code, then hands the result to mHandlerReplyData on
 * the main thread. That handler drops any response whose request is no longer mSpecialRequest,
 * then rebuilds mList and the rows through showView. A local broadcast can also add one new reply
 * row directly.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.activity.ReplyDialogActivity;
import com.elveza.android.gubainfo.adapter.PostReplyListAdapter;
import com.elveza.android.gubainfo.adapter.PostReplyListAdapter.CommentClickListener;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.network.bean.PostReplyList;
import com.elveza.android.gubainfo.network.bean.PostReplyPoint;
import com.elveza.android.gubainfo.network.req.ReqMainPostReplyList;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.Logger3;

import java.util.ArrayList;

/**
 * 组合评论列表界面
 */
public class PortfolioReplyFragment extends ParentFragment {

	/**
	 * Argument keys written by newInstance and read back in onAttach.
	 */
	public static final String TAG_COMBIEID = "bundle_combieid";
	public static final String TAG_UID = "bundle_uid";
	public static final String TAG_IS_REAL = "bundle_is_real";
	public static final String ACTION_ADD_FACK_DATA = "com.action.gubainfo.portfolio.addfackdata";
	public static PortfolioReplyFragment newInstance(String combieId,String uid,boolean isReal) {
		PortfolioReplyFragment fragment = new PortfolioReplyFragment();
		Bundle bundle = new Bundle();
		bundle.putString(TAG_COMBIEID, combieId);
		bundle.putString(TAG_UID, uid);
		bundle.putBoolean(TAG_IS_REAL, isReal);
		fragment.setArguments(bundle);
		return fragment;
	}

	
	 /**
	  * Number of leading entries in mList that came from getPoint_re; entries from this index
	  * onward came from getRe.
	  */
	 int mDividePosition;
	 PostReplyListAdapter mAdapter;
	 ArrayList<PostReplyPoint> mList;

	/** 排序方式 -1 或 1 */
	private int mAllSort = 1;
	private int mAuthorSort = 1;

	/**
	 * When true, the next response clears mList and every row; sendViewCompletedBroadcast resets
	 * it to false.
	 */
	boolean isRefresh;
	/** 是否查看楼主留言 false:所有 true 楼主留言 */
	boolean isAuther;

	 String mCombieId;
	 String mUid;
	 boolean mIsReal;
	 
	 /**
	  * Reply counts reported to mDataCompleted: mCount1 is updated by code 1036 responses, mCount2
	  * by code 1042 responses.
	  */
	 int mCount1;
	 int mCount2;

	 /**
	  * The latest request sent; only its response may change the list.
	  */
	 RequestFailure mSpecialRequest;

	private View mRoot;
	 LinearLayout mLLRoot;
	 TextView mTxtTip;

	/** 用于刷新界面 */
	private Handler mHandlerReplyData = new Handler(Looper.getMainLooper()) {
		// Runs on the main thread with a Holder built in httpCompleted, and msg.what set to the
		// response code.
		public void handleMessage(Message msg) {
			Holder data = (Holder) msg.obj;
			// Drops stale responses, for example a reply to an older sort order that arrives after
			// doSortList has sent a new request.
			if (data.request != mSpecialRequest) {
				return;
			}
			PostReplyList replyList = data.postReplyList;
			if (replyList == null) {
				// A null parse result replaces no rows; the tappable failure tip shows only when
				// nothing is listed yet.
				if (isListEmpty()) {
					mTxtTip.setEnabled(true);
					mTxtTip.setText(getStrResoure(R.string.frg_portfolio_reply_upload_failed));
					mTxtTip.setVisibility(View.VISIBLE);
				} else {
					mTxtTip.setVisibility(View.GONE);
				}
				return;
			}
			//全部返回楼主留言
			if(msg.what==1042&&!isAuther){
				return;
			}
			//返回全部数据
			if(msg.what==1036&&isAuther){
				return;
			}
			
			if (mList == null) {
				mList = new ArrayList<PostReplyPoint>();
			}
			if (isRefresh) {
				mList.clear();
			}

			// For example, 2 point_re entries and 8 re entries give mDividePosition 2 and a list
			// of 10.
			if (replyList.getPoint_re() != null) {
				mDividePosition = replyList.getPoint_re().size();
				mList.addAll(replyList.getPoint_re());
			} else {
				mDividePosition = 0;
			}
			if (replyList.getRe() != null) {
				mList.addAll(replyList.getRe());
			}
			
			// The adapter holds this same mList instance, so later changes to mList reach it
			// without a new adapter.
			if (mAdapter == null) {
				mAdapter = new PostReplyListAdapter(mActivity, mList, mDividePosition, null);
				// 事件监听
				mAdapter.setOnCommentClickListener(commentClickListener);
				mAdapter.setType(9);
				mAdapter.setId(mCombieId);
			} else {
				mAdapter.setDividePosition(mDividePosition);
			}
			showView(mAdapter);
			// An empty list shows getMe as the tip when the server sent one, else the tappable
			// failure text.
			if (isListEmpty()) {
				if (TextUtils.isEmpty(replyList.getMe())) {
					mTxtTip.setEnabled(true);
					mTxtTip.setText(getStrResoure(R.string.frg_portfolio_reply_upload_failed));
				} else {
					mTxtTip.setText(replyList.getMe());
				}
				mTxtTip.setVisibility(View.VISIBLE);
			} else {
				mTxtTip.setVisibility(View.GONE);
			}
		};
	};

	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			View view = (View) msg.obj;
			mLLRoot.addView(view);
		}
	};

	/** 加载所有评论 */
	protected void sendReplyList() {
		// Switches to all-replies mode before sending, so the handler accepts only a code 1036
		// result.
		isAuther = false;
		RequestFailure request = ReqMainPostReplyList.createRequest(mCombieId, 9, mAllSort, 10, 1);
		addRequest(request);
		mSpecialRequest = request;
	}

	/**
	 * 只看楼主列表
	 */
	private void sendLookAuthor() {
		isAuther = true;
		RequestFailure request = ReqMainPostReplyList.createRequest(mCombieId, 9, mAuthorSort, 10, 1, mUid);
		// Matches the 1042 code that httpCompleted and the handler test for author-only results.
		request.requestType = 1042;
		addRequest(request);
		mSpecialRequest = request;
	}

	/**
	 * 初始化参数
	 */
	public void onAttach(Activity activity) {
		// Missing arguments leave both ids null; mIsReal defaults to false.
		super.onAttach(activity);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mCombieId = bundle.getString(TAG_COMBIEID);
			mUid = bundle.getString(TAG_UID);
			mIsReal = bundle.getBoolean(TAG_IS_REAL,false);
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_gubainfo_portfolio_reply, container, false);
		initView();
		// Registered on the application context here and unregistered in onDestroyView with that
		// same context.
		IntentFilter intentFilter = new IntentFilter(ACTION_ADD_FACK_DATA);
		LocalBroadcastUtil.registerReceiver(mActivity.getApplicationContext(), mPortfolioReceiver, intentFilter);
		return mRoot;
	}

	/**
	 * The author request goes first and the all request second, so mSpecialRequest ends as the all
	 * request; the author response then only sets mCount2, and the handler drops its rows.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sendLookAuthor();
		sendReplyList();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastUtil.unregisterReceiver(mActivity.getApplicationContext(), mPortfolioReceiver);
	}

	private void initView() {
		mLLRoot = (LinearLayout) mRoot.findViewById(R.id.ll_root);
		mTxtTip = (TextView) mRoot.findViewById(R.id.txt_bottom_tip);
		// The tip is enabled only after a failure, and a disabled view fires no click, so taps
		// retry only then.
		mTxtTip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doRefresh();
			}
		});

	}

	/** 刷新 **/
	public void doRefresh() {
		// Always reloads in all-replies mode, because sendReplyList clears isAuther.
		isRefresh = true;
		sendReplyList();
		mTxtTip.setEnabled(false);
		mTxtTip.setText(getStrResoure(R.string.frg_portfolio_reply_uploading));
		mTxtTip.setVisibility(View.VISIBLE);
	}

	/**
	 * 改变排序方式
	 * @param sort
	 */
	public void doSortList(int sort) {
		// The new order is used by the request that doRefresh sends.
		mAllSort = sort;
		doRefresh();
	}

	/**
	 * 只看楼主
	 */
	public void doLookAuthor() {
		isRefresh = true;
		mTxtTip.setEnabled(false);
		mTxtTip.setText(getStrResoure(R.string.frg_portfolio_reply_uploading));
		mTxtTip.setVisibility(View.VISIBLE);
		// Author-only mode always starts with sort -1 here; doManSortList sets any other order.
		mAuthorSort = -1;
		sendLookAuthor();
	}
	public void doManSortList(int sort) {
		isRefresh = true;
		mTxtTip.setEnabled(false);
		mTxtTip.setText(getStrResoure(R.string.frg_portfolio_reply_uploading));
		mTxtTip.setVisibility(View.VISIBLE);
		mAuthorSort = sort;
		sendLookAuthor();
	}

	/**
	 * 处理请求返回
	 */
	synchronized public void httpCompleted(final ResponseHandler json) {
		// Only NetworkResponse results carry the code that picks which counter to update.
		if (json == null || !(json instanceof NetworkResponse)) {
			return;
		}
		NetworkResponse codedResponse = (NetworkResponse) json;
		String content = codedResponse.content;
		Logger3.log("PortfolioReplyFragment", "content=" + content);
		// The code chooses the counter in the main-thread runnable and becomes msg.what, which the
		// handler tests against isAuther.
		final short code = codedResponse.code;
		final PostReplyList list = PostReplyList.parseData(content);
		mHandlerReplyData.post(new Runnable() {
			public void run() {
				// A null parse maps to -1, so neither count changes, but the listener still gets
				// the current pair.
				switch (list == null ? -1 : code) {
				case 1036:
					mCount1 = list.getCountFormat();
					break;
				case 1042:
					mCount2 = list.getCountFormat();
					break;

				default:
					break;
				}
				if(mDataCompleted!=null){
					mDataCompleted.onCompleted(mCount1, mCount2);
				}
			}
		});
		// The request rides in the Holder so the handler can compare it with mSpecialRequest.
		Request2 request = codedResponse.getRequest();
		Holder holder = new Holder();
		holder.postReplyList = list;
		holder.request = request;
		Message msg = new Message();
		msg.obj = holder;
		msg.what = code;
		mHandlerReplyData.sendMessage(msg);
	}
	/**
	 * Pairs a parsed result with the request that produced it.
	 */
	private static class Holder {
		Request2 request;
		PostReplyList postReplyList;
	}
	/**
	 * Resets isRefresh through sendViewCompletedBroadcast before the tip is updated on the main
	 * thread.
	 */
	public synchronized void exception(Exception ex, HttpHandler errorType) {
		super.exception(ex, errorType);
		sendViewCompletedBroadcast();

		mHandlerReplyData.post(new Runnable() {
			public void run() {
				if (isListEmpty()) {
					mTxtTip.setEnabled(true);
					mTxtTip.setText(getStrResoure(R.string.frg_portfolio_reply_upload_failed));
					mTxtTip.setVisibility(View.VISIBLE);
				} else {
					mTxtTip.setVisibility(View.GONE);
				}
			}
		});

	}
	/**
	 * Accepts every response; stale ones are filtered later in mHandlerReplyData.
	 */
	public boolean acceptResponse(Request2 request) {
		return true;
	}

	/**
	 * 刷新界面回调
	 * @param adapter
	 */
	final void showView(final PostReplyListAdapter adapter) {
		// Without a refresh the existing rows stay, and every adapter row is appended after them.
		if (isRefresh) {
			mLLRoot.removeAllViews();
		}

		// Row views are built on the main thread, where the list is changed, and appended in
		// order.
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			mLLRoot.addView(adapter.getView(i, null, null));
		}
		// This clears isRefresh after the rows have been added.
		sendViewCompletedBroadcast();
	}

	/**
	 * Called after the rows are built and after a failure, so listeners hear once per finished
	 * load.
	 */
	private void sendViewCompletedBroadcast() {
		isRefresh = false;
		Intent rIntent = new Intent("com.action.virtualtrade.notification.portfolio");
		LocalBroadcastUtil.sendBroadcast(mActivity, rIntent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 创建评论成功回调 添加数据
	 * @param data
	 */
	final void addFackData(Intent data) {
		// Nothing is added until a first response has created both mList and mAdapter.
		if (mList == null || mAdapter == null || data == null) {
			return;
		}
		PostReplyPoint point = (PostReplyPoint) data.getSerializableExtra("REPLY_DATA");
		if (point == null) {
			return;
		}
		// The order of the mode on screen decides where the new reply goes.
		int sort = isAuther ? mAuthorSort : mAllSort;
		// 排序为-1且普通评论未满20条时追加到末尾
		if (sort == -1 && (mList.size() - mDividePosition) < 20) {
			// 添加数据
			mList.add(point);
			// The new entry is last in mList, so its view is built from index size minus 1.
			mLLRoot.addView(mAdapter.getView(mList.size() - 1, null, null));
		} else if (sort == 1) {
			// Puts the reply first among normal replies; with mDividePosition 2 it becomes index
			// 2, and the old index-2 reply moves to 3.
			mList.add(mDividePosition, point);
			mLLRoot.addView(mAdapter.getView(mDividePosition, null, null), mDividePosition);
			// 重新生成插入位置后一条的视图
			if (mLLRoot.getChildCount() > mDividePosition + 1) {
				mLLRoot.removeViewAt(mDividePosition + 1);
				mLLRoot.addView(mAdapter.getView(mDividePosition + 1, null, null), mDividePosition + 1);
			}
		}

		// In author mode the reply counts toward both totals; in all mode only mCount1 grows.
		if (mDataCompleted != null) {
			if(isAuther){
				mDataCompleted.onCompleted(++mCount1, ++mCount2);
			}else{
				mDataCompleted.onCompleted(++mCount1, mCount2);
			}
		}
		mTxtTip.setVisibility(View.GONE);

	}

	/** 添加虚拟数据 */
	BroadcastReceiver mPortfolioReceiver = new BroadcastReceiver() {
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			// In author mode a reply is added only when this list's author uid equals the
			// signed-in user's uid.
			if (intent.getAction().equals(ACTION_ADD_FACK_DATA)) {
				if (isAuther) {
					// 楼主观点
					if (mUid != null && mUid.equals(AccountManager.user.getUID())) {
						addFackData(intent);
					}
				} else {
					addFackData(intent);
				}
			}
		}

	};

	protected CommentClickListener commentClickListener = new CommentClickListener() {
		// The click opens ReplyDialogActivity; for replyVisible 0 or 1 the hint names the person
		// being answered.
		public void onClick(View view, int replyVisible, int pos, String content, String hid, DraftsData data) {
			String hint = "";
			switch (replyVisible) {
			case 0:
			case 1: {
				// Rows carry their PostReplyPoint under the ll_source tag; with no tag no dialog
				// opens.
				PostReplyPoint point = (PostReplyPoint) view.getTag(R.id.ll_source);
				if (point == null) {
					return;
				}
				switch (replyVisible) {
				case 0:
					// 0 names the reply's author, 1 the author of the quoted source reply; other
					// values keep an empty hint.
					hint = getStrResoure(R.string.gubainfo_comment_tv_comment) + point.getNameFormat() + getStrResoure(R.string.ac_replylist_hint_ending);
					break;
				case 1:
					hint = getStrResoure(R.string.gubainfo_comment_tv_comment) + point.getSourceReplyNameFormat() + getStrResoure(R.string.ac_replylist_hint_ending);
					break;
				}
			}
			}

			Intent intent = new Intent(mActivity, ReplyDialogActivity.class);
			intent.putExtra("intent_id", mCombieId);
			intent.putExtra("intent_t_type", 9);
			intent.putExtra("intent_hid", hid);
			intent.putExtra("intent_draftsdata", data);
			intent.putExtra("intent_hint_text", hint);
			// 非实盘组合时显示引用
			intent.putExtra("intent_is_refer_visible", !mIsReal);
			// Request code 100; the result goes to onActivityResult, which only calls super.
			startActivityForResult(intent, 100);
		}
	};

	/** 数据是否为空 */
	final boolean isListEmpty() {
		// True before the first response as well as after an empty one.
		return mList == null || mList.isEmpty();
	}

	DataCompleted mDataCompleted;

	/**
	 * 设置数据监听
	 * @param dataCompleted
	 */
	public void setDataCompleted(DataCompleted dataCompleted) {
		mDataCompleted = dataCompleted;
	}

	/**
	 * Receives mCount1 and mCount2 after each parsed response and after each added reply.
	 */
	public static interface DataCompleted {
		/**
		 * 返回数据处理结果
		 * @param allCount 全部返回数据
		 * @param authorCount 楼主返回数据
		 */
		public void onCompleted(int allCount,int authorCount);
	}
}
