/*
 * Shows another user's profile card as a dialog inside a live channel, and lets the viewer follow
 * or unfollow, message, open the home page, report, or (as a channel manager) mute and unmute that
 * user. Whatever the constructor was given is drawn first: the header info, a User, or the
 * logged-in user's own data when the card is the viewer's own. The follow presenter then fetches
 * the full User, and setData redraws every field from it. Button taps go through onClick to the
 * follow presenter, the channel manager presenter or the injected report presenter, and their
 * callbacks update the labels and the shared mUser and mUserState.
 */
package com.elveza.emlive.view.component;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.presenter.ChannelManagerPresenter;
import com.elveza.emlive.presenter.FollowPresenterContract;
import com.elveza.emlive.presenter.ReportUserPresenter;
import com.elveza.emlive.presenter.impl.ChannelManagerPresenterImpl;
import com.elveza.emlive.presenter.impl.FollowPresenter;
import com.elveza.emlive.sdk.directmessage.DirectMessageManager;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.im.model.GagOnChannelUsersItem;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.emlive.statistics.StatisticsManager;
import com.elveza.emlive.view.contract.ChannelGagView;
import com.elveza.emlive.view.contract.PersonSheetView;
import com.elveza.live.ui.AvatarLevelViewBoard;
import com.elveza.live.ui.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Every constructor takes arguments, and the lint suppression lets this fragment compile without
 * the usual no-argument form.
 */
@SuppressLint("ValidFragment")
public class PersonSheetDialog extends DialogFragment implements View.OnClickListener, PersonSheetView, ChannelGagView {

    private TextView mName;
    private TextView mLocation;
    private TextView mId;
    private UserHeadInfo mPersonSheetInfo;

    private AvatarLevelViewBoard mAvatarLevel;
    private ImageView mGender;
    private TextView mCoin;
    TextView mSignature;
    TextView mAnalystNum;
    private View mDividerView;


    private TextView mConcerned;
    private TextView mFans;
    private TextView mSendOut;


    private TextView mDoConcern;
    private TextView mDirectMsgTv;
    private TextView mHomePage;
    private View mDividerHomePage;


    private ImageView mClose;
    private RelativeLayout mReport;
    private RelativeLayout mMuteLayout;
    private TextView mMuteText;
    private MsgView mLevel;
    private User mUser;
    private SessionDataObject mSessionDataObject;

    private int mChannelId;

    /**
     * Views must be found before listeners are set and before prefilled data is drawn, so
     * initView, setView and setUserInfoFromIm run in that order. The presenters are created here
     * and used in the later lifecycle methods.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // getDialog can be null when the fragment is embedded instead of shown as a dialog, so the
        // cancel flags are only set when a dialog exists.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
        }

        View view = inflater.inflate(R.layout.fragment_person_sheet, container);

        mSessionDataObject = new SessionDataObject();
        initView(view);
        setView();
        setUserInfoFromIm();

        // The follow presenter captures mUserId now, so setUserId must be called before the view
        // is created if it is to affect follow and fetch calls.
        mPersonSheetPresenter = new FollowPresenter(this, mUserId);
        mChannelManagerPresenter = new ChannelManagerPresenterImpl(this);

        mSessionDataObject.setSessionOrder("page" + ".zbj");

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fetch uses mChannelId, so setChannelId must be called before the activity is
        // created. Its result arrives through onGetUserInfoSucceed or onGetUserInfoFailed.
        mPersonSheetPresenter.getUserInfo(mChannelId);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics library can time each visible stretch
        // of this page.
        MobclickAgent.onPageStart("page_zbj");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_zbj");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both presenters exist only if onCreateView ran.
        mPersonSheetPresenter.destroy();
        mChannelManagerPresenter.destroy();
    }

    /**
     * Compared with the id of the picked item in the report list. Picking the item with this id
     * closes the card instead of filing a report.
     */
    private static final int CANCEL = 4;
    static final int pornography = 1;
    static final int Vulgar = 2;
    static final int reactionary = 3;
    private static final String TAG = PersonSheetDialog.class.getSimpleName();

