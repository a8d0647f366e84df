/*
 * Shows a panel of toggle buttons, three per row, built from a list of theme or type items, and
 * turns the user's choice into request parameters. Taps change a pending selection
 * (mTempSelection). saveSelection copies it into the committed one (mSavedSelection), which
 * getParams, getSelectName and later refreshes read. The optional reset and OK buttons clear the
 * pending choice or notify the listener. After a reset, a result count is fetched through the
 * hosting context and shown as text.
 */
package com.elveza.android.fund.centralis.ui.subacc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.bean.FundSubAccRankBean;
import com.elveza.android.fund.centralis.bean.FundSubAccRankZhutiBean;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class FundSubAccRankFilterLayout extends LinearLayout {
    protected View buttonLayout;
    protected OnOptionChangedListener listener;
    private boolean buttonsHidden = true;
    private TextView countTextView;
    private TextView floatingCountTextView;
    /**
     * Shared by every instance and filled once, by the first full constructor; Sort has no entry,
     * so getParams skips Sort options.
     */
    public static Hashtable<TYPE, String> mParamKeys;
    public static Hashtable<TYPE, String> mNoOptionTexts;
    private TYPE type;
    private final String resultSuffix = "个符合条件的结果";
    /**
     * Committed selection; it drives the initial checked state in refresh and is the only source
     * for getParams and getSelectName.
     */
    public ArrayList<FilterOption> mSavedSelection = new ArrayList<>();
    /**
     * Pending selection edited by button taps; getSelection returns this same list, not a copy.
     */
    public ArrayList<FilterOption> mTempSelection = new ArrayList<>();
    /**
     * Set by any tap or reset, even one that unchecks; the OK button notifies the listener only
     * while this is true, and setNoEdited clears it.
     */
    private boolean edited = false;
    private List<FundSubAccRankZhutiBean.DatasBean.ModulesBean.ItemsBean> items;

    /**
     * Does no setup: type and items stay null and no option list or buttons are added.
     */
    public FundSubAccRankFilterLayout(Context context) {
        super(context);
    }

    /**
     * type and items are assigned first because the OptionListView built below calls refresh,
     * which reads both.
     */
    public FundSubAccRankFilterLayout(Context context, TYPE type, OnOptionChangedListener listener, boolean buttonsHidden, List<FundSubAccRankZhutiBean.DatasBean.ModulesBean.ItemsBean> data) {
        super(context);
        this.type = type;
        this.items = data;

        if (mParamKeys == null) {
            mParamKeys = new Hashtable<>();
            mParamKeys.put(TYPE.Zhuti, "condition");
            mParamKeys.put(TYPE.Follow, "condition");
        }

        if (mNoOptionTexts == null) {
            mNoOptionTexts = new Hashtable<>();
            mNoOptionTexts.put(TYPE.Zhuti, "主题筛选");
            mNoOptionTexts.put(TYPE.Follow, "类型");
        }
        this.buttonsHidden = buttonsHidden;
        this.listener = listener;
        setOrientation(LinearLayout.VERTICAL);
        // Starts invisible; nothing here makes it visible again.
        setVisibility(View.INVISIBLE);

        OptionListView mOptionListView = new OptionListView(context);
        addView(mOptionListView);

        // Inflated and wired even when buttonsHidden is true; it is then simply not attached.
        View buttonLayout = getButtonLayout(context);
        if (!this.buttonsHidden && buttonLayout != null) {
            addView(buttonLayout);
        }

    }

    /**
     * Two options are equal when type, label and code match; tag is ignored, so ArrayList contains
     * and remove treat copies with different tags as the same option.
     */
    static class FilterOption {
        TYPE type;
        String label;
        String code;
        String tag;

        public FilterOption(TYPE type, String label, String code) {
            this.type = type;
            this.label = label;
            this.code = code;
        }

        /**
         * Mutates this option and returns it so the call can be chained onto the constructor.
         */
        public FilterOption withTag(String tag) {
            this.tag = tag;
            return this;
        }

        public String getTag() {
            return tag;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof FilterOption) {
                FilterOption temp = (FilterOption) o;
                if (this.type == temp.type && this.label.equals(temp.label) && this.code.equals(temp.code)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Follow and Zhuti both map each item, in list order, to an option carrying the item's name
     * and code and one shared tag; Sort or a null items list gives an empty list.
     */
    public List<FilterOption> getOptionViews(TYPE type) {
        List<FilterOption> views = new ArrayList<FilterOption>();

        switch (type) {
            case Follow:
            case Zhuti:
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        FundSubAccRankZhutiBean.DatasBean.ModulesBean.ItemsBean itemsBean = items.get(i);
                        views.add(new FilterOption(type, itemsBean.getLblName(), itemsBean.getCode()).withTag("gdlc.rank.tzcl.0"));
                    }
                }
                break;
        }

        return views;
    }

    /**
     * Holds a single vertical container whose children are horizontal rows of up to three buttons.
     */
    class OptionListView extends LinearLayout implements OnClickListener, FundSubAccFliterOptionButton.OptionCheckListener {
        private List<FilterOption> options = new ArrayList<FilterOption>();
        private LinearLayout container;

        public OptionListView(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            removeAllViews();
            int height = LayoutParams.WRAP_CONTENT;

            container = new LinearLayout(context);
            {
                container.setOrientation(LinearLayout.VERTICAL);
                container.setBackgroundResource(R.color.white);
                // Width is fixed to the full screen width rather than the parent's width.
                container.setLayoutParams(new LayoutParams(DeviceUtil.getScreenWidth(getContext()), height));

                int padding = getResources().getDimensionPixelSize(R.dimen.dip_15);
                container.setPadding(0, padding, 0, padding);

                // Setting a listener makes the container clickable, so taps on the padding between
                // buttons stop here; onClick itself does nothing.
                container.setOnClickListener(this);

                addView(container);
            }


            refresh();
        }

        @Override
        public void onClick(View v) {

        }

        /**
         * Rebuilds every button from getOptionViews. mTempSelection is emptied while buttons found
         * in mSavedSelection are shown checked, so the pending list and the screen differ until
         * restoreChecked runs.
         */
        public void refresh() {
            mTempSelection.clear();
            container.removeAllViews();
            int padding = getResources().getDimensionPixelSize(R.dimen.dip_15);
            options = getOptionViews(type);
            LinearLayout linearLayout = null;
            for (int i = 0; i < options.size(); i++) {
                FundSubAccFliterOptionButton btn = new FundSubAccFliterOptionButton(getContext());
                btn.setText(options.get(i).label);
                LayoutParams lp = new LayoutParams(0, getResources().getDimensionPixelSize(R.dimen.dip_40));
                lp.weight = 1;
                btn.setLayoutParams(lp);
                btn.setLines(1);
                // contains compares with FilterOption.equals, so a saved option matches when type,
                // label and code agree.
                if (mSavedSelection.contains(options.get(i))) {
                    btn.setChecked(true, false);
                }

                // three options per row
                if (i % 3 == 0) {
                    linearLayout = new LinearLayout(getContext());
                    linearLayout.setOrientation(HORIZONTAL);
                    linearLayout.setPadding(padding, 0, padding, padding);
                    container.addView(linearLayout);
                    linearLayout.addView(btn);
                } else {
                    if (linearLayout != null) {
                        lp = (LayoutParams) btn.getLayoutParams();
                        // lp is the same object already set on the button, so changing its margin
                        // here spaces the second and third buttons from their left neighbour.
                        lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.dip_15);
                        linearLayout.addView(btn);
                    }
                }

                // Finds the tapped option by comparing button text with labels and stops at the
                // first match, so buttons with duplicate labels both act on the first such option.
                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v instanceof FundSubAccFliterOptionButton) {
                            FundSubAccFliterOptionButton temp = (FundSubAccFliterOptionButton) v;
                            for (int i = 0; i < options.size(); i++) {
                                if (temp.getText().toString().equals(options.get(i).label)) {
                                    if (getContext() != null) {
                                        if (TYPE.Follow == type) {
                                            EventLogger.logClick(getContext(), "zhcs.combo.type." + options.get(i).code);
                                        } else if (TYPE.Zhuti == type) {
                                            EventLogger.logClick(getContext(), "zhcs.combo.theme." + options.get(i).code);
                                        }
                                    }
                                    edited = true;
                                    if (temp.isChecked()) {
                                        temp.setChecked(false, false);
                                        // Removal relies on FilterOption.equals, so it finds the
                                        // option even if the list holds a different but equal
                                        // instance.
                                        mTempSelection.remove(options.get(i));
                                    } else {
                                        temp.setChecked(true, false);
                                        mTempSelection.add(options.get(i));
                                    }
                                    return;
                                }
                            }
                        }
                    }
                });
            }

            // No options means no row was created, so there is nothing to pad.
            if (linearLayout == null) return;
            // fill the last row with empty cells so the buttons keep their width
            int surplus = options.size() % 3;
            if (surplus != 0) {
                for (int i = 0; i < 3 - surplus; i++) {
                    TextView textView = new TextView(getContext());
                    LayoutParams lp = new LayoutParams(0, getResources().getDimensionPixelSize(R.dimen.dip_40));
                    lp.weight = 1;
                    lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.dip_15);
                    textView.setLayoutParams(lp);
                    linearLayout.addView(textView);
                }
            }
        }

        // 所有选项取消选择
        public void uncheckAll() {
            // Walks each row's children and unchecks only option buttons, leaving filler cells and
            // mSavedSelection untouched.
            for (int i = 0; i < container.getChildCount(); i++) {
                View temp = container.getChildAt(i);
                if (temp instanceof ViewGroup) {
                    ViewGroup g = (ViewGroup) temp;
                    for (int j = 0; j < g.getChildCount(); j++) {
                        View t1 = g.getChildAt(j);
                        if (t1 instanceof FundSubAccFliterOptionButton) {
                            ((FundSubAccFliterOptionButton) t1).setChecked(false, false);
                        }
                    }
                }
            }
            mTempSelection.clear();
        }

        /**
         * Clears mTempSelection, then adds each saved option whose label matches a button.
         */
        public void restoreChecked() {
            mTempSelection.clear();
            // Matching is by label alone, and buttons are only ever checked here, never unchecked;
            // a saved option whose label appears on two buttons is added twice.
            for (int i = 0; i < container.getChildCount(); i++) {
                View temp = container.getChildAt(i);
                if (temp instanceof ViewGroup) {
                    ViewGroup g = (ViewGroup) temp;
                    for (int j = 0; j < g.getChildCount(); j++) {
                        View t1 = g.getChildAt(j);
                        if (t1 instanceof FundSubAccFliterOptionButton) {
                            FundSubAccFliterOptionButton view = (FundSubAccFliterOptionButton) t1;
                            for (int k = 0; k < mSavedSelection.size(); k++) {
                                if (view.getText().toString().equals(mSavedSelection.get(k).label)) {
                                    view.setChecked(true, false);
                                    mTempSelection.add(mSavedSelection.get(k));
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onCheckChanged(FundSubAccFliterOptionButton button, boolean isClick) {
        }
    }

    public int startMargin() {
        // For a measured height of 600 px this returns -600, a top margin that shifts the panel up
        // by its whole height; before layout it returns 0.
        return -getHeight();
    }

    public void setMargin(int margin) {
        // The cast requires a RelativeLayout parent and throws ClassCastException otherwise;
        // before the view has layout params nothing happens.
        RelativeLayout.LayoutParams paramsa = (RelativeLayout.LayoutParams) getLayoutParams();
        if (paramsa != null) {
            paramsa.topMargin = margin;
            setLayoutParams(paramsa);
        }
    }

    public int getMargin() {
        RelativeLayout.LayoutParams paramsa = (RelativeLayout.LayoutParams) getLayoutParams();
        if (paramsa != null) {
            return paramsa.topMargin;
        }
        // Falls back to 0 when no layout params are set yet.
        return 0;

    }

    public View getButtonLayout(Context context) {

        // Inflated once and cached in the field; attachToRoot is false, so the constructor decides
        // whether to add it.
        if (buttonLayout == null) {
            buttonLayout = LayoutInflater.from(context).inflate(R.layout.f_subacc_list_filter_buttons, this, false);
            TextView reset = (TextView) buttonLayout.findViewById(R.id.textView_reset);
            TextView ok = (TextView) buttonLayout.findViewById(R.id.textView_OK);

            reset.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logClick(getContext(), "zhcs.combo.type.reset");
                    // Passing true marks the panel edited, so a later OK press still notifies the
                    // listener even if nothing else was tapped.
                    clearSelection(true);
                }
            });

            ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logClick(getContext(), "zhcs.combo.type.confirm");
                    // Only notifies; it does not call saveSelection, so the pending choice is
                    // committed only if the listener does so.
                    if (edited && listener != null) {
                        listener.onOptionChanged(FundSubAccRankFilterLayout.this, true);
                    }
                }
            });
        }
        return buttonLayout;
    }

    public ArrayList<FilterOption> getSelection() {
        return mTempSelection;
    }

    public void clearSelection(boolean reload) {
        // uncheckAll already empties mTempSelection; the count request below runs whether or not
        // reload is set.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof OptionListView) {
                ((OptionListView) v).uncheckAll();
            }
        }
        if (reload) {
            edited = true;
            mTempSelection.clear();
        }
        requestCount();
    }

    public void showSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof OptionListView) {
                ((OptionListView) v).restoreChecked();
            }
        }
    }

    public void setNoEdited() {
        edited = false;
    }

    public boolean getEdited() {
        return edited;
    }

    /**
     * Replaces the committed list with the pending entries, which are the same FilterOption
     * objects.
     */
    public void saveSelection() {
        mSavedSelection.clear();
        mSavedSelection.addAll(getSelection());
    }

    public Hashtable<String, String> getParams(String conditionName, String keysStr) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        // With an empty keysStr, conditionName "c" and saved codes A then B, the result is
        // condition → "c:A|B". A non-empty keysStr is prefixed once, before the first code only.
        // Zhuti and Follow share the key "condition", so their codes join in one value.
        for (FilterOption o : mSavedSelection) {
            String key = mParamKeys.get(o.type);
            if (key == null) {
                continue;
            }

            String value = params.get(key);
            if (value != null) {
                params.put(key, value + "|" + o.code);
            } else {
                if (!DisplayFormatUtil.isEmptyValue(keysStr)) {
                    params.put(key, keysStr + conditionName + ":" + o.code);
                } else {
                    params.put(key, conditionName + ":" + o.code);
                }
            }
        }

        return params;
    }

    public void setCount(int count) {
        if (countTextView == null) return;
        // A negative count is shown as "--" before the suffix; when countTextView is null, neither
        // view is updated.
        String text = (count < 0 ? "--" : count) + resultSuffix;
        countTextView.setText(text);
        if (floatingCountTextView == null) return;
        floatingCountTextView.setText(text);
    }

    public void setFloatingCountTextView(TextView view) {
        floatingCountTextView = view;
    }

    /**
     * Passes the total count of the search result to setCount.
     */
    private FundCallBack<BaseSearchBean<List<FundSubAccRankBean>, String>> countCallback = new FundCallBack<BaseSearchBean<List<FundSubAccRankBean>, String>>() {
        @Override
        public void onSuccess(BaseSearchBean<List<FundSubAccRankBean>, String> ret) {
            setCount(ret.getTotalCount());
        }
    };

    public void requestCount() {
        // Only a context implementing SubAccFloatHost can supply the count; otherwise nothing
        // happens. The result arrives later through countCallback.
        if (getContext() instanceof SubAccFloatHost) {
            ((SubAccFloatHost) getContext()).requestRankList(countCallback);
        }
    }

    public String getSelectName() {
        // Joins saved labels with commas, so ["A","B"] gives "A,B" and an empty selection gives
        // "".
        String selectName = "";
        for (int i = 0; i < mSavedSelection.size(); i++) {
            selectName += mSavedSelection.get(i).label + ",";
        }
        if (selectName.endsWith(",")) {
            selectName = selectName.substring(0, selectName.length() - 1);
        }
        return selectName;
    }

    /**
     * Sort has no parameter key, no placeholder text and produces no options in getOptionViews.
     */
    public enum TYPE {
        Zhuti, Follow, Sort
    }

    interface OnOptionChangedListener {
        /**
         * The OK button passes recount as true.
         */
        void onOptionChanged(FundSubAccRankFilterLayout layout, boolean recount);

    }

    interface CheckableOption {
        FilterOption getOptionHolder();

        String getText();

        boolean isChecked();

        void setChecked(boolean checked, boolean click);

    }

}
