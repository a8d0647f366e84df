package com.elveza.android.stocktable.ui.fragment.outer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.callback.FragmentCallback;
import com.elveza.android.data.DataFormat;
import com.elveza.android.data.DataRequest;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.sdk.net.socket.builder.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501;
import com.elveza.android.sdk.net.socket.protocol.p5502.SortedListProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.stocktable.ui.fragment.market.MarketFragment;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.ColumnsBuilder;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.NameCell;
import com.elveza.android.ui.tableview.RowBuilder;
import com.elveza.android.ui.tableview.RowData;
import com.elveza.android.ui.tableview.TableAdapter;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.TableRow;
import com.elveza.android.ui.tableview.TableRowBuilder;
import com.elveza.android.ui.tableview.TableStyle;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.util.SelfStockUtil;

import java.util.LinkedList;
import java.util.List;

import skin.lib.SkinTheme;

/**
 * TableView列表形态<br/>
 * <b>功能：</b>商品列表，点击进入详情。<br>
 */
public class GoodsListFragment extends BaseStockTableFragment {
    private HeaderCell.SortType headerSortType = HeaderCell.SortType.NONE;

    private TableAdapter tableAdapter;
    private TableView tableView;

    private int sortIndex;
    private Packet2<?, ?> sortField;

    private List<DataRequest> goodsList = new LinkedList<DataRequest>();
    private DataRequest requestParams = new DataRequest();
    private RowData rowData;

    private final ColumnsBuilder columns = ColumnsBuilder.create()
            .addColumn("\u540d\u79f0", Protocol5501.NAME, Protocol5501.CODE)
            .addColumn("\u6700\u65b0", Protocol5501.LATEST_PRICE)
            .addColumn("\u6da8\u5e45", Protocol5501.CHANGE_PERCENT)
            .addColumn("\u6da8\u8dcc", Protocol5501.CHANGE)
            .addColumn("\u4e70\u5165\u4ef7", Protocol5501.BUY_PRICE)
            .addColumn("\u5356\u51fa\u4ef7", Protocol5501.SELL_PRICE)
            .addColumn("\u603b\u91cf", Protocol5501.VOLUME)
            .addColumn("\u6301\u4ed3\u91cf", Protocol5501.HOLDINGS)
            .addColumn("\u65e5\u589e", Protocol5501.DAILY_INCREASE)
            .addColumn("\u6628\u7ed3", Protocol5501.PREV_CLOSE);

    private byte requestType = 0x00;

    private String marketId;

    private TableStyle tableStyle;

    private int pageOffset;

    public GoodsListFragment() {
        super();
    }

