/*
 * Shows a red packet from a chat message as a dialog that either starts on a card for grabbing or
 * goes straight to the list of users who grabbed it. On the card path, the grab button asks the
 * presenter to grab and flips the card, and an end listener on mSetLeftIn keeps re-flipping it
 * until a grab result removes the listener. A grab success or an out-of-money result hides the
 * card parts, builds a fresh list header and requests the grab list. The list result fills in the
 * header counts and adds the users. A session record is opened in onResume and closed with the
 * stay time in onPause.
 */
package com.elveza.emlive.view.component;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elveza.android.util.DensityUtil;
import com.elribex.android.util.haitunutil.AvatarUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.presenter.impl.RedPacketPresenterImpl;
import com.elveza.emlive.presenter.PlayerPresenter;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.redpacket.model.GetGrabRedPacketListResponseData;
import com.elveza.emlive.sdk.redpacket.model.GrabRedPacketResponseData;
import com.elveza.emlive.sdk.redpacket.model.SendRedPacketResponseData;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.emlive.util.SpanUtils;
import com.elveza.emlive.view.adapter.GrabListAdapter;
import com.elveza.emlive.view.contract.RedPacketView2;
import com.elveza.emlive.statistics.StatisticsManager;
import com.elveza.live.ui.AvatarLevelViewBoard;
import com.elveza.live.ui.SafeDialogFragment;
import com.elveza.live.ui.ToastUtil;

import java.util.ArrayList;

/**
 * Lint's fragment-constructor check is suppressed because every piece of dialog state arrives
 * through the non-default constructor, not through an arguments bundle.
 */
@SuppressLint("ValidFragment")
public class GrabRedPacketDialog extends SafeDialogFragment implements RedPacketView2 {

    private final Context mContext;
    private View mHeadLayout;
    private View mBottomLayout;
    private AvatarLevelViewBoard mGiverAvatar;
    private TextView mNickNameText;
    private TextView mBlessWordText;
    private View mCardBackLayout;
    private View mCardFrontLayout;
    private View mGrabButtonLayout;
    private ImageButton mCloseButton;

    private TextView mGrabedDiamondText;
    private TextView mGrabedStateText;
    private AvatarLevelViewBoard mPostAvatar;
    private TextView mPostNickName;
    private TextView mPostBlessWord;

    private RecyclerView mRecycleView;
    private View mPostHeadView;
    private GrabListAdapter mAdapter;

    /**
     * Tracks which face of the card flipCard last brought forward; each call toggles it.
     */
    private boolean mIsBackVisible = false;
    /**
     * mSetRightOut always turns the visible face away and mSetLeftIn brings the other face in;
     * flipCard swaps their targets on each call.
     */
    private AnimatorSet mSetRightOut;
    private AnimatorSet mSetLeftIn;
    private SessionDataObject mSessionDataObject;

    private final String mNickNameString;
    private final String mBlessWordString;
    private final boolean mIsIdentify;
    final long mRedPacketId;
    final int mChannelId;
    private final String mGiverId;
    private String mAvatarUrl;
    /**
     * True starts on the grab card (setPreGrabView); false skips grabbing and shows the grabbed
     * list right away.
     */
    private boolean mIsShowFirst;

    PlayerPresenter mRedPacketPresenter;
    private boolean mIsManager;

