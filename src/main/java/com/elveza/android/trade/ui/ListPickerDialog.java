/*
 * Shows a string array as a tappable list in a dialog pinned to the bottom of the screen and
 * stretched to the display width, with one row drawn in a highlight colour. The constructor does
 * all the setup in one pass: it inflates the layout, creates the dialog, wires the list and the
 * bottom button, and sizes the window. After that, show() and dismiss() only change visibility. A
 * row tap passes the tapped string to the registered OnItemSelectListener and then closes the
 * dialog, while the bottom button only closes it.
 */
package com.elveza.android.trade.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.DisplayUtil;
import com.elveza.android.util.DialogUtils;

public class ListPickerDialog {
    private Context context;
    /**
     * Created once in initView and reused by every show and dismiss call. It is protected, so
     * subclasses can reach the same window.
     */
    protected Dialog dialog;
    private TextView bottomButton;

    private PickerAdapter adapter;
    private OnItemSelectListener listener;

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectListener {
        void onItemSelected(String str);
    }

    /**
     * defItem is the index of the row drawn in the highlight colour; an index outside 0 to
     * items.length - 1 leaves every row in the normal colour.
     */
    public ListPickerDialog(final Context context, final String[] items, int defItem) {
        initView(context, items, defItem);
    }

    private void initView(final Context context, final String[] items, int defItem) {
        this.context = context;

        LinearLayout dialogContent = (LinearLayout) LayoutInflater.from(this.context).inflate(
                R.layout.trade_setting_dialog, null);
        // DialogUtils is given the context cast to Activity, so passing any other kind of Context
        // fails here with a ClassCastException.
        dialog = DialogUtils.createViewDialog((Activity) context, dialogContent, R.style.Dialog_FS);
        dialog.setCanceledOnTouchOutside(true);

        ListView list = (ListView) dialogContent.findViewById(R.id.list);
        adapter = new PickerAdapter(items);
        adapter.setSelectedIndex(defItem);
        list.setAdapter(adapter);
        // position indexes the items array directly, because the adapter lists the array in order
        // and no header views are added to this list.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemSelected(items[position]);
                    dialog.dismiss();
                }
            }
        });
        bottomButton = (TextView) dialogContent.findViewById(R.id.bottom_btn);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Bottom gravity, a width equal to the display width in pixels and a height that wraps the
        // content make the dialog a full-width sheet on the lower edge, which slides in with the
        // BottomPopWinStyle animation.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        int width = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = width;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.windowAnimations = R.style.BottomPopWinStyle;
        window.setAttributes(layoutParams);
    }

    /**
     * Draws each string as a centred TextView and colours the row whose position equals
     * selectedIndex with general_blue; every other row gets topmenu_black.
     */
    private class PickerAdapter extends BaseAdapter {
        private String[] items;
        private int selectedIndex;

        public PickerAdapter(String[] items) {
            this.items = items;
        }

        /**
         * notifyDataSetChanged makes the visible rows rebind, so the new highlight appears at
         * once.
         */
        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            this.notifyDataSetChanged();
        }

        public void setSelectedItem(String item) {
            if (items == null || item == null) {
                return;
            }
            // If the string is not found, index stays -1, which matches no position, so no row is
            // highlighted. A null array or a null item returns early and leaves the current
            // selection unchanged.
            int index = -1;
            for (int i = 0; i < items.length; i++) {
                if (items[i].equals(item)) {
                    index = i;
                    break;
                }
            }
            this.selectedIndex = index;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            // Rows are built in code rather than inflated: each is a TextView as wide as the
            // display and 44dp tall, with an ItemHolder stored as its tag so that recycled rows
            // skip this setup.
            if (convertView == null) {
                TextView view = new TextView(context);
                view.setGravity(Gravity.CENTER);
                convertView = view;

                int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
                view.setLayoutParams(new AbsListView.LayoutParams(width, DisplayUtil.dp2px(context, 44.0F)));
                holder = new ItemHolder();
                holder.text = view;
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            holder.text.setText(items[position]);
            // The colour is set on every bind, in both branches, because a recycled view still
            // carries the colour of the row it showed before.
            if (selectedIndex == position) {
                holder.text.setTextColor(context.getResources().getColor(R.color.general_blue));
            } else {
                holder.text.setTextColor(context.getResources().getColor(R.color.topmenu_black));
            }
            return convertView;
        }

        class ItemHolder {
            public TextView text;
        }
    }

    /**
     * The isShowing check means a second show() call on a visible dialog does nothing.
     */
    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
