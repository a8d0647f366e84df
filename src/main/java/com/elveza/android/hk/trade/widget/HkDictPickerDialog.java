/*
 * Shows the four order attributes from DICTS as popup rows and marks the one passed to
 * setSelectedDict. A tap closes the popup and then hands the tapped attribute to the listener.
 */
package com.elveza.android.hk.trade.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.elveza.service.hk.trade.common.HkTradeDict;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down picker of the HK order attributes (wtsx); the picked one goes to the listener and the
 * picker closes.
 */
public class HkDictPickerDialog extends ArrowListPopup {

    public interface DictSelectListener {
        void onDictSelected(HkTradeDict dict);
    }

    /**
     * Row order follows this array, and onItemClick looks up its result here by position, so the
     * rows must be built from it in this order.
     */
    private static final HkTradeDict[] DICTS = {HkTradeDict.wtsx_zqxjp, HkTradeDict.wtsx_jjxjp,
            HkTradeDict.wtsx_xjp, HkTradeDict.wtsx_tbxjp};

    private DictSelectListener listener;

    public HkDictPickerDialog(Context context, int width) {
        super(context, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Builds the rows at once with none marked, so the popup has its items before the first
        // show.
        setSelectedDict(null);
        setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed first, so the listener runs after the popup is closed.
                dismiss();
                if (listener != null) {
                    listener.onDictSelected(DICTS[position]);
                }
            }
        });
    }

    public void setOnDictSelectListener(DictSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedDict(HkTradeDict selected) {
        List<PopupItem> items = new ArrayList<PopupItem>();
        for (HkTradeDict dict : DICTS) {
            items.add(new PopupItem(dict.getLabel(), dict == selected));
        }
        setItems(items);
    }

    public void showAt(View anchor, int xoff, int yoff) {
        showAsDropDown(anchor, xoff, yoff);
    }
}
