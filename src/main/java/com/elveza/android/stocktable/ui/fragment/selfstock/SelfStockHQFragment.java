/*
 * Shows self stocks in one of two modes, chosen by the "userCid" argument. Without it, a
 * SelfStockHqController is bound to the layout's table view to show the user's own stocks, and the
 * fragment's active and resume state start and stop that controller. With it, two SelfStockApi
 * requests are chained: the groups reply (action 921) picks a group id, and the stocks reply (922)
 * fills a plain ListView of text rows. Replies arrive as EventBus events, matched to their
 * requests by the stored request ids. The fragment registers with the bus in both modes and
 * unregisters in onDestroy.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.base.stock.AbsSelfStockFragment;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.controller.SelfStockHqController;
import com.elveza.android.stocktable.ui.view.table.UnitaryTableView;
import com.elveza.stock.selfstock.api.SelfStockApi;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.result.SelfStockEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The self stocks of the user whose cid arrives in the "userCid" argument: that user's groups are
 * read (921), then the stocks of the group in use, or of the first group when none is marked in
 * use (922); each row shows a stock's name and code (the code alone where the stock table has
 * no name for it).
 */
public class SelfStockHQFragment extends AbsSelfStockFragment {

    private String userCid;
    /**
     * Both ids start at -1 and are set from each request's returned id; onEventMainThread drops
     * any event whose id matches neither.
     */
    private int groupsRequestId = -1;
    private int stocksRequestId = -1;
    private ListView listView;
    private TextView emptyText;
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Set only when no userCid is given. It stays null in the other mode, and every controller
     * call below checks for that.
     */
    private SelfStockHqController hqController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_selfstock_hq_layout, container, false);
        listView = (ListView) root.findViewById(R.id.selfstock_hq_list);
        emptyText = (TextView) root.findViewById(R.id.selfstock_hq_empty);
        // The adapter wraps rows directly, so clearing and refilling rows and then calling
        // notifyDataSetChanged updates the list.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userCid = getArguments() == null ? null : getArguments().getString("userCid");
        de.greenrobot.event.EventBus.getDefault().register(this);
        // Own-stock mode: the controller drives the table view, the ListView stays hidden through
        // showOwnStocks, and the method returns before any SelfStockApi call.
        if (userCid == null) {
            hqController = new SelfStockHqController(this, false);
            UnitaryTableView tableView = (UnitaryTableView) getView().findViewById(R.id.table_view);
            hqController.bindTableView(tableView, false);
            hqController.init();
            showOwnStocks();
            return;
        }
        // Only the groups request is sent here; the stocks request has to wait for its reply,
        // since it needs the group id.
        groupsRequestId = SelfStockApi.getInstance().getOtherGroupBeans(userCid).requestId;
    }

    public void onEventMainThread(SelfStockEvent event) {
        // Events for other requests on the default bus, including those of other instances, are
        // dropped.
        if (event.getRequestId() != groupsRequestId && event.getRequestId() != stocksRequestId) {
            return;
        }
        // A failed reply, or one without data, ends the chain at either step with the failure
        // text.
        if (event.isFailed() || event.getData() == null) {
            showEmpty("加载失败");
            return;
        }
        // The casts below expect the 921 data as a JSON string and the 922 data as a list of
        // SelfStockPo.
        if (event.getActionCode() == 921) {
            String groupId = groupInUse((String) event.getData());
            // With no readable group there are no stocks to ask for, so the empty text is shown
            // without a second request.
            if (groupId == null) {
                showEmpty("暂无自选股");
            } else {
                stocksRequestId = SelfStockApi.getInstance().getOtherStocksOnGroup(userCid, groupId).requestId;
            }
        } else if (event.getActionCode() == 922) {
            // Each 922 reply replaces the rows instead of appending to them.
            rows.clear();
            for (SelfStockPo stock : (List<SelfStockPo>) event.getData()) {
                // a code the stock table has no name for stands as its own name: shown once
                String code = stock.getCodeWithMarket();
                // For example, a name equal to the code SH600000 gives the row SH600000, while the
                // name ABC gives "ABC  SH600000", with two spaces.
                rows.add(code.equals(stock.getName()) ? code : stock.getName() + "  " + code);
            }
            adapter.notifyDataSetChanged();
            if (rows.isEmpty()) {
                showEmpty("暂无自选股");
            } else {
                emptyText.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    /** The id of the group marked in use, else of the first group; null for none or a reply that can't be read. */
    private static String groupInUse(String groups) {
        try {
            JSONArray array = new JSONArray(groups);
            for (int i = 0; i < array.length(); i++) {
                JSONObject group = array.getJSONObject(i);
                // optInt gives 0 for a missing or unparsable "using", so only a value of 1 marks a
                // group in use; the first such group wins.
                if (group.optInt("using") == 1) {
                    return group.optString("id");
                }
            }
            // An empty array gives null. A JSON error, such as a reply that is not an array, is
            // caught below and also gives null.
            return array.length() > 0 ? array.getJSONObject(0).optString("id") : null;
        } catch (Exception e) {
            return null;
        }
    }

    public SelfStockHqController getHqController() {
        return hqController;
    }

    /** The group on display, or only its market mode, changed: its rows are read again. */
    public void onGroupChanged(boolean groupChanged) {
        // Only the controller mode reloads; in cid mode the call does nothing.
        if (hqController != null) {
            hqController.reload(groupChanged);
            showOwnStocks();
        }
    }

    public void refreshData() {
        if (hqController != null) {
            hqController.requestData();
        }
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // The controller is started or stopped here only while the fragment is resumed; onResume
        // and onPause cover the other transitions.
        if (hqController != null && isResumed()) {
            if (active) {
                hqController.start();
            } else {
                hqController.stop();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isActive holds the state last passed to setActive, so a page that resumes while inactive
        // stays stopped.
        if (hqController != null && isActive) {
            hqController.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The controller is stopped on every pause, whatever the active state.
        if (hqController != null) {
            hqController.stop();
        }
    }

    private void showOwnStocks() {
        View table = getView().findViewById(R.id.table_view);
        // Visibility follows the controller's current list: the table when it has stocks, the
        // empty text when it has none. The cid ListView is set hidden in every case.
        boolean empty = hqController.getStockList(false).isEmpty();
        table.setVisibility(empty ? View.GONE : View.VISIBLE);
        listView.setVisibility(View.GONE);
        emptyText.setText("暂无自选股");
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    private void showEmpty(String text) {
        emptyText.setText(text);
        emptyText.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        if (hqController != null) {
            // The controller is destroyed before the bus registration is removed, and the base
            // onDestroy runs last.
            hqController.destroy();
        }
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
