/*
 * Shows a paged quote table in two network steps. request first asks the sorted-list protocol
 * (5502) for one page of codes, from the inherited start position, for the market, board or codes
 * given by requestType and codes. Its success callback gathers the non-blank codes and passes them
 * to requestQuotes, or posts an empty page when there are none. requestQuotes asks the stock-quote
 * protocol (5028) for the name, decimals, price and change of exactly those codes. It copies each
 * reply row onto RankingFields keys, sorts the rows locally with sortRows by columnField and the
 * inherited sortType, then posts them. Both jobs are bound to the fragment's lifecycle and the
 * running market session, and share the inherited fail callback.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5028.StockQuoteFields;
import com.elveza.android.sdk.net.socket.protocol.p5068.RankingFields;
import com.elveza.android.sdk.net.socket.protocol.p5501.FieldDefinitions;
import com.elveza.android.sdk.net.socket.protocol.p5501.StockDetailFields;
import com.elveza.android.sdk.net.socket.protocol.p5502.SortedListProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.stocktable.ui.fragment.quotelist.linux.RankingListFragment;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 港股排行 (and the other windows-line lists): the codes of a market, of the named codes or of
 * boards from the sorted list (5502), their names and prices from the stock list (5028), sorted
 * here by the asked StockDetailFields column (price or change; any other column, or none, keeps
 * the server's order).
 */
public class HKRankingListFragment extends RankingListFragment {

    /**
     * This is only the default: initList overwrites it with the caller's value, so a page built
     * through initList sends whatever type it was given.
     */
    protected RequestType requestType = RequestType.T0_SHI_CHANG;
    /** The StockDetailFields column to sort by, or null. */
    protected Packet2 columnField;

    public static HKRankingListFragment newInstance(String title, RequestType requestType, String[] codes,
                                                    Packet2 sortField, HeaderCell.SortType sortType) {
        return initList(new HKRankingListFragment(), title, requestType, codes, sortField, sortType);
    }

    /**
     * Every subclass factory goes through here. The generic return type gives each newInstance its
     * own class back without a cast. The inherited init receives the title, codes and sort
     * direction. The request type and the sort column are then stored on this class's own fields,
     * which request and requestQuotes read later.
     */
    protected static <T extends HKRankingListFragment> T initList(T fragment, String title, RequestType requestType,
                                                                  String[] codes, Packet2 sortField,
                                                                  HeaderCell.SortType sortType) {
        init(fragment, title, null, (short) 0, codes, sortType, null);
        fragment.requestType = requestType;
        fragment.columnField = sortField;
        return fragment;
    }

