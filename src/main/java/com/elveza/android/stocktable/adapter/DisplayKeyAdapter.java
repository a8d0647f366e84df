/*
 * Backs the display-field settings list: each row shows one field's name, a switch that toggles
 * whether the field is shown, and a drag handle. A drag is driven by the list through the listener
 * methods: canStartDrag picks the row and hides it, onDragPositionChanged moves that field to each
 * position it passes through via moveKey, and onDragEnd shows all rows again. Every move rewrites
 * the whole list through setKeys, which renumbers each field's sort index from its new position.
 * The modified flag records any toggle or move, and getKeys hands back a copy of the final order.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.ui.DragListView;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.ViewCacheUtil;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示字段适配器
 */
public class DisplayKeyAdapter extends BaseAdapter implements DragListView.DragListener {
    /**
     * Held only while setKeys replaces the list and while getKeys scans and copies it.
     */
    private final Object lock = new Object();

    protected LayoutInflater inflater;
    /**
     * Owned by the adapter: setKeys copies the caller's elements into this list rather than
     * keeping the caller's list.
     */
    protected ArrayList<SelfDisplayKeyConfigPo> keys;

    /**
     * The field being dragged, or null when no drag is running; its row is drawn invisible.
     */
    public SelfDisplayKeyConfigPo selectedKey;
    /**
     * Size as of the last getCount call; canStartDrag, onDragPositionChanged and moveKey use it as
     * their bound instead of reading keys.size().
     */
    public int count;

    /**
     * Set by a switch toggle or by any moveKey call with two non-null fields, and never cleared
     * here.
     */
    public boolean modified = false;


    public DisplayKeyAdapter(Context context) {
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.keys = new ArrayList<SelfDisplayKeyConfigPo>();
    }

    @Override
    public int getCount() {
        count = keys != null ? keys.size() : 0;
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getKey(position);
    }

    public SelfDisplayKeyConfigPo getKey(int index) {
        return keys.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getDragHandleId() {
        return R.id.drag_iv;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_self_stock_table_key_set, parent, false);
        }
        // findCachedView is used in place of a holder object, so recycled row views do not repeat
        // the lookups.
        TextView nameTv = (TextView) ViewCacheUtil.findCachedView(view, R.id.key_name_tv);
        final UISwitch displaySwitch = (UISwitch) ViewCacheUtil.findCachedView(view, R.id.display_switch);

