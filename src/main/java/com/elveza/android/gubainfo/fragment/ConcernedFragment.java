/*
 * Shows the phone contacts that the server matches to forum friends, keeping only users already
 * followed. A pull to refresh starts the chain: on API 23 and up it asks the activity for contact
 * permission, and the activity is handed contactHandler, whose messages start
 * PhoneNumberContentThread; below 23 the thread starts at once. The thread is given handler, where
 * message 99999 reads the stored phone list and sends the friend-list request. httpCompleted and
 * exception turn the reply into message 2011 or 402 through sendHandlerMsg, so all view changes
 * happen on handler's thread. The host activity must be PhoneAddressBookActivity.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.gubainfo.activity.PhoneAddressBookActivity;
import com.elveza.android.gubainfo.adapter.common.ListViewAdapter;
import com.elveza.android.gubainfo.adapter.common.ViewHolder;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaFriendList;
import com.elveza.android.gubainfo.network.req.ReqGubaFriendsList;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.gubainfo.network.resp.RespGubaFriendList;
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

import java.util.ArrayList;
import java.util.List;

public class ConcernedFragment extends ParentFragment {
    /**
     * Same value as the literal 402 that handler switches on; the message object is the text to
     * show, and empty text means a network error.
     */
    private final int ANALYSIS = 402;// 无数据或请求出错时的消息
    /**
     * Followed friends from the last reply with code "1" and a non-empty friend list; the 402 case
     * uses it to decide whether the screen is empty.
     */
    List<GubaFriendList> list;
    private View mView;
    GListView mListView;
    private ListViewAdapter<GubaFriendList> adapter;
    PhoneAddressBookActivity activity;
    /**
     * Contact numbers read from sessionManager in the 99999 case and sent with the friend-list
     * request.
     */
    String mPhoneNumList;
    /**
     * Third part of the last three-part resultHint, shown when no followed user remains after
     * filtering.
     */
    private String mResultHint = "";
    GubaSessionManager sessionManager;

    ErrorLayout mErrorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails unless the fragment is hosted by PhoneAddressBookActivity.
        activity = (PhoneAddressBookActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_scroll_listview, container, false);
        // Created before any refresh can read PHONE_CONTENT_LIST, and closed in onDestroy.
        sessionManager = new GubaSessionManager(activity);
        initView();
        return mView;
    }

    @Override
    public void onCustomResume() {
        super.onCustomResume();
    }

    private void initView() {
        mListView = (GListView) mView.findViewById(R.id.listview);
        mErrorLayout = (ErrorLayout) mView.findViewById(R.id.view_error);
        mListView.setBottomEnable(false);
        mListView.setRefreshValid(true);
        /**
         * 下拉刷新
         */
        mListView.setOnRefreshListener(new PullToRefreshListener() {
            // From API 23 contacts need a runtime permission, so instead of starting the thread
            // here the fragment asks the activity, and the thread is then started from
            // contactHandler.
            @Override
            public void onRefresh() {
                // 解析联系人
                if (Build.VERSION.SDK_INT >= 23) {
                    // 权限获取
                    activity.requestContactsPermission();
                } else {
                    new PhoneNumberContentThread(activity, handler).start();
                }
            }

            @Override
            public void onGetDown() {
            }
        });
        // iniList is also what the error layout's retry button calls.
        mListView.setAdapter(null);
        mListView.iniList();
    }

    /**
     * Any message it receives starts the contact thread, whatever its content; it is handed to the
     * activity in onActivityCreated.
     */
    private Handler contactHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 解析联系人
            new PhoneNumberContentThread(activity, handler).start();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setContactsHandler(contactHandler);
    }

    /**
     * Built at field initialisation with the no-argument constructor, so it is bound to the Looper
     * of the thread that creates the fragment, and every view update below runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2011:
                    mErrorLayout.setVisibility(View.GONE);
                    mListView.onRefreshComplete();
                    // msg.obj is the filtered list built in httpCompleted.
                    initListView((List<GubaFriendList>) msg.obj);
                    break;
                case 402:
                    mListView.onRefreshComplete();
                    // Rows already on screen stay and the error is hidden; only an empty screen
                    // gets the error layout.
                    if (null == list || list.size() <= 0) {
                        mErrorLayout.setVisibility(View.VISIBLE);
                        String errorMsg = (String) msg.obj;
                        // Empty text, sent for parse or request failures, shows the network error
                        // with a retry button; any other text is shown as the no-data message.
                        if (TextUtils.isEmpty(errorMsg)) {
                            mErrorLayout.showNetError();
                            mErrorLayout.setOnBtnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mErrorLayout.setVisibility(View.GONE);
                                    mListView.iniList();
                                }
                            });
                        } else {
                            mErrorLayout.showNoData(errorMsg, "");
                        }
                    } else {
                        mErrorLayout.setVisibility(View.GONE);
                    }
                    break;
                // The phone list is read from storage before the request is built, so the request
                // carries the numbers just collected.
                case 99999:
                    // 联系人号码已读取完毕
                    mPhoneNumList = sessionManager.select("PHONE_CONTENT_LIST", String.class);
                    sendGubaFriendList();
                    break;
            }
        }
    };

    @Override
    public void httpCompleted(ResponseHandler response) {
        if (response instanceof NetworkResponse) {
            NetworkResponse codedResponse = (NetworkResponse) response;
            final short msgCode = codedResponse.code;
            final String msgContent = codedResponse.content;
            switch (msgCode) {
                // Only replies with code 2011 are handled, and others are ignored.
                case 2011:
                    BaseDTO baseData = RespGubaFriendList.getRespData(msgContent);
                    // A reply that cannot be parsed is handled like a network failure, with empty
                    // text.
                    if (baseData == null) {
                        sendHandlerMsg(ANALYSIS, "");
                        return;
                    }
                    if (baseData.code.equals("1")) {
                        // Called for its side effect: a three-part hint is stored in mResultHint
                        // so initListView can show it if no followed user remains.
                        getHint(baseData.resultHint);// 中间的提示信息获取
                        List<GubaFriendList> mList = baseData.gubaFriendList;
                        // If the server returns friends but none are followed, list is empty and
                        // 2011 is still sent; initListView then clears the rows and posts 402 with
                        // mResultHint.
                        if (mList != null && mList.size() > 0) {
                            // 获取需要的数据，处理完后刷新界面
                            list = dealWithGubaFriendList(mList);
                            if (list == null) {
                                list = new ArrayList<GubaFriendList>();
                            }
                            sendHandlerMsg(2011, list);
                        } else {
                            sendHandlerMsg(ANALYSIS, getHint(baseData.resultHint));
                        }
                    } else {
                        sendHandlerMsg(ANALYSIS, getHint(baseData.resultHint));
                    }
                    break;
            }
        }
    }

    @Override
    public void exception(Exception excep, HttpHandler requestError) {
        if (requestError != null) {
            // Only failures of the friend-list URL produce a message, and other failures are
            // ignored; prepending "" makes the constant a String for contains.
            if (requestError.getUrl().contains("" + URLUtil.GUBA_FRIEND_LIST_URL)) {
                sendHandlerMsg(ANALYSIS, "");
            }
        }
    }

    /**
     * Routes results through handler so that callers on any thread reach the views only on
     * handler's thread.
     */
    private void sendHandlerMsg(int msgWhat, Object msgObj) {
        Message msg = new Message();
        msg.what = msgWhat;
        msg.obj = msgObj;
        handler.sendMessage(msg);
    }

    private void clearListView() {
        if (adapter != null) {
            // Passes null as the adapter's list and reattaches it, so the previous rows go away.
            adapter.addList(null);
            mListView.setAdapter(adapter);
        }
    }

    /**
     * The parameter shadows the field, and the adapter's page loader hands over this whole list in
     * one go; a new adapter is built on each successful refresh and attached through setListView.
     */
    final void initListView(List<GubaFriendList> list) {
        if (list == null || list.size() <= 0) {
            clearListView();
            sendHandlerMsg(ANALYSIS, mResultHint);
            return;
        }
        adapter = new ListViewAdapter<GubaFriendList>(R.layout.item_gubainfo_hots, new ListViewAdapter.OnAdapterListener<GubaFriendList>() {
            @Override
            public void onLoadPage(ListViewAdapter<GubaFriendList> adapter) {
                ListViewAdapter.AdapterDto<GubaFriendList> dto = new ListViewAdapter.AdapterDto<GubaFriendList>();
                dto.setList(list);
                adapter.onTaskSucceed(dto);
            }

            @Override
            public void onRenderItem(ListViewAdapter<GubaFriendList> adapter, ViewHolder holder, final GubaFriendList item) {
                RelativeLayout contentView = holder.$(R.id.list_view_layout);
                ImageView usrPic = holder.$iv(R.id.list_item_hots_pic);
                TextView usrName = holder.$tv(R.id.list_item_hots_title);
                TextView introduce = holder.$tv(R.id.list_item_hots_content);

                // Each row shows the avatar with the user's V flag, the nickname and the
                // introduction, and tapping the row opens that user's home.
                GubaUtils.loadImageWithV(usrPic, AvatarUrlHelper.getAvatarUrl(item.userId), item.userV);
                usrName.setText(item.userNickname);
                introduce.setText(item.userIntroduce);
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StartActivityUtils.startUserHome(activity, item.userId);
                    }
                });
            }
        });
        adapter.setmCtx(activity);
        adapter.setListView(mListView);
    }

    /**
     * 筛选出已关注的用户
     */
    public List<GubaFriendList> dealWithGubaFriendList(List<GubaFriendList> baseGuba) {
        // Keeps entries in order, drops null ones and those with userIsFollowing false, and never
        // returns null: [A following, null, B not following] gives [A], and null or empty input
        // gives an empty list.
        List<GubaFriendList> list = new ArrayList<GubaFriendList>();
        if (baseGuba != null && baseGuba.size() > 0) {
            for (int i = 0; i < baseGuba.size(); i++) {
                GubaFriendList friend = baseGuba.get(i);
                if (friend != null) {
                    if (friend.userIsFollowing) {
                        list.add(friend);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 请求网络，请求吧友列表
     */
    final void sendGubaFriendList() {
        // Sends the numbers read in the 99999 case; the reply arrives in httpCompleted or, on
        // failure, in exception.
        RequestFailure req = ReqGubaFriendsList.createRequest(mPhoneNumList, "1");
        addRequest(req);
    }

    private String getHint(String result) {
        // Splits on a literal bar: "a|b|c" stores and returns "c", while any other count, such as
        // "a|b" or "a|b|" whose trailing empty part is dropped, returns the default string and
        // leaves mResultHint unchanged.
        String[] r = result.split("\\|");
        if (r.length == 3) {
            mResultHint = r[2];
            return mResultHint;
        } else {
            return getStrResoure(R.string.frg_concern_followlist);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the DAO reached through the session manager created in onCreateView.
        if (sessionManager != null) {
            sessionManager.close(sessionManager.getGubaDao());
        }
    }
}
