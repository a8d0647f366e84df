/*
 * Runs a stock search screen. A search key is queried against the local stock database on a single
 * background thread, and the rows are posted through setDataHandler to the UI thread, which
 * refills searchList and the shared list view. A blank key on a normal page shows recent searches
 * instead, with a hot-stock header and a clear-history footer. The hot-stock list comes from a
 * cache and is refreshed through an EventBus reply once it expires. onCreateView builds the views
 * and adapter, and onActivityCreated then reads the arguments, creates the thread pool and runs
 * the first search, so search must not run before both.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.base.fragment.AbsFragment;
import com.elveza.android.gubainfo.adapter.StockQueryAdapter;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.lifecycle.RecentRecords;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.ui.SearchListView;
import com.elveza.android.trade.widget.keyboard.LeftKeyBoardView;
import com.elveza.android.trade.widget.keyboard.StockQueryKeyBoardView;
import com.elveza.android.util.StockFilter;
import com.elveza.android.util.SingleThreadPool;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewCacheUtil;
import com.elveza.android.util.RecentSearchSaver;
import com.elveza.android.util.LogFactory;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.ToastUtil;
import com.elveza.config.SearchConfig;
import com.elveza.library.cache.db.CacheManager;
import com.elveza.search.StockQueryView;
import com.elveza.module.api.TestPageModule;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.HotStockItem;
import com.elveza.service.guba.event.GubaRequest;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.stockquery.StockDataBaseHelper.StockRecord;
import com.elveza.stock.util.StockCodeUtil;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class StockQueryFragment extends AbsFragment implements StockQueryView {

    private static final String TAG = "StockQueryFragment";
    /**
     * Shared by every instance of the fragment; used to log query misses and exceptions from the
     * recent-file reader and the click handler.
     */
    private static LogFactory.Logger log4j = LogFactory.getLogger(TAG);

    /**
     * 返回页面的key
     */
    public static final String ARG_FROM_PAGE = "arg_from_page";
    /**
     * 传过来的搜索关键字的key
     */
    public static final String ARG_SEARCH_TEXT = "arg_search_text";
    /**
     * 查询范围标识
     */
    public static final String QUERY_RANGE_FLAG = "query_range_flag";

    /**
     * Argument key for the toast text shown when a picked stock falls outside the range set by
     * QUERY_RANGE_FLAG.
     */
    public static final String NOT_ADD_HINT = "not_add_hint";
    //返回到正常页面
    public static final int FROM_NORMAL_PAGE = 0;

    //返回到个股页面
    public static final int FROM_STOCK_PAGE = 1;

    /**
     * 获取所有查询结果，最大条数
     */
    private static final int ALL_LIMIT_COUNT = 5000;

    /**
     * Kept across view recreation so onCreateView can return the same inflated tree instead of
     * building it again.
     */
    private View mRootView;
    private InputMethodManager mInputMethodManager;

    /**
     * Grid inside the hot-stock header; its visibility is the expand state, saved in onPause and
     * restored from preferences by initView.
     */
    private GridView mHotStockGV;

    //存储热门股数据
    private static final String HOT_STOCK_KEY = "stock_query_hot_stock_key";
    private static final String HOT_STOCK_SHAREDPREF_FILE_NAME = "hot_stock_sharedpref_file_name";

    /**
     * Filled from the cache in onResume and replaced by onEvent; it may be null, which
     * HotStockAdapter.getCount turns into zero rows.
     */
    private List<HotStockItem> mHotStockDataList;
    private HotStockAdapter mHotStockAdapter;
    private LinearLayout mHotStockLayout;
    /**
     * Created only when initView sees a page other than FROM_STOCK_PAGE; a null value makes
     * showHotStockView and onResume skip all hot-stock work.
     */
    private View hotStockHeader;

    /**
     * Written on the UI thread by search and read again inside the worker runnable when it runs,
     * so the background query uses the newest key, not the one current at submit time.
     */
    private String searchKey;
    private int mFromPage;
    /**
     * Zero allows every stock; 2 to 5 restrict which markets queryResultClick accepts, and any
     * other value accepts none.
     */
    private int queryRangeFlag = 0;
    private String notAddHint;
    private StockQueryKeyBoardView stockQueryKeyBoardView;
    private LeftKeyBoardView leftKeyBoardView;
    private TextView mEmptyView;

    private EditText searchEditView;
    private SearchListView searchListView;
    private StockQueryAdapter stockQueryAdapter;
    private View getMoreView;
    private View cleanView;
    private SingleThreadPool singleThreadPool;
    /**
     * Filled only on the UI thread by setDataHandler and showRecentList; it is the unfiltered
     * list, while the adapter receives a filtered copy.
     */
    private List<Stock> searchList = new ArrayList<Stock>();

    //获取数据，并告诉 显示数据的handler
    private final Handler setDataHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Results can arrive after the activity is closing or before the view exists; they are
            // dropped then.
            if (mActivity == null || mActivity.isFinishing() || searchListView == null) {
                return;
            }
            closeProgress();// 关闭进度条

            // A blank key on a normal page shows history. On the stock page a blank key falls to
            // the else branch and gives an empty list with no empty hint.
            if (mFromPage == FROM_NORMAL_PAGE && StringUtil.isBlank(searchKey)) { //显示最近搜索
                showHotStockView(true);
                // The get-more footer is removed before showCleanView counts footers, so the
                // clear-history footer can be added when the count drops to zero.
                showGetMoreView(false, 0);
                showRecentList();
                // searchList now holds the recent records, so the clear-history footer appears
                // only when there is at least one record.
                showCleanView(searchList==null||searchList.size()==0?false:true);
                mEmptyView.setVisibility(View.GONE);
                isShowRecentList = true;
            } else {//显示搜索结果
                // A message with a null obj, from setSearchData(null), leaves the list empty here.
                searchList.clear();
                if (StringUtil.isNotBlank(searchKey) && msg.obj != null) {
                    // 系统库查询
                    List<StockRecord> querys = (List<StockDataBaseHelper.StockRecord>) msg.obj;
                    if(querys != null) {
                        int querysSize = querys.size();
                        for (int i = 0; i < querysSize; i++) {
                            StockRecord query = querys.get(i);
                            // Records that the helper cannot turn into a Stock are skipped; the
                            // pinyin is copied over from the query row.
                            Stock stock = StockDataBaseHelper.getStockUseQueryResult(mActivity, query);
                            if (stock != null) {
                                stock.setPinyin(query.pinyin);
                                searchList.add(stock);
                            }
                        }
                    }else{
                        log4j.info("StockQueryFragment query no data" + " searchKey:"
                                + searchKey);
                    }
                }
                showHotStockView(false);
                // Removing the clear-history footer first matters: showGetMoreView adds its footer
                // only when no footer is present.
                showCleanView(false);
                updateQueryResultAdapter();
                // Counted after the adapter's filter. For example, a first page of 50 rows that
                // keeps all 50 shows the get-more footer, while 49 does not.
                int queryResultCount = stockQueryAdapter.getCount();
                showGetMoreView(true, queryResultCount);
                // After a full load such as 120 rows, the list jumps to position 50, near where
                // the first page ended. Otherwise it returns to the top.
                searchListView.setSelection(queryResultCount > 50 ? 50 : 0);
                if(!StringUtil.isBlank(searchKey) && queryResultCount <= 0){
                    mEmptyView.setVisibility(View.VISIBLE);
                }else{
                    mEmptyView.setVisibility(View.GONE);
                }
                isShowRecentList = false;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated once. Later calls reuse it, and the detach below lets it join a new
        // container, since a view can have only one parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_stock_query, container, false);
            initView(mRootView);
            initRecentSearch();
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(ARG_FROM_PAGE)) {
                mFromPage = bundle.getInt(ARG_FROM_PAGE, 0);
            }
            if (bundle.containsKey(ARG_SEARCH_TEXT)) {
                searchKey = bundle.getString(ARG_SEARCH_TEXT);
            }
            if (bundle.containsKey(QUERY_RANGE_FLAG)) {
                queryRangeFlag = bundle.getInt(QUERY_RANGE_FLAG, 0);
            }
            if (bundle.containsKey(NOT_ADD_HINT)) {
                notAddHint = bundle.getString(NOT_ADD_HINT);
            }
        }

        // The pool is created here and shut down in onDestroy; sendQueryListReq builds a new one
        // if it finds this one shut down.
        singleThreadPool = new SingleThreadPool();
        // The adapter already exists because onCreateView ran initView first.
        stockQueryAdapter.setType(mFromPage);
        search(searchKey, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only when the hot-stock header exists and the remote switch is on.
        if (hotStockHeader != null && SearchConfig.isHotStockOn.get()) {
            mHotStockDataList = CacheManager.forKey(HOT_STOCK_KEY).get(new TypeToken<List<HotStockItem>>() {
            });
            mHotStockAdapter.notifyDataSetChanged();
            // A stored time of 0, meaning never fetched, always counts as expired.
            long lastGetDataTime = getContext().getSharedPreferences(HOT_STOCK_SHAREDPREF_FILE_NAME, Context.MODE_PRIVATE).getLong(HOT_STOCK_KEY, 0);
            // The config value is in seconds and parseInt throws on non-numeric text. For example,
            // "600" means a refresh once 600000 ms have passed since the last save. The product is
            // an int, so values above 2147483 seconds overflow.
            int expireTime = Integer.parseInt(SearchConfig.sHotStockExpireTime.get());
            if (System.currentTimeMillis() - lastGetDataTime > expireTime * 1000) {
                sendHotStockReq();
            }
        }
    }

    public void initView(View view) {
        // Called from onCreateView, before onActivityCreated reads the arguments into mFromPage.
        if (mFromPage != FROM_STOCK_PAGE) {
            hotStockHeader = View.inflate(getContext(), R.layout.layout_hot_stock, null);
            mHotStockLayout = (LinearLayout) hotStockHeader.findViewById(R.id.ll_hot_stock);
            mHotStockGV = (GridView) hotStockHeader.findViewById(R.id.gv_hot_stock);
            final TextView actionView = (TextView) hotStockHeader.findViewById(R.id.tv_state);
            // The saved expand state defaults to false, so the grid starts collapsed until a
            // visible state is saved in onPause.
            if (isOpenDisplayIndex()) {
                mHotStockGV.setVisibility(View.VISIBLE);
                actionView.setText("收起");
                actionView.setCompoundDrawablesWithIntrinsicBounds(null, null, ColorUtil.getDrawable(R.drawable.ic_fold_group), null);
            } else {
                mHotStockGV.setVisibility(View.GONE);
                actionView.setText("展开");
                actionView.setCompoundDrawablesWithIntrinsicBounds(null, null, ColorUtil.getDrawable(R.drawable.ic_unfold_group), null);
            }
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHotStockGV.clearAnimation();
                    // The label text doubles as the state: "收起" means the grid is open now and
                    // this click collapses it.
                    if (actionView.getText().equals("收起")) {
                        // Slides the grid up by 1.1 of its own height over 300 ms; the listener
                        // below hides it only when the slide ends.
                        TranslateAnimation translateAnimation = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                                TranslateAnimation.RELATIVE_TO_SELF, -1.1f
                        );
                        translateAnimation.setDuration(300l);
                        mHotStockGV.setAnimation(translateAnimation);
                        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mHotStockGV.clearAnimation();
                                mHotStockGV.setVisibility(View.GONE);
                                actionView.setText("展开");
                                actionView.setCompoundDrawablesWithIntrinsicBounds(null, null, ColorUtil.getDrawable(R.drawable.ic_unfold_group), null);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    } else {
                        actionView.setText("收起");
                        actionView.setCompoundDrawablesWithIntrinsicBounds(null, null, ColorUtil.getDrawable(R.drawable.ic_fold_group), null);
                        // Made visible before the animation starts so the slide down from minus
                        // one height is drawn.
                        mHotStockGV.setVisibility(View.VISIBLE);
                        TranslateAnimation translateAnimation = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0f
                        );
                        translateAnimation.setDuration(300l);
                        mHotStockGV.setAnimation(translateAnimation);
                    }
                }
            });
            mHotStockAdapter = new HotStockAdapter(getContext());
            mHotStockGV.setAdapter(mHotStockAdapter);
        }
        stockQueryKeyBoardView = (StockQueryKeyBoardView) view.findViewById(R.id.keyboard);
        leftKeyBoardView = (LeftKeyBoardView) view.findViewById(R.id.left_keyboard);
        searchListView = (SearchListView) view.findViewById(R.id.lv_search_list);

        stockQueryKeyBoardView = (StockQueryKeyBoardView) view.findViewById(R.id.keyboard);
        // searchEditView may still be null here; setEditText binds it again whenever it is called,
        // so either order works.
        stockQueryKeyBoardView.setEditText(searchEditView);
        // The stock keyboard limits input to 8 characters.
        stockQueryKeyBoardView.setMaxLength(8);
        leftKeyBoardView = (LeftKeyBoardView) view.findViewById(R.id.left_keyboard);
        stockQueryKeyBoardView.setLeftKeyBoardView(leftKeyBoardView);
        // The keyboard posts to QueryHandler, which opens the result when exactly one row is
        // listed.
        stockQueryKeyBoardView.setQueryHandler(new QueryHandler());


        stockQueryAdapter = new StockQueryAdapter(mActivity, searchList);
        // A zero-height header is always present, so the header count is 1 with no hot-stock
        // header. showHotStockView and QueryHandler rely on that count.
        View dummyView = new View(getContext());
        dummyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        searchListView.addHeaderView(dummyView);

        searchListView.setAdapter(stockQueryAdapter);
        // This listener gets the inner adapter and its positions, which have no header offset.
        stockQueryAdapter.setOnStockQueryItemClickListener(new StockQueryAdapter.OnStockQueryItemClickListener() {
            @Override
            public void onItemClick(int position, StockQueryAdapter adapter) {
                queryResultClick(position, adapter);
            }

            @Override
            public void onAddStock() {
                hideStockQueryKeyBoard();
            }
        });

        searchListView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Touching or flinging the list hides both keyboards; idle state changes do
                // nothing.
                if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                        || scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                    hideStockQueryKeyBoard();
                    hideSystemKeyBoard();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // A tap on the list's blank area also hides both keyboards.
        searchListView.setOnClickNoDateAreaListener(new SearchListView.OnClickNoDateAreaListener() {
            @Override
            public void onClickNoDateArea() {
                hideStockQueryKeyBoard();
                hideSystemKeyBoard();
            }
        });
        mEmptyView = (TextView) view.findViewById(R.id.tv_empty_hint);
    }

    /**
     * Serves the hot-stock grid from the outer mHotStockDataList, so notifyDataSetChanged must
     * follow each replacement of that list.
     */
    private class HotStockAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        HotStockAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = mInflater.inflate(R.layout.item_stock_query_hot_stock, null);
            }
            TextView stockTV = (TextView) ViewCacheUtil.findCachedView(view, R.id.tv_hot_stock);
            // getCount returns zero for a null list, so this is reached only with a valid
            // position.
            final HotStockItem stockItem = mHotStockDataList.get(position);
            stockTV.setText(stockItem.getSecurityName());
            stockTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The hot item gives only a code; the stock is looked up in the local
                    // database, and a click does nothing when no row matches.
                    Stock stock = StockDataBaseHelper.getInstance().queryStockUseCode(stockItem.getSecurityCode());
                    if (stock != null) {
                        EMLogEvent.w(v, "search.gp.rm", stock.getStockNum());
                        goToStockActivity(stock);
                        addRecentSearchStock(stock);
                    }
                }
            });
            return view;
        }

        @Override
        public int getCount() {
            return mHotStockDataList != null && !mHotStockDataList.isEmpty() ? mHotStockDataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mHotStockDataList != null && position >= 0 && position < mHotStockDataList.size() ? mHotStockDataList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Empties the saved file and the in-memory records; both are needed, or initRecentSearch would
     * reload the file in a later session.
     */
    private void clearRecentStock() {
        new RecentSearchSaver(mActivity).saveToFile(QueryHandler.RECENT_SEARCH_FILENAME, "");
        RecentRecords.getInstance().clearRecords();
    }

    private void initRecentSearch() {
        // Loads the file only when memory is empty, so records already held in this process are
        // not added twice.
        if (RecentRecords.getInstance().getSize() == 0) {
            File file = new File(AppContext.getContext().getFilesDir().getPath(),
                    StockQueryFragment.QueryHandler.RECENT_SEARCH_FILENAME);
            if (file.exists()) {
                readRecentXml();
            }
        }
    }

    private void readRecentXml() {
        InputStream inputStream = null;
        try {
            inputStream = mActivity.openFileInput(QueryHandler.RECENT_SEARCH_FILENAME);
            InputSource xmlInputSource = new InputSource(inputStream);
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // The handler matches elements by their local name, which only a namespace-aware parser gives.
            spf.setNamespaceAware(true);
            SAXParser xmlParser = spf.newSAXParser();
            org.xml.sax.XMLReader xmlReader = xmlParser.getXMLReader();

            com.elveza.stock.util.xml.StockListParserHandler handler = new com.elveza.stock.util.xml.StockListParserHandler();
            xmlReader.setContentHandler(handler);
            xmlReader.parse(xmlInputSource);
            ArrayList<Stock> list = handler.getStocks();
            if (list != null) {
                // Adds from the last parsed entry to the first, so the file's first entry is the
                // last one passed to addRecord.
                for (int i = list.size() - 1; i >= 0; i--) {
                    Stock param = list.get(i);
                    RecentRecords.getInstance().addRecord(param.getStockNum(), param.getStockName(), param.getType(), param.getMarket());
                }
            }
        } catch (Exception e) {
            log4j.error(e, e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    log4j.error(e, e);
                }
            }
        }
    }

    private void queryResultClick(int position, Adapter adapter) {
        try {
            // The position must match the adapter passed in: inner-adapter positions from the item
            // listener, or header-inclusive ones from QueryHandler.
            Stock param = (Stock) adapter.getItem(position);
            if (param != null) {
                int market = param.getMarket();
                int type = param.getType();
                String code = param.getStockNum();
                String displayCode = StockCodeUtil.getDisplayCode(code);
                // The event tag tells a pick from history apart from a pick among search results.
                EMLogEvent.w(searchListView, isShowRecentList ? "search.gp.ls" : "search.gp.jrgg", code);
                // For example, flag 5 accepts markets 0 and 1, so a market-116 stock shows the
                // notAddHint toast. Flag 4 accepts market 116 except types 5 and 6, market 100
                // only for the four named index codes, and the three currency codes in any market.
                boolean support = queryRangeFlag == 0
                        || (queryRangeFlag == 2 && market == 116)
                        || (queryRangeFlag == 5 && (market == 0 || market == 1))
                        || (queryRangeFlag == 3 && (market == 105 || market == 106 || market == 107))
                        || (queryRangeFlag == 4 && displayCode != null
                        && ((market == 116 && type != 5 && type != 6)
                        || (market == 100 && (displayCode.equals("KOSPI200") || displayCode.equals("N225") || displayCode.equals("HSCEI") || displayCode.equals("HSI")))
                        || displayCode.equals("AUDUSD") || displayCode.equals("EURUSD") || displayCode.equals("USDJPY")));
                if (!support) {
                    ToastUtil.showToast(notAddHint);
                } else {
                    // Callers from the stock page get the stock back as a result; other callers
                    // open it and record it in history.
                    if (mFromPage == FROM_STOCK_PAGE) {
                        returnForResult(param);
                    } else {
                        goToStockActivity(param);
                        addRecentSearchStock(param);
                    }
                }
            }
        } catch (Exception e) {
            log4j.error(e, e);
        }
    }

    /**
     * Starts the stock screen by class name with the stock as a Serializable extra, then finishes
     * the host activity so back does not return to search.
     */
    private void goToStockActivity(Stock stock) {
        if (stock != null) {
            Intent intent = null;
            Bundle bundle = null;
            intent = new Intent();
            bundle = new Bundle();
            intent.setClassName(mActivity, "com.elveza.android.activity.StockActivity");
            bundle.putSerializable("stock", stock);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
            mActivity.finish();
        }
    }

    /**
     * Returns the picked stock under the same "stock" key with RESULT_OK and closes the host
     * activity.
     */
    private void returnForResult(Stock stock) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putSerializable("stock", stock);
        intent.putExtras(bundle);
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    private void addRecentSearchStock(Stock stock) {
        // Updates memory first; the saver runs on a new thread per call, which writes the records
        // to the file without blocking the UI.
        RecentRecords.getInstance().addRecord(stock.getStockNum(), stock.getStockName(), stock.getType(), stock.getMarket());
        Thread t = new Thread(new RecentSearchSaver(mActivity));
        t.start();//添加的同时保存最近搜索
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void search(String searchKey, boolean isEmptyToShowKeyboard) {
        if (isEmptyToShowKeyboard) {
            showStockQueryKeyBoard();
        }

        this.searchKey = searchKey == null ? "" : searchKey.trim();
        if (this.searchKey.equals("")){
            // A blank key skips the database; the empty message makes setDataHandler show history.
            setSearchData(null);
        } else if(SearchConfig.enableTestPage.get() && this.searchKey.equalsIgnoreCase("pppppp")){
            DialogUtil2.showDialog(mActivity, "测试页", "点击确定进入测试页面", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = ModuleFacade.getService(TestPageModule.class).createIntent(mActivity);
                    mActivity.startActivity(intent);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        } else if(this.searchKey.equalsIgnoreCase("tttttt")){
            DialogUtil2.showDialog(mActivity, "百人测试页", "点击确定进入测试问题反馈", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = ModuleFacade.getService(TestPageModule.class).getTestFeedbackIntent(mActivity);
                    mActivity.startActivity(intent);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }else{
            // 50 is the first-page size; a full page of 50 rows is what makes showGetMoreView
            // offer the rest.
            sendQueryListReq(50);
        }
    }

    /**
     * Set by setDataHandler on each result and read by queryResultClick to choose the event tag.
     */
    private boolean isShowRecentList;
    /**
     * Synchronized so a rebuild of the pool and the task submit do not interleave between callers.
     * The progress bar opened here is closed by setDataHandler.
     */
    private synchronized void sendQueryListReq(final int itemCount){
        startProgress();
        if (searchKey == null || searchKey.equals("")) {
            setSearchData(null);
        }else{
            if (singleThreadPool.isShutdown()) {
                singleThreadPool = new SingleThreadPool();
            }
            singleThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The key is checked again because it may have been cleared after submit;
                        // in that case no message is posted.
                        if (!StringUtil.isBlank(searchKey)) {
                            List<StockRecord> querys = StockDataBaseHelper.getInstance().queryStockList(searchKey, itemCount, 0, true);
                            setSearchData(querys);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void setSearchData(List<StockRecord> querys){
        // obtainMessage reuses pooled messages, and sendToTarget queues it on the handler's looper
        // from any thread.
        Message message = setDataHandler.obtainMessage();
        if(querys != null) {
            message.obj = querys;
        }
        message.sendToTarget();
    }

    private void showHotStockView(boolean isShow) {
        if (hotStockHeader != null) {
            if (isShow) {
                // A count of 1 means only the dummy header is present, so the hot header is added
                // at most once.
                if (searchListView.getHeaderViewsCount() == 1) {
                    searchListView.addHeaderView(hotStockHeader);
                    // On the stock page or with the remote switch off, the header row stays in the
                    // list but its content is hidden.
                    if (mFromPage == FROM_NORMAL_PAGE && SearchConfig.isHotStockOn.get()) {
                        mHotStockLayout.setVisibility(View.VISIBLE);
                    } else {
                        mHotStockLayout.setVisibility(View.GONE);
                    }
                }
            } else if (searchListView.getHeaderViewsCount() > 1) {
                searchListView.removeHeaderView(hotStockHeader);
            }
        }
    }

    private void showRecentList() {
        searchList.clear();
        // Each record is a string array; Integer.valueOf throws if the stored type or market text
        // is not a number.
        Vector<String[]> recentList = RecentRecords.getInstance().getRecords();
        if(recentList!=null && recentList.size() > 0){
            for (String[] args : recentList) {
                // args[] order is code, name, stockType, market
                Stock param = new Stock(args[0], args[1]);
                param.setType(Integer.valueOf(args[2]));
                param.setMarket(Integer.valueOf(args[3]));
                searchList.add(param);
            }
        }
        updateQueryResultAdapter();
    }

    private void updateQueryResultAdapter(){
        // The adapter gets the result of StockFilter.filterIndexStocks while searchList keeps
        // every entry, so adapter counts can be lower.
        stockQueryAdapter.setDatas(StockFilter.filterIndexStocks(searchList));
    }

    private void showCleanView(boolean isShow) {
        // The footer is inflated lazily, only when it must be shown; a hide request before that
        // does nothing.
        if (searchListView != null && (cleanView != null || isShow)) {
            if (cleanView == null) {
                cleanView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_clean_query_history, null);
                cleanView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Vector<String[]> list = RecentRecords.getInstance().getRecords();
                        // With no records, a tap does nothing and no dialog opens.
                        if (list == null || list.size() == 0) return;
                        DialogUtil2.showDialog(mActivity, null, ResourceUtil.getString(R.string.search_clear_hint_title), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Clears history, redraws the now-empty list, and drops this
                                // footer since nothing remains to clear.
                                clearRecentStock();
                                showRecentList();
                                if (searchListView.getFooterViewsCount() > 0) {
                                    searchListView.removeFooterView(cleanView);
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        });
                    }
                });
            }
            int footViewCount = searchListView.getFooterViewsCount();
            if (isShow) {
                // Adds only when no footer is present; the caller removes the get-more footer
                // first so this count can be zero.
                if (footViewCount == 0) {
                    searchListView.addFooterView(cleanView);
                }
            } else {
                if (footViewCount > 0) {
                    searchListView.removeFooterView(cleanView);
                }
            }
        }
    }

    private void showGetMoreView(boolean isSpread, int queryResultCount) {
        if (searchListView != null) {
            if (getMoreView == null) {
                getMoreView =
                        ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_get_more, null);
            }
            int footViewCount = searchListView.getFooterViewsCount();
            if (isSpread) {
                // A count of exactly 50 marks a full first page. The click asks for up to 5000
                // rows and swaps the hint for a spinner until the next result arrives.
                if (footViewCount == 0 && queryResultCount == 50) {
                    setGetMoreViewEnable(true);
                    searchListView.addFooterView(getMoreView);
                    /**
                     * 显示全部逻辑
                     */
                    getMoreView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendQueryListReq(ALL_LIMIT_COUNT);
                            setGetMoreViewEnable(false);
                        }
                    });
                } else {
                    // The footer goes away when a result holds any count other than 50, such as a
                    // full load of 120 rows.
                    if (queryResultCount != 50 && footViewCount > 0) {
                        searchListView.removeFooterView(getMoreView);
                        getMoreView.setOnClickListener(null);
                    }
                }
            } else {
                if (footViewCount > 0) {
                    searchListView.removeFooterView(getMoreView);
                    getMoreView.setOnClickListener(null);
                }
            }
        }
    }

    /**
     * true shows the tap hint and hides the spinner; false does the reverse, meaning a load is
     * running.
     */
    private void setGetMoreViewEnable(boolean enable) {
        if (getMoreView != null) {
            if (enable) {
                getMoreView.findViewById(R.id.tv_action_hint).setVisibility(View.VISIBLE);
                getMoreView.findViewById(R.id.progressBar).setVisibility(View.GONE);
            } else {
                getMoreView.findViewById(R.id.tv_action_hint).setVisibility(View.GONE);
                getMoreView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Asks for 9 hot stocks for today's date in the device's default locale; onEvent uses the
     * stored id to match the reply.
     */
    private void sendHotStockReq() {
        java.util.Date date = new java.util.Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String dateString = dateFormat.format(date);
        mReqId = GubaApiImpl.getInstance().requestHotStock(dateString, 9).requestId;
    }

    private int mReqId;

    public void onEvent(GubaRequest evt) {
        // The reply counts only when its status equals the stored id, its result code is 116, its
        // cancelled flag is set and it carries data.
        if (mReqId == evt.status && evt.resultCode == 116 && evt.cancelled && evt.data != null) {
            mHotStockDataList = (List<HotStockItem>) evt.data;
            mHotStockAdapter.notifyDataSetChanged();
            // An empty list is shown but neither cached nor stamped, so the next onResume asks
            // again.
            if (mHotStockDataList.size() != 0) {
                CacheManager.forKey(HOT_STOCK_KEY).save(mHotStockDataList);
                SharedPreferences.Editor editor = getContext().getSharedPreferences(HOT_STOCK_SHAREDPREF_FILE_NAME, Context.MODE_PRIVATE).edit();
                editor.putLong(HOT_STOCK_KEY, System.currentTimeMillis());
                editor.apply();
            }
        }
    }

    /**
     * 关闭系统键盘
     */
    public void hideSystemKeyBoard() {
        // Gets the input method service on first use; any failure, such as a null edit text, is
        // ignored here.
        try {
            if (mInputMethodManager == null) {
                mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            if (mInputMethodManager.isActive()) {
                mInputMethodManager.hideSoftInputFromWindow(searchEditView.getWindowToken(), 0);
            }
        } catch (Exception e) {
            // 隐藏失败时忽略
        }
    }

    /**
     * 是否显示股票键盘
     */
    public boolean isStockQueryKeyBoardShown() {
        // Null-safe, so it can be called before initView has found the keyboard.
        return stockQueryKeyBoardView != null && stockQueryKeyBoardView.isShowing() ? true : false;
    }

    /**
     * 显示股票键盘
     */
    public void showStockQueryKeyBoard() {
        // Hides the system keyboard first so the two keyboards never show at once.
        if (!isStockQueryKeyBoardShown()) {
            hideSystemKeyBoard();
            if (stockQueryKeyBoardView != null) {
                stockQueryKeyBoardView.show();
            }
        }
    }

    /**
     * 隐藏股票键盘
     */
    public void hideStockQueryKeyBoard() {
        // Unlike the check above, this one assumes initView has already set the keyboard view.
        if (stockQueryKeyBoardView.isShown()) {
            stockQueryKeyBoardView.hide();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The progress view sits in the activity's window manager, so it is closed, detached and
        // dropped here; the next startProgress works with a null field.
        if (progressBar != null) {
            closeProgress();
            mActivity.getWindowManager().removeView(progressBar);
            progressBar = null;
        }

        if (mHotStockGV != null) {
            // Saves the grid's open state for the next initView.
            setOpenDisplayIndex(mHotStockGV.getVisibility() == View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the query pool and ends the EventBus registration made in onCreate.
        if (!singleThreadPool.isShutdown()) {
            singleThreadPool.shutdown();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Can be called before or after initView; the keyboard receives the edit text once it exists.
     */
    public void setEditText(EditText ed) {
        searchEditView = ed;
        if (stockQueryKeyBoardView != null) {
            stockQueryKeyBoardView.setEditText(searchEditView);
        }
    }

    public static boolean isOpenDisplayIndex() {
        // Reads the saved expand state of the hot-stock grid; it is false until
        // setOpenDisplayIndex saves true.
        return AppContext.getContext().getSharedPreferences("eastmoney", 0).getBoolean("hot_stock_open_display", false);
    }

    public static void setOpenDisplayIndex(boolean state) {
        // commit writes synchronously on the calling thread, here from onPause.
        AppContext.getContext().getSharedPreferences("eastmoney", 0).edit().putBoolean("hot_stock_open_display", state).commit();

    }

    /**
     * Gets messages from the stock keyboard; the message content is ignored and only the list's
     * row count matters.
     */
    private class QueryHandler extends Handler {

        /**
         * Shared name of the history file used by initRecentSearch, readRecentXml and
         * clearRecentStock.
         */
        private static final String RECENT_SEARCH_FILENAME = "recent_search.xml";

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Acts only when the list reports two rows, the zero-height header and one result.
            // Header and footer rows count toward getCount, and the click goes to the list's
            // wrapping adapter.
            if (searchListView.getCount() == 2) {
                queryResultClick(1, searchListView.getAdapter());
            }
        }
    }
}
