/*
 * Shows a stock-screening screen with three nav buttons above a list of seven screening criteria,
 * each a name plus a one-line description. A tap on a nav button or a list row becomes an integer
 * type: buttons give 0 to 2 by which id was hit, and rows give their position plus 3. Each type
 * opens a new InterestedStockListFragment in the detail container through the child fragment
 * manager, with the title and type passed as arguments. setupViews needs the inflated view, so it
 * runs from onActivityCreated rather than onCreateView.
 */
package com.elveza.android.stocktable.ui.fragment.decision;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.adapter.StringPairAdapter;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.ActionEvent;

import java.util.ArrayList;
import java.util.List;

public class StockSelectionFragment extends BaseStockTableFragment {
    /**
     * Each row is {name, description}, and row order fixes the type sent for it, so reordering
     * rows changes which list each row opens.
     */
    private static final String[][] items = new String[][]{
            {"高管增持", "上市公司董监高或其关联人增持的股票"},
            {"大股东增持", "公司大股东宣布增持的股票"},
            {"机构增仓", "最近一期公司财报中披露机构增仓的股票"},
            {"一致预期", "机构研究报告中给予高目标涨幅的股票"},
            {"高成长低估值", "未来业绩预期高成长的低市盈率股票"},
            {"机构推荐", "机构发布研究报告推荐的股票"},
            {"热点追击", "近阶段各板块中的活跃龙头股票"},
    };
    private StringPairAdapter adapter;
    private ListView listView;
    private TextView[] navButtons = new TextView[3];
    int selectedId = 0;
    final int[] navButtonIds = new int[]{R.id.btn_nav1, R.id.btn_nav2, R.id.btn_nav3};
    private View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedId = v.getId();
            int id = v.getId();
            int type = 0;
            // Any id that is neither the first nor the second button falls through to type 2, so
            // btn_nav3 gives 2.
            if (id == navButtonIds[0]) {
                type = 0;
            } else if (id == navButtonIds[1]) {
                type = 1;
            } else {
                type = 2;
            }
            showListByType(type);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // titleName falls back to the default only when arguments exist but lack "titleName"; with
        // no arguments at all it keeps whatever value it already had.
        Bundle b = getArguments();
        if (b != null) {
            titleName = b.getString("titleName");
            if (titleName == null) {
                titleName = "智能选股";
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stockselection, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        TitleBar titleBar = (TitleBar) getView().findViewById(R.id.TitleBar);
        setupTitle(titleBar, titleName);
        // The bound 3 must match the lengths of navButtons and navButtonIds.
        for (int i = 0; i < 3; i++) {
            navButtons[i] = (TextView) getView().findViewById(navButtonIds[i]);
            navButtons[i].setOnClickListener(navClickListener);
        }
        List<String[][]> data = new ArrayList<String[][]>();
        for (int i = 0, iLen = items.length; i < iLen; i++) {
            // Each pair is copied into its own 1x2 array because the adapter takes a list of
            // String[][]; the pair sits in row 0.
            String[][] str = new String[1][2];
            str[0][0] = items[i][0];
            str[0][1] = items[i][1];
            data.add(str);
        }
        adapter = new StringPairAdapter(mActivity, data);
        listView = (ListView) getView().findViewById(R.id.list_choosestocks);
        listView.setAdapter(adapter);
        // List positions 0..6 become types 3..9, so ActionEvent.XG_TESE needs at least
        // items.length + 3 entries.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // list item types come after the three nav button types
                EMLogEvent.logEvent(mActivity, ActionEvent.XG_TESE[position + 3]);
                // For example, the row at position 2 opens type 5.
                showListByType(position + 3);
            }
        });
    }

    private void showListByType(int type) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        InterestedStockListFragment f = new InterestedStockListFragment();
        Bundle b = new Bundle();
        b.putString("titleName", titleName);
        b.putInt("type", type);
        f.setArguments(b);
        // replace removes whatever list is in detail_container, and addToBackStack lets Back
        // restore it; commit runs asynchronously.
        ft.replace(R.id.detail_container, f);
        ft.addToBackStack(null);
        ft.commit();
    }

}
