/*
 * A stock-code input widget that inflates a text field, a stock-name label and a right-hand icon,
 * and drives a ListView supplied by the caller as its dropdown. Each edit reaches
 * handleTextChanged, which cancels the previous AsyncTask and starts a new one that calls
 * QueryListener.searchItems off the UI thread. onPostExecute drops results whose key no longer
 * matches inputText, then fills ResultAdapter, adding HEADER, FOOTER or EMPTY marker rows, and
 * shows the list. A row tap, or autoQuery, stores code, name and market and writes the code back
 * into the field. The right icon toggles a history list, and taps on the outer TradeScrollViewV2
 * hide the list. initOuterListView must run before any list can appear, and
 * setupKeyboardViewContainer before the custom keyboard can show.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.DisplayUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.keyboard.base.TradeKeyboardManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票查询用的EditText，含搜索列表框<br/>
 * 本控件为输入框，如果需要含输入框与列表框调用者使用以下方式初始化<br/>
 * <pre>
 * <b>例：输入框与列表框分别建立</b>
 * <com.elveza.android.trade.widget.EditTextStockQueryNew
 *                 android:id="@+id/edtStock"
 *                 style="@android:style/Widget.EditText"
 *                 android:layout_width="150dp"
 *                 android:layout_height="30dp"
 *                 android:background="@drawable/selector_edittext_pop_query" />
 *                 
 *             <com.elveza.android.trade.widget.TradeListViewV2
 *                 android:id="@+id/edt_trade_lstSearch"
 *                 android:layout_width="fill_parent"
 *                 android:layout_height="150dp"
 *                 android:layout_marginTop="348dp"
 *                 android:scrollbars="none"
 *                 android:visibility="gone" />
 *        mEdtStock.initOuterListView(this.m_lstSearchResult,m_scrMain);        
 * </pre>
 *
 */
public class EditTextStockQueryNew extends RelativeLayout {

    private final String tag = getClass().getSimpleName();

    ///////////////////configurations///////////////////////////////////////////////////////////
    private boolean isHistoryMode = false;
    /**
     * Only read in history mode. Search results always get a HEADER row, whatever this flag says.
     */
    private boolean listHeadCustom = true;    //true:历史记录显示header标题行,false:没有标题行
    private boolean listFootCustom = false;        //true:历史记录显示footer(历史记录底部的删除历史记录文字条),false:没有footer
    /**
     * Checked before listFootCustom in setItems, so when both are set an empty history shows the
     * EMPTY row and no FOOTER.
     */
    private boolean listEmptyCustom = false;    //为true时历史记录为空显示emptyText
    /**
     * Read each time getView builds the EMPTY row, so a new text from setmListEmptyCustom appears
     * on the next redraw.
     */
    private String emptyText = "";

    /**
     * Set by handleItemClick just before it calls setText. handleTextChanged consumes it once and
     * clears it, so that one programmatic change shows the name label and starts no search.
     */
    private boolean isSelFromListOrQuick = false;        //true:item被选中，由列表选择引起改变
    //false:由键盘输入引起的改变
    private int keyboardType = -1;//指定键盘布局
    private final float defaultScale = 1;

    /**
     * Written only by handleItemClick. Typing does not clear these, so the getters keep returning
     * the last chosen stock after the text is edited.
     */
    private String currentCode;
    private String currentName;
    private String currentMarket;

    /** The market a credit page set for its order; none set means the order derives it from the code. */
    private String creditMarket;

    /**
     * Used to inflate layouts and to build the header, footer and empty row views.
     */
    private Context context;


    /**
     * 外面提供的用于查询的回调接口
     */
    public interface QueryListener {

        /**
         * Called on a background thread by the search task and by ResultFilter, and on the UI
         * thread by the search key action, which ignores the returned list.
         */
        ArrayList<SearchItem> searchItems(String key);

        /**
         * 获取历史记录
         */
        List<SearchItem> getHistoryItems();


        /**
         * 数据无结果的时候,会回调此方法
         *
         * @param key 搜索关键字
         */
        void onNoResult(String key);

        /**
         * 结果一项被点击选中的接口回调
         *
         * @param market
         * @param code
         * @param name
         */
        void onItemSelected(String market, String code, String name);


        /**
         * 选中底部项,一般为删除历史记录项
         */
        void onFooterClick();
    }


    /**
     * 股票项,用于列表ListView的数据
     *
     */
    public static class SearchItem {

        /**
         * Marker rows, recognised by identity (==) in getView and onItemClick. All of their fields
         * are null, so they are never rendered as stock rows.
         */
        static final SearchItem EMPTY = new SearchItem();
        static final SearchItem HEADER = new SearchItem();
        static final SearchItem FOOTER = new SearchItem();
        /**
         * code, name, option and type fill the four row columns. On selection, code is written
         * into the field and market is passed to onItemSelected.
         */
        public String code;
        public String name;
        public String type;

