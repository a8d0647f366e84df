/*
 * Shows a sortable, paged table of goods quotes for one market, fetched through the 5502
 * sorted-list socket protocol, and opens a detail screen when a row is clicked. onCreate turns the
 * newInstance arguments into sort and request settings, and onActivityCreated then builds the row
 * config, request map, header click listener, style and views. requestGoodsList sends the shared
 * requestParams map, and its success callback hands the rows to updateTable, which swaps them into
 * the adapter on the table view's thread. Header clicks and scrolling outside the loaded window
 * change the sort or start position in requestParams and request again.
 */
package com.elveza.android.stocktable.ui.fragment.outer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.data.DataFormat;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5501.FieldDefinitions;
import com.elveza.android.sdk.net.socket.protocol.p5502.SortedListProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.stocktable.ui.fragment.market.MarketFragment;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.tableview.Cell;
import com.elveza.android.ui.tableview.TableColumns;
import com.elveza.android.ui.tableview.HeaderCell;
import com.elveza.android.ui.tableview.DualTextCell;
import com.elveza.android.ui.tableview.RowBuilder;
import com.elveza.android.ui.tableview.Row;
import com.elveza.android.ui.tableview.TableViewAdapter;
import com.elveza.android.ui.tableview.TableListener;
import com.elveza.android.ui.tableview.HeaderBuilder;
import com.elveza.android.ui.tableview.TableConfig;
import com.elveza.android.ui.tableview.TableStyles;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.ui.tableview.TextCell;
import com.elveza.android.util.DensityUtil;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import skin.lib.SkinTheme;

/**
 * TableView列表形态<br/>
 * <b>功能：</b>商品列表，点击进入详情。<br>
 */
public class GoodsListFragment extends BaseStockTableFragment {
    /**
     * Header sort indicator passed to the header builder; this class never reassigns it.
     */
    private HeaderCell.SortType headerSortType = HeaderCell.SortType.NONE;

    private TableViewAdapter tableAdapter;
    private TableView tableView;

    /**
     * Field id to sort by, as a key of FieldDefinitions.fieldId; falls back to the change-rate id
     * in onCreate.
     */
    private int sortIndex;
    /**
     * Field packet matching sortIndex, used to find which header column gets the sort indicator.
     */
    private Packet2<?, ?> sortField;

    /**
     * Rows from the latest response; replaced wholesale on every successful request.
     */
    private List<DataMap> goodsList = new LinkedList<DataMap>();
    /**
     * Single request map reused by every request; click and scroll handlers change its sort and
     * start-position entries in place before re-requesting.
     */
    private DataMap requestParams = new DataMap();
    /**
     * Config currently backing the adapter; rebuilt from each response with its start index and
     * sort index.
     */
    private TableConfig rowData;
    private SortType sortType;
    /**
     * Sort field id recorded when a response arrives, applied to the next TableConfig.
     */
    private short responseSortField;

    /**
     * Each column has a title and its fields; the first field of a column is the one used as its
     * sort key when the header is clicked, so the name column sorts by name, not code.
     */
    private final TableColumns columns = TableColumns.create()
            .addColumn("\u540d\u79f0", FieldDefinitions.name, FieldDefinitions.code)
            .addColumn("\u6700\u65b0", FieldDefinitions.price)
            .addColumn("\u6da8\u5e45", FieldDefinitions.changeRate)
            .addColumn("\u6da8\u8dcc", FieldDefinitions.change)
            .addColumn("\u4e70\u5165\u4ef7", FieldDefinitions.buyPrice)
            .addColumn("\u5356\u51fa\u4ef7", FieldDefinitions.sellPrice)
            .addColumn("\u603b\u91cf", FieldDefinitions.volume)
            .addColumn("\u6301\u4ed3\u91cf", FieldDefinitions.holdings)
            .addColumn("\u65e5\u589e", FieldDefinitions.dailyIncrease)
            .addColumn("\u6628\u7ed3", FieldDefinitions.prevClose);

    /**
     * Raw request-type byte from the arguments, parsed into a RequestType in initRequestParams.
     */
    private byte requestType = 0x00;

