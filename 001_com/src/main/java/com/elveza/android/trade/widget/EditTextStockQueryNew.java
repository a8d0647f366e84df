/*
 * Builds a stock-query input from an edit field with a trade keyboard, a clear/recent icon, a name
 * label and an external ListView of matches. Each text change hides the list and, unless the
 * change came from picking a row, starts a fresh AsyncTask that asks the InputListener to search.
 * Results are shown only if the field still holds the text they answer. Picking a row stores its
 * code, name and market, writes the code into the field and flags the next text change so it shows
 * the name instead of searching. The host supplies the list through initOuterListView and the
 * keyboard container through setupKeyboardViewContainer.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.content.res.TypedArray;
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
import android.util.TypedValue;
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
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.LogUtil;
import com.elveza.keyboard.base.TradeKeyboardManager;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 自定义查询输入框
 */
public class EditTextStockQueryNew extends RelativeLayout {

    /**
     * Uses the runtime class's simple name, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();
    /** 清空按钮启用 */
    boolean clearEnabled = true;

    /**
     * Inflating with a non-null root returns that root, so this refers to the widget itself, and
     * getEditText hands out the whole widget.
     */
    private RelativeLayout editRoot;
    /** 输入框 */
    private QueryAutoCompleteTextView queryEdit;
    /** 清空按钮 */
    private ImageView clearIcon;
    /** 键盘集成view */
    private LinearLayout keyboardContainer;
    /**
     * 名称显示
     */
    private TextView stockNameView;

    /**
     * Supplied by initOuterListView, not created here; it stays null until then, and showListView
     * and isListShowing check for that.
     */
    private ListView listView;
    /**
     * Created in initView and attached to the list in initOuterListView; it reads the widget's
     * shared searchItems field.
     */
    private SearchAdapter adapter;
    /** 当前的查询结果 */
    private ArrayList<SearchItem> searchItems;
    /** 当前的输入文字 */
    private String inputText;
    /** 是否是从外部选中的 */
    private boolean selectedFromList = false;
    /** 输入回调 */
    private InputListener inputListener;
    /** 查询handler */
    private Handler queryHandler;

    /**
     * 异步查询
     */
    private AsyncTask<CharSequence, Integer, ArrayList<SearchItem>> searchTask;


    /**
     * Code, name and market of the last row picked through handleItemClick; later typing does not
     * clear them.
     */
    private String currentCode;
    private String currentName;
    private String currentMarket;

    /** 外部滚动容器 */
    private ScrollView scrollView;
    /** 列表默认高度 */
    private int listHeight;

    private final float scale = 1.0f;
    /**
     * Passed to TradeKeyboardManager; -1 means unset, and showKeyboard then falls back to 30.
     */
    private int keyboardType = -1;
    private Context context;
    /**
     * Resolved in the two-argument constructor and applied to the edit field in initView; it stays
     * null with the one-argument constructor.
     */
    private Drawable background;
    /**
     * Set from outside and reset to an empty string by every handleItemClick.
     */
    private String creditMarket;

    public EditTextStockQueryNew(Context context) {
        super(context);
        this.context = context;
        // No attributes are read here, so background stays null and keyboardType stays -1.
        initView();
    }

    public EditTextStockQueryNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The styled array is recycled before initView runs.
        TypedArray a = this.context.obtainStyledAttributes(attrs, R.styleable.EditTextStockQueryNew);

        // Index 0 is the first attribute of the styleable; its resource id is resolved through
        // SkinManager, so the drawable follows the current skin.
        TypedValue value = a.peekValue(0);
        if (null != value) {
            background = SkinManager.getInstance().getDrawable(value.resourceId);
        }

        // Maps the declared type onto a keyboard type: 3 gives 30, and 7 or 11 gives 31. Any other
        // value leaves -1, so showKeyboard later picks 30.
        int type = a.getInt(R.styleable.EditTextStockQueryNew_type, -1);

        if (type == 3) {
            keyboardType = 30;

        } else if (type == 7 || type == 11) {
            keyboardType = 31;

        }

