/*
 * Popup window that shows a list of text rows beneath a small arrow, inflated from a fixed layout.
 * Callers construct it with a size and can adjust list padding and margins and the arrow's
 * position. They then call setItems and setItemClickListener, and show or hide it with
 * toggleAsDropDown. The private adapter draws each PopupItem, choosing a top, middle or bottom row
 * background by position and showing an icon when one is set.
 */
package com.elveza.android.hk.trade.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.trade.R;

import java.util.List;

public class ArrowListPopup extends PopupWindow {
    private Context context;
    private ListView listView;
    private ImageView arrowView;
    private List<PopupItem> items;
    private int screenWidth;

    public ArrowListPopup(Context context, int width, int height) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.view_list_popupwindow, null);

        listView = (ListView) contentView.findViewById(R.id.listview);
        arrowView = (ImageView) contentView.findViewById(R.id.top_arrow);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        //设置contentView
        setContentView(contentView);

        setWidth(width);
        setHeight(height);

        setFocusable(true);
        setOutsideTouchable(true);
        update();

        // A non-null, fully transparent background lets outside touches and the back key dismiss
        // the popup without drawing anything behind the layout.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setListPadding(int l, int t, int r, int b){
        listView.setPadding(l, t, r, b);
    }

    /**
     * Edits the layout params in place without requesting a relayout, so call it before showing.
     * The list's parent in the layout must be a LinearLayout, or the cast fails.
     */
    public void setListMargins(int left, int right){
        ((LinearLayout.LayoutParams)listView.getLayoutParams()).leftMargin = left;
        ((LinearLayout.LayoutParams)listView.getLayoutParams()).rightMargin = right;
    }

    public void setArrowAlignment(int gravity, int rightMargin){
        ((LinearLayout.LayoutParams) arrowView.getLayoutParams()).gravity = gravity;
        ((LinearLayout.LayoutParams) arrowView.getLayoutParams()).rightMargin = rightMargin;
    }

    /**
     * Same as setArrowAlignment, but also sets the arrow's top margin.
     */
    public void setArrowMargins(int gravity, int rightMargin, int topMargin){
        ((LinearLayout.LayoutParams) arrowView.getLayoutParams()).gravity = gravity;
        ((LinearLayout.LayoutParams) arrowView.getLayoutParams()).rightMargin = rightMargin;
        ((LinearLayout.LayoutParams) arrowView.getLayoutParams()).topMargin = topMargin;
    }

    /**
     * 设置PopupList的条目
     */
    public void setItems(List<PopupItem> items) {
        // A null or empty list leaves the previous items and adapter in place and does not clear
        // the popup.
        if (items == null || items.size() <= 0) {
            return;
        }

        this.items = items;
        // The adapter keeps the same list reference, so later calls to PopupItem.setSelected show
        // only after the list redraws.
        PopupItemAdapter adapter = new PopupItemAdapter(items, context);
        listView.setAdapter(adapter);
    }

    /**
     * 设置条目监听
     */
    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        // A null listener is ignored, so an existing listener cannot be removed through this
        // method.
        if (listener == null) {
            return;
        }
        listView.setOnItemClickListener(listener);
    }

    public void toggleAsDropDown(View anchor, int xoff, int yoff) {
        if (!isShowing()) {
            showAsDropDown(anchor, xoff, yoff);
        } else {
            dismiss();
        }
    }

    private static class PopupItemAdapter extends BaseAdapter {
        private Context context;
        private List<PopupItem> items;

        public PopupItemAdapter(List<PopupItem> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            // Always null, with every id 0, so click listeners must look up the row by position in
            // the caller's own list.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each call inflates a new row and ignores convertView. Inflating with a null parent
            // drops the row root's layout params.
            View view = LayoutInflater.from(context).inflate(R.layout.view_list_popup_item, null, false);
            ImageView iconImg = (ImageView) view.findViewById(R.id.item_icon);
            TextView contentTv = (TextView) view.findViewById(R.id.item_content);

            PopupItem item = items.get(position);
            if (item != null) {
                contentTv.setText(item.getText());

                // With three items, rows get top, mid and bottom backgrounds. With two, they get
                // top and bottom. A single item matches position 0 first, so it gets only the top
                // background.
                if(position == 0){
                    //根据不同的位置加载不同的背景图片
                    contentTv.setBackgroundResource(R.drawable.item_top_round_selector);
                }else if(position == items.size() - 1){
                    contentTv.setBackgroundResource(R.drawable.item_bottom_round_selector);
                }else{
                    contentTv.setBackgroundResource(R.drawable.item_mid_selector);
                }

                // The selected flag drives the row's selector drawable so the chosen row is
                // highlighted.
                if (item.isSelected()) {
                    contentTv.setSelected(true);
                } else {
                    contentTv.setSelected(false);
                }

                // -1 means no icon, and then the icon view is removed from layout. Otherwise the
                // icon is set as the view's background.
                if (item.icon != -1) {
                    iconImg.setVisibility(View.VISIBLE);
                    iconImg.setBackgroundResource(item.icon);
                } else {
                    iconImg.setVisibility(View.GONE);
                }
            }
            return view;
        }
    }

    public static class PopupItem {
        private String text;
        private boolean selected;
        private int icon = -1;

        /**
         * Text-only rows pass -1 so that no icon is shown.
         */
        public PopupItem(String txt, boolean selected) {
            this(txt, -1, selected);
        }

        public PopupItem(String txt, int icon, boolean selected) {
            this.text = txt;
            this.selected = selected;
            this.icon = icon;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
