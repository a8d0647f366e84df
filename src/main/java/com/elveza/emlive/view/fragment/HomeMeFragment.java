/*
 * Shows the signed-in user's own profile page: a header with avatar, nickname, level, gender, id
 * and signature, then fan, follow and live counts, coins, earnings, certification state and the
 * top three contributor avatars. onCreate builds a user presenter and a contribution presenter,
 * both handed this fragment as their view, and registers with EventBus. onCreateView finds the
 * views, wires the click, swipe and scroll listeners, and binds any cached user. Each onResume
 * reloads the account's user info. Each showUserInfo stores ticket and emid, starts a top-three
 * contribution load that ends in showContributions, and rebinds every field. onDestroy detaches
 * both presenters and unregisters from EventBus.
 */
package com.elveza.emlive.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.ApiConfig;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.emlive.AppHelper;
import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.presenter.UserPresenter;
import com.elveza.emlive.presenter.impl.ContributionPresenter;
import com.elveza.emlive.presenter.impl.UserInfoPresenter;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.directmessage.DirectMessageManager;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserContribution;
import com.elveza.emlive.statistics.StatisticsManager;
import com.elveza.emlive.util.SpanUtils;
import com.elveza.emlive.view.component.MsgView;
import com.elveza.emlive.view.component.ObservableScrollView;
import com.elveza.emlive.view.contract.ContributionView;
import com.elveza.emlive.view.contract.UserInfoView;
import com.elveza.live.ui.AvatarLevelViewBoard;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 个人主页
 */
public class HomeMeFragment extends BaseFragment implements UserInfoView, ContributionView {
    private static final String TAG = HomeMeFragment.class.getSimpleName();
    /**
     * Created in onCreate and detached in onDestroy, so it must not be used before onCreate has
     * run.
     */
    UserPresenter userPresenter;
    private ContributionPresenter contributionPresenter;

    private TextView rightTextView; // 个人中心右侧文字
    private SwipeRefreshLayout refreshLayout;
    private ObservableScrollView scrollView;
    private AvatarLevelViewFresco rank1View;
    private AvatarLevelViewFresco rank2View;
    private AvatarLevelViewFresco rank3View;
    View headerView;
    private AvatarLevelViewBoard avatarView;
    private TextView nickNameView;
    private MsgView levelView;
    private TextView userIdView;
    TextView signatureView;
    TextView analystNumView;
    private TextView myVideoView;// 我的直播
    private ImageView backView;
    private ImageView menuView; // 消息
    private ImageView genderView;// 性别
    private TextView fansNumView;// 粉丝数
    private TextView concernNumView;// 关注数
    private View myLevelLayout; // 我的等级区域
    private TextView myLevelView; // 我的等级
    private View gainLayout;
    private TextView gainView;
    View toolbarView;
    private View coinLayout; // 我的钻石
    private TextView coinCountView; // 我的钻石数
    private View certificationLayout; // 我的认证
    private TextView certificationText; // 认证
    private RelativeLayout contributionListLayout;
    private View feedbackView; // 意见反馈
    private View settingView; // 设置
    private TextView sendOutView; // 送出档数
    /**
     * Recomputed from the unread count on every updateMessageBadge call; nothing else in this
     * class reads it.
     */
    private boolean hasMessage; // 是否有最新消息

    /**
     * Each tap on the signature flips this flag. While it is true, the next tap removes the
     * ellipsis and allows several lines; while it is false, the next tap returns to one ellipsized
     * line. The field outlives rebinds, so the state survives a refresh.
     */
    boolean signatureExpanded = true;
    /**
     * Same toggle rule as signatureExpanded, applied to the analyst line.
     */
    boolean analystExpanded = true;