        a.recycle();
        // Runs after the attributes are read because initView applies background to the edit
        // field.
        initView();
    }

    public void setQueryHandler(Handler queryHandler) {
        // Receives each message the keyboard handler gets, after confirmSelection has already run.
        this.queryHandler = queryHandler;
    }

    public void setmOuterListViewHeightForRecommend(int mOuterListViewHeightForRecommend) {
        // Height used when the clear icon opens the recent list; it is 0 until this setter is
        // called.
        this.mOuterListViewHeightForRecommend = mOuterListViewHeightForRecommend;
    }

    /**
     * 获取输入框控件
     *
     * @return EditText控件
     */
    public RelativeLayout getEditText() {
        return editRoot;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        if (keyboardContainer != null) {
            // Only the shared TradeKeyboardManager is told to hide. The container just acts as a
            // gate, so with no container set this does nothing.
            TradeKeyboardManager.getInstance().hideKeyboard();
        }
    }


    /**
     * 显示键盘
     */
    public void showKeyboard() {

        // Needs a container from setupKeyboardViewContainer, and skips the build while the manager
        // reports a keyboard showing, so repeated requests do not stack keyboards.
        if (null != keyboardContainer && !TradeKeyboardManager.getInstance().isKeyboardShowing()) {

            if (keyboardType == -1) {
                keyboardType = 30;
            }
            // Each message the keyboard sends to this handler first runs confirmSelection, which
            // hides the keyboard and picks the first row. The message is then forwarded to
            // queryHandler if one is set.
            TradeKeyboardManager.getInstance().newBuilder()
                .setKeyboardType(keyboardType)
                .bindEditText(queryEdit)
                .setFlag(false)
                .setHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {

                        /**
                         * 选中第一条记录
                         */
                        confirmSelection();

                        if (EditTextStockQueryNew.this.queryHandler != null) {
                            EditTextStockQueryNew.this.queryHandler.handleMessage(msg);
                        }

                    }
                })
                .show(getContext());
        }

    }

    /** 隐藏键盘并选中列表第一条数据 */
    public void confirmSelection() {
        hideKeyboard();
        // Expects initOuterListView to have supplied listView; while the list is hidden nothing is
        // picked.
        if (listView.getVisibility() == View.VISIBLE) {
            // Row 0 may be the HEADER sentinel, in which case position 1 is the first real entry;
            // the null view and id 0 are passed only because the click listener ignores them.
            int position = (adapter.getCount() > 0 && adapter.getItem(0) == SearchItem.HEADER) ? 1 : 0;
            // Guards a list that holds only the header: a count of 1 gives position 1, which is
            // not less than 1, so no click is sent. A count of 0 gives position 0 and likewise
            // sends nothing.
            if (position < adapter.getCount()) {
                listView.performItemClick(null, position, 0);
            }
        }
    }

    public void setupKeyboardViewContainer(LinearLayout keyboardContainer) {
        // Only stored; its presence is what lets showKeyboard and hideKeyboard act.
        this.keyboardContainer = keyboardContainer;
    }

    /**
     * 判断当前点击是否在View的范围内
     */
    private boolean isInRange(MotionEvent ev, View view) {
        // Compares the event's raw screen coordinates with the view's on-screen box, with both
        // edges counting as inside. For example, a view at x=100 with width 50 accepts raw x from
        // 100 to 150 and rejects 151.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        LogUtil.Logger2.debug(TAG, "inRangeOfView x=" + x + ",y=" + y + ",view.getWidth=" + view.getWidth() + ",view.getHeight=" + view.getHeight() + "ev.getRawX()=" + ev.getRawX()
            + ",ev.getRawY()=" + ev.getRawY() + ",view=" + view);
        if (ev.getRawX() < x || ev.getRawX() > (x + view.getWidth()) || ev.getRawY() < y || ev.getRawY() > (y + view.getHeight())) {
            LogUtil.Logger2.debug(TAG, "inRangeOfView return false");
            return false;
        }
        LogUtil.Logger2.debug(TAG, "inRangeOfView return true");
        return true;
    }

    /**
     * 按下时的坐标
     */
    private float[] downPos = new float[2];


    public void setupTouchListener() {

        // Only a TradeScrollViewV2 reports touches here; with any other scroll view, a tap outside
        // does not hide the list.
        if (scrollView instanceof TradeScrollViewV2) {
            ((TradeScrollViewV2) scrollView).setmListener(new TradeScrollViewV2.TouchListener() {
                @Override
                public void onMove(MotionEvent ev) {

                }

                @Override
                public void onUp(MotionEvent ev) {
                    // Treats the gesture as a tap only if it moved less than one pixel on both
                    // axes from the onDown point, so a scroll never closes the list.
                    if (Math.abs(ev.getX() - downPos[0]) < 1 && Math.abs(ev.getY() - downPos[1]) < 1) {
                        // Taps on the edit field or the clear icon are left alone, since those
                        // have their own handlers that open or toggle the list.
                        if (!isInRange(ev, queryEdit) && !isInRange(ev, clearIcon)) {
                            showList(false);
                        }
                    }
                }

                @Override
                public void onDown(MotionEvent ev) {
                    // Shared with onUp through downPos. These are view-local getX/getY values,
                    // while isInRange works on raw screen values.
                    downPos[0] = ev.getX();
                    downPos[1] = ev.getY();
                }

            });
        }
    }

    /**
     * 设置列表
     *
     * @param listView
     */
    public void initOuterListView(final ListView listView, final ScrollView scrollView) {
        LogUtil.Logger2.debug(TAG, "initOuterListView " + listView + "," + scrollView);
        this.listView = listView;
        this.scrollView = scrollView;

        // The list must be a TradeListViewV2 because of the cast below, and it is linked to the
        // scroll view given here.
        if (null != this.listView) {
            ((TradeListViewV2) this.listView).setParentView(this.scrollView);
            // The layout height at setup becomes the height showList restores each time search
            // results appear.
            listHeight = this.listView.getLayoutParams().height;

            // Needs scrollView assigned just above, since the touch listener is attached to it.
            setupTouchListener();
            this.listView.setAdapter(adapter);
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LogUtil.Logger2.debug(TAG, "onItemClick " + position + " begin");
                    long start = System.currentTimeMillis();

                    // Sentinel rows are told apart by identity with the static SearchItem
                    // instances, not by their field values.
                    SearchItem item = (SearchItem) adapter.getItem(position);
                    // A footer row is only added in recent-list mode. Clicking it reports
                    // onMoreClicked and closes the list, and does nothing when no listener is set.
                    if (item == SearchItem.FOOTER) {
                        //点击列表尾部
                        if (inputListener != null) {
                            inputListener.onMoreClicked();
                            showList(false);
                        }

                    } else if (item == SearchItem.HEADER || item == SearchItem.EMPTY_TIP || item == null) {
                        //点击列表头部或空提示，不处理

                    } else {
                        //点击搜索列表
                        if (null != inputListener) {
                            // The listener hears of the pick before handleItemClick rewrites the
                            // field, so getText at that moment still returns the old input.
                            inputListener.onItemSelected(item.market, item.code, item.name);
                        }
                        // handleItemClick sets the field text, which synchronously reaches
                        // onInputChanged and hides the list; the keyboard is hidden afterwards.
                        handleItemClick(item);
                        hideKeyboard();
                    }

                    LogUtil.Logger2.debug(TAG, "onItemClick " + position + " end " + (System.currentTimeMillis() - start));

                }
            });
        }
    }

    // 是否正在显示最近列表
    private boolean showingAll = false;
    // 最近列表中是否显示头部
    private boolean headCustom = true;

    // 最近列表中是否显示尾部 默认关
    private boolean footCustom = false;

    // 最近列表为空的时候是否显示提示
    private boolean emptyTipEnabled = false;
    /**
     * Text shown by the EMPTY_TIP row; it is changed through setEmptyTip.
     */
    private String emptyTip = "";

    private void initSearchTask() {

        // A new task object is built for each query because an AsyncTask instance can execute only
        // once.
        searchTask = new AsyncTask<CharSequence, Integer, ArrayList<SearchItem>>() {

            // Each task keeps its own copy of the text it searched, which onPostExecute uses to
            // spot stale results.
            private String lastQuery;


            @Override
            protected ArrayList<SearchItem> doInBackground(CharSequence... params) {
                LogUtil.Logger2.debug(TAG, "doInBackground stock search start " + params[0]);
                ArrayList<SearchItem> list = null;
                // Runs on a worker thread, so the listener's search is called off the UI thread.
                // Empty text or a missing listener yields null.
                if (null != inputListener && !TextUtils.isEmpty(params[0])) {

                    list = inputListener.search(String.valueOf(params[0]));
                    lastQuery = String.valueOf(params[0]);
                    LogUtil.Logger2.debug(TAG, "doInBackground stock search end");
                }
                return list;
            }

            @Override
            protected void onPostExecute(ArrayList<SearchItem> searchItems) {
                LogUtil.Logger2.debug(TAG, "onPostExecute stock search display start,mInputText=" + inputText + ",mRecordeText=" + lastQuery);
                super.onPostExecute(searchItems);
                // Results are used only if the field still holds exactly the queried text. For
                // example, a search for "60" that finishes after the input became "600" is
                // dropped. A null result is dropped too, without onNoResult.
                if (!TextUtils.isEmpty(inputText) && inputText.equals(lastQuery) && null != searchItems && null != inputListener) {
                    // An empty list counts as no result: the listener gets onNoResult with the
                    // current text and the list is hidden.
                    if (null != searchItems && searchItems.size() != 0) {
                        adapter.setData(searchItems);
                        showList(true);
                        LogUtil.Logger2.debug(TAG, "onPostExecute stock search display end");

                    } else {
                        if (null != inputListener && !TextUtils.isEmpty(inputText)) {
                            inputListener.onNoResult(inputText);
                        }
                        showList(false);
                    }
                }
            }
        };
    }

    public void cancelSearch() {
        if (null != searchTask) {
            // cancel(true) may interrupt the worker thread, and a cancelled AsyncTask does not
            // call onPostExecute.
            searchTask.cancel(true);
        }
    }

    /**
     * 禁用清空按钮
     */
    public void disableClear() {
        // The flag stays false for the life of the view; onInputChanged checks it before showing
        // the icon. INVISIBLE keeps the icon's space in the layout.
        clearEnabled = false;
        if (clearIcon != null) {
            clearIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void onInputChanged(CharSequence s) {
        LogUtil.Logger2.debug(TAG, "onTextChanged " + s + ",mIsSelFromListOrQuick=" + selectedFromList);
        // Every change, including one made by handleItemClick, updates inputText and leaves
        // recent-list mode before anything else happens.
        inputText = String.valueOf(s);
        showingAll = false;
        // The list is hidden on each change and only reappears when the new search returns.
        showList(false);

        // A change caused by picking a row shows the icon and the name label, then clears the flag
        // so the next typed change searches again.
        if (selectedFromList) {
            if (clearEnabled) {
                clearIcon.setVisibility(View.VISIBLE);
            }
            stockNameView.setVisibility(View.VISIBLE);
            selectedFromList = false;
        } else {
            // While typing freely, the icon is visible only when the field is empty. For example,
            // typing "6" hides it, and deleting back to "" shows it again.
            if (TextUtils.isEmpty(inputText) && clearEnabled) {
                clearIcon.setVisibility(View.VISIBLE);
            } else {
                clearIcon.setVisibility(View.INVISIBLE);
            }
            // The name label is removed from the layout once the user types instead of picking.
            stockNameView.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(inputText)) {
                // The previous task is cancelled before a new one starts, so this path keeps at
                // most one search running.
                if (searchTask != null) {
                    searchTask.cancel(true);
                    searchTask = null;
                }
                initSearchTask();
                searchTask.execute(inputText);
            }
        }
    }

    /**
     * Row data returned by the listener. The three static instances are sentinel rows compared by
     * identity, and their fields stay null.
     */
    public static class SearchItem {

        public String option;
        public String code;
        public String name;
        public String type;
        public String market;

        static final SearchItem EMPTY_TIP = new SearchItem();

        static final SearchItem HEADER = new SearchItem();

        static final SearchItem FOOTER = new SearchItem();
    }


    /** 推荐列表高度 */
    private int mOuterListViewHeightForRecommend;

    /**
     * 改变listview显示状态
     */
    public void showList(boolean show) {
        // Uses the height captured in initOuterListView.
        showListView(show, listHeight);
    }

    /**
     * Height is written into the existing layout params only when showing. Hiding uses GONE, so
     * the list takes no space.
     */
    public void showListView(boolean show, int iHeight) {
        LogUtil.Logger2.debug(TAG, "showListView " + show + "," + listView + ",iHeight=" + iHeight);
        if (null != listView) {
            if (show) {
                listView.setVisibility(View.VISIBLE);
                listView.getLayoutParams().height = iHeight;
            } else {
                listView.setVisibility(View.GONE);
            }
        }
    }

    private boolean isListShowing() {
        // Returns false when no list has been supplied yet.
        return listView != null && listView.getVisibility() == View.VISIBLE;
    }


    // ================================================================================================

    public interface InputListener {

        /**
         * Called on a worker thread by the search task and by the filter, and on the UI thread by
         * the editor action.
         */
        ArrayList<SearchItem> search(String key);

        /**
         * Returning null keeps the recent list closed and leaves recent-list mode off.
         */
        List<SearchItem> getRecentList();

        /**
         * Called with the current input when a search returns an empty list.
         */
        void onNoResult(String key);

        void onFocusChanged(boolean hasFocus);

        /**
         * Called with the picked row's values before the field text changes.
         */
        void onItemSelected(String market, String stockCode, String stockName);

        /**
         * 当点击列表尾部
         */
        void onMoreClicked();

        /**
         * 当点击右侧图标
         */
        void onIconClicked();
    }

    // ================================================================================================

    private class ItemViewHolder {
        /**
         * Views cached per inflated row so that a recycled row skips findViewById.
         */
        public TextView codeView;
        public TextView nameView;
        public TextView typeView;
        public TextView optionView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtil.Logger2.debug(TAG, "onSizeChanged " + w + "," + h + "," + oldw + "," + oldh);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        LogUtil.Logger2.debug(TAG, "onLayout " + changed + "," + l + "," + t + "," + r + "," + b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initView() {
        LogUtil.Logger2.debug(TAG, "initView ");
        editRoot = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.ui_edit_text_stock_query_new, this);
        queryEdit = (QueryAutoCompleteTextView) editRoot.findViewById(R.id.edit_ctrl);
        // setBackground exists from API 16 on; older releases use setBackgroundDrawable.
        if (null != background) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                queryEdit.setBackground(background);
            } else {
                queryEdit.setBackgroundDrawable(background);
            }
        }

        stockNameView = (TextView) editRoot.findViewById(R.id.stock_code_name);
        queryEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                // Either the search IME action or an Enter key calls the listener's search with
                // the trimmed text, and returning true consumes the event. The event argument can
                // be null for a pure IME action, hence the check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //消费掉事件
                    if (null != inputListener) {
                        inputListener.search(queryEdit.getText().toString().trim());
                    }

                    return true;
                }
                return false;
            }
        });

        queryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged is the single entry into onInputChanged and sees the final
                // text.
                onInputChanged(s.toString());
            }
        });

        // Created here so that initOuterListView, which reads this field, can attach it.
        adapter = new SearchAdapter();

        // The edit field's own callback opens the trade keyboard through showKeyboard.
        queryEdit.setShowKeyboardViewListener(new QueryAutoCompleteTextView.ShowKeyboardListener() {

            @Override
            public void onShowKeyboard() {
                showKeyboard();
            }
        });

        queryEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtil.Logger2.debug(TAG, "onFocusChange " + hasFocus + ",v=" + v);
                // Losing focus hides the keyboard; gaining focus does not show it here.
                if (!hasFocus) {
                    hideKeyboard();
                }

                if (inputListener != null) {
                    inputListener.onFocusChanged(hasFocus);
                }
            }
        });

        clearIcon = (ImageView) editRoot.findViewById(R.id.rightIcon);
        // The listener is told first; then onClearClicked either closes the list or opens the
        // recent entries.
        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != inputListener) {

                    inputListener.onIconClicked();
                }
                onClearClicked();
            }
        });
    }


    public String getmCurrentCode() {
        return currentCode;
    }

    public String getmCurrentName() {
        return currentName;
    }

    public String getmMarket() {
        return currentMarket;
    }

    public String getCreditMarket() {
        return creditMarket;
    }

    public void setCreditMarket(String mCreditMarket) {
        this.creditMarket = mCreditMarket;
    }

    /**
     * 处理列表项目点击
     *
     * @param item
     */
    public void handleItemClick(SearchItem item) {
        LogUtil.Logger2.debug(TAG, "handleItemClick start");
        // The pick is stored before setText because setText synchronously runs onInputChanged,
        // which needs selectedFromList to be true to skip searching.
        currentCode = item.code;
        currentName = item.name;
        currentMarket = item.market;
        stockNameView.setText(currentName);
        selectedFromList = true;
        // Only the code goes into the field; the name is shown in stockNameView.
        queryEdit.setText(currentCode);
        //将光标移动到末尾
        Selection.setSelection((Spannable) queryEdit.getText(), queryEdit.getText().length());
        LogUtil.Logger2.debug(TAG, "handleItemClick end" + currentCode);

        // Clears any credit market set earlier, on every pick.
        creditMarket = "";
    }

    private void highlightMatch(TextView view, String key) {

        String str = view.getText().toString();

        // Only the first occurrence is coloured. For example, text "600600" with key "600" colours
        // positions 0 to 3 only.
        int start = str.indexOf(key);

        if (start != -1) {

            // An empty key, as after onClearClicked, gives start 0 and end 0, so the span covers
            // no characters.
            int end = start + key.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(str);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.em_skin_color_20));
            builder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            view.setText(builder);
        }

    }

    /**
     * Reads and replaces the outer searchItems field, so the row data is shared widget state
     * rather than owned by the adapter.
     */
    private class SearchAdapter extends BaseAdapter implements Filterable {

        private SearchFilter filter;

        @Override
        public int getCount() {
            // A null list, before the first setData or filter result, counts as empty.
            return searchItems == null ? 0 : searchItems.size();
        }

        @Override
        public Object getItem(int position) {
            return searchItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click listener works from position, not id.
            return 0;
        }

        /**
         * Built anew on every bind of the header row, so the header view is never recycled.
         */
        private LinearLayout createHeaderView() {

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_pop_stock_query_list_header));

            TextView codeView = new TextView(context);
            codeView.setText(getResources().getString(R.string.trade_query_search_association_code));
            codeView.setTextSize(12);
            codeView.setGravity(Gravity.CENTER);
            codeView.setPadding(0, DensityUtil.dp2px(getContext(), 8), 0, DensityUtil.dp2px(getContext(), 8));
            codeView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));

            TextView nameView = new TextView(context);
            nameView.setText(getResources().getString(R.string.trade_query_search_association_name));
            nameView.setTextSize(12);
            nameView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            nameView.setGravity(Gravity.CENTER);
            nameView.setPadding(0, DensityUtil.dp2px(getContext(), 8), 0, DensityUtil.dp2px(getContext(), 8));

            TextView optionView = new TextView(context);
            optionView.setText(getResources().getString(R.string.trade_query_search_association_option));
            optionView.setTextSize(12);
            optionView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            optionView.setGravity(Gravity.CENTER);
            optionView.setPadding(0, DensityUtil.dp2px(getContext(), 8), 0, DensityUtil.dp2px(getContext(), 8));


            TextView typeView = new TextView(context);
            typeView.setText(getResources().getString(R.string.trade_query_search_association_type));
            typeView.setTextSize(12);
            typeView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            typeView.setGravity(Gravity.CENTER);
            typeView.setPadding(0, DensityUtil.dp2px(getContext(), 8), 0, DensityUtil.dp2px(getContext(), 8));


            // All four columns share one params object, each 50dp wide and 32dp tall.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(getContext(), 50), DensityUtil.dp2px(getContext(), 32));

            layout.addView(codeView, params);
            layout.addView(nameView, params);
            layout.addView(optionView, params);
            layout.addView(typeView, params);

            return layout;

        }

        private TextView createFooterView() {
            TextView textView = new TextView(context);
            textView.setText(getResources().getString(R.string.trade_stock_buy_history_list_tips_foot));
            textView.setTextSize(12);
            textView.setTextColor(getResources().getColor(R.color.general_gray2));
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, DensityUtil.dp2px(getContext(), 8), 0, DensityUtil.dp2px(getContext(), 8));
            // AbsListView params are used because the view goes straight into the ListView as a
            // row.
            textView.setLayoutParams(new AbsListView.LayoutParams(DensityUtil.dp2px(getContext(), 200), DensityUtil.dp2px(getContext(), 32)));
            return textView;
        }

        private TextView createEmptyTipView() {
            TextView textView = new TextView(context);
            // Reads emptyTip when the view is built, so a later setEmptyTip shows on the next
            // bind.
            textView.setText(emptyTip);
            textView.setTextSize(12);
            textView.setTextColor(getResources().getColor(R.color.general_gray2));
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, DensityUtil.dp2px(getContext(), 8), 0, DensityUtil.dp2px(getContext(), 8));
            textView.setLayoutParams(new AbsListView.LayoutParams(DensityUtil.dp2px(getContext(), 200), DensityUtil.dp2px(getContext(), 32)));
            return textView;
        }

        private ItemViewHolder createViewHolder(View view) {
            ItemViewHolder holder = new ItemViewHolder();
            holder.codeView = (TextView) view.findViewById(R.id.code);
            holder.optionView = (TextView) view.findViewById(R.id.option);
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.typeView = (TextView) view.findViewById(R.id.type);

            return holder;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SearchItem item = (SearchItem) getItem(position);

            // Sentinel rows always get a fresh view and ignore convertView.
            if (item == SearchItem.HEADER) {
                convertView = createHeaderView();
            } else if (item == SearchItem.FOOTER) {
                convertView = createFooterView();
            } else if (item == SearchItem.EMPTY_TIP) {
                convertView = createEmptyTipView();
            } else {
                ItemViewHolder holder;

                if (convertView == null) {
                    // Inflating with a null parent drops the layout_* attributes of the row's
                    // root.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_trade_query_search_association, null);
                    holder = createViewHolder(convertView);
                    convertView.setTag(holder);
                } else if (convertView.getTag() instanceof ItemViewHolder) {
                    holder = (ItemViewHolder) convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_trade_query_search_association, null);
                    holder = createViewHolder(convertView);
                    convertView.setTag(holder);
                }

                holder.optionView.setText(item.option);
                holder.codeView.setText(item.code);
                holder.nameView.setText(item.name);
                holder.typeView.setText(item.type);

                // Highlights the current input in every column. inputText is "" in recent-list
                // mode, which colours nothing.
                highlightMatch(holder.optionView, inputText);
                highlightMatch(holder.codeView, inputText);
                highlightMatch(holder.nameView, inputText);
                highlightMatch(holder.typeView, inputText);
            }

            return convertView;
        }

        public void setData(List<SearchItem> result) {

            // The list is created once and cleared in place here, whereas the filter path replaces
            // the whole object.
            if (null == searchItems) {
                searchItems = new ArrayList<SearchItem>();
            }

            searchItems.clear();

            // Search results always get a header; the recent list gets one only when headCustom is
            // on. For example, recent mode with headCustom off and two entries gives [r1, r2], or
            // [r1, r2, FOOTER] with footCustom on.
            if (!showingAll || headCustom) {
                searchItems.add(SearchItem.HEADER);
            }

            if (result != null && !result.isEmpty()) {

                searchItems.addAll(result);

                if (showingAll && footCustom) {//只有在显示最近列表时才显示footer
                    searchItems.add(SearchItem.FOOTER);
                }

            } else if (showingAll && emptyTipEnabled) {
                // An empty recent list with the tip enabled shows the tip instead of a footer,
                // giving [HEADER, EMPTY_TIP] with the default head setting.
                searchItems.add(SearchItem.EMPTY_TIP);
            } else {
                // Empty search results end here holding only the header. An empty recent list
                // without the tip gets a footer if footCustom is on.
                if (showingAll && footCustom) {
                    searchItems.add(SearchItem.FOOTER);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public Filter getFilter() {
            // The filter is built on first request and reused afterwards.
            if (filter == null) {
                filter = new SearchFilter();
            }
            return filter;
        }

        private class SearchFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on a worker thread under the Filter contract. With no listener or empty
                // text it returns null results, which publishResults ignores.
                FilterResults filterResults = new FilterResults();
                ArrayList<SearchItem> list = null;

                if (null != inputListener && !TextUtils.isEmpty(constraint)) {
                    list = inputListener.search(String.valueOf(constraint));
                    filterResults.values = list;
                    filterResults.count = list.size();
                    Log.i(TAG, "list1111 =" + list.size());
                } else {
                    filterResults = null;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                if (results != null) {
                    // Replaces searchItems with the listener's list as is, without the header row
                    // that setData adds.
                    searchItems = (ArrayList<SearchItem>) results.values;

                    // Refreshed from the field so that highlighting and onNoResult use the current
                    // text.
                    inputText = queryEdit.getText().toString();
                    Log.i(TAG, "list22222 =" + inputText);
                    // A count of 0 invalidates the list and reports onNoResult.
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                        if (null != inputListener && !TextUtils.isEmpty(inputText)) {
                            inputListener.onNoResult(inputText);
                        }
                    }
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Turns a chosen row into its code string; a null value stays null.
                return resultValue != null ? "" + ((SearchItem) resultValue).code : null;
            }
        }
    }


    public String getText() {
        return queryEdit.getText().toString();
    }

    public void setText(String s) {
        // Goes through the text watcher, so a non-empty value starts a search unless a row pick
        // has just set selectedFromList.
        queryEdit.setText(s);
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    private void onClearClicked() {
        // The icon acts as a toggle: an open list is closed; otherwise the recent list is opened.
        if (isListShowing()) {

            showList(false);

        } else {
            if (null != inputListener) {
                List<SearchItem> list = inputListener.getRecentList();

                // A null recent list leaves everything unchanged, including showingAll.
                if (null != list) {

                    // showingAll must be set before setData because it decides the header, footer
                    // and tip rows.
                    showingAll = true;

                    // Cleared so highlightMatch colours nothing in recent rows; the field text
                    // itself is not touched.
                    inputText = "";//把输入清一下

                    adapter.setData(list);

                    // Opens at the recommend height from setmOuterListViewHeightForRecommend
                    // rather than at listHeight.
                    showListView(true, mOuterListViewHeightForRecommend);

                }
            }
        }
    }

    public void setmListHeadCustom(boolean mListHeadCustom) {
        this.headCustom = mListHeadCustom;
    }

    public void setmListFootCustom(boolean mListFootCustom) {
        this.footCustom = mListFootCustom;
    }

    /**
     * 设置搜索结果为空时候的提示
     *
     * @param enable 是否启用提示
     * @param tip    提示内容
     */
    public void setEmptyTip(boolean enable, String tip) {
        // Takes effect on the next setData in recent mode; the tip row reads its text when its
        // view is built.
        this.emptyTipEnabled = enable;
        this.emptyTip = tip;
    }
}
