/*
 * Opens a person sheet for a chat sender when the name span is tapped, using the sheet field,
 * report presenter and channel id held by ChatMsgAdapter, so all spans of one adapter share one
 * sheet.
 */
package com.elveza.emlive.view.adapter;

import android.support.v4.app.FragmentManager;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.emlive.view.component.PersonSheetDialog;

/**
 * The sender's name in a chat line: a tap opens the sender's person sheet, drawn first from what
 * the line knows (name, level, avatar), with the adapter's report presenter.
 */
class NickNameClickSpan extends ClickableSpan {
    private final ChatMsgAdapter adapter;
    private final String userId;
    private final int level;
    private final String nickName;
    private final String avatarURL;

    NickNameClickSpan(ChatMsgAdapter adapter, String userId, int level, String nickName, String avatarURL) {
        this.adapter = adapter;
        this.userId = userId;
        this.level = level;
        this.nickName = nickName;
        this.avatarURL = avatarURL;
    }

    @Override
    public void onClick(View widget) {
        FragmentManager manager = adapter.fragmentManagerRef == null ? null : adapter.fragmentManagerRef.get();
        // No sheet opens without a fragment manager, and none opens while the adapter's last sheet
        // is still added, so quick taps on names do not stack sheets.
        if (manager == null || (adapter.sheetDialog != null && adapter.sheetDialog.isAdded())) {
            return;
        }
        adapter.sheetDialog = new PersonSheetDialog(userId, false, new UserHeadInfo(nickName, level, avatarURL, 0));
        adapter.sheetDialog.setReportUserPresenter(adapter.presenter);
        adapter.sheetDialog.setChannelId(adapter.channelId);
        adapter.sheetDialog.show(manager, "person_sheet");
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
