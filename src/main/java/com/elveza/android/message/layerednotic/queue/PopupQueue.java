/*
 * Shows notice popups one at a time. Each handler message shows the popup at the head of the list,
 * or finishes the queue when the list is empty. A popup's dismissal removes it from the list and
 * posts the next message, so start() is only needed once. The finish listener hears about each
 * popup shown and about the queue ending.
 */
package com.elveza.android.message.layerednotic.queue;

import android.content.Context;
import android.os.Handler;

import com.elveza.android.message.layerednotic.NoticeUtils;
import com.elveza.android.message.layerednotic.popws.BaseNoticePopW;
import com.elveza.service.trade.bean.NoticEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出式窗口队列基类
 */
public abstract class PopupQueue {
    protected Context context;
    protected ArrayList<NoticEntity> notices = null;
    private NoticeUtils.NoticeListener finishListener = null;
    protected List<BaseNoticePopW> popups = new ArrayList<>();
    /**
     * A Handler built without a Looper binds to the thread that creates the queue, so this thread
     * must have a looper.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (popups != null && popups.size() > 0) {
                showPopup(popups.get(0));
            } else {
                finish();
            }
        }
    };
    protected int popupType;

    /**
     * 构造函数
     *
     * @param context
     * @param notices
     * @param type    推送消息类型
     */
    PopupQueue(Context context, ArrayList<NoticEntity> notices, int type) {
        // createPopups runs from this constructor. popups, handler and dismissListener are already
        // set by then, but a subclass's own field initializers have not yet run.
        this.context = context;
        this.notices = notices;
        popupType = type;
        createPopups();
    }

    public void start() {
        handler.sendEmptyMessage(0);
    }

    public void dismissAll() {
        if (popups != null && popups.size() > 0) {
            // dismiss() removes the popup from the list through dismissListener: walk a copy.
            for (BaseNoticePopW pw : new ArrayList<>(popups)) {
                if (pw != null && pw.isShowing()) {
                    pw.dismiss();
                }
            }
        }
    }

    public void setFinishListener(NoticeUtils.NoticeListener listener) {
        finishListener = listener;
    }

    /**
     * Clears context and tells the listener this queue is done; nothing more is shown.
     */
    private void finish() {
        context = null;
        if (finishListener != null) {
            finishListener.onNoticeRemoved(this);
        }
    }

    /**
     * 创建将出现的弹出式窗口，由使用者根据类型具体实现
     */
    protected abstract void createPopups();

    private void showPopup(BaseNoticePopW popup) {
        // The head popup stays in the list until it is dismissed, so an extra message for a popup
        // still loading or showing only calls loadWebUrl again.
        if (popup != null && !popup.isShowing()) {
            popup.loadWebUrl();
            if (finishListener != null) {
                finishListener.onPopupEvent(popup);
            }
        }
    }

    protected PopupDismissListener dismissListener = new PopupDismissListener() {

        @Override
        public void onPopupDismissed(BaseNoticePopW pw) {
            if (popups != null && popups.size() > 0 && popups.contains(pw)) {
                popups.remove(pw);
            }
            // Posts the next step even when the popup was not in the list.
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * 弹窗关闭监听器
     */
    public interface PopupDismissListener {
        void onPopupDismissed(BaseNoticePopW popup);
    }

}
