package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.elveza.android.stock.R;

/**
 * The screen-lock button of the landscape self-stock table: a tap turns the lock on or off, shows
 * the matching icon and tells the listener the new state.
 */
public class LockView extends ImageView {

    public interface OnLockStateListener {
        void onLockStateChanged(boolean isLock);
    }

    private boolean locked;
    private OnLockStateListener listener;

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLockState(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setLockState(!locked);
                if (listener != null) {
                    listener.onLockStateChanged(locked);
                }
            }
        });
    }

    public void setOnBackListener(OnLockStateListener listener) {
        this.listener = listener;
    }

    public void setLockState(boolean isLock) {
        locked = isLock;
        setImageResource(isLock ? R.drawable.align_lock : R.drawable.align_unlock);
    }
}