        public String market;
        public String option;
    }


    /**
     * x and y of the last ACTION_DOWN seen by the scroll-view listener. onActionUp compares
     * against them to tell a tap from a drag.
     */
    private final float[] lastTouchPos = new float[2];


    //////////////////////////////////////////////////////////////////////////////////////////////

    boolean hasView(ViewGroup parent, View child) {
        // A depth-first search through the view tree. A null parent or null child returns false at
        // once.
        if (parent == null || child == null) {
            Logger2.debug(tag, "hasView return false");
            return false;
        }

        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View item = parent.getChildAt(i);
            // A child that is a ViewGroup is searched into but never compared itself, so only
            // non-group views can be matched.
            if (item instanceof ViewGroup) {
                // Returns as soon as any subtree finds the child. A miss goes on to the next
                // sibling.
                if (hasView((ViewGroup) item, child)) {
                    return true;
                }
                continue;
            }

            Logger2.debug(tag, "hasView item=" + item + ",child=" + child);

            if (item == child) {
                return true;
            }
        }

        Logger2.debug(tag, "hasView return false");

        return false;
    }


    /**
     * 显示某个类型的键盘
     */
    public void showKeyboardView() {


        // With no container registered, the custom keyboard is never shown. The container is only
        // checked here and is not handed to the manager.
        if (keyboardContainer == null) {
            return;
        }

        // Leaves a keyboard that is already showing alone instead of building a second one.
        if (TradeKeyboardManager.getInstance().isKeyboardShowing()) {
            return;
        }

        // Used when neither the XML type attribute nor an earlier call set a layout. Once assigned
        // it stays for later shows.
        if (keyboardType == -1) {
            keyboardType = 30;
        }


        // The builder ties the keyboard to editText with key preview off. Every message the
        // keyboard sends to the handler runs autoQuery first and is then forwarded to
        // queryHandler, if one was set.
        TradeKeyboardManager.getInstance().newBuilder()
                .setKeyboardType(keyboardType)
                .setEditText(editText)
                .setPreviewEnabled(false)
                .setHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        autoQuery();

                        if (queryHandler != null) {
                            queryHandler.handleMessage(msg);
                        }
                    }
                })
                .show(getContext());
    }

    /**
     * 自动查询
     */
    public void autoQuery() {
        // The keyboard is hidden even when there is no visible list to pick from.
        dismissKeyboardView();

        if (listView.getVisibility() == View.VISIBLE) {
            // Row 0 may be the HEADER, in which case position 1 is the first real row. The click
            // goes through the item click listener set in initOuterListView, just as a tap would.
            int position = (adapter.getCount() > 0 && adapter.getItem(0) == SearchItem.HEADER) ? 1 : 0;
            // Example: items [HEADER, A, B] give position 1, so A is selected. Items [HEADER]
            // alone give position 1, which is not less than the count of 1, so nothing happens. A
            // null view is passed, which onItemClick never reads.
            if (position < adapter.getCount()) {
                listView.performItemClick(null, position, 0L);
            }
        }
    }


    /**
     * Tests the event's raw screen coordinates against the view's on-screen rectangle. All four
     * edges count as inside.
     */
    private boolean isInRangeOfView(MotionEvent ev, View view) {
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];


        Logger2.debug(tag, "inRangeOfView x=" + x + ",y=" + y + ",view.getWidth=" + view.getWidth()
                + ",view.getHeight=" + view.getHeight() + "ev.getRawX()=" + ev.getRawX() + ",ev.getRawY()=" + ev.getRawY() + ",view=" + view);

        // Example: a view at screen (100,200) of size 50x30 contains a raw point (150,230), while
        // (151,230) falls outside because 151 > 100+50.
        if (ev.getRawX() < x || ev.getRawX() > (x + view.getWidth()) || ev.getRawY() < y || ev.getRawY() > (y + view.getHeight())) {

            Logger2.debug(tag, "inRangeOfView return false");

            return false;
        }

        Logger2.debug(tag, "inRangeOfView return true");

        return true;
    }

    /**
     * Registered on the outer scroll view by resetScrollViewState. Its only action is hiding the
     * list when the user taps outside the field and the icon.
     */
    private TradeScrollViewV2.TouchListener touchListener = new TradeScrollViewV2.TouchListener() {

        @Override
        public void onActionUp(MotionEvent ev) {

            // 点击(未移动)且不在输入框与右侧图标内时隐藏列表
            if (Math.abs(ev.getX() - lastTouchPos[0]) < 1 && Math.abs(ev.getY() - lastTouchPos[1]) < 1) {
                // A tap means up and down within less than 1 px on each axis. For example, down at
                // (10,10) and up at (10.5,10.4) is a tap, while any scroll or drag leaves the list
                // open.
                if (!isInRangeOfView(ev, editText) && !isInRangeOfView(ev, rightIcon)) {
                    showListView(false);
                }
            }
        }

        @Override
        public void onActionMove(MotionEvent ev) {

        }

        @Override
        public void onActionDown(MotionEvent ev) {
            // Records where the gesture started, for the tap test in onActionUp.
            lastTouchPos[0] = ev.getX();
            lastTouchPos[1] = ev.getY();
        }
    };

    /**
     * 重置ScrollView的状态
     */
    public void resetScrollViewState() {
        // Only a TradeScrollViewV2 can take the listener. Any other ScrollView, or null, leaves
        // the list without hiding on outside taps.
        if (outerScrollView instanceof TradeScrollViewV2) {
            ((TradeScrollViewV2) outerScrollView).setmListener(touchListener);
        }
    }


    /**
     * 初始化外面容器的ListView与ScrollView
     *
     * @param mLstStock
     * @param m_scrMain
     */
    public void initOuterListView(ListView mLstStock, ScrollView m_scrMain) {
        // Must be called before the list can show, since showListView returns early while listView
        // is null. The ListView is cast to TradeListViewV3 without a check, so any other ListView
        // type throws ClassCastException.
        Logger2.debug(tag, "initOuterListView " + mLstStock + "," + m_scrMain);
        this.listView = mLstStock;
        this.outerScrollView = m_scrMain;

        if (listView != null) {
            ((TradeListViewV3) listView).setParentView(outerScrollView);
            // The height is captured once, here. Search results are shown at this height, and
            // history uses recommendHeight instead.
            outerListViewHeight = listView.getLayoutParams().height;
            resetScrollViewState();
            listView.setAdapter(adapter);
            // onItemSelected runs before handleItemClick, so inside that callback the getters
            // still return the previous selection.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                    Logger2.debug(tag, "onItemClick " + index + " begin");

                    long before = System.currentTimeMillis();

                    SearchItem item = (SearchItem) adapter.getItem(index);

                    // The footer row calls onFooterClick and hides the list only when a listener
                    // is set. Otherwise the tap does nothing.
                    if (item == SearchItem.FOOTER) {
                        if (listener != null) {
                            listener.onFooterClick();
                            showListView(false);
                        }
                    } else if (item == SearchItem.HEADER || item == SearchItem.EMPTY) {
                        // header或空提示项不处理
                    } else if (item != null) {
                        if (listener != null) {
                            listener.onItemSelected(item.market, item.code, item.name);
                        }
                        // handleItemClick calls setText, which runs handleTextChanged, and that
                        // hides the list.
                        handleItemClick(item);
                        dismissKeyboardView();
                    }

                    // Elapsed time of the click handling, written only to the debug log.
                    long used = System.currentTimeMillis() - before;
                    Logger2.debug(tag, "onItemClick " + index + " end " + used);

                }

            });


        }
    }


    /**
     * 异步方式查询
     */
    private void initSearchTask() {
        // A fresh task is built for every search because an AsyncTask instance can be executed
        // only once. recordedText belongs to that one task.
        searchTask = new AsyncTask<CharSequence, Integer, ArrayList<SearchItem>>() {
            private String recordedText;

            @Override
            protected ArrayList<SearchItem> doInBackground(CharSequence... params) {
                Logger2.debug(tag, "doInBackground stock search start " + params[0]);
                // An empty key or a missing listener returns null, which onPostExecute ignores,
                // leaving the list as it was.
                if (listener != null && !TextUtils.isEmpty(params[0])) {
                    ArrayList<SearchItem> list = listener.searchItems(String.valueOf(params[0]));
                    // Recorded after the search returns. onPostExecute compares it with the
                    // current inputText.
                    recordedText = String.valueOf(params[0]);
                    Logger2.debug(tag, "doInBackground stock search end");
                    return list;
                } else {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<SearchItem> list) {
                Logger2.debug(tag, "onPostExecute stock search display start,mInputText=" + inputText + ",mRecordeText=" + recordedText);
                super.onPostExecute(list);
                // Drops stale results. For example, the user types "60" and then "600", and the
                // "60" task finishes afterwards: inputText is "600", so that result is discarded.
                // After toggleHistory sets inputText to "", every pending result is discarded.
                if (TextUtils.isEmpty(inputText) || !inputText.equals(recordedText)) {
                    return;
                }


                if (list == null || listener == null) {
                    return;
                }

                // An empty result reports onNoResult with the current key and hides the list.
                if (list == null || list.size() == 0) {// 空的

                    if (listener != null && !TextUtils.isEmpty(inputText)) {
                        listener.onNoResult(inputText);
                    }


                    showListView(false);

                    return;
                }
                // isHistoryMode was cleared by handleTextChanged, so setItems puts HEADER in front
                // of the results.
                adapter.setItems(list);
                showListView(true);

                Logger2.debug(tag, "onPostExecute stock search display end");
            }
        };
    }

    /**
     * 取消查询任务
     */
    public void releaseResources() {
        // cancel(true) may interrupt a running search. A cancelled AsyncTask does not call
        // onPostExecute.
        if (searchTask != null) {
            searchTask.cancel(true);
        }
    }


    /**
     * 默认显示向下箭头,该方法隐藏箭头
     */
    public void hideRightIcon() {
        // Stored so that later text changes do not show the icon again.
        this.showRightIcon = false;
        if (rightIcon != null) {
            rightIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Read by handleTextChanged on each edit to decide whether the icon may be shown.
     */
    boolean showRightIcon = true;

    /**
     * 编辑项发生变化
     *
     * @param s
     */
    private void handleTextChanged(CharSequence s) {
        // Runs for every change to the field, including setText calls from handleItemClick and
        // from setText.
        Logger2.debug(tag, "onTextChanged " + s + ",mIsSelFromListOrQuick=" + isSelFromListOrQuick);
        // inputText is also the highlight key in getView and the staleness key in onPostExecute.
        inputText = String.valueOf(s);// 记录当前搜索关键字
        // Any edit leaves history mode, so the next setItems adds the HEADER row.
        isHistoryMode = false;
        // The list hides at once and comes back only when a non-empty search result arrives.
        showListView(false);

        // On the selection path the flag is consumed and the search is skipped, so writing the
        // chosen code does not reopen the list.
        if (isSelFromListOrQuick) { // 如果是列表选中引起的更新
            if (showRightIcon) {
                rightIcon.setVisibility(View.VISIBLE);
            }
            codeNameView.setVisibility(View.VISIBLE);
            isSelFromListOrQuick = false;
            return;

        } else { // 如果是键盘输入引起的更新
            // When typing, the icon shows only for an empty field, and only if hideRightIcon was
            // not called.
            if (TextUtils.isEmpty(inputText) && showRightIcon) {
                rightIcon.setVisibility(View.VISIBLE);
            } else {
                rightIcon.setVisibility(View.INVISIBLE);
            }
            codeNameView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(inputText)) {
            // 如果输入框不为空则进入查询
            if (searchTask != null) {
                searchTask.cancel(true);
                searchTask = null;
            }

            initSearchTask();
            searchTask.execute(inputText);
        }
    }

    /**
     * 设置显示股票列表
     *
     * @param show true:显示列表,false:隐藏列表不显示
     */
    public void showListView(boolean show) {
        // Uses the height captured in initOuterListView.
        showListView(show, outerListViewHeight);

    }

    /**
     * The height goes into the list's existing layout params. Hiding leaves those params alone, so
     * the last height stays until the next show.
     */
    public void showListView(boolean show, int iHeight) {
        Logger2.debug(tag, "showListView " + show + "," + listView + ",iHeight=" + iHeight);
        // With no list registered this does nothing, which makes every show or hide call safe
        // before initOuterListView.
        if (listView == null) {
            return;
        }

        if (show) {
            listView.setVisibility(View.VISIBLE);
            // 动态修改列表框的高度
            ViewGroup.LayoutParams lp = listView.getLayoutParams();
            lp.height = iHeight;
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * 当前列表是否显示
     *
     * @return
     */
    private boolean isListShowing() {
        // A list that was never registered counts as not showing.
        return listView == null ? false : this.listView.getVisibility() == View.VISIBLE ? true
                : false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger2.debug(tag, "onSizeChanged " + w + "," + h + "," + oldw + "," + oldh);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Logger2.debug(tag, "onLayout " + changed + "," + l + "," + t + "," + r + "," + b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 外部ListView的高度
     */
    private int outerListViewHeight;
    /**
     * The height used for the history list. It stays 0 until setmOuterListViewHeightForRecommend
     * is called.
     */
    private int recommendHeight;
    /**
     * Read from XML before initView runs. The one-argument constructor leaves it null, so the
     * field keeps its layout background.
     */
    private Drawable backgroundDrawable;


    /**
     * 外部ListView的滚动容器,用于监听触摸事件
     */
    private ScrollView outerScrollView;

    /**
     * 调用者运用适配器
     */
    private ResultAdapter adapter;

    /**
     * 根据键盘输入异步查询的任务
     */
    private AsyncTask<CharSequence, Integer, ArrayList<SearchItem>> searchTask;

    /**
     * 输入框,成员引用
     */
    private QueryAutoCompleteTextView editText;

    /**
     * 外部注入的列表框,成员引用
     */
    private ListView listView;

    /**
     * 键入股票内容或从列表中选择后展现的当前股票名称
     */
    private TextView codeNameView;

    /**
     * 显示查询结果的项目集合
     */
    private ArrayList<SearchItem> items;

    /**
     * 当前键入的股票
     */
    private String inputText;

    /**
     * 调用者传进来说需要处理查询动作的监听器<br/>
     * 如果需要显示列表,调用者需在initOuterListView方法中把外部的列表传进来
     */
    private QueryListener listener;

    /**
     * Tapping it toggles the history list. Its visibility is driven by handleTextChanged and
     * hideRightIcon.
     */
    private ImageView rightIcon;
    /**
     * 包在输入框外层的容器布局
     */
    private RelativeLayout editContainer;

    /**
     * With no attributes, keyboardType stays -1 and is set to 30 on the first showKeyboardView,
     * and no custom background is applied.
     */
    public EditTextStockQueryNew(Context context) {
        super(context);

        this.context = context;
        initView();

    }

    public EditTextStockQueryNew(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Attributes are read before initView because initView applies backgroundDrawable.
        TypedArray ta = this.context.obtainStyledAttributes(attrs, R.styleable.EditTextStockQueryNew);
        backgroundDrawable = ta.getDrawable(R.styleable.EditTextStockQueryNew_autoCompleteTextViewBg);
        int keyboradCode = ta.getInt(R.styleable.EditTextStockQueryNew_type, -1);
        // A type value of 3 gives 30, and 7 or 11 give 31. Any other value, including the default
        // -1, leaves keyboardType unset.
        if (keyboradCode == 3) {  //指定键盘
            keyboardType = 30;
        } else if (keyboradCode == 7 || keyboradCode == 11) {
            keyboardType = 31;
        }

        // Returns the TypedArray to the system. Its values were copied out above.
        ta.recycle();

        initView();
    }

    /**
     * Optional. It receives each keyboard message after autoQuery has run.
     */
    private Handler queryHandler;
    private LinearLayout keyboardContainer;

    public void setQueryHandler(Handler handler) {
        queryHandler = handler;

    }

    /**
     * Sets the height used when toggleHistory shows the history list.
     */
    public void setmOuterListViewHeightForRecommend(int outerListViewHeightForRecommend) {
        this.recommendHeight = outerListViewHeightForRecommend;
    }

    /**
     * Only the text field is locked. The right icon and the list still respond.
     */
    public void lockView(boolean lock) {

        if (editText != null) {
            editText.setEnabled(!lock);
            editText.setmTouchable(!lock);
        }

    }

    /**
     * Since inflate with a non-null root returns that root, editContainer is this widget itself,
     * not the inner text field.
     */
    public RelativeLayout getEditText() {
        return this.editContainer;
    }

    /**
     * 得到用户设定的列表框
     *
     * @return ListView
     */
    public ListView getListView() {
        return listView;
    }

    /**
     * Hides whatever keyboard the shared manager is showing, but only once a container has been
     * registered.
     */
    public void dismissKeyboardView() {
        if (keyboardContainer == null) {
            return;
        }
        TradeKeyboardManager.getInstance().hideKeyboard();
    }

    /**
     * Reports the shared manager's state, which is not tied to this field.
     */
    public boolean isKeyboardShow() {
        return TradeKeyboardManager.getInstance().isKeyboardShowing();
    }


    /**
     * Registering a container is what turns on the custom keyboard in showKeyboardView.
     */
    public void setupKeyboardViewContainer(LinearLayout linearLayout) {
        keyboardContainer = linearLayout;
    }

    /**
     * 初始化布局
     */
    private void initView() {
        Logger2.debug(tag, "initView ");

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's views directly to this widget and
        // returns this.
        editContainer = (RelativeLayout) inflater.inflate(R.layout.ui_edit_text_stock_query_new, this);

        // The layout's edit_ctrl view must be a QueryAutoCompleteTextView, or this cast throws.
        editText = (QueryAutoCompleteTextView) editContainer.findViewById(R.id.edit_ctrl);

        if (backgroundDrawable != null) {
            // setBackground exists from API 16. Older releases need the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                editText.setBackground(backgroundDrawable);
            } else {
                editText.setBackgroundDrawable(backgroundDrawable);
            }
        }

        codeNameView = (TextView) editContainer.findViewById(R.id.stock_code_name);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The search key or Enter calls searchItems on the UI thread and ignores its
                // result. Returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    if (listener != null) {
                        listener.searchItems(editText.getText().toString().trim());
                    }
                    return true;
                }
                return false;
            }
        });

        // Only afterTextChanged does any work, so each edit produces exactly one handleTextChanged
        // call.
        editText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                handleTextChanged(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Created here so it exists before initOuterListView attaches it to the list.
        adapter = new ResultAdapter();

        // The field asks for the custom keyboard through this callback instead of the system one.
        editText.setShowKeyboardViewListener(new QueryAutoCompleteTextView.ShowKeyboardViewListener() {

            @Override
            public void onShowKeyboard() {
                showKeyboardView();
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger2.debug(tag, "onFocusChange " + hasFocus + ",v=" + v);
                // 失去焦点时隐藏键盘
                if (!hasFocus) {
                    dismissKeyboardView();
                }
            }
        });

        rightIcon = (ImageView) editContainer.findViewById(R.id.rightIcon);

        rightIcon.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The icon's only action is toggling the history list.
                toggleHistory();

            }
        });

    }

    /**
     * 获取当前代码
     *
     * @return
     */
    public String getmCurrentCode() {
        // Returns null until a row has been selected.
        return currentCode;
    }

    /**
     * 获取当前名称
     *
     * @return
     */
    public String getmCurrentName() {
        return currentName;
    }

    /**
     * 获取当前所在市场
     *
     * @return
     */
    public String getmMarket() {
        return currentMarket;
    }

    public String getCreditMarket() {
        return creditMarket;
    }

    /**
     * Public, so callers can select a stock without a list tap. The flag must be set before
     * setText, because setText runs the text watcher synchronously and handleTextChanged reads the
     * flag.
     */
    public void handleItemClick(SearchItem item) {
        Logger2.debug(tag, "handleItemClick start");
        currentCode = item.code;
        currentName = item.name;
        currentMarket = item.market;

        codeNameView.setText(currentName);
        isSelFromListOrQuick = true;

        editText.setText(currentCode);//显示股票代码
        // Moves the cursor to the end of the newly written code.
        Selection.setSelection(editText.getText(), editText.getText().length());

        Logger2.debug(tag, "handleItemClick end" + currentCode);
    }

    /**
     * 高亮某个关键字
     *
     * @param tv 高亮显示的TextView
     */
    private void highlight(TextView tv, String key) {
        // Colours only the first, case-sensitive match red. Example: content "600519" and key "60"
        // colour characters 0 to 2. An empty key from history mode matches at 0 with length 0, so
        // nothing visible changes.
        final String content = tv.getText().toString();
        final int start = content.indexOf(key);
        if (start != -1) {
            int length = key.length();
            int end = start + length;
            final SpannableStringBuilder style = new SpannableStringBuilder(content);
            style.setSpan(new ForegroundColorSpan(Color.RED), start, end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 高亮
            tv.setText(style);

        }
    }

    /**
     * 获取当前输入框的文字
     *
     * @return
     */
    public String getText() {
        // Returns the raw field text, which after a selection is the stock code.
        return editText.getText().toString();
    }

    /**
     * 设置当前输入框的内容
     *
     * @param text
     */
    public void setText(String text) {
        // Runs handleTextChanged with the flag clear, so non-empty text starts a search as if
        // typed, and empty text only hides the list.
        editText.setText(text);
    }


    /**
     * 注入外部监听器，用于处理筛选动作
     *
     * @param listener
     */
    public void setInputListener(QueryListener listener) {
        // Every call on the listener is guarded against null, so leaving it unset disables search
        // and history without errors.
        this.listener = listener;
    }

    /**
     * 点击向下图标时调用
     */
    private void toggleHistory() {
        // A visible list is simply hidden. Otherwise history is shown only when a listener exists
        // and returns a non-null list. An empty history still shows, with rows chosen by the
        // header, empty and footer settings.
        if (isListShowing()) {// 列表显示的话
            showListView(false);
        } else {
            if (listener == null) {
                return;

            }

            // 或者点击向下箭头获取一次数据

            List<SearchItem> tempCodes = listener.getHistoryItems();
            if (tempCodes == null) {
                return;
            }

            // Set before setItems so the history header, footer and empty rules apply.
            isHistoryMode = true;


            // Clearing inputText turns off highlighting and makes any pending search result be
            // discarded. The field's text itself is unchanged.
            inputText = "";
            adapter.setItems(tempCodes);
            // History uses recommendHeight rather than the height captured in initOuterListView.
            showListView(true, recommendHeight);
        }
    }

    /**
     * The new value takes effect on the next setItems call, as do the two setters below.
     */
    public void setmListHeadCustom(boolean listHeadCustom) {
        this.listHeadCustom = listHeadCustom;
    }

    public void setmListFootCustom(boolean listFootCustom) {
        this.listFootCustom = listFootCustom;
    }

    public void setmListEmptyCustom(boolean listEmptyCustom, String emptyText) {
        this.listEmptyCustom = listEmptyCustom;
        this.emptyText = emptyText;
    }

    /**
     * ListView的数据项的ViewHolder
     */
    private class ItemHolder {
        /**
         * Row views cached on a recycled row through its tag, so binding skips findViewById.
         */
        public TextView option;
        public TextView code;
        public TextView name;
        public TextView type;

    }

    /**
     * 自定义的ListView的适配器
     */
    private class ResultAdapter extends BaseAdapter implements Filterable {
        /**
         * Created lazily by getFilter and reused after that.
         */
        private ResultFilter filter;

        public int getCount() {
            // The items list belongs to the outer class and is null until the first setItems, so
            // the count starts at 0.
            return items == null ? 0 : items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        /**
         * Built anew on each getView call, as four columns of 50x32 dp under the code, name,
         * option and type titles.
         */
        private LinearLayout createHeaderView() {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setBackgroundResource(R.drawable.shape_pop_stock_query_list_header);
            TextView txtCode = new TextView(context);
            txtCode.setText(getResources().getString(R.string.trade_query_search_association_code));
            txtCode.setTextSize(12);
            txtCode.setGravity(Gravity.CENTER);
            txtCode.setPadding(0, DisplayUtil.dip2px(getContext(), 8), 0, DisplayUtil.dip2px(getContext(), 8));
            txtCode.setTextColor(getResources().getColor(R.color.general_gray2));

            TextView txtName = new TextView(context);
            txtName.setText(getResources().getString(R.string.trade_query_search_association_name));
            txtName.setTextSize(12);
            txtName.setTextColor(getResources().getColor(R.color.general_gray2));
            txtName.setGravity(Gravity.CENTER);
            txtName.setPadding(0, DisplayUtil.dip2px(getContext(), 8), 0, DisplayUtil.dip2px(getContext(), 8));

            TextView txtOption = new TextView(context);
            txtOption.setText(getResources().getString(R.string.trade_query_search_association_option));
            txtOption.setTextSize(12);
            txtOption.setTextColor(getResources().getColor(R.color.general_gray2));
            txtOption.setGravity(Gravity.CENTER);
            txtOption.setPadding(0, DisplayUtil.dip2px(getContext(), 8), 0, DisplayUtil.dip2px(getContext(), 8));

            TextView txtType = new TextView(context);
            txtType.setText(getResources().getString(R.string.trade_query_search_association_type));
            txtType.setTextSize(12);
            txtType.setTextColor(getResources().getColor(R.color.general_gray2));
            txtType.setGravity(Gravity.CENTER);
            txtType.setPadding(0, DisplayUtil.dip2px(getContext(), 8), 0, DisplayUtil.dip2px(getContext(), 8));

            // One params object is shared by all four columns, which gives them equal fixed sizes.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 50), DisplayUtil.dip2px(getContext(), 32));

            layout.addView(txtCode, params);
            layout.addView(txtName, params);
            layout.addView(txtOption, params);
            layout.addView(txtType, params);

            return layout;
        }

        /**
         * A fixed 200x32 dp row. AbsListView params are used because it is returned directly as a
         * list row.
         */
        private TextView createFootView() {
            TextView txtName = new TextView(context);
            txtName.setText(getResources().getString(R.string.trade_stock_buy_history_list_tips_foot));
            txtName.setTextSize(12);
            txtName.setTextColor(getResources().getColor(R.color.general_gray2));
            txtName.setGravity(Gravity.CENTER);
            txtName.setPadding(0, DisplayUtil.dip2px(getContext(), 8), 0, DisplayUtil.dip2px(getContext(), 8));
            AbsListView.LayoutParams paramName = new AbsListView.LayoutParams(DisplayUtil.dip2px(getContext(), 200), DisplayUtil.dip2px(getContext(), 32));
            txtName.setLayoutParams(paramName);

            return txtName;
        }


        private TextView createEmptyView() {
            TextView txtName = new TextView(context);
            txtName.setText(emptyText);
            txtName.setTextSize(12);
            txtName.setTextColor(getResources().getColor(R.color.general_gray2));
            txtName.setGravity(Gravity.CENTER);
            txtName.setPadding(0, DisplayUtil.dip2px(getContext(), 8), 0, DisplayUtil.dip2px(getContext(), 8));
            AbsListView.LayoutParams paramName = new AbsListView.LayoutParams(DisplayUtil.dip2px(getContext(), 200), DisplayUtil.dip2px(getContext(), 32));
            txtName.setLayoutParams(paramName);

            return txtName;
        }


        /**
         * The row layout must contain code, option, name and type TextViews.
         */
        private ItemHolder createHolder(View convertView) {
            ItemHolder holder = new ItemHolder();

            holder.code = (TextView) convertView.findViewById(R.id.code);
            holder.option = (TextView) convertView.findViewById(R.id.option);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.type = (TextView) convertView.findViewById(R.id.type);

            return holder;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            SearchItem info = (SearchItem) getItem(position);


            // Marker rows return new views with no ItemHolder tag. When such a view is later
            // recycled for a stock row, the tag check below inflates a fresh row.
            if (info == SearchItem.HEADER) {
                convertView = createHeaderView();
                return convertView;
            }

            if (info == SearchItem.FOOTER) {
                convertView = createFootView();
                return convertView;
            }

            if (info == SearchItem.EMPTY) {
                convertView = createEmptyView();
                return convertView;
            }


            ItemHolder holder = null;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.item_trade_query_search_association,
                        null);
                holder = createHolder(convertView);
                convertView.setTag(holder);
            } else {
                // Covers a recycled view that came from a header, footer or empty row.
                if (convertView.getTag() instanceof ItemHolder) {
                    holder = (ItemHolder) convertView.getTag();
                } else {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    convertView = inflater.inflate(R.layout.item_trade_query_search_association,
                            null);
                    holder = createHolder(convertView);
                    convertView.setTag(holder);
                }
            }

            holder.option.setText(info.option);
            holder.code.setText(info.code);
            holder.name.setText(info.name);
            holder.type.setText(info.type);

            // Each column is highlighted against the current search key.
            highlight(holder.option, inputText);
            highlight(holder.code, inputText);
            highlight(holder.name, inputText);
            highlight(holder.type, inputText);
            return convertView;
        }

        /**
         * Rebuilds the shared items list in place. Examples: a search with three results gives
         * [HEADER,a,b,c]. History with two entries, no header and a footer gives [A,B,FOOTER]. An
         * empty history with a header and empty text gives [HEADER,EMPTY].
         */
        public void setItems(List<SearchItem> list) {
            if (EditTextStockQueryNew.this.items == null) {
                EditTextStockQueryNew.this.items = new ArrayList<>();
            }

            EditTextStockQueryNew.this.items.clear();

            // 非历史记录总是需要header,历史记录按配置决定
            if (!isHistoryMode || listHeadCustom) {
                EditTextStockQueryNew.this.items.add(SearchItem.HEADER);
            }

            if (list != null && !list.isEmpty()) {
                EditTextStockQueryNew.this.items.addAll(list);
                if (isHistoryMode && listFootCustom) { // 历史记录并且需要footer
                    EditTextStockQueryNew.this.items.add(SearchItem.FOOTER);
                }
            } else if (isHistoryMode && listEmptyCustom) {// 历史记录并且需要提示为空
                EditTextStockQueryNew.this.items.add(SearchItem.EMPTY);
            } else if (isHistoryMode && listFootCustom) {// 历史记录没有数据
                EditTextStockQueryNew.this.items.add(SearchItem.FOOTER);
            }


            // Tells the list to redraw from the rebuilt items.
            notifyDataSetChanged();

        }

        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new ResultFilter();
            }
            return filter;
        }

        /**
         * 自定义过滤器
         */
        private class ResultFilter extends Filter {
            /**
             * Runs on the Filter's worker thread. An empty constraint or a missing listener
             * returns null, and publishResults then does nothing.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults result = new FilterResults();
                if (listener != null && !TextUtils.isEmpty(constraint)) {
                    ArrayList<SearchItem> list = listener.searchItems(String.valueOf(constraint));
                    result.values = list;
                    result.count = list.size();
                    Log.i(tag, "list1111 =" + list.size());
                    return result;
                }
                return null;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                if (results == null) {
                    return;
                }

                // Replaces the shared items reference with the raw search list, so rows published
                // this way carry no HEADER row.
                items = (ArrayList<SearchItem>) results.values;
                // Takes the current field text as the highlight key for the redraw.
                inputText = editText.getText().toString();
                Log.i(tag, "list22222 =" + inputText);
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    // With no matches the list is invalidated, and onNoResult reports a non-empty
                    // key.
                    notifyDataSetInvalidated();
                    if (listener != null && !TextUtils.isEmpty(inputText)) {
                        listener.onNoResult(inputText);
                    }
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                if (resultValue != null) {
                    // Turns a completion into the stock code, which is the text the field shows
                    // after a selection.
                    return "" + ((SearchItem) resultValue).code;
                }
                return null;
            }
        }
    }

}