    private String marketId;

    private TableStyles tableStyle;

    /**
     * Start row of the window being requested; the scroll handler compares it with the visible
     * range.
     */
    private int pageOffset;
    /**
     * Start row of the window last shown; row clicks subtract it to get an index within the loaded
     * rows.
     */
    private int loadedOffset;

    public GoodsListFragment() {
        super();
    }

    /**
     * Packs the title, sort and request settings into the fragment arguments so they survive
     * recreation; onCreate reads them back under the same keys.
     */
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
        // Defaults used only when the fragment has no arguments.
        sortIndex = 0;
        sortType = SortType.DESC;
        if (getArguments() != null) {
            Bundle args = getArguments();
            titleName = args.getString("titleName");
            sortIndex = args.getInt("sortIndex");
            // The sort-type byte is widened to short because EnumParser matches enum values by a
            // short code.
            sortType = EnumParser.parse(SortType.class, (short) args.getByte("sortType"));
            requestType = args.getByte("requestType");
            marketId = args.getString("marketId");
            sortField = FieldDefinitions.fieldId.get((short) sortIndex);
            // A sort index of 0 or one with no known field falls back to change rate, keeping
            // sortIndex and sortField consistent; for example, an unknown index 999 gives the
            // change-rate id and field.
            if (sortIndex == 0 || sortField == null) {
                sortIndex = FieldDefinitions.fieldId.keyOf(FieldDefinitions.changeRate);
                sortField = FieldDefinitions.changeRate;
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
        // Order matters: the adapter built in initViews needs rowData, cellClickListener and
        // tableStyle to exist, and requestParams must be filled before onResume issues the first
        // request.
        initRowData();
        initRequestParams();
        initSortListener();
        initTableStyle();
        initViews();
    }

    /**
     * Rebuilds the style object and refreshes so the header and rows are rebuilt with the new
     * styles, since getTemplate and getRow read tableStyle on every call.
     */
    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        initTableStyle();
        if (tableAdapter != null) {
            tableAdapter.refresh();
        }
    }

    /**
     * Header click handler; created in initSortListener and attached to the header in getTemplate.
     */
    private Cell.ClickListener cellClickListener;

