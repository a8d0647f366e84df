/*
 * Shows each followed user's push setting as a name and a switch. A tap writes the switch's state
 * back into the UserSetting as 1 or 0 and passes the user and the new state to the
 * PushSettingListener.
 */
package com.elveza.emlive.view.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.push.logic.emlive.sdk.model.UserSetting;
import com.elveza.emlive.R;
import com.elveza.live.ui.switchbutton.SwitchButton;

import java.util.ArrayList;

/**
 * Rows of the followed users on the push settings page: the nickname and a switch that is on
 * while the user's broadcasts are pushed (user state 1). Turning it tells the listener.
 */
public class PushSettingAdapter extends BaseQuickAdapter<UserSetting, BaseViewHolder> {

    private PushSettingListener pushSettingListener;

    public PushSettingAdapter(Context context, int layoutResId) {
        super(context, layoutResId, new ArrayList<UserSetting>());
    }

    public void setPushSettingListener(PushSettingListener listener) {
        this.pushSettingListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserSetting item) {
        // A setting without a user shows an empty name.
        helper.setText(R.id.push_user_name, item.getUser() == null ? "" : item.getUser().getNickname());
        final SwitchButton switchButton = helper.getView(R.id.push_user_switch);
        // The state is set without animation, so a recycled row shows it at once instead of
        // sliding from the previous row's state.
        switchButton.setCheckedImmediately(item.getUserState() == 1);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean on = switchButton.isChecked();
                // The state is kept on the item, so the row shows the same state when it is bound
                // again.
                item.setUserState(on ? 1 : 0);
                if (pushSettingListener != null) {
                    pushSettingListener.updateUserInfo(item.getUser(), on);
                }
            }
        });
    }
}