    /**
     * Filled only by showUserInfo and passed to the settings page, so it is null until the first
     * user info arrives.
     */
    String emid; //用户ID
    /**
     * Filled only by showUserInfo and passed to the ticket list page; it is 0 until user info has
     * loaded.
     */
    int ticket;// 贡献值

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userPresenter = new UserInfoPresenter(this);
        contributionPresenter = new ContributionPresenter(this);
        sessionData.setSessionOrder("page.wdzy");
        // Paired with the unregister in onDestroy; without this call onEventMainThread would never
        // receive DirectMessageEvent posts.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home_me, container, false);
        // initViews must run before initListeners, because every listener is set on a view that
        // initViews looks up.
        initViews(view);
        initListeners();
        // Binding the cached user fills the page before the reload started in onResume returns.
        // This path also goes through showUserInfo, so it starts a contribution load as well.
        User user = UserManager.getUser2();
        if (user != null) {
            showUserInfo(user);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload runs only while an account exists; without one the page keeps whatever was
        // bound.
        if (AccountManager.getAccount2() != null) {
            userPresenter.loadUserInfo(AccountManager.getAccount2().getUid());
        }
        // Recomputed on every resume, because the unread count can change while other screens are
        // in front.
        updateMessageBadge();
        // Umeng add statistics
        MobclickAgent.onPageStart("page_wdzy");
    }

    private void updateMessageBadge() {
        // With any unread message the badge icon is used and gets an extra 3dp of bottom padding.
        // The horizontal padding is 12dp in both branches.
        hasMessage = DirectMessageManager.getUnreadCount() > 0;
        if (hasMessage) {
            menuView.setImageResource(R.drawable.btn_me_message_badge);
            menuView.setPadding(DensityUtil.dp2px(12.0F), 0, DensityUtil.dp2px(12.0F), DensityUtil.dp2px(3.0F));
        } else {
            menuView.setImageResource(R.drawable.btn_home_message_normal);
            menuView.setPadding(DensityUtil.dp2px(12.0F), 0, DensityUtil.dp2px(12.0F), 0);
        }
    }

