/*
 * Shows users found from the phone's contacts whom the current user does not yet follow, and lets
 * them be followed from each row. A pull-to-refresh reads the contacts. On API 23 and above it
 * goes through the activity's permission request and contactHandler; on older versions it starts
 * PhoneNumberContentThread directly. The handler turns message 99999 into a friend-list request,
 * and httpCompleted parses the reply, drops users already followed and posts the result back to
 * the same handler, which builds the adapter or shows the error layout. The follow button sends a
 * follow request, and a successful reply reloads the list.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.gubainfo.activity.PhoneAddressBookActivity;
import com.elveza.android.gubainfo.adapter.common.ListViewAdapter;
import com.elveza.android.gubainfo.adapter.common.ViewHolder;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaFriendList;
import com.elveza.android.gubainfo.network.req.ReqFollowUser;
import com.elveza.android.gubainfo.network.req.ReqGubaFriendsList;
import com.elveza.android.gubainfo.network.resp.RespGubaFriendList;
import com.elveza.android.gubainfo.network.resp.RespReplyPost;
import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.PhoneNumberContentThread;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.ui.pullablelist.PullToRefreshListener;
import com.elveza.android.util.AvatarUrlHelper;
import com.elveza.android.util.Logger2;

import java.util.ArrayList;
import java.util.List;

public class ToBeConcernedFragment extends ParentFragment {

	PhoneAddressBookActivity activity;
	private View mView;
	/**
	 * Handler message codes for follow success, follow failure and a failed or empty load. The
	 * handler also uses the literal codes 2011 and 99999, so any new code must differ from all
	 * five.
	 */
	private final int GUANZHU_SUCCESS = 200;
	private final int GUANZHU_FAIL = 404;
	private final int ANALYSIS = 402;
	GListView mListView;
	ErrorLayout mErrorLayout;
	private ListViewAdapter<GubaFriendList> adapter;
	GubaSessionManager sessionManager;
	String mPhoneNumList;
	/**
	 * Last filtered list from the server. ANALYSIS checks it so that rows already on screen stay
	 * visible instead of being replaced by the error layout.
	 */
	List<GubaFriendList> list;
	/**
	 * First segment of the last three-part server hint. initListView shows it as the no-data text
	 * when the filtered list is empty.
	 */
	private String mResultHint = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a PhoneAddressBookActivity. It is stored here because onCreateView
		// passes it to the session manager, and the permission callbacks and toasts use it.
		activity = (PhoneAddressBookActivity)getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_scroll_listview, container, false);
		sessionManager = new GubaSessionManager(activity);
		initView();
		return mView;
	}

	@Override
	public void onCustomResume() {
		super.onCustomResume();
	}

	@Override
	public void onCustomPause() {
		super.onCustomPause();
	}

	private void initView() {
		mListView = (GListView) mView.findViewById(R.id.listview);
		mErrorLayout = (ErrorLayout) mView.findViewById(R.id.view_error);
		// Load-more at the bottom is switched off, since each request returns the whole list at
		// once; only pull-to-refresh stays active.
		mListView.setBottomEnable(false);
		mListView.setRefreshValid(true);
		mErrorLayout.setVisibility(View.GONE);
		//下拉刷新监听
		mListView.setOnRefreshListener(new PullToRefreshListener() {

			@Override
			public void onRefresh() {
				//6.0获取联系人权限
				if (Build.VERSION.SDK_INT >= 23) {
					// The activity requests the runtime contacts permission; contactHandler,
					// registered in onActivityCreated, then starts the reading thread.
					activity.requestContactsPermission();
				} else {
					new PhoneNumberContentThread(activity, handler).start();
				}
			}

			@Override
			public void onGetDown() {

			}

		});
		mListView.setAdapter(null);
		// The same call is reused after a successful follow and by the error layout's retry button
		// to reload the list.
		mListView.iniList();
	}

	/**
	 * Ignores the message content: any message it receives starts the contacts-reading thread with
	 * the fragment's handler.
	 */
	private Handler contactHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			new PhoneNumberContentThread(activity, handler).start();
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//获取联系人权限初始化
		activity.setContactsHandler(contactHandler);

	}

	@Override
	public void httpCompleted(ResponseHandler result) {
		if (result instanceof NetworkResponse) {
			NetworkResponse mNetworkResponse = (NetworkResponse) result;
			short code = mNetworkResponse.requestCode;
			String data = mNetworkResponse.content;
			switch (code) {
			// A reply that cannot be parsed posts ANALYSIS with an empty hint, which shows the
			// network-error view. Code "1" with a non-empty list is filtered and posted as 2011.
			// Any other code or an empty list falls through to ANALYSIS with a hint.
			case 2011:
				BaseDTO dto = RespGubaFriendList.getRespData(data);
				if (dto == null) {
					sendHandlerMsg(ANALYSIS, "");
					return;
				}
				if (dto.code.equals("1")) {
					// The return value is ignored here; the call only refreshes mResultHint for
					// the empty-list case in initListView.
					getHint(dto.resultHint);
					List<GubaFriendList> gubaFriendList = dto.gubaFriendList;
					if (gubaFriendList != null && gubaFriendList.size() > 0) {
						list = dealWithGubaFriendList(gubaFriendList);
						if (list == null) {
							list = new ArrayList<GubaFriendList>();
						}
						sendHandlerMsg(2011, list);
						return;
					}
				}
				// getHint returns either the first hint segment or a default string. A non-empty
				// hint shows the no-data view, and an empty one shows the network error.
				sendHandlerMsg(ANALYSIS, getHint(dto.resultHint));
				break;
			case 2012: //加关注请求
				BaseDTO dto1= RespReplyPost.getRespData(data);
				if (dto1 == null) {
					// An unparsable follow reply has no server hint, so a fixed failure message
					// from resources is shown instead.
					sendHandlerMsg(GUANZHU_FAIL, getStrResoure(R.string.guba_info_add_notice_fail));
					return;
				}
				if (dto1.code.equals("1")) {
					sendHandlerMsg(GUANZHU_SUCCESS, dto1.resultHint);
				} else {
					sendHandlerMsg(GUANZHU_FAIL, dto1.resultHint);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void exception(Exception exception, HttpHandler errorMessage) {
		// Only failures of the friend-list request reach the UI. A failed follow request produces
		// no message.
		if (errorMessage == null || !errorMessage.getUrl().contains(URLUtil.GUBA_FRIEND_LIST_URL + "")) {
			return;
		}
		sendHandlerMsg(ANALYSIS, "");
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2011:
				mErrorLayout.setVisibility(View.GONE);
				mListView.onRefreshComplete();
				initListView((List<GubaFriendList>) msg.obj);
				break;
			// Reads the phone-number list saved under PHONE_CONTENT_LIST and sends it in the
			// friend-list request.
			case 99999:
				// 读取已保存的电话本
				mPhoneNumList =
						sessionManager.select("PHONE_CONTENT_LIST", String.class);
				sendGubaFriendList();
				break;
			case GUANZHU_SUCCESS:
				// Toasts the server's hint, then reloads so the list reflects the new follow.
				Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
				mListView.iniList();
				break;
			case GUANZHU_FAIL:
				Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case ANALYSIS:
				mListView.onRefreshComplete();
				// No case ends this branch, so it continues into default, which only breaks.
				if (list == null || list.size() <= 0) {
					mErrorLayout.setVisibility(View.VISIBLE);
					String hint = (String) msg.obj;
					if (TextUtils.isEmpty(hint)) {
						mErrorLayout.showNetError();
						mErrorLayout.setOnBtnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mErrorLayout.setVisibility(View.GONE);
								mListView.iniList();
							}
						});
					} else {
						mErrorLayout.showNoData(hint, "");
					}
				} else {
					mErrorLayout.setVisibility(View.GONE);
				}
			default:
				break;
			}
		}
	};

	private void sendHandlerMsg(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	private void clearListView() {
		if (adapter != null) {
			// Passing null empties the adapter's rows before it is attached again.
			adapter.addList(null);
			mListView.setAdapter(adapter);
		}
	}

	/***
	 * 初始化未关注列表
	 */
	final void initListView(final List<GubaFriendList> list) {
		// When every returned user is already followed, the filtered list is empty. The no-data
		// state is then posted with mResultHint, and the adapter is still built with the empty
		// list.
		if (list == null || list.size() <= 0) {
			clearListView();
			sendHandlerMsg(ANALYSIS, mResultHint);
		}
		ListViewAdapter<GubaFriendList> adapter =
				new ListViewAdapter<GubaFriendList>(
						R.layout.item_gubainfo_to_be_concerned,
						new ListViewAdapter.OnAdapterListener<GubaFriendList>() {

							@Override
							public void onLoadPage(ListViewAdapter<GubaFriendList> adapter) {
								// The whole list is delivered as one page through onTaskSucceed,
								// which matches load-more being disabled.
								ListViewAdapter.AdapterDto<GubaFriendList> adapterDto =
										new ListViewAdapter.AdapterDto<GubaFriendList>();
								adapterDto.setList(list);
								adapter.onTaskSucceed(adapterDto);
							}

							@Override
							public void onRenderItem(ListViewAdapter<GubaFriendList> adapter,
									ViewHolder holder, final GubaFriendList item) {
								RelativeLayout listViewLayout = holder.$(R.id.list_view_layout);
								ImageView logo = holder.$iv(R.id.list_item_hots_pic);
								Button btnAdd = holder.$btn(R.id.list_item_hots_arrow_normal);
								TextView title = holder.$tv(R.id.list_item_hots_title);
								TextView content = holder.$tv(R.id.list_item_hots_content);
								// The avatar URL is built from the user id and drawn with the
								// user's V flag.
								GubaUtils.loadImageWithV(logo, AvatarUrlHelper.getAvatarUrl(item.userId),
										item.userV);
								title.setText(item.userNickname);
								content.setText(item.userIntroduce);
								listViewLayout.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										StartActivityUtils.startUserHome(activity, item.userId);
									}
								});
								btnAdd.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										sendFollowUser(item.userId);
									}
								});
							}
						});
		adapter.setmCtx(activity);
		// Attaches the adapter to the list view; its rows come from onLoadPage.
		adapter.setListView(mListView);
	}

	/***
	 * 未关注list处理
	 */
	public List<GubaFriendList> dealWithGubaFriendList(List<GubaFriendList> gubaFriendList) {
		// Returns a new list, never null, keeping only non-null users who are not yet followed.
		// For example, [A following, null, B not following] gives [B].
		List<GubaFriendList> list = new ArrayList<GubaFriendList>();
		GubaFriendList gubaFriend = null;
		if (gubaFriendList != null && gubaFriendList.size() > 0) {
			for (int i = 0; i < gubaFriendList.size(); i++) {
				gubaFriend = gubaFriendList.get(i);
				if (gubaFriend != null && !gubaFriend.userIsFollowing) {
					// 不显示已经加关注的
					list.add(gubaFriend);
				}
			}
		}
		return list;
	}

	/**
	 * 获取未关注的吧友列表
	 */
	final void sendGubaFriendList() {
		// Logs only the length of the phone list, or 0 when it is null.
		Logger2.e("TAG", "手机号码>>>>" + (mPhoneNumList == null ? 0 : mPhoneNumList.length()));
		addRequest(ReqGubaFriendsList.createRequest(mPhoneNumList, "1"));
	}
	
	/**
	 * 关注用户
	 */
	final void sendFollowUser(String accountId) {
		addRequest(ReqFollowUser.createRequest(accountId));
	}

	/**
	 * 解析以"|"分隔的提示信息，取第一段；格式不符时使用默认提示
	 */
	private String getHint(String resultHint) {
		String strHint = "";
		// The pipe is escaped because split takes a regular expression. "a|b|c" sets mResultHint
		// to "a", while "abc" splits into one part and falls back to the default string.
		String[] hint = resultHint.split("\\|");
		if (hint.length == 3) {
			mResultHint = hint[0];
			strHint = mResultHint;
		} else {
			strHint = getStrResoure(R.string.frg_sina_tobe_concern_unfollow_list);
		}
		return strHint;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(sessionManager!=null){
			// Closes the session database that was opened in onCreateView.
			sessionManager.close(sessionManager.getGubaDao());
		}
	}
}
