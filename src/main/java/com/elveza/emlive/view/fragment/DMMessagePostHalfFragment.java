package com.elveza.emlive.view.fragment;

import android.view.MotionEvent;
import android.view.View;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.elveza.emlive.R;

/**
 * The gift view's visibility is set directly on giftSendView here.
 */
public class DMMessagePostHalfFragment extends BaseDMMessagePostFragment {
    /**
     * This is true only while giftSendView is visible.
     */
    public boolean showInsufficientBalanceDialog() {
        return giftSendView.getVisibility() == View.VISIBLE;
    }

    /**
     * Hiding the gift view is shared by touching the edit text, a second tap on the gift button,
     * and a tap on the message list.
     */
    public void initComponents() {
        giftSendView.setVisibility(View.GONE);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dm_message_post_half;
    }

    @Override
    protected void setupViews(View rootView) {
        // Touching the edit text hides the gift view. Returning false lets the edit text still
        // receive the touch.
        editContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                initComponents();
                return false;
            }
        });
    }

    @Override
    protected void initChildViews() {
        // Each tap first hides the keyboard of the edit text, then toggles the gift view between shown and
        // hidden.
        giftButton.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              KeyboardUtil.hideKeyboard(editContent);
                                              if (giftSendView.getVisibility() == View.VISIBLE) {
                                                  initComponents();
                                              } else {
                                                  giftSendView.setVisibility(View.VISIBLE);
                                              }
                                          }
                                      }
        );
    }

    @Override
    protected void initData() {
        // On finger lift over the list, the gift view is hidden if shown, and so is the keyboard of the edit
        // text. Returning false keeps the list's own touch handling.
        messageListView.getRecyclerView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (giftSendView.getVisibility() == View.VISIBLE) {
                        initComponents();
                    }
                    KeyboardUtil.hideKeyboard(editContent);
                }
                return false;
            }
        });
    }
}
