/*
 * Lists the stocks kept by RecentStockManager as plain text rows of name and market code. The
 * views are set up once in onActivityCreated. onResume refills both the stocks list and the
 * adapter from the manager each time the page returns, so the two stay index for index. A tap
 * passes the row index to openStock. openStock builds a NearStockManager from the whole list, so
 * the opened stock can be paged to its neighbours.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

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
import com.elveza.android.stockpick.e.FollowHintNavigator;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.manager.RecentStockManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近浏览: the stocks the user opened last (RecentStockManager), newest first as it keeps them;
 * a tap opens the stock with the list to page through.
 */
public class RecentlyViewedFragment extends BaseFragment {

    /**
     * Kept in the same order as the adapter's strings, so one list position indexes both.
     */
    private final List<StockInfo> stocks = new ArrayList<StockInfo>();
    private ArrayAdapter<String> adapter;
    private TextView hintView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stock_fragment_quote_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        EMTitleBar titleBar = (EMTitleBar) view.findViewById(R.id.title_bar);
        titleBar.setTitleText("最近浏览");
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity can be null once the fragment is detached; the back tap then does
                // nothing.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        hintView = (TextView) view.findViewById(R.id.tv_quote_list_hint);
        ListView listView = (ListView) view.findViewById(R.id.tableview);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                openStock(position);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // the list changes while a stock opened from it is shown
        stocks.clear();
        // Both lists are cleared before the refill so that a return visit does not append
        // duplicates.
        adapter.clear();
        for (StockInfo info : RecentStockManager.getInstance().getRecentStocks()) {
            stocks.add(info);
            adapter.add(info.getName() + " " + info.getCodeWithMarket());
        }
        adapter.notifyDataSetChanged();
        // An empty list shows the hint text; otherwise the hint is hidden.
        hintView.setText(stocks.isEmpty() ? "暂无最近浏览的股票" : "");
        hintView.setVisibility(stocks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openStock(int position) {
        // Every listed stock is added in list order, and the current position is the tapped row.
        // The stock page therefore opens on that stock and can move to the others.
        NearStockManager nearStockManager = NearStockManager.newInstance();
        for (StockInfo info : stocks) {
            nearStockManager.add(info.getCodeWithMarket(), info.getName());
        }
        nearStockManager.setCurrentPosition(position);
        // The same position indexes stocks, because onResume filled it in step with the adapter.
        StockInfo info = stocks.get(position);
        FollowHintNavigator.openStock(getActivity(), nearStockManager, new Stock(info.getCodeWithMarket(), info.getName()));
    }
}