    public GrabRedPacketDialog(boolean isShowFirst, Context context, int channelId, ChatMessageItem chatMessageItem, boolean isManager) {
        mIsShowFirst = isShowFirst;
        mContext = context;
        mNickNameString = chatMessageItem.getNickName();
        mBlessWordString = chatMessageItem.getRemark();
        mIsIdentify = chatMessageItem.isIdentify();
        mRedPacketId = chatMessageItem.getRedPacketId();
        mGiverId = chatMessageItem.getUserId();
        mChannelId = channelId;
        // This URL is used until onGetGrabRedPacketListSucceed rebuilds it with the sender's
        // avatar version from the server.
        mAvatarUrl = AvatarUtil.getAvatarUrl(mGiverId, "166");
        mIsManager = isManager;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSessionDataObject = new SessionDataObject();
        // The session order key differs for managers, so their stays are recorded under a separate
        // page.
        if (mIsManager) {
            mSessionDataObject.setSessionOrder("page.zbzbj");
        } else {
            mSessionDataObject.setSessionOrder("page.kzbj");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Window flags are set before inflation; the null check covers the fragment being shown
        // embedded rather than as a dialog.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCancelable(true);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View view = inflater.inflate(R.layout.fragment_redpocket_getlist, container);

        // The presenter must exist before initView, because the list path calls loadGrabUserList
        // on it immediately.
        mRedPacketPresenter = new RedPacketPresenterImpl(this);
        findView(view);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Size, gravity and background are reapplied on every resume, giving a fixed 280 x 330 dp
        // centered box.
        Window window = getDialog().getWindow();
        window.setLayout(DensityUtil.dip2px(280f), DensityUtil.dip2px(330f));
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.drawable.shape_redpacket_recycleview);

        // Restarted on each resume, so onPause measures only the latest visible stretch.
        mSessionDataObject.setSessionSartTime(System.currentTimeMillis());
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stay time is whole seconds by integer division: 2500 ms records "2", and under 1000 ms
        // records "0".
        mSessionDataObject.setSessionStayTime(String.valueOf((System.currentTimeMillis() - mSessionDataObject.getSessionSartTime()) / 1000));
        StatisticsManager.getInstance().recordSession(mSessionDataObject);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing mSetLeftIn's listeners also stops the self-repeating flip loop, so no delayed
        // flip runs after teardown.
        if (mRedPacketPresenter != null) {
            mRedPacketPresenter.release();
        }
        if (mSetLeftIn != null) {
            mSetLeftIn.removeAllListeners();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    private void initView(View view) {
        // The card fields and animators are set up only on the card path; the grab callbacks check
        // mIsShowFirst before touching mSetLeftIn for that reason.
        if (mIsShowFirst) {
            setPreGrabView();
        } else {
            mHeadLayout.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.GONE);
            // The list request goes out before the adapter and header exist;
            // onGetGrabRedPacketListSucceed writes to both, so they must be in place before its
            // result is delivered.
            getGrabUserList();
            setPostGrabView("");
            mAdapter.addHeaderView(mPostHeadView);
            mRecycleView.setAdapter(mAdapter);
            mRecycleView.setVisibility(View.VISIBLE);
        }

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onDestroy();
            }
        });
    }

    private void changeCameraDistance() {
        // The distance is scaled by screen density, so density 2.0 gives 16000, which keeps the
        // rotated card from looking too distorted.
        int distance = 8000;
        float scale = getResources().getDisplayMetrics().density * distance;
        mCardFrontLayout.setCameraDistance(scale);
        mCardBackLayout.setCameraDistance(scale);
    }

    private void initAnimations() {
        // Both sets are loaded from the dialog window's context, so this can only run once the
        // dialog exists, which holds inside onCreateView.
        mSetRightOut = (AnimatorSet) AnimatorInflater.loadAnimator(getDialog().getWindow().getContext(), R.animator.out_animation);
        mSetLeftIn = (AnimatorSet) AnimatorInflater.loadAnimator(getDialog().getWindow().getContext(), R.animator.in_animation);
        // Each time a flip finishes, another flip starts, so the card keeps turning while the grab
        // is pending, until a grab callback removes this listener.
        mSetLeftIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The next flip is posted 1 ms later instead of being started inside the end
                // callback of the set it restarts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipCard();
                    }
                }, 1);
            }
        });
        mGrabButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The grab request and the first flip happen together; the server result arrives
                // later through onGrabRedPacketSucceed, onGrabRedPacketSucceedNoMoney or
                // onGrabRedPacketFailed.
                if (mRedPacketPresenter != null) {
                    mRedPacketPresenter.grabRedPacket(mChannelId, mRedPacketId);
                    StatisticsManager.getInstance().onEvent("kzbj.qhban");
                    flipCard();
                }
            }
        });
    }

    public void flipCard() {
        // Both branches start the two sets together; only which layout goes out and which comes in
        // differs.
        if (!mIsBackVisible) {
            mIsBackVisible = true;
            mSetRightOut.setTarget(mCardFrontLayout);
            mSetLeftIn.setTarget(mCardBackLayout);
            mSetRightOut.start();
            mSetLeftIn.start();
        } else {
            mIsBackVisible = false;
            mSetRightOut.setTarget(mCardBackLayout);
            mSetLeftIn.setTarget(mCardFrontLayout);
            mSetRightOut.start();
            mSetLeftIn.start();
        }
    }

    private void setPreGrabView() {
        mGiverAvatar.setAvatarUrl(mAvatarUrl);
        mGiverAvatar.setIdentify(mIsIdentify ? 1 : 0);
        mNickNameText.setText(mNickNameString + " 的红包");
        mBlessWordText.setText(mBlessWordString);

        initAnimations();
        changeCameraDistance();
    }

    /**
     * The header shows the grabbed amount as a diamond span; the state line stays hidden until the
     * list result supplies the counts.
     */
    private void setPostGrabView(GrabRedPacketResponseData getLiveRedPacketListResponseData) {
        findPostHeadView();

        mGrabedDiamondText.setText(SpanUtils.getDiamondSpan(mContext, getLiveRedPacketListResponseData.getGrabDiamondNum()), TextView.BufferType.SPANNABLE);

        mPostNickName.setText(mNickNameString + " 的红包");
        mPostBlessWord.setText(mBlessWordString);
        mPostAvatar.setSmallAvatarUrl(mAvatarUrl);
        mPostAvatar.setIdentify(mIsIdentify ? 1 : 0);
        mGrabedStateText.setVisibility(View.GONE);
    }

    /**
     * Same header, but with a plain message at 18 sp in place of an amount; the list path passes
     * "" so the amount is filled in later.
     */
    private void setPostGrabView(String blessWord) {
        findPostHeadView();
        mGrabedDiamondText.setText(blessWord);
        mGrabedDiamondText.setTextSize(18);
        mPostNickName.setText(mNickNameString + " 的红包");
        mPostBlessWord.setText(mBlessWordString);
        mPostAvatar.setSmallAvatarUrl(mAvatarUrl);
        mPostAvatar.setIdentify(mIsIdentify ? 1 : 0);
        mGrabedStateText.setVisibility(View.GONE);
    }

    private void findView(View view) {
        findPreView(view);
        mCloseButton = (ImageButton) view.findViewById(R.id.redpacket_grablist_close);
        mRecycleView = (RecyclerView) view.findViewById(R.id.redpacket_list);
    }

    /**
     * Each call inflates a new header and repoints every header field to it, so the header must be
     * rebuilt before it is passed to addHeaderView.
     */
    private void findPostHeadView() {
        mPostHeadView = LayoutInflater.from(mContext).inflate(R.layout.partial_redpacket_head, null);
        mGrabedDiamondText = (TextView) mPostHeadView.findViewById(R.id.redpacket_diamond_get);
        mGrabedStateText = (TextView) mPostHeadView.findViewById(R.id.grabed_state);
        mPostAvatar = (AvatarLevelViewBoard) mPostHeadView.findViewById(R.id.avatar);
        mPostNickName = (TextView) mPostHeadView.findViewById(R.id.nickname);
        mPostBlessWord = (TextView) mPostHeadView.findViewById(R.id.bless_words);
    }

    private void findPreView(View view) {
        mHeadLayout = view.findViewById(R.id.head);
        mBottomLayout = view.findViewById(R.id.bottom);
        mGiverAvatar = (AvatarLevelViewBoard) view.findViewById(R.id.avatar);
        mNickNameText = (TextView) view.findViewById(R.id.nickname);
        mBlessWordText = (TextView) view.findViewById(R.id.bless_words);
        mCardBackLayout = view.findViewById(R.id.card_back);
        mCardFrontLayout = view.findViewById(R.id.card_front);
        mGrabButtonLayout = view.findViewById(R.id.grab_button_layout);
    }

    /**
     * Starts the async list load, then prepares the layout manager and an empty adapter that the
     * list result will fill.
     */
    private void getGrabUserList() {
        mRedPacketPresenter.loadGrabUserList(mRedPacketId);
        mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecycleView.setHasFixedSize(true);
        mAdapter = new GrabListAdapter(mContext, R.layout.item_redpacket_grablist, new ArrayList<>());
    }

    @Override
    public void onSendRedPacketSucceed(SendRedPacketResponseData responseData, String message) {

    }

    @Override
    public void onSendRedPacketFailed(String message) {

    }

    @Override
    public void onGrabRedPacketSucceed(GrabRedPacketResponseData getLiveRedPacketListResponseData) {
        // Stops the flip loop; the flip already running still finishes.
        if (mIsShowFirst) {
            mSetLeftIn.removeAllListeners();
        }
        mHeadLayout.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
        // A new adapter and header replace the card area with the list of grabbers.
        getGrabUserList();
        setPostGrabView(getLiveRedPacketListResponseData);
        mAdapter.addHeaderView(mPostHeadView);
        mRecycleView.setAdapter(mAdapter);
        mRecycleView.setVisibility(View.VISIBLE);
        // Passes the balance after grabbing and the grabbed amount to de.greenrobot.event.EventBus.getDefault().post.
        de.greenrobot.event.EventBus.getDefault().post(new GrabRedPacketSucceedEvent(getLiveRedPacketListResponseData.getMyCurrentDiamond(), getLiveRedPacketListResponseData.getGrabDiamondNum()));
    }

    @Override
    public void onGrabRedPacketSucceedNoMoney(String message) {
        // Same switch to the list as a successful grab, but the header shows the out-of-money
        // message and no event is posted.
        if (mIsShowFirst) {
            mSetLeftIn.removeAllListeners();
        }
        mHeadLayout.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
        getGrabUserList();
        setPostGrabView(getString(R.string.redpacket_no_more));
        mAdapter.addHeaderView(mPostHeadView);
        mRecycleView.setAdapter(mAdapter);
        mRecycleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGrabRedPacketFailed(String message) {
        // Only stops the flip loop and shows the server message; the card stays on screen.
        if (mIsShowFirst) {
            mSetLeftIn.removeAllListeners();
        }
        ToastUtil.showToast(message);
    }

    @Override
    public void onGetGrabRedPacketListSucceed(GetGrabRedPacketListResponseData getLiveRedPacketListResponseData) {
        mHeadLayout.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);

        // The avatar URL is rebuilt with the sender's avatar version from the response.
        mAvatarUrl = AvatarUtil.getAvatarUrl(mGiverId, "166", getLiveRedPacketListResponseData.getSendQfaceVersion());

        // On the card path the grab result has already set the amount text, so it is overwritten
        // only when the list was opened directly; zero or less shows the out-of-money message.
        if (!mIsShowFirst) {
            if (getLiveRedPacketListResponseData.getUserGrabedDiamondNum() <= 0) {
                mGrabedDiamondText.setText(getString(R.string.redpacket_no_more));
                mGrabedDiamondText.setTextSize(18);
            } else {
                mGrabedDiamondText.setText(SpanUtils.getDiamondSpan(mContext, getLiveRedPacketListResponseData.getUserGrabedDiamondNum()), TextView.BufferType.SPANNABLE);
            }
        }
        mPostAvatar.setAvatarUrl(mAvatarUrl);
        mPostAvatar.setIdentify(getLiveRedPacketListResponseData.isSendIsIdentified() ? 1 : 0);
        mGrabedStateText.setVisibility(View.VISIBLE);
        // The format string receives grabbed packets, total packets, grabbed diamonds and total
        // diamonds, in that order.
        mGrabedStateText.setText(String.format(getString(R.string.redpacket_grab_left),
                getLiveRedPacketListResponseData.getGrabedPacketCount(),
                getLiveRedPacketListResponseData.getSendPacketCount(),
                getLiveRedPacketListResponseData.getGrabedDiamondNum(),
                getLiveRedPacketListResponseData.getSendDiamondNum()));

        // Users are appended to the adapter created in getGrabUserList, then the header and the
        // adapter are attached again so the list shows with the filled header.
        mAdapter.addData(getLiveRedPacketListResponseData.getGrabedUsersList());
        mAdapter.addHeaderView(mPostHeadView);
        mRecycleView.setAdapter(mAdapter);
        mRecycleView.invalidate();
    }

    @Override
    public void onGetGrabRedPacketListFailed(String message) {
        ToastUtil.showToast(message);
    }

    /**
     * Carries the balance after a grab and the amount grabbed to EventBus subscribers.
     */
    public static class GrabRedPacketSucceedEvent {

        public GrabRedPacketSucceedEvent(long myCurrentDiamond, int grabDiamond) {
            this.myCurrentDiamond = myCurrentDiamond;
            this.grabDiamond = grabDiamond;
        }

        private long myCurrentDiamond;

        private int grabDiamond;

        public long getMyCurrentDiamond() {
            return myCurrentDiamond;
        }

        public int getGrabDiamond() {
            return grabDiamond;
        }
    }
}