        final SelfDisplayKeyConfigPo keyConfig = getKey(position);
        // The dragged field's row keeps its place but is left blank, so the gap follows the field
        // as moveKey shifts it.
        if (this.selectedKey != null && keyConfig.equals(selectedKey)) {
            view.setVisibility(View.INVISIBLE);
        }
        else {
            view.setVisibility(View.VISIBLE);
            nameTv.setText(keyConfig.getKeyName());

            displaySwitch.setStateAndRedraw(keyConfig.isDisplay());
            //开关
            displaySwitch.setOnUISwitchDelegate(new UISwitch.SwitchDelegate() {
                @Override
                public void onUISwitchDelegate(boolean switchState) {
                    modified = true;
                    keyConfig.setKeyDisplay(switchState);
                }
            });
            displaySwitch.setNotSwitch(false);
            ViewCacheUtil.findCachedView(view, R.id.drag_iv).setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public boolean canStartDrag(int downPosition) {
        // Positions outside 0..count-1, such as a touch below the last row, start no drag.
        if (downPosition >= 0 && downPosition < this.count) {
            this.selectedKey = this.keys.get(downPosition);
            this.notifyDataSetChanged();

            return true;
        }
        return false;
    }

    @Override
    public void onDragPositionChanged(int dragPosition) {
        if (dragPosition >= 0 && dragPosition < this.count) {
            SelfDisplayKeyConfigPo currentKey = this.keys.get(dragPosition);
            // Moves the dragged field into the slot under the pointer; called repeatedly as the
            // pointer crosses rows.
            this.moveKey(currentKey, this.selectedKey);
        }
    }

    @Override
    public void onDragEnd() {
        this.selectedKey = null;

        this.notifyDataSetChanged();
    }

    /**
     * 拖动时将selectedKey移到currentKey所在位置，其间的Key依次移位
     */
    public void moveKey(SelfDisplayKeyConfigPo currentKey, SelfDisplayKeyConfigPo selectedKey) {
        // The selected field may be null if no drag was started.
        if (currentKey == null || selectedKey == null) {
            return;
        }
        modified = true;
        List<SelfDisplayKeyConfigPo> tempKeys = new ArrayList<SelfDisplayKeyConfigPo>(this.count);
        SelfDisplayKeyConfigPo iKey = null; // 循环 item

        // Positions are found by equals over the whole list; if two entries are equal, the last
        // one found wins.
        int selectedPosition = -1;
        int currentPosition = -1;
        for (int i = 0; i < this.count; i++) {
            iKey = this.keys.get(i);

            tempKeys.add(i, iKey);
            // 查找原位置和现在位置
            if (selectedKey.equals(iKey)) {
                selectedPosition = i;
            }
            if (currentKey.equals(iKey)) {
                currentPosition = i;
            }
        }
        // 替换keys
        if (selectedPosition != -1 && currentPosition != -1) {
            // Moving up, e.g. [A,B,C,D] with D at 3 dropped on B at 1: slot 1 takes D, slots 2 and
            // 3 take B and C, giving [A,D,B,C].
            if (selectedPosition > currentPosition) {
                for (int i = currentPosition; i <= selectedPosition; i++) {
                    if (i == currentPosition) {
                        tempKeys.set(i, selectedKey);
                    } else {
                        tempKeys.set(i, keys.get(i - 1));
                    }
                }
            } else if (selectedPosition < currentPosition) {
                // Moving down, e.g. [A,B,C,D] with A at 0 dropped on C at 2: slots 0 and 1 take B
                // and C, then slot 2 takes A, giving [B,C,A,D]. Equal positions leave the order
                // unchanged.
                for (int i = selectedPosition + 1; i <= currentPosition; i++) {
                    tempKeys.set(i - 1, keys.get(i));
                    if (i == currentPosition) {
                        tempKeys.set(i, selectedKey);
                    }
                }
            }
            // Passing false makes setKeys rewrite every sort index to match the new order.
            this.setKeys(tempKeys, false);
        }
    }

    public void setKeys(List<SelfDisplayKeyConfigPo> keys, boolean firstShow) {
        if (keys != null) {
            // On first show the stored sort indexes are kept; otherwise each index is set to the
            // list position, so [X,Y] gets 0 and 1. Null entries are skipped for numbering but
            // still copied.
            if (!firstShow) {
                // 排序字段变化，重新生成位置信息
                int len = keys.size();
                for (int i = 0; i < len; i++) {
                    SelfDisplayKeyConfigPo iKey = keys.get(i);
                    if (iKey != null) {
                        iKey.setSortIndex(i);
                    }
                }
            }

            synchronized (lock) {
                this.keys.clear();
                this.keys.addAll(keys);
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * 获取配置好的字段
     */
    public List<SelfDisplayKeyConfigPo> getKeys() {
        List<SelfDisplayKeyConfigPo> tempKeys;
        synchronized (lock) {
            SelfDisplayKeyConfigPo tempKey;
            for (int i = 0, len = this.keys.size(); i < len; i++) {
                tempKey = this.keys.get(i);
                // Fields that are switched off get a click state of 0 before being handed out.
                if (tempKey != null && !tempKey.isDisplay())
                    tempKey.setClickState(0);
            }
            // ArrayList.clone is shallow: the returned list can be reordered freely, but its
            // elements are the same objects this adapter edits.
            tempKeys = (List<SelfDisplayKeyConfigPo>) this.keys.clone();
        }
        return tempKeys;
    }
}
