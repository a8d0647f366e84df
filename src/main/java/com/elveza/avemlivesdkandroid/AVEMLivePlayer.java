/*
 * Live stream player that adds only a constructor, which passes the given Context to
 * LiveSdkComponent.
 */
package com.elveza.avemlivesdkandroid;

import android.content.Context;

import com.elveza.emlivesdkandroid.LiveSdkComponent;

/**
 * 直播拉流播放器
 */
public class AVEMLivePlayer extends LiveSdkComponent {

    /**
     * 构造函数，需要传入上下文
     * 
     * @param context
     *            上下文
     */
    public AVEMLivePlayer(Context context) {
        super(context);
    }
}
