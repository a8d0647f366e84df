package com.elveza.android.trade.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.util.R;
import com.elveza.service.trade.common.EntrustMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing entrust types for one market. It closes after a pick, on close, or on the tips
 * link.
 */
public class EntrustTypeDialog implements View.OnClickListener{
    private Context context;
    private AlertDialog dialog;
    private ListView listView;
    private List<EntrustTypeDict> types;
    private EntrustTypeDict selectedType;
    private OnTypeSelectListener listener;

    public EntrustTypeDialog(Context context) {
        this(context, 0);
    }

    public EntrustTypeDialog(Context context,int resId) {
        this.context = context;
        initDialog(context,resId);
    }

    private void initDialog(Context context, int resId) {
        AlertDialog.Builder builder = null;
        // A resId of 0 or less falls back to EMDialogTheme. The one-argument constructor passes 0.
        if(resId > 0){
            builder  = new AlertDialog.Builder(context,resId);
        }else{
            builder  = new AlertDialog.Builder(context, R.style.EMDialogTheme);
        }
        View view = LayoutInflater.from(context).inflate(com.elveza.android.trade.R.layout.view_entrust_type_dialog, null,false);
        listView = (ListView) view.findViewById(com.elveza.android.trade.R.id.list_view);
        TouchChangeAlphaButton close_btn = (TouchChangeAlphaButton) view.findViewById(com.elveza.android.trade.R.id.close_btn);
        TextView vipTips = (TextView) view.findViewById(com.elveza.android.trade.R.id.entrust_type_tips);
        close_btn.setOnClickListener(this);
        vipTips.setOnClickListener(this);
        builder.setView(view);
        dialog = builder.create();
    }

    /**
     * 显示委托类型窗口
     * @param selectedType 选中类型
     * @param type 市场类型
     */
    public void show(EntrustTypeDict selectedType,MarketType type) {
        // The adapter compares against this by identity to check the radio, so null leaves every
        // row unchecked.
        this.selectedType = selectedType;
        // Rebuilt on each show, so calling show with another market changes the options. The item
        // listener reads this field.
        types = buildTypes(type);
        EntrustTypeAdapter adapter = new EntrustTypeAdapter(types);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the list built by the latest show. The listener is notified
                // before dismiss.
                if(listener != null) listener.onTypeSelected(types.get(position));
                if(dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        if(dialog != null)dialog.show();
    }

    /**
     * 根据市场创建初始类型
     */
    private List<EntrustTypeDict> buildTypes(MarketType type) {
        List<EntrustTypeDict> types = new ArrayList<>();
        // ShenShi gets six types and any other market, HuShi included, gets three. List order is
        // display order, so codes are not contiguous: ShenShi shows codes 0,3,4,5,6,7 and the
        // others 0,1,2.
        if(type == MarketType.ShenShi){
            types.add(EntrustTypeDict.xjwt);
            types.add(EntrustTypeDict.zywdsycx);
            types.add(EntrustTypeDict.jscjsycx);
            types.add(EntrustTypeDict.qecjhcx);
            types.add(EntrustTypeDict.zywdsyzxj);

            types.add(EntrustTypeDict.qecjhcxsb);
        }else{
            types.add(EntrustTypeDict.xjwt);
            types.add(EntrustTypeDict.dfzyj);
            types.add(EntrustTypeDict.bfzyj);
        }
        return types;
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == com.elveza.android.trade.R.id.close_btn){
            if(dialog != null) dialog.dismiss();
        }else if(v.getId() == com.elveza.android.trade.R.id.entrust_type_tips){
            // The listener runs before the dialog closes.
            if(listener != null) listener.onTipsClick();
            if(dialog != null) dialog.dismiss();
        }
    }

    /**
     * 设置选择监听器
     */
    public void setListener(OnTypeSelectListener listener) {
        this.listener = listener;
    }

    private class EntrustTypeAdapter extends BaseAdapter{
        private List<EntrustTypeDict> types;

        public EntrustTypeAdapter(List<EntrustTypeDict> types) {
            this.types = types;
        }

        @Override
        public int getCount() {
            // A null list shows as empty.
            return types == null ? 0 : types.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the tag holder, so both views are set again on every bind.
            ViewHolder2 holder = null;
            if(convertView == null){
                holder = new ViewHolder2();
                convertView = LayoutInflater.from(context).inflate(com.elveza.android.trade.R.layout.view_list_item_entrust_type, parent,false);
                holder.titleView=(TextView) convertView.findViewById(com.elveza.android.trade.R.id.title_type);
                holder.radioButton = (CustomRadioView) convertView.findViewById(com.elveza.android.trade.R.id.radio_button);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder2) convertView.getTag();
            }

