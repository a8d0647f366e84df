package com.elveza.android.message.layerednotic.queue;

import android.content.Context;

import com.elveza.android.message.layerednotic.popws.NoticIPOPopW;
import com.elveza.service.trade.bean.NoticEntity;

import java.util.ArrayList;

/**
 * The queue of the IPO notices (showType 3): one IPO popup for each notice, shown one after the
 * other.
 */
public class BannerNotice extends PopupQueue {

    public BannerNotice(Context context, ArrayList<NoticEntity> notices, int type) {
        super(context, notices, type);
    }

    @Override
    protected void createPopups() {
        if (notices != null) {
            for (NoticEntity notice : notices) {
                NoticIPOPopW pw = new NoticIPOPopW(context, notice, popupType);
                pw.setListener(dismissListener);
                popups.add(pw);
            }
        }
    }
}
