/*
 * Shows a two-part stock table ranking stocks by their change over five minutes, loading rows from
 * the server one window at a time as the user scrolls. Arguments read in onAttach choose the list
 * range, the sort column and the direction. onActivityCreated builds the views, then a delayed
 * sizing pass sets the page size. loadData sends a group holding a rank request and a bottom-info
 * request, stored under key "2" so reloadRequest can resend it and acceptResponse can turn down
 * older groups. httpCompleted parses the page, applyRankData fills stockList and latestPrices, and
 * updateHandler copies the rows into dataList for the table.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.constant.EventConstants;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.CacheRequest;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.RequestGroup;
import com.elveza.android.network.bean.OptionPage;
import com.elveza.android.network.req.RequestFactory2;
import com.elveza.android.network.resp.ResponseParser;
import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.adapter.StockTableAdapter;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.stocktable.ui.view.BottomInfo;
import com.elveza.android.stocktable.ui.view.table.OnPositionChangeListener;
import com.elveza.android.stocktable.ui.view.table.OnTableItemClickListener;
import com.elveza.android.stocktable.ui.view.table.SeparateTableView;
import com.elveza.android.ui.OnReachEndListener;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.Logger3;
import com.elveza.android.util.NetworkUtil2;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stocktable.bean.ChooseStockInfo;

import java.util.ArrayList;
import java.util.List;

/** 5分钟以内排行榜 */
public class RankWithinFiveMinuteFragment extends BaseStockTableFragment {
  
  /**
   * Sent as the first argument of createRankRequest. The value 1 together with reqType 173 makes
   * scheduleCacheSizing preselect the second header column.
   */
  byte listRange = 1;
  /**
   * Last parsed page. It is null when parsing fails, and then nothing is applied and no redraw is
   * scheduled.
   */
  private OptionPage rankData;
  private BottomInfo bottomInfo;
  /**
   * Rows of the latest page. applyRankData replaces this list, and updateHandler clones it into
   * dataList.
   */
  List<ChooseStockInfo> stockList;
  StockTableAdapter adapter;
  
  public RankWithinFiveMinuteFragment() {
    // Boolean.FALSE unboxes to false, so this branch never runs and only references Hack.
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Without arguments, listRange stays 1 and sortDirection and reqType keep their current
    // values.
    Bundle args = getArguments();
    if (args != null) {
      listRange = args.getByte("listRange", (byte) 1);
      sortDirection = args.getByte("sortType", DEFAULT_SORT_ORDER);
      reqType = args.getInt("sortIndex", 0);
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_tableview1, container, false);
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The title must be set before initViews, which passes it to setupTitle. The default order
    // gives the gain list and any other order gives the loss list.
    if (sortDirection == DEFAULT_SORT_ORDER) {
      titleName = "5分钟涨幅榜";
    } else {
      titleName = "5分钟跌幅榜";
    }
    initViews();
    // Sizing runs 100 ms later, because it reads the table height and row height from the laid-out
    // view.
    scheduleCacheSizing(tableView);
    viewReady = true;
  }

  @Override
  public void onPause() {
    super.onPause();
    stopLoading();
    viewReady = false;
    bottomInfo.stop();
    NetworkUtil2.release();
  }
  
