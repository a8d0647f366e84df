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
 * 沪深港通专题: the lists of the Shanghai/Shenzhen-Hong Kong connect (沪股通, 深股通, 港股通, AH溢价, ...); a tap opens that list; an anchor naming an entry's path (without its slash) scrolls to that entry.
 */
public class HSGTColumnFragment extends BaseFragment {

    /** Each entry: its title, then the QuoteListActivity path it opens. */
    static final String[][] ENTRIES = {
            {"沪股通", "/hugutong"},
            {"深股通", "/shengutong"},
            {"港股通(沪)", "/ganggutonghu"},
            {"港股通(深)", "/ganggutongshen"},
            {"港股通", "/ganggutong"},
            {"AH溢价", "/hgtahyijia"},
            {"受益A股", "/hgtashouyi"},
            {"受益H股", "/hgthshouyi"}
    };

    /** The entry scrolled to (its path without the slash), or null. */
    private String anchor;


    public static HSGTColumnFragment newInstance(String anchor) {
        HSGTColumnFragment fragment = new HSGTColumnFragment();
        fragment.anchor = anchor;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stock_fragment_quote_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        String title = getArguments() == null ? null : getArguments().getString("titleName");
        EMTitleBar titleBar = (EMTitleBar) view.findViewById(R.id.title_bar);
        titleBar.setTitleText(title == null ? "沪深港通" : title);
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        ((TextView) view.findViewById(R.id.tv_quote_list_hint)).setVisibility(View.GONE);
        ListView listView = (ListView) view.findViewById(R.id.tableview);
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
        int anchored = anchorIndex(anchor);
        if (anchored >= 0) {
            listView.setSelection(anchored);
        }
    }

    /** Opens the entry's list in QuoteListActivity. */
    void open(int position) {
        Intent intent = new Intent(getActivity(), QuoteListActivity.class);
        intent.putExtra("target_path", ENTRIES[position][1]);
        startActivity(intent);
    }

    /** The entry whose path is "/" + anchor, or -1 (also for a null anchor). */
    static int anchorIndex(String anchor) {
        for (int i = 0; anchor != null && i < ENTRIES.length; i++) {
            if (ENTRIES[i][1].equals("/" + anchor)) {
                return i;
            }
        }
        return -1;
    }
}
