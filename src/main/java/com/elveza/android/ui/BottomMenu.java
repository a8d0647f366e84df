/*
 * Builds a bottom menu bar from a GridView, plus a second grid shown in a popup window for more
 * entries. MenuAdapter draws the bar's cells from parallel arrays of labels, icons, optional tags
 * and clickable flags. setBottomMenuClickable swaps the flags and redraws. A click on the bar
 * reaches the caller only when the cell's flag is 0, and a click in the popup grid closes the
 * popup before it reaches the caller.
 */
package com.elveza.android.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.R;

public class BottomMenu extends LinearLayout {
    private GridView moreMenuGrid;
    private GridView menuBar;
    private PopupWindow popupWindow;
    private int newMessageCount = 0;
    private MenuAdapter adapter;

    public BottomMenu(Context context) {
        super(context);
        initView(context);
    }

    public BottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Has no effect while adapter is null. The array needs an entry for each label, since getView
     * and the click filter index it by position.
     */
    public void setBottomMenuClickable(int[] clickable) {
        if (this.adapter != null) {
            this.adapter.setClickable(clickable);
            adapter.notifyDataSetChanged();
        }
    }

    public void setBottomMenuListener(final AdapterView.OnItemClickListener listener) {
        menuBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flag 0 passes the click on; any other value, such as the 1 that getView greys
                // out, swallows it.
                if (BottomMenu.this.adapter.clickableFlags[position] == 0) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    public void setMoreMenuListener(final AdapterView.OnItemClickListener l) {
        moreMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is closed first, so the caller's callback runs with it already
                // dismissed.
                dismissMoreMenu();
                l.onItemClick(parent, view, position, id);
            }
        });
    }

    @SuppressLint("NewApi")
    private void initView(final Context context) {
        moreMenuGrid = (GridView) View.inflate(context, R.layout.moremenu, null);
        // The menu key closes the popup while its grid has focus; only the key-down event is
        // consumed, so the matching key-up passes on.
        moreMenuGrid.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isTaken = false;
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        dismissMoreMenu();
                        isTaken = true;
                    }
                }
                return isTaken;
            }
        });
        // Full width and wrapping height; the popup is focusable so its grid gets key events such
        // as the menu key above, and with outside touchable set, outside touches dismiss it.
        popupWindow = new PopupWindow(moreMenuGrid, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bottommenu, this);
        menuBar = (GridView) findViewById(R.id.menubar);
        menuBar.setDrawSelectorOnTop(false);
        menuBar.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        menuBar.setFocusable(true);

        context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
    }

    /**
     * Returns true only when a showing popup was closed, so a caller can tell whether anything was
     * dismissed.
     */
    public boolean dismissMoreMenu() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    /**
     * labels, icons, clickableFlags and, when non-null, tags are parallel arrays indexed by
     * position; getCount follows labels, so the other arrays need at least as many entries.
     */
    private class MenuAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        public String[] labels;
        public int[] icons;
        private int[] tags;
        public int[] clickableFlags;
        BottomMenu owner;
        private boolean textHidden;

        public void setClickable(int[] flags) {
            clickableFlags = flags;
        }

        @Override
        public int getCount() {
            return labels.length;
        }

        @Override
        public Object getItem(int position) {
            return labels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_menu, parent, false);
            }
            TextView label = (TextView) convertView.findViewById(R.id.item_text);
            ImageView icon = (ImageView) convertView.findViewById(R.id.item_image);
            // textHidden only hides labels here; the later branch shows a label again only when
            // textHidden is false.
            if (textHidden) {
                label.setVisibility(View.GONE);
            }
            TextView newTv = (TextView) convertView.findViewById(R.id.main_tab_new_tv);
            // The new-message badge appears only at position 1, when the count is above zero and
            // that label equals the fixed text checked here; every other case uses INVISIBLE,
            // which keeps the badge's space in the layout.
            if (position == 1) {
                if (owner.newMessageCount > 0 && labels[position].equals("自选")) {
                    newTv.setVisibility(View.VISIBLE);
                    newTv.setText(String.valueOf(owner.newMessageCount));
                } else {
                    newTv.setVisibility(View.INVISIBLE);
                }

            } else {
                newTv.setVisibility(View.INVISIBLE);
            }
            // With exactly three cells, the middle label gets negative horizontal margins, letting
            // it extend 3 pixels past each side.
            if ((getCount() == 3) && (position == 1)) {
                RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) label
                        .getLayoutParams();
                layoutParams.setMargins(-3, 0, -3, 0);
                label.setLayoutParams(layoutParams);
            }

            if (tags != null) {
                convertView.setTag(tags[position]);
            }
            label.setText(labels[position]);
            // Flag 1 greys the label and makes the cell focusable; any other flag gives white text
            // (-1 is opaque white as a colour int) and a non-focusable cell.
            if (clickableFlags[position] == 1) {
                label.setTextColor(owner.getResources().getColor(R.color.gray2));
                convertView.setFocusable(true);
                convertView.setFocusableInTouchMode(true);
            } else {
                label.setTextColor(-1);
                convertView.setFocusable(false);
                convertView.setFocusableInTouchMode(false);
            }
            icon.setImageResource(icons[position]);

            // A null label hides the text and centres the icon in the cell. A non-null label
            // removes that centring rule by passing 0, since a recycled view may still carry it.
            if (labels[position] == null) {
                label.setVisibility(View.GONE);
                android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) icon
                        .getLayoutParams();
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                icon.setLayoutParams(lp);
            } else {
                if (!textHidden) {
                    label.setVisibility(View.VISIBLE);
                }
                android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) icon
                        .getLayoutParams();
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                icon.setLayoutParams(lp);
            }
            return convertView;
        }
    }
}