    /**
     * Written by setData (manager viewing someone else) and by the gag callbacks. Any other value
     * makes the mute confirmation a no-op.
     */
    private int mUserState = -1;//-1:未获取到用户禁言状态，0：标识此用户可被禁言，1标识此用户被禁言

    ReportUserPresenter mReportUserPresenter;

    private FollowPresenterContract mPersonSheetPresenter;
    private ChannelManagerPresenter mChannelManagerPresenter;

    /**
     * True means the next tap on the text expands it to multiple lines, and false means the next
     * tap collapses it to one ellipsized line. Being fields, they keep their state when
     * setSignature reattaches the listeners.
     */
    boolean mEllipseFlag = true, mAnalystEllipseFlag = true;
    String mUserId;

    @Override
    public int getTheme() {
        return R.style.CustomDialogTheme;
    }

    /**
     * Computed once in the constructor, so a later setUserId does not change it.
     */
    private boolean mIsMySelf = false;
    private boolean mIsManager = false;


    public PersonSheetDialog(String userId) {
        this(userId, false);
    }

    /**
     * The header info gives a quick first render of avatar, name and level before the full fetch
     * returns.
     */
    public PersonSheetDialog(String userId, boolean isManager, UserHeadInfo personSheetInfo) {
        this(userId, isManager);
        this.mPersonSheetInfo = personSheetInfo;
    }



