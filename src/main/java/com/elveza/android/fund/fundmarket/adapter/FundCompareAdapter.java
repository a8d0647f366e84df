/*
 * Shows funds as rows with name and code and lets the user pick up to three of them for
 * comparison. Picks live in selectedFunds, and the tick drawable on each row's icon mirrors them.
 * A click toggles the tick and the list together, then reports the new count through
 * SelectionListener. Each bind redraws the tick from the list, so recycled rows stay in step. A
 * holding badge marks funds whose code is in fundCodes. setAutoSelect makes binding pick the first
 * rows by simulating row clicks.
 */
package com.elveza.android.fund.fundmarket.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.FundPorfolioRankBean;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorfolioBean;
import com.elveza.android.fund.ui.FundMoreRecyclerView;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 基金对比列表适配器
 */
public class FundCompareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backs every row. getItemCount and onBindViewHolder read it directly, so it must be non-null
     * before the list is laid out.
     */
    private List<FundPorfolioBean> beans;//自选列表
    private List<FundPorfolioRankBean> rankBeans;//排名列表
    /**
     * Holds the picked beans in click order and matches them by equals through contains and
     * remove. Clicks never let it grow past three entries.
     */
    private List<FundPorfolioBean> selectedFunds=new ArrayList<>();//对比列表
    private Context context;
    private SelectionListener selectListener;

    /**
     * The recyclerView argument is not stored. The fundCodes value set here is kept even though
     * the field's initializer sits further down, because Java runs field initializers before the
     * constructor body.
     */
    public FundCompareAdapter(FundMoreRecyclerView recyclerView, Context context, List<FundPorfolioBean> beans, List<String> fundCodes) {
        this.beans = beans;
        this.context = context;
        this.fundCodes = fundCodes;
    }

    /**
     * Replaces the list reference only, so the caller must notify the adapter afterwards. Beans
     * already in selectedFunds stay picked even if they are absent from the new list.
     */
    public void setBeans(List<FundPorfolioBean> beans) {
        this.beans = beans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.f_porfolio_select_compare_fund_list_item, parent, false);
        return new CompareHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CompareHolder compareHolder = (CompareHolder) holder;
        final FundPorfolioBean bean = beans.get(position);
        String shortname=bean.getSHORTNAME();
        compareHolder.nameText.setText(shortname);
        compareHolder.codeText.setText(bean.getFCODE());

        // The toggle uses the icon drawable as its state: null means not picked. Picking with
        // fewer than three selected sets the tick, appends the bean and reports the count. With
        // three already picked it only shows a toast. For example, with 2 picked a click adds a
        // third and reports 3, and a fourth click only toasts. Unpicking clears the tick, removes
        // the bean if present and reports the smaller count.
        compareHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(compareHolder.deleteIcon.getDrawable()==null){
                    EventLogger.logClick(context,"column.rank.compare.cpxz");
                    if(selectedFunds.size()<3){
                        compareHolder.deleteIcon.setImageResource(R.drawable.f_qt_012_2);
                        selectedFunds.add(bean);
                        if(selectListener!=null){
                            selectListener.onSelectionChanged(position,selectedFunds.size());
                        }
                    }else {
                        Toast.makeText(context,"最多选择 3 只基金",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    compareHolder.deleteIcon.setImageDrawable(null);
                    if(selectedFunds.contains(bean)){
                        selectedFunds.remove(bean);
                    }
                    if(selectListener!=null){
                        selectListener.onSelectionChanged(position,selectedFunds.size());
                    }
                }
            }
        });
        // Repeats the icon's toggle so a tap anywhere on the row counts. The autoSelect path
        // reaches selection through this listener via performClick.
        compareHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(compareHolder.deleteIcon.getDrawable()==null){
                    EventLogger.logClick(context,"column.rank.compare.cpxz");
                    if(selectedFunds.size()<3){
                        compareHolder.deleteIcon.setImageResource(R.drawable.f_qt_012_2);
                        selectedFunds.add(bean);
                        if(selectListener!=null){
                            selectListener.onSelectionChanged(position,selectedFunds.size());
                        }
                    }else {
                        Toast.makeText(context,"最多选择 3 只基金",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    compareHolder.deleteIcon.setImageDrawable(null);
                    if(selectedFunds.contains(bean)){
                        selectedFunds.remove(bean);
                    }
                    if(selectListener!=null){
                        selectListener.onSelectionChanged(position,selectedFunds.size());
                    }
                }
            }
        });
        // Without this step a recycled holder would keep the previous row's tick, and the drawable
        // check in the listeners would then toggle the wrong way.
        if (selectedFunds != null && selectedFunds.contains(bean)) {
            compareHolder.deleteIcon.setImageResource(R.drawable.f_qt_012_2);
        } else {
            compareHolder.deleteIcon.setImageDrawable(null);
        }
        // INVISIBLE keeps the badge's layout space, unlike GONE.
        if (fundCodes != null && bean != null && fundCodes.contains(bean.getFCODE()) ) {
            DisplayFormatUtil.applyTextColorBackground(context,compareHolder.holdingText);
            compareHolder.holdingText.setVisibility(View.VISIBLE);
        }else {
            compareHolder.holdingText.setVisibility(View.INVISIBLE);
        }
        // performClick goes through the row toggle. It selects positions 0 to 2 when they are not
        // yet picked and leaves picked ones as they are. It also counts toward the cap of 3,
        // and it repeats on every bind while the flag is set.
        if(autoSelect){
            if(position<3 && !selectedFunds.contains(bean)){
                compareHolder.itemView.performClick();
            }
        }
    }

    /**
     * Package-private and false by default. onBindViewHolder reads it on each bind, so it must be
     * set before the rows are bound to affect the first layout.
     */
    boolean autoSelect=false;

    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    /**
     * deleteIcon doubles as the selection tick that both click listeners read.
     */
    public class CompareHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final TextView nameText;
        public final TextView codeText;
        public final TextView holdingText;
        public final ImageView deleteIcon;

        public CompareHolder(View view) {
            super(view);
            itemView = view;
            nameText = (TextView) view.findViewById(R.id.name);
            codeText = (TextView) view.findViewById(R.id.code);
            holdingText = (TextView) view.findViewById(R.id.holding);
            deleteIcon = (ImageView) view.findViewById(R.id.del);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }


    /**
     * Receives the bound position of the toggled row and the number of picks after the toggle. For
     * example, (4, 2) means row 4 just became the second pick.
     */
    public interface SelectionListener {
        void onSelectionChanged(int position,int customCount);
    }
    public void setSelectListener(SelectionListener selectListener) {
        this.selectListener=selectListener;
    }

    private List<String> fundCodes = new ArrayList<String>();
    private Hashtable<String, ImageView> imageViews = new Hashtable<String, ImageView>();

}