    /** 5502: the list's codes in the server's order. */
    @Override
    protected void request() {
        DataMap param = new DataMap();
        // The server sort is fixed: sort id 0, descending. The page therefore comes back in the
        // server's own order, and the user's column sort is applied afterwards by sortRows, to the
        // rows of this one page only.
        param.put(SortedListProtocol.protocolFlag, (short) 0);
        param.put(SortedListProtocol.sortId, 0);
        param.put(SortedListProtocol.sortType, SortType.DESC);
        // start is cast to int for this field; together with PAGE_SIZE it selects which page of
        // the list is asked for.
        param.put(SortedListProtocol.startPosition, (int) start);
        param.put(SortedListProtocol.requestCount, PAGE_SIZE);
        // Only the code column is asked for; names and prices come from the second request.
        param.put(SortedListProtocol.fieldIdList, Arrays.<Packet2<?, ?>>asList(FieldDefinitions.code));
        param.put(SortedListProtocol.requestType, requestType);
        // A null codes array is sent as an empty list rather than as null.
        param.put(SortedListProtocol.requestData, Arrays.asList(codes == null ? new String[0] : codes));
        SocketJobBuilder.create(new SortedListProtocol(), getClass().getSimpleName() + "-P5502")
                .setRequestParam(param)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // A null table is treated the same as an empty one.
                        List<DataMap> table = job.getResponse().get(SortedListProtocol.tableData);
                        List<String> found = new ArrayList<String>();
                        if (table != null) {
                            for (DataMap row : table) {
                                String code = row.get(FieldDefinitions.code);
                                // Blank codes are dropped so the quote request names only real
                                // codes; e.g. rows 00700, blank, 00005 give found = [00700,
                                // 00005].
                                if (StringUtil.isNotBlank(code)) {
                                    found.add(code);
                                }
                            }
                        }
                        // With no codes the second request is skipped, but an empty page is still
                        // handed to postRows, so this reply is not left unanswered.
                        if (found.isEmpty()) {
                            postRows(new ArrayList<DataMap>());
                        } else {
                            requestQuotes(found);
                        }
                    }
                })
                .setRunOnFail(failCallback())
                .bindLifecycle(this)
                .bindSessionLife(MarketSessionLife.commRunning)
                .build()
                .start();
    }

    /** 5028 named codes: name, price and change of each, then sorted by columnField. */
    private void requestQuotes(List<String> found) {
        DataMap send = new DataMap();
        // The found codes are named directly (stock type T0_ZI_XUAN), starting at 0 with a count
        // equal to the number of codes, so the whole batch is asked for in one reply.
        send.put(StockQuoteFields.STOCK_TYPE, com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType.T0_ZI_XUAN);
        send.put(StockQuoteFields.STOCK_CODES, found.toArray(new String[0]));
        send.put(StockQuoteFields.START, (short) 0);
        send.put(StockQuoteFields.COUNT, (short) found.size());
        // PRICE_QUANTITY is the field stored below as the row's DECIMALS; the other four map to
        // code, name, price and change.
        send.put(StockQuoteFields.REQUEST_FIELDS, new Packet2[]{StockQuoteFields.STOCK_CODE,
                StockQuoteFields.STOCK_NAME, StockQuoteFields.PRICE_QUANTITY,
                StockQuoteFields.PRICE_VALUE, StockQuoteFields.STOCK_CHANGE});
        // This server sort is fixed too; the rows are reordered afterwards by sortRows.
        send.put(StockQuoteFields.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType.DESC);
        send.put(StockQuoteFields.SORT_FIELD, (short) 0);
        SocketJobBuilder.create(new StockQuoteFields(), getClass().getSimpleName() + "-P5028")
                .setRequestParam(send)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // Each reply row is copied onto the RankingFields keys that sortRows
                        // reads; a null list gives an empty page.
                        List<DataMap> list = job.getResponse().get(StockQuoteFields.STOCK_LIST);
                        List<DataMap> shown = new ArrayList<DataMap>();
                        if (list != null) {
                            for (DataMap stock : list) {
                                DataMap row = new DataMap();
                                row.put(RankingFields.CODE, stock.get(StockQuoteFields.STOCK_CODE));
                                row.put(RankingFields.NAME, stock.get(StockQuoteFields.STOCK_NAME));
                                row.put(RankingFields.DECIMALS, stock.get(StockQuoteFields.PRICE_QUANTITY));
                                row.put(RankingFields.PRICE, stock.get(StockQuoteFields.PRICE_VALUE));
                                row.put(RankingFields.CHANGE_RATE, stock.get(StockQuoteFields.STOCK_CHANGE));
                                shown.add(row);
                            }
                        }
                        // The rows are sorted before posting, so they reach postRows already in
                        // the user's order. A null columnField keeps the server's order.
                        sortRows(shown, columnField, sortType);
                        postRows(shown);
                    }
                })
                .setRunOnFail(failCallback())
                .bindLifecycle(this)
                .bindSessionLife(MarketSessionLife.commRunning)
                .build()
                .start();
    }

    /**
     * Sorts rows (RankingFields' row fields) by a StockDetailFields column: LAST_SALE_PRICE by
     * price, STOCK_CHANGE by change, ascending or descending; rows without the value go last. Any
     * other column, a null one or SortType.NONE leaves the order as it is.
     */
    public static void sortRows(List<DataMap> rows, Packet2 column, final HeaderCell.SortType sortType) {
        // Packet2 constants are compared by reference. Only the exact LAST_SALE_PRICE or
        // STOCK_CHANGE instance picks a key; any other column returns with the list untouched.
        final Packet2<Integer, ?> key;
        if (column == StockDetailFields.LAST_SALE_PRICE) {
            key = RankingFields.PRICE;
        } else if (column == StockDetailFields.STOCK_CHANGE) {
            key = RankingFields.CHANGE_RATE;
        } else {
            return;
        }
        // A sortType other than ASC or DESC, null included, also leaves the list as it is.
        if (sortType != HeaderCell.SortType.ASC && sortType != HeaderCell.SortType.DESC) {
            return;
        }
        // Collections.sort is stable, so rows with equal values keep the order the server sent.
        Collections.sort(rows, new Comparator<DataMap>() {
            @Override
            public int compare(DataMap a, DataMap b) {
                Integer x = a.get(key);
                Integer y = b.get(key);
                // A missing value sorts after any present value in both directions, and two
                // missing values compare equal. For example, prices 120, null, 95 give 120, 95,
                // null for DESC and 95, 120, null for ASC.
                if (x == null || y == null) {
                    return x == null ? (y == null ? 0 : 1) : -1;
                }
                // Descending swaps the operands instead of negating the result.
                return sortType == HeaderCell.SortType.ASC ? x.compareTo(y) : y.compareTo(x);
            }
        });
    }
}
