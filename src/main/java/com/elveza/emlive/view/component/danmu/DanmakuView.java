/*
 * Shows one danmu item as an inflated layout holding an avatar, a nickname and a content line.
 * Every constructor runs init, so the three child views are looked up once, and setData fills them
 * from a Danmaku that getData later returns.
 */
package com.elveza.emlive.view.component.danmu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.live.ui.AvatarLevelViewFresco;

/**
 * 单个弹幕内容UI
 */
public class DanmakuView extends FrameLayout {

    public Danmaku mDanmaku;
    public TextView mContentView;
    public TextView mNickName;
    public AvatarLevelViewFresco mAvatarView;



    public DanmakuView(Context context) {
        super(context);
        init();
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing this as the root attaches the layout's views directly under this FrameLayout,
        // which is why the findViewById calls right after it can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_danmu, this);
        mAvatarView = (AvatarLevelViewFresco) findViewById(R.id.danmu_avatar);
        mContentView = (TextView) findViewById(R.id.tv_content);
        mNickName = (TextView) findViewById(R.id.tv_nickname);
    }

    public void setData(Danmaku danmaku) {
        mDanmaku = danmaku;

        mContentView.setText(danmaku.content);
        mNickName.setText(danmaku.nickname);
        mAvatarView.setAvatarUrl(danmaku.avatar);
    }

    public Danmaku getData() {
        return mDanmaku;
    }

}
