/*
 * Drives a RecyclerView of settings built from SettingItem entries, whose type selects both the
 * row layout and how the row is bound: group titles, dividers, account actions and setting rows.
 * Setting rows can show a red dot; once a dot is tapped, the row's label is appended to a list
 * cached under SETTING_RED_DOT_CLICKED_LIST, which the constructor reads back, so the dot stays
 * hidden for later adapter instances unless the item is flagged to show always. Row taps go to
 * itemClickListener, and the exit and change account buttons go to actionListener.
 */
package com.elveza.android.berlin.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.bean.SystemSettingGroup;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.ItemClickListener;
import com.elveza.android.berlin.ui.home.privider.CommonViewHolder;
import com.elveza.library.cache.db.CacheManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SettingAdapter extends RecyclerView.Adapter {
    List<SystemSettingGroup.SettingItem> items;
    /**
     * Labels whose red dot was tapped; may be null, which the click handler and isRedDotClicked
     * both allow for.
     */
    List<String> redDotClickedLabels;
    ItemClickListener<SystemSettingGroup.SettingItem> itemClickListener;
    AccountActionListener actionListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CommonViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public SettingAdapter(List<SystemSettingGroup.SettingItem> items) {
        // A null list becomes empty, so getItemCount and getItemViewType need no null checks.
        this.items = items == null ? new ArrayList<SystemSettingGroup.SettingItem>() : items;

        redDotClickedLabels = CacheManager.query("SETTING_RED_DOT_CLICKED_LIST")
                .get(new TypeToken<List<String>>(){});
    }

    public CommonViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        // viewType is the item's type from getItemViewType, so the layout matches the item bound
        // later.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutForType(viewType), parent, false);
        return new CommonViewHolder(view);
    }

    // 1: group title, 2: group divider, 3: account actions, otherwise a setting row
    private int layoutForType(int type) {
        return type == 1 ? R.layout.item_setting_group : type == 2 ? R.layout.item_setting_group_divider :
                type == 3 ? R.layout.item_setting_account : R.layout.item_system_setting;
    }

    public void bindItem(final CommonViewHolder holder, int position) {
        final SystemSettingGroup.SettingItem item = items.get(position);

        // Type 2 dividers, and any type other than 0, 1 or 3, are left unbound and keep their
        // inflated layout.
        switch (item.getType()) {
            case 0:
                bindSettingRow(holder,item);
                break;
            case 1:
                bindGroupTitle(holder,item);
                break;
            case 3:
                bindAccountActions(holder,item);
                break;
            default: // for divider
        }
    }

    private void bindAccountActions(final CommonViewHolder holder, final SystemSettingGroup.SettingItem item) {
        View exitView = holder.getView(R.id.exit_account);
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener != null) {
                    actionListener.onExitAccount(item);
                }
            }
        });

        View changeView = holder.getView(R.id.change_account);
        changeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener != null) {
                    actionListener.onChangeAccount(item);
                }
            }
        });
    }

    private void bindGroupTitle(CommonViewHolder holder, SystemSettingGroup.SettingItem item) {
        holder.setText(R.id.group_name, item.getTitle());
    }

    private void bindSettingRow(final CommonViewHolder holder, final SystemSettingGroup.SettingItem item) {
        final boolean redDotShown; // "item has red dot" and "item has not been clicked"
        // An always-shown item ignores the clicked list and shows its dot whenever it has one.
        if (item.isShowRedAlways()) {
            redDotShown = item.hasRedPoint();
        } else {
            redDotShown = item.hasRedPoint() && !isRedDotClicked(item.getLabel());
        }
        // Set on every bind, so a recycled row does not carry a stale dot.
        holder.setVisible(R.id.red_dot, redDotShown);

        // The icon is always hidden, and the right text is shown only for a non-empty subtitle.
        holder.setVisible(R.id.icon, false);
        holder.setText(R.id.text, item.getTitle())
                .setVisible(R.id.tv_right,!TextUtils.isEmpty(item.getSubtitle()))
                .setText(R.id.tv_right,item.getSubtitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v, item);
                }

                // Uses the value computed at bind time, so an always-shown dot is also hidden and
                // recorded on tap, though the next bind shows it again.
                if (redDotShown) {
                    holder.setVisible(R.id.red_dot, false);
                    // mark red dot as clicked
                    String label = item.getLabel();
                    if (!TextUtils.isEmpty(label)) {
                        // Created here when no list was loaded.
                        if(redDotClickedLabels == null){
                            redDotClickedLabels = new ArrayList<>();
                        }
                        // Skips duplicates and writes the whole list back to the cache only when a
                        // label is new.
                        if (!redDotClickedLabels.contains(label)) {
                            redDotClickedLabels.add(label);
                            CacheManager.query("SETTING_RED_DOT_CLICKED_LIST").put(redDotClickedLabels);
                        }
                    }
                }
            }
        });
    }

    /**
     * False for a null label or when no list exists.
     */
    protected boolean isRedDotClicked(String label) {
        return redDotClickedLabels != null && label != null && redDotClickedLabels.contains(label);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type doubles as the view type, which layoutForType maps to a layout.
        return items.get(position).getType();
    }

    public void setItemClickListener(ItemClickListener<SystemSettingGroup.SettingItem> listener) {
        this.itemClickListener = listener;
    }

    public void setActionListener(AccountActionListener listener){
        this.actionListener = listener;
    }

    /**
     * Receives the tapped item from the exit and change account buttons of a type 3 row.
     */
    public interface AccountActionListener {
        void onChangeAccount(SystemSettingGroup.SettingItem item);

        void onExitAccount(SystemSettingGroup.SettingItem item);
    }
}
