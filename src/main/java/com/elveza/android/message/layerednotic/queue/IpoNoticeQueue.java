/*
 * Queue for IPO push notices that wraps all of its notices into one IpoNoticePopW popup, wired to
 * the queue's dismiss listener.
 */
package com.elveza.android.message.layerednotic.queue;

import android.content.Context;

import com.elveza.android.message.layerednotic.popws.IpoNoticePopW;
import com.elveza.service.trade.bean.NoticEntity;

import java.util.ArrayList;

/**
 * IPO新股推送消息相关队列
 */
public class IpoNoticeQueue extends PopupQueue {

    public IpoNoticeQueue(Context context, ArrayList<NoticEntity> notices, int type) {
        super(context, notices, type);
    }

    @Override
    protected void createPopups() {
        // With no notices, no popup is added, so start() goes straight to finish.
        if (notices != null && notices.size() > 0) {
            IpoNoticePopW pw = new IpoNoticePopW(context, notices, popupType);
            pw.setListener(dismissListener);
            popups.add(pw);
        }
        // 扩展自已的窗口队列
    }
}
