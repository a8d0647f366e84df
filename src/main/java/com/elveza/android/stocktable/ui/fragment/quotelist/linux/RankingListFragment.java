/*
 * Fills a list view with one page of ranking rows read over the socket. A factory sets the request
 * fields through init, and onActivityCreated wires the title bar, list and optional tabs before
 * starting the first load. refresh shows a loading hint and calls request. The success callback
 * hands the reply to postRows, which moves to the main thread for showRows; a failure posts a
 * failure hint the same way. rows and the adapter's strings are filled together, index for index,
 * and openRow depends on that.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.linux;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.RankingFields;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.e.FollowHintNavigator;
import com.elveza.android.stocktable.activity.BKDetailActivity;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行列表: one page of a market's, a board's or a code list's stocks from the ranking list
 * (5068), sorted by the asked column; a tap opens the stock (or, on a list of boards, the board)
 * with the list to page through. Subclasses ask for other lists the same way.
 */
public class RankingListFragment extends BaseFragment {

    /** The most rows asked for at once. */
    protected static final int PAGE_SIZE = 50;

    protected String title;
    protected StockType stockType = StockType.T1_HU_SHEN_A;
    /**
     * Sent as RankingFields.BOARD on every request; subclasses with tabs rewrite it before each
     * refresh.
     */
    protected short board;
    /** The first row asked for. */
    protected short start;
    /**
     * Null means no code filter, and request then sends an empty array rather than null.
     */
    protected String[] codes;
    protected HeaderCell.SortType sortType = HeaderCell.SortType.DESC;
    /**
     * init always overwrites this, null included; with null, request leaves the sort field out.
     */
    protected Packet2 sortField = RankingFields.rankingField;

    /** The rows shown, each with RankingFields' row fields. */
    protected final List<DataMap> rows = new ArrayList<DataMap>();
    /**
     * Created in onActivityCreated; until then showRows ignores any reply.
     */
    protected ArrayAdapter<String> adapter;
    /**
     * Null before onActivityCreated, which makes refresh do nothing and the fail callback skip its
     * update.
     */
    protected TextView hintView;
    protected LinearLayout tabsView;
    protected EMTitleBar titleBar;

    public static RankingListFragment newInstance(String title, StockType stockType, short board,
                                                  HeaderCell.SortType sortType, Packet2 sortField) {
        return init(new RankingListFragment(), title, stockType, board, null, sortType, sortField);
    }

