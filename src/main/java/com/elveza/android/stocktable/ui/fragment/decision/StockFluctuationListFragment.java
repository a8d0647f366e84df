package com.elveza.android.stocktable.ui.fragment.decision;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.PkydTopListAdapter;
import com.elveza.android.stocktable.bean.PKYDQuoteData;
import com.elveza.android.stocktable.helper.PkydQuoteLoader;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 个股异动: the newest stock fluctuation messages of the types switched on in the settings
 * (PkydQuoteLoader, protocol 5078). Loads while the tab is active and shown; an empty hint says
 * when no type is on or no message came.
 */
public class StockFluctuationListFragment extends QuoteTabBaseFragment implements Observer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PkydTopListAdapter adapter = new PkydTopListAdapter();
    private ListView listView;
    private TextView emptyHint;
    private boolean loading;
    /** The tab is the one shown (setActive); isActive() asks more, such as a laid-out view. */
    private boolean tabShown;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock_fluctuation_list, container, false);
        listView = (ListView) view.findViewById(R.id.lv_stock_fluctuation);
        emptyHint = (TextView) view.findViewById(R.id.tv_stock_fluctuation_empty);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyHint);
        return view;
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        tabShown = active;
        if (active && isResumed()) {
            startLoading();
        } else if (!active) {
            stopLoading();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The settings page may have changed the types, so each return loads again.
        if (tabShown) {
            startLoading();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopLoading();
    }

    private void startLoading() {
        stopLoading();
        loading = true;
        PkydQuoteLoader.getInstance().addObserver(this);
        PkydQuoteLoader.getInstance().requestQuotes();
    }

    private void stopLoading() {
        if (loading) {
            loading = false;
            PkydQuoteLoader.getInstance().deleteObserver(this);
            PkydQuoteLoader.getInstance().stopRequests();
        }
    }

    /**
     * From PkydQuoteLoader, on a socket thread: null when no type is switched on, else the
     * messages held, newest first. A copy is shown on the main thread.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void update(Observable observable, Object data) {
        final List<PKYDQuoteData> quotes = data == null ? null : new ArrayList<PKYDQuoteData>((List<PKYDQuoteData>) data);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (emptyHint == null) {
                    return;
                }
                emptyHint.setText(quotes == null ? "未开启任何异动类型，点击右上角设置" : "暂无异动消息");
                adapter.setQuotes(quotes);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
