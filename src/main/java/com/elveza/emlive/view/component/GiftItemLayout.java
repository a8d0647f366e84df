/*
 * Shows one gift message row with the sender's avatar, name, gift text, gift icon and a running
 * count, and removes itself after a quiet period. The caller fills it with setData and the
 * setters, then show slides it in and starts the count animation. onContinueSend raises the target
 * count, and the steps chain one at a time through runningAnim and the end callback of one shared
 * ScaleAnimation. Each step restarts a delayed removal on a single-thread executor; that removal,
 * or countDown, slides and fades the row out, and RemoveListener then posts a RemoveEvent on
 * EventBus. An interrupted row instead posts an InterruptEvent and is removed sooner.
 */
package com.elveza.emlive.view.component;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.AnimatorRes;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.common.AvatarUrlUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.presenter.ReportUserPresenter;
import com.elveza.emlive.sdk.gift.GiftManager;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.emlive.view.interpolator.DampingInterpolator;
import com.elveza.emlive.view.component.gift.GiftDisplayInfo;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jiongbull.jlog.JLog;

import de.greenrobot.event.EventBus;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class GiftItemLayout extends LinearLayout {
    private static final String TAG = GiftItemLayout.class.getSimpleName();
    /**
     * Delay before removal, counted from the start of the latest count step, so the row stays 4 s
     * after its last bump.
     */
    private static final long TIME_DELAY_POST = 4000L;
    private static final int DAMPING_COUNT = 2;
    private static final float DAMPING_OVERSHOOT = 0.3f;
    boolean mIsTop = false;
    /**
     * Returned by getCacheKey and reported as the burst id in RemoveEvent.
     */
    int mBustsId;
    GiftDisplayInfo mDisplayInfo;
    private AvatarLevelViewFresco mUserImageView;
    private TextView mUserNameView, mMsgView;
    private SimpleDraweeView mGiftImageView;
    /**
     * Highest count the chained steps should reach; runningAnim stops once mCurrentCnt passes it.
     */
    private int mAnimatorTotalCnt = 0;
    /**
     * Count that the current or next step shows; it is incremented after each uninterrupted step
     * ends.
     */
    int mCurrentCnt = 0;
    /**
     * True only between one step ending and the next starting, so runningAnim never starts a step
     * while another plays; it starts false, so counts raised before the first step ends are only
     * recorded.
     */
    boolean isEnd = false;
    /**
     * Nothing here clears it once set; it stops further steps and switches the end callback to the
     * short removal path.
     */
    boolean mIsInterrupt = false;
    private int mClickCount;
    /**
     * Stays -1 unless onContinueSend runs with a giftCount other than 1; its value is reported in
     * InterruptEvent.
     */
    int mTotalCount = -1;// 默认为-1
    TextView mGiftCountView;
    /**
     * Handle of the pending delayed removal, kept so that a newer step or a detach can cancel it.
     */
    ScheduledFuture<?> mScheduledFuture;
    private ScaleAnimation mScaleAnimation;// 礼物数目动画部分
    ReportUserPresenter mReportUserPresenter;
    FragmentManager mFragmentManager;
    int mChannelId;
    /**
     * Created in init and shut down on detach; it runs the delayed removal off the UI thread, and
     * RemoveRunnable posts the work back to the view.
     */
    ScheduledExecutorService mExecutorService;

    public GiftItemLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Field initializers run before the constructor body, so this exists before init; the same
     * instance is scheduled every time.
     */
    Runnable mRemoveRunnable = new RemoveRunnable(this);

    @Override
    protected void onDetachedFromWindow() {
        // Set before cancelling, so a removal already posted to the UI thread sees it and skips
        // animating a detached view.
        mIsDetached = true;
        super.onDetachedFromWindow();
        Log.d(TAG, "em_gift GiftItemLayout onDetachedFromWindow");
        if (mScheduledFuture != null) {
            mScheduledFuture.cancel(true);
        }
        if (mExecutorService != null) {
            // shutdownNow also drops a removal queued by the interrupt path, which is not held in
            // mScheduledFuture.
            mExecutorService.shutdownNow();
        }
    }

    public void setDisplayInfo(GiftDisplayInfo info) {
        mDisplayInfo = info;
    }

    public GiftDisplayInfo getDisplayInfo() {
        return mDisplayInfo;
    }

    public void interrupt() {
        mIsInterrupt = true;
    }

    public void setTop(boolean top) {
        this.mIsTop = top;
    }

    public boolean isTop() {
        return mIsTop;
    }

    public void setCacheKey(int key) {
        mBustsId = key;
    }

    public int getCacheKey() {
        return mBustsId;
    }

    public void setClickCount(int count) {
        mClickCount = count;
    }

    public int getClickCount() {
        return mClickCount;
    }

    /**
     * 连送显示
     */
    public void onContinueSend(int giftCount, int lastCount) {
        Log.d(TAG, "em_gift onContinueSend giftCount:" + giftCount);
        // With a single gift the target jumps straight to lastCount.
        if (giftCount == 1) {
            onCountChanged(lastCount);
        } else {
            Log.d(TAG, "em_gift onContinueSend:click" + lastCount);
            // Each count from lastCount-giftCount to lastCount is fed in turn, e.g. giftCount 3
            // and lastCount 10 give 7, 8, 9, 10; each call overwrites the target, so the net
            // target is 10, and an idle row starts its next step on the first call.
            for (int i = lastCount - giftCount; i <= lastCount; i++) {
                mTotalCount = lastCount;
                if (!mIsInterrupt) {
                    Log.d(TAG, "em_gift onContinueSend:" + i);
                    onCountChanged(i);
                }
            }
        }
    }

    public void show(GiftItemLayout view, final int cnt) {
        // Slides the row in from 600 px left of its resting place over 400 ms; the count animation
        // begins only when the slide ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", -600f, 0f);
        animator.setDuration(400);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startCountAnimation(cnt);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Fills the row for one gift; the click handler reads mChannelId, mReportUserPresenter and
     * mFragmentManager at click time, so their setters must have run by then.
     */
    public void setData(final String senderId, final String senderName, final String avatarUrl, int giftId,
            String giftName, final boolean isManager, int identify) {

        // 显示人像信息
        mUserImageView.setAvatarUrl(AvatarUrlUtil.getAvatarUrl(avatarUrl));
        // 显示用户认证
        mUserImageView.setIdentify(identify);
        mUserNameView.setText(senderName);
        mUserImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonSheetDialog personSheetDialog = new PersonSheetDialog(senderId, isManager, new UserHeadInfo
                        (avatarUrl, 0, 0, senderName));
                personSheetDialog.setChannelId(mChannelId);
                personSheetDialog.setReportUserPresenter(mReportUserPresenter);
                if (!personSheetDialog.isAdded()) {
                    personSheetDialog.show(mFragmentManager, senderId);
                }
            }
        });

        // 礼物消息
        mMsgView.setText(String.format(getResources().getString(R.string.show_gift_message), new Integer(1),
                giftName));

        // For a gift id GiftManager does not know, the icon view is left as it was; otherwise the
        // old controller is passed in so Fresco can reuse it.
        GiftItem giftItem = GiftManager.getGiftItem(giftId);
        if (giftItem != null) {
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(giftItem.getIconUrl())).build();
            DraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(mGiftImageView
                    .getController()).setImageRequest(imageRequest).build();
            mGiftImageView.setController(controller);

        }

    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
    }

    public void setReportUserPresenter(ReportUserPresenter presenter) {
        this.mReportUserPresenter = presenter;
    }

    public void setChannelId(int channelId) {
        this.mChannelId = channelId;
    }

    private void onCountChanged(int currentCount) {
        JLog.i("onCountChanged", currentCount + " ");
        // Overwrites the target rather than raising it, so a smaller count lowers it; a step
        // starts only if the previous one has ended.
        mAnimatorTotalCnt = currentCount;
        runningAnim();
    }

    /**
     * 连送数目动画
     */
    final void startCountAnimation(int startCount) {
        // Called once after the slide-in; it shows startCount directly, without the isEnd check.
        mCurrentCnt = startCount;
        AnimatorSet set = new AnimatorSet();

        mGiftImageView.setVisibility(VISIBLE);
        ScaleAnimation countAnimator = createCountAnimator();
        mGiftCountView.setText(String.format(getResources().getString(R.string.show_gift_count), new Integer
                (mCurrentCnt)));
        mGiftCountView.startAnimation(countAnimator);
    }

    private ScaleAnimation createCountAnimator() {
        // Built once and reused for every step, so its listener is attached once; it scales the
        // count text from 1.8x to 0.8x about its centre over 600 ms and keeps the final size.
        if (mScaleAnimation == null) {
            mScaleAnimation = new ScaleAnimation(1.8f, 0.8f, 1.8f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            mScaleAnimation.setDuration(600);
            mScaleAnimation.setFillAfter(true);
            mScaleAnimation.setInterpolator(new DampingInterpolator(DAMPING_COUNT, DAMPING_OVERSHOOT));
            mScaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mGiftCountView.setLayerType(LAYER_TYPE_SOFTWARE, null);// 缩放期间使用软件层
                    // Cancel, then reschedule, so the removal always falls 4 s after the most
                    // recent step starts.
                    if (mScheduledFuture != null) {
                        mScheduledFuture.cancel(true);
                    }
                    mScheduledFuture = mExecutorService.schedule(mRemoveRunnable, TIME_DELAY_POST, TimeUnit
                            .MILLISECONDS);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Uninterrupted path: for example, starting at 1 with target 3 shows 1, 2, 3;
                    // after 3 ends mCurrentCnt is 4 and isEnd stays true, so a later
                    // onCountChanged(5) shows 4 at once.
                    if (!mIsInterrupt) {
                        mGiftCountView.setLayerType(LAYER_TYPE_NONE, null);
                        mCurrentCnt++;
                        isEnd = true;
                        runningAnim();
                    } else {
                        if (mScheduledFuture != null) {
                            mScheduledFuture.cancel(true);
                        }
                        // Interrupted path: the 4 s removal is replaced by one 2 s away, and the
                        // count just shown, not incremented, is reported together with
                        // mTotalCount.
                        mExecutorService.schedule(mRemoveRunnable, 2000, TimeUnit
                                .MILLISECONDS);
                        EventBus.getDefault().post(new InterruptEvent(mDisplayInfo, mCurrentCnt,mTotalCount));
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        return mScaleAnimation;
    }

    final void runningAnim() {
        JLog.d("mCurrentCnt = " + mCurrentCnt + ":::::mAnimatorTotalCnt = " + mAnimatorTotalCnt + " ::::::isEnd = " +
                isEnd);
        if (mCurrentCnt <= mAnimatorTotalCnt && isEnd) {
            JLog.d("in if mCurrentCnt = " + mCurrentCnt + ":::::mAnimatorTotalCnt = " + mAnimatorTotalCnt + " " +
                    "::::" +
                    "::isEnd = " + isEnd);
            isEnd = false;
            ScaleAnimation cntAnimator = createCountAnimator();
            mGiftCountView.setText(String.format(getResources().getString(R.string.show_gift_count),
                    new Integer(mCurrentCnt)));
            mGiftCountView.startAnimation(cntAnimator);
        }
    }

    private void init() {
        inflate(getContext(), R.layout.present_msg_list_item, this);
        initViews();
        mExecutorService = Executors.newSingleThreadScheduledExecutor();
    }

    private void initViews() {
        mUserImageView = (AvatarLevelViewFresco) findViewById(R.id.image_view_user);
        mUserNameView = (TextView) findViewById(R.id.text_view_user_name);
        mMsgView = (TextView) findViewById(R.id.text_view_present_msg);
        mGiftImageView = (SimpleDraweeView) findViewById(R.id.image_view_present);
        mGiftCountView = (TextView) findViewById(R.id.text_view_present_count);
    }

    /**
     * Loads an animator resource and aims it at a ViewWrapper around the view instead of at the
     * view itself.
     */
    final Animator getAnimator(@AnimatorRes int resId, View view) {
        Animator animator = AnimatorInflater.loadAnimator(getContext(), resId);
        animator.setTarget(new ViewWrapper(view));
        return animator;
    }

    volatile boolean mIsDetached = false;

    /**
     * Removes the row now, on the UI thread, with the same slide and fade as the delayed removal
     * but without its detach check.
     */
    public void countDown() {
        post(new Runnable() {
            @Override
            public void run() {
                AnimatorSet set = new AnimatorSet();
                final Animator translateAnimator = getAnimator(R.animator.gift_remove_trans_animator, GiftItemLayout
                        .this);
                final Animator fadeAnimator = getAnimator(R.animator.gift_alpha_animator, GiftItemLayout.this);
                set.playTogether(translateAnimator, fadeAnimator);
                set.addListener(new RemoveListener(GiftItemLayout.this));
                set.start();
            }
        });
    }

    /**
     * Posted when an interrupted step ends; lastCount is the count on screen at that moment and
     * totalCount is the batch end, or -1.
     */
    public static class InterruptEvent {

        private GiftDisplayInfo displayInfo;
        private int lastCount;
        private int totalCount;

        public InterruptEvent(GiftDisplayInfo info,int lastCount,int totalCount){
            this.displayInfo=info;
            this.lastCount=lastCount;
            this.totalCount = totalCount;
        }

        public GiftDisplayInfo getDisplayInfo() {
            return displayInfo;
        }

        public int getLastCount() {
            return lastCount;
        }

        public int getTotalCount(){
            return this.totalCount;
        }

    }

    /**
     * Its values are read from the layout when the removal animation ends, carrying the row's top
     * flag, last count and cache key.
     */
    public static class RemoveEvent {
        private GiftItemLayout itemLayout;
        private boolean isTop;
        private int currentCount;
        private int burstId;

        public RemoveEvent(GiftItemLayout itemLayout, boolean top, int currentCount, int burstId) {
            this.itemLayout = itemLayout;
            this.isTop = top;
            this.currentCount = currentCount;
            this.burstId = burstId;
        }

        public GiftItemLayout getItemLayout() {
            return itemLayout;
        }

        public boolean isTop() {
            return isTop;
        }

        public int getCurrentCount() {
            return currentCount;
        }

        public int getBurstId(){
            return burstId;
        }
    }
}
