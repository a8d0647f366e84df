/*
 * Adds a switchable gift panel to the message-post screen built by BaseDMMessagePostFragment,
 * using the KPSwitch library to swap between the soft keyboard and the panel. setupExtraViews
 * finds the panel, and initChildViews ties it to the keyboard, the gift button and the edit text.
 * initData hides the panel and keyboard when a finger lifts over the message list.
 */
package com.elveza.emlive.view.fragment;

import android.view.MotionEvent;
import android.view.View;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.elveza.emlive.R;

public class DMMessagePostFragment extends BaseDMMessagePostFragment {
    // 礼物栏
    KPSwitchPanelLinearLayout panel;

    /**
     * True only while the panel is visible.
     */
    public boolean showInsufficientBalanceDialog() {
        return panel.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides the panel and the keyboard together, and always returns true.
     */
    public boolean initComponents() {
        KPSwitchConflictUtil.hidePanelAndKeyboard(panel);
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dm_message_post;
    }

    @Override
    protected void setupExtraViews(View rootView) {
        panel = (KPSwitchPanelLinearLayout) rootView.findViewById(R.id.gift_send_root);
    }

    @Override
    protected void initChildViews() {
        KeyboardUtil.attach(getActivity(), panel, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean visible) {
                // Each keyboard show or hide scrolls the message list back to position 0.
                messageListView.getRecyclerView().scrollToPosition(0);
            }
        });

        // Bind the panel to the gift button and the edit text.
        KPSwitchConflictUtil.attach(panel, giftButton, editContent, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(boolean switchToPanel) {
                // Opening the panel takes focus from the edit text and scrolls to position 0;
                // closing it gives the edit text focus back.
                if (switchToPanel) {
                    editContent.clearFocus();
                    messageListView.getRecyclerView().scrollToPosition(0);
                } else {
                    editContent.requestFocus();
                }
            }
        });
    }

    @Override
    protected void initData() {
        messageListView.getRecyclerView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    KPSwitchConflictUtil.hidePanelAndKeyboard(panel);
                }
                // Returning false leaves the touch to the list, so it still scrolls.
                return false;
            }
        });
    }
}
