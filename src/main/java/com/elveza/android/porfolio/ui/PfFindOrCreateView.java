/*
 * Shows two side-by-side entries, each with a text and an optional remote icon. By default a tap
 * on the left one opens the discover screen and a tap on the right one opens portfolio creation,
 * both with a logged event. setLeftItem and setRightItem replace that side's default listener with
 * the caller's, and then onClick no longer handles that side. The icon stays hidden until
 * ImageLoader reports a loaded image.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.common.PfNavigator;
import com.elveza.android.util.ImageLoader;

/**
 * 发现/创建 入口
 */

public class PfFindOrCreateView extends LinearLayout implements View.OnClickListener {

    private LinearLayout leftLayout, rightLayout;
    private TextView leftText, rightText;
    private ImageView leftIcon, rightIcon;

    public PfFindOrCreateView(Context context) {
        super(context);
        init(context);
    }

    public PfFindOrCreateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PfFindOrCreateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.pf_layout_find_or_create, this, true);
        leftLayout = (LinearLayout) findViewById(R.id.fl_left);
        rightLayout = (LinearLayout) findViewById(R.id.fl_right);
        leftText = (TextView) findViewById(R.id.tv_left);
        rightText = (TextView) findViewById(R.id.tv_right);
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        // These default listeners are in place until setLeftItem or setRightItem replaces them.
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);

    }

    /** 隐藏整个view */
    public void hide() {
        setVisibility(GONE);
    }

    /** 显示整个view */
    public void show() {
        // Checking first avoids a redundant visibility change when the view is already shown.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    /** 设置左侧入口 */
    public void setLeftItem(String icon, CharSequence text, OnClickListener listener) {
        show();
        leftText.setText(text);
        leftLayout.setOnClickListener(listener);
        // Hidden before loading so no old icon shows while the new image loads, and none shows at
        // all if loading fails.
        leftIcon.setVisibility(GONE);
        ImageLoader.load(icon, leftIcon, new ImageLoader.ImageLoadListener() {
            @Override
            public void onResourceReady(String tag, Bitmap bitmap) {
                leftIcon.setVisibility(VISIBLE);
            }

            @Override
            public void onLoadError(String tag) {
                leftIcon.setVisibility(GONE);
            }
        });
    }

    /** 设置右侧入口 */
    public void setRightItem(String icon, CharSequence text, OnClickListener listener) {
        show();
        rightText.setText(text);
        rightLayout.setOnClickListener(listener);
        rightIcon.setVisibility(GONE);
        ImageLoader.load(icon, rightIcon, new ImageLoader.ImageLoadListener() {
            @Override
            public void onResourceReady(String tag, Bitmap bitmap) {
                rightIcon.setVisibility(VISIBLE);
            }

            @Override
            public void onLoadError(String tag) {
                rightIcon.setVisibility(GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tells the two sides apart by layout id, since both share this listener until a caller
        // replaces one.
        if (v.getId() == R.id.fl_left) {
            // 去发现
            EMLogEvent.w(v, "zxzh.yidenglu.faxian.btn");
            PfNavigator.openDiscover(getContext());
        } else if (v.getId() == R.id.fl_right) {
            // 去创建
            EMLogEvent.w(v, "zxzh.yidenglu.chuangjian");
            PfNavigator.openCreatePortfolio(getContext());
        }
    }
}
