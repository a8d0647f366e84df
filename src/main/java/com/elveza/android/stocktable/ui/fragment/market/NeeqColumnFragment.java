/*
 * Shows the fixed NEEQ entries of ENTRIES as a plain list under a title bar. The title comes from
 * the "titleName" argument, or 新三板 when that is absent. A tap opens the entry's path in
 * QuoteListActivity, and the title bar's back finishes the activity.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.ui.titlebar.EMTitleBar;

/**
 * 新三板: the lists of the NEEQ market (做市转让, 协议转让, 创新层, ...); a tap opens that list.
 */
public class NeeqColumnFragment extends BaseFragment {

    /** Each entry: its title, then the QuoteListActivity path it opens. */
    static final String[][] ENTRIES = {
            {"做市转让", "/zuoshizhuanrang"},
            {"协议转让", "/xieyizhuanrang"},
            {"集合竞价转让", "/jihejingjiazhuanrang"},
            {"连续竞价转让", "/lianxujingjiazhuanrang"},
            {"创新层", "/chuangxinceng"},
            {"基础层", "/jichuceng"},
            {"三板做市成分股", "/sanbanzuoshichengfengu"},
            {"两网及退市", "/liangwanghetuishi"}
    };


    /**
     * No arguments are set here, so the title shown is 新三板 unless a caller adds "titleName".
     */
    public static NeeqColumnFragment newInstance() {
        return new NeeqColumnFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stock_fragment_quote_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is non-null here because onCreateView always returns the inflated layout.
        View view = getView();
        String title = getArguments() == null ? null : getArguments().getString("titleName");
        EMTitleBar titleBar = (EMTitleBar) view.findViewById(R.id.title_bar);
        titleBar.setTitleText(title == null ? "新三板" : title);
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back does nothing when the fragment is no longer attached to an activity.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        ((TextView) view.findViewById(R.id.tv_quote_list_hint)).setVisibility(View.GONE);
        ListView listView = (ListView) view.findViewById(R.id.tableview);
        // Titles are added in ENTRIES order, so a list position is also the ENTRIES index that
        // open uses.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        for (String[] entry : ENTRIES) {
            adapter.add(entry[0]);
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                open(position);
            }
        });

    }

    /** Opens the entry's list in QuoteListActivity. */
    void open(int position) {
        Intent intent = new Intent(getActivity(), QuoteListActivity.class);
        // For example, position 4 (创新层) sends "/chuangxinceng" as target_path.
        intent.putExtra("target_path", ENTRIES[position][1]);
        startActivity(intent);
    }
}
