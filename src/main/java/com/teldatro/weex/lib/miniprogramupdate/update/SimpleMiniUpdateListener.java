/*
 * Default listener for MiniProgramUpdateManager whose three callbacks do nothing, so a subclass
 * can override just the ones it needs.
 */
package com.teldatro.weex.lib.miniprogramupdate.update;

import com.teldatro.weex.lib.bean.db.MiniProgramUpdateEvent;

import org.greenrobot.eventbus.EventBus;

public class SimpleMiniUpdateListener implements MiniProgramUpdateManager.MiniProgramUpdateListener {
    /**
     * Both helpers wrap the description in a MiniProgramUpdateEvent of SUCCESS or FAILED type and
     * post it on the default EventBus.
     */
    private void postSuccEvent(String desc) {
        //发送小程序更新成功事件
        MiniProgramUpdateEvent event = new MiniProgramUpdateEvent(MiniProgramUpdateEvent.TYPE.SUCCESS,desc);
        EventBus.getDefault().post(event);
    }

    private void postFailEvent(String desc) {
        //发送小程序更新失败事件
        MiniProgramUpdateEvent event = new MiniProgramUpdateEvent(MiniProgramUpdateEvent.TYPE.FAILED,desc);
        EventBus.getDefault().post(event);
    }

    @Override
    public void finish(String msg) {
    }

    @Override
    public void onError(String appID, String msg) {
    }

    @Override
    public void completeOne(String appID, String msg) {
    }
}
