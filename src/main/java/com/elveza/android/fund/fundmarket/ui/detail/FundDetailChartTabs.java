/*
 * Shows a row of chart tabs for a fund's detail screen, made of radio buttons above a sliding
 * strip. setDetail picks a tab list from the fund's kind and passes it to updateTabs. updateTabs
 * reuses pooled buttons, gives each a title, uses its tab type as the view id, and sizes the strip
 * to the screen width divided by the number of visible tabs. Checked changes return through
 * onCheckedChanged, which passes them to the outside listener only while listenerEnabled is true
 * and then slides the strip under the checked button. check selects a tab from code, and
 * onChartOrientationChanged resizes the strip when the screen rotates.
 */
package com.elveza.android.fund.fundmarket.ui.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.detail.FundDetail;
import com.elveza.android.fund.ui.FundPagerStrip;

import java.util.ArrayList;
import java.util.List;

import static com.elveza.android.fund.util.FundNavigator.FundDetailNavigator.tab7DayYield;
import static com.elveza.android.fund.util.FundNavigator.FundDetailNavigator.tabAccumNav;
import static com.elveza.android.fund.util.FundNavigator.FundDetailNavigator.tabDaily;
import static com.elveza.android.fund.util.FundNavigator.FundDetailNavigator.tabGoldTrend;
import static com.elveza.android.fund.util.FundNavigator.FundDetailNavigator.tabMinute;
import static com.elveza.android.fund.util.FundNavigator.FundDetailNavigator.tabMonthly;
import static com.elveza.android.fund.util.FundNavigator.FundDetailNavigator.tabNav;
import static com.elveza.android.fund.util.FundNavigator.FundDetailNavigator.tabNavEstimate;
import static com.elveza.android.fund.util.FundNavigator.FundDetailNavigator.tabTenThousandYield;
import static com.elveza.android.fund.util.FundNavigator.FundDetailNavigator.tabUnitNav;
import static com.elveza.android.fund.util.FundNavigator.FundDetailNavigator.tabWeekly;
import static com.elveza.android.fund.util.FundNavigator.FundDetailNavigator.tabYield;

