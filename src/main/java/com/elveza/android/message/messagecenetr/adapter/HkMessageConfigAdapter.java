/*
 * Binds one switch row per entry of HkMessageCenterTypes.TYPES, labelled with the TITLE_RES_IDS
 * entry at the same position. Each bind reads the switch state from the held MessageConfig list. A
 * toggle sends the request and also writes the new status into that same list, so the next bind of
 * the row shows the chosen state.
 */
package com.elveza.android.message.messagecenetr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.message.messagecenetr.contents.api.HkMessageContent;
import com.elveza.android.ui.UISwitch;
import com.elveza.service.trade.bean.MessageConfig;
import com.elveza.android.trade.R;

import java.util.List;

/**
 * The switches of the HK message types, one row per row of HkMessageCenterTypes. A row is on when
 * the server config of its type says so (CitemStatus 1); without a config it is on. Turning a
 * switch sends the new state to the HK message service and keeps it in the held config.
 */
public class HkMessageConfigAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference; setStatus changes its entries in place. May be null.
     */
    private final List<MessageConfig> configs;

    public HkMessageConfigAdapter(Context context, List<MessageConfig> configs) {
        this.context = context;
        this.configs = configs;
    }

    @Override
    public int getCount() {
        return HkMessageCenterTypes.TYPES.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.message_set_item_layout, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.name);
        UISwitch switchView = (UISwitch) convertView.findViewById(R.id.switch_view);
        final int type = HkMessageCenterTypes.TYPES[position];
        name.setText(HkMessageCenterTypes.TITLE_RES_IDS[position]);
        // The delegate is replaced on each bind and captures this row's type, so a recycled view
        // never reports the type of the row it showed before.
        switchView.setStateAndRedraw(isOn(type));
        switchView.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
            @Override
            public void onUISwitchDelegate(boolean on) {
                // On sends status 1 and off sends 0; the request goes out before the local config
                // is updated.
                new HkMessageContent().updateMessageSwitch(type, on ? 1 : 0, "");
                setStatus(type, on ? 1 : 0);
            }
        });
        return convertView;
    }

    /**
     * The first config whose item equals the type decides: status 1 means on, any other value off.
     * A null list, null entries or no match all give on.
     */
    private boolean isOn(int type) {
        if (configs != null) {
            for (MessageConfig config : configs) {
                if (config != null && config.getmCitem() == type) {
                    return config.getmCitemStatus() == 1;
                }
            }
        }
        return true;
    }

    /**
     * Only the first matching config is updated. With no match nothing is stored, so isOn still
     * reports on for that type at the next bind.
     */
    private void setStatus(int type, int status) {
        if (configs != null) {
            for (MessageConfig config : configs) {
                if (config != null && config.getmCitem() == type) {
                    config.setmCitemStatus(status);
                    return;
                }
            }
        }
    }
}
