package com.elveza.emlive.view.fragment;

import android.view.MotionEvent;
import android.view.View;

import cn.dreamtobe.kpswitch.b.d;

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
    protected int initExtras() {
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
        // Each tap first calls d.b on the edit text, then toggles the gift view between shown and
        // hidden.
        giftButton.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              d.b(editContent);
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
        // On finger lift over the list, the gift view is hidden if shown, and d.b runs on the edit
        // text. Returning false keeps the list's own touch handling.
        messageListView.getRecyclerView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (giftSendView.getVisibility() == View.VISIBLE) {
                        initComponents();
                    }
                    d.b(editContent);
                }
                return false;
            }
        });
    }
}