    /**
     * Writes the fields straight onto the instance. A null sortType keeps the DESC default, but
     * sortField is always replaced.
     */
    protected static <T extends RankingListFragment> T init(T fragment, String title, StockType stockType, short board,
                                                            String[] codes, HeaderCell.SortType sortType, Packet2 sortField) {
        fragment.title = title;
        fragment.stockType = stockType;
        fragment.board = board;
        fragment.codes = codes;
        if (sortType != null) {
            fragment.sortType = sortType;
        }
        fragment.sortField = sortField;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must hold title_bar, quote_list_tabs, tv_quote_list_hint and tableview, which
        // onActivityCreated looks up by these types.
        return inflater.inflate(R.layout.stock_fragment_quote_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        titleBar = (EMTitleBar) view.findViewById(R.id.title_bar);
        titleBar.setTitleText(title == null ? "" : title);
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button finishes the host activity; the check skips a click that arrives
                // when the fragment has no activity.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        tabsView = (LinearLayout) view.findViewById(R.id.quote_list_tabs);
        hintView = (TextView) view.findViewById(R.id.tv_quote_list_hint);
        ListView listView = (ListView) view.findViewById(R.id.tableview);
        // Starts empty; showRows clears and refills it on each reply.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                openRow(position);
            }
        });
        // With tabs, the first load comes from selectTab(selectedTab()), so a subclass can set its
        // board for that tab first. Without tabs, refresh loads directly, so exactly one request
        // starts here.
        String[] tabs = tabTitles();
        if (tabs != null) {
            tabsView.setVisibility(View.VISIBLE);
            for (int i = 0; i < tabs.length; i++) {
                // A final copy, so each listener selects its own tab and not the last value of i.
                final int index = i;
                TextView tab = new TextView(getActivity());
                tab.setText(tabs[i]);
                tab.setPadding(24, 16, 24, 16);
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectTab(index);
                    }
                });
                tabsView.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            selectTab(selectedTab());
        } else {
            refresh();
        }
    }

    /** Titles of the tabs above the list, or null for a list without tabs. */
    protected String[] tabTitles() {
        return null;
    }

    /** The tab shown first. */
    protected int selectedTab() {
        return 0;
    }

    /** Marks the tab and asks for its list; subclasses with tabs set their list first. */
    protected void selectTab(int index) {
        // Marks tabs by child position, so child i must be the tab for title i.
        for (int i = 0; i < tabsView.getChildCount(); i++) {
            tabsView.getChildAt(i).setSelected(i == index);
        }
        refresh();
    }

    /** Asks for the list again. */
    public void refresh() {
        // Nothing is requested before the views exist.
        if (hintView == null) {
            return;
        }
        hintView.setText("加载中...");
        hintView.setVisibility(View.VISIBLE);
        request();
    }

    /** 5068: the page of this list, sorted by sortField in sortType's order. */
    protected void request() {
        DataMap param = new DataMap();
        param.put(RankingFields.STOCK_TYPE, stockType);
        param.put(RankingFields.BOARD, board);
        param.put(RankingFields.CODES, codes == null ? new String[0] : codes);
        // A null sortField leaves the key out of the request entirely.
        if (sortField != null) {
            param.put(RankingFields.SORT_FIELD, sortField);
        }
        // Both sortField and sortType are sent as currently set, so changing either and then
        // calling refresh re-sorts.
        param.put(RankingFields.SORT_ORDER, sortOrder(sortType));
        param.put(RankingFields.START, start);
        // COUNT is always PAGE_SIZE, so a list with start 0 asks for its first 50 rows.
        param.put(RankingFields.COUNT, (short) PAGE_SIZE);
        // The job name joins the runtime class name with the protocol, e.g. "BKTabFragment-P5068"
        // for the board tab.
        SocketJobBuilder.create(new RankingFields(), getClass().getSimpleName() + "-P5068")
                .setRequestParam(param)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // A missing list reaches showRows as null and ends in an empty list with
                        // the "暂无数据" hint.
                        postRows(job.getResponse().get(RankingFields.RANK_LIST));
                    }
                })
                .setRunOnFail(failCallback())
                .bindLifecycle(this)
                .bindSessionLife(MarketSessionLife.commRunning)
                .build()
                .start();
    }

    /** The wire's sort order: 0 none (the server's order), 1 ascending, 2 descending. */
    public static short sortOrder(HeaderCell.SortType sortType) {
        if (sortType == HeaderCell.SortType.ASC) {
            // ASC gives 1 and DESC gives 2; any other value, null included, falls through to 0.
            return 1;
        }
        return sortType == HeaderCell.SortType.DESC ? (short) 2 : (short) 0;
    }

    protected JobCallback failCallback() {
        return new JobCallback() {
            @Override
            public void run(Job job) {
                // Posted to the main thread because it touches a view. The rows already shown stay
                // as they were.
                uiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (hintView != null) {
                            hintView.setText("加载失败");
                            hintView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        };
    }

    /** Shows these rows (RankingFields' row fields) on the main thread. */
    protected void postRows(final List<DataMap> list) {
        // Runs showRows on the main thread, because it changes views.
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                showRows(list);
            }
        });
    }

    protected void showRows(List<DataMap> list) {
        if (adapter == null) {
            return;
        }
        // Each reply replaces the whole list rather than adding a page.
        rows.clear();
        adapter.clear();
        if (list != null) {
            for (DataMap row : list) {
                // Rows that are null or have a blank code are left out of both rows and the
                // adapter, so positions keep matching.
                if (row != null && StringUtil.isNotBlank((String) row.get(RankingFields.CODE))) {
                    rows.add(row);
                    adapter.add(formatRow(row));
                }
            }
        }
        adapter.notifyDataSetChanged();
        // When empty, the hint shows "暂无数据"; otherwise it is cleared and hidden.
        hintView.setText(rows.isEmpty() ? "暂无数据" : "");
        hintView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Whether the rows are boards (a tap opens the board) rather than stocks. */
    protected boolean isBoardList() {
        return stockType == StockType.T14_BAN_KUAI_ZHUI_ZONG;
    }

    /** Whether the rows show the main net inflow after the change. */
    protected boolean showsMoneyFlow() {
        // Compares by identity with moneyFlowField; MFTabFragment overrides this to always answer
        // true.
        return sortField == RankingFields.moneyFlowField;
    }

    /**
     * e.g. "浦发银行 SH600000 10.23 +1.25%": price with its decimals, change in 0.01 %, and on a
     * money-flow list the main net inflow in 10,000s ("主力净流入 1234万").
     */
    protected String formatRow(DataMap row) {
        Integer decimals = row.get(RankingFields.DECIMALS);
        Integer price = row.get(RankingFields.PRICE);
        Integer change = row.get(RankingFields.CHANGE_RATE);
        // Missing decimals default to 2. For example, price 1023 with decimals 2 is 1023 / 10^2 =
        // 10.23, printed "10.23"; with decimals 0 it prints "1023".
        int d = decimals == null ? 2 : decimals.intValue();
        String priceText = price == null ? "--" : String.format("%." + d + "f", price / Math.pow(10, d));
        // Change is divided by 100: 125 gives "+1.25%", -50 gives "-0.50%", and 0 gets no sign.
        String changeText = change == null ? "--" : (change > 0 ? "+" : "") + String.format("%.2f%%", change / 100.0);
        String text = row.get(RankingFields.NAME) + " " + row.get(RankingFields.CODE) + " " + priceText + " " + changeText;
        Integer inflow = row.get(RankingFields.MAIN_NET_INFLOW);
        if (showsMoneyFlow() && inflow != null) {
            // The inflow is printed as the raw integer with 万 appended; no scaling happens here.
            text += " 主力净流入 " + inflow + "万";
        }
        return text;
    }

    protected void openRow(int position) {
        // A position outside rows is ignored.
        if (position < 0 || position >= rows.size()) {
            return;
        }
        DataMap row = rows.get(position);
        String code = row.get(RankingFields.CODE);
        String name = row.get(RankingFields.NAME);
        // Board rows open the board page with its code and name instead of a stock.
        if (isBoardList()) {
            Intent intent = new Intent(getActivity(), BKDetailActivity.class);
            intent.putExtra("code", code);
            intent.putExtra("name", name);
            startActivity(intent);
            return;
        }
        // Every shown row goes into the swipe list in display order. The tapped index becomes the
        // current position, which is valid because rows matches the adapter.
        NearStockManager nearStockManager = NearStockManager.newInstance();
        for (DataMap r : rows) {
            nearStockManager.add(r.get(RankingFields.CODE), r.get(RankingFields.NAME));
        }
        nearStockManager.setCurrentPosition(position);
        FollowHintNavigator.openStock(getActivity(), nearStockManager, new Stock(code, name));
    }
}
