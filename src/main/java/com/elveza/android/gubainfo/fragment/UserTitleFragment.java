/*
 * Shows the header of a user's home page: avatar, nickname, intro, influence stars, counts of
 * stocks, portfolios, follows and fans, plus a follow or block button. The data path has two
 * stages: onActivityCreated first draws a cached UserInfo through loadData and handleUserInfoData,
 * then sends network requests whose replies reach onEvent and onEventMainThread. Those handlers
 * redraw the views and refresh the cache. The follow state lives in mUserInfo and is_following,
 * and every event that changes it ends in setBtnFollowOrCancel. Local broadcasts keep the block
 * state in step with the block and unblock actions.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.intent.IntentFactory;
import com.elveza.android.display.ActivityDataStore;
import com.elveza.android.display.activity.DsyActivity;
import com.elveza.android.gubainfo.activity.DraftBoxActivity;
import com.elveza.android.gubainfo.activity.GubaExplanationActivity;
import com.elveza.android.gubainfo.activity.GubaInfoProfileActivity;
import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.gubainfo.activity.GubaPersonListActivity;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.manager.GubaUserBlackManager;
import com.elveza.android.gubainfo.network.bean.UserInfo;
import com.elveza.android.gubainfo.network.bean.WriteRespData;
import com.elveza.android.gubainfo.ui.GubaMMAlter;
import com.elveza.android.gubainfo.util.GubaDialogUtil;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UrlUtil2;
import com.elveza.config.GubaConfig;
import com.elveza.search.RefreshListener;
import com.elveza.search.RefreshableView;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.event.GubaRequest;
import com.elveza.stock.selfstock.api.SelfStockApi;
import com.elveza.stock.selfstock.result.SelfStockEvent;

import org.json.JSONException;
import org.json.JSONObject;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class UserTitleFragment extends ParentFragment implements RefreshableView {

    /**
     * Uses the runtime class name, so a subclass gets its own cache prefix; getKey then appends
     * the uid.
     */
    private final String KEY_HEAD = getClass().getSimpleName();
    private final String KEY_USER_INFO = KEY_HEAD + "_userinfo";

    private RefreshListener mUserHomeParent;
    /**
     * The profile being shown. It comes from the "uid" argument, falling back to the logged-in
     * user's UID when that is empty.
     */
    private String mUid;

    private FrameLayout flHeadImg;
    private RelativeLayout rlIntroduce;
    private ImageView imgHead;
    private ImageView imgV;
    private TextView tvNickName;
    private TextView tvPetition;//申诉
    private TextView tvBlackType;
    private TextView tvAge;
    private TextView tvIntroduce;
    private ImageView imgArrow;
    private LinearLayout llUserBottom;
    private RelativeLayout rlInflu;
    private RatingBar ratingBar;
    private TextView tvFollowOrCancel;

    private LinearLayout llSelfStock;
    private LinearLayout llPortfolio;
    private LinearLayout llFollow;
    private LinearLayout llFans;
    private TextView tvSelfStockCount;
    private TextView tvPortfolioCount;
    private TextView tvFollowCount;
    private TextView tvFansCount;

    /**
     * These labels are both the menu items in onMeHeadMoreClicked and the switch cases that
     * dispatch them, so renaming one keeps them in step.
     */
    private static final String POSTGONE = "帖子不见了?";
    private static final String DRAFT = "我的草稿";
    private static final String POST = "发帖";
    private static final String POSTBLOG = "发博客";

    /**
     * Ids of the latest requests. Replies whose id differs are ignored, and a new request
     * overwrites the old id.
     */
    private int mUserInfoReqId;
    private int mFollowReqId;
    private int mSelfStockCountId;
    /**
     * Null until the cache or the network supplies it. After a failed info request it becomes an
     * empty UserInfo rather than null.
     */
    private UserInfo mUserInfo;

    /**
     * The working follow state. handleUserInfoData seeds it from mUserInfo, and follow results and
     * block broadcasts change it without writing it back to mUserInfo.
     */
    private boolean is_following = false;

    /**
     * One value per failure path handled in handleException.
     */
    private enum ERRTYPE {
        ERR_USER_INFO,
        ERR_FOLLOW_USER,
        ERR_UNFOLLOW_USER,
        ERR_USER_SELF_STOCK_COUNT
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // Bundle.
        mUid = getArguments().getString("uid");
        if(TextUtils.isEmpty(mUid)){
            mUid = AccountManager.user.getUID();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onActivityCreated has bound the views, and re-reads the account nickname on
        // each resume so an edit made elsewhere shows when the user returns.
        if(UserHomeHelper.isMe(mUid)){
            tvNickName.setText(AccountManager.user.getNickName());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_title, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters. Views must be bound before loadData draws cached data into them and
        // before setListener attaches clicks, and the network request comes last so its reply
        // overwrites the cached display.
        initView(mActivity);

        loadData();

        setListener();

        sendUserInfoRequest();

        IntentFilter filter = new IntentFilter("com.gubainfo.user_is_black");
        filter.addAction("com.gubainfo.user_cancel_black");
        // Registered on the application context; onDestroy unregisters with the same context.
        LocalBroadcastUtil.registerReceiver(mActivity.getApplicationContext(), receiver, filter);
    }

    /**
     * Looks up views through the activity, not the fragment's own root. The fragment layout must
     * already be attached to the activity window when this runs, and the ids must be unique within
     * that activity.
     */
    private void initView(Activity activity) {

        flHeadImg = (FrameLayout) activity.findViewById(R.id.fl_head_img);
        rlIntroduce = (RelativeLayout) activity.findViewById(R.id.rl_introduce);
        imgHead = (ImageView) activity.findViewById(R.id.img_user_icon);
        imgV = (ImageView) activity.findViewById(R.id.img_user_v_icon);
        tvNickName = (TextView) activity.findViewById(R.id.tv_head_user_nickname);
        tvPetition = (TextView) activity.findViewById(R.id.tv_head_user_petition);
        tvBlackType = (TextView) activity.findViewById(R.id.tv_user_black_type);
        tvAge = (TextView) activity.findViewById(R.id.tv_age);
        tvIntroduce = (TextView) activity.findViewById(R.id.tv_head_user_introduce);
        imgArrow = (ImageView) activity.findViewById(R.id.img_arrow);
        imgArrow.setColorFilter(SkinManager.getTheme().getColor(R.color.em_skin_color_17_3));
        llUserBottom = (LinearLayout) activity.findViewById(R.id.ll_user_bottom);
        rlInflu = (RelativeLayout) activity.findViewById(R.id.rl_influ);
        ratingBar = (RatingBar) activity.findViewById(R.id.rb_influ_level);

        // Start with the default star colours and switch to the theme-specific ones for the BLACK
        // and WHITE skins.
        @ColorRes int int12_6 = R.color.em_skin_color_12_6;
        @ColorRes int int16_5 = R.color.gb_user_head_rating_bar_bg;
        if (SkinManager.getTheme() == SkinTheme.BLACK) {
            int12_6 = R.color.em_skin_color_12_6_blackmode;
            int16_5 = R.color.gb_user_head_rating_bar_bg_blackmode;
        } else if (SkinManager.getTheme() == SkinTheme.WHITE) {
            int12_6 = R.color.em_skin_color_12_6_whitemode;
            int16_5 = R.color.gb_user_head_rating_bar_bg_whitemode;
        }

        // A RatingBar's progress drawable is a layer list of background (0), secondary progress
        // (1) and progress (2). The filled layer gets one colour, and the partial and empty layers
        // share the other.
        LayerDrawable layerDrawable = (LayerDrawable) ratingBar.getProgressDrawable();

        Drawable yellowStar = layerDrawable.getDrawable(2);
        @ColorInt int color12_6 = ContextCompat.getColor(mActivity, int12_6);

        Drawable halfYellowStar = layerDrawable.getDrawable(1);
        @ColorInt int color16_5 = ContextCompat.getColor(mActivity, int16_5);

        Drawable blackStar = layerDrawable.getDrawable(0);
        @ColorInt int color16_5_ = ContextCompat.getColor(mActivity, int16_5);

        setRatingStarColor(yellowStar, color12_6);
        setRatingStarColor(halfYellowStar, color16_5);
        setRatingStarColor(blackStar, color16_5_);


        tvFollowOrCancel = (TextView) activity.findViewById(R.id.tv_follow_or_cancel);

        llSelfStock = (LinearLayout) activity.findViewById(R.id.ll_user_self_stock);
        llPortfolio = (LinearLayout) activity.findViewById(R.id.ll_user_portfolio);
        llFollow = (LinearLayout) activity.findViewById(R.id.ll_user_follow);
        llFans = (LinearLayout) activity.findViewById(R.id.ll_user_fans);

        tvSelfStockCount = (TextView) activity.findViewById(R.id.tv_user_self_stock_count);
        tvPortfolioCount = (TextView) activity.findViewById(R.id.tv_user_portfolio_count);
        tvFollowCount = (TextView) activity.findViewById(R.id.tv_user_follow_count);
        tvFansCount = (TextView) activity.findViewById(R.id.tv_user_fans_count);

        // Own profile: the follow button is hidden. Other users: the appeal label is hidden as
        // well.
        if (UserHomeHelper.isMe(mUid)) {
            tvFollowOrCancel.setVisibility(View.GONE);
        } else {
            tvFollowOrCancel.setVisibility(View.VISIBLE);
            setCommitPetitionGone();
        }
    }

    public void setCommitPetitionGone() {
        tvPetition.setVisibility(View.GONE);
    }

    public void setCommitPetitionVisible() {
        tvPetition.setVisibility(View.VISIBLE);
    }

    /**
     * Reacts to block and unblock broadcasts, including the unblock this fragment sends itself
     * from setFollowing. Blocking also clears is_following, so the button shows the blocked label.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("com.gubainfo.user_is_black".equals(intent.getAction())) {
                mUserInfo.setUser_is_my_black(true);
                is_following = false;
            } else {
                mUserInfo.setUser_is_my_black(false);
            }
            setBtnFollowOrCancel();
        }
    };

    private void setListener() {

        // The avatar and the intro row both open the profile activity for mUid. They differ only
        // in the log tag, which depends on whether the page is the user's own.
        flHeadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (UserHomeHelper.isMe(mUid)) {
                    EMLogEvent.w(view, "wdtl.tbdh.tx");
                } else {
                    EMLogEvent.w(view, "trzy.tbdh.tx");
                }

                Intent intent = new Intent();
                intent.setClass(mActivity, GubaInfoProfileActivity.class);
                intent.putExtra("uid", mUid);
                startActivity(intent);
            }
        });

        rlIntroduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (UserHomeHelper.isMe(mUid)) {
                    EMLogEvent.w(view, "wdtl.tbdh.zlgd");
                } else {
                    EMLogEvent.w(view, "trzy.tbdh.zlgd");
                }

                Intent intent = new Intent();
                intent.setClass(mActivity, GubaInfoProfileActivity.class);
                intent.putExtra("uid", mUid);
                startActivity(intent);
            }
        });

        rlInflu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, GubaExplanationActivity.class);
                startActivity(intent);
            }
        });

        tvFollowOrCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 判断是否已登录且具备权限
                if (mUserInfo != null && !openLoginDialog() && !openAuthDialog()) {
                    if (!mUserInfo.isUser_is_my_black() && is_following) {
                        final String[] items = {"确定"};
                        TextView tvMsg = new TextView(mActivity);
                        tvMsg.setGravity(Gravity.CENTER);
                        tvMsg.setTextSize(12);
                        tvMsg.setText("确定不再关注此人?");
                        tvMsg.setTextColor(getResources().getColor(R.color.dialog_message_dark));
                        // The minimum height is 1.5 times the title-height dimension. The 80
                        // padding below is in pixels.
                        tvMsg.setMinHeight((int) (getResources().getDimension(R.dimen.min_title_height) * 1.5));
                        tvMsg.setPadding(80, 0, 80, 0);
                        GubaDialogUtil.getInstance().showBottomDialogWithTitle(mActivity, items, tvMsg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The single-item array means only the confirm choice exists, so
                                // only that case triggers the unfollow.
                                switch (items[which]) {
                                    case "确定":
                                        setFollowing();
                                        dialog.dismiss();
                                        break;
                                }
                            }
                        });
                    } else if (mUserInfo.isUser_is_my_black() && !is_following) {
                        final String[] items = {"解除屏蔽"};
                        GubaDialogUtil.getInstance().showBottomDialog(mActivity, items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setFollowing();
                                dialog.dismiss();
                            }
                        });
                    } else {
                        setFollowing();
                    }
                }
            }
        });

        llSelfStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (UserHomeHelper.isMe(mUid)) {
                    EMLogEvent.w(view, "wdtl.tbdh.zxg");
                } else {
                    EMLogEvent.w(view, "trzy.tbdh.zxg");
                }

                if (mUserInfo != null) {
                    // "-" is the text handleException writes when the stock count could not be
                    // loaded, so taps do nothing in that state. The owner can always open the
                    // list, while others need the user's privacy setting to allow it.
                    if (!tvSelfStockCount.getText().toString().trim().equals("-")) {
                        if (mUserInfo.canLookSelectStock() || UserHomeHelper.isMe(mUid)) {
                            StartActivityUtils.startSelfStockBar(mActivity, mUid);
                        } else {
                            Toast.makeText(AppContext.getContext(), "用户设置了自选股隐私，无法查看", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        llPortfolio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (UserHomeHelper.isMe(mUid)) {
                    EMLogEvent.w(view, "wdtl.tbdh.zxzh");
                } else {
                    EMLogEvent.w(view, "trzy.tbdh.zxzh");
                }

                Intent intent = IntentFactory.createPortfolioIntent(mUid);
                startActivity(intent);
            }
        });

        llFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (UserHomeHelper.isMe(mUid)) {
                    EMLogEvent.w(view, "wdtl.tbdh.gz");
                } else {
                    EMLogEvent.w(view, "trzy.tbdh.gz");
                }

                Intent intent = new Intent();
                intent.setClass(mActivity, GubaPersonListActivity.class);
                // The follow list and the fan list share one activity and are told apart by the
                // "type" extra: 1 here, 0 for fans.
                intent.putExtra("type", 1);
                intent.putExtra("uid", mUid);
                startActivity(intent);
            }
        });

        llFans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (UserHomeHelper.isMe(mUid)) {
                    EMLogEvent.w(view, "wdtl.tbdh.fs");
                } else {
                    EMLogEvent.w(view, "trzy.tbdh.fs");
                }

                Intent intent = new Intent();
                intent.setClass(mActivity, GubaPersonListActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("uid", mUid);
                startActivity(intent);
            }
        });
    }

    /**
     * Reads the cached UserInfo stored under the uid-specific key and closes the DAO straight
     * after. A cache miss leaves the views as they are until the network reply arrives.
     */
    public void loadData() {
        GubaSessionManager cacheManager = new GubaSessionManager(mActivity);
        mUserInfo = cacheManager.select(getKey(KEY_USER_INFO), UserInfo.class);
        cacheManager.close(cacheManager.getGubaDao());
        if (mUserInfo != null) {
            handleUserInfoData();
        }
    }

    /**
     * Example: with KEY_USER_INFO "UserTitleFragment_userinfo" and mUid "123", the key is
     * "UserTitleFragment_userinfo123", so each profile gets its own cache entry.
     */
    protected String getKey(String key) {
        return key + mUid;
    }

    /**
     * Draws the header and also publishes the nickname and intro into the activity's data store
     * for other parts of the page. The cast requires the host activity to be a DsyActivity.
     */
    private void handleUserInfoData() {

        String nick_name = null, intro = null;

        if (mUserInfo != null) {

            is_following = mUserInfo.isIs_following();

            setHeadData(mUserInfo);

            // On the user's own page the nickname and intro come from the logged-in account rather
            // than the server copy. Another user's intro is URL-decoded first.
            if (UserHomeHelper.isMe(mUid)) {
                nick_name = AccountManager.user.getNickName();
                intro = AccountManager.user.getIntro();
            } else {
                nick_name = mUserInfo.getNickname();
                intro = UrlUtil2.decode(mUserInfo.getIntroduce());
            }

            ActivityDataStore.of((DsyActivity) mActivity).put(UserHomeHelper.$nickName, nick_name);
            ActivityDataStore.of((DsyActivity)   mActivity).put(UserHomeHelper.$introduce, intro);
        }

        setBtnFollowOrCancel();
    }

    /**
     * The parameter shadows the field of the same name, so this method reads only the object
     * passed in.
     */
    private void setHeadData(UserInfo mUserInfo) {

        if (UserHomeHelper.isMe(mUid)) {
            tvNickName.setText(AccountManager.user.getNickName());
        } else {
            tvNickName.setText(mUserInfo.getNickname());
        }

        String str = "简介：" + UrlUtil2.decode(mUserInfo.getIntroduce());

        tvIntroduce.setText(str);

        // The influence level is halved into stars; for example, level 7 gives a rating of 3.5.
        ratingBar.setRating(mUserInfo.getUser_influ_level() / 2.0f);

        AvatarLoader.loadAvatar(imgHead, 10, R.drawable.guba_icon_default_head, mUserInfo.getUser_id(), GubaUtils.getVLevel(mUserInfo.getV() + ""), 0);

        tvPortfolioCount.setText(mUserInfo.getCombination_count() + "");
        tvFollowCount.setText(mUserInfo.getFollowing_count() + "");
        tvFansCount.setText(mUserInfo.getFans_count() + "");

        // The bottom row is hidden when the user id is blank or the majia flag is set.
        if (StringUtil.isBlank(mUserInfo.getUser_id())) {
            llUserBottom.setVisibility(View.GONE);
        } else {
            if (mUserInfo.isUser_is_majia()) {
                llUserBottom.setVisibility(View.GONE);
            } else {
                llUserBottom.setVisibility(View.VISIBLE);
            }
        }

        tvAge.setText(mUserInfo.getUser_age());

        // The appeal label appears only on the logged-in user's own data when the black type is
        // non-null and not "0". For one's own data with type "0", its visibility is left
        // unchanged.
        if (mUserInfo.getUser_id() != null && mUserInfo.getUser_id().equals(AccountManager.user.getUID())) {
            if (mUserInfo.getUser_black_type() != null && !mUserInfo.getUser_black_type().equals("0")) {
                setCommitPetitionVisible();
            }
        } else {
            setCommitPetitionGone();
        }
    }

    /**
     * Called after a successful follow reply. It closes the progress, re-enables the button
     * disabled by setFollowing, and shows the server message or a default toast.
     */
    private void handleFollowUser(String message) {

        closeProgress();
        tvFollowOrCancel.setEnabled(true);

        String toastStr = message;
        if (TextUtils.isEmpty(toastStr)) {
            toastStr = "关注成功";
        }
        Toast.makeText(mActivity, toastStr, Toast.LENGTH_SHORT).show();

        is_following = true;
        setBtnFollowOrCancel();
    }

    /**
     * The unfollow counterpart of handleFollowUser, with its own default toast text.
     */
    private void handleUnfollowUser(String message) {

        closeProgress();
        tvFollowOrCancel.setEnabled(true);

        String toastStr = message;
        if (TextUtils.isEmpty(toastStr)) {
            toastStr = "取消关注成功";
        }
        Toast.makeText(mActivity, toastStr, Toast.LENGTH_SHORT).show();

        is_following = false; //登录用户不再是粉丝
        setBtnFollowOrCancel();
    }

    /**
     * ERR_USER_INFO replaces mUserInfo with an empty object, so click handlers that test for null
     * still run on it. The follow cases re-enable the button that setFollowing disabled.
     * ERR_USER_SELF_STOCK_COUNT shows "-", which the stock-list click handler checks for.
     */
    private void handleException(ERRTYPE type, String message) {

        switch (type) {
            case ERR_USER_INFO:
                mUserInfo = new UserInfo();
                Toast.makeText(mActivity, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                break;
            case ERR_FOLLOW_USER:
                tvFollowOrCancel.setEnabled(true);
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, "关注失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case ERR_UNFOLLOW_USER:
                tvFollowOrCancel.setEnabled(true);
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, "取消关注失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case ERR_USER_SELF_STOCK_COUNT:
                tvSelfStockCount.setText("-");
                break;
        }
    }

    /**
     * 处理关注按钮状态
     */
    private void setBtnFollowOrCancel() {
        // Blocked wins over following. Every branch re-enables the button, because only the label
        // changes.
        if (mUserInfo != null && mUserInfo.isUser_is_my_black()) {
            tvFollowOrCancel.setEnabled(true);
            tvFollowOrCancel.setText("已屏蔽");
        } else if (is_following) {
            tvFollowOrCancel.setEnabled(true);
            tvFollowOrCancel.setText("已关注");
        } else {
            tvFollowOrCancel.setEnabled(true);
            tvFollowOrCancel.setText("+关注");
        }
    }


    /**
     * 关注或者取消关注请求
     */
    private void setFollowing() {
        // The button stays disabled until a reply re-enables it: the Handler below for unblocking,
        // or onEvent through the follow handlers or handleException.
        startProgress();
        tvFollowOrCancel.setEnabled(false);

        // When blocked, this unblocks instead of following. The Handler is created on the clicking
        // thread, so its replies are handled there.
        if (mUserInfo != null && mUserInfo.isUser_is_my_black()) {
            GubaUserBlackManager.getInstanceCanclePullBlack(mUid).send(new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    tvFollowOrCancel.setEnabled(true);

                    closeProgress();

                    // The reply Bundle carries an "isSuccess" flag and an optional WriteRespData,
                    // whose message is shown as a toast when present.
                    Bundle bundle = (Bundle) msg.obj;
                    boolean isSuccess = bundle.getBoolean("isSuccess");
                    WriteRespData mWriteRespData = (WriteRespData) bundle.getSerializable("WriteRespData");
                    if (isSuccess) {
                        // On success the broadcast reaches this fragment's receiver as well, which
                        // clears the blocked flag and relabels the button.
                        Intent local = new Intent("com.gubainfo.user_cancel_black");
                        LocalBroadcastUtil.sendBroadcast(mActivity, local);

                        is_following = false;
                    }
                    if (mWriteRespData != null) {
                        Toast.makeText(mActivity, mWriteRespData.getMe(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // is_following decides the direction: unfollow when set, follow otherwise. The request
            // id is kept so onEvent can match the reply.
            if (is_following) {
                mFollowReqId = GubaApiImpl.getInstance().unfollow(mUid, (Object) mUid).requestId;
            } else {
                mFollowReqId = GubaApiImpl.getInstance().follow(mUid, (Object) mUid).requestId;
            }
        }
    }

    /**
     * 发送请求
     */
    private void sendUserInfoRequest() {
        // The profile request and the stock-count request run independently, and each id is kept
        // to filter its own reply.
        mUserInfoReqId = GubaApiImpl.getInstance().getUserInfo(mUid).requestId;
        mSelfStockCountId = SelfStockApi.getInstance().getDefaultGroupStockCount(mUid).requestId;
    }

    @Override
    public void onEvent(GubaRequest event) {
        // Fields are read as the code maps them: status supplies the request id, resultCode the
        // action, and cancelled the success flag.
        int reqId = event.status;
        int what = event.resultCode;
        boolean success = event.cancelled;

        switch (what) {

            // 用户信息
            case 50:

                // Replies to any other info request are ignored. A missing success flag or
                // unparsable JSON both end in the ERR_USER_INFO path.
                if (mUserInfoReqId == reqId) {

                    closeProgress();

                    if (!success) {
                        handleException(ERRTYPE.ERR_USER_INFO, "");
                        return;
                    }

                    try {
                        mUserInfo = UserInfo.parse(new JSONObject((String) event.data));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handleException(ERRTYPE.ERR_USER_INFO, "");
                        break;
                    }

                    // 非1就认为没有请求成功
                    if (mUserInfo.getRc() != 1) {
                        handleException(ERRTYPE.ERR_USER_INFO, "");
                        break;
                    }

                    // 缓存
                    GubaSessionManager cacheManager = new GubaSessionManager(mActivity);
                    // Only replies with rc == 1 reach the cache, so loadData never shows a failed
                    // response.
                    cacheManager.insert(getKey(KEY_USER_INFO), mUserInfo);
                    cacheManager.close(cacheManager.getGubaDao());

                    // 处理用户信息
                    handleUserInfoData();
                }

                break;
            // 取消关注 / 关注
            case 87:
            case 88:

                if (mFollowReqId == reqId) {

                    closeProgress();

                    // 88 takes the follow path and 87 the unfollow path, both for errors and for
                    // success.
                    ERRTYPE type = what == 88 ? ERRTYPE.ERR_FOLLOW_USER : ERRTYPE.ERR_UNFOLLOW_USER;

                    if (!success) {

                        handleException(type, event.message);
                        return;
                    }

                    if (what == 88) {
                        handleFollowUser(event.message);
                    } else {
                        handleUnfollowUser(event.message);
                    }

                    // Called after either kind of follow change succeeds, with the shown user's
                    // id.
                    GubaApiImpl.getInstance().updateBlackState(true, mUserInfo.getUser_id());
                }

                break;
        }
    }

    /**
     * Ignores replies for other request ids. An event type of -1 or a count of -1 both show "-"
     * through handleException, and any other count is shown as a number.
     */
    public void onEventMainThread(SelfStockEvent event) {
        int what = event.getActionCode();

        if (event != null) {
            if (event.getType() == -1) {
                handleException(ERRTYPE.ERR_USER_SELF_STOCK_COUNT, "");
            } else {
                switch (what) {
                    case 928://自选股数量
                        if (mSelfStockCountId == event.getRequestId()) {
                            int count = (Integer) event.getData();
                            if (count == -1) {
                                handleException(ERRTYPE.ERR_USER_SELF_STOCK_COUNT, "");
                            } else {
                                tvSelfStockCount.setText(count + "");
                            }
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (receiver != null) {
            LocalBroadcastUtil.unregisterReceiver(mActivity.getApplicationContext(), receiver);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * For another user's page, passes the current block state and user id to the menu. Nothing
     * happens before user info has been loaded.
     */
    public void onHeadMoreClicked() {
        if (mUserInfo != null) {
            GubaMMAlter.onHeadMoreClicked(mActivity, mUserInfo.isUser_is_my_black(), mUserInfo.getUser_id());
        }
    }

    /**
     * The owner's menu. Each label opens its target: the post composer limited to posts or to
     * blogs, the draft box, or an H5 page whose URL comes from GubaConfig and which gets a
     * close-button label and the "w" theme type.
     */
    public void onMeHeadMoreClicked() {
        final String[] items = {POST, POSTBLOG, DRAFT, POSTGONE};
        GubaDialogUtil.getInstance().showBottomDialog(mActivity, items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                switch (items[which]) {
                    case POST:
                        EMLogEvent.w(mActivity, "wdtl.tbdh.ft");
                        intent = new Intent(mActivity, GubaInfoProjPostActivity.class);
                        intent.putExtra("intent_post_only", true);
                        mActivity.startActivity(intent);
                        break;
                    case POSTBLOG:
                        intent = new Intent(mActivity, GubaInfoProjPostActivity.class);
                        intent.putExtra("intent_blog_only", true);
                        mActivity.startActivity(intent);
                        break;
                    case DRAFT:
                        EMLogEvent.w(mActivity, "wdtl.tbdh.wdcg");
                        intent = new Intent(mActivity, DraftBoxActivity.class);
                        mActivity.startActivity(intent);
                        break;
                    case POSTGONE:
                        //跳到帖子不见了H5页面

                        EMLogEvent.w(mActivity, "wdtl.tbdh.tzbjl");

                        String url = GubaConfig.postGoneUrl.get();

                        Bundle bundle = new Bundle();
                        bundle.putString("leftbtn", "关闭");
                        bundle.putString("url", url);
                        bundle.putString("supportThemeType", "w");
                        ModuleFacade.openPage(mActivity, ModuleNames.h5Module, bundle);
                        break;
                }
            }
        });
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * A pull-to-refresh re-sends both requests; the replies then redraw the header through onEvent
     * and onEventMainThread.
     */
    @Override
    public void onRefresh() {
        sendUserInfoRequest();
    }

    @Override
    public void onSetRefreshParent(RefreshListener listener) {
        mUserHomeParent = listener;
    }

    /**
     * 修改rating star的颜色
     */
    private void setRatingStarColor(Drawable ratingStarDraw, @ColorInt int ratingStarColor) {
        // From API 21 the drawable is tinted. Earlier versions use an SRC_IN colour filter, which
        // keeps the drawable's shape and replaces its colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DrawableCompat.setTint(ratingStarDraw, ratingStarColor);
        } else {
            ratingStarDraw.setColorFilter(ratingStarColor, PorterDuff.Mode.SRC_IN);
        }
    }
}
