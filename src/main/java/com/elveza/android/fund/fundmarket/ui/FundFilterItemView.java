/*
 * Renders one filter group of the fund filter panel and turns the user's choice into a
 * FundFilterSelectedBean. setFilterTypeBean must run before reSetItem or yesClick, since both
 * dereference filterTypeBean without a check. It restores the earlier choice from the shared
 * FundConst.selectedFilters map and then picks a mode by group name: "JJGS" opens a
 * FundCompanyPopup, "jjzt" opens a ThemePopup, and any other group shows its options in a grid
 * served by FilterAdapter. Popup choices are held in this view as comma-separated id and name
 * strings, while grid choices live as checked flags on the FundOptionBean items themselves.
 * reSetItem and yesClick branch on the same group name to clear or export the choice, and
 * SelectedChangeListener hears about each real change.
 */
package com.elveza.android.fund.fundmarket.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.FundFilterSelectedBean;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.FundIndexGroupBean;
import com.elveza.android.fund.fundmarket.bean.FundOptionBean;
import com.elveza.android.fund.ui.MyGridView;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;

/**
 * 基金筛选item对应的自定义控件
 *
 */
public class FundFilterItemView extends LinearLayout {

    /**
     * Kept so that the adapter and both popups, which are built later, use the Context this layout
     * was inflated with.
     */
    private Context context;

    // 点击事件key，如果不为空则需要统计点击事件
    private String eventKeyType;

    private RelativeLayout topLayout;
    // 筛选项名称和描述
    private TextView nameView, descView;
    // 已选择文字显示和布局
    private TextView selectedView;
    private ImageView imageView;
    // item布局
    private MyGridView gridView;
    // adapter
    private FilterAdapter adapter;
    // 筛选的具体数据
    private FundIndexGroupBean filterTypeBean;

    /**
     * Created on the first tap and then reused; later opens only push the current selection into
     * it.
     */
    private FundCompanyPopup companyDialog;

    /**
     * Built and reused the same way as companyDialog, for the "jjzt" group.
     */
    private ThemePopup statusDialog;

    /**
     * Optional; when null, changes are still applied but nobody is notified.
     */
    private SelectedChangeListener selectedChangeListener;

    /**
     * Set this before the first popup opens: the prefix is copied into each popup only when that
     * popup is created, while grid taps read it again on every click.
     */
    public void setEventKeyType(String eventKeyType) {
        this.eventKeyType = eventKeyType;
    }

    public FundFilterItemView(Context context) {
        super(context);
        init(context);
    }