    public static GoodsListFragment newInstance(String titleName, int sortIndex, byte sortType, byte requestType,
                                                String marketId) {
        GoodsListFragment fragment = new GoodsListFragment();
        Bundle args = new Bundle();
        args.putString("titleName", titleName);
        args.putInt("sortIndex", sortIndex);
        args.putByte("sortType", sortType);
        args.putByte("requestType", requestType);
        args.putString("marketId", marketId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sortIndex = 0;
        sortType = SortType.DESC;
        if (getArguments() != null) {
            Bundle args = getArguments();
            titleName = args.getString("titleName");
            sortIndex = args.getInt("sortIndex");
            // Bundle stores a byte, which is widened to short for EnumParser. A missing key reads
            // as 0.
            sortType = EnumParser.parse(SortType.class, (short) args.getByte("sortType"));
            requestType = args.getByte("requestType");
            marketId = args.getString("marketId");
            sortField = Protocol5501.LOOKUP.fromCode((short) sortIndex);
            // A zero or unknown sort code falls back to sorting by CHANGE_PERCENT. sortIndex is
            // the code sent as SORT_FIELD, and sortField drives the header's sort marker, so both
            // are set together.
            if (sortIndex == 0 || sortField == null) {
                sortIndex = 4;
                sortField = Protocol5501.CHANGE_PERCENT;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tableview1, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initRowData();
        initRequestParams();
        initSortListener();
        initViews();
        initTableStyle();
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // A new TableStyle picks up the new skin's colors, and refresh rebuilds rows with them.
        initTableStyle();
        if (tableAdapter != null) {
            tableAdapter.refresh();
        }
    }

    private Cell.OnCellClickListener cellClickListener;

    private void initSortListener() {
        cellClickListener = new Cell.OnCellClickListener() {
            @Override
            public void onClick(Cell clickedCell, int rowIndex, int columnIndex) {
                int currentSortField = requestParams.get(SortedListProtocol.sortId);
                SortType currentOrder = requestParams.get(SortedListProtocol.sortType);
                //点击的列的所有字段
                Packet2<?, ?>[] fields = columns.getFields(columnIndex);
                // Only the first field of a column is the sort key, so the name column sorts by
                // NAME, not CODE.
                short clickedField = Protocol5501.LOOKUP.toCode(fields[0]);
                requestParams.put(SortedListProtocol.sortId, (int) clickedField);
                // Clicking the current sort column turns DESC into ASC, and ASC falls to the else
                // branch and goes back to DESC. A newly clicked column always starts at DESC.
                if (clickedField == currentSortField && currentOrder != SortType.ASC) {
                    if (currentOrder == SortType.DESC) {
                        requestParams.put(SortedListProtocol.sortType, SortType.ASC);
                    }
                } else {
                    requestParams.put(SortedListProtocol.sortType, SortType.DESC);
                }
                // A new ordering makes the loaded page meaningless, so paging restarts from the
                // top.
                pageOffset = 0;
                requestParams.put(SortedListProtocol.startPosition, pageOffset);
                requestGoodsList();
            }
        };
    }

    /**
     * 商品列表协议5502查询
     */
    private void requestGoodsList() {
        showProgress();
        SocketJobBuilder.create(new SortedListProtocol(), "GoodsListFragment-P5502")
                .withRequest(requestParams)
                .withCallback(new JobCallback() {
                    @Override
                    public void onResult(Job job) {
                        hideProgress();
                        DataRequest result = job.getResponse();
                        // The server reports the field it actually sorted by, and the row data
                        // uses that value rather than the one requested.
                        responseSortField = result.get(Protocol5502.RESPONSE_SORT_FIELD).shortValue();
                        goodsList = result.get(SortedListProtocol.tableData);
                        updateTable(goodsList);
                    }
                })
                .build()
                .bindTo(GoodsListFragment.this)
                .addCallback(new FragmentCallback(GoodsListFragment.this))
                .register()
                .start();
    }

    private void updateTable(final List<DataRequest> response) {
        tableView.post(new Runnable() {
            @Override
            public void run() {
                // Each response replaces the row data wholesale, offset by the pageOffset in
                // effect when the runnable runs. Posting to the table view keeps adapter changes
                // on its thread.
                rowData = new RowData(response);
                rowData.setOffset(pageOffset);
                rowData.setSortIndex(responseSortField);
                rowData.setKeyField(Protocol5501.CODE);
                if (tableAdapter != null) {
                    tableAdapter.setRowData(rowData);
                    tableAdapter.refresh();
                }
            }
        });
    }

    /**
     * 初始化网络请求参数
     */
    private void initRequestParams() {
        requestParams.put(SortedListProtocol.protocolFlag, (short) 0);
        requestParams.put(SortedListProtocol.sortId, sortIndex);
        requestParams.put(SortedListProtocol.sortType, (SortType) sortType);
        requestParams.put(SortedListProtocol.startPosition, pageOffset);
        requestParams.put(SortedListProtocol.requestCount, 30);
        // Every field read in createRow and buildStockManager must be listed here, or those reads
        // find no value.
        requestParams.put(SortedListProtocol.fieldIdList, new Packet2<?, ?>[]{
                Protocol5501.CODE, Protocol5501.NAME, Protocol5501.MARKET, Protocol5501.LATEST_PRICE,
                Protocol5501.CHANGE_PERCENT, Protocol5501.CHANGE, Protocol5501.BUY_PRICE, Protocol5501.SELL_PRICE,
                Protocol5501.VOLUME, Protocol5501.HOLDINGS, Protocol5501.DAILY_INCREASE, Protocol5501.PREV_CLOSE,
                Protocol5501.DECIMAL_PLACES, Protocol5501.UNIT
        });
        requestParams.put(SortedListProtocol.requestType, EnumParser.parse(RequestType.class, (short) requestType));
        requestParams.put(SortedListProtocol.requestData, new String[]{marketId});
    }

    private void initRowData() {
        rowData = new RowData(goodsList);
    }

    private void initTableStyle() {
        tableStyle = new TableStyle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming reloads the list only while the fragment is active.
        if (isActive()) {
            requestGoodsList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When this list closes, the active state goes back to MarketFragment if it is still
        // visible.
        MarketFragment marketFragment = (MarketFragment) getFragmentManager().findFragmentByTag("MarketFragment");
        if (marketFragment != null && marketFragment.isVisible()) {
            marketFragment.setActive(true);
        }
    }

    @Override
    public void setActive(boolean lazy) {
        super.setActive(lazy);
        // Data is fetched only when activated with lazy set to true.
        if (lazy) {
            requestGoodsList();
        }
    }

    private void initViews() {
        if (getView() != null) {
            titleBar = (TitleBar) getView().findViewById(R.id.TitleBar);
            initTitleBar(titleBar, titleName);
            titleBar.setSecondToRightButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The second-to-right title bar button reloads the current page with the same
                    // parameters.
                    requestGoodsList();
                }
            });
            tableView = (TableView) getView().findViewById(R.id.tableView);
            tableView.setVisibility(View.VISIBLE);

            tableAdapter = new TableAdapter() {
                @Override
                public TableRow createHeader() {
                    return TableRowBuilder.of(columns.getTitles())
                            .sortable(columns.indexOf(sortField), headerSortType)
                            .headerBackground(tableStyle.headerBackground())
                            .fixedColumns(0, false)
                            .cellBackground(tableStyle.cellBackground())
                            .columnWidth(DensityUtil.toDp(DensityUtil.getScreenWidth(getActivity()) / 4))
                            .gravity(0, Cell.Gravity.LEFT)
                            .padding(10)
                            .onCellClick(cellClickListener)
                            .build();

                }

                @Override
                public TableRow createRow(int position, TableRow oldRowView) {
                    DataRequest data = rowData.get(position);
                    short unit = data.get(Protocol5501.UNIT);
                    int change = data.get(Protocol5501.CHANGE);
                    short decimalPlaces = data.get(Protocol5501.DECIMAL_PLACES);
                    long sixValue = data.get(Protocol5501.PREV_CLOSE);
                    long todayDaily = data.get(Protocol5501.DAILY_INCREASE);
                    boolean isSelfStock = SelfStockUtil.getInstance().isSelfStock(data.get(Protocol5501.CODE));
                    //股票名称和自选标记
                    return RowBuilder.of(oldRowView)
                            .addCell(new NameCell(DataFormat.formatName(data.get(Protocol5501.NAME), false).toString(),
                                    data.get(Protocol5501.CODE).contains("|") ? data.get(Protocol5501.CODE).split("\\|")[1] :
                                            data.get(Protocol5501.CODE),
                                    isSelfStock ? tableStyle.riseColor() : tableStyle.fallColor(),
                                    tableStyle.neutralColor(), Cell.Gravity.LEFT))
                            .addCell(new TextCell(data.get(Protocol5501.LATEST_PRICE) == 0 ? "\u2014" :
                                    DataFormat.formatPrice(data.get(Protocol5501.LATEST_PRICE), decimalPlaces, unit),
                                    tableStyle.priceColor(change)))
                            .addCell(new TextCell(data.get(Protocol5501.LATEST_PRICE) == 0 ? "\u2014" :
                                    DataFormat.formatPercent((long) data.get(Protocol5501.CHANGE_PERCENT), 2) + "%",
                                    tableStyle.priceColor(change)))
                            .addCell(new TextCell(data.get(Protocol5501.LATEST_PRICE) == 0 ? "\u2014" :
                                    DataFormat.formatPrice(data.get(Protocol5501.CHANGE), decimalPlaces, unit),
                                    tableStyle.priceColor(change)))
                            .addCell(new TextCell(data.get(Protocol5501.BUY_PRICE) == 0 ? "\u2014"
                                    : DataFormat.formatPrice(data.get(Protocol5501.BUY_PRICE), decimalPlaces, unit),
                                    tableStyle.changeColor((data.get(Protocol5501.BUY_PRICE) != 0
                                            && sixValue != 0) ? (int) (data.get(Protocol5501.BUY_PRICE) - sixValue) : 0)))
                            .addCell(new TextCell(data.get(Protocol5501.SELL_PRICE) == 0 ? "\u2014"
                                    : DataFormat.formatPrice(data.get(Protocol5501.SELL_PRICE), decimalPlaces, unit),
                                    tableStyle.changeColor((data.get(Protocol5501.SELL_PRICE) != 0
                                            && sixValue != 0) ? (int) (data.get(Protocol5501.SELL_PRICE) - sixValue) : 0)))
                            .addCell(new TextCell(DataFormat.formatVolume(data.get(Protocol5501.VOLUME)),
                                    tableStyle.defaultColor()))
                            .addCell(new TextCell(DataFormat.formatVolume(data.get(Protocol5501.HOLDINGS)),
                                    tableStyle.defaultColor()))
                            .addCell(new TextCell((todayDaily < 0 ? "-" : "") + DataFormat.formatVolume(Math.abs(todayDaily))
                                    , tableStyle.changeColor((int) todayDaily)))
                            .addCell(new TextCell(data.get(Protocol5501.PREV_CLOSE) == 0 ? "\u2014"
                                    : DataFormat.formatPrice(data.get(Protocol5501.PREV_CLOSE), decimalPlaces, unit),
                                    tableStyle.defaultColor()))
                            .build();
                }
            };
            if (rowData != null) {
                tableAdapter.setRowData(rowData);
            }
            tableView.setTableAdapter(tableAdapter);
            tableView.setOnTableItemClickListener(itemClickListener);
            tableView.setTableListener(new TableListener() {
                @Override
                public void onScrolled(TableView view, int firstVisibleRow, int lastVisibleRow) {
                    // The loaded window covers rows pageOffset to pageOffset + 29, matching the
                    // LIMIT of 30 set in initRequestParams; change both together. While the
                    // visible rows stay inside that window, only a repaint is needed and no
                    // request is sent.
                    if (firstVisibleRow >= pageOffset && lastVisibleRow < pageOffset + 30) {
                        tableView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (tableAdapter != null) {
                                    tableAdapter.refresh();
                                }
                            }
                        });
                    } else {
                        // Outside the window, the next page starts one screen above the first
                        // visible row, so scrolling back up still finds rows. For example, first
                        // visible row 50 with 12 rows on screen gives offset 38, clamped to 0 near
                        // the top.
                        pageOffset = Math.max(firstVisibleRow - tableView.getRowCountInDisplay(), 0);
                        requestParams.put(SortedListProtocol.startPosition, pageOffset);
                        requestGoodsList();
                    }
                }

                @Override
                public void onIdle(TableView view) {

                }
            });
            tableView.setFirstColumnPositionFixed();
        }
    }

    private TableView.OnItemClickListener itemClickListener = new TableView.OnItemClickListener() {
        @Override
        public void onClick(int row) {
            RowData rowData = tableAdapter.getRowData();
            // The manager holds every loaded row, so the detail screen can move to neighbouring
            // items. The clicked row becomes its current position.
            NearStockManager manager = buildStockManager(rowData, row);
            Stock stock = manager.getStockAt(row);
            if (stock != null) {
                openStock(manager, stock);
            }
        }
    };

    private NearStockManager buildStockManager(RowData rowData, int position) {
        NearStockManager manager = NearStockManager.newInstance();
        if (rowData != null) {
            for (int i = 0; i < rowData.size(); i++) {
                DataRequest data = rowData.get(i);
                short unit = data.get(Protocol5501.UNIT);
                int change = data.get(Protocol5501.CHANGE);
                short decimalPlaces = data.get(Protocol5501.DECIMAL_PLACES);
                // The row has to be formatted the same way as in createRow so the detail view
                // shows matching values.
                manager.add(data.get(Protocol5501.CODE),
                        data.get(Protocol5501.NAME),
                        DataFormat.formatPrice(data.get(Protocol5501.LATEST_PRICE), decimalPlaces, unit),
                        DataFormat.formatPrice(data.get(Protocol5501.CHANGE), decimalPlaces, unit),
                        DataFormat.formatPercent((long) data.get(Protocol5501.CHANGE_PERCENT), 2),
                        tableStyle.changeColor(change).getColor()
                );
            }
            manager.setCurrentPosition(position);
        }
        return manager;
    }
}
