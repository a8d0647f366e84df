/*
 * A row of filter chips shown above a fund list: a buyable-only toggle, a fund-company dropdown
 * and up to two category dropdowns whose titles and options come from MarketFilterOptions for the
 * current tab. The toggle is persisted in shared preferences and mirrored into
 * FundConst.buyableOnly, while the company chip is drawn from FundConst.ap and
 * FundConst.COMPANY_ID. Opening any dropdown lays the shared selectedView and bottomCoverLine over
 * the tapped chip, and the popup's dismiss callback removes them again. Changes reach the host
 * through FilterChangeListener: onFilterChanged for the toggle and company, and onLevelSelected
 * with "LevelOne" or "LevelTwo" for the two category chips.
 */
package com.elveza.android.fund.fundmarket.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.FundIndexGroupBean;
import com.elveza.android.fund.fundmarket.bean.FundTabType;
import com.elveza.android.fund.fundmarket.util.MarketFilterOptions;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.SharedPrefsHelper;

import java.util.List;

public class FundTopFilterView extends LinearLayout {

    private LinearLayout showLayout;
    private View rootView;
    //可购
    private LinearLayout buyLayout;
    private ImageView buyLeftImg;
    private TextView buyText;
    /**
     * Shared-preferences key for the toggle; getBuyState falls back to true when nothing is
     * stored, so a first launch starts in the "可购" state.
     */
    private static String buyStateKey = "fund_selected_buy";
    private boolean buyState = false;

    //基金公司
    private RelativeLayout companyLayout;
    private TextView companyText;
    private ImageView companyRightImg;
    /**
     * Code of the company last applied; onCompanySelected compares against it so that picking the
     * current company again does not fire onFilterChanged.
     */
    private String companyValue = "";

    private RelativeLayout filter3Layout;
    private TextView filter3Text;
    private ImageView filter3RightImg;
    private RelativeLayout filter4Layout;
    private TextView filter4Text;
    private ImageView filter4RightImg;
    /**
     * Label chosen in each category popup, or empty for none; isHaveFilter3 and isHaveFilter4 read
     * these, and updateFilterByTab clears them.
     */
    private String filter3Selected = "";
    private String filter4Selected = "";

    /**
     * A single highlight and a single cover line shared by all three dropdown chips; whichever
     * dropdown opened last decides where they sit.
     */
    private View selectedView, bottomCoverLine;

    private FundCompanyPopup companyPopup;
    /**
     * Created lazily on first open; updateFilterByTab drops the two category popups so that the
     * next open builds new ones.
     */
    private MoreFilterPopup filter3Popup, filter4Popup;

    private FilterChangeListener filterChangeListener;

    private String eventKeyType;

    private Context context;
    private int tabMarginSmall, tabMarginLarge, tabMarginMedium;

    /**
     * Category groups for the current tab, with index 0 feeding filter3 and index 1 feeding
     * filter4. showFilter3Dropdown needs at least one entry and showFilter4Dropdown at least two,
     * and updateFilterByTab makes each chip visible only in that case.
     */
    private List<FundIndexGroupBean> filterItems;

    public static interface FilterChangeListener {
        void onLevelSelected(String level, String code);
        void onFilterChanged();
    }

    public FundTopFilterView(Context context) {
        super(context);
        init(context);
    }

    public FundTopFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FundTopFilterView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    public void setEventKeyType(String keyType) {
        this.eventKeyType = keyType;
    }

    public void setFilterChangerListener(FilterChangeListener listener) {
        this.filterChangeListener = listener;
    }

    public void setShowLayout(LinearLayout layout) {
        showLayout = layout;
    }

