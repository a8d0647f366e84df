/*
 * Lists six notification categories, each with an on/off switch. The initial state comes from
 * server configs when the list holds at least six entries, indexed by type minus one. Otherwise it
 * comes from a local preference keyed by the display name, which defaults to on. Toggling sends
 * the new value through MessageApi, stores it in preferences and updates the in-memory config.
 * Every bind also writes the displayed state back to preferences.
 */
package com.elveza.android.message.messagecenetr.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.message.messagecenetr.contents.api.MessageApi;
import com.elveza.android.message.messagecenetr.contents.cons.MessageConst;
import com.elveza.android.message.messagecenetr.contents.factory.MessageContentFactory;
import com.elveza.android.trade.R;
import com.elveza.android.ui.UISwitch;
import com.elveza.service.trade.bean.MessageConfig;

import java.util.List;

public class MessageSettingAdapter extends BaseAdapter {

    private List<MessageConfig> configs = null;
    private int itemCount;
    /**
     * types and names are parallel, with a type order that differs from position order: position 1
     * is type 3. Because configs is read by type minus one, the config list must be ordered by
     * type.
     */
    private int types[] = {1, 3, 4, 2, 5, 6};
    private String names[] = {"交易提醒", "资金变动", "新股提示", "系统通知", "市场提示", "其他消息"};
    private Context context;

    SharedPreferences preferences;

    public class SettingViewHolder {

        public TextView name; // 提醒名称
        public UISwitch switchView;
    }

    public MessageSettingAdapter(Context context, List<MessageConfig> configs) {
        // Fixed at the six entries in types, regardless of configs.
        itemCount = types.length;
        this.context = context;
        this.configs = configs;
        preferences = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return itemCount;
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
        SettingViewHolder holder;
        if (convertView == null) {
            holder = new SettingViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.message_set_item_layout, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.switchView = (UISwitch) convertView.findViewById(R.id.switch_view);
            convertView.setTag(holder);
        } else {
            holder = (SettingViewHolder) convertView.getTag();
        }
        final String name = nameAt(position);
        final int type = typeAt(position);
        holder.name.setText(name);


        boolean switchValue = false;
        // Requiring six entries keeps get(type - 1) within index 5; with fewer entries every row
        // falls back to preferences.
        if (configs != null && configs.size() >= names.length) {
            // Example: position 3 has type 2, so its state comes from configs.get(1); status 1
            // means on, and any other value means off.
            switchValue = (configs.get(type - 1).getmCitemStatus() == 1) ? true
                    : false;
        } else {
            // 本地取默认值
            switchValue = preferences.getBoolean(name, true);
        }

        holder.switchView.setStateAndRedraw(switchValue);

        // Replaced on every bind, so a recycled switch reports for the current row's type and
        // name.
        holder.switchView.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {

            @Override
            public void onUISwitchDelegate(boolean on) {
                int value = on ? 1
                        : 0;
                updateConfig(type, value);

                SharedPreferences sp = context.getSharedPreferences("eastmoney",
                        Context.MODE_PRIVATE);
                sp.edit().putBoolean(name, on).commit();
                if (configs != null && configs.size() >= names.length) {
                    // Keeps configs in step with the switch, so re-binding the row after scrolling
                    // does not restore the old value.
                    configs.get(type - 1).setmCitemStatus(value);
                }
            }
        });

        SharedPreferences sharedPreferences = context.getSharedPreferences("eastmoney",
                Context.MODE_PRIVATE);
        // Mirrors the shown state into preferences, so when configs are present the server value
        // replaces the local one on each bind.
        sharedPreferences.edit().putBoolean(name, switchValue).commit();

        return convertView;
    }

    // 更新指定类型消息的开关状态
    private void updateConfig(int type, int value) {

        // Creates a fresh MessageApi for market type A on every toggle and sends the one-based
        // type with a value of 0 or 1.
        MessageApi helper = MessageContentFactory
                .createContent(MessageConst.MessageMarketType.A);
        helper.updateMessageSwitch(type, value, "123");
    }

    private int typeAt(int position) {
        // No bounds check; position must be below six.
        return types[position];
    }

    private String nameAt(int position) {
        return names[position];
    }
}
