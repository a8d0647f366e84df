/*
 * Shows the phone's address book merged with matching forum accounts, sorted and grouped by first
 * letter, with an SMS invite button for contacts who are not members and a follow button for
 * members not yet followed. A refresh, started by autoRefresh at launch, runs
 * PhoneNumberContentThread either directly or, on API 23 and above, after
 * requestContactsPermission through contactHandler. The thread messages handler, which hashes the
 * stored contact numbers into mPhoneNumList and sends the friend-list request. onEvent matches the
 * reply by mReqId, then dealWithGubaFriendList merges it with the contacts and initListView sorts,
 * tags and hands the rows to the adapter. Follow taps send a second request, tracked by
 * mFollowReqId, whose reply updates the matching row.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaFriendList;
import com.elveza.android.gubainfo.network.bean.PhoneContact;
import com.elveza.android.gubainfo.network.resp.RespGubaFriendList;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.ui.quicklySelectBar.QuicklyBarComparatorForPhoneBook;
import com.elveza.android.gubainfo.ui.quicklySelectBar.SideBar;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.PhoneNumberContentThread;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.PtrRefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.PinyinConverter;
import com.elveza.config.GubaConfig;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.SimpleResponse;
import com.elveza.service.guba.event.GubaRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import skin.lib.SkinManager;

public class PhoneAddressBookActivityNew extends HttpListenerActivity {

    private GTitleBar mTitleBar;
    /**
     * Sorted working copy that the adapter displays; handleFriendListData clears it before each
     * rebuild so repeated refreshes do not duplicate rows.
     */
    private List<GubaFriendList> copyList = new ArrayList<GubaFriendList>();
    /**
     * 显示字母
     */
    private TextView mShowToastHint;
    /**
     * 滑动栏
     */
    private SideBar mSideBar;
    /**
     * PhoneAddressBookAdapter 适配器
     */
    private PhoneAddressBookAdapter mAdapter;
    /**
     * 通讯录好友信息列表
     */
    private List<GubaFriendList> list;
    /**
     * 电话号码
     */
    private String mPhoneNumList;
    /**
     * 列表页
     */
    private GListView mListView;
    /**
     * 上下滑动刷新控件
     */
    private EMPtrLayout mPtrLayout;
    /**
     * Window
     */
    private WindowManager mWindowManager;
    /**
     * 描边
     */
    private static final int strokeWidth = DensityUtil2.dpToPx(1.0F);
    /**
     * 圆角
     */
    private static final int radius = DensityUtil2.dpToPx(5.0F);
    /**
     * 空页面
     */
    private ErrorLayout mErrorLayout;
    private GubaSessionManager sessionManager;
    /**
     * Id of the latest friend-list request; onEvent ignores type-111 replies whose status differs,
     * so a stale reply cannot overwrite a newer one.
     */
    private int mReqId;

    /**
     * 返回提示
     */
    private String mResultHint = "";
    /**
     * Panel shown when not logged in; this class only styles it and its button.
     */
    private RelativeLayout rlLoginBg;
    /**
     * 空页面-登录按钮
     */
    private TextView btnLogin;

    /**
     * 添加关注
     */
    private int mFollowReqId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取权限
        setContactsHandler(contactHandler);
        setContentView(R.layout.activity_sina_friend_new);
        sessionManager = new GubaSessionManager(this);
        // Must be set before initView, which adds the floating letter hint through this
        // WindowManager.
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        initView();
    }

    /**
     * Ignores the message content: every message starts a new contact-reading thread that reports
     * back to handler.
     */
    private Handler contactHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
        	  PhoneNumberContentThread friendThread = new PhoneNumberContentThread(PhoneAddressBookActivityNew.this, handler);
              friendThread.start();
        }

    };

    private void initView() {
        mAdapter = new PhoneAddressBookAdapter(this);
        mTitleBar = (GTitleBar) findViewById(R.id.gtitle_bar);
        mTitleBar.setTitleName(getResources().getString(R.string.guba_info_phone_address_book_title));
        mTitleBar.setActivity(this);
        mPtrLayout = (EMPtrLayout) findViewById(R.id.ptr_frame_layout);
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        mListView = (GListView) findViewById(R.id.listview);
        mSideBar = (SideBar) findViewById(R.id.sideBar);
        mSideBar.setListView(mListView);
        // The letter hint is added straight to the window rather than the layout, so it floats
        // over the list; it is not focusable or touchable, so touches pass through. onDestroy
        // removes it again.
        mShowToastHint = (TextView) LayoutInflater.from(this).inflate(R.layout.item_gubainfo_list_position, null);
        mShowToastHint.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        mWindowManager.addView(mShowToastHint, lp);
        mErrorLayout = (ErrorLayout) findViewById(R.id.view_error);
        mPtrLayout.setRefreshHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
              // From API 23 contacts need a runtime permission, so loading continues via
              // contactHandler; older versions read contacts at once.
              if (Build.VERSION.SDK_INT >= 23) {
                  requestContactsPermission();
                }else{
	              PhoneNumberContentThread friendThread = new PhoneNumberContentThread(PhoneAddressBookActivityNew.this, handler);
	              friendThread.start();
              }
            }
        });
        // No adapter until data arrives; handleFriendListData attaches it.
        mListView.setAdapter(null);
        // Fires onRefreshBegin, so contacts load as soon as the screen opens.
        mPtrLayout.autoRefresh();
        rlLoginBg = (RelativeLayout) findViewById(R.id.tab_main_no_login);
        rlLoginBg.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_5_1));
        btnLogin = (TextView) findViewById(R.id.tab_main_login_btn);
        // 2dp rounded login button coloured from the current skin.
        GradientDrawable bgColor = new GradientDrawable();
        bgColor.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_21_1));
        bgColor.setCornerRadius(DensityUtil2.dpToPx(2.0F));
        btnLogin.setBackgroundDrawable(bgColor);
    }

    /**
     * 到通讯录中取电话号码
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final android.os.Message msg) {
            super.handleMessage(msg);
            // 99999 is the only message acted on; any other is ignored.
            switch (msg.what) {
                case 99999:
                    // Reads the contacts stored under "PHONE_CONTACT" by the contact-reading
                    // thread.
                    List<PhoneContact> contactList = sessionManager.select("PHONE_CONTACT", List.class);
                    StringBuffer stringBuffer = new StringBuffer();
                    if (contactList != null) {
                        for (int i = 0; i < contactList.size(); i++) {
                        	  PhoneContact phoneContact = contactList.get(i);
                              // Each number is hashed with the same fixed prefix that
                              // dealWithGubaFriendList uses for matching, and each is followed by
                              // a comma, so two contacts give "h1,h2," with a trailing comma.
                              stringBuffer.append(CryptoUtil.hash("D4hj@9;#vh" + phoneContact.phoneNumber)).append(",");
                        }
                        mPhoneNumList = stringBuffer.toString().toLowerCase();
                        sendGubaFriendList();
                    } else {
	                    mPtrLayout.refreshComplete();
	                    mErrorLayout.setVisibility(View.VISIBLE);
	                    mErrorLayout.showNoData("暂无通讯录好友", "");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onEvent(GubaRequest gubaRequest) {
        // resultCode selects the request kind: 111 is the friend list, 88 a follow.
        int requestType = gubaRequest.resultCode;
        boolean success = gubaRequest.cancelled;
        switch (requestType) {
            case 111:
                if (mReqId == gubaRequest.status) {
                    if (success && gubaRequest.data instanceof String) {
                        BaseDTO io = RespGubaFriendList.getRespData((String) gubaRequest.data);
                        if (io == null) {
                            handleFriendListException("");
                            break;
                        }
                        // Code "1" means the list was returned; getHint also stores the middle
                        // part of the hint in mResultHint for a later empty-list message.
                        if (io.code.equals("1")) {
                            String resultHint = io.resultHint;
                            getHint(resultHint);
                            List<GubaFriendList> gubaFriendList = io.gubaFriendList;
                            if (gubaFriendList != null && gubaFriendList.size() >= 0) {
                                // A null merge result becomes an empty list, so
                                // handleFriendListData always receives a list.
                                list = dealWithGubaFriendList(gubaFriendList);
                                if (list == null) {
                                    list = new ArrayList<GubaFriendList>();
                                }
                                handleFriendListData(list);
                                break;
                            }
                        }
                        // Reached when the code is not "1" or the list is null; the parsed hint
                        // decides the error text.
                        handleFriendListException(getHint(io.resultHint));
                    } else {
                        handleFriendListException("");
                    }
                }
                break;
            case 88:
                if (success) {
                    SimpleResponse io = ((SimpleResponse) gubaRequest.data);
                    // A follow reply with rc 1 is applied whatever its request id, while failures
                    // are reported only for the latest follow request.
                    if (io != null && io.rc == 1) {
                        // extra carries the userId passed in sendFollowUser, used to find the row
                        // to update.
                        handleFollowSuccessfully((String) gubaRequest.extra, io.me);
                    } else if (mFollowReqId == gubaRequest.status) {
                        // Prefers the server's message and falls back to the default failure text.
                        String message = null;
                        if (io != null && io.me != null) {
                            message = io.me;
                        } else {
                            message = getString(R.string.guba_info_add_notice_fail);
                        }
                        handleFollowException(message);
                    }
                } else if (mFollowReqId == gubaRequest.status) {
                    handleFollowException(getString(R.string.guba_info_add_notice_fail));
                }
                break;
        }
    }

    /**
     * Ends the refresh and attaches the adapter before rebuilding; clearing copyList first makes
     * initListView start from an empty list.
     */
    private void handleFriendListData(List<GubaFriendList> list) {
        mErrorLayout.setVisibility(View.GONE);
        mPtrLayout.refreshComplete();
        mListView.setAdapter(mAdapter);
        copyList.clear();
        initListView(list);
    }

    private void handleFollowSuccessfully(String userId, String describe) {
        // Marks the row followed; soType 0 shows the plain followed button with no click action.
        // The toast shows the server text even when no row matches.
        GubaFriendList item = mAdapter.getUserById(userId);
        if (item != null) {
            item.userIsFollowing = true;
            item.soType = 0;
            mAdapter.notifyDataSetChanged();
        }
        Toast.makeText(this, describe, Toast.LENGTH_SHORT).show();
    }

    private void handleFriendListException(String resultHint) {
        // When an earlier load left rows, they stay visible and the error view is hidden;
        // otherwise an empty hint shows a network error whose retry reruns the refresh, and a
        // non-empty hint shows it as a no-data message.
        mPtrLayout.refreshComplete(false);
        if (list != null && list.size() > 0) {
            mErrorLayout.setVisibility(View.GONE);
        } else {
            mErrorLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(resultHint)) {
                mErrorLayout.showNetError();
                mErrorLayout.setOnBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mErrorLayout.setVisibility(View.GONE);
                        mPtrLayout.autoRefresh();
                    }
                });
            } else {
                mErrorLayout.showNoData(resultHint, "");
            }
        }
    }

    private void handleFollowException(String describe) {
        Toast.makeText(this, describe, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mShowToastHint != null) {
            // Removes the floating hint added to the window in initView.
            mWindowManager.removeView(mShowToastHint);
        }
        if (sessionManager != null) {
            // Closes the session manager's DAO opened for contact reads.
            sessionManager.close(sessionManager.getGubaDao());
        }
    }

    /**
     * Empties the adapter and reattaches it so no old rows remain.
     */
    private void clearListView() {
        if (mAdapter != null) {
            mAdapter.setList(null);
            mListView.setAdapter(mAdapter);
        }
    }

    private void initListView(List<GubaFriendList> usersList) {
        if (usersList != null && usersList.size() > 0) {
            int number = usersList.size();
            // subList(0, size) covers the whole list, so every row is copied.
            copyList.addAll(usersList.subList(0, number));
            // Load-more is off because the whole list arrives in one reply.
            mPtrLayout.setLoadMoreEnabled(false);
            try {
                // If the comparator throws, the error is printed and the list keeps whatever order
                // it has.
                Collections.sort(copyList, new QuicklyBarComparatorForPhoneBook());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // oldTag starts empty, so the first named row always gets a header. For tags "Li",
            // "Liu", "Wang" the letters are L, L, W and the flags true, false, true; the
            // comparison ignores case. Rows with an empty tag keep their old flag and leave oldTag
            // unchanged.
            String oldTag = "";
            for (int i = 0; i < copyList.size(); i++) {
                GubaFriendList userInf = copyList.get(i);
                String sortTag = userInf.userFirstEnName;
                if (!TextUtils.isEmpty(sortTag) && sortTag.length() > 0) {
                    String newTag = sortTag.substring(0, 1);
                    if (!oldTag.equalsIgnoreCase(newTag)) {
                        userInf.soIsShowTitile = true;
                    } else {
                        userInf.soIsShowTitile = false;
                    }
                    oldTag = newTag;
                }
            }

            mAdapter.setList(copyList);
            mSideBar.setVisibility(View.VISIBLE);
            // The side bar shows the touched letter in the floating hint.
            mSideBar.setTextView(mShowToastHint);
        } else {
            // An empty result clears the list and shows an error using the hint saved by the last
            // getHint call.
            clearListView();
            handleFriendListException(mResultHint);
        }
    }

    /**
     * 处理咕吧好友数据列表
     */
    private List<GubaFriendList> dealWithGubaFriendList(List<GubaFriendList> gubaFriendLists) {
        // Returns an empty list when mPhoneNumList is empty.
        List<GubaFriendList> gubaFriendList = new ArrayList<GubaFriendList>();
        // Reread here because matched contacts are removed from this list; those left over become
        // the invite rows.
        List<PhoneContact> contanctList = sessionManager.select("PHONE_CONTACT", List.class);
        if (!TextUtils.isEmpty(mPhoneNumList)) {
            String[] phoneNums = mPhoneNumList.split(",");
            if (gubaFriendLists == null) {
                gubaFriendLists = new ArrayList<GubaFriendList>();
            }
            for (int j = 0; j < gubaFriendLists.size(); j++) {
                GubaFriendList gubaFriend = gubaFriendLists.get(j);
                // Entries that are null or lack tauserId are left out of the result.
                if (gubaFriend != null && !TextUtils.isEmpty(gubaFriend.tauserId)) {
                    for (int i2 = 0; i2 < contanctList.size(); i2++) {
                        PhoneContact contanct = contanctList.get(i2);
                        // A member matches a contact when tauserId equals that contact's hashed
                        // number. Every matching contact is removed, with i2-- stepping back so
                        // the element shifted into slot i2 is not skipped, and the last match's
                        // name wins.
                        if (gubaFriend.tauserId.equals(CryptoUtil.hash("D4hj@9;#vh" + contanct.phoneNumber))) {
                            gubaFriend.soUserRealName = contanct.phoneName;
                            gubaFriend.userFirstEnName = getFirstPinYin(gubaFriend.soUserRealName);
                            contanctList.remove(i2);
                            i2--;
                        }
                    }
                    // Members not yet followed become type 2, which shows the follow button;
                    // followed members keep the server's soType.
                    if (gubaFriend != null && !gubaFriend.userIsFollowing) {
                        gubaFriend.soType = 2;
                    }
                    gubaFriendList.add(gubaFriend);
                }
            }
            // Remaining contacts become type-1 invite rows that keep the phone number for the SMS
            // link. For contacts A, B and C where only B matches a member, the result is B, then A
            // and C as type 1.
            for (int i3 = 0; i3 < contanctList.size(); i3++) {
                PhoneContact contanct = contanctList.get(i3);
                GubaFriendList gubaFrie = new GubaFriendList();
                gubaFrie.soUserRealName = contanct.phoneName;
                gubaFrie.soUserPhone = contanct.phoneNumber;
                gubaFrie.userFirstEnName = getFirstPinYin(contanct.phoneName);
                gubaFrie.soType = 1;
                gubaFriendList.add(gubaFrie);
            }

        }
        return gubaFriendList;
    }

    private void sendFollowUser(String userId) {
        // userId is passed as extra so the type-88 reply can find the row; the request id is kept
        // to filter failure replies.
        mFollowReqId = GubaApiImpl.getInstance().followUser(userId, (Object) userId).requestId;
    }

    /**
     * 根据电话号码获取用户信息
     */
    private void sendGubaFriendList() {
        // Nothing is sent until the contact handler has built mPhoneNumList.
        if (mPhoneNumList != null) {
            mReqId = GubaApiImpl.getInstance().getPhoneFriendList(mPhoneNumList, "1").requestId;
        }
    }
    
    /**
     * 返回提示
     */
    private String getHint(String strBuff) {
        // Splits on '|'. Exactly three parts saves the middle one in mResultHint and returns it,
        // so "a|No friends|b" gives "No friends". Any other count returns the default string and
        // leaves mResultHint as it was.
        String[] strArray = strBuff.split("\\|");
        String hint;
        if (strArray.length == 3) {
            mResultHint = strArray[1];
            hint = mResultHint;
        } else {
            hint = getString(R.string.frg_invite_uninvite_list);
        }
        return hint;
    }

    private boolean isOpenConcered() {
        return getSharedPreferences("eastmoney", 0).getBoolean("matching_status", false);
    }

    private void setOpenConcered(boolean isOpen) {
        getSharedPreferences("eastmoney", 0).edit().putBoolean("matching_status", isOpen).commit();
    }
    
    public String getFirstPinYin(String inputString) {
        // Builds the sort tag from the first character of each converted token. Type-2 tokens are
        // kept as they are; other tokens give their first character if it is an ASCII letter and
        // "#" otherwise, so a token "3abc" adds "#". A null or empty conversion returns the input
        // unchanged.
        ArrayList<PinyinConverter.Token> hanZiToHanYuPinYin = PinyinConverter.getInstance().convert(inputString);
        //A-a,Z-z
        if (hanZiToHanYuPinYin == null || hanZiToHanYuPinYin.size() == 0) {
            return inputString;
        }
        StringBuffer output = new StringBuffer();
        for (PinyinConverter.Token hanZiToHanyuPinyin : hanZiToHanYuPinYin) {
            if(hanZiToHanyuPinyin.type == 2){
                output.append(hanZiToHanyuPinyin.target.charAt(0));
            }else{
                if(!(hanZiToHanyuPinyin.target.charAt(0)>='A'&&hanZiToHanyuPinyin.target.charAt(0)<='Z'||hanZiToHanyuPinyin.target.charAt(0)>='a'&&hanZiToHanyuPinyin.target.charAt(0)<='z')){
                    //为特殊字符时，输出时换成#
                    output.append("#");
                }else{
                    output.append(hanZiToHanyuPinyin.target.charAt(0));
                }
            }
        }
        return output.toString();
    }

    /**
     * 列表适配器
     *
     */
    public class PhoneAddressBookAdapter extends BaseAdapter implements SectionIndexer {

        /**
         * The sorted copyList set through setList; null gives a count of zero.
         */
        private List<GubaFriendList> list;
        private Context context;
        private LayoutInflater mInflater = null;

        public PhoneAddressBookAdapter(Context context) {
            this.context = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Builds the holder and applies the skin colours only when a row is first inflated;
            // recycled rows reuse the cached children.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_gubainfo_to_be_concerned, null);
                holder.tvCatalog = (TextView) convertView.findViewById(R.id.contactitem_catalog);
                holder.tvCatalog.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_6));
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.list_view_layout);
                holder.layout.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_5));
                holder.imageView = (ImageView) convertView.findViewById(R.id.list_item_hots_pic);
                holder.imageViewArrow = (TextView) convertView.findViewById(R.id.list_item_hots_arrow_normal);
                holder.vImageView = (ImageView) convertView.findViewById(R.id.list_item_hots_v);
                holder.userName = (TextView) convertView.findViewById(R.id.list_item_hots_title);
                holder.userIntroduce = (TextView) convertView.findViewById(R.id.list_item_hots_content);
                holder.line = convertView.findViewById(R.id.list_item_hots_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //根据自己的情况来设置view显示的数据
            holder.imageViewArrow.setBackgroundDrawable(SkinManager.getSkinResources().getDrawable(R.drawable.btn_phone_invite_bg));
            // soType picks the row form: 1 invite, 2 follow, any other already followed.
            final GubaFriendList gubaFriend = this.list.get(position);
            int type = gubaFriend.soType;
            AvatarLoader.loadAvatar(holder.imageView, 10, R.drawable.guba_icon_default_head, gubaFriend.userId, GubaUtils.getVLevel(gubaFriend.userV), 0);
            String username = gubaFriend.userFirstEnName;
            String catalog = "";
            if (!TextUtils.isEmpty(username)) {
                // Uses the uppercased first tag letter as the header text.
                catalog = username.substring(0, 1).toUpperCase();
            }
            // A header row hides its divider line; other rows show the line and hide the header.
            if (gubaFriend.soIsShowTitile) {
                holder.line.setVisibility(View.GONE);
                holder.tvCatalog.setVisibility(View.VISIBLE);
                holder.tvCatalog.setText(catalog);
            } else {
                holder.line.setVisibility(View.VISIBLE);
                holder.tvCatalog.setVisibility(View.GONE);
            }
            // Because rows are recycled, each branch resets the row and button listeners so a
            // reused view keeps no earlier action. Invite rows fall back to the phone number when
            // there is no name.
            if (type == 1) {
                if (TextUtils.isEmpty(gubaFriend.soUserRealName)) {
                    holder.userName.setText(gubaFriend.soUserPhone);
                } else {
                    holder.userName.setText(gubaFriend.soUserRealName);
                }
                holder.layout.setOnClickListener(null);
                holder.imageViewArrow.setText(getString(R.string.gubainfo_invite_tv_normal));
	            holder.imageViewArrow.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_21_1));
                holder.userIntroduce.setText(getString(R.string.user_un_join_eastmoney));
                holder.imageViewArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens an SMS composer to this number, prefilled with the configured
                        // share text.
                        Uri smsToUri = Uri.parse("smsto:" + gubaFriend.soUserPhone);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                        intent.putExtra("sms_body", GubaConfig.gubaInfoShareText.get());
                        startActivity(intent);
                    }
                });


            } else {
                holder.imageViewArrow.setText(R.string.gubainfo_btn_concerned);
                holder.imageViewArrow.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_17));
                holder.imageViewArrow.setOnClickListener(null);
                GradientDrawable bgColor1 = new GradientDrawable();
                bgColor1.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_10));
                bgColor1.setStroke(strokeWidth, SkinManager.getSkinResources().getColor(R.color.em_skin_color_10));
                bgColor1.setCornerRadius(radius);
                holder.imageViewArrow.setBackgroundDrawable(bgColor1);
                holder.userName.setText(gubaFriend.soUserRealName);
                // Member rows open the user's home page when tapped.
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StartActivityUtils.startUserHome(PhoneAddressBookActivityNew.this, gubaFriend.userId);
                    }
                });
                holder.userIntroduce.setText(getString(R.string.user_guba_nickname) + gubaFriend.userNickname);
	            // Follow rows open the login page when logged out and send a follow request when
	            // logged in.
	            if (type == 2) {
                    holder.imageViewArrow.setText(R.string.gubainfo_btn_add_concern);
	                holder.imageViewArrow.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_12_1));
	                GradientDrawable bgColor2 = new GradientDrawable();
	                bgColor2.setColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_21_1));
	                bgColor2.setStroke(strokeWidth, SkinManager.getSkinResources().getColor(R.color.em_skin_color_21_1));
	                bgColor2.setCornerRadius(radius);
	                holder.imageViewArrow.setBackgroundDrawable(bgColor2);
                    if (!BaseActivity.isLogin()) {
                        holder.imageViewArrow.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ModuleFacade.openPage(PhoneAddressBookActivityNew.this, ModuleNames.accountModule, "login");
                            }
                        });
                    } else {
                        holder.imageViewArrow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendFollowUser(gubaFriend.userId);
                            }
                        });
                    }
                }
            }

            return convertView;
        }

        public GubaFriendList getUserById(String userId) {
            // Linear scan returning the first row with this userId, or null for an empty id or no
            // match.
            if (!TextUtils.isEmpty(userId)) {
                for (int i = 0; i < this.list.size(); i++) {
                    GubaFriendList temp = this.list.get(i);
                    if (temp.userId != null) {
                        if (temp.userId.equals(userId)) {
                            return this.list.get(i);
                        }

                    }
                }
            }
            return null;
        }


        /**
         * Caches the children found at inflation so recycled rows skip findViewById.
         */
        public class ViewHolder {
            ImageView imageView;
            TextView imageViewArrow;
            ImageView vImageView;
            TextView userName;
            TextView userIntroduce;
            TextView tvCatalog;
            RelativeLayout layout;
            View line;
        }


        /**
         * Replaces the rows and redraws; null shows an empty list.
         */
        public void setList(List<GubaFriendList> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * No section objects are given; position lookup goes through getPositionForSection.
         */
        public Object[] getSections() {
            return new Object[0];
        }

        @Override
        public int getPositionForSection(int section) {
            // Compares the section as a char code with each row's uppercased first letter, so
            // section 'W' returns the first row whose tag starts with W. It returns -1 on reaching
            // a null row or one without a tag, and -1 when nothing matches.
            for (int i = 0; i < this.list.size(); i++) {
                GubaFriendList gubaFriend = this.list.get(i);
                if (gubaFriend != null) {
                    if(!TextUtils.isEmpty(gubaFriend.userFirstEnName)&&gubaFriend.userFirstEnName.length()>=1){
                        String sortStr = gubaFriend.userFirstEnName.substring(0, 1).toUpperCase();
                        char firstChar = sortStr.charAt(0);
                        if (firstChar == section) {
                            return i;
                        }
                    } else {
                        return -1;
                    }
                } else {
                    return -1;
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Always section 0.
            return 0;
        }

    }

}