    /**
     * mIsMySelf becomes true only when a user is logged in and that user's id equals the given id.
     * With no logged-in user, the card is treated as someone else's.
     */
    public PersonSheetDialog(String userId, boolean isManager) {
        mUserId = userId;
        mIsManager = isManager;

        if (UserManager.getUser2() != null && UserManager.getUser2().getId().equals(mUserId)) {//如果是自己的详情页
            mIsMySelf = true;
        }
    }



    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }

    public void setReportUserPresenter(ReportUserPresenter reportUserPresenter) {
        mReportUserPresenter = reportUserPresenter;
    }

    /**
     * Prefilling mUser lets the buttons work before the fetch returns, because onClick ignores
     * taps while mUser is null.
     */
    public PersonSheetDialog(String userId, boolean isManager, User user) {
        this(userId, isManager);
        mUser = user;
    }



    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    /**
     * Follow taps choose between cancel and add from mUser.isFollow, which setConcerned and
     * setUnConcerned keep in step with the label.
     */
    @Override
    public void onClick(View view) {

        if (null == mUser)
            return;
        int id = view.getId();
        if (id == R.id.person_do_concerned) {
            if (mUser.isFollow()) {
                mPersonSheetPresenter.cancelFollow();
            } else {
                mPersonSheetPresenter.addFollow(mChannelId);
            }
        } else if (id == R.id.person_chat_tv) {
            // An empty id would give a chat target with no user, so the tap is ignored.
            if (TextUtils.isEmpty(mUser.getId())) {
                return;
            }
            // Accounts the direct message manager flags as special get type 2, and all others get
            // 0.
            int accountType = DirectMessageManager.isSpecialAccount(mUser.getId()) ? 2 : 0;
            DMUser chatUser = new DMUser(mUser, accountType);
            IntentNavigator.startDirectMessage(getActivity(), chatUser, 200, mChannelId, mUser.isFollow());
            dismiss();
        } else if (id == R.id.person_avatar || id == R.id.person_home_page) {//如果点击了用户头像，将数据传给数据详情页面
            // In manager mode, avatar taps do nothing and the home page button is hidden by
            // initView. Both taps log the first event, and the home page button also logs a second
            // one.
            if (!mIsManager) {
                IntentNavigator.startUserHomePage(getActivity(), mUserId, mChannelId);
                StatisticsManager.getInstance().onEvent("kzbj.dgrzy");

                if (id == R.id.person_home_page) {
                    StatisticsManager.getInstance().onEvent("zbj.tczy");
                }

                dismiss();
            }

        } else if (id == R.id.person_forbid) {//如果点击了禁言
            onClicked();
        } else if (id == R.id.person_report) {//如果点击了举报信息
            report();
        }
    }

    /**
     * Asks for confirmation before muting or unmuting. The message follows mUserState: 1 shows the
     * unmute text and 0 shows the mute text. With -1 no message is set, and confirming then does
     * nothing because onForbidClicked returns early.
     */
    private void onClicked() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        if (mUserState == 1) {
            builder.content(R.string.dialog_cancel_forbidden);
        } else if (mUserState == 0) {
            builder.content(R.string.dialog_forbidden);
        }

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                onForbidClicked();
                dialog.dismiss();
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.positiveText(R.string.dialog_choice_yes);
        builder.negativeText(R.string.dialog_choice_no);
        builder.build().show();
    }

    //(0:此用户可被禁言，1:此用户已被禁言)
    //请注意 禁言和解除禁言 用的是同一个按钮
    //如果用户处于禁言状态 则 mUserState：1
    //如果用户处于正常状态 则 mUserState：0
    final void onForbidClicked() {
        // Which request is sent depends only on the state last reported by the server, so a second
        // tap before the callback would send the same request again.
        if (mUserState == 1) {
            gagOff();
        } else if (mUserState == 0) {
            gagOn();
        } else {
            return;
        }
        mMuteLayout.setEnabled(false);//按钮禁止点更新（服务器会再修改Enable）
    }

    @Override
    public void onGetUserInfoSucceed(User user) {
        // Replaces any prefilled user, so later follow and chat taps use the fetched data.
        mUser = user;
        setData(mUser);
    }

    @Override
    public void onGetUserInfoFailed() {
    }

    @Override
    public void onAddFollowSucceed(String message) {
        setConcerned();
        ToastUtil.show(message);
    }

    @Override
    public void onCancelFollowSucceed(String message) {
        setUnConcerned();
        ToastUtil.show(message);
    }

    @Override
    public void onCancelFollowFailed(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void onAddFollowNetWorkErr() {
        ToastUtil.showNetworkError();
    }

    @Override
    public void onCancelFollowNetWorkErr() {
        ToastUtil.showNetworkError();
    }

    @Override
    public void onAddFollowFailed(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void onGagOnSucceed(String message) {
        // The user is now muted, so the next tap offers to unmute and the label says so. On
        // failure, mUserState is left as it was.
        mUserState = 1;
        mMuteText.setText(R.string.dialog_cancel_forbidden);
        mMuteLayout.setEnabled(true);
        ToastUtil.show(message);

    }

    @Override
    public void onGagOnFailed(String message) {
        mMuteLayout.setEnabled(true);//服务端操作失败 还原按钮状态
        ToastUtil.show(message);
    }

    @Override
    public void onGagOffSucceed(String message) {
        // The reverse of onGagOnSucceed: state 0 means the next tap mutes again.
        mUserState = 0;
        mMuteText.setText(R.string.dialog_forbidden_title);
        mMuteLayout.setEnabled(true);
        ToastUtil.show(message);
    }

    @Override
    public void onGagOffFailed(String message) {
        mMuteLayout.setEnabled(true);//服务端操作失败 还原按钮状态
        ToastUtil.show(message);
    }

    /**
     * Also applies role-based visibility. On the viewer's own card, report, mute, the divider and
     * the relation row are hidden, and the logged-in user is drawn at once. getUser2 is non-null
     * here, because mIsMySelf is set only when it was non-null at construction.
     */
    private void initView(View view) {
        mReport = (RelativeLayout) view.findViewById(R.id.person_report);
        mMuteLayout = (RelativeLayout) view.findViewById(R.id.person_forbid);
        mMuteText = (TextView) view.findViewById(R.id.person_forbid_text);
        mClose = (ImageView) view.findViewById(R.id.person_close);
        mAvatarLevel = (AvatarLevelViewBoard) view.findViewById(R.id.person_avatar);
        mName = (TextView) view.findViewById(R.id.person_nickname);
        mLocation = (TextView) view.findViewById(R.id.person_location);
        mSignature = (TextView) view.findViewById(R.id.host_user_signature);
        mAnalystNum = (TextView) view.findViewById(R.id.analyst_num_info);
        mConcerned = (TextView) view.findViewById(R.id.person_concern_num);
        mFans = (TextView) view.findViewById(R.id.person_fans_num);
        mSendOut = (TextView) view.findViewById(R.id.person_send_num);
        mDoConcern = (TextView) view.findViewById(R.id.person_do_concerned);
        mDirectMsgTv = (TextView) view.findViewById(R.id.person_chat_tv);
        mHomePage = (TextView) view.findViewById(R.id.person_home_page);
        mDividerHomePage = view.findViewById(R.id.divider_home_page);
        mLocation = (TextView) view.findViewById(R.id.person_location);
        mLevel = (MsgView) view.findViewById(R.id.person_level);
        mId = (TextView) view.findViewById(R.id.person_id);
        View relationLayout =view. findViewById(R.id.person_relation_layout);

        mGender = (ImageView) view.findViewById(R.id.host_gender);
        mDividerView = view.findViewById(R.id.view_person_divider);
        mCoin = (TextView) view.findViewById(R.id.coin_num);

        // setPadding takes raw pixels, so this inset does not scale with screen density.
        mSignature.setPadding(24, 0, 24, 0);

        if (mIsMySelf) {
            mDividerView.setVisibility(View.GONE);
            mReport.setVisibility(View.GONE);
            mMuteLayout.setVisibility(View.GONE);
            relationLayout.setVisibility(View.GONE);
            setData(UserManager.getUser2());
        }

        // Mute starts hidden for non-managers. For managers, setData shows it once the ban state
        // of another user is known.
        if (!mIsManager) {
            mMuteLayout.setVisibility(View.GONE);
        }

        if (mIsManager) {
            mHomePage.setVisibility(View.GONE);
            mDividerHomePage.setVisibility(View.GONE);
        }

        mAvatarLevel.setOnClickListener(this);

    }


    /**
     * The close button dismisses directly, so it works even while mUser is still null.
     */
    private void setView() {
        //setListener

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mDoConcern.setOnClickListener(this);
        mDirectMsgTv.setOnClickListener(this);
        mHomePage.setOnClickListener(this);
        mMuteLayout.setOnClickListener(this);
        mReport.setOnClickListener(this);
    }

    /**
     * Header info takes precedence over a prefilled User, and only one of them is drawn. Null or
     * empty avatar URLs and names leave what the layout already shows. With the header info, the
     * identity badge comes from getAvatarLevel.
     */
    private void setUserInfoFromIm() {
        if (null == mPersonSheetInfo && null == mUser)
            return;

        if (null != mPersonSheetInfo) {
            if (mPersonSheetInfo.getAvatarUrl() != null) {
                if (!mPersonSheetInfo.getAvatarUrl().isEmpty()) {
                    mAvatarLevel.setAvatarUrl(mPersonSheetInfo.getAvatarUrl());
                }
            }

            mAvatarLevel.setIdentify(mPersonSheetInfo.getAvatarLevel());

            if (mPersonSheetInfo.getNickName() != null) {
                if (!mPersonSheetInfo.getNickName().isEmpty()) {
                    mName.setText(mPersonSheetInfo.getNickName());
                }
            }

            mLevel.setLevel(mPersonSheetInfo.getLevel());

            return;
        }

        if (null != mUser) {
            if (null != mUser.getAvatarUrl()) {
                if (!mUser.getAvatarUrl().isEmpty()) {
                    mAvatarLevel.setAvatarUrl(mUser.getAvatarUrl());
                }
            }

            if (null != mUser.getNickname()) {
                if (!mUser.getNickname().isEmpty()) {
                    mName.setText(mUser.getNickname());
                }
            }

            mAvatarLevel.setIdentify(mUser.getIdentify());
            mLevel.setLevel(mUser.getLevel());

            return;
        }

    }

    /**
     * Redraws every field from the given user. The follow label is set only for other users. Mute
     * state is read only when a manager views someone else: for example, a ban state of 1 stores 1
     * in mUserState and shows the unmute label. A ban state other than 0 or 1 is stored but leaves
     * the label unchanged, and taps then do nothing.
     */
    private void setData(User user) {
        if (mAvatarLevel != null && !TextUtils.isEmpty(user.getAvatarUrl())) {
            mAvatarLevel.setAvatarUrl(user.getAvatarUrl());
        }
        mAvatarLevel.setIdentify(user.getIdentify());
        mName.setText(user.getNickname());
        mLevel.setLevel(user.getLevel());
        mConcerned.setText(String.valueOf(user.getFollowCount()));
        mFans.setText(String.valueOf(user.getFansCount()));
        // The send count is inserted into the dialog_sendout format string.
        mSendOut.setText(String.format(getString(R.string.dialog_sendout), user.getSendCoinCount()));
        setGender(user.getGender());
        setEmid(user);
        setLocate(user);
        setSignature(user);
        mCoin.setText(String.valueOf(user.getTicket()));

        if (!mIsMySelf) {
            if (user.isFollow()) {
                setConcerned();
            } else {
                setUnConcerned();
            }
        }


        if (mIsManager && !mIsMySelf) {
            mUserState = user.getBanState();
            Log.d(TAG, "user state is:" + mUserState);
            if (user.getBanState() == 0) {
                mMuteText.setText(R.string.dialog_forbidden_title);
            } else if (user.getBanState() == 1) {
                mMuteText.setText(R.string.dialog_cancel_forbidden);
            }
            mMuteLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Only affects code run later: the visibility choices in initView use the value in effect when
     * the view was created.
     */
    public void setManager(boolean isManager) {
        mIsManager = isManager;
    }

    /**
     * Updates the model's flag as well as the label, so the next follow tap sends a cancel. mUser
     * must be non-null here.
     */
    private void setConcerned() {
        mUser.setFollow(true);
        mDoConcern.setText(R.string.followed_canceling);
    }

    private void setUnConcerned() {
        mUser.setFollow(false);
        mDoConcern.setText(R.string.followed);
    }

    /**
     * Unmuting takes a list of user ids, here holding only this card's user.
     */
    private void gagOff() {
        List<String> userIds = new ArrayList<>();
        userIds.add(mUserId);
        mChannelManagerPresenter.gagOff(mChannelId, userIds);
    }

    /**
     * Muting takes a list of items. This one carries the user id and the expiration string exactly
     * as written, and the presenter receives it along with the channel id.
     */
    private void gagOn() {
        List<GagOnChannelUsersItem> gagOnChannelUsersItems = new ArrayList<>();
        GagOnChannelUsersItem gagOnChannelUsersItem = new GagOnChannelUsersItem();
        gagOnChannelUsersItem.setIntegratedSysUserID(mUserId);
        gagOnChannelUsersItem.setExpiration("60000");
        gagOnChannelUsersItems.add(gagOnChannelUsersItem);
        mChannelManagerPresenter.gagOn(mChannelId, gagOnChannelUsersItems);
    }

    /**
     * Item ids come from a resource array and reach the callback as the id of the picked item's
     * view. Reports are filed only when a report presenter was injected.
     */
    private void report() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        builder.title(R.string.dialog_report);
        builder.items(R.array.report_types);

        builder.itemsIds(R.array.report_ids);
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                if (null != view && view.getId() == CANCEL) {
                    dismiss();
                } else if (mReportUserPresenter != null) {//检查非空
                    //确定本次点击是否对应一个投诉行为
                    mReportUserPresenter.reportUser(mUserId, view.getId());
                }
            }
        });
        builder.build().show();
        // The card closes as soon as the report list is shown, and the list stays open as its own
        // dialog.
        dismiss();
    }

    /**
     * A gender of 1 gives the male tag. Any other nonzero value gives the female tag, since
     * setGender handles 0 first.
     */
    private int getGenderRes(int gender) {
        return gender == 1 ? R.drawable.tag_male : R.drawable.tag_female;
    }

    /**
     * Gender 0 hides the icon. Other values pick the tag through getGenderRes.
     */
    private void setGender(int gender) {
        if (gender == 0) {
            mGender.setVisibility(View.GONE);
        } else {
            mGender.setImageResource(getGenderRes(gender));
        }
    }

    /**
     * A null id shows a single space rather than leaving the previous text in place.
     */
    private void setEmid(User data) {
        if (data.getEmid() == null) {
            mId.setText(" ");
        } else {
            mId.setText(data.getEmid());
        }
    }


    /**
     * An empty location falls back to the default string. getLocation is expected to be non-null.
     */
    private void setLocate(User data) {
        if (data.getLocation().isEmpty()) {
            mLocation.setText(R.string.location_default);
        } else {
            mLocation.setText(data.getLocation());
        }
    }

    /**
     * For identity 1, the signature line is the fixed prefix plus vDescribe, or the prefix plus
     * the introduction when vDescribe is empty, or the empty-intro placeholder when both are
     * empty. The second line then holds the introduction, but only when vDescribe is set, followed
     * by vDescription and the analyst number. For example, an empty vDescribe with introduction
     * "abc" and no analyst number gives a signature of the prefix plus "abc" and an empty second
     * line, which is then hidden.
     */
    private void setSignature(User data) {

        String signature = "";
        String analystNum = "";

        // Reset on every call, so a redraw after the first one starts from the default color.
        mAnalystNum.setTextColor(getResources().getColor(R.color.liveitem_name_back));
        if (data.getIdentify() == 1) { //分析师
            mSignature.setTextColor(getResources().getColor(R.color.haitun_yellow));
            if (TextUtils.isEmpty(data.getvDescribe())) {
                if (TextUtils.isEmpty(data.getIntroduce())) {
                    signature = signature + getString(R.string.intro_empty);
                    // The placeholder drops the highlight color chosen above.
                    mSignature.setTextColor(getResources().getColor(R.color.liveitem_name_back));
                } else {
                    signature = "认证：" + data.getIntroduce();
                }
            } else {
                signature = "认证：" + data.getvDescribe();
                if (!TextUtils.isEmpty(data.getIntroduce())) {
                    analystNum = analystNum + data.getIntroduce() + " ";
                } else {
                    analystNum = analystNum + getString(R.string.intro_empty) + " ";
                }
            }
            if (!data.getAnalystNumber().isEmpty()) {
                analystNum = analystNum + data.getvDescription() + data.getAnalystNumber();
            }
            mAnalystNum.setVisibility(View.VISIBLE);
            mAnalystNum.setText(analystNum);
            mSignature.setText(signature);

            // The second line was made visible before its text was known, so it is hidden again
            // here when nothing was added.
            if (TextUtils.isEmpty(mAnalystNum.getText().toString())) {
                mAnalystNum.setVisibility(View.GONE);
            }

        } else {
            // Users with any other identity show the introduction or the placeholder, and the
            // second line is hidden.
            mSignature.setTextColor(getResources().getColor(R.color.liveitem_name_back));
            if (data.getIntroduce().isEmpty()) {
                mSignature.setText(R.string.intro_empty);
            } else {
                mSignature.setText(data.getIntroduce());
            }
            mAnalystNum.setVisibility(View.GONE);
        }

        // Setting a new listener replaces the previous one, so calling setData more than once does
        // not stack them.
        mSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEllipseFlag) {
                    mEllipseFlag = false;
                    mSignature.setEllipsize(null);
                    mSignature.setSingleLine(false);
                } else {
                    mEllipseFlag = true;
                    mSignature.setEllipsize(TextUtils.TruncateAt.END);
                    mSignature.setSingleLine();
                }
            }
        });
        mAnalystNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAnalystEllipseFlag) {
                    mAnalystEllipseFlag = false;
                    mAnalystNum.setEllipsize(null);
                    mAnalystNum.setSingleLine(false);
                } else {
                    mAnalystEllipseFlag = true;
                    mAnalystNum.setEllipsize(TextUtils.TruncateAt.END);
                    mAnalystNum.setSingleLine();
                }
            }
        });

    }


}
