/*
 * Posts a GiftItemLayout.RemoveEvent on EventBus when a removal animation ends, reading the
 * layout's top flag, current count and cache key at that moment; its other callbacks do nothing.
 */
package com.elveza.emlive.view.component;

import android.animation.Animator;

import de.greenrobot.event.EventBus;

class RemoveListener implements Animator.AnimatorListener {

    final GiftItemLayout layout;

    RemoveListener(GiftItemLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        EventBus.getDefault().post(new GiftItemLayout.RemoveEvent(layout, layout.mIsTop, layout.mCurrentCnt, layout.mBustsId));
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
