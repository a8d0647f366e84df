/*
 * Builds a white, initially invisible panel of fifteen sort choices (four plain text options, six
 * return periods and five drawdown periods) and keeps a single current choice. A tap stores the
 * tapped label, derives a sort key through toSortField, notifies the listener and logs an
 * analytics click, while setSelect and setSelectNo set the choice from code without logging. The
 * choice exists in three spellings: the button label, the display name from getShowName, and the
 * sort key; the mapping methods convert between them. clearSelection repaints the options to mark
 * the choice, and getParams turns it into an orderField request parameter using the option table
 * from getValue.
 */
package com.elveza.android.fund.centralis.ui.subacc;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.centralis.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 账户集合的排名过滤层
 */
public class FundSubAccMultiFilterLayout extends FundSubAccRankFilterLayout implements View.OnClickListener {

    /**
     * Every option view in a fixed order, plain TextViews first and option buttons after;
     * clearSelection walks it to repaint the current choice.
     */
    private ArrayList optionViews = new ArrayList();
    private View filterView;
    /**
     * Current choice, null until the first tap or setter call. A tap or setSelect stores the
     * button label, but setSelectNo stores the display name from getSelectName, so readers pass it
     * through getRealName before comparing it with labels.
     */
    private String selectedName;
    /**
     * Sort key for the choice, either derived by toSortField or taken as given by setSelectNo.
     */
    private String sortKey = "";
    private final int screenWidth;

    public FundSubAccMultiFilterLayout(Context context, OnOptionChangedListener listener) {
        super(context);

        // Full display width in pixels, used so the panel spans the screen.
        screenWidth = getResources().getDisplayMetrics().widthPixels;


        // listener is declared in the superclass; it must be set here, before any tap or setSelect
        // call, because both of them invoke it.
        this.listener = listener;
        this.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(Color.WHITE);
        // Nothing in this class makes the panel visible again.
        this.setVisibility(View.INVISIBLE);

        // Listening on the panel itself makes it clickable, so taps on its blank area are consumed
        // here rather than reaching views behind it.
        setOnClickListener(this);

        // Inflated with attachToRoot false so the XML root keeps its own layout params, then
        // attached explicitly by addView once every listener is wired.
        filterView = LayoutInflater.from(context).inflate(R.layout.f_subacc_filter_tag, this, false);

        // The four plain TextView options show selection by text colour rather than a checked
        // state.
        TextView zonghepingfen = (TextView) filterView.findViewById(R.id.zonghepingfen);
        zonghepingfen.setOnClickListener(this);
        TextView zuhexingjiabi = (TextView) filterView.findViewById(R.id.zuhexingjiabi);
        zuhexingjiabi.setOnClickListener(this);
        TextView guanzhurenshu = (TextView) filterView.findViewById(R.id.guanzhurenshu);
        guanzhurenshu.setOnClickListener(this);
        TextView goumairenshu = (TextView) filterView.findViewById(R.id.goumairenshu);
        goumairenshu.setOnClickListener(this);

        //收益
        FundSubAccFliterOptionButton sydOption = (FundSubAccFliterOptionButton) filterView.findViewById(R.id.shouyi_day);
        // Return-period buttons. Their labels are matched with a space on each side, such as " 近1周
        // ", which is the only thing that separates them from the drawdown button of the same
        // period in toSortField, getValue and trackSelection.
        sydOption.setOnClickListener(this);
        FundSubAccFliterOptionButton sywOption = (FundSubAccFliterOptionButton) filterView.findViewById(R.id.shouyi_week);
        sywOption.setOnClickListener(this);
        FundSubAccFliterOptionButton symOption = (FundSubAccFliterOptionButton) filterView.findViewById(R.id.shouyi_month);
        symOption.setOnClickListener(this);
        FundSubAccFliterOptionButton syqmOption = (FundSubAccFliterOptionButton) filterView.findViewById(R.id.shouyi_three_month);
        syqmOption.setOnClickListener(this);
        FundSubAccFliterOptionButton syhyOption = (FundSubAccFliterOptionButton) filterView.findViewById(R.id.shouyi_semi_year);
        syhyOption.setOnClickListener(this);
        FundSubAccFliterOptionButton sy1yOption = (FundSubAccFliterOptionButton) filterView.findViewById(R.id.shouyi_year);
        sy1yOption.setOnClickListener(this);

        //最大回撤
        FundSubAccFliterOptionButton zdhc1wOption = (FundSubAccFliterOptionButton) filterView.findViewById(R.id.qujian_week);
        // Drawdown-period buttons, matched by unpadded labels such as "近1周".
        zdhc1wOption.setOnClickListener(this);
        FundSubAccFliterOptionButton zdhc1mOption = (FundSubAccFliterOptionButton) filterView.findViewById(R.id.qujian_month);
        zdhc1mOption.setOnClickListener(this);
        FundSubAccFliterOptionButton zdhc1yqOption = (FundSubAccFliterOptionButton) filterView.findViewById(R.id.qujian_three_month);
        zdhc1yqOption.setOnClickListener(this);
        FundSubAccFliterOptionButton zdhc2hyOption = (FundSubAccFliterOptionButton) filterView.findViewById(R.id.qujian_six_month);
        zdhc2hyOption.setOnClickListener(this);
        FundSubAccFliterOptionButton zdhc7yierOption = (FundSubAccFliterOptionButton) filterView.findViewById(R.id.qujian_year);
        zdhc7yierOption.setOnClickListener(this);

        // The add order mirrors getValue, but no method relies on index positions, because every
        // lookup goes by label text.
        optionViews.add(zonghepingfen);
        optionViews.add(zuhexingjiabi);
        optionViews.add(guanzhurenshu);
        optionViews.add(goumairenshu);

        optionViews.add(sydOption);
        optionViews.add(sywOption);
        optionViews.add(symOption);
        optionViews.add(syqmOption);
        optionViews.add(syhyOption);
        optionViews.add(sy1yOption);

        optionViews.add(zdhc1wOption);
        optionViews.add(zdhc1mOption);
        optionViews.add(zdhc1yqOption);
        optionViews.add(zdhc2hyOption);
        optionViews.add(zdhc7yierOption);
        addView(filterView);

        setCount(-1);
    }

