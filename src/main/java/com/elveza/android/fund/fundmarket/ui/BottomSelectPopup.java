/*
 * A bottom-anchored popup that lets the user pick one entry from a grid of time-range labels. The
 * constructor inflates the layout and builds a focusable, full-width PopupWindow once, and
 * showAtBottom reuses that window after pushing the stored selectedIndex into the TimeListAdapter,
 * shifted down by four. A grid tap reports the raw grid position to the OnItemSelectListener and
 * closes the popup. The transparent strip and the cancel text only close it, and the cancel text
 * also logs a click under eventKey.
 */
package com.elveza.android.fund.fundmarket.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.adapter.TimeListAdapter;

/**
 * 底部类型弹出框
 */
public class BottomSelectPopup {

    private View rootView;
    private View bottomTransView;
    private LinearLayout contentLayout;
    private GridView gridView;
    private TextView cancelText;
    private TimeListAdapter adapter;
    private OnItemSelectListener selectListener;
    private int selectedIndex;
    private PopupWindow popupWindow;
    /**
     * The constructor replaces these defaults before initView builds the adapter, so the adapter
     * shows the constructor's array rather than these labels.
     */
    public String[] items = { "半年", "今年来", "1年", "2年" };
    /**
     * Prefix for the cancel click event; with this default the logged key is "jjph.gdzq.cancel".
     */
    private String eventKey = "jjph.gdzq";
    private Context context;
    
    public void setItems(String[] items){
        this.items = items;
    }

    public BottomSelectPopup(Context context, String[] timeStringArray) {
        this.items = timeStringArray;
        this.context = context;

        initView();

    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Only stored here; the adapter sees it on the next showAtBottom, not at once.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setSelectListener(OnItemSelectListener l) {
        this.selectListener = l;
    }

    /**
     * Does nothing if the popup is already showing or v is null; v only supplies the window to
     * attach to, and the popup sits at the bottom edge with no offset.
     */
    public void showAtBottom(View v) {
        if (popupWindow != null) {
            if (!popupWindow.isShowing() && v != null) {
                if (adapter != null) {
                    // The adapter position is four less than selectedIndex: a stored 5 highlights
                    // grid item 1, while a stored value under 4, such as the default 0, gives a
                    // negative position.
                    adapter.setSelectedIndex(selectedIndex - 4);
                    adapter.notifyDataSetChanged();
                }
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        }

    }

    private void initView() {

        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.s_layout_fund_bottom_more_selected,
                null);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.filter_content_layout);
        bottomTransView = rootView.findViewById(R.id.bottom_trans_view);
        gridView = (GridView) rootView.findViewById(R.id.s_filter_time_grid);
        cancelText = (TextView) rootView.findViewById(R.id.bottom_cannel);
        // The final true makes the window focusable; with outside touches enabled and the
        // transparent background drawable set below, a touch outside the content closes it.
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.product_popwin_anim_bottomin);

        popupWindow.setTouchable(true);
        popupWindow.setClippingEnabled(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable colorDrawable = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(colorDrawable);
        
        // 添加pop窗口关闭事件

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });

        bottomTransView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(context, eventKey + ".cancel");
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

            }
        });
        adapter = new TimeListAdapter(context, items);
        gridView.setAdapter(adapter);
        // The listener gets the grid position as is, without the offset of four used in
        // showAtBottom, and it runs before the popup closes.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                    long id) {
                if (selectListener != null) {
                    selectListener.onItemSelected(position);
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public void dismiss() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Dims or restores the host window by setting its alpha from 0.0 to 1.0; a context that is not
     * an Activity throws ClassCastException at this cast.
     */
    public void setBackgroundAlpha(float bgAlpha){
        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity)context).getWindow().setAttributes(lp);
    }

    /**
     * 点击事件监听
     */
    public interface OnItemSelectListener {
        public abstract void onItemSelected(int index);
    }
}
