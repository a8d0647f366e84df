/*
 * Lists phone contacts who are not yet on the returned friend list, so the user can text each of
 * them an invitation. A pull-to-refresh starts a contacts read: on API 23 and above the host
 * activity is asked for contacts permission, and the handler handed to it in onActivityCreated
 * starts PhoneNumberContentThread. Below API 23 the thread is started directly. When handler
 * receives code 99999, it loads the saved comma-separated number string from GubaSessionManager
 * and sends it in a friend-list request. httpCompleted parses the reply for request id 2011,
 * filters the saved contacts against the returned user ids and posts the result back to handler.
 * Failures and empty results go to handler as ANALYSIS, and lists to render go as 2011.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.gubainfo.activity.PhoneAddressBookActivity;
import com.elveza.android.gubainfo.adapter.common.ListViewAdapter;
import com.elveza.android.gubainfo.adapter.common.ViewHolder;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaFriendList;
import com.elveza.android.gubainfo.network.bean.PhoneContact;
import com.elveza.android.gubainfo.network.req.ReqGubaFriendsList;
import com.elveza.android.gubainfo.network.resp.RespGubaFriendList;
import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.util.PhoneNumberContentThread;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.ui.pullablelist.PullToRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请   Fragment
 */
public class InviteFragment extends ParentFragment {

    /**
     * Set by the cast in onCreate, so the fragment must be attached to PhoneAddressBookActivity;
     * it serves both as Context and as the target of the permission request.
     */
    PhoneAddressBookActivity activity;
    GubaSessionManager sessionManager;
    /**
     * Message code shared by every failure and empty-result path; handler turns it into either the
     * network-error view or the no-data hint.
     */
    private final int ANALYSIS = 402;
    private View mView;

    GListView mListView;
    ErrorLayout mErrorLayout;

