/*
 * Shows option labels in a full-width dialog anchored to the bottom of the screen and reports the
 * label the user taps. The constructor builds everything at once: it inflates the layout, fills a
 * ListView through OptionAdapter with the current choice highlighted, and sizes the window. The
 * caller then sets an OnItemSelectListener and calls show. Tapping a row passes options[position]
 * to the listener and dismisses the dialog, while the bottom button only dismisses.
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
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.DialogUtil2;

/**
 *
 * 交易参数设置的选项弹窗
 *
 */
public class SettingSelectDialog {

    private Context context;
    /**
     * Created once in setupDialog; show and both click handlers use this same instance.
     */
    protected Dialog dialog;
    private OnItemSelectListener itemListener;
    private TextView bottomButton;
    private OptionAdapter adapter;

    public SettingSelectDialog(Context context, String options[], int currentIndex) {
        setupDialog(context, options, currentIndex);
    }

    /**
     * 每项的点击监听
     */
    public static interface OnItemSelectListener {
        public void onItemSelected(String optionName);
    }

    /**
     * context must be an Activity, because it is cast for DialogUtil2.createDialog, and a plain
     * Context throws ClassCastException.
     */
    private void setupDialog(Context context, final String options[], int currentIndex) {
        this.context = context;
        LinearLayout root = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.trade_setting_dialog, null);
        dialog = DialogUtil2.createDialog((Activity) context, root, R.style.Dialog_FS);
        // Touching outside the dialog cancels it without any call to the item listener.
        dialog.setCanceledOnTouchOutside(true);

        ListView lv = (ListView) root.findViewById(R.id.list);
        adapter = new OptionAdapter(options);
        // currentIndex is the row drawn in the highlight color. A value that matches no row leaves
        // every row in the normal color.
        adapter.setSelectedIndex(currentIndex);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener, a tap neither reports nor dismisses, so setItemListener has
                // to be called before the user can pick.
                if (itemListener != null) {
                    itemListener.onItemSelected(options[position]);
                    dialog.dismiss();
                }
            }
        });

        bottomButton = (TextView) root.findViewById(R.id.bottom_btn);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The dialog spans the full display width, wraps its height and sits at the bottom with
        // the BottomPopWinStyle animation.
        int w = ((WindowManager) this.context.getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = w;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.windowAnimations = R.style.BottomPopWinStyle;
        window.setAttributes(lp);
    }

    public void setItemListener(OnItemSelectListener listener) {
        itemListener = listener;
    }

    public void show() {
        // The guard keeps repeated calls from showing the dialog again while it is visible.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private class OptionAdapter extends BaseAdapter {

        private String[] options;
        /**
         * Position of the row to highlight. setSelectedIndex refreshes the list so the change is
         * drawn.
         */
        private int selectedIndex;

        public OptionAdapter(String nameList[]) {
            this.options = nameList;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return options.length;
        }

        @Override
        public Object getItem(int position) {
            return options[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;

            // Rows are created in code as TextViews 44dp high and as wide as the display. Later
            // calls reuse them through the ViewHolder2 tag.
            if (convertView == null) {
                TextView view = new TextView(context);
                convertView = view;
                TextView label = view;
                label.setGravity(Gravity.CENTER);
                int w = ((WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                        .getWidth();
                label.setLayoutParams(new AbsListView.LayoutParams(w, DensityUtil.dpToPx(context, 44.0F)));

                holder = new ViewHolder2();
                holder.label = view;

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            holder.label.setText(options[position]);
            // The color is set on every bind, not just at creation, because a recycled row may
            // have been the highlighted one.
            if (selectedIndex == position) {
                holder.label.setTextColor(context.getResources().getColor(R.color.general_blue));
            } else {
                holder.label.setTextColor(context.getResources().getColor(R.color.topmenu_black));
            }

            return convertView;
        }

        class ViewHolder2 {
            public TextView label;
        }
    }
}
