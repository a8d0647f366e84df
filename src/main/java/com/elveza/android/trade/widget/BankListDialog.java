/*
 * Shows a list of strings inside an AlertDialog whose list and cancel text are inflated once in
 * the constructor. Each showBankList call sets a fresh inner adapter over the given array, stores
 * the item to mark, installs the caller's click listener and shows the dialog. The adapter reads
 * the stored item on every row bind to check the matching radio view. Item clicks do not close the
 * dialog here, so the listener or dismissDialog must.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.util.R;

import java.util.Arrays;
import java.util.List;

/**
 * Dialog形式的银行list。
 */
public class BankListDialog {
    private AlertDialog dialog;
    private Context context;
    private ListView listView;
    /**
     * Compared by equals with each row title during getView; null leaves every row unchecked.
     */
    private String selectedItem;

    public BankListDialog(Context context) {
        this(context, 0);
    }

    /**
     * A style id of zero or below falls back to the library dialog theme, so the one-argument
     * constructor always uses that theme.
     */
    public BankListDialog(Context context, int style) {
        this.context = context;
        if (style > 0) {
            dialog = new AlertDialog.Builder(context, style).create();
        } else {
            dialog = new AlertDialog.Builder(context, R.style.EMDialogTheme).create();
        }
        initDialog(context);
    }

    private void initDialog(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent because the view is handed to the dialog through setView.
        View dv = inflater.inflate(com.elveza.android.trade.R.layout.view_bank_list_dialog, null, false);
        listView = (ListView) dv.findViewById(com.elveza.android.trade.R.id.list_view);

        TextView cancelView = (TextView) dv.findViewById(com.elveza.android.trade.R.id.cancel_view);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setView(dv);
    }

    public void showDialog() {
        // Guarded so repeated calls don't reshow a visible dialog; showBankList shows without this
        // check.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 选中的项后面会跟一个对号。
     *
     * @param selectItem 添加选择框的项目名称，一般为已选中的项。
     * @param dataList   银行项目列表
     * @param listener   监听器
     */
    public void showBankList(String selectItem, String[] dataList, AdapterView.OnItemClickListener listener) {
        this.selectedItem = selectItem;
        List<String> bankList = Arrays.asList(dataList);
        BankAdapter adapter = new BankAdapter(bankList);
        listView.setAdapter(adapter);
        // The listener gets the row position, which indexes dataList directly; getItem returns
        // null and getItemId 0 for every row, so the name comes from the caller's own array.
        listView.setOnItemClickListener(listener);
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private class BankAdapter extends BaseAdapter {
        private List<String> items;

        public BankAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // ListView recycles rows, so the holder is built once per inflated view and read back
            // from its tag afterwards.
            if (view == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(com.elveza.android.trade.R.layout.view_list_item_entrust_type, viewGroup, false);
                holder.titleView = (TextView) view.findViewById(com.elveza.android.trade.R.id.title_type);
                holder.radioButton = (CustomRadioView) view.findViewById(com.elveza.android.trade.R.id.radio_button);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            String title = items.get(i);
            holder.titleView.setText(title);
            // Both branches set the state because a recycled row may still carry the previous
            // row's check; with duplicate titles, every equal row is checked.
            if (selectedItem != null && selectedItem.equals(title)) {
                holder.radioButton.setChecked(true);
            } else {
                holder.radioButton.setChecked(false);
            }
            return view;
        }

        private class ViewHolder {
            TextView titleView;
            CustomRadioView radioButton;
        }
    }
}
