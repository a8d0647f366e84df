/*
 * Runs on the layout's scheduled executor and posts the removal to the view's UI thread, where the
 * layout slides and fades out together and RemoveListener reports the end. A layout already
 * detached from its window is skipped.
 */
package com.elveza.emlive.view.component;

import android.animation.Animator;
import android.animation.AnimatorSet;

import com.elveza.emlive.R;

class RemoveRunnable implements Runnable {

    final GiftItemLayout layout;

    RemoveRunnable(GiftItemLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.post(new Runnable() {

            @Override
            public void run() {
                // Skips the animation, and with it the RemoveEvent, once the layout has left the
                // window.
                if (layout.mIsDetached) {
                    return;
                }
                final AnimatorSet set = new AnimatorSet();
                final Animator trans = layout
                        .getAnimator(R.animator.gift_remove_trans_animator, layout);
                final Animator alpha = layout.getAnimator(R.animator.gift_alpha_animator, layout);
                set.playTogether(trans, alpha);
                set.addListener(new RemoveListener(layout));
                set.start();
            }

        });
    }

}
