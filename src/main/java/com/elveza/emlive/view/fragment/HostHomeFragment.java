/*
 * Drives a host's profile page: a header with avatar, level, ID, signature, fan and follow counts
 * and the top three contributors, above a paged list of the host's records, plus buttons to
 * follow, blacklist, message and share. onCreate builds five presenters from hostId and schedules
 * the first records page. onCreateView builds the header before the adapter that hosts it, and
 * then asks for user info and contributions. Results come back through the FollowView,
 * ContributionView, BlackView and RecordView callbacks, which bind views and keep the cached
 * follow and blacklist labels in step with the user object. Until user info arrives, user is null
 * and every tap in onClick is ignored.
 */
package com.elveza.emlive.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.statistics.StatisticsManager;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.presenter.impl.BlackPresenter;
import com.elveza.emlive.presenter.impl.ContributionPresenter;
import com.elveza.emlive.presenter.impl.FollowPresenter;
import com.elveza.emlive.presenter.impl.RecordPresenter2;
import com.elveza.emlive.presenter.impl.PagePresenterImpl;
import com.elveza.emlive.presenter.PagePresenter;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.directmessage.DirectMessageManager;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserContribution;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.view.adapter.RecordAdapter;
import com.elveza.emlive.view.contract.BlackView;
import com.elveza.emlive.view.contract.ContributionView;
import com.elveza.emlive.view.contract.RecordView;
import com.elveza.emlive.user.view.FollowView;
import com.elveza.emlive.view.component.LoadingButton;
import com.elveza.emlive.view.component.MsgView;
import com.elveza.live.ui.AvatarLevelViewBoard;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.jiongbull.jlog.JLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播主页界面
 */

@SuppressLint("ValidFragment")
public class HostHomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener, FollowView, ContributionView, BlackView, RecordView {
    private static final String TAG = HostHomeFragment.class.getSimpleName();
    /**
     * Host whose page is shown. The follow and blacklist presenters receive it in onCreate, and
     * record, contribution and user-list calls read it on each use, so it must be set before
     * onCreate runs.
     */
    String hostId;
    /**
     * Flips on each tap of the signature. While true, the next tap lifts the single-line ellipsis;
     * while false, it restores it. It starts true, so the first tap shows the full text, and it
     * survives rebinds because bindSignature only swaps the listener.
     */
    boolean signatureExpanded = true;
    /**
     * Same tap toggle as signatureExpanded, applied to the analyst info line.
     */
    boolean analystExpanded = true;
    /**
     * Stays null until onGetUserInfoSucceed. onClick returns early while it is null, and
     * markFollowed, markUnfollowed, markBlack and unmarkBlack write their flags into it.
     */
    User user;
    /**
     * Inflated by initHeader and added as the adapter's header; the scroll listener reads its
     * height and top to fade the title bar.
     */
    View headerView;
    TitleBar titleBar;
    RecordAdapter adapter;
    TextView signatureText;
    TextView analystNumText;
    LoadingButton blackButton;
    /**
     * 公共变量组
     */
    private int channelId, refreshDelay = 1000;
    /**
     * Follow state as of the last bindUser; follow callbacks do not change it. Since
     * user.getFansCount() keeps the loaded value, the fan-count updates compare against this flag
     * to decide whether to add or remove one.
     */
    private boolean followed = false;
    /**
     * Last labels written by the mark methods, reapplied by refreshButtonTexts on resume. An empty
     * value means no state has been bound yet, so the button keeps its default text.
     */
    private String followText = "", blackText = "";
    private LinearLayout topLayout;
    /**
     * 贡献榜
     */
    private View contributionLayout;
    private AvatarLevelViewFresco rank1View, rank2View, rank3View;
    private TextView sendOutText, receiveText;
    /**
     * 空视图
     */
    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyText;
    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * 视频项列表
     */
    private RecyclerView recyclerView;
    /**
     * 用户信息组
     */
    private AvatarLevelViewBoard avatarView;
    private ImageView genderView;
    private TextView nickNameText, fansNumText, concernNumText;
    private MsgView levelView;
    private TextView userIdText;
    /**
     * 控制组
     */
    private LoadingButton concernButton, chatButton, shareButton;
    private PagePresenter pagePresenter;
    /**
     * 关注控制器
     */
    private FollowPresenter followPresenter;
    /**
     * 视频控制器
     */
    RecordPresenter2 recordPresenter;
    /**
     * 黑名单控制器
     */
    BlackPresenter blackPresenter;
    /**
     * 贡献榜控制器
     */
    private ContributionPresenter hostPresenter;