    /**
     * Inflating with this view as root attaches the layout to it and returns this view, so
     * rootView.findViewById and the plain findViewById calls below search the same tree.
     */
    private void init(Context context) {
        this.context = context;
        tabMarginLarge = DisplayFormatUtil.dpToPx(this.context, 14f);
        tabMarginSmall = DisplayFormatUtil.dpToPx(this.context, 5f);
        tabMarginMedium = DisplayFormatUtil.dpToPx(this.context, 7f);
        LayoutInflater layoutInflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.f_top_filter_view, this);
        buyLayout = (LinearLayout) rootView.findViewById(R.id.buy_layout);
        buyLeftImg = (ImageView) rootView.findViewById(R.id.buy_left_img);
        buyText = (TextView) rootView.findViewById(R.id.buy);
        companyLayout = (RelativeLayout) rootView.findViewById(R.id.company_layout);
        companyText = (TextView) rootView.findViewById(R.id.company);
        companyRightImg = (ImageView) rootView.findViewById(R.id.company_right_img);
        filter3Layout = (RelativeLayout) rootView.findViewById(R.id.filter_3_layout);
        filter3Text = (TextView) rootView.findViewById(R.id.filter_3);
        filter3RightImg = (ImageView) rootView.findViewById(R.id.filter_3_right_img);
        filter4Layout = (RelativeLayout) rootView.findViewById(R.id.filter_4_layout);
        filter4Text = (TextView) rootView.findViewById(R.id.filter_4);
        filter4RightImg = (ImageView) rootView.findViewById(R.id.filter_4_right_img);
        selectedView = findViewById(R.id.selected_view);
        bottomCoverLine = findViewById(R.id.bottom_cover_line);
        buyLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // 取反
                buyState = !buyState;

                // The new state is stored and copied into FundConst.buyableOnly by updateBuyView before
                // onFilterChanged fires. A listener reading either one sees the new value.
                saveBuyState(buyState);
                updateBuyView();
                if (filterChangeListener != null) {
                    filterChangeListener.onFilterChanged();
                }

