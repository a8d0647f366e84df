/*
 * The rows come from the loader's data list, which is handed to the adapter once in onCreateView;
 * the loader's answers only redraw the adapter and set the tip text. A load is asked for from
 * three places: view created, stock bound and fragment activated. Whichever call finds the stock,
 * the view and the active state all present starts a fresh first-page load. The request manager
 * holds the loader from onCreate until onDestroy cancels and releases it.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.display.request.RequestManager;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.RelatedPfAdapter;
import com.elveza.android.porfolio.common.PfNavigator;
import com.elveza.android.porfolio.request.PfRelatedLoader;
import com.elveza.service.portfolio.bean.CorrelationPortfolioData;
import com.elveza.stock.bean.Stock;

/**
 * The 相关 tab of a stock's "more" page (StockMoreActivity names it by class name): the simulated
 * portfolios that hold the bound stock, with their yearly yield, cost, position share and last
 * buy, 20 a page from PfRelatedLoader. A row opens that portfolio's detail page. It loads when it
 * has a stock, a view and is active.
 */
public class CorrelationFragment extends StockItemBaseFragment {

    private RequestManager requestManager;
    private PfRelatedLoader loader;
    private RelatedPfAdapter adapter;
    private ListView listView;
    private TextView tipView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestManager = new RequestManager();
        // callback is a field initialised when the fragment is constructed, so it is already set
        // when handed over here, even though it is declared at the end of the class.
        loader = new PfRelatedLoader(callback);
        requestManager.addHandler(loader);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.portfolio_fragment_correlation, container, false);
        listView = (ListView) view.findViewById(R.id.portfolio_correlation_list);
        tipView = (TextView) view.findViewById(R.id.portfolio_correlation_tip);
        adapter = new RelatedPfAdapter(getActivity());
        // The callbacks never set items again, so the rows shown are whatever this list holds when
        // notifyDataSetChanged runs.
        adapter.setItems(loader.getDataList());
        adapter.setListener(new RelatedPfAdapter.OnRelatedClickListener() {
            @Override
            public void onItemClick(CorrelationPortfolioData item) {
                PfNavigator.openDetail(getActivity(), 0, item.getZjzh());
            }
        });
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        load();
    }

    @Override
    protected void onBindStock(Stock stock) {
        load();
    }

    @Override
    protected void onActivate() {
        load();
    }

    private void load() {
        Stock stock = getStock();
        // Example: if onBindStock runs before onCreateView, it finds listView null and returns;
        // onViewCreated then calls again and loads, provided the fragment is active.
        if (stock == null || listView == null || !isActive()) {
            return;
        }
        tipView.setText("加载中...");
        tipView.setVisibility(View.VISIBLE);
        // The signed-in UID and the stock number are set before every refresh, so a newly bound
        // stock loads its own portfolios.
        loader.setParams(AccountManager.user.getUID(), stock.getStockNum());
        loader.startRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        requestManager.cancelAll();
        requestManager.release();
    }

    private final ListCallback callback = new ListCallback() {
        @Override
        public void onSuccess(boolean refreshing, boolean nomore, boolean noData) {
            // Answers that come before onCreateView has run are dropped, because the tip view and
            // adapter do not exist yet.
            if (listView == null) {
                return;
            }
            tipView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(int errorCode, String message, boolean canRetry) {
            if (listView == null) {
                return;
            }
            // When rows are already shown, a failure only hides the tip and the old rows stay;
            // with no rows, 加载失败 is shown.
            tipView.setText(adapter.isEmpty() ? "加载失败" : "");
            tipView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onNoData(String message) {
            if (listView == null) {
                return;
            }
            // The list is redrawn before the no-data tip is shown over it.
            adapter.notifyDataSetChanged();
            tipView.setText("暂无相关组合");
            tipView.setVisibility(View.VISIBLE);
        }
    };
}
