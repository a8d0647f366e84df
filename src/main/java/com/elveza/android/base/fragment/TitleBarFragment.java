/*
 * Sets up a title bar with a search button that opens the search screen, a title and a back button
 * that pops the back stack, optionally hiding the back button. Whether it is hidden comes from the
 * "titlebar_flag" argument read in onActivityCreated, so setupTitleBar must run after that to see
 * it. Also provides helpers that start and cancel an endless rotation on a view.
 */
package com.elveza.android.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.elveza.android.base.R;
import com.elveza.android.constants.ActivityNames;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.ui.titlebar.EMBaseTitleBar;
import com.elveza.android.util.ColorUtil;

/**
 * 基类Fragment，标题栏设置
 */
public class TitleBarFragment extends HttpListenerFragment {
    // 标题栏标志，为1时隐藏返回按钮
    public int titleBarFlag = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key leaves the flag at 0, which keeps the back button visible.
            titleBarFlag = bundle.getInt("titlebar_flag", 0);
        }
    }

    /**
     * 设置标题栏。
     */
    public void setupTitleBar(EMBaseTitleBar titleBar, String title) {
        titleBar.setRightDrawable(ColorUtil.getDrawable(R.drawable.em_search_button))
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 当前Activity是首页时，点击时记录事件
                        if (getActivity().getClass().getName().equals(ActivityNames.homeActivity))
                            EMLogEvent.w(v, "jgg.nav.search");

                        Intent myIntent = new Intent();
                        myIntent.setClassName(getActivity(), "com.elveza.android.berlin.activity.SearchActivity");
                        startActivity(myIntent);
                    }
                });
        // Only the value 1 hides the back button; its click listener is still set below.
        if (titleBarFlag == 1) {// 隐藏返回按钮
            titleBar.setTitleText(title).getLeftCtv().setVisibility(View.GONE);

        } else {
            titleBar.setTitleText(title);
        }
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gobackFragment();
            }
        });

    }

    protected void startRotateAnimation(View v) {
        if (v != null) {
            // A view that already has an animation restarts it rather than building a new one.
            if (null != v.getAnimation()) {
                v.getAnimation().startNow();
            } else {
                // One full turn every 700 ms at constant speed, repeating forever, pivoting at
                // 0.4596354 of the view's width and half its height.
                RotateAnimation rotateAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.4596354f,
                        Animation.RELATIVE_TO_SELF, 0.5f);// 顺时针旋转
                rotateAnim.setRepeatCount(Animation.INFINITE);
                rotateAnim.setRepeatMode(Animation.RESTART);
                rotateAnim.setInterpolator(new LinearInterpolator());
                rotateAnim.setDuration(700l);
                v.startAnimation(rotateAnim);
            }
        }
    }

    protected void stopRotateAnimation(View v) {
        if (v != null) {
            Animation animation = v.getAnimation();
            if (animation != null) {
                // The canceled animation is still returned by getAnimation, so the next
                // startRotateAnimation restarts it.
                animation.cancel();
            }
        }
    }
}