    /**
     * EventBus delivers this on the main thread, so it may touch views directly. Only event type
     * 14 refreshes the badge; every other type is ignored.
     */
    public void onEventMainThread(DirectMessageEvent event) {
        switch (event.type) {
            case 14:
                updateMessageBadge();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng add statistics
        MobclickAgent.onPageEnd("page_wdzy");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching here keeps late presenter results from reaching this fragment after it is
        // destroyed.
        userPresenter.detach();
        contributionPresenter.detach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one passed by the certification click handler. A result code of 1
        // shows identify state 1 at once, without waiting for a reload.
        if (requestCode == 1 && resultCode == 1) {
            certificationText.setText(R.string.identify_state_1);
        }
    }

    @Override
    public void showUserInfo(User user) {
        // Stops the spinner whether the load came from a swipe, from onResume or from the cached
        // bind in onCreateView.
        refreshLayout.setRefreshing(false);
        ticket = user.getTicket();
        // Asks for the top 3 contributors every time user info arrives. It uses the cached user's
        // id rather than the user passed in, so UserManager.getUser2() must be non-null at this
        // point.
        contributionPresenter.loadContributions(UserManager.getUser2().getId(), 3);
        emid = user.getEmid();
        bindUser(user);
    }

    @Override
    public void showError(String error) {
        refreshLayout.setRefreshing(false);
        ToastUtil.showToast(error);

    }

    @Override
    public void showNetworkError() {
        refreshLayout.setRefreshing(false);
        ToastUtil.showNetworkError();
    }

    @Override
    public void initExtras() {
        avatarView.setAvatarUrl(UserManager.getAvatar());
    }

    /**
     * Every field is overwritten on each call, so a rebind fully replaces what a previous user
     * showed.
     */
    private void bindUser(User user) {
        avatarView.setAvatarUrl(user.getAvatarUrl());
        avatarView.setIdentify(user.getIdentify());
        nickNameView.setText(user.getNickname());
        levelView.setLevel(user.getLevel());
        levelView.setGravity(Gravity.CENTER);
        bindGender(user.getGender());
        bindEmid(user);
        bindSignature(user);
        // Count and label are joined by a newline; for example 12 fans gives the text " 12\n粉丝"
        // before SpanUtils styles it.
        fansNumView.setText(SpanUtils.createSpannable(getActivity(), String.format(" %s\n粉丝", user.getFansCount() + ""), 2));
        concernNumView.setText(SpanUtils.createSpannable(getActivity(), String.format("%s\n关注", user.getFollowCount() + ""), 2));
        // The live count is formatted directly by %s, so for example 5 gives "5\n我的直播".
        myVideoView.setText(SpanUtils.createSpannable(getActivity(), String.format("%s\n我的直播", user.getLiveCount()), 4));
        myLevelView.setText(String.format(getResources().getString(R.string.standard_level), user.getLevel()));
        gainView.setText(String.valueOf(user.getTicket()));
        coinCountView.setText(String.valueOf(user.getCoin())); // 更新用户钻石
        sendOutView.setText(String.format(getResources().getString(R.string.dialog_sendout), user.getSendCoinCount()));
        bindIdentify(user);
    }

    /**
     * Identify values 0, 1 and 2 each have their own string; any other value, negative ones
     * included, shows the fail text.
     */
    private void bindIdentify(User user) {
        switch (user.getIdentify()) {
            case 0:
                certificationText.setText(R.string.identify_state_0);
                break;
            case 1:
                certificationText.setText(R.string.identify_state_1);
                break;
            case 2:
                certificationText.setText(R.string.identify_state_2);
                break;
            default:
                certificationText.setText(R.string.identify_state_fail);
                break;
        }
    }

    /**
     * A gender of 0 hides the icon. Any other value shows one: 1 gives the male tag, and every
     * other non-zero value gives the female tag.
     */
    private void bindGender(int gender) {
        if (gender == 0) {
            genderView.setVisibility(View.GONE);
        } else {
            genderView.setImageResource(getGenderIcon(gender));
            genderView.setVisibility(View.VISIBLE);
        }
    }

    private void bindEmid(User user) {
        // A null emid shows a single space instead of the id.
        if (user.getEmid() == null) {
            userIdView.setText(" ");
        } else {
            userIdView.setText(user.getEmid());
        }
    }

    /**
     * Identify 1 uses a yellow signature, or white when both texts are empty. Example: vDescribe
     * "X", introduce "", analystNumber "123" and vDescription "D" give the signature "认证：X" and
     * the analyst line intro_empty + " D123". Other identify values show only the introduce text
     * in white, with the analyst line hidden.
     */
    private void bindSignature(User user) {
        // Stays "" unless vDescribe is set; in that case it carries the introduce text, or the
        // empty-intro string, plus a space, into the analyst line.
        String nullToString = "";
        if (user.getIdentify() == 1) {
            signatureView.setTextColor(getResources().getColor(R.color.haitun_yellow_f0));
            String signatureString;
            if (TextUtils.isEmpty(user.getvDescribe())) {
                if (TextUtils.isEmpty(user.getIntroduce())) {
                    signatureString = "" + getString(R.string.intro_empty);
                    signatureView.setTextColor(getResources().getColor(R.color.home_white));
                } else {
                    signatureString = "认证：" + user.getIntroduce();
                }
            } else {
                signatureString = "认证：" + user.getvDescribe();
                if (!TextUtils.isEmpty(user.getIntroduce())) {
                    nullToString = user.getIntroduce() + " ";
                } else {
                    nullToString = getString(R.string.intro_empty) + " ";
                }
            }

            String analystNum = "";
            // getAnalystNumber must be non-null here, because isEmpty is called on it directly.
            if (!user.getAnalystNumber().isEmpty()) {
                analystNum = nullToString + user.getvDescription() + user.getAnalystNumber();
            } else {
                analystNum = nullToString;
            }
            // The line is made visible first and hidden again only when the text built above is
            // empty, e.g. when vDescribe and analystNumber are both empty.
            analystNumView.setVisibility(View.VISIBLE);
            analystNumView.setText(analystNum);
            signatureView.setText(signatureString);
            if (TextUtils.isEmpty(analystNumView.getText().toString())) {
                analystNumView.setVisibility(View.GONE);
            }
        } else {
            signatureView.setTextColor(getResources().getColor(R.color.home_white));
            // getIntroduce must be non-null in this branch, because isEmpty is called on it
            // directly.
            if (user.getIntroduce().isEmpty()) {
                signatureView.setText(R.string.intro_empty);
            } else {
                signatureView.setText(user.getIntroduce());
            }
            analystNumView.setVisibility(View.GONE);
        }

        // A new listener replaces the previous one on every bind; the toggle state lives in the
        // fields, not in the listener.
        signatureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signatureExpanded) {
                    signatureExpanded = false;
                    signatureView.setEllipsize(null);
                    signatureView.setSingleLine(false);
                } else {
                    signatureExpanded = true;
                    signatureView.setEllipsize(TextUtils.TruncateAt.END);
                    signatureView.setSingleLine();
                }

            }
        });

        analystNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (analystExpanded) {
                    analystExpanded = false;
                    analystNumView.setEllipsize(null);
                    analystNumView.setSingleLine(false);
                } else {
                    analystExpanded = true;
                    analystNumView.setEllipsize(TextUtils.TruncateAt.END);
                    analystNumView.setSingleLine();
                }
            }
        });
    }

    private void initViews(View view) {
        // rootView is a field from the parent class; here it is pointed at the title layout, not
        // at the inflated root.
        rootView = view.findViewById(R.id.layout_title);
        avatarView = (AvatarLevelViewBoard) view.findViewById(R.id.host_avatar);
        nickNameView = (TextView) view.findViewById(R.id.host_nick_name);
        levelView = (MsgView) view.findViewById(R.id.host_level);
        userIdView = (TextView) view.findViewById(R.id.host_user_id);
        signatureView = (TextView) view.findViewById(R.id.host_user_signature);
        analystNumView = (TextView) view.findViewById(R.id.analyst_num_info);
        toolbarView = view.findViewById(R.id.toolbar);
        backView = (ImageView) view.findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.navigateBack();
            }
        });
        menuView = (ImageView) view.findViewById(R.id.iv_left_menu);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openMessages(getContext());
                StatisticsManager.getInstance().onEvent("wdzy.xx");
            }
        });
        rightTextView = (TextView) view.findViewById(R.id.am_right_tv);

        genderView = (ImageView) view.findViewById(R.id.host_gender);
        // The id home_me_scroll names the SwipeRefreshLayout, not the ObservableScrollView below
        // it.
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.home_me_scroll);
        scrollView = (ObservableScrollView) view.findViewById(R.id.scrollView);
        fansNumView = (TextView) view.findViewById(R.id.host_fans_num);
        concernNumView = (TextView) view.findViewById(R.id.host_concern_num);
        myVideoView = (TextView) view.findViewById(R.id.host_myvideo);
        myLevelLayout = view.findViewById(R.id.user_my_level_layout);
        myLevelView = (TextView) view.findViewById(R.id.user_my_level);
        gainLayout = view.findViewById(R.id.user_my_gain_layout);
        gainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openWebPage(getContext(), ApiConfig.getEarningsUrl());
                StatisticsManager.getInstance().onEvent("wdzy.wdsy");
            }
        });
        gainView = (TextView) view.findViewById(R.id.user_my_gain_view);
        coinLayout = view.findViewById(R.id.user_my_coin_layout);
        coinCountView = (TextView) view.findViewById(R.id.user_my_coin_count_view);
        certificationLayout = view.findViewById(R.id.user_my_certification_layout);
        certificationText = (TextView) view.findViewById(R.id.user_certification);
        contributionListLayout = (RelativeLayout) view.findViewById(R.id.contribution_list_layout);
        feedbackView = view.findViewById(R.id.feedback);
        settingView = view.findViewById(R.id.setting);
        sendOutView = (TextView) view.findViewById(R.id.me_send_out);
        rank1View = (AvatarLevelViewFresco) view.findViewById(R.id.rank_1);
        rank2View = (AvatarLevelViewFresco) view.findViewById(R.id.rank_2);
        rank3View = (AvatarLevelViewFresco) view.findViewById(R.id.rank_3);
        headerView = view.findViewById(R.id.header);
    }

    private void initListeners() {
        onRefreshData();
        // 下拉刷新
        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        // A swipe reloads user info only while an account exists; showUserInfo or one of the error
        // callbacks stops the spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AccountManager.getAccount2() != null) {
                    userPresenter.loadUserInfo(AccountManager.getAccount2().getUid());
                }
            }
        });

        scrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Negative offsets, for example from overscroll, are clamped so the toolbar never
                // gets a negative alpha.
                if (t < 0) {
                    t = 0;
                }
                // Toolbar opacity grows with scroll across the header. With a 400px header, t=200
                // gives 0.5 and an alpha of (int)127.5 = 127, and any t of 400 or more clamps to
                // 1, giving 255. If the header height is 0, t>0 gives Infinity, which clamps to 1,
                // and t=0 gives NaN, which casts to alpha 0.
                float opacity = (float) t / headerView.getHeight();
                if (opacity > 1f) {
                    opacity = 1f;
                }
                // Only the alpha changes; the RGB part of the colour is fixed.
                toolbarView.setBackgroundColor(Color.argb((int) (255 * opacity), 29, 162, 255));
                toolbarView.invalidate();
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openAvatar(getActivity(), null);
            }
        });

        coinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coin page opens only when a cached user exists, but the statistics event is
                // logged on every tap.
                if (UserManager.getUser2() != null) {
                    IntentNavigator.openMyCoin(getActivity());
                }
                StatisticsManager.getInstance().onEvent("wdzy.wdzs");
            }
        });

        // 跳转到认证详情
        certificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is matched in onActivityResult, which updates the certification
                // text when the page returns result 1.
                IntentNavigator.openWebPageForResult(getActivity(), ApiConfig.getCertificationUrl(), 1);
                StatisticsManager.getInstance().onEvent("wdzy.rz");
            }
        });

        // 我的等级
        myLevelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openLevelPage(getActivity(), ApiConfig.getLevelUrl(), "");
                StatisticsManager.getInstance().onEvent("wdzy.wddj");
            }
        });

        // 金榜
        contributionListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getAccount2() != null) {
                    // Passes the ticket value stored by the last showUserInfo, or 0 if none has
                    // arrived yet.
                    IntentNavigator.openTicketList(getActivity(), AccountManager.getAccount2().getUid(), ticket);
                }
                StatisticsManager.getInstance().onEvent("wdzy.ypgxb");
            }
        });

        // 编辑个人主页
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openEditProfile(getActivity());
                StatisticsManager.getInstance().onEvent("wdzy.bj");
            }
        });

        // 意见反馈
        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openWebPage(getContext(), ApiConfig.getFeedbackUrl());
                StatisticsManager.getInstance().onEvent("wdzy.yjfk");
            }
        });

        //设置
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getAccount2() != null) {
                    // emid may still be null here if no user info has loaded yet.
                    IntentNavigator.openSettings(getActivity(), AccountManager.getAccount2().getUid(), emid);
                }
                StatisticsManager.getInstance().onEvent("wdzy.sz");
            }
        });

        // 我的直播
        myVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openMyLives(getContext());
                StatisticsManager.getInstance().onEvent("wdzy.wdzb");
            }
        });

        fansNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getAccount2() != null) {
                    // The list type string "fans" selects the fan list; the follow handler below
                    // passes "follow" instead.
                    IntentNavigator.openUserList(getActivity(), "fans", AccountManager.getAccount2().getUid());
                }
                StatisticsManager.getInstance().onEvent("wdzy.fs");
            }
        });

        concernNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getAccount2() != null) {
                    IntentNavigator.openUserList(getActivity(), "follow", AccountManager.getAccount2().getUid());
                }
                StatisticsManager.getInstance().onEvent("wdzy.gz");
            }
        });
    }

    private int getGenderIcon(int gender) {
        // Only called for a non-zero gender, so the female tag covers every value other than 1.
        return (gender == 1) ? R.drawable.tag_male : R.drawable.tag_female;
    }

    @Override
    public void showContributions(List<UserContribution> contributions, String diamondName) {
        // A null list is ignored. A size of 0 or above 3 matches no case, so nothing is bound, and
        // rank views from an earlier load keep their state.
        if (contributions == null) {
            return;
        }
        // The cases fall through on purpose. Size 3 binds ranks 3, 2 and 1; size 2 binds rank2
        // from index 1 and rank1 from index 0; size 1 binds only rank1.
        switch (contributions.size()) {
            case 3:
                bindRankView(rank3View, contributions.get(2));
            case 2:
                bindRankView(rank2View, contributions.get(1));
            case 1:
                bindRankView(rank1View, contributions.get(0));
                break;
        }
    }

    /**
     * Neither completion nor failure of the contribution load changes the page; the rank views
     * keep what showContributions last set.
     */
    @Override
    public void onContributionsDone() {

    }

    @Override
    public void onContributionsFailed(String error) {

    }

    /**
     * Only makes the view visible and never hides it, so a rank shown once stays visible until the
     * view is recreated.
     */
    private void bindRankView(AvatarLevelViewFresco rankView, UserContribution contribution) {
        rankView.setAvatarUrl(contribution.getAvatarUrl());
        rankView.setIdentify(contribution.getIdentify());
        rankView.setVisibility(View.VISIBLE);
    }
}
