/*
 * Renders a sectioned, single-choice list of FundFilterItemBean rows beside an alphabet index. The
 * constructor registers this adapter, sectionIndexer and the inherited section names with the
 * AlphabetListView. configureSectionHeader keeps the index's highlighted section in step with the
 * header. A row tap clears every item in the inherited items list and marks the tapped brand. It
 * then redraws the list, logs a click and notifies the listener. The caller reads the choice back
 * through getSelectedIds or getSelectedNames.
 */
package com.elveza.android.fund.fundmarket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.FundFilterItemBean;
import com.elveza.android.fund.ui.sectionlist.AlphabetListView;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * T is not checked, but every element of the inherited items list is cast to FundFilterItemBean
 * when drawn, cleared or read, so any other element type throws ClassCastException.
 */
public class BrandSelectAdapter<T> extends SectionedAdapter<T> {

    public interface OnBrandSelectedListener {
        void onBrandSelected(FundFilterItemBean brand);
    }

    private OnBrandSelectedListener listener;
    private AlphabetListView alphabetList;
    private Context context;
    /**
     * Prefix for the click event key; it stays empty until setKeyPrefix is called, so clicks
     * before then log the suffix alone.
     */
    private String keyPrefix = "";

    public BrandSelectAdapter(Context context, LinkedHashMap<String, List<T>> sections, ListView listview,
            AlphabetListView alphabetList) {
        super(context, sections);
        this.context = context;
        this.alphabetList = alphabetList;
        // sectionIndexer is a field initializer, so it is already set when this line runs;
        // alphabetList must be non-null here even though configureSectionHeader tolerates null.
        alphabetList.setAdapter(listview, this, sectionIndexer, sectionNames);
    }

    public void setKeyPrefix(String str) {
        keyPrefix = str;
    }

    @Override
    protected View getChildView(final int position, View mView, ViewGroup parent) {
        BrandViewHolder mHolder;
        View view;
        if (mView == null) {
            mHolder = new BrandViewHolder();
            view = inflater.inflate(R.layout.f_item_fund_selected, null);

            mHolder.headerView = (TextView) view.findViewById(R.id.pinnedheaderlistview_header);
            mHolder.brandLayout = (RelativeLayout) view.findViewById(R.id.rlayout_brand);
            mHolder.stateView = (ImageView) view.findViewById(R.id.selected_state);
            mHolder.nameView = (TextView) view.findViewById(R.id.brand_name);
            view.setTag(mHolder);
        } else {
            mHolder = (BrandViewHolder) mView.getTag();
            view = mView;
        }

        // With no data the inflated or recycled view is returned without binding any row content.
        if (items == null) {
            return view;
        }

        int section = getSectionForPosition(position);
        final FundFilterItemBean brand = (FundFilterItemBean) getItem(position);
        if (brand == null) {
            return view;
        }

        // Only the first row of a section shows its header: if section B starts at row 5, row 5
        // shows B and rows 6 onward hide it. The view may be recycled, so both branches set the
        // visibility.
        if (getPositionForSection(section) == position) {
            mHolder.headerView.setVisibility(View.VISIBLE);
            mHolder.headerView.setText(sectionNames.get(section));
        } else {
            mHolder.headerView.setVisibility(View.GONE);
        }
        if (brand.isSelected()) {
            mHolder.stateView.setVisibility(View.VISIBLE);
            mHolder.stateView.setImageResource(R.drawable.f_qt_011);
            mHolder.nameView.setTextColor(context.getResources().getColor(
                    R.color.f_c1));
        } else {
            // INVISIBLE rather than GONE keeps the mark's space, so the name does not shift
            // between selected and unselected rows.
            mHolder.stateView.setVisibility(View.INVISIBLE);
            mHolder.nameView.setTextColor(context.getResources().getColor(
                    R.color.f_c6));
        }
        mHolder.nameView.setText(brand.getCode());
        // A fresh listener is bound on every call because a recycled layout still carries the
        // listener of the brand it last showed.
        mHolder.brandLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing all items before marking this one keeps the choice single within the
                // items list. notifyDataSetChanged then redraws both the old mark and the new one.
                deselectAll();
                brand.setSelected(true);
                notifyDataSetChanged();
                if (context != null) {
                    EventLogger.logClick(context, keyPrefix + ".nav.jjgszk");
                }
                if (listener != null) {
                    listener.onBrandSelected(brand);
                }
            }
        });
        return view;
    }

    class BrandViewHolder {
        private RelativeLayout brandLayout;
        private TextView headerView;
        private ImageView stateView;
        private TextView nameView;
    }

    public void clearSelection() {
        deselectAll();
        notifyDataSetChanged();
    }

    private void deselectAll() {
        if (items == null || items.size() <= 0) {
            return;
        }
        int len = items.size();
        for (int i = 0; i < len; i++) {
            FundFilterItemBean item = (FundFilterItemBean) items.get(i);
            if (item.isSelected()) {
                item.setSelected(false);
            }
        }
    }

    /**
     * Joins getName of each selected item with commas, in list order, and cuts the trailing comma.
     * Selected A and B give "A,B"; no selection or no items gives an empty string.
     */
    public String getSelectedIds() {
        String selectedIds = "";
        if (items == null || items.size() <= 0) {
            return selectedIds;
        }
        int len = items.size();
        for (int i = 0; i < len; i++) {
            FundFilterItemBean item = (FundFilterItemBean) items.get(i);
            if (item.isSelected()) {
                selectedIds += item.getName() + ",";
            }
        }
        if (selectedIds.length() > 0) {
            selectedIds = selectedIds.substring(0, selectedIds.length() - 1);
        }
        return selectedIds;
    }

    /**
     * Same join as getSelectedIds but over getCode, the value each row displays.
     */
    public String getSelectedNames() {
        String selectedNames = "";
        if (items == null || items.size() <= 0) {
            return selectedNames;

        }
        int len = items.size();
        for (int i = 0; i < len; i++) {
            FundFilterItemBean item = (FundFilterItemBean) items.get(i);
            if (item.isSelected()) {
                selectedNames += item.getCode() + ",";
            }
        }
        if (selectedNames.length() > 0) {
            selectedNames = selectedNames.substring(0, selectedNames.length() - 1);
        }
        return selectedNames;
    }

    /**
     * Maps a section title to its first row through the inherited sectionPositions. A null map or
     * an unknown title gives 0, the top of the list.
     */
    AlphabetListView.SectionPositionProvider sectionIndexer = new AlphabetListView.SectionPositionProvider() {

        @Override
        public int getSectionPosition(String section) {
            int position = 0;
            if (sectionPositions != null && sectionPositions.containsKey(section)) {
                // 该selectedSection为你所选中的section，以字母为标准
                position = sectionPositions.get(section);
            }
            return position;
        }
    };

    @Override
    protected void configureSectionHeader(View headerView, String title, int section) {
        TextView text = (TextView) headerView
                .findViewById(R.id.pinnedheaderlistview_header);
        text.setText(title);

        if (alphabetList != null) {
            alphabetList.setSelectSection(section);
        }
    }

    public void setOnBrandSelectedListener(OnBrandSelectedListener listener) {
        this.listener = listener;
    }
}