    /**
     * Leaves hostId null; onCreate then takes it from the saved instance state. The if body never
     * runs, because Boolean.FALSE unboxes to false.
     */
    public HostHomeFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * hostId is kept in this field and not in the arguments. An instance restored through the
     * no-argument constructor takes hostId back from its saved instance state.
     */
    public HostHomeFragment(String id) {
        hostId = id;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only fills hostId when the constructor did not. If there is neither a constructor value
        // nor saved state, hostId stays null, and the presenters built below receive null.
        if (hostId == null && savedInstanceState != null) {
            hostId = savedInstanceState.getString("hostId");
        }

        // The follow and blacklist presenters take hostId here, once, so changing the field later
        // does not reach them.
        followPresenter = new FollowPresenter(this, hostId);
        recordPresenter = new RecordPresenter2(this);
        blackPresenter = new BlackPresenter(this, hostId);
        hostPresenter = new ContributionPresenter(this);
        pagePresenter = new PagePresenterImpl("trzy");

        // Arguments must be set: getInt is called on the bundle without a null check. channelId
        // falls back to -1 and is passed to the blacklist calls and to the direct-message screen.
        Bundle bundle = getArguments();
        channelId = bundle.getInt("channelId", -1);

        sessionData.setSessionOrder("page.trzy");
        // The first records page is posted to this thread's looper 300 ms later rather than
        // requested now. showRecords writes to the adapter and the refresh layout, which only
        // exist once onCreateView has run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recordPresenter.refresh(hostId);
            }
        }, 300);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_host_home, container, false);
        /**
         * TitleBar
         */
        titleBar = (TitleBar) rootView.findViewById(R.id.toolbar);
        titleBar.setEnabled(true);
        titleBar.setLeftImageResource(R.drawable.btn_back_white);
        titleBar.setLeftText(" 返回");
        titleBar.setLeftTextColor(getResources().getColor(R.color.white));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes the hosting activity rather than popping this fragment.
                getActivity().finish();
            }
        });
        titleBar.setTitleColor(getResources().getColor(R.color.white));
        // Colour 0 is fully transparent, so the bar shows no divider.
        titleBar.setDividerColor(0);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.record_file_list_view);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.host_home_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.haitun_blue);
        swipeRefreshLayout.setOnRefreshListener(this);
        /**
         * 初始化用户主页
         */
        initHeader(recyclerView);
        /**
         * 初始化控制按钮组
         */
        concernButton = (LoadingButton) rootView.findViewById(R.id.host_do_concern);//关注
        chatButton = (LoadingButton) rootView.findViewById(R.id.host_personal_chat);//私信
        shareButton = (LoadingButton) rootView.findViewById(R.id.host_do_share);//分享
        blackButton = (LoadingButton) rootView.findViewById(R.id.host_add_black);
        /**
         * 填充 recyclerView
         */
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        // setupAdapter adds headerView as the adapter header, so initHeader must already have run
        // above.
        setupAdapter();

        setupScrollListener();
        concernButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        fansNumText.setOnClickListener(this);
        concernNumText.setOnClickListener(this);
        blackButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        contributionLayout.setOnClickListener(this);

        // User info and the top three contributors are requested each time the view is built.
        // Pull-to-refresh reloads only user info and records, not contributions.
        followPresenter.getUserInfo(-1);
        hostPresenter.loadContributions(hostId, 3);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the no-argument restore path in onCreate recover hostId.
        outState.putString("hostId", hostId);
    }

    private void setupAdapter() {
        adapter = new RecordAdapter(getContext(), R.layout.item_host_video, new ArrayList<RecordEntity>());
        adapter.setOnLoadMoreListener(this);
        // Load-more is enabled with a page size of 20, and onLoadMoreRequested is registered as
        // its listener. showRecords tests for the last page against the same 20.
        adapter.openLoadMore(20, true);

        // The loading footer is inflated against the list's parent only to get layout params; it
        // is not attached there.
        adapter.setLoadingView(LayoutInflater.from(getContext()).inflate(R.layout.item_footer_loading, (ViewGroup) recyclerView.getParent(), false));
        adapter.addHeaderView(headerView);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any loading spinner left on the buttons by restoring their labels. For example,
        // the chat button, set loading when the direct-message screen opened, shows its text again
        // when the user returns.
        refreshButtonTexts();
        MobclickAgent.onPageStart("page_trzy");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Apart from refreshButtonTexts, this is the only place the share button's loading state
        // is ended.
        shareButton.showButtonText();
        MobclickAgent.onPageEnd("page_trzy");
    }

    private void shareHost() {
        // Reads user without a null check; the only caller is onClick, which has already returned
        // when user is null.
        String title = user.getSharedTitle();
        String imageUrl = user.getAvatarUrl();
        String desc = user.getSharedIntro();
        String url = user.getSharedUrl();
        SocialShareScene shareScene = new SocialShareScene(4, getString(R.string.app_name), title, desc, imageUrl, url);
        shareScene.setMergeTitleDesc(true);
        com.vellebex.android.socialsdk.ShareHelper.share(getActivity(), shareScene);
    }

    private void setupScrollListener() {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: a 600 px header with 218 dp equal to 436 px at density 2 gives distance
                // 164. A scroll of 82 px yields percent 0.5 and alpha 127; beyond 164 px the bar
                // is opaque and shows the nickname.
                int topViewHeight = headerView.getHeight(), clearHeight = DensityUtil.dp2px(218.0F), distance = topViewHeight - clearHeight;
                int currentScrollDistance = -headerView.getTop();
                // The header top is at or below the list top, so the bar stays fully transparent
                // with no title.
                if (currentScrollDistance <= 0) {
                    titleBar.setBackgroundColor(Color.argb(0, 29, 162, 255));
                    titleBar.setTitle("");
                } else if (currentScrollDistance <= distance) {
                    // Alpha rises linearly from 0 to 255 across the fade range; the RGB value
                    // stays fixed.
                    float percent = (float) currentScrollDistance / distance;
                    float scale = percent * 255;
                    titleBar.setBackgroundColor(Color.argb((int) scale, 29, 162, 255));
                    titleBar.setTitle("");
                } else {
                    // Past the fade range, the bar is opaque and shows the nickname, or an empty
                    // title if user is not loaded yet. If the header is shorter than 218 dp,
                    // distance is zero or negative, and any scroll comes straight here.
                    titleBar.setTitle(user != null ? user.getNickname() : "");
                    titleBar.setBackgroundColor(Color.argb(255, 29, 162, 255));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each of the five presenters created in onCreate is destroyed here.
        followPresenter.destroy();
        recordPresenter.destroy();
        blackPresenter.destroy();
        hostPresenter.destroy();
        pagePresenter.destroy();
    }

    private void refreshButtonTexts() {
        // Empty cached text means no follow state has been bound, so showButtonText just leaves
        // loading mode with the button's current label.
        if (TextUtils.isEmpty(followText)) {
            concernButton.showButtonText();
        } else {
            concernButton.setButtonText(followText);
        }
        if (TextUtils.isEmpty(blackText)) {
            blackButton.showButtonText();
        } else {
            blackButton.setButtonText(blackText);
        }
        shareButton.showButtonText();
        chatButton.showButtonText();
    }

    /*
     * 绑定用户信息
     */
    private void bindUser(User user) {
        bindUserInfo(user);
        bindCounts(user);
        // Sets the labels from the server flags and records that state in followed, which later
        // fan-count updates use as their baseline.
        if (user.isFollow()) {
            markFollowed();
            followed = true;
        } else {
            markUnfollowed();
            followed = false;
        }
        if (user.isBlack()) {
            markBlack();
        } else {
            unmarkBlack();
        }
    }

    private void bindUserInfo(User user) {
        avatarView.setAvatarUrl(user.getAvatarUrl());
        avatarView.setIdentify(user.getIdentify());
        avatarView.setOnClickListener(this);

        nickNameText.setText(user.getNickname());
        levelView.setLevel(user.getLevel());
        levelView.setGravity(Gravity.CENTER);
        setGender(user.getGender());
        bindUserId(user);
        bindSignature(user);
        // Sent coins and received tickets are filled into the string resources' format patterns.
        sendOutText.setText(String.format(getResources().getString(R.string.dialog_sendout), user.getSendCoinCount()));
        receiveText.setText(String.format(getResources().getString(R.string.dialog_receive), user.getTicket()));
    }

    private void bindCounts(User user) {
        setFansCount(user.getFansCount());
        setFollowCount(user.getFollowCount());
    }

    private void setFansCount(int fansCount) {
        // A negative count is shown as 0.
        if (fansCount < 0) {
            fansCount = 0;
        }
        // Example: 12 gives " 12\n粉丝", length 6. The span covers indices 0 to 3, the space, digits
        // and newline, leaving the two-character label in the default style.
        SpannableString spannableString = new SpannableString(String.format(" %s\n粉丝", fansCount + ""));
        spannableString.setSpan(new TextAppearanceSpan(getActivity(),
                        R.style.Text_33_32), 0, spannableString.length() - 2,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        fansNumText.setText(spannableString);
    }

    private void setFollowCount(int followCount) {
        // No clamp and no leading space here. For example, 5 gives "5\n关注", length 4, and the span
        // covers "5\n".
        SpannableString spannableString = new SpannableString(String.format("%s\n关注", followCount + ""));
        spannableString.setSpan(new TextAppearanceSpan(getActivity(),
                        R.style.Text_33_32), 0, spannableString.length() - 2,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        concernNumText.setText(spannableString);
    }

    private void setGender(int gender) {
        // Gender 0 hides the icon; 1 picks the male tag and any other nonzero value the female
        // tag.
        if (gender == 0) {
            genderView.setVisibility(View.GONE);
        } else {
            genderView.setImageResource(getGenderIconRes(gender));
        }
    }

    private void bindUserId(User user) {
        // A null ID shows a single space rather than nothing.
        if (user.getEmid() == null) {
            userIdText.setText(" ");
        } else {
            userIdText.setText(user.getEmid());
        }
    }

    private void bindSignature(User user) {
        // For identify 1: with no vDescribe and no introduce, the signature is the empty-intro
        // text in white and the analyst line starts empty. With vDescribe set, the signature is
        // "认证：" plus vDescribe, and the analyst line starts with introduce (or the empty-intro
        // text) and a space.
        if (user.getIdentify() == 1) {
            signatureText.setTextColor(getResources().getColor(R.color.haitun_yellow_f0));
            String introduce = "", signature;
            if (TextUtils.isEmpty(user.getvDescribe())) {
                if (TextUtils.isEmpty(user.getIntroduce())) {
                    signature = "" + getString(R.string.intro_empty);
                    signatureText.setTextColor(getResources().getColor(R.color.home_white));
                } else {
                    signature = "认证：" + user.getIntroduce();
                }
            } else {
                signature = "认证：" + user.getvDescribe();
                if (!TextUtils.isEmpty(user.getIntroduce())) {
                    introduce = user.getIntroduce() + " ";
                } else {
                    introduce = getString(R.string.intro_empty) + " ";
                }
            }
            // When an analyst number exists, vDescription and the number are appended after that
            // prefix; otherwise the prefix is kept as is.
            introduce = !user.getAnalystNumber().isEmpty() ? introduce + user.getvDescription() + user.getAnalystNumber() : introduce;
            analystNumText.setVisibility(View.VISIBLE);
            analystNumText.setText(introduce);
            signatureText.setText(signature);
            // The line is first made visible and then hidden again if it ended up with no text,
            // such as when no description and no introduce exist.
            if (TextUtils.isEmpty(analystNumText.getText().toString())) {
                analystNumText.setVisibility(View.GONE);
            }
        } else {
            signatureText.setTextColor(getResources().getColor(R.color.home_white));
            if (TextUtils.isEmpty(user.getIntroduce())) {
                signatureText.setText(R.string.intro_empty);
            } else {
                signatureText.setText(user.getIntroduce());
            }
            analystNumText.setVisibility(View.GONE);
        }
        // Both tap listeners are replaced on each bind, and the toggle flags carry over from
        // earlier binds.
        signatureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signatureExpanded) {
                    signatureExpanded = false;
                    signatureText.setEllipsize(null);
                    signatureText.setSingleLine(false);
                } else {
                    signatureExpanded = true;
                    signatureText.setEllipsize(TextUtils.TruncateAt.END);
                    signatureText.setSingleLine();
                }
            }
        });
        analystNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (analystExpanded) {
                    analystExpanded = false;
                    analystNumText.setEllipsize(null);
                    analystNumText.setSingleLine(false);
                } else {
                    analystExpanded = true;
                    analystNumText.setEllipsize(TextUtils.TruncateAt.END);
                    analystNumText.setSingleLine();
                }
            }
        });
    }

    private void markFollowed() {
        user.setFollow(true);
        // While followed, the button shows the cancel label; followText caches it so
        // refreshButtonTexts can restore it after a pause.
        concernButton.setButtonText(R.string.followed_canceling);
        followText = getString(R.string.followed_canceling);
    }

    private void markUnfollowed() {
        user.setFollow(false);
        concernButton.setButtonText(R.string.followed);
        followText = getString(R.string.followed);
    }

    /**
     * 加载头布局
     */
    private void initHeader(ViewGroup viewParent) {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_host_home_header, null);
        topLayout = (LinearLayout) headerView.findViewById(R.id.top_layout);
        avatarView = (AvatarLevelViewBoard) headerView.findViewById(R.id.host_avatar);
        nickNameText = (TextView) headerView.findViewById(R.id.host_nick_name);
        genderView = (ImageView) headerView.findViewById(R.id.host_gender);
        levelView = (MsgView) headerView.findViewById(R.id.host_level);
        userIdText = (TextView) headerView.findViewById(R.id.host_user_id);
        signatureText = (TextView) headerView.findViewById(R.id.host_user_signature);
        analystNumText = (TextView) headerView.findViewById(R.id.analyst_num_info);
        fansNumText = (TextView) headerView.findViewById(R.id.host_fans_num);
        concernNumText = (TextView) headerView.findViewById(R.id.host_concern_num);
        emptyView = headerView.findViewById(R.id.other_video_empty);
        emptyImage = (ImageView) headerView.findViewById(R.id.img_empty_view);
        emptyText = (TextView) headerView.findViewById(R.id.other_video_empty_text);
        contributionLayout = headerView.findViewById(R.id.contribution_layout);
        rank1View = (AvatarLevelViewFresco) headerView.findViewById(R.id.rank_1);
        rank2View = (AvatarLevelViewFresco) headerView.findViewById(R.id.rank_2);
        rank3View = (AvatarLevelViewFresco) headerView.findViewById(R.id.rank_3);
        sendOutText = (TextView) headerView.findViewById(R.id.ta_send_out);
        receiveText = (TextView) headerView.findViewById(R.id.ta_receive);
    }

    @Override
    public void onClick(View v) {
        // Nothing on the page reacts to taps until user info has loaded.
        if (user == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.host_avatar) {
            IntentNavigator.openAvatar(getActivity(), user.getAvatarUrl());
        } else if (id == R.id.host_do_concern) {//关注
            // The button stays loading until a follow callback replaces its label.
            concernButton.showLoading();
            if (user.getId() != null) {
                // The choice follows user.isFollow(), which the mark methods keep current after
                // each successful call.
                if (user.isFollow()) {
                    followPresenter.cancelFollow();
                } else {
                    followPresenter.addFollow(-1);
                }
            }
            StatisticsManager.getInstance().onEvent("trzy.gz");
        } else if (id == R.id.host_personal_chat) {//对话
            chatButton.showLoading();
            // Passes 2 when a conversation with this user already exists, otherwise 0.
            int chatStatus = DirectMessageManager.hasConversation(user.getId()) ? 2 : 0;
            DMUser dmUser = new DMUser(user, chatStatus);
            IntentNavigator.startDirectMessage(getActivity(), dmUser, 200, channelId, user.isFollow());
            StatisticsManager.getInstance().onEvent("trzy.sx");
        } else if (id == R.id.host_fans_num) {//粉丝
            // Both user lists are opened by hostId rather than by the loaded user's ID.
            IntentNavigator.openUserList((Context) getActivity(), "fans", hostId);
            StatisticsManager.getInstance().onEvent("trzy.fs");
        } else if (id == R.id.host_concern_num) {//关注
            IntentNavigator.openUserList((Context) getActivity(), "follow", hostId);
            StatisticsManager.getInstance().onEvent("trzy.gz");
        } else if (id == R.id.host_add_black) {//拉黑
            // The dialog shown depends on the current blacklist flag; the presenter call only
            // happens when the dialog's positive button is pressed.
            if (user.getId() != null) {
                if (!user.isBlack()) {
                    showAddBlackDialog(channelId);
                } else {
                    showRemoveBlackDialog(channelId);
                }
            }
            /**
             * 上传拉黑统计数据
             */
            StatisticsManager.getInstance().onEvent("trzy.lh");
        } else if (id == R.id.host_do_share) {//分享
            shareButton.showLoading();
            shareHost();
            StatisticsManager.getInstance().onEvent("trzy.fx");
        } else if (id == R.id.contribution_layout) {
            IntentNavigator.openTicketList(getContext(), hostId, user.getTicket());
            StatisticsManager.getInstance().onEvent("trzy.jbgxb");
        }
    }

    @Override
    public void onGetUserInfoSucceed(User user) {
        // Also reached after pull-to-refresh, so the counts, labels and followed baseline are
        // rebuilt from fresh data.
        this.user = user;
        bindUser(user);
    }

    @Override
    public void onGetUserInfoFailed() {
        ToastUtil.showError();
    }

    @Override
    public void onAddFollowSucceed(String msg) {
        markFollowed();
        // Example: loaded unfollowed with 10 fans, following shows 11. Loaded followed with 10,
        // cancelling shows 9 and following again shows 10.
        if (!followed) {
            setFansCount(user.getFansCount() + 1);
        } else {
            setFansCount(user.getFansCount());
        }
        ToastUtil.show(msg);
    }

    @Override
    public void onAddFollowFailed(String msg) {
        concernButton.showButtonText();
        ToastUtil.show(msg);
    }

    @Override
    public void onCancelFollowSucceed(String msg) {
        // onAddBlackSucceed marks the user blacklisted before it triggers this unfollow, so in
        // that case only the blacklist toast appears.
        if (!user.isBlack()) {
            ToastUtil.show(msg);
        }
        markUnfollowed();
        // Mirrors onAddFollowSucceed: one is subtracted only when the loaded state was followed;
        // otherwise the loaded count is shown unchanged.
        if (followed) {
            setFansCount(user.getFansCount() - 1);
        } else {
            setFansCount(user.getFansCount());
        }
    }

    @Override
    public void onCancelFollowFailed(String msg) {
        concernButton.showButtonText();
        ToastUtil.show(msg);
    }

    @Override
    public void onAddFollowNetWorkErr() {
        // The follow did not happen, so the label returns to the unfollowed text.
        concernButton.setButtonText(R.string.followed);
        ToastUtil.showError();
    }

    @Override
    public void onCancelFollowNetWorkErr() {
        // The cancel did not happen, so the label returns to the followed text.
        concernButton.setButtonText(R.string.followed_canceling);
        ToastUtil.showError();
    }

    /**
     * 显示空页面
     */
    private void showEmpty(String text, int imgResId) {
        // The empty view sits inside the header, so it appears above an empty list area.
        emptyView.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(imgResId);
        emptyText.setText(text);
        emptyText.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏空页面
     */
    private void hideEmpty() {
        emptyView.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
    }

    public void onSimpleUsersLoaded(List<UserSimple> userList, String errorMsg) {

    }

    @Override
    public void showContributions(List<UserContribution> userList, String errorMsg) {
        // A null list changes nothing. The cases fall through: 3 binds ranks 3, 2 and 1; 2 binds
        // ranks 2 and 1; 1 binds rank 1. A size of 0 or more than 3 binds none.
        if (userList == null) {
            return;
        }
        switch (userList.size()) {
            case 3:
                bindContribution(rank3View, userList.get(2));
            case 2:
                bindContribution(rank2View, userList.get(1));
            case 1:
                bindContribution(rank1View, userList.get(0));
        }
    }

    @Override
    public void showRecords(List<RecordEntity> data, String errorMsg) {
        // isRefresh tells the first page or pull-to-refresh apart from a load-more page, which
        // takes the other branch.
        if (recordPresenter.isRefresh()) {
            swipeRefreshLayout.setRefreshing(false);
            if (data != null && data.size() > 0) {
                hideEmpty();
                // Replaces the whole list and drops any end or retry footer left from an earlier
                // pass.
                adapter.setNewData(data);
                adapter.removeAllFooterView();
                /**
                 * 判断是否请求最后一页
                 */
                if (data.size() % 20 != 0 && data.size() > 10) {
                    View endView = LayoutInflater.from(getContext()).inflate(R.layout.item_footer_end, (ViewGroup) recyclerView.getParent(), false);
                    adapter.addFooterView(endView);
                }
            } else {
                JLog.i("@Jiao count: " + adapter.getItemCount() + "headerviewCount " + adapter.getHeaderLayoutCount());
                // The empty view appears only when the adapter holds nothing but the header; a
                // failed refresh otherwise keeps the records already shown.
                if (adapter.getItemCount() == adapter.getHeaderLayoutCount()) {
                    showEmpty(errorMsg, R.drawable.img_video_default);
                    adapter.setNewData(new ArrayList<RecordEntity>());
                }
            }
        } else {
            if (data != null && data.size() > 0) {
                // Appends the page, and the true argument keeps load-more active.
                adapter.notifyDataChangedAfterLoadMore(data, true);
            } else {
                // An empty page stops load-more and adds the end footer; the adapter is then
                // reattached and the list scrolled to its last item so the footer is visible.
                adapter.notifyDataChangedAfterLoadMore(false);
                View endView = LayoutInflater.from(getContext()).inflate(R.layout.item_footer_end, (ViewGroup) recyclerView.getParent(), false);
                adapter.addFooterView(endView);
                recyclerView.setAdapter(adapter);
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                recyclerView.invalidate();
            }
        }
    }

    @Override
    public void showLogoutDialog(String errorMsg) {
        // No dialog is built here: the message goes to the empty view and the log, and a pending
        // refresh spinner is stopped.
        if (recordPresenter.isRefresh()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        showEmpty(errorMsg, R.drawable.img_video_default);
        Log.e(TAG, errorMsg);
    }

    @Override
    public void showNetworkError() {
        swipeRefreshLayout.setRefreshing(false);
        // With only the header present, the network-error picture replaces the list; otherwise the
        // list is kept and a retry footer is added.
        if (adapter.getItemCount() <= adapter.getHeaderLayoutCount()) {
            showEmpty(getString(R.string.network_error), R.drawable.img_signal_default);
        } else {
            JLog.i("@Jiao loadmore");
            adapter.notifyDataChangedAfterLoadMore(false);
            View v = LayoutInflater.from(getContext()).inflate(R.layout.item_footer_network_error, (ViewGroup) recyclerView.getParent(), false);
            // Tapping the retry footer removes every footer and requests the next page directly,
            // without the delay in onLoadMoreRequested.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.removeAllFooterView();
                    recordPresenter.loadMore(hostId);
                }
            });
            adapter.addFooterView(v);
        }
        // After a failed load-more with records present, the adapter is reattached and the list
        // scrolled to the bottom so the retry footer shows.
        if (!recordPresenter.isRefresh() && adapter.getItemCount() > adapter.getHeaderLayoutCount() + adapter.getFooterLayoutCount()) {
            recyclerView.setAdapter(adapter);
            JLog.i("@Jiao loadmore setadapter");
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            recyclerView.invalidate();
        }
        ToastUtil.showError();
    }

    @Override
    public void onItemCountChanged(int position) {

    }

    @Override
    public void onMessage(String type, int status) {

    }

    @Override
    public void onPageChanged(int position) {

    }

    @Override
    public void onRefresh() {
        // Ignores the pull while a records request is in flight, so requests do not overlap; the
        // guard also covers a null presenter.
        if (recordPresenter != null && !recordPresenter.isLoading()) {
            swipeRefreshLayout.setRefreshing(true);
            recordPresenter.refresh(hostId);
            followPresenter.getUserInfo(-1);
        }
    }

    @Override
    public void onAddBlackSucceed(String message) {
        // A blacklisted host is also unfollowed when currently followed; that unfollow's success
        // toast is suppressed because the black flag is already set.
        markBlack();
        if (user.isFollow()) {
            followPresenter.cancelFollow();
        }
        ToastUtil.show(message);
    }

    @Override
    public void onRemoveBlackSucceed(String message) {
        unmarkBlack();
        ToastUtil.show(message);
    }

    @Override
    public void onAddBlackFailed(String error) {
        // The add failed, so the label returns to the not-blacklisted text.
        blackButton.setButtonText(R.string.black_waiting);
        Log.e(TAG, error);
        ToastUtil.show(error);
    }

    @Override
    public void onRemoveBlackFailed(String error) {
        // The removal failed, so the label returns to the blacklisted text.
        blackButton.setButtonText(R.string.black_remove);
        Log.e(TAG, error);
        ToastUtil.show(error);
    }

    @Override
    public void onAddBlackNetworkErr() {
        Log.e(TAG, "net work error");
        blackButton.setButtonText(R.string.black_waiting);
        ToastUtil.showRes(R.string.network_error);
    }

    @Override
    public void onRemoveBlackNetworkErr() {
        Log.e(TAG, "net work error");
        blackButton.setButtonText(R.string.black_remove);
        ToastUtil.showRes(R.string.network_error);
    }

    private void unmarkBlack() {
        user.setBlack(false);
        // black_waiting is the label while the host is not blacklisted, and black_remove while it
        // is; blackText caches the current one for resume.
        blackButton.setButtonText(R.string.black_waiting);
        blackText = getString(R.string.black_waiting);
    }

    private void markBlack() {
        user.setBlack(true);
        blackButton.setButtonText(R.string.black_remove);
        blackText = getString(R.string.black_remove);
    }

    private int getGenderIconRes(int gender) {
        // Gender 1 maps to the male tag, and any other value to the female tag.
        return (gender == 1) ? R.drawable.tag_male : R.drawable.tag_female;
    }

    private void bindContribution(AvatarLevelViewFresco view, UserContribution user) {
        view.setAvatarUrl(user.getAvatarUrl());
        view.setIdentify(user.getIdentify());
        // A rank view becomes visible only once bound, so ranks beyond the list size keep whatever
        // visibility the layout gives them.
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 显示添加黑名单对话框
     */
    private void showAddBlackDialog(final int channelId) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.content(R.string.add_black_hint).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // The button shows loading only after confirmation; the negative button just
                // closes the dialog.
                blackButton.showLoading();
                blackPresenter.addBlack(channelId);
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        }).positiveText(R.string.dialog_choice_yes).negativeText(R.string.dialog_choice_no);
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * 显示移除黑名单对话框
     */
    private void showRemoveBlackDialog(final int channelId) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.content(R.string.remove_black_hint).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // After confirmation, the button shows loading until a blacklist callback replaces
                // its label.
                blackButton.showLoading();
                blackPresenter.removeBlack(channelId);
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        }).positiveText(R.string.dialog_choice_yes).negativeText(R.string.dialog_choice_no);
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * 延时加载下一页视频
     */
    @Override
    public void onLoadMoreRequested() {
        // The next page is requested refreshDelay (1000 ms) after the adapter asks, on this
        // thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recordPresenter.loadMore(hostId);
                JLog.i("@Jiao loading?");
            }
        }, refreshDelay);
    }
}