    @Override
    public void onClick(View v) {

        String selectName;
        // The label text is the identity of the choice; views of any other kind end the handler
        // without notifying.
        if (v instanceof TextView) {
            selectName = ((TextView) v).getText().toString();
        } else if (v instanceof FundSubAccFliterOptionButton) {
            selectName = ((FundSubAccFliterOptionButton) v).getText().toString();
        } else {
            return;
        }
        // Tapping the option that is already chosen reports false and changes nothing. For
        // example, a second tap on " 近1月 " keeps sortKey MonthProfit and logs no event.
        if (selectName.equals(selectedName)) {
            listener.onOptionChanged(this, false);
        } else {
            selectedName = selectName;
            // sortKey is updated before the listener call, so the listener already sees the new
            // key through getSelectno.
            sortKey = toSortField(selectedName);
            listener.onOptionChanged(this, true);
            // Logging happens only for a real change, after the listener has run.
            trackSelection(selectedName);
        }

    }

    /**
     * 设置选中
     */
    public void setSelect(String selectname) {
        // Takes a button label, not a display name: setSelect("近1周") gives sortKey wDrawDown,
        // while setSelect("近1周回撤") falls through toSortField to "排序方式". Unlike a tap, it always
        // notifies with true, even for the same choice, and logs nothing.
        selectedName = selectname;
        sortKey = toSortField(selectedName);
        listener.onOptionChanged(this, true);
    }

    /**
     * 按排序字段设置选中
     */
    public String setSelectNo(String selectno) {
        // Restores a choice from a sort key without notifying the listener or repainting. For
        // example, "qDrawDown" sets selectedName to the display name "近3月回撤", which getParams
        // later maps back through getRealName to "近3月" and the code D3MONTH. An unknown key yields
        // "排序方式", and null throws in getSelectName.
        sortKey = selectno;
        selectedName = getSelectName(sortKey);
        return selectedName;
    }

    /**
     * 获取选中sortkey
     */
    public String getSelectno() {
        return sortKey;
    }

