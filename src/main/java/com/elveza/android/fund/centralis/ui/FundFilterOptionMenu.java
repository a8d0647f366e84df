/*
 * A slide-down filter panel for a fund ranking list, stacking three collapsible option groups
 * above a bar that shows a result count and has reset and confirm buttons. Each group lays its
 * options out as toggle buttons in rows and keeps its own list of checked options. Each check
 * change blanks the count and asks the registered RequestCountListener for a fresh total, which
 * arrives through countCallback and is shown with setCount. On confirm, the owner reads
 * getSelection or getParams, where each group's checked codes become one comma-joined value under
 * the request key for its type. The owner positions the panel through the RelativeLayout top
 * margin.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundHotTagBean;
import com.elveza.android.fund.fundmarket.bean.FundHighendRankBean;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class FundFilterOptionMenu extends LinearLayout implements View.OnClickListener {
    /**
     * Shared by every instance and filled once by the first constructor call; getGroupParams looks
     * up an option's type here to find its request key and skips options whose type has no key.
     */
    static public Hashtable<TYPE, String> mParamKeys;
    static public enum TYPE {
        // 起购金额, 管理人, 热门标签
        QiGou, Guanli, Remen
    }
    /**
     * Receives the bottom-bar button presses; the menu does not change its own state on reset or
     * confirm, so the listener must call clearSelection or read the selection itself.
     */
    public interface FilterActionListener {
        void onConfirm(FundFilterOptionMenu menu);
        void onReset(FundFilterOptionMenu menu);
    }

    /**
     * The implementer runs the count query for the current selection and reports back through the
     * given callback, which updates the count text.
     */
    public interface RequestCountListener {
        void onRequestCount(FundCallBack<BaseSearchBean<List<FundHighendRankBean>, String>> callback);
    }

    protected FilterActionListener actionListener;
    /** 底部按钮布局，包含结果数量、重置和确定按钮 */
    protected View buttonLayout;
    protected RequestCountListener requestCountListener;

    /**
     * Groups in display order; setSelection, getSelection, clearSelection and getParams all walk
     * this list, so getSelection returns options grouped by this order.
     */
    private ArrayList<FilterGroupView> filterGroups = new ArrayList<>();
    private final String resultSuffix = "个符合条件的结果";
    private final int screenWidth;

    private Context context;
    private FilterGroupView hotGroup;
    private FilterGroupView qgjeGroup;
    private FilterGroupView glrGroup;
    private TextView countView;

    /**
     * Reused for every count request; a successful response shows bean.getTotalCount() in the
     * bottom bar.
     */
    private FundCallBack<BaseSearchBean<List<FundHighendRankBean>, String>> countCallback = new FundCallBack<BaseSearchBean<List<FundHighendRankBean>, String>>() {
        @Override
        public void onSuccess(BaseSearchBean<List<FundHighendRankBean>, String> bean) {
            int count = bean.getTotalCount();
            FundFilterOptionMenu.this.setCount(count);
        }
    };

    /**
     * Empty on purpose: registering a listener makes the panel take clicks on its background, so
     * they do not reach views behind it.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * One titled section: a header row that toggles collapse and expand, and a vertical container
     * holding one horizontal row per `columns` options.
     */
    class FilterGroupView extends LinearLayout implements View.OnClickListener, FilterOptionButton.OnCheckChangedListener {

        /**
         * Groups start collapsed, so only the first row of options shows.
         */
        boolean collapsed = true;
        private View tagView;
        private TextView selectedText;
        private ImageView arrowImage;
        private TYPE type;
        private Context context;
        private LinearLayout optionContainer;
        private int columns;

        /**
         * Kept in step with the button states by onCheckChanged, setSelectedOptions and
         * clearSelectedOptions; lookups and removals use FilterOption.equals.
         */
        private ArrayList<FilterOption> selectedOptions = new ArrayList<>();
        /**
         * Source of the buttons for the Remen type; filled only by setHotTags, so until that runs,
         * a Remen group builds no buttons.
         */
        private ArrayList<FundHotTagBean.ItemBean> hotTags = new ArrayList<>();

        public FilterGroupView(Context context, TYPE type, int columns) {
            super(context);
            this.context = context;
            this.type = type;
            this.columns = columns;
            setOrientation(VERTICAL);
            removeAllViews();

            tagView = LayoutInflater.from(this.context).inflate(R.layout.f_highend_filter_tag, this, false);
            addView(tagView);
            selectedText = (TextView) tagView.findViewById(R.id.textView_selected);
            arrowImage = (ImageView) tagView.findViewById(R.id.imageView);

            TextView groupTitle = (TextView) tagView.findViewById(R.id.textView_tag);
            groupTitle.setText(getTitle(type));

            // The click target is the view with id layout found inside the inflated header, so the
            // whole header row toggles the group.
            findViewById(R.id.layout).setOnClickListener(this);

            optionContainer = new LinearLayout(this.context);
            optionContainer.setOrientation(VERTICAL);
            addView(optionContainer);

            // Builds the buttons from the group's type right away; for a hot-tag group they are
            // rebuilt once tags arrive.
            refreshButtons();
        }

        /**
         * Rebuilds every option button from buildOptions, so any checked state is lost; callers
         * that rebuild must also reset selectedOptions, as setHotTagCategory does.
         */
        public void refreshButtons() {

            optionContainer.removeAllViews();

            FilterOptionButton button2;

            int marginRight = getResources().getDimensionPixelSize(R.dimen.dip_15);
            int buttonHeight = getResources().getDimensionPixelSize(R.dimen.dip_40);

            List<FilterOption> options = buildOptions(type);
            LinearLayout currentLayout = null;
            for (int i = 0; i < options.size(); i++) {
                button2 = new FilterOptionButton(context, options.get(i));
                button2.setOnCheckChangedListener(this);

                LayoutParams params = new LayoutParams(0, buttonHeight);
                params.weight = 1;
                button2.setLayoutParams(params);
                button2.setLines(1);

                // A new row starts at every multiple of `columns`; with 3 columns, options 0, 3
                // and 6 each begin a row, and the others get a left margin inside the current row.
                if (i % columns == 0) {
                    currentLayout = new LinearLayout(context);
                    currentLayout.setOrientation(HORIZONTAL);
                    currentLayout.setPadding(marginRight, 0, marginRight, marginRight);
                    optionContainer.addView(currentLayout);
                    currentLayout.addView(button2);
                } else if (currentLayout != null) {
                    LayoutParams params1 = (LayoutParams) button2.getLayoutParams();
                    params1.leftMargin = marginRight;
                    currentLayout.addView(button2);
                }
            }

            // No options means no rows were made, so there is nothing to pad or collapse.
            if (currentLayout == null) {
                return;
            }

            // 最后一行不满时用空白占位，保持按钮等宽
            if (options.size() % columns != 0) {
                // Pads the last row with empty weighted views: 5 options in 3 columns leave 5 % 3
                // = 2 in the last row, so 3 - 2 = 1 blank is added and the two real buttons keep
                // the width of the ones above.
                for (int i = 0; i < (columns - options.size() % columns); i++) {
                    TextView textView = new TextView(getContext());
                    LayoutParams params = new LayoutParams(0, buttonHeight);
                    params.weight = 1;
                    params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dip_15);
                    textView.setLayoutParams(params);
                    currentLayout.addView(textView);
                }
            }

            // A rebuilt group always goes back to showing only its first row.
            collapse();
        }

        /**
         * Restores a saved selection without firing onCheckChanged: all buttons are first
         * unchecked quietly, then each option in the list that equals a button's option is checked
         * and recorded.
         */
        public void setSelectedOptions(ArrayList<FilterOption> options) {
            selectedOptions.clear();
            for (int i = 0; i < optionContainer.getChildCount(); i++) {
                View line = optionContainer.getChildAt(i);
                if (line instanceof ViewGroup) {
                    ViewGroup lineLayout = (ViewGroup) line;
                    for (int j = 0; j < lineLayout.getChildCount(); j++) {
                        View option = lineLayout.getChildAt(j);
                        if (option instanceof FilterOptionButton) {
                            FilterOptionButton optionButton = (FilterOptionButton) option;
                            optionButton.setChecked(false, false);
                        }
                    }
                }
            }
            // The list may hold options of every type; since equals compares type too, only
            // options matching this group's own buttons are checked, and a null list simply leaves
            // the group empty.
            if (options != null) {
                for (FilterOption opt : options) {
                    for (int i = 0; i < optionContainer.getChildCount(); i++) {
                        View line = optionContainer.getChildAt(i);
                        if (line instanceof ViewGroup) {
                            ViewGroup lineLayout = (ViewGroup) line;
                            for (int j = 0; j < lineLayout.getChildCount(); j++) {
                                View option = lineLayout.getChildAt(j);
                                if (option instanceof FilterOptionButton) {
                                    FilterOptionButton optionButton = (FilterOptionButton) option;
                                    if (opt.equals(optionButton.getOptionHolder())) {
                                        optionButton.setChecked(true, false);
                                        selectedOptions.add(opt);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            updateSelectedText();
        }

        /**
         * Returns the live list, not a copy, so changes made by callers alter the group's state.
         */
        public ArrayList<FilterOption> getSelectedOptions() {
            return selectedOptions;
        }

        /**
         * Unchecks buttons quietly, so no count request is made here.
         */
        public void clearSelectedOptions() {
            for (int i = 0; i < optionContainer.getChildCount(); i++) {
                View line = optionContainer.getChildAt(i);
                if (line instanceof ViewGroup) {
                    ViewGroup lineLayout = (ViewGroup) line;
                    for (int j = 0; j < lineLayout.getChildCount(); j++) {
                        View option = lineLayout.getChildAt(j);
                        if (option instanceof FilterOptionButton) {
                            FilterOptionButton optionButton = (FilterOptionButton) option;
                            optionButton.setChecked(false, false);
                        }
                    }
                }
            }

            selectedOptions.clear();
            updateSelectedText();
        }

        /**
         * Joins every checked code under one key; for example, QiGou codes "1" then "2" become
         * MININVEST = "1,2".
         */
        public Hashtable<String, String> getGroupParams() {
            Hashtable<String, String> paramsMap = new Hashtable<>();
            for (FilterOption option : getSelectedOptions()) {
                String key = FundFilterOptionMenu.mParamKeys.get(option.type);
                if (key != null) {
                    String old = paramsMap.get(key);
                    if (old != null) {
                        paramsMap.put(key, old + "," + option.code);
                    } else {
                        paramsMap.put(key, option.code);
                    }
                }
            }
            return paramsMap;
        }

        /**
         * The header summary turns color f_c1 when anything is checked and shows labels joined by
         * commas; otherwise color f_c8 and "全部".
         */
        public void updateSelectedText() {
            ArrayList<FilterOption> selectedList = getSelectedOptions();
            selectedText.setTextColor(DisplayFormatUtil.getColorRes(selectedList.size() > 0 ? R.color.f_c1 : R.color.f_c8));
            if (selectedList.size() > 0) {
                StringBuilder result = new StringBuilder();
                boolean first = true;
                int size = selectedList.size();
                // Walks backwards, so the most recently checked label comes first: checking ≤5万
                // then >20万 shows ">20万,≤5万".
                for (int i = size - 1; i >= 0; i--) {
                    FilterOption option = selectedList.get(i);
                    if (first) {
                        first = false;
                        result.append(option.label);
                    } else {
                        result.append(",").append(option.label);
                    }
                }
                selectedText.setText(result.toString());
            } else {
                selectedText.setText("全部");
            }
        }

        /**
         * Called by a button when the user toggles it.
         */
        @Override
        public void onCheckChanged(FilterOptionButton view, boolean isChecked) {
            // Shows "--" until the new count arrives, so a stale number is never shown next to a
            // changed selection.
            FundFilterOptionMenu.this.setCount(-1);
            if (isChecked) {
                selectedOptions.add(view.getOptionHolder());
            } else {
                selectedOptions.remove(view.getOptionHolder());
            }
            updateSelectedText();
            FundFilterOptionMenu.this.requestCount();
        }

        /**
         * Logs a click event for the group type, then flips between collapsed and expanded and
         * swaps the arrow to down when collapsed or up when open.
         */
        @Override
        public void onClick(View v) {
            String eventId = null;
            switch (type) {
                case QiGou:
                    eventId = "gdlc.filter.qgje.all";
                    break;
                case Guanli:
                    eventId = "gdlc.filter.glr.all";
                    break;
                case Remen:
                    eventId = "gdlc.filter.hot.all";
                    break;
            }
            if (eventId != null) {
                EventLogger.logClick(getContext(), eventId);
            }
            if (collapsed) {
                expand();
            } else {
                collapse();
            }
            boolean collapsed = this.collapsed;
            arrowImage.setImageResource(collapsed ?
                    R.drawable.qt_010_1_down : R.drawable.qt_010_1_up);
        }

        /**
         * Hides every row after the first; a group with a single row looks the same either way.
         */
        public void collapse() {
            collapsed = true;
            if (optionContainer != null && optionContainer.getChildCount() > 1) {
                for (int i = 1; i < optionContainer.getChildCount(); i++) {
                    optionContainer.getChildAt(i).setVisibility(View.GONE);
                }
            }
        }

        public void expand() {
            collapsed = false;
            if (optionContainer != null && optionContainer.getChildCount() > 1) {
                for (int i = 1; i < optionContainer.getChildCount(); i++) {
                    optionContainer.getChildAt(i).setVisibility(View.VISIBLE);
                }
            }
        }


        /**
         * Falls back to an empty title for a type not listed here.
         */
        public String getTitle(TYPE type) {
            switch (type) {
                case QiGou:
                    return "起购金额";
                case Guanli:
                    return "管理人";
                case Remen:
                    return "热门标签";
            }
            return "";
        }

        /**
         * Options for QiGou are fixed, each with its own tracking key; the code is the value sent
         * in the request and the label is the text shown.
         */
        public List<FilterOption> buildOptions(TYPE type) {
            ArrayList<FilterOption> options = new ArrayList<>();
            switch (type) {
                case QiGou:
                    options.add(new FilterOption(type, "\u22645万", "1").withTrackingKey("gdlc.rank.qgje.5w"));
                    options.add(new FilterOption(type, "\u226420万", "2").withTrackingKey("gdlc.rank.qgje.20w"));
                    options.add(new FilterOption(type, ">20万", "3").withTrackingKey("gdlc.rank.qgje.dy20w"));
                    break;
                case Guanli:
                    options.add(new FilterOption(type, "券商", "2").withTrackingKey("gdlc.filter.glr.qs"));
                    options.add(new FilterOption(type, "私募", "1").withTrackingKey("gdlc.filter.glr.sm"));
                case Remen:
                    // Each hot tag gets a tracking key ending in its position, so the first tag is
                    // gdlc.filter.hot.0, the next gdlc.filter.hot.1, and so on.
                    if (hotTags != null && hotTags.size() > 0) {
                        int i = 0;
                        for (FundHotTagBean.ItemBean item : hotTags) {
                            options.add(new FilterOption(type, item.getLblName(), item.getCode()).withTrackingKey("gdlc.filter.hot." + i++));
                        }
                    }
                    break;
            }
            return options;
        }

        /**
         * An empty or null list replaces all current tags with two default tags. A non-empty list
         * replaces all current tags. refreshButtons must run afterwards for the buttons to change.
         */
        public void setHotTags(List<FundHotTagBean.ItemBean> items) {
            if (items == null || items.size() == 0) {
                hotTags.clear();
                hotTags.add(new FundHotTagBean.ItemBean("008", "今年收益Top20"));
                hotTags.add(new FundHotTagBean.ItemBean("010", "回撤最小Top20"));
            } else {
                FundLogger.debug("Highend", "hotTags.size()=" + items.size());
                hotTags.clear();
                hotTags.addAll(items);
            }
        }
    }

    /**
     * Builds the three groups in a fixed order, QiGou and Guanli in 3 columns and Remen in 2, then
     * adds the bottom bar; the bar must exist before setCount, which returns early while countView
     * is null.
     */
    public FundFilterOptionMenu(Context context, FilterActionListener listener) {
        super(context);
        this.context = context;
        // Filled only when still null, so later instances reuse the same map.
        if (mParamKeys == null) {
            mParamKeys = new Hashtable<>();
            mParamKeys.put(TYPE.QiGou, "MININVEST");
            mParamKeys.put(TYPE.Guanli, "SPECIALTYPE");
            mParamKeys.put(TYPE.Remen, "CLTYPE");
        }

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        actionListener = listener;
        // Sized to the full screen width in pixels, with height following content.
        setLayoutParams(new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        setOnClickListener(this);

        qgjeGroup = new FilterGroupView(context, TYPE.QiGou, 3);
        addView(qgjeGroup);
        filterGroups.add(qgjeGroup);

        glrGroup = new FilterGroupView(context, TYPE.Guanli, 3);
        addView(glrGroup);
        filterGroups.add(glrGroup);

        hotGroup = new FilterGroupView(context, TYPE.Remen, 2);
        addView(hotGroup);
        filterGroups.add(hotGroup);

        View buttonLayout = getButtonLayout(context);
        addView(buttonLayout);

        // Starts the count text as "--" until a real total is requested.
        setCount(-1);
    }

    public void setOnRequestCountListener(RequestCountListener listener) {
        requestCountListener = listener;
    }

    /** 返回初始的margin */
    public int startMargin() {
        // A top margin equal to minus the measured height places the panel just above its anchor;
        // before layout getHeight() is 0, so this returns 0.
        return -getHeight();
    }

    /**
     * Assumes the panel sits in a RelativeLayout, since the cast expects RelativeLayout params;
     * when params are null nothing happens.
     */
    public void setMargin(int margin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if (params != null) {
            params.topMargin = margin;
            setLayoutParams(params);
        }
    }

    /**
     * Reads the current top margin, or 0 when the panel has no layout params yet.
     */
    public int getMargin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if (params != null) {
            return params.topMargin;
        }
        return 0;
    }

    /**
     * The order matters: tags are replaced, buttons are rebuilt from them, then the stale selected
     * list is cleared so it holds nothing without a button.
     */
    public void setHotTagCategory(List<FundHotTagBean.ItemBean> items) {
        hotGroup.setHotTags(items);
        hotGroup.refreshButtons();
        hotGroup.clearSelectedOptions();
    }

    /** 按钮布局 */
    public View getButtonLayout(Context context) {
        // Inflates once and keeps it in the field; later calls look up the same views and set the
        // click listeners again.
        if (buttonLayout == null) {
            buttonLayout = LayoutInflater.from(context).inflate(R.layout.f_highend_filter_buttons, this, false);
        }
        countView = (TextView) buttonLayout.findViewById(R.id.textView_count);
        buttonLayout.findViewById(R.id.layout_count).setVisibility(VISIBLE);
        /** 重置按钮 */
        TextView resetButton = (TextView) buttonLayout.findViewById(R.id.textView_reset);
        /** 确定的按钮 */
        TextView confirmButton = (TextView) buttonLayout.findViewById(R.id.textView_OK);

        // Reset only logs and tells the listener; clearing the groups is left to the listener.
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundFilterOptionMenu.this.getContext(), "gdlc.rank.reset");
                if (actionListener != null) {
                    actionListener.onReset(FundFilterOptionMenu.this);
                }
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundFilterOptionMenu.this.getContext(), "gdlc.rank.confirm");
                if (actionListener != null) {
                    actionListener.onConfirm(FundFilterOptionMenu.this);
                }
            }
        });

        return buttonLayout;
    }

    /** 更新数量显示区域，负数表示显示"--" */
    public void setCount(int count) {
        if (countView == null) {
            return;
        }
        // For example, -1 gives "--个符合条件的结果" and 12 gives "12个符合条件的结果".
        String numVal = count < 0 ? "--" : String.valueOf(count);
        String text = numVal + resultSuffix;
        countView.setText(text);
    }

    /** 设置过滤器状态 */
    public void setSelection(ArrayList<FilterOption> options) {
        // The same full list goes to every group, and each picks out only the options that match
        // its own buttons.
        for (FilterGroupView group : filterGroups) {
            group.setSelectedOptions(options);
        }
    }

    /** 获取条件 */
    public ArrayList<FilterOption> getSelection() {
        ArrayList<FilterOption> result = new ArrayList<>();
        for (FilterGroupView group : filterGroups) {
            result.addAll(group.getSelectedOptions());
        }
        return result;
    }

    /** 清除所有条件 */
    public void clearSelection() {
        for (FilterGroupView group : filterGroups) {
            group.clearSelectedOptions();
        }
    }

    /**
     * Merges each group's key map; if two groups produced the same key, the later group's value
     * wins.
     */
    public Hashtable<String, String> getParams() {
        Hashtable<String, String> paramsMap = new Hashtable<>();
        for (FilterGroupView group : filterGroups) {
            paramsMap.putAll(group.getGroupParams());
        }
        return paramsMap;
    }

    /** 请求刷新当前选中的条件对应的结果总数，并更新底部显示 */
    public void requestCount() {
        // The check fails for null, so without a registered listener no request is made and the
        // count stays as it is.
        if (requestCountListener instanceof RequestCountListener) {
            requestCountListener.onRequestCount(countCallback);
        }
    }

    /**
     * A single choice: type picks the request key, code is the value sent, label is the visible
     * text, and trackingKey is an event name.
     */
    public static class FilterOption {
        TYPE type;
        String label;
        String code;
        String trackingKey;

        public FilterOption(TYPE type, String label, String code) {
            this.type = type;
            this.label = label;
            this.code = code;
        }

        public FilterOption withTrackingKey(String key) {
            this.trackingKey = key;
            return this;
        }

        public String getTrackingKey() {
            return trackingKey;
        }

        /**
         * Equality ignores trackingKey, so options rebuilt with the same type, label and code
         * match saved ones in setSelectedOptions and selectedOptions.remove.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof FilterOption) {
                FilterOption that = (FilterOption) obj;
                return this.type == that.type &&
                        this.label.equals(that.label) &&
                        this.code.equals(that.code);
            }
            return false;
        }
    }

    interface FilterOptionView {
        String getParamKey();

        String getParamValue();

        boolean isChecked();

        void setChecked(boolean checked, boolean notify);

        String getText();

        FilterOption getOptionHolder();
    }
}
