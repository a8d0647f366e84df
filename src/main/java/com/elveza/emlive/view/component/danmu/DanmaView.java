/*
 * Plays one scrolling comment row at a time. The constructor inflates the row into the given
 * RelativeLayout once. Each playBarrageView call fills the row from a Danmaku, measures the layout
 * and slides the whole layout from right to left. isPlaying reports true from the start of an
 * animation until it ends; at the end the held Danmaku is cleared and a DanmuEvent is posted on
 * the default EventBus, so a caller can supply the next one. Taps on the row go to the registered
 * DanmuClickListener.
 */
package com.elveza.emlive.view.component.danmu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.live.ui.AvatarLevelViewFresco;

import de.greenrobot.event.EventBus;

public class DanmaView {
    private Activity mActivity;
    private RelativeLayout mRelativeLayout;
    private View addView;
    private AvatarLevelViewFresco mSenderAvatar;
    private TextView mSenderMessage;
    private TextView mNickName;
    private int mScreenWidth;
    private int mViewWidth;
    private boolean isPlay = false;
    /**
     * Static, so setDistance on any instance changes the start offset for every DanmaView.
     */
    private static int BARRAGE_DISTANCE;
    Danmaku mUser;
    DanmuClickListener mDanmuClickedListener;

    public DanmaView(Activity activity, RelativeLayout relativeLayout) {
        this.mActivity=activity;
        this.mRelativeLayout = relativeLayout;
        initView();
    }

    private void initView(){
        //加载一条弹幕view
        addView = LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.view_danmu, null, false);
        mSenderMessage = (TextView) addView.findViewById(R.id.tv_content);
        mNickName = (TextView) addView.findViewById(R.id.tv_nickname);
        mSenderAvatar = (AvatarLevelViewFresco) addView.findViewById(R.id.danmu_avatar);
        mRelativeLayout.addView(addView);
    }

    private void loadData(){
        mSenderMessage.setText(mUser.content);
        mNickName.setText(mUser.nickname);
        mSenderAvatar.setAvatarUrl(mUser.avatar);
        mSenderAvatar.setIdentify(mUser.identity);

        // The listener is set again on each play; the null check covers taps that come after
        // endBarrageView has cleared mUser.
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( mUser != null && mDanmuClickedListener != null )
                    mDanmuClickedListener.danmuClicked(mUser);
            }
        });
        measureScreen();
    }

    private void measureScreen(){
        WindowManager m = (WindowManager)mActivity.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        mScreenWidth = m.getDefaultDisplay().getWidth();
        // measure(0, 0) passes UNSPECIFIED specs, so the width is the layout's natural content
        // width rather than its laid-out width.
        mRelativeLayout.measure(0, 0);
        mViewWidth = mRelativeLayout.getMeasuredWidth();
    }

    private void startAnimation(){
        isPlay = true;
        AnimatorSet s = new AnimatorSet();
        float[] values = {mScreenWidth + BARRAGE_DISTANCE, -(mViewWidth + DanmuManager.dpToPx(mActivity.getApplicationContext(),10))};
        // With screen 1080, distance 100 and row width 400, the row moves from 1180 to -(400 + 10dp).
        s.play(ObjectAnimator.ofFloat(mRelativeLayout, "translationX", values));
        s.setInterpolator(new LinearInterpolator());
        // Covers the whole path at 200 px per second; e.g. 1080 + 400 + 100 = 1580 px gives 7900
        // ms.
        int barrageTime = ((mScreenWidth + mViewWidth + BARRAGE_DISTANCE) * 1000 / 200);
        Log.i("barrageTime", barrageTime + " ");
        s.setDuration(barrageTime).start();
        s.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // State is cleared before the event is posted, so a subscriber reacting to it
                // already sees isPlaying as false.
                endBarrageView();
                EventBus.getDefault().post(new DanmuEvent());
            }
            @Override
            public void onAnimationCancel(Animator animator) {
            }
            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

    }

    public void endBarrageView(){
        mUser = null;
        isPlay = false;
    }

    public boolean isPlaying(){
        return isPlay;
    }

    public void playBarrageView(Danmaku danmaku){
        mUser = danmaku;
        loadData();
        startAnimation();
    }

    public void setDistance(int distance){
        BARRAGE_DISTANCE = distance;
    }

    public void setOnDanmuClickedListener(DanmuClickListener listener){
        mDanmuClickedListener = listener;
    }

    public interface DanmuClickListener {
        void danmuClicked(Danmaku danmaku);
    }
}
