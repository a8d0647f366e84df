/*
 * Shows a paged money-flow table from one request to the 5528 protocol. newInstance fixes the
 * codes to the single market code 116 and passes the sort column and direction to the inherited
 * init. request sends the request type, codes, sort column, sort order and the page's start and
 * size. Its success callback copies each reply row onto RankingFields keys, net inflow included,
 * and posts the page. Unlike HKRankingListFragment, no local sort is applied, so the row order is
 * the server's.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.RankingFields;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5528.ExtraFields;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.RankingListFragment;
import com.elveza.android.ui.tableview.HeaderCell;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金流向-全部港股: the Hong Kong market's stocks (market 116) with their net inflow, from the
 * Hong Kong money flow (5528), sorted by the asked ExtraFields column.
 */
public class MFAllHKRankingListFragment extends RankingListFragment {

    protected RequestType requestType = RequestType.T0_SHI_CHANG;

    public static MFAllHKRankingListFragment newInstance(String title, Packet2 sortField, HeaderCell.SortType sortType) {
        // The market code travels as a one-element string array, the form in which it is later
        // sent as ExtraFields.CODES.
        return init(new MFAllHKRankingListFragment(), title, null, (short) 0, new String[]{String.valueOf(116)},
                sortType, sortField);
    }

    @Override
    protected boolean showsMoneyFlow() {
        return true;
    }

    @Override
    protected boolean isBoardList() {
        return false;
    }

    @Override
    protected void request() {
        DataMap param = new DataMap();
        param.put(ExtraFields.REQUEST_TYPE, requestType);
        param.put(ExtraFields.CODES, codes);
        // The sort field is sent only when one is set; otherwise the key is absent from the
        // request.
        if (sortField != null) {
            param.put(ExtraFields.SORT_FIELD, sortField);
        }
        // The table's sort direction is turned into the protocol's order value by the inherited
        // sortOrder.
        param.put(ExtraFields.SORT_ORDER, sortOrder(sortType));
        // start is sent as it stands, unlike the int cast in the 5502 request, while the page size
        // is cast to short.
        param.put(ExtraFields.START, start);
        param.put(ExtraFields.COUNT, (short) PAGE_SIZE);
        SocketJobBuilder.create(new ExtraFields(), getClass().getSimpleName() + "-P5528")
                .setRequestParam(param)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        List<DataMap> list = job.getResponse().get(ExtraFields.EXTRA_LIST);
                        List<DataMap> shown = new ArrayList<DataMap>();
                        if (list != null) {
                            for (DataMap extra : list) {
                                DataMap row = new DataMap();
                                row.put(RankingFields.CODE, extra.get(ExtraFields.CODE));
                                row.put(RankingFields.NAME, extra.get(ExtraFields.NAME));
                                row.put(RankingFields.DECIMALS, extra.get(ExtraFields.DECIMALS));
                                row.put(RankingFields.PRICE, extra.get(ExtraFields.PRICE));
                                row.put(RankingFields.CHANGE_RATE, extra.get(ExtraFields.CHANGE_RATE));
                                // The reply's net inflow goes under MAIN_NET_INFLOW, next to the
                                // same code, name, decimals, price and change keys the quote lists
                                // fill. The rows are posted in the order they were received.
                                row.put(RankingFields.MAIN_NET_INFLOW, extra.get(ExtraFields.NET_INFLOW));
                                shown.add(row);
                            }
                        }
                        postRows(shown);
                    }
                })
                .setRunOnFail(failCallback())
                .bindLifecycle(this)
                .bindSessionLife(MarketSessionLife.commRunning)
                .build()
                .start();
    }
}