    public FundFilterItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FundFilterItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.f_filter_item_view, this, true);
        topLayout = (RelativeLayout) findViewById(R.id.f_filter_top_layout);
        nameView = (TextView) findViewById(R.id.f_filter_name);
        descView = (TextView) findViewById(R.id.f_filter_des);
        selectedView = (TextView) findViewById(R.id.f_filter_selected);
        imageView = (ImageView) findViewById(R.id.f_filter_img);
        gridView = (MyGridView) findViewById(R.id.f_filter_grid);
        // this.context must already be assigned here, because the adapter takes its LayoutInflater
        // from that field; until a group is set, its getCount returns 0.
        adapter = new FilterAdapter();
        gridView.setAdapter(adapter);

    }

    /**
     * A null group is ignored and leaves any previous group in place. Checked flags are set on the
     * passed beans themselves, and flags already set on them are not cleared here.
     */
    public void setFilterTypeBean(FundIndexGroupBean filterTypeBean) {
        if (filterTypeBean == null) {
            return;
        }
        this.filterTypeBean = filterTypeBean;

        // The saved selection is looked up by group name in the shared
        // FundConst.selectedFilters, so any view showing the same group restores the same
        // choice.
        FundFilterSelectedBean fundFilterSelectedBear = FundConst.selectedFilters.get(filterTypeBean.getGroupName());

        // 初始化数据源
        if (fundFilterSelectedBear != null && fundFilterSelectedBear.getFilterTypeValue() != null && fundFilterSelectedBear.getFilterIds() != null) {
            // 设置已经选中的option
            if (filterTypeBean.getItems() != null && filterTypeBean.getItems().size() > 0) {
                // The stored id string is compared with each option's whole label, so stored ids
                // "3" check only the option labelled "3".
                for (FundOptionBean bean : filterTypeBean.getItems()) {
                    if (bean.getLabel() != null && fundFilterSelectedBear.getFilterIds().equals(bean.getLabel())) {
                        bean.setChecked(true);
                    }
                }
            }
        } else {
            // 设置默认选中option，目前为了不限的
            if (filterTypeBean.getItems() != null && filterTypeBean.getCount() < filterTypeBean.getItems().size()) {
                // The group's getCount() is used as the index of the default option: with a count
                // of 0 and five items, item 0 is checked; a count at or past the list size checks
                // nothing.
                filterTypeBean.getItems().get(filterTypeBean.getCount()).setChecked(true);
            }
        }

        // The title text comes from the group id, with "--" when that value is empty.
        if (!DisplayFormatUtil.isEmptyValue(filterTypeBean.getGroupId())) {
            nameView.setText(filterTypeBean.getGroupId());
        } else {
            nameView.setText("--");
        }
        if (!DisplayFormatUtil.isEmptyValue(filterTypeBean.getGroupDesc())) {
            descView.setText(filterTypeBean.getGroupDesc());
        } else {
            descView.setText("");
        }


        // type为JJGS，点击item展示基金公司列表
        if (filterTypeBean.getGroupName() != null && filterTypeBean.getGroupName().equals("JJGS")) {

            // The stored selection is reused only when its filter type equals this group's name;
            // otherwise the strings start empty, which shows the "全部" text.
            if (fundFilterSelectedBear != null && fundFilterSelectedBear.getFilterTypeValue() != null && fundFilterSelectedBear.getFilterTypeValue().equals(filterTypeBean.getGroupName())) {
                // 初始化公司选中项
                companyIds = fundFilterSelectedBear.getFilterIds();
                companyNames = fundFilterSelectedBear.getFilterNames();
            } else {
                companyIds = "";
                companyNames = "";
            }

            // 显示已选择文字和箭头，隐藏选项网格
            selectedView.setVisibility(VISIBLE);
            imageView.setVisibility(VISIBLE);
            gridView.setVisibility(GONE);

            if (DisplayFormatUtil.isEmptyValue(companyIds) && DisplayFormatUtil.isEmptyValue(companyNames)) {
                selectedView.setText("全部");
            } else {
                selectedView.setText(companyNames);
            }
            // In popup modes the header row, not the hidden grid, takes the tap.
            topLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 显示公司popupwindow
                    showCompanyDialog();

                }
            });
        }
        // type为jjzt，点击item展示基金状态列表
        else if (filterTypeBean.getGroupName() != null && filterTypeBean.getGroupName().equals("jjzt")) {
            // Same rule as the company branch: the stored ids and names apply only when their
            // filter type is "jjzt".
            if (fundFilterSelectedBear != null && fundFilterSelectedBear.getFilterTypeValue() != null && fundFilterSelectedBear.getFilterTypeValue().equals(filterTypeBean.getGroupName())) {
                // 初始化状态选中项
                statusIds = fundFilterSelectedBear.getFilterIds();
                statusNames = fundFilterSelectedBear.getFilterNames();
            } else {
                statusIds = "";
                statusNames = "";
            }
            // 显示已选择文字和箭头，隐藏选项网格
            selectedView.setVisibility(VISIBLE);
            imageView.setVisibility(VISIBLE);
            gridView.setVisibility(GONE);
            if (DisplayFormatUtil.isEmptyValue(statusNames) && DisplayFormatUtil.isEmptyValue(statusIds)) {
                selectedView.setText("不限");
            } else {
                selectedView.setText(statusNames);
            }
            topLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 显示基金状态popupwindow
                    showStatusDialog();
                }
            });
        } else {
            // 设置为可见及可点击
            selectedView.setVisibility(GONE);
            imageView.setVisibility(GONE);
            gridView.setVisibility(VISIBLE);
            // Redraws the grid so the checked flags just restored show as selected cells.
            adapter.notifyDataSetChanged();
        }
    }

    //基金公司名称和代码（默认全部），“,”分隔
    private String companyIds;
    /**
     * These stay null until setFilterTypeBean runs in the matching mode; yesClick turns null into
     * "".
     */
    private String companyNames;

    //基金状态名称和代码（默认不限），“,”分隔
    private String statusIds;
    private String statusNames;

    /**
     * The popup is built once with the selection at that moment. Later calls refresh it through
     * setSelectedCode and setSelectedName, so a reset done by reSetItem shows the next time it
     * opens.
     */
    private void showCompanyDialog() {
        if (companyDialog == null) {
            companyDialog = new FundCompanyPopup(context, companyIds, companyNames);
            companyDialog.setStatsPrefix(eventKeyType);
            companyDialog.setListener(new FundCompanyPopup.CompanyListener() {
                @Override
                public void onCompanySelected(String companyCodes, String companyNameList) {
                    // Only a different id string counts as a change; picking the same companies
                    // again neither updates the label nor notifies the listener.
                    if (!companyIds.equals(companyCodes)) {
                        companyIds = companyCodes;
                        companyNames = companyNameList;
                        if (DisplayFormatUtil.isEmptyValue(companyIds) && DisplayFormatUtil.isEmptyValue(companyNames)) {
                            selectedView.setText("全部");
                        } else {
                            selectedView.setText(companyNames);
                        }
                        if (selectedChangeListener != null) {
                            selectedChangeListener.onSelectionChanged();
                        }

                    }


                }

                @Override
                public void onDismiss2() {

                }

            });

        } else {
            companyDialog.setSelectedCode(companyIds);
            companyDialog.setSelectedName(companyNames);
        }
        companyDialog.show(this);
    }


    // 不限设置
    public void reSetItem() {
        // Puts the group back to its unrestricted state without notifying selectedChangeListener;
        // popups pick up the cleared strings the next time they open.
        if (filterTypeBean.getGroupName() != null && filterTypeBean.getGroupName().equals("JJGS")) {
            companyIds = "";
            companyNames = "";
            selectedView.setText("全部");
        }
        // 基金状态
        else if (filterTypeBean.getGroupName() != null && filterTypeBean.getGroupName().equals("jjzt")) {
            statusIds = "";
            statusNames = "";
            selectedView.setText("不限");
        } else {
            // 直接将数据源中的值选择为不限的状态
            if (adapter != null) {
                // Every flag is cleared first, so the default option chosen by the same index rule
                // as setFilterTypeBean ends up the only checked one.
                adapter.clearSelection();
            }
            if (filterTypeBean.getItems() != null && filterTypeBean.getCount() < filterTypeBean.getItems().size()) {
                filterTypeBean.getItems().get(filterTypeBean.getCount()).setChecked(true);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }


    // 确定处理
    public FundFilterSelectedBean yesClick() {
        // Returns null only in grid mode and only when the group name is empty; in both popup
        // modes the bean's ids and names are never null.
        FundFilterSelectedBean fundFilterSelectedBean = null;
        // 基金公司
        if (filterTypeBean.getGroupName() != null && filterTypeBean.getGroupName().equals("JJGS")) {
            fundFilterSelectedBean = new FundFilterSelectedBean();
            fundFilterSelectedBean.setFilterTypeValue(filterTypeBean.getGroupName());
            fundFilterSelectedBean.setFilterIds((companyIds == null) ? "" : companyIds);
            fundFilterSelectedBean.setFilterNames((companyNames == null) ? "" : companyNames);
        }
        // 基金状态
        else if (filterTypeBean.getGroupName() != null && filterTypeBean.getGroupName().equals("jjzt")) {
            fundFilterSelectedBean = new FundFilterSelectedBean();
            fundFilterSelectedBean.setFilterTypeValue(filterTypeBean.getGroupName());
            fundFilterSelectedBean.setFilterIds((statusIds == null) ? "" : statusIds);
            fundFilterSelectedBean.setFilterNames((statusNames == null) ? "" : statusNames);
        } else {
            // 从网格选项中取已选择的值
            if (adapter != null && !DisplayFormatUtil.isEmptyValue(filterTypeBean.getGroupName()) && adapter.getSelectedIds() != null) {
                fundFilterSelectedBean = new FundFilterSelectedBean();
                fundFilterSelectedBean.setFilterTypeValue(filterTypeBean.getGroupName());
                // When nothing is checked, for example because the default index was out of range,
                // the ids are "".
                fundFilterSelectedBean.setFilterIds(adapter.getSelectedIds());
                if (adapter.getSelectedNames() != null) {
                    fundFilterSelectedBean.setFilterNames(adapter.getSelectedNames());
                }
            }
        }
        return fundFilterSelectedBean;
    }

    /**
     * Works like showCompanyDialog for the "jjzt" group, using ThemePopup and the status strings.
     */
    private void showStatusDialog() {
        if (statusDialog == null) {
            statusDialog = new ThemePopup(context, statusIds, statusNames);
            statusDialog.setEventPrefix(eventKeyType);
            statusDialog.setListener(new ThemePopup.SelectionListener() {
                @Override
                public void onSelected(String stateCodes, String stateNameList) {
                    // Same change test as the company popup: an equal id string is ignored.
                    if (!statusIds.equals(stateCodes)) {
                        statusIds = stateCodes;
                        statusNames = stateNameList;
                        if (DisplayFormatUtil.isEmptyValue(statusIds) && DisplayFormatUtil.isEmptyValue(statusNames)) {
                            selectedView.setText("不限");
                        } else {
                            selectedView.setText(statusNames);
                        }
                        if (selectedChangeListener != null) {
                            selectedChangeListener.onSelectionChanged();
                        }

                    }
                }

                @Override
                public void onDismissed() {

                }

            });

        } else {
            statusDialog.setSelectedIndexCodes(statusIds);
            statusDialog.setSelectedIndexNames(statusNames);
        }
        statusDialog.show(this);
    }

    public void setOnSelectedChangeListener(SelectedChangeListener selectedChangeListener) {
        this.selectedChangeListener = selectedChangeListener;
    }


    /**
     * Fired after a real change from a grid tap or from either popup, but not by reSetItem or
     * setFilterTypeBean.
     */
    public interface SelectedChangeListener {
        void onSelectionChanged();
    }


    /**
     * Caches the two views of one grid cell on the cell's tag, so recycled cells skip
     * findViewById.
     */
    class FilterViewHolder {
        private LinearLayout layout;
        private TextView nameView;


    }

    // adapter
    public class FilterAdapter extends BaseAdapter {

        protected LayoutInflater inflater;

        public FilterAdapter() {
            if (context != null) {
                this.inflater = LayoutInflater.from(context);
            }
        }

        @Override
        public int getCount() {
            // Reads the outer view's current group on every call, so swapping the group and
            // calling notifyDataSetChanged is enough to refresh the grid.
            return (filterTypeBean != null && filterTypeBean.getItems() != null) ? filterTypeBean.getItems().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return filterTypeBean.getItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Unchecks every option and redraws; a tap runs this before checking the new option, so at
         * most one option stays checked.
         */
        public void clearAndNotify() {
            clearSelection();
            notifyDataSetChanged();
        }

        public void clearSelection() {
            if (filterTypeBean.getItems() != null && filterTypeBean.getItems().size() > 0) {
                int count = filterTypeBean.getItems().size();
                FundOptionBean optionBean;
                for (int i = 0; i < count; i++) {
                    optionBean = filterTypeBean.getItems().get(i);
                    if (optionBean.isChecked()) {
                        optionBean.setChecked(false);
                    }
                }
            }
        }

        /**
         * 获取编码数据
         */
        public String getSelectedIds() {
            // Joins the labels of the checked options with commas, in list order, and strips the
            // trailing comma: checked labels "a" and "c" give "a,c", and none gives "".
            String selectedIds = "";
            if (filterTypeBean.getItems() != null && filterTypeBean.getItems().size() > 0) {
                int count = filterTypeBean.getItems().size();
                FundOptionBean optionBean;
                for (int i = 0; i < count; i++) {
                    optionBean = filterTypeBean.getItems().get(i);
                    if (optionBean.isChecked()) {
                        selectedIds += optionBean.getLabel() + ",";
                    }
                }
            }
            return selectedIds.length() > 0 ? selectedIds.substring(0, selectedIds.length() - 1) : selectedIds;
        }

        /**
         * Same join as getSelectedIds but over getKey, the text each cell shows, so ids and names
         * line up position by position.
         */
        public String getSelectedNames() {
            String selectedNames = "";
            if (filterTypeBean.getItems() != null && filterTypeBean.getItems().size() > 0) {
                int count = filterTypeBean.getItems().size();
                FundOptionBean optionBean;
                for (int i = 0; i < count; i++) {
                    optionBean = filterTypeBean.getItems().get(i);
                    if (optionBean.isChecked()) {
                        selectedNames += optionBean.getKey() + ",";
                    }
                }
            }
            return selectedNames.length() > 0 ? selectedNames.substring(0, selectedNames.length() - 1) : selectedNames;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            FilterViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new FilterViewHolder();
                convertView = inflater.inflate(R.layout.f_item_fund_type_filter, null);
                viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.f_filter_layout);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.f_filter_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (FilterViewHolder) convertView.getTag();
            }

            // 获取item实体
            final FundOptionBean model = (FundOptionBean) getItem(position);

            if (model != null) {

                // The selected state is reset on every bind, because a recycled cell may still
                // carry the previous option's state.
                if (model.isChecked()) {
                    viewHolder.nameView.setSelected(true);
                } else {
                    viewHolder.nameView.setSelected(false);
                }

                viewHolder.nameView.setText(model.getKey());

                final FilterViewHolder finalViewHolder = viewHolder;
                // A fresh listener is attached on each bind, so the captured model always matches
                // the cell's current position.
                viewHolder.layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the option that is already checked leaves the selection alone,
                        // so a tap never leaves the grid with nothing checked.
                        if (!model.isChecked()) {
                            clearAndNotify();
                            model.setChecked(true);
                            finalViewHolder.nameView.setSelected(true);

                            if (selectedChangeListener != null) {
                                selectedChangeListener.onSelectionChanged();
                            }
                        }
                        // 点击统计
                        if (eventKeyType != null && model.getExtra() != null) {
                            // The click is logged on every tap, repeat taps included, as
                            // eventKeyType + "." + the option's extra; prefix "p" and extra "x"
                            // give "p.x".
                            EventLogger.logClick(context, eventKeyType + "." + model.getExtra());
                        }

                    }
                });
            }


            return convertView;
        }
    }
}