    private void initSortListener() {
        cellClickListener = new Cell.ClickListener() {
            @Override
            public void onClick(Cell clickedCell, int rowIndex, int columnIndex) {
                // The current sort id and order come from the request map, so repeated clicks on
                // one column flip the order: same column in DESC goes to ASC, same column in ASC
                // goes to DESC, and a different column starts at DESC.
                int currentSortField = requestParams.get(SortedListProtocol.sortId);
                SortType currentOrder = requestParams.get(SortedListProtocol.sortType);
                //点击的列的所有字段
                Packet2<?, ?>[] fields = columns.getFields(columnIndex);
                // The clicked column's first field becomes the new sort id.
                short clickedField = FieldDefinitions.fieldId.keyOf(fields[0]);
                requestParams.put(SortedListProtocol.sortId, (int) clickedField);
                if (clickedField == currentSortField && currentOrder != SortType.ASC) {
                    if (currentOrder == SortType.DESC) {
                        requestParams.put(SortedListProtocol.sortType, SortType.ASC);
                    }
                } else {
                    requestParams.put(SortedListProtocol.sortType, SortType.DESC);
                }
                // A new sort starts back at the first row, so the table jumps to the top of the
                // re-sorted list.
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
        // The start position is captured now so the response lands at the offset it was requested
        // for, even if scrolling changes pageOffset before the reply arrives.
        final int requestOffset = pageOffset;
        SocketJobBuilder.create(new SortedListProtocol(), "GoodsListFragment-P5502")
                .setRequestParam(requestParams)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        closeProgress();
                        DataMap result = job.getResponse();
                        // The reply carries no sort field: the rows are sorted by the one requested.
                        responseSortField = requestParams.get(SortedListProtocol.sortId).shortValue();
                        // The response's table data replaces goodsList rather than appending to
                        // it.
                        goodsList = result.get(SortedListProtocol.tableData);
                        updateTable(goodsList, requestOffset);
                    }
                })
                .bindLifecycle(GoodsListFragment.this)
                .build()
                .start();
    }

    /**
     * Builds a new TableConfig from one response and pushes it to the adapter; offset is the start
     * position that response was requested with.
     */
    private void updateTable(final List<DataMap> response, final int offset) {
        tableView.post(new Runnable() {
            @Override
            public void run() {
                // Each response replaces the row data wholesale, offset by the start position
                // it was requested with. Posting to the table view keeps adapter changes
                // on its thread.
                rowData = new TableConfig(response);
                rowData.setStartIndex(offset);
                // Recorded here, once the rows are actually shown, so row clicks map against the
                // displayed window and not a pending request.
                loadedOffset = offset;
                rowData.setSortIndex(responseSortField);
                // Rows are keyed by code.
                rowData.setKeyField(FieldDefinitions.code);
                if (tableAdapter != null) {
                    tableAdapter.setConfig(rowData);
                    tableAdapter.refresh();
                }
            }
        });
    }

    /**
     * 初始化网络请求参数
     */
    private void initRequestParams() {
        // Fills every request field once; later handlers overwrite only sortId, sortType and
        // startPosition.
        requestParams.put(SortedListProtocol.protocolFlag, (short) 0);
        requestParams.put(SortedListProtocol.sortId, sortIndex);
        requestParams.put(SortedListProtocol.sortType, sortType);
        requestParams.put(SortedListProtocol.startPosition, pageOffset);
        // Page size of 30 rows; the scroll handler assumes this same window size when deciding
        // whether the visible rows are already loaded.
        requestParams.put(SortedListProtocol.requestCount, 30);
        // Requests the displayed fields plus code, market, decimal and unit; getRow and
        // buildStockManager use decimal and unit to format prices.
        requestParams.put(SortedListProtocol.fieldIdList, Arrays.<Packet2<?, ?>>asList(
                FieldDefinitions.code, FieldDefinitions.name, FieldDefinitions.market, FieldDefinitions.price,
                FieldDefinitions.changeRate, FieldDefinitions.change, FieldDefinitions.buyPrice, FieldDefinitions.sellPrice,
                FieldDefinitions.volume, FieldDefinitions.holdings, FieldDefinitions.dailyIncrease, FieldDefinitions.prevClose,
                FieldDefinitions.decimal, FieldDefinitions.unit
        ));
        requestParams.put(SortedListProtocol.requestType, EnumParser.parse(RequestType.class, (short) requestType));
        // The market id is the single entry of the request data list.
        requestParams.put(SortedListProtocol.requestData, Arrays.asList(marketId));
    }

    /**
     * Starts the adapter with the empty goodsList until the first response replaces it.
     */
    private void initRowData() {
        rowData = new TableConfig(goodsList);
    }

    private void initTableStyle() {
        tableStyle = new TableStyles();
    }

    /**
     * Refreshes on resume only while the fragment is active; setActive covers the case where it
     * becomes active later.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isActive()) {
            requestGoodsList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * On teardown, marks a visible MarketFragment (looked up by tag) active again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MarketFragment marketFragment = (MarketFragment) getFragmentManager().findFragmentByTag("MarketFragment");
        if (marketFragment != null && marketFragment.isVisible()) {
            marketFragment.setActive(true);
        }
    }

    /**
     * A true argument triggers an immediate request, in addition to whatever the base class does.
     */
    @Override
    public void setActive(boolean lazy) {
        super.setActive(lazy);
        if (lazy) {
            requestGoodsList();
        }
    }

    /**
     * Does nothing if the view is not yet created; otherwise wires the title bar refresh button,
     * the adapter, row clicks and the scroll listener.
     */
    private void initViews() {
        if (getView() != null) {
            TitleBar titleBar = (TitleBar) getView().findViewById(R.id.TitleBar);
            setupTitle(titleBar, titleName);
            titleBar.setSecondToRightButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestGoodsList();
                }
            });
            tableView = (TableView) getView().findViewById(R.id.tableView);
            tableView.setVisibility(View.VISIBLE);

            // The adapter builds the header from columns and each row from rowData at the position
            // it is asked for.
            tableAdapter = new TableViewAdapter() {
                @Override
                public Row getTemplate() {
                    // The header width is a quarter of the screen converted to dp, so about four
                    // columns show at once; the first column is left-aligned and padded, and
                    // header clicks go to cellClickListener.
                    return HeaderBuilder.of(columns.getTitles())
                            .setSortType(columns.indexOf(sortField), headerSortType)
                            .setDefaultStyle(tableStyle.getHeaderStyle())
                            .setDefaultContentStyle(tableStyle.getContentStyle())
                            .setDefaultWidth(DensityUtil.pxToDp(DensityUtil.getScreenWidth() / 4))
                            .setGravity(0, Cell.Gravity.LEFT)
                            .setLeftPadding(10)
                            .setClickListener(cellClickListener)
                            .build();

                }

                @Override
                public Row getRow(int position, Row oldRowView) {
                    // Unit and decimal come from each row so prices format with that row's
                    // precision.
                    DataMap data = rowData.getRowData(position);
                    short unit = data.get(FieldDefinitions.unit);
                    int change = data.get(FieldDefinitions.change);
                    short decimalPlaces = data.get(FieldDefinitions.decimal);
                    long sixValue = data.get(FieldDefinitions.prevClose);
                    long todayDaily = data.get(FieldDefinitions.dailyIncrease);
                    // The code cell shows the part after "|" when the code has one (for "A|B" it
                    // shows "B"). Price, change rate and change show a placeholder when price is 0
                    // and are coloured by the sign of change. Buy and sell are coloured by their
                    // difference from the previous close, and that difference is 0 when either
                    // value is 0. Daily increase formats its absolute value and puts "-" in front
                    // when it is negative.
                    boolean isSelfStock = SelfStockManager.getInstance().isSelfStock(data.get(FieldDefinitions.code), true);
                    //股票名称和自选标记
                    return RowBuilder.of(oldRowView)
                            .addCell(new DualTextCell(DataFormat.formatName(data.get(FieldDefinitions.name), false).toString(),
                                    data.get(FieldDefinitions.code).contains("|") ? data.get(FieldDefinitions.code).split("\\|")[1] :
                                            data.get(FieldDefinitions.code),
                                    isSelfStock ? tableStyle.getSelfStockNameStyle() : tableStyle.getNameStyle(),
                                    tableStyle.getCodeStyle(), Cell.Gravity.LEFT))
                            .addCell(new TextCell(data.get(FieldDefinitions.price) == 0 ? "\u2014" :
                                    DataFormat.formatPrice(data.get(FieldDefinitions.price), decimalPlaces, unit),
                                    tableStyle.getChangeStyle(change)))
                            .addCell(new TextCell(data.get(FieldDefinitions.price) == 0 ? "\u2014" :
                                    DataFormat.formatPercent((long) data.get(FieldDefinitions.changeRate), 2) + "%",
                                    tableStyle.getChangeStyle(change)))
                            .addCell(new TextCell(data.get(FieldDefinitions.price) == 0 ? "\u2014" :
                                    DataFormat.formatPrice(data.get(FieldDefinitions.change), decimalPlaces, unit),
                                    tableStyle.getChangeStyle(change)))
                            .addCell(new TextCell(data.get(FieldDefinitions.buyPrice) == 0 ? "\u2014"
                                    : DataFormat.formatPrice(data.get(FieldDefinitions.buyPrice), decimalPlaces, unit),
                                    tableStyle.getChangeStyle((data.get(FieldDefinitions.buyPrice) != 0
                                            && sixValue != 0) ? (int) (data.get(FieldDefinitions.buyPrice) - sixValue) : 0)))
                            .addCell(new TextCell(data.get(FieldDefinitions.sellPrice) == 0 ? "\u2014"
                                    : DataFormat.formatPrice(data.get(FieldDefinitions.sellPrice), decimalPlaces, unit),
                                    tableStyle.getChangeStyle((data.get(FieldDefinitions.sellPrice) != 0
                                            && sixValue != 0) ? (int) (data.get(FieldDefinitions.sellPrice) - sixValue) : 0)))
                            .addCell(new TextCell(DataFormat.formatVolume(data.get(FieldDefinitions.volume)),
                                    tableStyle.getDefaultStyle()))
                            .addCell(new TextCell(DataFormat.formatVolume(data.get(FieldDefinitions.holdings)),
                                    tableStyle.getDefaultStyle()))
                            .addCell(new TextCell((todayDaily < 0 ? "-" : "") + DataFormat.formatVolume(Math.abs(todayDaily))
                                    , tableStyle.getChangeStyle((int) todayDaily)))
                            .addCell(new TextCell(data.get(FieldDefinitions.prevClose) == 0 ? "\u2014"
                                    : DataFormat.formatPrice(data.get(FieldDefinitions.prevClose), decimalPlaces, unit),
                                    tableStyle.getDefaultStyle()))
                            .getRow();
                }
            };
            // rowData is set by initRowData before this runs, so the adapter starts with a config.
            if (rowData != null) {
                tableAdapter.setConfig(rowData);
            }
            tableView.setTableAdapter(tableAdapter);
            tableView.setOnTableItemClickListener(itemClickListener);
            tableView.setTableListener(new TableListener() {
                @Override
                public void onDisplayRangeChanged(TableView view, int firstVisibleRow, int lastVisibleRow) {
                    // If the visible rows fall inside the 30-row window starting at pageOffset, a
                    // repaint is enough; otherwise a new window is requested. The refresh is
                    // posted to the table view's thread.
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
                        // The new window starts one screen above the first visible row, clamped at
                        // 0; for example, first visible row 50 with 10 rows on screen requests
                        // from row 40, covering rows 40 to 69.
                        pageOffset = Math.max(firstVisibleRow - tableView.getRowCountInDisplay(), 0);
                        requestParams.put(SortedListProtocol.startPosition, pageOffset);
                        requestGoodsList();
                    }
                }

                @Override
                public void onScrollIdle(TableView view) {

                }
            });
            // Keeps the name/code column in place while the other columns scroll horizontally.
            tableView.setFirstColumnPositionFixed();
        }
    }

    /**
     * Converts the clicked table row to an index within the loaded window. For example, with
     * loadedOffset 40 a click on row 45 selects the entry at position 5, and nothing opens if that
     * position has no stock.
     */
    private TableView.OnTableItemClickListener itemClickListener = new TableView.OnTableItemClickListener() {
        @Override
        public void onClick(int row) {
            TableConfig rowData = tableAdapter.getConfig();
            NearStockManager manager = buildStockManager(rowData, row - loadedOffset);
            Stock stock = manager.getStockAt(row - loadedOffset);
            if (stock != null) {
                openStockActivity(manager, stock);
            }
        }
    };

    /**
     * Adds the rows from loadedOffset up to the config's key count to a new NearStockManager in
     * order, so manager index 0 is table row loadedOffset. Each entry gets formatted price, change
     * and change rate plus its change colour, so the detail screen can step to neighbouring goods.
     */
    private NearStockManager buildStockManager(TableConfig rowData, int position) {
        NearStockManager manager = NearStockManager.newInstance();
        if (rowData != null) {
            for (int i = loadedOffset; i < rowData.getKeyCount(); i++) {
                DataMap data = rowData.getRowData(i);
                short unit = data.get(FieldDefinitions.unit);
                int change = data.get(FieldDefinitions.change);
                short decimalPlaces = data.get(FieldDefinitions.decimal);
                manager.add(data.get(FieldDefinitions.code),
                        data.get(FieldDefinitions.name),
                        DataFormat.formatPrice(data.get(FieldDefinitions.price), decimalPlaces, unit),
                        DataFormat.formatPrice(data.get(FieldDefinitions.change), decimalPlaces, unit),
                        DataFormat.formatPercent((long) data.get(FieldDefinitions.changeRate), 2),
                        tableStyle.getChangeStyle(change).getTextColor()
                );
            }
            // The current position is set only when a config exists; with a null config an empty
            // manager is returned.
            manager.setCurrentPosition(position);
        }
        return manager;
    }
}