            EntrustTypeDict dict = types.get(position);
            holder.titleView.setText(dict.getLabel());
            if(dict == selectedType){
                holder.radioButton.setChecked(true);
            }else{
                holder.radioButton.setChecked(false);
            }
            return convertView;
        }

        private class ViewHolder2 {
            TextView titleView;
            CustomRadioView radioButton;
        }
    }


    public enum EntrustTypeDict {

        /**
         * code is the value the static name lookups switch on, and codes 0 to 7 are unique. label
         * is the row title.
         */
        xjwt(0, "\u9650\u4ef7\u59d4\u6258"),dfzyj(1, "\u6700\u4f18\u4e94\u6863\u5269\u4f59\u64a4\u9500"),bfzyj(2, "\u6700\u4f18\u4e94\u6863\u5269\u4f59\u8f6c\u9650")
        ,zywdsycx(3, "\u5bf9\u65b9\u6700\u4f18\u4ef7"),jscjsycx(4, "\u672c\u65b9\u6700\u4f18\u4ef7"),qecjhcx(5, "\u5373\u65f6\u6210\u4ea4\u5269\u4f59\u64a4\u9500")
        ,zywdsyzxj(6, "\u6700\u4f18\u4e94\u6863\u5269\u4f59\u64a4\u9500"),qecjhcxsb(7, "\u5168\u989d\u6210\u4ea4\u6216\u64a4\u9500");

        private int code;

        private String label;

        EntrustTypeDict(int code, String label) {
            this.code = code;
            this.label = label;
        }

        public int getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

    }

    public interface OnTypeSelectListener {
        /**
         * 选中了委托类型
         */
        void onTypeSelected(EntrustTypeDict dict);

        /**
         * 点击说明
         */
        void onTipsClick();
    }


    /**
     * 市场分为沪市、深市
     */
    public enum MarketType{
        ShenShi,HuShi
    }

    /**
     * Maps an entrust code to EntrustMode text. A code outside 0 to 7 keeps the initial value, the
     * same text as code 0.
     */
    public static String getEntrustModeName(int entrustmode) {
        String priceType = EntrustMode.B.getText();

        switch (entrustmode) {
            case 0:
                priceType =  EntrustMode.B.getText();
                break;
            case 1:
                priceType =  EntrustMode.d.getText();
                break;
            case 2:
                priceType =  EntrustMode.q.getText();
                break;
            case 3:
                priceType =  EntrustMode.a.getText();
                break;
            case 4:
                priceType =  EntrustMode.b.getText();
                break;
            case 5:
                priceType =  EntrustMode.c.getText();
                break;
            case 6:
                priceType =  EntrustMode.d.getText();
                break;
            case 7:
                priceType =  EntrustMode.e.getText();
                break;
        }
        return priceType;

    }

    /**
     * 获取委托方式别名
     */
    public static String getEntrustModeAltName(int entrustmode) {

        // An unknown code keeps this default, the same alias as code 0.
        String changeEntrustprice = EntrustMode.S.getText();
        switch (entrustmode) {
            case 0:
                changeEntrustprice = EntrustMode.S.getText();
                break;
            case 1:
                changeEntrustprice = EntrustMode.i.getText();
                break;
            case 2:
                changeEntrustprice = EntrustMode.r.getText();
                break;
            case 3:
                changeEntrustprice = EntrustMode.f.getText();
                break;
            case 4:
                changeEntrustprice = EntrustMode.g.getText();
                break;
            case 5:
                changeEntrustprice = EntrustMode.h.getText();
                break;
            case 6:
                changeEntrustprice = EntrustMode.i.getText();
                break;
            case 7:
                changeEntrustprice = EntrustMode.j.getText();
                break;
        }
        return changeEntrustprice;
    }

    public static MarketType getMarketTypeByCode(String code) {
        // A null or empty code counts as HuShi. Only a case-sensitive "SH" prefix gives HuShi, so
        // "SZ000001" gives ShenShi.
        if(TextUtils.isEmpty(code)) return MarketType.HuShi;
        if(code.startsWith("SH")){
            return MarketType.HuShi;
        }
        return MarketType.ShenShi;
    }
}
