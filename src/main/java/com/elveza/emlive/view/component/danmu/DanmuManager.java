/*
 * Queues Danmaku items and hands them out to two display lanes, each a RelativeLayout driven by a
 * DanmaView and added to the given LinearLayout. The lanes exist only after setChildDanmuListener,
 * which also gives them the click listener, so it has to be called before items are added. Every
 * add, and every DanmuEvent received while registered on EventBus, reruns the dispatch: each idle
 * lane takes the item at mIndex and advances it. Once mIndex reaches the list size, the queue is
 * cleared and mIndex starts again at 0.
 */
package com.elveza.emlive.view.component.danmu;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹幕管理类
 */
public class DanmuManager {


    private RelativeLayout.LayoutParams mParams;
    private Context mContext;
    private Activity mActivity;
    private LinearLayout mLinearLayout;
    /**
     * Position of the next item to hand out; items already handed out stay in the list until the
     * whole queue has been used up.
     */
    private int mIndex = 0;
    private List< Danmaku > mSenderList = new ArrayList< Danmaku >();
    private RelativeLayout mRelativeOne;
    private RelativeLayout mRelativeTwo;
    private DanmaView mBarrageViewOne;
    private DanmaView mBarrageViewTwo;
    private boolean switchPlayBarrage = true;
    private DanmaView.DanmuClickListener mDanClickListener;


    /**
     * 设置Parent
     */
    public DanmuManager( Activity activity, LinearLayout linearLayout ) {
        mActivity = activity;
        mLinearLayout = linearLayout;
        mContext = mActivity.getApplicationContext();
    }

    private void addView() {
        mParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, dpToPx( mActivity.getApplicationContext(), 34 ) );

        mRelativeOne = new RelativeLayout( mContext );
        mRelativeTwo = new RelativeLayout( mContext );

        // Lane two is added first, so it comes before lane one among the LinearLayout's children.
        mLinearLayout.addView( mRelativeTwo, mParams );
        mLinearLayout.addView( mRelativeOne, mParams );


        mBarrageViewOne = new DanmaView( mActivity, mRelativeOne );
        mBarrageViewTwo = new DanmaView( mActivity, mRelativeTwo );

        // Both lanes stay hidden until they are first given an item.
        mRelativeOne.setVisibility( View.INVISIBLE );
        mRelativeTwo.setVisibility( View.INVISIBLE );

        mBarrageViewOne.setOnDanmuClickedListener( mDanClickListener );
        mBarrageViewTwo.setOnDanmuClickedListener( mDanClickListener );
    }


    /**
     * dp 转 px
     */
    public static int dpToPx( Context context, float dp ) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 34 dp at density 1.75 is 59.5,
        // and adding 0.5 gives 60 px.
        return ( int ) ( dp * scale + 0.5f );
    }

    /**
     * 开始弹幕
     */
    private void playBarrageView() {

        // Example: three items are queued, mIndex is 0 and both lanes are idle, so lane one gets
        // item 0, lane two gets item 1, and mIndex becomes 2. A later call gives item 2 to the
        // first idle lane, checking one before two. The call after that sees 3 is not below 3 and
        // clears the queue.
        if ( mIndex < mSenderList.size() ) {
            playBarrageViewOne();
            playBarrageViewTwo();
        } else {
            stopToDo();
        }
    }

    private void playBarrageViewOne() {
        Log.i( "1 i = ", mIndex + " " );
        if ( !mBarrageViewOne.isPlaying() ) {
            if ( mIndex < mSenderList.size() ) {

                mRelativeOne.setVisibility( View.VISIBLE );
                mBarrageViewOne.setDistance( 0 );
                mBarrageViewOne.playBarrageView( mSenderList.get( mIndex++ ) );

            }

        }
    }

    private void playBarrageViewTwo() {
        Log.i( "2 i = ", mIndex + " " );
        if ( !mBarrageViewTwo.isPlaying() ) {

            // Checked again because lane one may just have taken the last item.
            if ( mIndex < mSenderList.size() ) {

                mRelativeTwo.setVisibility( View.VISIBLE );
                mBarrageViewTwo.setDistance( dpToPx( mContext, 20 ) );
                mBarrageViewTwo.playBarrageView( mSenderList.get( mIndex++ ) );
            }


        }
    }

    /**
     * 停止播放弹幕
     */
    private void stopToDo() {
        mIndex = 0;
        if ( mSenderList != null ) {
            mSenderList.clear();
        }
    }

    /**
     * 添加弹幕内容
     */
    public void addBarrageView( Danmaku mObject ) {

        // While playback is switched off, single items are dropped instead of queued.
        if ( switchPlayBarrage ) {
            mSenderList.add( mObject );
            playBarrageView();
        }

    }


    /**
     * 添加弹幕内容集合
     */
    public void addBarrageViewList( List< Danmaku > mObjectList ) {
        if ( switchPlayBarrage ) {
            mSenderList.addAll( mObjectList );
        }
        // Dispatch runs even when nothing was added, so an empty queue only resets mIndex and
        // clears the list.
        playBarrageView();

    }

    /**
     * 选择是否播放弹幕
     */
    public void choosePlayBarrageView( boolean choosePlay ) {
        switchPlayBarrage = choosePlay;

        if ( !switchPlayBarrage ) {
            // mIndex is reset along with the list, so items added after switching on again play.
            mIndex = 0;
            mSenderList.clear();
            mRelativeOne.setVisibility( View.INVISIBLE );
            mRelativeTwo.setVisibility( View.INVISIBLE );
        }
    }

    public void onEvent( final DanmuEvent tag ) {

        playBarrageView();
    }

    public void registerBarrageManager() {

        EventBus.getDefault().register( this );
    }

    public void unregisterBarrageManager() {
        EventBus.getDefault().unregister( this );
        // Unregistering also drops the queue and resets mIndex.
        stopToDo();
    }

    public void setChildDanmuListener( DanmaView.DanmuClickListener listener ) {
        this.mDanClickListener = listener;
        addView();


    }

}