  @Override
  public void onResume() {
    super.onResume();
    if (isActive()) {
      // A fragment that went through onPause has viewReady false, so it refreshes here.
      boolean refresh = !viewReady;
      refreshData(refresh, "RankWithinFiveMinuteFragment");
    }
  }
  
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Looks up the fragment tagged "MarketFragment". If it is visible, its refresh is turned back
    // on and its page is reloaded.
    MarketFragment mf = (MarketFragment) getFragmentManager().findFragmentByTag("MarketFragment");
    if (mf != null) {
      if (mf.isVisible()) {
        mf.setRefreshEnabled(true);
        mf.loadPage(true, "MarketFragment");
      }
    }
  }
  
  @Override
  public void httpCompleted(ResponseHandler response) {
    if (response instanceof PacketResponse) {
      PacketResponse resp = (PacketResponse) response;
      // latestPrices is the code-to-price map from the previous applyRankData, so parsing sees the
      // prior page's prices.
      rankData = ResponseParser.parseRank(resp, latestPrices);
      bottomInfo.handleResponse(resp);
      // Bottom info has already taken the response. When the rank page fails to parse, dataReady
      // and requestSuccess are left unchanged and no redraw is scheduled.
      if (rankData != null) {
        dataReady = true;
        applyRankData(rankData);
        scheduleRefresh();
        onDataLoaded();
        requestSuccess = true;
      }
    }
  }

  @Override
  public boolean acceptResponse(Request2 request) {
    boolean check = false;
    if (request instanceof CacheRequest) {
      check = true;
    } else {
      try {
        // Only cache requests or the group currently stored under "2" are taken. A group replaced
        // by a newer loadData call is turned down.
        check = request.equals(requestMap.get("2"));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return check;
  }

  @Override
  protected void loadData() {
    super.loadData();
    // A zero cacheDataCount stops here after the base call, before any request is built.
    if (cacheDataCount == 0)
      return;
    // Marked as loaded when sent, so onRefreshRequested afterwards reloads only while the network is
    // available.
    dataReady = true;
    if (!tableView.isProgressBarShowing()) {
      showProgress();
    }
    BaseRequest req = RequestFactory2.createRankRequest(listRange, reqType, sortDirection, startIndex, pageSize);
    BaseRequest bottomInfoReq = bottomInfo.createRequest((String) null);
    RequestGroup group = new RequestGroup(new BaseRequest[] { req, bottomInfoReq }, 0, true, true);
    // Replacing the entry means responses from the previous group now fail acceptResponse.
    requestMap.put("2", group);
    addRequest(group);
  }
  
  @Override
  public void onRefreshRequested() {
    // Before data is marked ready, the stored group is always resent. After that, it is resent
    // only when the network is available.
    if (!dataReady) {
      reloadRequest();
    } else if (NetworkUtil2.isNetworkAvailable()) {
      reloadRequest();
    }
  }
  
  private void reloadRequest() {
    // Sets a flag so the next updateHandler run writes one render log entry and then clears it.
    EventConstants.pendingRefreshLog = true;
    Logger3.write(EventConstants.requestEventPrefix + "_" + titleName);
    addRequest(requestMap.get("2"));
  }
  
  public void initViews() {
    TitleBar titleBar = (TitleBar)getView().findViewById(R.id.TitleBar);
    setupTitle(titleBar, titleName);
    titleBar.setSecondToRightButtonListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadData();
      }
    });
    titleBar.setProgressBarInTitle(false);

    tableView = (SeparateTableView) getView().findViewById(R.id.listview);
    Paint paint = new Paint();
    paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
    // The left column is as wide as the sample text at the middle row text size, plus 10 px.
    int leftPartWidthInit = (int) paint.measureText("长虹CWB1") + 10;
    // Multiplication happens before the integer division. With a 1080 px screen and a 200 px left
    // part, three titles give 880 * 3 / 3 = 880.
    final int rightPartTotalWidthInit = (getResources().getDisplayMetrics().widthPixels - leftPartWidthInit) * titles.length / 3;
    tableView.setLeftPartWidth(leftPartWidthInit); // 5分钟排行列表左边部分宽度
    tableView.setLeftHeader(R.layout.leftsortheader);
    tableView.setRightHeader(R.layout.rightsortheader3lines1, rightPartTotalWidthInit);
    tableView.setCacheDataCount(cacheDataCount);
    tableView.setOnTableItemClickListener(tableItemClickListener);
    tableView.setOnLeftHeaderClickListener(null);
    tableView.setOnPositionChangeListener(new OnPositionChangeListener() {

      private int lastPosition = 0;

      @Override
      public void onPositionChanged(int first, int count) {
        // first counts from zero inside the loaded window. With firstRow 20, first 0 and count 10,
        // the toast reads 21~30. lastPosition stops a repeat toast for the same start, and one
        // toast is reused.
        first += firstRow + 1;
        if (first != lastPosition) {
          lastPosition = first;
          String str = "当前显示：" + first + "~" + (first + count - 1) + " 总共：" + totalCount;
          if (toast == null) {
            toast = Toast.makeText(mActivity, str, Toast.LENGTH_SHORT);
          } else {
            toast.setText(str);
          }
          toast.show();
        }
      }
    });
    tableView.setOnReachEndListener(new OnReachEndListener() {

      @Override
      public void onReachEnd(int reachWhere) {
        // Only 0 (top) and 1 (bottom) act. closeProgress runs before loadData, whose
        // isProgressBarShowing check then shows the bar again.
        if (reachWhere == 0) {
          // At firstRow 0 no earlier page exists, so nothing is fetched.
          if (firstRow > 0) {
            // Top edge: fetch two pages starting one page before the shown window. For example,
            // with cacheDataCount 20 and firstRow 40, this fetches 40 rows from 20.
            startIndex = firstRow - cacheDataCount;
            pageSize = cacheDataCount << 1;
            closeProgress();
            loadData();
          }
        } else {
          if (reachWhere == 1) {
            // Fetches only while rows beyond the current window remain on the server.
            if (firstRow + dataList.size() < totalCount) {
              // Bottom edge: keep the last shown page and add the next one. For example,
              // firstRow 20 with 20 shown rows fetches 40 rows from 20.
              startIndex = firstRow + dataList.size() - cacheDataCount;
              pageSize = cacheDataCount << 1;
              closeProgress();
              loadData();
            }
          }
        }
      }
    });
    // The runnable runs after initViews returns, so it reads the dataList assigned below, not a
    // null field.
    tableView.post(new Runnable() {

      @Override
      public void run() {
        tableView.setRightPartActualWidth(rightPartTotalWidthInit);
        tableView.setData(false, null, dataList);
      }
    });
    dataList = new ArrayList<ChooseStockInfo>();
    stockList = new ArrayList<ChooseStockInfo>();
    adapter = new StockTableAdapter(mActivity, null, dataList);
    adapter.bindTableView(tableView);

    int[] headerLayoutResIds = { R.id.headerlayout1, R.id.headerlayout2, R.id.headerlayout3 };
    int[] headResIds = { R.id.headview1, R.id.headview2, R.id.headview3 };
    int[] sortArrowResIds = { R.id.sortarrow1, R.id.sortarrow2, R.id.sortarrow3 };
    // Binds the three header columns by index. Arrows start hidden, and a column whose sortFields
    // entry is negative loses the click listener just set.
    for (int j = 0, len = headerLayouts.length; j < len; j++) {
      headerLayouts[j] = (LinearLayout) getView().findViewById(headerLayoutResIds[j]);
      headerTexts[j] = (TextView) getView().findViewById(headResIds[j]);
      sortArrows[j] = (ImageView) getView().findViewById(sortArrowResIds[j]);
      headerLayouts[j].setOnClickListener(headerClickListener);
      sortArrows[j].setVisibility(View.GONE);
      if (sortFields[j] < 0) {
        headerLayouts[j].setOnClickListener(null);
      }
      headerTexts[j].setText(titles[j]);
    }
    bottomInfo = (BottomInfo) getView().findViewById(R.id.bottominfo);
    bottomInfo.setOnClickListener(null);
  }

  private void scheduleCacheSizing(final SeparateTableView tableView) {
    tableView.postDelayed(new Runnable() {

      @Override
      public void run() {
        float rh = tableView.getHeight(), py = tableView.getRowHeight();
        rh -= tableView.getHeadHeight();
        // Visible rows are (height - header height) / row height. A 900 px table with a 60 px
        // header and 60 px rows gives 14, so pages of 20 are used. Ten rows or fewer give 10.
        if (rh / py > 10) {
          cacheDataCount = 20;
        } else {
          cacheDataCount = 10;
        }
        // Sets the paging window back to the start. Until this runs, the window is the first 20
        // rows.
        pageSize = firstRow = startIndex = totalCount = 0;
        pageSize = cacheDataCount;
        tableView.setCacheDataCount(cacheDataCount);
        // When the column selected is already marked, the header click flips sortDirection. Flipping
        // it here first makes the click land on the order read from the arguments.
        if (listRange == 1 && reqType == 173) {
          sortDirection ^= 1;
          sortSelected[1] = true;
          headerLayouts[1].performClick();
        }
      }
    }, 100);
  }
  
  @Override
  public void exception(Exception exception, HttpHandler errorType) {
    // A null message never matches. Only the exact timeout text with an empty table triggers an
    // automatic resend.
    failProgress(exception.getMessage());
    if ("网络连接超时...".equals(exception.getMessage()) && dataList.size() == 0) {
      reloadRequest();
    }
  }
  
  /**
   * Clearing the old stockList is harmless for the table, since dataList is a separate clone.
   * latestPrices is rebuilt from this page only, and the total row count goes out as the message's
   * what field.
   */
  public void applyRankData(OptionPage rankData) {
    if (rankData != null) {
      Logger3.write(EventConstants.gridEventPrefix + "_" + titleName);
      stockList.clear();
      stockList = rankData.getStockInfos();
      latestPrices.clear();
      for (ChooseStockInfo csi : stockList) {
        csi.refreshData();
        latestPrices.put(csi.getCode(), csi.getIntPrice());
      }
      updateHandler.sendEmptyMessage(rankData.getTotal());
    }
  }
  
  private OnTableItemClickListener tableItemClickListener = new OnTableItemClickListener() {

    @Override
    public void onTableItemClick(boolean isRight, AdapterView<?> parent, View view, int position, long id) {
      // The manager holds every row of dataList and sets the current position to the tapped row.
      NearStockManager nsm = buildStockManager(dataList);
      nsm.setCurrentPosition(position);
      Stock s = nsm.getPreviousStock();
      s = nsm.getNextStock();
      // The stock opened is whatever getNextStock returns. A null result starts nothing, and the
      // manager goes with it under KEY_NEAR_STOCK_MANAGER.
      if (s != null) {
        Intent intent = new Intent();
        intent.setClassName(mActivity, "com.elveza.android.activity.StockActivity");
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", s);
        bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", nsm);
        intent.putExtras(bundle);
        startActivity(intent);
      }
    }
  };
  
  /**
   * Each element is cast to ChooseStockInfo and refreshed before its fields are read. A null list
   * gives an empty manager.
   */
  private NearStockManager buildStockManager(List<?> list) {
    NearStockManager nsm = NearStockManager.newInstance();
    if (list != null) {
      int size = list.size();
      for (int i = 0; i < size; i++) {
        ChooseStockInfo csi = (ChooseStockInfo) list.get(i);
        csi.refreshData();
        nsm.add(csi.getStockNumber(), csi.getName(), csi.getPrice(), csi.getNetChg(),
            csi.getRate(), csi.getColor(0));
      }
    }
    return nsm;
  }

  private void scheduleRefresh() {
    // One redraw per successful response, three seconds later. It does not repeat by itself.
    refreshHandler.sendEmptyMessageDelayed(0, 3000L);
  }

  private Handler updateHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Copies the list so dataList is not the same list that applyRankData later replaces.
      dataList = (ArrayList<ChooseStockInfo>) ((ArrayList<ChooseStockInfo>) stockList).clone();
      // totalCount comes from the what field set in applyRankData and feeds the paging checks and
      // the position toast.
      totalCount = msg.what;
      refreshAdapter();
      // The first argument is true only when the window moved. firstRow is updated after this
      // call so the comparison uses the old start.
      tableView.setData(firstRow == startIndex ? false : true, null, dataList);
      adapter.setRefreshing(false);
      firstRow = startIndex;
      super.handleMessage(msg);
      Logger3.write(EventConstants.responseEventPrefix + "_" + sortDirection + "_" + reqType + "_" + titleName);
      if (EventConstants.pendingRefreshLog) {
        Logger3.write(EventConstants.renderEventPrefix + "_" + titleName);
        EventConstants.pendingRefreshLog = false;
      }
    }
  };

  private Handler refreshHandler = new Handler() {
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Redraws the same rows with the adapter in refreshing mode. The next updateHandler run
      // turns that mode off.
      adapter.setRefreshing(true);
      tableView.setData(false, null, dataList);
    }
  };
  
  /**
   * titles and sortFields run in parallel: column i sorts by sortFields[i]. Every header array is
   * sized from titles.length and must match the three ids bound in initViews.
   */
  private String[] titles = { "最新", "涨幅", "涨跌" };
  int[] sortFields = { 3, 173, 174 };
  boolean[] sortSelected = new boolean[titles.length];
  LinearLayout[] headerLayouts = new LinearLayout[titles.length];
  TextView[] headerTexts = new TextView[titles.length];
  ImageView[] sortArrows = new ImageView[titles.length];
  
  private View.OnClickListener headerClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // The clicked column gets its arrow and selection. Every other column that was selected
      // loses its selection and arrow.
      for (int i = 0, len = headerLayouts.length; i < len; i++) {
        if (headerLayouts[i].equals(view)) {
          sortArrows[i].setVisibility(View.VISIBLE);
          headerTexts[i].setSelected(true);
          clearSelection();
          // A newly chosen column always starts with sortDirection 0 and the down arrow. Clicking the
          // same column again toggles between 0 and 1.
          if (!sortSelected[i]) { // 选择新的表头列
            sortSelected[i] = true;
            sortArrows[i].setBackgroundResource(R.drawable.sortdownarrow);
            reqType = sortFields[i];
            sortDirection = 0;
            loadData();
          } else {
            if (sortDirection == 0) {
              sortDirection = 1;
              sortArrows[i].setBackgroundResource(R.drawable.sortuparrow);
              loadData();
            } else {
              sortDirection = 0;
              sortArrows[i].setBackgroundResource(R.drawable.sortdownarrow);
              loadData();
            }
          }
        } else {
          if (sortSelected[i]) {
            headerTexts[i].setSelected(false);
            sortSelected[i] = false;
            sortArrows[i].setVisibility(View.GONE);
          }
        }
      }
    }
  };
}
