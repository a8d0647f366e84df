/*
 * Renders a sectioned, single-choice list of FundThemeBean rows beside an alphabet index, showing
 * each theme's INDEXNAME. The constructor registers this adapter, sectionIndexer and the inherited
 * section names with the AlphabetListView. configureSectionHeader keeps the index's highlight
 * matched to the header title. Tapping a row clears every item in the inherited items list and
 * marks the tapped theme. It then redraws, logs a click and notifies the listener. The caller
 * reads the choice back with getSelectedCodes or getSelectedNames.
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
import com.elveza.android.fund.fundmarket.bean.FundThemeBean;
import com.elveza.android.fund.ui.sectionlist.AlphabetListView;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Every element of the inherited items list is cast to FundThemeBean when drawn, cleared or read,
 * so a list holding any other type throws ClassCastException.
 */
public class ThemeSelectAdapter<T> extends SectionedAdapter<T> {

    public interface OnThemeSelectedListener {
        void onThemeSelected(FundThemeBean theme);
    }

    private OnThemeSelectedListener listener;
    private AlphabetListView alphabetList;
    private Context context;
    /**
     * The click event key is this prefix plus a fixed suffix; until setKeyPrefix is called the
     * suffix is logged alone.
     */
    private String keyPrefix = "";

    public ThemeSelectAdapter(Context context, LinkedHashMap<String, List<T>> sections, ListView listview,
            AlphabetListView alphabetList) {
        super(context, sections);
        this.context = context;
        this.alphabetList = alphabetList;
        // sectionIndexer is initialized before the constructor body runs, so it is non-null here;
        // alphabetList itself must not be null at this point.
        alphabetList.setAdapter(listview, this, sectionIndexer, sectionNames);
    }

    public void setKeyPrefix(String str) {
        keyPrefix = str;
    }

    @Override
    protected View getChildView(int position, View mView, ViewGroup parent) {
        ThemeViewHolder mHolder;
        View view;
        if (mView == null) {
            mHolder = new ThemeViewHolder();
            view = inflater.inflate(R.layout.f_item_fund_selected, null);

            mHolder.headerView = (TextView) view.findViewById(R.id.pinnedheaderlistview_header);
            mHolder.brandLayout = (RelativeLayout) view.findViewById(R.id.rlayout_brand);
            mHolder.stateView = (ImageView) view.findViewById(R.id.selected_state);
            mHolder.nameView = (TextView) view.findViewById(R.id.brand_name);
            view.setTag(mHolder);
        } else {
            mHolder = (ThemeViewHolder) mView.getTag();
            view = mView;
        }

        // Without data the view goes back unbound, whether freshly inflated or recycled.
        if (items == null) {
            return view;
        }

        int section = getSectionForPosition(position);
        final FundThemeBean item = (FundThemeBean) getItem(position);
        if (item == null) {
            return view;
        }

        // The header appears only on a section's first row: if section C begins at row 9, row 9
        // shows C and later rows in C hide it. Recycled views need both branches.
        if (getPositionForSection(section) == position) {
            mHolder.headerView.setVisibility(View.VISIBLE);
            mHolder.headerView.setText(sectionNames.get(section));
        } else {
            mHolder.headerView.setVisibility(View.GONE);
        }
        if (item.isSelected()) {
            mHolder.stateView.setVisibility(View.VISIBLE);
            mHolder.stateView.setImageResource(R.drawable.f_qt_011);
            mHolder.nameView.setTextColor(context.getResources().getColor(
                    R.color.f_c1));
        } else {
            // INVISIBLE keeps the mark's space, so names stay aligned whether or not their row is
            // selected.
            mHolder.stateView.setVisibility(View.INVISIBLE);
            mHolder.nameView.setTextColor(context.getResources().getColor(
                    R.color.f_c6));
        }
        mHolder.nameView.setText(item.getINDEXNAME());
        // The listener is rebound on each call, since a recycled layout would otherwise still
        // select the theme it showed before.
        mHolder.brandLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // All items are cleared first so only the tapped theme stays selected within the
                // items list, and the redraw removes the old mark.
                deselectAll();
                item.setSelected(true);
                notifyDataSetChanged();
                if (context != null) {
                    EventLogger.logClick(context, keyPrefix + ".nav.jjgszk");
                }
                if (listener != null) {
                    listener.onThemeSelected(item);
                }
            }
        });
        return view;
    }

    class ThemeViewHolder {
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
            FundThemeBean item = (FundThemeBean) items.get(i);
            if (item.isSelected()) {
                item.setSelected(false);
            }
        }
    }

    /**
     * Joins getINDEXCODE of the selected items with commas in list order and trims the final
     * comma. Codes X and Y give "X,Y"; no selection gives an empty string.
     */
    public String getSelectedCodes() {
        String selectedCodes = "";
        if (items == null || items.size() <= 0) {
            return selectedCodes;
        }
        int len = items.size();
        for (int i = 0; i < len; i++) {
            FundThemeBean item = (FundThemeBean) items.get(i);
            if (item.isSelected()) {
                selectedCodes += item.getINDEXCODE() + ",";
            }
        }
        if (selectedCodes.length() > 0) {
            selectedCodes = selectedCodes.substring(0, selectedCodes.length() - 1);
        }
        return selectedCodes;
    }

    /**
     * Same join as getSelectedCodes, but over getINDEXNAME, the text shown on each row.
     */
    public String getSelectedNames() {
        String selectedNames = "";
        if (items == null || items.size() <= 0) {
            return selectedNames;

        }
        int len = items.size();
        for (int i = 0; i < len; i++) {
            FundThemeBean item = (FundThemeBean) items.get(i);
            if (item.isSelected()) {
                selectedNames += item.getINDEXNAME() + ",";
            }
        }
        if (selectedNames.length() > 0) {
            selectedNames = selectedNames.substring(0, selectedNames.length() - 1);
        }
        return selectedNames;
    }

    /**
     * Looks up a section title's first row in the inherited sectionPositions; a missing map or
     * title returns 0, so the list goes to its top.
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

    public void setOnThemeSelectedListener(OnThemeSelectedListener listener) {
        this.listener = listener;
    }
}
