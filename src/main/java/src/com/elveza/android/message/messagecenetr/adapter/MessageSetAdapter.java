/*
 * Backs a settings list of six message-category switches, one row per entry in SWITCH_TITLES. Each
 * row's state comes from the server configs passed to the constructor when that list holds at
 * least six entries. Otherwise it comes from local preferences keyed by the row title. getView
 * binds a row, writes the shown state back to preferences, and hooks the switch so that a toggle
 * goes to the server through updateSwitchStatus and is mirrored locally.
 */
package com.elveza.android.message.messagecenetr.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.contents.factory.MessageContentFactory;
import com.elveza.android.trade.R;
import com.elveza.android.ui.UISwitch;
import com.elveza.service.trade.bean.MessageConfig;

import java.util.List;

public class MessageSetAdapter extends BaseAdapter {

    private Context context;

    private List<MessageConfig> messageConfigs = null;

    //交易提醒，资金变动，新股提示，系统通知，市场提示，其他
    private int[] SWITCH_TYPES = new int[] {1, 3, 4, 2, 5, 6};

    /**
     * Parallel to SWITCH_TYPES by position: row 1, 资金变动, is message type 3, which reads the config
     * at index 2.
     */
    private String[] SWITCH_TITLES = new String[] {"交易提醒", "资金变动", "新股提示", "系统通知", "市场提示", "其他消息"};

    /**
     * The row count is fixed at the number of titles, whatever the size of the config list.
     */
    private int count = SWITCH_TITLES.length;

    /**
     * Opened in the constructor. It holds each row's last shown state under its title, and that
     * state is read when the server configs are missing or short.
     */
    SharedPreferences preferences;

    public MessageSetAdapter(Context context, List<MessageConfig> messageConfigs) {
        this.context = context;
        this.messageConfigs = messageConfigs;
        preferences = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return count;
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
        final SetViewHolder clickHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.message_set_item_layout,
                    null);
            clickHolder = new SetViewHolder();
            clickHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            clickHolder.switchView = (UISwitch) convertView.findViewById(R.id.switch_view);
            convertView.setTag(clickHolder);
        } else {
            clickHolder = (SetViewHolder) convertView.getTag();
        }

        final String title = getSwitchTitle(position);
        final int switchType = getSwitchType(position);
        clickHolder.nameView.setText(title);
        boolean checked = true;
        // With fewer than six configs the list can't be indexed by type, so the stored value is
        // used, defaulting to on for a title never stored.
        if (messageConfigs == null || messageConfigs.size() < SWITCH_TITLES.length) {
            checked = preferences.getBoolean(title, true);
        } else {
            checked = false;
            // Configs are indexed by message type minus one; a status of 1 is on and any other
            // value is off.
            if (messageConfigs.get(switchType - 1).getmCitemStatus() == 1) {
                checked = true;
            }
        }
        clickHolder.switchView.setStateAndRedraw(checked);
        // The delegate is replaced on every bind, so a recycled view toggles the type and title of
        // its current row, not those of an earlier one.
        clickHolder.switchView.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {

            @Override
            public void onUISwitchDelegate(boolean on) {
                int value = 0;
                if (on) {
                    value = 1;
                }
                // Sends the change to the server, then mirrors it into preferences under the row
                // title and into the held config, so a rebind shows it until the server's next
                // configs replace the list.
                updateSwitchStatus(switchType, value);
                context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit()
                        .putBoolean(title, on).commit();
                if (messageConfigs != null && messageConfigs.size() >= SWITCH_TITLES.length) {
                    messageConfigs.get(switchType - 1).setmCitemStatus(value);
                }
            }
        });
        // Storing the bound state keeps the preferences in step with what the server configs last
        // showed, so they can serve as the fallback on a later bind.
        context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit()
                .putBoolean(title, checked).commit();

        return convertView;
    }

    private void updateSwitchStatus(int switchType, int status) {
        MessageContentFactory.createContent(MessageConst.MessageMarketType.A)
                .updateMessageSwitch(switchType, status, "123");
    }

    /**
     * 返回当前位置对应的消息类型
     * 
     * @param position 位置
     */
    private int getSwitchType(int position) {
        // Position must be 0 to 5; getCount keeps list positions in that range.
        return SWITCH_TYPES[position];
    }

    /**
     * 返回当前位置对应的标题
     * 
     * @param position 位置
     */
    private String getSwitchTitle(int position) {
        return SWITCH_TITLES[position];
    }

    public class SetViewHolder {

        public TextView nameView;
        public UISwitch switchView;

    }
}