    @Override
    public void clearSelection(boolean refresh) {

        String selectName = "";
        // When no choice exists yet, getRealName is skipped because it would throw on null.
        if (selectedName != null) {
            selectName = getRealName(selectedName);
        }
        for (int i = 0; i < optionViews.size(); i++) {
            // Option buttons are tested first and use their own checked state; every other entry
            // is treated as a TextView and marked by colour, f_c1 for the choice and black
            // otherwise.
            if (optionViews.get(i) instanceof FundSubAccFliterOptionButton) {
                FundSubAccFliterOptionButton optionButton = (FundSubAccFliterOptionButton) optionViews.get(i);
                if (optionButton.getText().toString().equals(selectName)) {
                    optionButton.setChecked(true, false);
                } else {
                    optionButton.setChecked(false, false);
                }
            } else {
                TextView option = (TextView) optionViews.get(i);
                if (option.getText().toString().equals(selectName)) {
                    option.setTextColor(getResources().getColor(R.color.f_c1));
                } else {
                    option.setTextColor(getResources().getColor(R.color.black));
                }
            }
        }
        requestCount();
    }

    @Override
    public ArrayList<FilterOption> getSelection() {
        ArrayList<FilterOption> results = new ArrayList<FilterOption>();
        // Reports the current choice as one Sort option carrying selectedName as stored, which may
        // be a label, a display name or null.
        results.add(new FilterOption(FundSubAccRankFilterLayout.TYPE.Sort, selectedName, "111"));
        return results;
    }

