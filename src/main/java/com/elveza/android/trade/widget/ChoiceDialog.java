/*
 * A single-choice picker in an AlertDialog: a list of strings with a radio marker on the one equal
 * to the chosen value, plus a cancel button. The dialog and its view are built once in the
 * constructor, and showChoices can be called repeatedly, each time with a new adapter. Item clicks
 * go straight to the caller's listener, and the dialog neither closes nor moves the marker by
 * itself, so the caller is expected to call dismissDialog.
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

public class ChoiceDialog {


    private Context context;
    private AlertDialog dialog;

    private ListView listView;

    private String selectedValue;


    public ChoiceDialog(Context context) {
        this(context, 0);
    }

    public ChoiceDialog(Context context, int dialogTheme) {
        this.context = context;

        // A theme of 0 or less falls back to EMDialogTheme.
        if (dialogTheme > 0) {
            dialog = new AlertDialog.Builder(context, dialogTheme).create();
        } else {
            dialog = new AlertDialog.Builder(context, R.style.EMDialogTheme).create();
        }
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent because the dialog hosts the view.
        View rootView = LayoutInflater.from(context)
                .inflate(com.elveza.android.trade.R.layout.view_bank_list_dialog, null, false);
        listView = (ListView) rootView.findViewById(com.elveza.android.trade.R.id.list_view);
        TextView cancelView = (TextView) rootView.findViewById(com.elveza.android.trade.R.id.cancel_view);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setView(rootView);
    }

    /**
     * A null checkedValue leaves every row unchecked; choices must not be null, since
     * Arrays.asList needs an array. The listener gets the row position, which indexes into
     * choices.
     */
    public void showChoices(String checkedValue, String[] choices, AdapterView.OnItemClickListener clickListener){

        selectedValue = checkedValue;

        List<String> choicesList = Arrays.asList(choices);
        ChoiceAdapter choiceAdapter = new ChoiceAdapter(choicesList);
        listView.setAdapter(choiceAdapter);
        listView.setOnItemClickListener(clickListener);

        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismissDialog(){
        if(dialog !=null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    private class ChoiceAdapter extends BaseAdapter {

        private List<String> items;

        public ChoiceAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Returns null and 0, so click handlers should use the position rather than
         * getItemAtPosition.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int id) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows reuse their ViewHolder from the tag instead of calling findViewById
            // again.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context)
                        .inflate(com.elveza.android.trade.R.layout.view_list_item_entrust_type, parent, false);
                holder.titleView = (TextView) view.findViewById(com.elveza.android.trade.R.id.title_type);
                holder.radioButton = (CustomRadioView) view.findViewById(com.elveza.android.trade.R.id.radio_button);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            String item = items.get(position);
            holder.titleView.setText(item);

            // The check is set in both branches because a recycled row may still carry an earlier
            // row's state; duplicate choices are all checked.
            if(selectedValue != null && selectedValue.equals(item)){
                holder.radioButton.setChecked(true);
            }else{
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