public class FundDetailChartTabs extends FrameLayout implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup tabGroup;
    private FundPagerStrip pagerStrip;
    /**
     * Pool of buttons that only grows. updateTabs reuses its first tabs.length entries and leaves
     * the rest detached from the group.
     */
    private List<RadioButton> buttons;
    /**
     * Outside listener. It is called from onCheckedChanged and directly from check.
     */
    private RadioGroup.OnCheckedChangeListener checkedListener;
    /**
     * Tab types last shown, in order. updateTabs compares against this array so it can skip a
     * rebuild when nothing changed.
     */
    private int[] types;
    /**
     * Cleared around changes made from code, so onCheckedChanged does not pass them on to
     * checkedListener.
     */
    private boolean listenerEnabled = true;
    private FundDetail detail;
    /**
     * Animation flag that onCheckedChanged passes to slideTo. check overrides it for a single
     * call.
     */
    private boolean slideAnimated;
    /**
     * Display size is read once at construction and is not refreshed on rotation, so
     * onChartOrientationChanged chooses between width and height itself.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Set by setLandscapeChart. In landscape it decides whether the strip uses the larger stored
     * side or the stored height.
     */
    private boolean landscape = false;

    public FundDetailChartTabs(Context context) {
        this(context, null);
    }

    public FundDetailChartTabs(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.f_view_fund_detail_chart_tabs, this);

        tabGroup = (RadioGroup) findViewById(R.id.f_detail_chart_tabs);
        tabGroup.setOnCheckedChangeListener(this);
        pagerStrip = (FundPagerStrip) findViewById(R.id.f_detail_chart_tabs_strip);
        buttons = new ArrayList<>();

        // Pixel size of the display in the orientation it had when the view was built.
        screenHeight=((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        screenWidth=((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    private void updateTabs(int... tabs) {
        boolean changed;
        // A rebuild is needed when there is no earlier list, when the length differs, or when any
        // position holds a different type. A reordered list of the same types therefore counts as
        // changed.
        if (null == this.types || this.types.length != tabs.length) {
            changed = true;
        } else {
            changed = false;
            for (int i = 0; i < this.types.length; i++) {
                int type = this.types[ i ];
                if (type != tabs[i]) {
                    changed = true;
                    break;
                }
            }
        }
        if (changed) {
            this.types = tabs;

            // Detaching every button lets the pooled ones be added back in the new order. Buttons
            // beyond tabs.length stay detached.
            tabGroup.removeAllViews();

            // Only the shortfall is created, so the pool ends with at least tabs.length buttons.
            // For example, 5 pooled buttons and 2 requested tabs create none.
            if (tabs.length > buttons.size()) {
                int addLength = tabs.length - buttons.size();
                for (int i = 0; i < addLength; i++) {
                    RadioButton button = new RadioButton(getContext());
                    // A transparent drawable hides the radio circle, leaving only the text and the
                    // cell background.
                    button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                    button.setBackgroundResource(R.drawable.bg_cell_normal);
                    button.setGravity(Gravity.CENTER);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    button.setTextColor(getResources().getColorStateList(R.color.text_tab));
                    buttons.add(button);
                }
            }

            int showButtonCount = 0;
            for (int i = 0; i < tabs.length; i++) {
                RadioButton button = buttons.get(i);
                // A reused button may have been hidden earlier, for example gold's estimate tab,
                // so it is shown again before its type decides otherwise.
                if (button.getVisibility() == View.GONE) {
                    button.setVisibility(View.VISIBLE);
                }
                int type = tabs[i];
                String title = null;
                if (type == tabYield) {
                    title = "累计收益";
                }
                else if (type == tabUnitNav) {
                    title = "单位净值";
                }
                else if (type == tabAccumNav) {
                    title = "累计净值";
                }
                else if (type == tabNavEstimate) {
                    title = "净值估算";// 普通基金 新基金
                    // This reads detail, so setDetail must run first. The hidden button is still
                    // added to the group and keeps a child index.
                    if (detail.isGold()) {
                        //黄金不显示净值估算
                        button.setVisibility(View.GONE);
                    }

                } else if (type == tabTenThousandYield) {
                    // The title comes from the fund data. If that text is empty, the button is not
                    // added.
                    title = detail.getFeature() ;// 货币基金
                }
                else if (type == tab7DayYield) {
                    title = "7日年化";// 货币基金
                }
                else if (type == tabMinute) {
                    title = "分时";
                }
                else if (type == tabDaily) {
                    title = "日K";// PIT基金
                }
                else if (type == tabWeekly) {
                    title = "周K";// PIT基金
                }
                else if (type == tabMonthly) {
                    title = "月K";// PIT基金
                }
                else if (type == tabNav) {
                    title = "净值";
                }else if (type == tabGoldTrend){
                    title="金价走势";
                }

                // A type with no matching title, or an empty feature text, leaves its button out
                // of the group entirely.
                if (!TextUtils.isEmpty(title)) {
                    button.setText(title);
                    // The tab type doubles as the view id, which check, slideTo and
                    // onCheckedChanged all match against.
                    button.setId(type);
                    if (button.getVisibility() == View.VISIBLE) {
                        showButtonCount++;
                    }

                    // This runs for every added button, so the last call wins: screen width over
                    // the count of visible tabs. For example, 1080 px and 4 visible tabs give 270.
                    pagerStrip.setWidth(screenWidth / showButtonCount);

                    // If an added button is already checked, RadioGroup can report a change. The
                    // flags stop that report from reaching checkedListener and from animating.
                    listenerEnabled = false;
                    slideAnimated = false;
                    tabGroup.addView(button, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                    listenerEnabled = true;
                    slideAnimated = true;
                }

            }
        }
    }

    /**
     * Selects tab id. If it is already checked, RadioGroup would report no change, so the listener
     * is called directly and the strip does not move. Otherwise the listener is called first and
     * tabGroup.check runs with listenerEnabled false, so the listener is not called twice, while
     * onCheckedChanged still slides with the requested animation. Both flags return to true at the
     * end.
     */
    public void check(int id, boolean enableListener, boolean slideAnimated) {
        this.slideAnimated = slideAnimated;
        this.listenerEnabled = enableListener;
        int currentId = tabGroup.getCheckedRadioButtonId();
        if (null != checkedListener && id == currentId) {
            checkedListener.onCheckedChanged(tabGroup, id);
        } else {
            listenerEnabled = false;
            if (null != checkedListener) {
                checkedListener.onCheckedChanged(tabGroup, id);
            }
            tabGroup.check(id);
        }
        listenerEnabled = true;
        this.slideAnimated = true;
    }

    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        checkedListener = listener;
    }

    /**
     * Stores the detail before updateTabs, which reads it. Fund kinds are tested in order and the
     * first match wins, so a fund that is both PIT and monetary gets the PIT tabs.
     */
    public void setDetail(FundDetail detail) {
        this.detail = detail;
        setVisibility(View.VISIBLE);

        if (detail.isPit()) {//以基金类型优先级最高
            updateTabs(tabMinute, tabDaily, tabWeekly, tabMonthly, tabNav);
        }
        else if (detail.isMonetary()) {// 货币
            updateTabs(tabTenThousandYield, tab7DayYield);
        }
        else if (detail.isNewFund()) {// 新发 没有累计收益和累计净值
            updateTabs(tabUnitNav, tabNavEstimate);
        }
        else if (detail.isFOF()) {// FOF
            updateTabs(tabYield, tabUnitNav, tabAccumNav);
        }else if (detail.isGold()){
            updateTabs(tabYield,tabUnitNav,tabAccumNav,tabGoldTrend,tabNavEstimate);
        }
        else // 普通
        {
            // A fund with FUNDTYPE 205 and BFUNDTYPE 004 or 005 gets the ordinary tab list without
            // the estimate tab.
            if (("205".equals(detail.getFUNDTYPE()))
                    && (("004".equals(detail.getBFUNDTYPE())) || ("005".equals(detail.getBFUNDTYPE()))))
            {
                updateTabs(tabYield, tabUnitNav, tabAccumNav);
            }
            else
            {
                updateTabs(tabYield, tabUnitNav, tabAccumNav, tabNavEstimate);
            }
        }
    }

    /**
     * The strip position is the button's child position in the group. GONE buttons still take an
     * index. Pooled buttons that are not in the group are passed over.
     */
    public void slideTo(int id, boolean animated) {
        for (int i = 0; i < buttons.size(); i++) {
            RadioButton button = buttons.get(i);
            int buttonId = button.getId();
            if (buttonId == id && button.getParent() == tabGroup) {
                pagerStrip.slideTo(tabGroup.indexOfChild(button), animated);
                break;
            }
        }
    }

    /**
     * Read only by onChartOrientationChanged.
     */
    public void setLandscapeChart(boolean landscape){
        this.landscape=landscape;
    }

    /**
     * 需要外部传入横向变化
     */
    public void onChartOrientationChanged(boolean isLandscape) {
        // Starts at the number of tabs in the group. One is taken off when gold's estimate tab is
        // hidden in portrait.
        int count =tabGroup.getChildCount();
        // For gold, buttons and types are walked by the same index to find the estimate tab, so
        // its visibility follows the orientation. Only the first match is handled.
        if(detail!=null && detail.isGold()){
            //竖屏时隐藏黄金的净值估算
            for (int i=0;i<buttons.size();i++){
                RadioButton radioButton=buttons.get(i);
                int type = types[i];
                if(type==tabNavEstimate){
                    if(isLandscape){
                        radioButton.setVisibility(View.VISIBLE);
                    }else{
                        radioButton.setVisibility(View.GONE);
                        count--;
                    }
                    break;
                }
            }
        }
        // In landscape with landscape set, the larger stored side is used whichever way it was
        // read. Otherwise the stored height is used, which is the landscape width if the view was
        // built in portrait. For example, a stored 1080x1920 screen with 4 tabs gives 480.
        if (isLandscape) {
            if(landscape){
                int width=screenWidth;
                if(screenHeight>screenWidth){
                    width=screenHeight;
                }
                pagerStrip.setWidth(width / count);
            }else{
                int width=screenHeight;
                pagerStrip.setWidth(width / count);
            }

        } else {
            pagerStrip.setWidth(screenWidth / count);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Acts only when the button carrying checkedId is actually checked. It passes the change
        // on if allowed and then moves the strip.
        for (RadioButton button : buttons) {
            if (button.getId() == checkedId) {
                if (button.isChecked()) {
                    if (null != checkedListener && listenerEnabled) {
                        checkedListener.onCheckedChanged(group, checkedId);
                    }
                    slideTo(checkedId, slideAnimated);
                }
                break;
            }
        }
    }
}
