/*
 * Binds fund companies, grouped into lettered sections, to a list and links an AlphabetListView to
 * it. The index asks for a section's first position through a provider that reads
 * sectionPositions, and the section header callback tells the index which section is on top. Each
 * company's canBuy flag serves as its marked state: row taps flip it, getSelectedIds reads it and
 * clearSelection resets it.
 */
package com.elveza.android.fund.fundmarket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.FundCompany;
import com.elveza.android.fund.ui.sectionlist.AlphabetListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The filter page's fund companies, one section a first letter of the abbreviation: the letter
 * heads its section's first row, a marked company shows the tick, and a tap marks or unmarks it.
 */
public class CompanyListAdapter extends SectionedAdapter<FundCompany> {

    private final AlphabetListView alphabetList;

    public CompanyListAdapter(Context context, LinkedHashMap<String, List<FundCompany>> sections, ListView listview,
            AlphabetListView alphabetList) {
        super(context, sections);
        this.alphabetList = alphabetList;
        alphabetList.setAdapter(listview, this, new AlphabetListView.SectionPositionProvider() {
            @Override
            public int getSectionPosition(String section) {
                // A section missing from the map, or no map yet, gives position 0, so the index
                // jumps to the top instead of failing when it unboxes null.
                Integer position = sectionPositions == null ? null : sectionPositions.get(section);
                return position == null ? 0 : position;
            }
        }, sectionNames);
    }

    @Override
    protected View getChildView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.f_item_fund_selected, null);
        }
        final FundCompany company = (FundCompany) getItem(position);
        TextView header = (TextView) view.findViewById(R.id.pinnedheaderlistview_header);
        int section = getSectionForPosition(position);
        // The letter shows only on the first row of its section; if section "B" starts at position
        // 4, row 4 shows "B" and rows 5 onward hide it.
        header.setVisibility(getPositionForSection(section) == position ? View.VISIBLE : View.GONE);
        header.setText(sectionNames.get(section));
        ((TextView) view.findViewById(R.id.brand_name)).setText(company.getCompanyName());
        ((ImageView) view.findViewById(R.id.selected_state)).setVisibility(company.isCanBuy() ? View.VISIBLE : View.INVISIBLE);
        // A new listener is set on every bind, so a reused row view always flips the company it
        // now shows; notifyDataSetChanged then redraws the tick.
        view.findViewById(R.id.rlayout_brand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                company.setCanBuy(!company.isCanBuy());
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /** The ids of the marked companies, in list order. */
    public List<String> getSelectedIds() {
        List<String> ids = new ArrayList<String>();
        for (FundCompany company : items) {
            if (company.isCanBuy()) {
                ids.add(company.getCompanyId());
            }
        }
        return ids;
    }

    /** Unmarks every company. */
    public void clearSelection() {
        for (FundCompany company : items) {
            company.setCanBuy(false);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void configureSectionHeader(View headerView, String title, int section) {
        ((TextView) headerView.findViewById(R.id.pinnedheaderlistview_header)).setText(title);
        // Keeps the alphabet index's highlight on the section whose header is currently shown.
        alphabetList.setSelectSection(section);
    }
}
