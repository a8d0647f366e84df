/*
 * Lists the user's Weibo friends in two kinds of row: Guba users, who can be opened or followed,
 * and friends, who can be invited with a Weibo post. A pull-to-refresh starts Weibo authorization
 * when the session holds no friend id list. Otherwise it requests the Guba matches for that list.
 * The reply reaches onEvent, is merged with the stored Weibo friends by dealWithGubaFriendList,
 * and is kept in list. Paging happens in memory: initListView copies 20-row slices of list into
 * copyList, which the adapter shows. Messages posted to handler after Weibo friend events rerun
 * the request, refresh the screen or close it.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaFriendList;
import com.elveza.android.gubainfo.network.bean.SinaFriend;
import com.elveza.android.gubainfo.network.resp.RespGubaFriendList;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.util.DialogUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.SinaUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.LoadMoreHandler;
import com.elveza.android.ui.ptrlayout.PtrRefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ScreenUtil;
import com.elveza.config.GubaConfig;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.event.GubaRequest;
import com.vellebex.android.socialsdk.ShareHelper;
import com.vellebex.android.socialsdk.otto.WeiboFriendEvent;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

public class SinaFriendActivityNew extends HttpListenerActivity {
    private SinaFriendListAdapter mAdapter;
    private EMPtrLayout mPtrLayout;
    private GListView mListView;
    private ErrorLayout mErrorLayout;
    private GTitleBar mTitleBar;
    /**
     * Rows shown so far. It grows by one page on each load-more and is cleared by handleData when
     * a new reply arrives.
     */
    private List<GubaFriendList> copyList = new ArrayList<GubaFriendList>();
    /**
     * Full merged list from the last accepted reply, null before the first one. handleException
     * checks it to decide whether the error layout may cover the screen.
     */
    private List<GubaFriendList> list;
    /**
     * An empty value means no Weibo friend ids are stored yet, so a refresh goes to authorization
     * instead of a request.
     */
    private String mSinaUserIdList;
    private GubaSessionManager sessionManager;
    /**
     * True once the first automatic refresh has been triggered.
     */
    private boolean firstRefreshStarted = false;
    /**
     * 1-based page index; with mCount at 20, page n shows the first n*20 rows of list.
     */
    private int mPage = 1;
    private int mCount = 20;
    /**
     * Middle part of the last three-part hint parsed by getHint, shown by initListView when the
     * merged list is empty.
     */
    private String mResultHint = "";
    /**
     * Id of the latest friend list request; onEvent drops replies whose status differs, so an
     * older reply cannot overwrite a newer one.
     */
    private int mReqId;
    private int mFollowReqId;

    /**
     * Message codes handled by handler; both show the message text and start a new refresh.
     */
    private final int SUCCESS = 200;
    private final int ERROR = 401;

    /**
     * Pixel sizes computed once for the class: border width and corner radius of the follow button
     * backgrounds.
     */
    private static final int strokeWidth = ScreenUtil.dpToPx(1.0f);
    private static final int radius = ScreenUtil.dpToPx(5.0f);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sina_friend_new);
        sessionManager = new GubaSessionManager(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so a list stored while the screen was in the background is
        // used by the next refresh.
        mSinaUserIdList = sessionManager.select("SINA_FRIEND_LIST", String.class);
        if (!firstRefreshStarted) {
            /** 第一次进入页面时，刷新列表 */
            mPtrLayout.autoRefresh();
            firstRefreshStarted = true;
        }
    }

    private void initView() {
        mAdapter = new SinaFriendListAdapter(this);
        mPtrLayout = (EMPtrLayout) findViewById(R.id.ptr_frame_layout);
		mPtrLayout.setLastUpdateTimeRelateObject(this);
        mListView = (GListView) findViewById(R.id.listview);
        mErrorLayout = (ErrorLayout) findViewById(R.id.view_error);
        mErrorLayout.setVisibility(View.GONE);
        mTitleBar = (GTitleBar) findViewById(R.id.gtitle_bar);
        mTitleBar.setTitleName(getString(R.string.ac_sina_friends_title));
        mTitleBar.setSecondToRightButtonVisibility(View.GONE);
        mTitleBar.hideQueryStock();
        mTitleBar.setActivity(this);
        mPtrLayout.setRefreshHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (TextUtils.isEmpty(mSinaUserIdList)){
                    ShareHelper.authorizeWeibo(SinaFriendActivityNew.this);
                } else {
                    sendGubaFriendList();
                }
            }
        });
        // Advances the page and appends the next slice of the list already in memory; no network
        // request is made here.
        mPtrLayout.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMoreBegin() {
                mPage++;
                initListView(list);
            }
        });
        // No adapter is attached until the first reply; handleData attaches it.
        mListView.setAdapter(null);
    }

    public void onDestroy() {
        super.onDestroy();
        if (sessionManager != null) {
            // Closes the data access object of the session manager created in onCreate.
            sessionManager.close(sessionManager.getGubaDao());
        }
        ShareHelper.release();
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Ends the refresh indicator so it does not stay running while the screen is not in front.
        mPtrLayout.refreshComplete();
    }

    /**
     * Weibo friend events are handed to SinaUtil together with handler, and their outcome comes
     * back as handler messages.
     */
    public void onEvent(final WeiboFriendEvent event) {
        SinaUtil.dealWeiboFriendBusEvent(this, handler, event);
    }

    @Override
    public void onEvent(final GubaRequest event) {
        final int resultCode = event.resultCode;
        final boolean success = event.cancelled;
        // Only result code 111 is handled; every other code is ignored.
        switch (resultCode) {
            case 111:
                if (mReqId != event.status) {
                    break;
                }
                // Each failure branch below calls handleException with an empty hint, which shows
                // the network error with a retry button when nothing is listed.
                if (success) {
                    if (event.data instanceof String) {
                        BaseDTO respData = RespGubaFriendList.getRespData((String) event.data);
                        if (respData == null) {
                            handleException("");
                            break;
                        }
                        // Code "1" with a non-null list is shown. Code "1" without a list, and any
                        // other code, fall through to the hint-based error below.
                        if (respData.code.equals("1")) {
                            // Called for its side effect: it stores the hint in mResultHint, which
                            // initListView shows if the merged list turns out empty.
                            getHint(respData.resultHint);
                            List<GubaFriendList> list = respData.gubaFriendList;
                            if (list != null) {
                                this.list = dealWithGubaFriendList(list);
                                if (this.list == null) {
                                    this.list = new ArrayList<GubaFriendList>();
                                }
                                handleData(this.list);
                                break;
                            }
                        }
                        handleException(getHint(respData.resultHint));
                        break;
                    } else {
                        handleException("");
                    }
                } else {
                    handleException("");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The page is reset and copyList is cleared before initListView, so a new reply starts again
     * from page one instead of being appended after the old rows.
     */
    private void handleData(List<GubaFriendList> list) {
        mErrorLayout.setVisibility(View.GONE);
        mPtrLayout.refreshComplete();
        mListView.setAdapter(mAdapter);
        mPage = 1;
        copyList.clear();
        initListView(list);
    }

    /**
     * Rows already listed stay visible on failure. The error layout appears only when list is null
     * or empty, as a network error with retry when the hint is empty and as a no-data message with
     * the hint otherwise.
     */
    private void handleException(String resultHint) {
        mPtrLayout.refreshComplete();
        if (list != null && list.size()>0) {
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

    private void clearListView() {
        if (mAdapter != null) {
            // The adapter is emptied and reattached, so old rows disappear even before handleData
            // has attached it.
            mAdapter.setList(null);
            mListView.setAdapter(mAdapter);
        }
    }

    private void initListView(List<GubaFriendList> list) {
        int size = 0;
        if (list == null || list.size() == 0) {
            clearListView();
            // The stored hint from the last reply decides whether an empty list shows the no-data
            // text or the network error.
            handleException(mResultHint);
            return;
        } else {
            size = list.size();
        }
        // Slice bounds for the current page, e.g. 45 rows with mCount 20: page 1 copies 0 to 20,
        // page 2 copies 20 to 40, and page 3 copies 40 to 45.
        int end = mPage * mCount >= size ? size : mPage * mCount;
        copyList.addAll(list.subList((mPage - 1) * mCount, end));
        // Load-more stays on while copyList is shorter than list. In the 45-row example it turns
        // off after page 3, when copyList reaches 45.
        if (copyList.size() >= list.size()) {
            mPtrLayout.setLoadMoreEnabled(false);
        } else {
            mPtrLayout.setLoadMoreEnabled(true);
        }
        mAdapter.setList(copyList);
    }

    /**
     * Renders each row by soType. Type 0 is an invite row. Types 1 and 2 are Guba users; the
     * button shows the followed look for type 2 or when userIsFollowing is set, and the add-follow
     * button otherwise.
     */
    public class SinaFriendListAdapter extends BaseAdapter {
        private List<GubaFriendList> list;

        private LayoutInflater mInflater = null;
        private Context context;

        public SinaFriendListAdapter(Context context) {
            this.context = context;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // No bounds or null check; the list view only asks for positions below getCount.
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            ViewHolder viewHolder;
            // A new row is inflated only when there is no view to reuse; a reused view brings its
            // ViewHolder through the tag set at the end.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                v = mInflater.inflate(R.layout.item_gubainfo_to_be_concerned,
                        null);
                viewHolder.layout = (RelativeLayout) v.findViewById(R.id.list_view_layout);
                // The row background is set only at inflation, because it does not depend on the
                // item.
                viewHolder.layout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_5));
                viewHolder.imageView = (ImageView) v.findViewById(R.id.list_item_hots_pic);
                viewHolder.imageViewArrow = (TextView) v.findViewById(R.id.list_item_hots_arrow_normal);
                viewHolder.vImageView = (ImageView) v.findViewById(R.id.list_item_hots_v);
                viewHolder.weiboName = (TextView) v.findViewById(R.id.list_item_hots_title);
                viewHolder.userIntroduce = (TextView) v.findViewById(R.id.list_item_hots_content);

            } else {
                v = convertView;
                viewHolder = (ViewHolder) v.getTag();
            }
            final GubaFriendList data = list
                    .get(position);
            viewHolder.weiboName.setText(data.userNickname);
            // The button background is reset on every bind, because a reused view may still carry
            // the rounded followed or add-follow drawable.
            viewHolder.imageViewArrow.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.btn_phone_invite_bg));
            int soType = data.soType;
            // An invite row: its avatar comes from the Weibo picture URL, and its button posts a
            // Weibo message.
            if (soType == 0) {// 邀请
                AvatarLoader.loadAvatarFromUrl(data.soUserPic, viewHolder.imageView, 10, R.drawable.guba_icon_default_head, 0);
                viewHolder.userIntroduce.setText(getString(R.string.user_un_join_eastmoney));
                viewHolder.imageViewArrow.setText(getString(R.string.gubainfo_invite_tv_normal));
                viewHolder.imageViewArrow.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_21_1));
                // Clears a user-home listener that a reused row may still carry from a Guba user
                // item.
                viewHolder.layout.setOnClickListener(null);
                viewHolder.imageViewArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The post mentions the friend by nickname, followed by the configured
                        // share text.
                        String message = "@" + data.userNickname + " " + GubaConfig.gubaInfoShareText.get();
                        SinaUtil.shareBlog(SinaFriendActivityNew.this, message);
                    }
                });
            } else {
                // Guba users get their avatar from their user id and V level instead of a picture
                // URL.
                AvatarLoader.loadAvatar(viewHolder.imageView, 10, R.drawable.guba_icon_default_head, data.userId, GubaUtils.getVLevel(data.userV), 0);
                if (soType == 2 || data.userIsFollowing){//已经加关注
                    viewHolder.imageViewArrow.setText(R.string.gubainfo_btn_concerned);
                    viewHolder.imageViewArrow.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
                    viewHolder.imageViewArrow.setOnClickListener(null);
                    GradientDrawable fillet= new GradientDrawable();
                    fillet.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_10));
                    fillet.setStroke(strokeWidth, SkinManager.getInstance().getColor(R.color.em_skin_color_10));
                    fillet.setCornerRadius(radius);
                    viewHolder.imageViewArrow.setBackgroundDrawable(fillet);
                    viewHolder.imageViewArrow.setOnClickListener(null);
                }
                viewHolder.userIntroduce.setText(getString(R.string.user_guba_nickname) + data.userNickname);
                // Tapping a Guba user row opens that user's home screen.
                viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StartActivityUtils.startUserHome(context, data.userId);
                    }
                });
                // Applies only to a matched user who is not followed yet, so it never overrides
                // the followed look above.
                if (soType == 1 && !data.userIsFollowing){//加关注
                    // Copied into a final local so the click listener can restyle this row's
                    // button.
                    final ViewHolder holder = viewHolder;
                    viewHolder.imageViewArrow.setText(R.string.gubainfo_btn_add_concern);
                    viewHolder.imageViewArrow.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_12_1));
                    GradientDrawable fillet= new GradientDrawable();
                    fillet.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_21_1));
                    fillet.setStroke(strokeWidth, SkinManager.getInstance().getColor(R.color.em_skin_color_21_1));
                    fillet.setCornerRadius(radius);
                    viewHolder.imageViewArrow.setBackgroundDrawable(fillet);
                    viewHolder.imageViewArrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a network the tap only shows a toast. Otherwise the follow
                            // request is sent and the button switches to the followed look at
                            // once, without waiting for the reply.
                            if (!NetworkUtil.isNetworkAvailable()){
                                promptMessage("修改失败，请检查网络是否正常");
                            } else {
                                sendFollowUser(data.userId);
                                holder.imageViewArrow.setText(R.string.gubainfo_btn_concerned);
                                holder.imageViewArrow.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
                                holder.imageViewArrow.setOnClickListener(null);
                                GradientDrawable fillet= new GradientDrawable();
                                fillet.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_10));
                                fillet.setStroke(strokeWidth, SkinManager.getInstance().getColor(R.color.em_skin_color_10));
                                fillet.setCornerRadius(radius);
                                holder.imageViewArrow.setBackgroundDrawable(fillet);
                                holder.imageViewArrow.setOnClickListener(null);
                            }
                        }
                    });
                }
            }
            // Stores the holder so a later getView can reuse this view's looked-up children.
            v.setTag(viewHolder);
            return v;
        }

        public class ViewHolder {
            RelativeLayout layout;
            ImageView imageView;
            ImageView vImageView;
            TextView weiboName;
            TextView userIntroduce;
            TextView imageViewArrow;
        }

        /**
         * Posts the toast to the UI thread, so it can be called from any thread.
         */
        private void promptMessage(final String msg, final int type) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SinaFriendActivityNew.this, msg, type).show();
                }
            });
        }

        private void promptMessage(final String msg) {
            promptMessage(msg, Toast.LENGTH_LONG);
        }

        /**
         * Replaces the shown list and redraws; passing null makes getCount return 0.
         */
        public void setList(List<GubaFriendList> list) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Builds rows from the Weibo friends stored under SINA_FRIEND. For each stored friend, the
     * first server entry whose tauserId equals the friend's uId is added as a Guba user row, in
     * session order. Then every stored friend is added again as an invite row. For example, 3
     * stored friends with 1 match give 4 rows. With no stored friends the result is empty,
     * whatever the server sent.
     */
    public List<GubaFriendList> dealWithGubaFriendList(List<GubaFriendList> list) {
        List<GubaFriendList> newList = new ArrayList<GubaFriendList>();
        if (list == null) {
            list = new ArrayList<GubaFriendList>();
        }
        List<SinaFriend> sessionList = sessionManager.select("SINA_FRIEND", List.class);
        if (sessionList != null && sessionList.size() > 0) {
            for (int i = 0; i < sessionList.size(); i++) {
                SinaFriend friend = sessionList.get(i);
                for (int j = 0; j < list.size(); j++) {
                    GubaFriendList data = list.get(j);
                    // Entries without a tauserId can never match and are skipped.
                    if (data != null && !TextUtils.isEmpty(data.tauserId)) {
                        if (data.tauserId.equals(friend.uId)) {// 被我邀请的
                            newList.add(data);
                            data.soType = 1;
                            // Type 2 marks a user followed one way only; a mutual follow stays
                            // type 1, and the adapter still shows it as followed through
                            // userIsFollowing.
                            if (!data.userIsFollowing_each && data.userIsFollowing) {// 单项关注
                                data.soType = 2;
                            }
                            break;
                        }
                    }
                }
            }
            // Invite rows use the Weibo data only, and each stored friend gets one, including the
            // friends matched above.
            for (int i = 0; i < sessionList.size(); i++) {// 被邀请
                SinaFriend friend = sessionList.get(i);
                GubaFriendList data = new GubaFriendList();
                data.userId = friend.uId;
                data.userNickname = friend.nickName;
                data.soUserPic = friend.userPic;
                data.soType = 0;
                newList.add(data);
            }
        } else {
            newList = new ArrayList<GubaFriendList>();
        }
        return newList;
    }

    private void sendGubaFriendList() {
        mSinaUserIdList = sessionManager.select("SINA_FRIEND_LIST", String.class);
        // The id list is read again just before sending, and the returned request id is kept so
        // onEvent can ignore replies to older requests.
        mReqId = GubaApiImpl.getInstance().requestGubaFriendList(mSinaUserIdList, "2").requestId;
    }

    private void sendFollowUser(String uesrId){
        // The user id is passed both as the target and as the request's extra object.
        mFollowReqId = GubaApiImpl.getInstance().followUser(uesrId, (Object) uesrId).requestId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to ShareHelper, which handles the Weibo authorization started by a
        // refresh.
        ShareHelper.handleActivityResult(this, requestCode, resultCode, data);
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The toast dialog is closed for every message, before the message code is checked.
            DialogUtil.closeToastDialog();
            switch (msg.what) {
                case SUCCESS:
                case ERROR: {
                    String message = (String) msg.obj;
                    Toast.makeText(SinaFriendActivityNew.this, message, Toast.LENGTH_SHORT).show();
                    //重新发送请求
                    mPtrLayout.autoRefresh();
                    break;
                }
                // Sends the friend list request directly, without starting the pull-to-refresh
                // animation.
                case 100002:
                    sendGubaFriendList();
                    break;
                case 100001:
                    // Stops the refresh indicator before closing the screen.
                    mPtrLayout.setRefreshing(false);
                    finish();
                    break;
            }
        }
    };

    /**
     * Splits the reply hint on "|". Exactly three parts give the middle one, which is also stored
     * in mResultHint; e.g. "a|No friends|b" gives "No friends". Any other count gives the default
     * uninvited-list text and leaves mResultHint unchanged.
     */
    private String getHint(String resultHint) {
        String[] strings = resultHint.split("\\|");
        String hint = "";
        if (strings.length == 3) {
            mResultHint = strings[1];
            hint = mResultHint;
        } else {
            hint = getString(R.string.frg_invite_uninvite_list);
        }
        return hint;
    }

}