    @Override
    public Hashtable<String, String> getParams(String SortOrder, String RankTimeField) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        List<FilterOption> options = getValue();
        // With no choice, or with the default name that toSortField and getSelectName return for
        // unknown input, the list sorts by PDAY, the code for the daily return label. SortOrder is
        // appended after a colon, giving PDAY:desc when the caller passes desc.
        if ("排序方式".equals(selectedName) || selectedName == null) {
            params.put("orderField", "PDAY" + ":" + SortOrder);
        }else if(" 净值 ".equals(selectedName)){
            params.put("orderField", "NAV" + ":" + SortOrder);
        } else {
            // Other names are mapped back to button labels and looked up in getValue: "评分" becomes
            // "账户评分" and yields PINGFEN:SortOrder. A name with no matching label leaves the table
            // empty.
            String rankName = getRealName(selectedName);
            // Labels in getValue are unique, so this loop puts at most one entry.
            for (int i = 0; i < options.size(); i++) {
                FilterOption o = options.get(i);
                if (o.label.equals(rankName)) {
                    params.put("orderField", o.code + ":" + SortOrder);
                }
            }
        }
        return params;
    }

    /**
     * Returns the bare getValue code with no sort order; null, " 净值 " or any unmatched name give
     * the empty string.
     */
    public String getParams() {
        List<FilterOption> options = getValue();
        for (int i = 0; i < options.size(); i++) {
            FilterOption o = options.get(i);
            // selectedName is mapped back to the button label first, so a display name such as
            // "评分" matches "账户评分".
            if (selectedName != null && o.label.equals(getRealName(selectedName))) {
                return o.code;
            }
        }
        return "";
    }

    public List<FilterOption> getValue() {
        // Builds a fresh table on each call. Each entry holds a button label, the code placed in
        // orderField and an analytics tag; the padded and unpadded period labels lead to separate
        // return (P…) and drawdown (D…) codes.
        List<FilterOption> filterOptions = new ArrayList<FilterOption>();
        filterOptions.add(new FilterOption(FundSubAccRankFilterLayout.TYPE.Sort, "账户评分", "PINGFEN").withTag("gdlc.rank.tzcl.0"));
        filterOptions.add(new FilterOption(FundSubAccRankFilterLayout.TYPE.Sort, "账户性价比", "XIAPU").withTag("gdlc.rank.tzcl.1"));
        filterOptions.add(new FilterOption(FundSubAccRankFilterLayout.TYPE.Sort, "关注人数", "GUANZHU").withTag("gdlc.rank.tzcl.2"));
        filterOptions.add(new FilterOption(FundSubAccRankFilterLayout.TYPE.Sort, "购买人数", "GOUMAI").withTag("gdlc.rank.tzcl.3"));
        filterOptions.add(new FilterOption(FundSubAccRankFilterLayout.TYPE.Sort, " 日涨幅 ", "PDAY").withTag("gdlc.rank.time.1week"));
        filterOptions.add(new FilterOption(FundSubAccRankFilterLayout.TYPE.Sort, " 近1周 ", "PWEEK").withTag("gdlc.rank.time.1week"));
        filterOptions.add(new FilterOption(FundSubAccRankFilterLayout.TYPE.Sort, " 近1月 ", "PMONTH").withTag("gdlc.rank.time.1month"));
        filterOptions.add(new FilterOption(FundSubAccRankFilterLayout.TYPE.Sort, " 近3月 ", "P3MONTH").withTag("gdlc.rank.time.3month"));
        filterOptions.add(new FilterOption(FundSubAccRankFilterLayout.TYPE.Sort, " 近6月 ", "PHAlFYEAR").withTag("gdlc.rank.time.6month"));
        filterOptions.add(new FilterOption(FundSubAccRankFilterLayout.TYPE.Sort, " 近1年 ", "PYEAR").withTag("gdlc.rank.time.1year"));
        filterOptions.add(new FilterOption(FundSubAccRankFilterLayout.TYPE.Sort, "近1周", "DWEEK").withTag("gdlc.rank.time.3year"));
        filterOptions.add(new FilterOption(FundSubAccRankFilterLayout.TYPE.Sort, "近1月", "DMONTH").withTag("gdlc.rank.time.3year"));
        filterOptions.add(new FilterOption(FundSubAccRankFilterLayout.TYPE.Sort, "近3月", "D3MONTH").withTag("gdlc.rank.time.3year"));
        filterOptions.add(new FilterOption(FundSubAccRankFilterLayout.TYPE.Sort, "近6月", "DHALFYEAR").withTag("gdlc.rank.time.5year"));
        filterOptions.add(new FilterOption(FundSubAccRankFilterLayout.TYPE.Sort, "近1年", "DYEAR").withTag("gdlc.rank.time.thisyear"));
        return filterOptions;
    }

    /**
     * " 净值 " maps to "Nav". Other names outside the fifteen labels map to "排序方式", which getSelectName also
     * returns for unknown fields. A null name throws, so setSelect needs a non-null argument.
     */
    private String toSortField(String selectName) {
        // Only button labels are recognised here, so display names from getSelectName such as "评分"
        // or "近1周回撤" fall through to the default.
        if (selectName.equals(" 净值 ")) {
            return "Nav";
        } else if (selectName.equals(" 日涨幅 ")) {
            return "Rate";
        } else if (selectName.equals(" 近1周 ")) {
            return "WeekProfit";
        } else if (selectName.equals(" 近1月 ")) {
            return "MonthProfit";
        } else if (selectName.equals(" 近3月 ")) {
            return "QuarterProfit";
        } else if (selectName.equals(" 近6月 ")) {
            return "HalfProfit";
        } else if (selectName.equals(" 近1年 ")) {
            return "YearProfit";
        } else if (selectName.equals("近1周")) {
            return "wDrawDown";
        } else if (selectName.equals("近1月")) {
            return "mDrawDown";
        } else if (selectName.equals("近3月")) {
            return "qDrawDown";
        } else if (selectName.equals("近6月")) {
            return "hDrawDown";
        } else if (selectName.equals("近1年")) {
            return "yDrawDown";
        } else if (selectName.equals("账户评分")) {
            return "CompositeScore";
        } else if (selectName.equals("账户性价比")) {
            return "qSharp";
        } else if (selectName.equals("关注人数")) {
            return "FollowFans";
        } else if (selectName.equals("购买人数")) {
            return "FollowBuyCount";
        }
        return "排序方式";
    }

    /**
     * Maps a sort key to its display name, matching getShowName applied to the label that
     * toSortField takes: wDrawDown gives "近1周回撤" rather than the label "近1周", and qSharp gives
     * "夏普比率". Unknown keys give "排序方式", and null throws.
     */
    public String getSelectName(String field) {
        if (field.equals("Nav")) {
            return " 净值 ";
        }else if (field.equals("Rate")) {
            return " 日涨幅 ";
        } else if (field.equals("WeekProfit")) {
            return " 近1周 ";
        } else if (field.equals("MonthProfit")) {
            return " 近1月 ";
        } else if (field.equals("QuarterProfit")) {
            return " 近3月 ";
        } else if (field.equals("HalfProfit")) {
            return " 近6月 ";
        } else if (field.equals("YearProfit")) {
            return " 近1年 ";
        } else if (field.equals("wDrawDown")) {
            return "近1周回撤";
        } else if (field.equals("mDrawDown")) {
            return "近1月回撤";
        } else if (field.equals("qDrawDown")) {
            return "近3月回撤";
        } else if (field.equals("hDrawDown")) {
            return "近6月回撤";
        } else if (field.equals("yDrawDown")) {
            return "近1年回撤";
        } else if (field.equals("CompositeScore")) {
            return "评分";
        } else if (field.equals("qSharp")) {
            return "夏普比率";
        } else if (field.equals("FollowFans")) {
            return "关注人数";
        } else if (field.equals("FollowBuyCount")) {
            return "购买人数";
        }
        return "排序方式";
    }

    private void trackSelection(String selectedName) {
        // Logs one click event per known label, and " 净值 " or unknown names log nothing. onClick
        // is the only caller and passes the label it has just stored, so the name is never null
        // here.
        if (getContext() != null) {
            if (selectedName.equals(" 日涨幅 ")) {
                EventLogger.logClick(getContext(), "zhcs.combo.rank.sy.day");
            } else if (selectedName.equals(" 近1周 ")) {
                EventLogger.logClick(getContext(), "zhcs.combo.rank.sy.1w");

            } else if (selectedName.equals(" 近1月 ")) {
                EventLogger.logClick(getContext(), "zhcs.combo.rank.sy.1m");
            } else if (selectedName.equals(" 近3月 ")) {
                EventLogger.logClick(getContext(), "zhcs.combo.rank.sy.3m");
            } else if (selectedName.equals(" 近6月 ")) {
                EventLogger.logClick(getContext(), "zhcs.combo.rank.sy.6m");
            } else if (selectedName.equals(" 近1年 ")) {
                EventLogger.logClick(getContext(), "zhcs.combo.rank.sy.1y");
            } else if (selectedName.equals("近1周")) {
                EventLogger.logClick(getContext(), "zhcs.combo.rank.zdhc.1w");
            } else if (selectedName.equals("近1月")) {
                EventLogger.logClick(getContext(), "zhcs.combo.rank.zdhc.1m");
            } else if (selectedName.equals("近3月")) {
                EventLogger.logClick(getContext(), "zhcs.combo.rank.zdhc.3m");
            } else if (selectedName.equals("近6月")) {
                EventLogger.logClick(getContext(), "zhcs.combo.rank.zdhc.6m");
            } else if (selectedName.equals("近1年")) {
                EventLogger.logClick(getContext(), "zhcs.combo.rank.zdhc.1y");
            } else if (selectedName.equals("账户评分")) {
                EventLogger.logClick(getContext(), "zhcs.combo.rank.zhpf");
            } else if (selectedName.equals("账户性价比")) {
                EventLogger.logClick(getContext(), "zhcs.combo.rank.xjb");
            } else if (selectedName.equals("关注人数")) {
                EventLogger.logClick(getContext(), "zhcs.combo.rank.gzrs");
            } else if (selectedName.equals("购买人数")) {
                EventLogger.logClick(getContext(), "zhcs.combo.rank.buy");
            }
        }
    }

    /**
     * Turns a button label into the name shown for the choice. Only the two score labels and the
     * five unpadded drawdown labels change; everything else, including the padded return labels,
     * passes through unchanged. getRealName(getShowName(label)) gives back every getValue label.
     */
    public String getShowName(String real) {
        if (real.equals("账户评分")) {
            return "评分";
        } else if (real.equals("账户性价比")) {
            return "夏普比率";
        } else if (real.equals("近1周")) {
            return "近1周回撤";
        } else if (real.equals("近1月")) {
            return "近1月回撤";
        } else if (real.equals("近3月")) {
            return "近3月回撤";
        } else if (real.equals("近6月")) {
            return "近6月回撤";
        } else if (real.equals("近1年")) {
            return "近1年回撤";
        }
        return real;

    }

    /**
     * Reverse of getShowName, used wherever a stored name must be compared with button text or
     * getValue labels. Names it does not know are returned unchanged, and null throws.
     */
    public String getRealName(String showName) {
        if (showName.equals("评分")) {
            return "账户评分";
        } else if (showName.equals("夏普比率")) {
            return "账户性价比";
        } else if (showName.equals("近1周回撤")) {
            return "近1周";
        } else if (showName.equals("近1月回撤")) {
            return "近1月";
        } else if (showName.equals("近3月回撤")) {
            return "近3月";
        } else if (showName.equals("近6月回撤")) {
            return "近6月";
        } else if (showName.equals("近1年回撤")) {
            return "近1年";
        }
        return showName;

    }


    @Override
    public void showSelection() {


    }

    @Override
    public String getSelectName() {
        // Returns the display form of the current choice; a choice must already exist, because
        // getShowName throws on null.
        return getShowName(selectedName);
    }
}
