/*
 * Lists toggle settings, each with a label looked up from its message type, an optional level-2
 * badge and a UISwitch. getItemViewType gives view type 1 to level-2 items when the socket layer
 * reports no level-2 permission. createSettingViewHolder inflates the same layout for those items
 * but forces its height to 0, so the rows take no space while still being bound. Switch flips are
 * only forwarded to OnSwitchChangeListener with the row position. The adapter never changes an
 * item's on state itself.
 */
package com.elveza.android.stocktable.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.adapter.AdapterViewHolder;
import com.elveza.android.sdk.net.socket.SocketManager;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.bean.PKYDSettingItem;
import com.elveza.android.ui.UISwitch;

import java.util.List;

/**
 * 盘口异动设置项适配器
 */

public class PkydSettingAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private final List<PKYDSettingItem> items;
    private OnSwitchChangeListener switchListener;

    public PkydSettingAdapter(List<PKYDSettingItem> data) {
        items = data;
    }

    @Override
    public int getItemViewType(int position) {
        PKYDSettingItem item = items.get(position);
        // Permission is read on every call rather than cached. After a permission change, rows
        // pick up the new type when they are next bound.
        if (null != item && item.isLevel2() && !SocketManager.isLevel2Permission()) {
            return 1;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSettingViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSettingViewHolder((AdapterViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty. The other methods index items directly and expect it to be
        // set.
        return null == items ? 0 : items.size();
    }

    /**
     * 创建viewHolder
     */
    public AdapterViewHolder createSettingViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created once, from the first parent's context, and reused for later
        // holders.
        if (null == inflater) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(R.layout.list_item_pkyd_setting, parent, false);
        if (viewType == 1) {
            //需要权限的显示空白View
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // A zero height hides the row without removing the item, so positions still match the
            // items list.
            params.height = 0;
            view.setLayoutParams(params);
        }
        return new AdapterViewHolder(view);
    }

    /**
     * 绑定viewHolder
     */
    public void bindSettingViewHolder(AdapterViewHolder viewHolder, final int position) {
        // The position is captured when the row is bound, and that is the index the listener later
        // receives.
        PKYDSettingItem item = items.get(position);
        TextView settingItem = (TextView) viewHolder.findView(R.id.tv_setting_item);
        TextView level2Flag = (TextView) viewHolder.findView(R.id.tv_level2_flag);
        UISwitch switcher = (UISwitch) viewHolder.findView(R.id.switch_item);
        long msgType = item.getMsgType();
        settingItem.setText(PKYDSettingItem.getMsgByMsgType(msgType));
        level2Flag.setVisibility(item.isLevel2() ? View.VISIBLE : View.GONE);
        // The displayed state always comes from the item. The delegate is replaced on every bind,
        // so a recycled switch reports to the row it now shows.
        switcher.setSwitchState(item.isOn());
        switcher
                .setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                    @Override
                    public void onUISwitchDelegate(boolean on) {
                        if (null != switchListener) {
                            switchListener.onSwitchChanged(position, on);
                        }
                    }
                });
    }

    public void setSwitchChangeListener(OnSwitchChangeListener listener) {
        this.switchListener = listener;
    }

    /**
     * Implemented by the owner of the settings, which must update the matching item itself if the
     * change should survive rebinding.
     */
    public interface OnSwitchChangeListener {

        void onSwitchChanged(int pos, boolean on);
    }
}