                // 统计
                {
                    EventLogger.logClick(context, eventKeyType + ".choice.kegou");
                }

            }
        });

        companyLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showCompanyDropdown(v);

                // 统计
                {
                    EventLogger.logClick(context, eventKeyType + ".choice.jjgszk");
                }
            }
        });
        
        filter3Layout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showFilter3Dropdown(v);
                
            }
        });
    
        filter4Layout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showFilter4Dropdown(v);
                
            }
        });
        // Restoring the toggle from preferences also writes FundConst.buyableOnly through
        // updateBuyView, so merely constructing this view sets that global to the stored value.
        buyState = getBuyState();

        updateBuyView();
        updateCompanyView();

    }
    
    /**
     * Closes any popup that exists; category popups nulled by a tab change are skipped.
     */
    public void hideChilden(){
        if(companyPopup!=null){
            companyPopup.dismiss();
        }
        if(filter3Popup!=null){
            filter3Popup.dismiss();
        }
        if(filter4Popup!=null){
            filter4Popup.dismiss();
        }
    }

    /**
     * Call on each tab switch before either category chip is tapped; it relabels the chips with
     * the group titles and clears their selections.
     */
    public void updateFilterByTab(FundTabType tabType) {
        // One group shows only filter3, two groups show both, and an empty list or more than two
        // hides both. setFilterUnselected is what makes a chip visible again after an earlier tab
        // hid it.
        if( MarketFilterOptions.getInstance().getOptionsByTab(tabType) != null ) {
            filterItems = MarketFilterOptions.getInstance().getOptionsByTab(tabType);
            if( filterItems.size() == 1 ) {
                filter3Text.setText(filterItems.get(0).getGroupId());
                setFilterUnselected(filter3Layout, filter3Text, filter3RightImg);
                filter4Layout.setVisibility(INVISIBLE);
            }
            else if( filterItems.size() == 2 ) {
                filter3Text.setText(filterItems.get(0).getGroupId());
                setFilterUnselected(filter3Layout, filter3Text, filter3RightImg);
                filter4Text.setText(filterItems.get(1).getGroupId());
                setFilterUnselected(filter4Layout, filter4Text, filter4RightImg);
            }
            else {
                filter3Layout.setVisibility(INVISIBLE);
                filter4Layout.setVisibility(INVISIBLE);
            }
        }
        else {
            filter3Layout.setVisibility(INVISIBLE);
            filter4Layout.setVisibility(INVISIBLE);
        }
        // Selections and popups are reset whichever branch ran, so a category picked on the
        // previous tab is not reported by isHaveFilter3 or isHaveFilter4, and its popup is not
        // reused for the new groups.
        filter3Selected = "";
        filter4Selected = "";

        filter3Popup = null;
        filter4Popup = null;
    }

    /**
     * Re-syncs the toggle from preferences and the company chip from FundConst.
     */
    public void updateFilterView() {
        buyState = getBuyState();
        updateBuyView();
        updateCompanyView();
    }

    /**
     * Every redraw of the toggle also sets FundConst.buyableOnly, which keeps the global in step
     * with what the chip shows.
     */
    private void updateBuyView() {
        FundConst.buyableOnly = buyState;
        if (buyState) {
            buyLeftImg.setVisibility(View.VISIBLE);
            buyText.setText("可购");
            buyText.setTextColor(Color.parseColor("#ff4400"));
            buyLayout.setSelected(true);
            buyLayout.setBackgroundResource(R.drawable.s_round_coner_bg_selected);

        }
        else {
            buyLeftImg.setVisibility(View.GONE);
            buyText.setText("全部");
            buyText.setTextColor(Color.parseColor("#999999"));
            buyLayout.setSelected(false);
            buyLayout.setBackgroundResource(R.drawable.s_round_coner_bg_unselected);
        }
    }
    private boolean getBuyState() {
        return new SharedPrefsHelper().getBooleanOrDefault(context, buyStateKey, true);
    }
    private void saveBuyState(boolean state) {
        new SharedPrefsHelper().saveBoolean(context, buyStateKey, state);
    }

    // 隐藏选中背景与底部遮盖线
    private void hideDropdowns() {
        if (selectedView != null)
            selectedView.setVisibility(View.GONE);
        if (bottomCoverLine != null)
            bottomCoverLine.setVisibility(View.GONE);
    }

    /**
     * Worked geometry: take a chip at left 100 and top 10, 80 px wide and 30 px tall, on a 2x
     * screen, where 7 dp is 14 px. selectedView becomes 80 x 44 at margins (100, 10), reaching 14
     * px below the chip, and the 78 x 6 cover line sits at the bottom of its parent starting at x
     * 101.
     */
    private void showCompanyDropdown(View v) {
        int width = v.getWidth();
        int height = v.getHeight() + DisplayFormatUtil.dpToPx(context, 7);

        int left = v.getLeft();
        int top = v.getTop();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                width, height);
        layoutParams.setMargins(left, top, 0, 0);

        FrameLayout.LayoutParams bottomLineLayoutParams= new FrameLayout.LayoutParams(
                width - 2, 6);
        bottomLineLayoutParams.setMargins(left+1, 0, 0, 0);
        bottomLineLayoutParams.gravity = Gravity.BOTTOM;

        companyLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        selectedView.setLayoutParams(layoutParams);
        selectedView.setVisibility(View.VISIBLE);
        bottomCoverLine.setLayoutParams(bottomLineLayoutParams);
        bottomCoverLine.setVisibility(View.VISIBLE);

        companyRightImg.setImageResource(R.drawable.qt_010_1_up);
        // The darker grey is applied only while the placeholder label is shown; a chosen company
        // keeps its highlight colour.
        if (companyText.getText().toString().equals("基金公司"))
            companyText.setTextColor(Color.parseColor("#333333"));

        // The popup and its listener are created once and reused for every later open.
        if (companyPopup == null) {
            companyPopup = new FundCompanyPopup(context);
            companyPopup.setStatsPrefix(eventKeyType);
            companyPopup.setListener(new FundCompanyPopup.CompanyListener() {
                @Override
                public void onCompanySelected(String code, String company) {
                    // A null code, or the code already applied, skips onFilterChanged; the label
                    // is refreshed either way.
                    if (code != null && !code.equals(companyValue)) {
                        companyValue = code;

                        if (filterChangeListener != null) {
                            filterChangeListener.onFilterChanged();
                        }

                    }
                    // updateCompanyView rebuilds the label from FundConst.ap and resets
                    // companyValue from FundConst.COMPANY_ID, not from the arguments received here.
                    updateCompanyView();
                }

                // Closing without a choice still removes the overlay, and the redraw replaces the
                // white open-state background and the up arrow.
                @Override
                public void onDismiss2() {
                    hideDropdowns();
                    updateCompanyView();
                }
            });
        }
        companyPopup.show(this);
    }
    
    private void showFilter3Dropdown(View v){
        int width = v.getWidth();
        int height = v.getHeight() + DisplayFormatUtil.dpToPx(context, 7);

        int left = v.getLeft();
        int top = v.getTop();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                width, height);
        layoutParams.setMargins(left, top, 0, 0);

        FrameLayout.LayoutParams bottomLineLayoutParams= new FrameLayout.LayoutParams(
                width - 2, 6);
        bottomLineLayoutParams.setMargins(left+1, 0, 0, 0);
        bottomLineLayoutParams.gravity = Gravity.BOTTOM;

        filter3Layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        selectedView.setLayoutParams(layoutParams);
        selectedView.setVisibility(View.VISIBLE);
        bottomCoverLine.setLayoutParams(bottomLineLayoutParams);
        bottomCoverLine.setVisibility(View.VISIBLE);

        filter3RightImg.setImageResource(R.drawable.qt_010_1_up);
        // The trimmed label is compared with the group title, which stands in as the label while
        // nothing is chosen.
        if (filter3Text.getText().toString().trim().equals(filterItems.get(0).getGroupId()))
            filter3Text.setTextColor(Color.parseColor("#333333"));

        if (filter3Popup == null) {
            filter3Popup = new MoreFilterPopup(context);
        }
        
        // Logged on every open, under the event type with the group's sort key appended.
        EventLogger.logClick(context, eventKeyType + "." + filterItems.get(0).getSortKey());

        // Unlike the company popup, the category, analytics prefix, options and listener are all
        // pushed again on each open, so a reused popup always reflects the current filterItems.
        filter3Popup.setCategory(filterItems.get(0));
        filter3Popup.setAnalyticsPrefix(eventKeyType);
        filter3Popup.setCompanies(filterItems.get(0).getItems());
        filter3Popup.setListener(new MoreFilterPopup.FilterListener() {

            @Override
            public void onFilterChanged(String code, String text1) {
                // A null or empty label means the choice was cleared, so the chip returns to the
                // group title and filter3Selected to empty. Choosing an option labelled X instead
                // stores "X" and highlights the chip, and clearing it later makes isHaveFilter3
                // return false again.
                if( text1 == null || text1.length() == 0 ) {
                    filter3Selected = "";
                    filter3Text.setText(filterItems.get(0).getGroupId());
                    setFilterUnselected(filter3Layout, filter3Text, filter3RightImg);
                }
                else {
                    filter3Selected = text1;
                    filter3Text.setText(text1);
                    setFilterSelected(filter3Layout, filter3Text, filter3RightImg);
                }

                // Fired for clears as well, with whatever code the popup passed.
                if( filterChangeListener != null ) {
                    filterChangeListener.onLevelSelected("LevelOne", code);
                }

            }

            @Override
            public void onDismiss3() {
                hideDropdowns();
                // The selected look is inferred from the label text, so an option whose label
                // equals the group title is drawn unselected.
                if( filter3Text.getText().toString().trim().equals(filterItems.get(0).getGroupId()) ) {
                    setFilterUnselected(filter3Layout, filter3Text, filter3RightImg);
                }
                else {
                    setFilterSelected(filter3Layout, filter3Text, filter3RightImg);
                }

            }

        });
        filter3Popup.show(this);
    }
    
    /**
     * Same flow as showFilter3Dropdown, but for the group at index 1 and reporting "LevelTwo"; it
     * needs filterItems to hold at least two entries.
     */
    private void showFilter4Dropdown(View v){
        int width = v.getWidth();
        int height = v.getHeight() + DisplayFormatUtil.dpToPx(context, 7);

        int left = v.getLeft();
        int top = v.getTop();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                width, height);
        layoutParams.setMargins(left, top, 0, 0);

        FrameLayout.LayoutParams bottomLineLayoutParams= new FrameLayout.LayoutParams(
                width - 2, 6);
        bottomLineLayoutParams.setMargins(left+1, 0, 0, 0);
        bottomLineLayoutParams.gravity = Gravity.BOTTOM;

        filter4Layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        selectedView.setLayoutParams(layoutParams);
        selectedView.setVisibility(View.VISIBLE);
        bottomCoverLine.setLayoutParams(bottomLineLayoutParams);
        bottomCoverLine.setVisibility(View.VISIBLE);

        filter4RightImg.setImageResource(R.drawable.qt_010_1_up);
        if (filter4Text.getText().toString().trim().equals(filterItems.get(1).getGroupId()))
            filter4Text.setTextColor(Color.parseColor("#333333"));

        if (filter4Popup == null) {
            filter4Popup = new MoreFilterPopup(context);
        }
        
        EventLogger.logClick(context, eventKeyType + "." + filterItems.get(1).getSortKey());

        filter4Popup.setCategory(filterItems.get(1));
        filter4Popup.setAnalyticsPrefix(eventKeyType);
        filter4Popup.setCompanies(filterItems.get(1).getItems());
        filter4Popup.setListener(new MoreFilterPopup.FilterListener() {

            @Override
            public void onFilterChanged(String code, String text1) {
                if( text1 == null || text1.length() == 0 ) {
                    filter4Selected = "";
                    filter4Text.setText(filterItems.get(1).getGroupId());
                    setFilterUnselected(filter4Layout, filter4Text, filter4RightImg);
                }
                else {
                    filter4Selected = text1;
                    filter4Text.setText(text1);
                    setFilterSelected(filter4Layout, filter4Text, filter4RightImg);
                }

                if( filterChangeListener != null) {
                    filterChangeListener.onLevelSelected("LevelTwo", code);
                }
            }

            @Override
            public void onDismiss3() {
                hideDropdowns();
                if( filter4Text.getText().toString().trim().equals(filterItems.get(1).getGroupId()) ) {
                    setFilterUnselected(filter4Layout, filter4Text, filter4RightImg);
                }
                else {
                    setFilterSelected(filter4Layout, filter4Text, filter4RightImg);
                }
            }

        });
        filter4Popup.show(this);
    }

    /**
     * companyValue is reset from FundConst.COMPANY_ID on every redraw, so the next change check
     * compares against the global. A non-empty FundConst.ap marks the chip selected and hides the
     * arrow; a null or empty value shows the "基金公司" placeholder with a down arrow.
     */
    private void updateCompanyView() {
        companyValue = FundConst.COMPANY_ID;
        if (companyText != null) {
            if (FundConst.ap != null && FundConst.ap.length() > 0) {

                companyLayout.setSelected(true);
                companyLayout.setBackgroundResource(R.drawable.s_round_coner_bg_selected);
                companyText.setText(FundConst.ap);
                companyText.setTextColor(Color.parseColor("#ff4400"));
                companyRightImg.setVisibility(View.GONE);
            }
            else {
                companyLayout.setSelected(false);
                companyLayout.setBackgroundResource(R.drawable.s_round_coner_bg_unselected);
                companyText.setText("基金公司");
                companyText.setTextColor(Color.parseColor("#999999"));
                companyRightImg.setImageResource(R.drawable.qt_010_1_down);
                companyRightImg.setVisibility(View.VISIBLE);
            }

        }
    }
    /**
     * Also forces the chip and its text visible, which is how updateFilterByTab re-shows a chip
     * hidden for an earlier tab; a null text skips all of it.
     */
    private void setFilterUnselected(RelativeLayout layout, TextView text, ImageView img) {
        if( text != null ) {
            layout.setVisibility(VISIBLE);
            text.setVisibility(VISIBLE);
            layout.setSelected(false);
            layout.setBackgroundResource(R.drawable.s_round_coner_bg_unselected);
            text.setTextColor(Color.parseColor("#999999"));
            img.setImageResource(R.drawable.qt_010_1_down);
            img.setVisibility(VISIBLE);
        }
    }

    /**
     * Leaves the text's visibility unchanged and hides the arrow, where the unselected state shows
     * a down arrow.
     */
    private void setFilterSelected(RelativeLayout layout, TextView text, ImageView img) {
        if( text != null ) {
            layout.setVisibility(VISIBLE);
            layout.setSelected(true);
            layout.setBackgroundResource(R.drawable.s_round_coner_bg_selected);
            text.setTextColor(Color.parseColor("#ff4400"));
            img.setVisibility(GONE);
        }
    }

    /**
     * True only when the chip is visible and a non-empty label has been chosen since the last
     * updateFilterByTab.
     */
    public boolean isHaveFilter3() {
        if ( filter3Layout != null && filter3Layout.getVisibility() == VISIBLE  ) {
            if( filter3Selected != null && filter3Selected.length() != 0 ) {
                return true;
            }
        }
        return false;
    }

    public boolean isHaveFilter4() {
        if( filter4Layout != null && filter4Layout.getVisibility() == VISIBLE  ) {
            if( filter4Selected != null && filter4Selected.length() != 0 ) {
                return true;
            }
        }
        return false;
    }

}
