/*
 * A horizontal strip of five day cells that indexes a scrolling list of product views. setData
 * labels the cells from a five-entry bean and collects the clickable ones; addProductView
 * registers product views in order, and setScrollView hooks a FundScrollView. Tapping a cell
 * scrolls to the matching product's offset, and scrolling highlights the cell of the product
 * reached. Offsets are built from measured heights, so they hold only after layout; finishAddView
 * defers the first selection with post.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.retrofit.bean.FundFixedProductCalenderExpansionBean;
import com.elveza.android.fund.centralis.ui.fixed.FundFixedProductView;
import com.elveza.android.fund.ui.FundScrollView;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;

import java.util.ArrayList;

/**
 * The fund product calendar.
 *
 */
public class FundProductCalendar extends LinearLayout {
    private Context context;
    /**
     * Fixed slots for the five cells made in initViews, indexed by cell position.
     */
    private TextView[] dateNumberViews = new TextView[5];
    private TextView[] dateWordViews = new TextView[5];
    private View[] itemViews = new View[5];
    private FundScrollView scrollView;
    private FundFixedProductCalenderExpansionBean calendarBean;
    /**
     * Parallel lists of the clickable cells only: index i in each refers to the same cell, and
     * that index is the one used by clicks and setSelectedView.
     */
    private ArrayList<View> selectableViews = new ArrayList<>();
    private ArrayList<TextView> selectableDateNumbers = new ArrayList<>();
    private ArrayList<TextView> selectableDateWords = new ArrayList<>();
    /**
     * Product views in the order added; a product's index is the position passed to
     * getScrollYOffset.
     */
    private ArrayList<FundFixedProductView> productViews = new ArrayList<>();

    /**
     * Gap in dp counted before each product when offsets are summed.
     */
    static final int CONTENT_INTERVAL_DP = 10;

