/*
 * Single-choice dialog for picking a Hong Kong trade entrust type. The AlertDialog and its views
 * are built once in the constructor. Each show call supplies the list and the currently selected
 * type, binds a new adapter and row-click handler, and shows the dialog. Picking a row reports
 * that type through EntrustTypeListener, and the tips text reports onTipsClick; both then dismiss
 * the dialog, and the close button only dismisses it. The public static lists are preset type sets
 * that can be passed to show.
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
import com.elveza.service.hk.trade.common.HkTradeDict;

import java.util.Arrays;
import java.util.List;

public class EntrustTypeDialog2 implements View.OnClickListener{
    /**
     * Arrays.asList returns fixed-size lists, so adding to or removing from these presets throws.
     */
    public static List<HkTradeDict> ggtFirstEntrustTypes = Arrays.asList(HkTradeDict.ggt_wtsx_jjxjp, HkTradeDict.ggt_wtsx_zqxjp);
    public static List<HkTradeDict> ggtSecondEntrustTypes = Arrays.asList(HkTradeDict.ggt_wtsx_xjp, HkTradeDict.ggt_wtsx_tbxjp, HkTradeDict.ggt_wtsx_zeroxjp);

    public static List<HkTradeDict> entrustTypes = Arrays.asList(HkTradeDict.wtsx_jjxjp,HkTradeDict.wtsx_zqxjp ,HkTradeDict.wtsx_xjp,HkTradeDict.wtsx_tbxjp );
    /**
     * Replaced on every show and read by the row-click handler, so a row index always maps into
     * the list last shown.
     */
    private List<HkTradeDict> types;

    private ListView typeListView;
    private TextView tipsView;
    private Context context;
    private HkTradeDict selectedType;

    private EntrustTypeListener listener;

    private AlertDialog dialog;

    public EntrustTypeDialog2(Context context){
        this(context, 0);
    }

    public EntrustTypeDialog2(Context context, int theme){
        this.context = context;
        initViews(context, theme);
    }

    private void initViews(Context context, int theme){
        AlertDialog.Builder builder;
        // Any theme above 0 is used as given; the one-argument constructor passes 0, which selects
        // EMDialogTheme.
        if(theme > 0){
            builder = new AlertDialog.Builder(context, theme);
        }else{
            builder = new AlertDialog.Builder(context, R.style.EMDialogTheme);
        }
        View rootView = LayoutInflater.from(context).inflate(com.elveza.android.trade.R.layout.view_entrust_type_dialog, null, false);
        typeListView = (ListView) rootView.findViewById(com.elveza.android.trade.R.id.list_view);
        TouchChangeAlphaButton closeButton = (TouchChangeAlphaButton) rootView.findViewById(com.elveza.android.trade.R.id.close_btn);
        tipsView = (TextView) rootView.findViewById(com.elveza.android.trade.R.id.entrust_type_tips);
        closeButton.setOnClickListener(this);
        tipsView.setOnClickListener(this);

        builder.setView(rootView);

        dialog = builder.create();
    }

    /**
     * The two clickable views are told apart by id; any other view that routes its clicks here is
     * ignored.
     */
    @Override
    public void onClick(View v){
        if(v.getId() == com.elveza.android.trade.R.id.close_btn){
            if(dialog != null){
                dialog.dismiss();
            }
        }else if(v.getId() == com.elveza.android.trade.R.id.entrust_type_tips){
            // The listener runs before dismiss, so it is called while the dialog is still showing.
            if(listener != null){
                listener.onTipsClick();
            }
            if(dialog != null){
                dialog.dismiss();
            }
        }
    }

    public void setListener(EntrustTypeListener listener){
        this.listener = listener;
    }

    public void show(HkTradeDict selectedType, List<HkTradeDict> types){
        this.selectedType = selectedType;
        this.types = types;

        EntrustTypeAdapter adapter = new EntrustTypeAdapter(this.types);
        typeListView.setAdapter(adapter);
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long index2){
                if(listener != null){
                    // The index from the ListView is the position in this list, because getItem
                    // returns null and cannot be used for lookup.
                    listener.onTypeSelected(EntrustTypeDialog2.this.types.get(index));
                }

                if(dialog != null){
                    dialog.dismiss();
                }
            }
        });
        if(dialog != null){
            dialog.show();
        }
    }

    /**
     * Works before or after show, since the tips view already exists once the constructor has run.
     */
    public void setTipsVisibility(int visibility){
        if(tipsView != null){
            tipsView.setVisibility(visibility);
        }
    }

    private class EntrustTypeAdapter extends BaseAdapter{
        private List<HkTradeDict> types;

        public EntrustTypeAdapter(List<HkTradeDict> types){
            this.types = types;
        }

        @Override
        public int getCount(){
            // A null type list shows an empty dialog instead of failing.
            return types == null ? 0 : types.size();
        }

        @Override
        public Object getItem(int position){
            return null;
        }

        @Override
        public long getItemId(int position){
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            ViewHolder viewHolder;
            View rootView;
            // Recycled rows reuse the view holder kept in their tag, so only new rows are inflated
            // and looked up.
            if(convertView == null){
                viewHolder = new ViewHolder();
                rootView = LayoutInflater.from(context).inflate(com.elveza.android.trade.R.layout.view_list_item_entrust_type, parent, false);
                viewHolder.titleView = (TextView) rootView.findViewById(com.elveza.android.trade.R.id.title_type);
                viewHolder.radioButton = (CustomRadioView) rootView.findViewById(com.elveza.android.trade.R.id.radio_button);
                rootView.setTag(viewHolder);
            }else{
                rootView = convertView;
                viewHolder = (ViewHolder) rootView.getTag();
            }

            HkTradeDict type = types.get(position);
            viewHolder.titleView.setText(type.getLabel());
            // Reference comparison: only the instance identical to selectedType is checked, and a
            // null selectedType leaves every row unchecked.
            if(type == selectedType){
                viewHolder.radioButton.setChecked(true);
            }else{
                viewHolder.radioButton.setChecked(false);
            }
            return rootView;
        }

        private class ViewHolder{
            TextView titleView;
            CustomRadioView radioButton;
        }
    }

    public interface EntrustTypeListener{
        void onTypeSelected(HkTradeDict type);

        void onTipsClick();
    }
}