    private ListViewAdapter<PhoneContact> adapter;
    /**
     * Middle part of the last three-part server hint, kept so initListView can show it when
     * filtering leaves nothing; while it is empty, ANALYSIS shows the network error instead.
     */
    private String mResultHint = "";
    /**
     * 6.0动态申请权限通讯录权限
     */
    private Handler contactHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reached through the handler given to the activity in onActivityCreated; the thread
            // is given handler, which is where code 99999 is processed.
            new PhoneNumberContentThread(activity, handler).start();
        }
    };
    /**
     * Last filtered result; ANALYSIS checks it, so a failed refresh keeps the error layout hidden
     * while an earlier non-empty list is still on screen.
     */
    List<PhoneContact> list;
    /**
     * Comma-separated phone numbers loaded on code 99999; sent as the request parameter and split
     * again in dealWithGubaFriendList.
     */
    String mPhoneNumList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (PhoneAddressBookActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_scroll_listview, container,
                false);
        // Created per view and closed in onDestroy.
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
        // Only pull-down refresh is used; the whole list arrives in one reply and onGetDown does
        // nothing.
        mListView.setBottomEnable(false);
        mListView.setRefreshValid(true);
        mListView.setOnRefreshListener(new PullToRefreshListener() {

            @Override
            public void onRefresh() {
                //下拉刷新：系统版本不低于6.0时先申请通讯录权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.requestContactsPermission();
                } else {
                    new PhoneNumberContentThread(activity, handler).start();
                }
            }

            @Override
            public void onGetDown() {

            }
        });
        // The list stays empty until the first 2011 message builds an adapter in initListView.
        mListView.setAdapter(null);
        mListView.iniList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // From here on, the activity can use contactHandler to start the contacts read.
        activity.setContactsHandler(contactHandler);
    }

    @Override
    public void httpCompleted(ResponseHandler r) {
        // Only coded responses are handled; any other ResponseHandler is ignored.
        if (r instanceof NetworkResponse) {
            NetworkResponse response = (NetworkResponse) r;
            String contenVal = response.content;
            short requestId = response.requestId;
            switch (requestId) {
                case 2011:
                    // A null parse result is handled like a network failure: ANALYSIS with an
                    // empty hint shows the net-error view with its retry button.
                    BaseDTO rspDTO = RespGubaFriendList.getRespData(contenVal);
                    if (rspDTO == null) {
                        sendHandlerMsg(ANALYSIS, "");
                        return;
                    }
                    if (rspDTO.code.equals("1")) {
                        // Called for its side effect of storing the hint's middle part in
                        // mResultHint, which initListView shows if filtering leaves nothing.
                        getHint(rspDTO.resultHint);
                        List<GubaFriendList> mList = rspDTO.gubaFriendList;
                        if (mList != null) {
                            list = dealWithGubaFriendList(mList);
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            // Even an empty list goes through 2011; initListView then posts
                            // ANALYSIS with mResultHint.
                            sendHandlerMsg(2011, list);
                        } else {
                            sendHandlerMsg(ANALYSIS, getHint(rspDTO.resultHint));
                        }
                    } else {
                        sendHandlerMsg(ANALYSIS, getHint(rspDTO.resultHint));
                    }
                    break;
            }
        }
    }

    @Override
    public void exception(Exception e, HttpHandler errorResp) {
        if (errorResp == null)
            return;
        String reqUrl = errorResp.getUrl();
        // Only failures of the friend-list request are reported, matched by URL substring; the
        // empty hint selects the network-error view.
        if (reqUrl.contains(URLUtil.GUBA_FRIEND_LIST_URL + "")) {
            sendHandlerMsg(ANALYSIS, "");
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ANALYSIS:
                    mListView.onRefreshComplete();
                    // When earlier contacts are still listed, the failure is only shown by ending
                    // the refresh animation.
                    if (list != null && list.size() > 0) {
                        mErrorLayout.setVisibility(View.GONE);
                    } else {
                        mErrorLayout.setVisibility(View.VISIBLE);
                        String resultHint = (String) msg.obj;
                        // An empty hint means a network or parse failure; the retry button hides
                        // the error layout and calls iniList on the list again.
                        if (TextUtils.isEmpty(resultHint)) {
                            mErrorLayout.showNetError();
                            mErrorLayout.setOnBtnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    mErrorLayout.setVisibility(View.GONE);
                                    mListView.iniList();
                                }
                            });
                        } else {
                            mErrorLayout.showNoData(resultHint, "");
                        }
                    }
                    break;
                case 2011:
                    mErrorLayout.setVisibility(View.GONE);
                    mListView.onRefreshComplete();
                    // The object always comes from httpCompleted, where it is set to a non-null
                    // list.
                    List<PhoneContact> mList = (List<PhoneContact>) msg.obj;
                    initListView(mList);
                    break;
                /**
                 * 保存通讯录成功
                 */
                case 99999:
                    // mPhoneNumList must be loaded before sendGubaFriendList, because that request
                    // sends it and the later reply is filtered against it.
                    mPhoneNumList = sessionManager.select("PHONE_CONTENT_LIST", String.class);
                    sendGubaFriendList();
                    break;
            }
        }

        ;
    };


    //    发送通知
    private void sendHandlerMsg(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        // Posting to handler moves the UI work onto the thread whose looper handler was created
        // with, even when the caller is the network callback.
        handler.sendMessage(msg);
    }

    private void clearListView() {
        if (adapter != null) {
            // Only acts once an adapter exists, that is after a previous list was built.
            adapter.addList(null);
            mListView.setAdapter(adapter);
        }
    }

    /**
     * 邀请回复友吧
     */
    final void initListView(final List<PhoneContact> list) {
        // With no contacts, ANALYSIS is posted with the stored hint, so the no-data text or
        // network error appears.
        if (list == null || list.size() <= 0) {
            clearListView();
            sendHandlerMsg(ANALYSIS, mResultHint);
        }

        // A new adapter is built on every call; onLoadPage hands over the whole list at once as a
        // single page.
        adapter = new ListViewAdapter<>(R.layout.item_gubainfo_phone_invite,
                new ListViewAdapter.OnAdapterListener<PhoneContact>() {


                    @Override
                    public void onLoadPage(ListViewAdapter<PhoneContact> adapter) {
                        ListViewAdapter.AdapterDto<PhoneContact> dto = new ListViewAdapter.AdapterDto<>();
                        dto.setList(list);
                        adapter.onTaskSucceed(dto);
                    }

                    @Override
                    public void onRenderItem(
                            ListViewAdapter<PhoneContact> adapter,
                            ViewHolder holder, final PhoneContact contact) {
                        Button rightBtn = holder.$btn(R.id.list_item_hots_arrow_normal);

                        TextView content = holder.$tv(R.id.list_item_tv);
                        // Contacts without a name are shown by their number.
                        if (TextUtils.isEmpty(contact.phoneName)) {
                            content.setText(contact.phoneNumber);
                        } else {
                            content.setText(contact.phoneName);
                        }
                        rightBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // For a number 12345, the URI is "smsto:12345"; ACTION_SENDTO with
                                // the sms_body extra opens an SMS app addressed to that number,
                                // with the share text already filled in.
                                Uri smsToUri = Uri.parse("smsto:"
                                        + contact.phoneNumber);
                                Intent intent = new Intent(
                                        android.content.Intent.ACTION_SENDTO,
                                        smsToUri);
                                intent.putExtra("sms_body",
                                        getStrResoure(R.string.guba_info_share));
                                startActivity(intent);
                            }
                        });
                    }
                });
        adapter.setmCtx(activity);
        adapter.setListView(mListView);
    }

    /**
     * 剔除已加入友吧的联系人     检索管理中保存的双方提交的需要处理的通讯录
     *
     * @param list webService返回的已经加入友吧的好友
     * @return 没有加入友吧的通讯录人员
     */
    public List<PhoneContact> dealWithGubaFriendList(
            List<GubaFriendList> list) {
        // Example: mPhoneNumList "111,222,333", a friend with tauserId "222", and saved contacts
        // 111, 222 and 333 give the contacts for 111 and 333, in the order of the number string. A
        // saved number that appears twice is added twice.
        List<PhoneContact> listContact = new ArrayList<>();
        // With no number string, the result is empty even if the friend list and the saved
        // contacts are not.
        if (TextUtils.isEmpty(mPhoneNumList)) {
            //手机号列表为空时直接返回空列表
            return listContact;
        } else {
            List<PhoneContact> savedContacts = sessionManager.select("PHONE_CONTACT", List.class);
            if (savedContacts != null && savedContacts.size() > 0) {
                // Matching is exact string equality, so a number stored with spaces or a country
                // prefix will not match the same number written another way.
                String[] phoneArray = mPhoneNumList.split(",");
                //如果返回的list>0   会过滤掉已经加入到list中的通讯录(已经开通过股吧的) 循环
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < phoneArray.length; i++) {
                        boolean pd = false;
                        for (int j = 0; j < list.size(); j++) {
                            GubaFriendList gubaFriend = list.get(j);
                            //过滤数组中为空的数据
                            if (gubaFriend == null || TextUtils.isEmpty(gubaFriend.tauserId)) {
                                continue;
                            }
                            // 号码已在股吧好友列表中，不显示
                            if (gubaFriend.tauserId.equals(phoneArray[i])) {
                                pd = true;
                                break;
                            }
                        }
                        /*pd为true說明已經在列表存在，無需加入listcontact*/
                        if (!pd) {
                            /*如果歸屬股吧好友中的號碼沒存在的話，
                            則遍歷session中保存的通訊錄表，如果哪個號碼和通訊錄中的電話號碼流重複*/
                            for (int k = 0; k < savedContacts.size(); k++) {
                                PhoneContact phoneContact = savedContacts.get(k);
                                if (phoneContact != null) {
                                    if (phoneContact.phoneNumber.equals(phoneArray[i])) {
                                        listContact.add(phoneContact);
                                    }
                                }
                            }
                        }
                        }
                    } else {
                        // With no friends returned, every saved contact is offered, unfiltered.
                        return savedContacts;
                    }
                }


            return listContact;
        }
    }

    /**
     * 友吧是否存在该好友
     */
    final void sendGubaFriendList() {
        // The reply comes back in httpCompleted under request id 2011; a failure comes back in
        // exception and is matched by URL.
        addRequest(ReqGubaFriendsList.createRequest(mPhoneNumList, "1"));
    }

    private String getHint(String str) {
        // The pipe is escaped because split takes a regex. "a|b|c" stores and returns "b"; "a|b"
        // returns the uninvite string resource and leaves mResultHint unchanged.
        String[] hint = str.split("\\|");
        if (hint.length == 3) {
            mResultHint = hint[1];
            return mResultHint;
        } else {
            return getStrResoure(R.string.frg_invite_uninvite_list);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sessionManager != null) {
            // Releases the DAO that the session manager opened for this fragment.
            sessionManager.close(sessionManager.getGubaDao());
        }
    }
}