    /**
     * Maps the tapped cell to its index among selectable cells by view id. E.g. with cells 0 and 2
     * disabled, selectableViews holds cells 1, 3, 4, so tapping cell 3 gives index 1 and scrolls
     * to product 1.
     */
    View.OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            EventLogger.logClick(getContext(), "gs.gn.cprl.select");
            int id = v.getId();
            int index = -1;
            for (int i = 0; i < selectableViews.size(); i++) {
                if (id == selectableViews.get(i).getId()) {
                    index = i;
                    break;
                }
            }
            // A cell outside the selectable list (index -1) does nothing; setScrollView must have
            // run before any tap.
            if (index >= 0) {
                scrollView.scrollTo(0, getScrollYOffset(index));
                setSelectedView(index);
            }
        }
    };

    public FundProductCalendar(Context context) {
        this(context, null);
    }

    public FundProductCalendar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundProductCalendar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);

    }

    private void initViews(Context context) {
        this.context = context;
        // Five cells, each with width 0 and weight 1 so they split the width evenly, showing "--"
        // until setData.
        for (int i = 0; i < 5; i++) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.f_itemview_product_calendar, null);
            itemViews[i] = view;
            // The id equals the cell position, which lets the click listener match a tapped view
            // back to its cell.
            view.setId(i);
            view.setOnClickListener(itemClickListener);
            view.setBackgroundResource(R.drawable.f_background_productcalendar);
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = 1;
            view.setLayoutParams(params);
            TextView textView = (TextView) view.findViewById(R.id.tv_datenumber);
            textView.setText("--");
            dateNumberViews[i] = textView;
            textView = (TextView) view.findViewById(R.id.tv_dateword);
            textView.setText("--");
            dateWordViews[i] = textView;
            addView(view);
        }
    }

    public void setData(FundFixedProductCalenderExpansionBean bean) {
        this.calendarBean = bean;
        // Needs a non-null bean with exactly five entries; otherwise no cell or selectable list
        // changes, though calendarBean is still replaced.
        if (calendarBean != null && calendarBean.getDatas().size() == 5) {
            selectableViews.clear();
            selectableDateNumbers.clear();
            selectableDateWords.clear();
            for (int i = 0; i < 5; i++) {
                dateNumberViews[i].setText(calendarBean.getDatas().get(i).getDateDay());
                // Trading days show the bean's date mark; other days show a fixed label.
                dateWordViews[i].setText(calendarBean.getDatas().get(i).isISTRADE() ? calendarBean.getDatas().get(i).getDATEMARK() : "节假日");
                // Non-clickable days are disabled, dimmed to half opacity and left out of the
                // selectable lists.
                if (!calendarBean.getDatas().get(i).isISCLICK()) {
                    itemViews[i].setEnabled(false);
                    dateNumberViews[i].setAlpha(0.5f);
                    dateWordViews[i].setAlpha(0.5f);
                } else {
                    // These lists are rebuilt on each call and hold the clickable days only.
                    itemViews[i].setEnabled(true);
                    dateNumberViews[i].setAlpha(1f);
                    dateWordViews[i].setAlpha(1f);
                    selectableViews.add(itemViews[i]);
                    selectableDateNumbers.add(dateNumberViews[i]);
                    selectableDateWords.add(dateWordViews[i]);
                }
            }
        }
    }

    /**
     * Add a fixed product view.
     * @param productView
     */
    public void addProductView(FundFixedProductView productView) {
        productViews.add(productView);
    }

    /**
     * Get the content scrollY offset by the pos:
     * The height of the sum product.
     * @param pos    The productView position.
     * @return scrollY offset.
     */
    public int getScrollYOffset(int pos) {
        // Sums the gap plus the measured height of each product before pos. E.g. heights 300 and
        // 200 px with 10 dp = 30 px give pos 2 an offset of 30+300+30+200 = 560. Returns 0 for pos
        // 0 or when pos is not below the product count.
        int scrollY = 0;
        if (productViews.size() >= pos + 1) {
            for (int i = 0; i < pos; i++) {
                scrollY += DisplayFormatUtil.dpToPx(context, CONTENT_INTERVAL_DP);
                scrollY += productViews.get(i).getMeasuredHeight();
            }
        }
        return scrollY;
    }

    public void setScrollView(FundScrollView scrollView) {
        this.scrollView = scrollView;
        // Tests positions from the last product upward and selects the first whose offset the
        // scroll has reached. E.g. three products at offsets 0, 330 and 560: scrollY 400 fails 560
        // and passes 330, selecting position 1.
        this.scrollView.setOnScrollChangedListener(new FundScrollView.ScrollListener() {
            @Override
            public void onScrolled(int scrollY) {
                if (productViews.size() > 0 && productViews.size() - 1 >= 0 && scrollY >= getScrollYOffset(productViews.size() - 1)) {
                    onPositionChanged(productViews.size() - 1);
                } else if (productViews.size() > 0 && productViews.size() - 2 >= 0 && scrollY >= getScrollYOffset(productViews.size() - 2)) {
                    onPositionChanged(productViews.size() - 2);
                } else if (productViews.size() > 0 && productViews.size() - 3 >= 0 && scrollY >= getScrollYOffset(productViews.size() - 3)) {
                    onPositionChanged(productViews.size() - 3);
                } else if (productViews.size() > 0 && productViews.size() - 4 >= 0 && scrollY >= getScrollYOffset(productViews.size() - 4)) {
                    onPositionChanged(productViews.size() - 4);
                } else if (productViews.size() > 0 && productViews.size() - 5 >= 0 && scrollY >= getScrollYOffset(productViews.size() - 5)) {
                    onPositionChanged(productViews.size() - 5);
                }
            }

            @Override
            public void onScrollSettled(int scrollY) {

            }
        });
    }

    private void onPositionChanged(int pos) {
        // Logs the position under the "TTT" tag before selecting.
        FundLogger.debug("TTT", "position-->" + pos);
        setSelectedView(pos);
    }

    /**
     * Set the item view which is selected by the position.
     * @param pos The position.
     */
    public void setSelectedView(int pos) {
        // Highlights the selectable cell at pos and resets every other one; a pos outside the
        // selectable list leaves none highlighted.
        for (int i = 0; i < selectableViews.size(); i++) {
            if (i == pos) {
                selectableDateNumbers.get(i).setTextColor(getResources().getColor(R.color.yellow_ff6434));
                selectableDateWords.get(i).setTextColor(getResources().getColor(R.color.yellow_ff6434));
                selectableViews.get(i).setSelected(true);
            } else {
                selectableDateNumbers.get(i).setTextColor(getResources().getColor(R.color.f_c7));
                selectableDateWords.get(i).setTextColor(getResources().getColor(R.color.f_c7));
                selectableViews.get(i).setSelected(false);
            }
        }
    }

    /**
     * Selects the first item on the next pass of the UI thread.
     */
    public void finishAddView() {
        // post queues the call on the UI thread's message queue, so it runs after the current work
        // there.
        post(new Runnable() {
            @Override
            public void run() {
                setSelectedView(0);
            }
        });
    }
}
