/*
 * Shows a drop-down rank menu with fifteen text items: ten virtual-side items and five real-side
 * items. Each item is tagged with its PfRankType and sends its clicks to this view. A click
 * highlights the item, tells the listener when the type changed, and closes the host popup.
 * selectedView holds the single highlighted item between calls. The host supplies the popup and
 * the listener after construction, and may preselect a type through setSelectedRank.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.service.portfolio.bean.PfRankType;

/**
 * 排名查看下拉菜单
 */
public class RankSelectView extends LinearLayout implements View.OnClickListener {

    /**
     * Called from onClick only when the clicked type differs from the highlighted one;
     * setSelectedRank never calls it.
     */
    public static interface OnRankChangedListener {
        void onRankChanged(PfRankType rank);
    }

    /**
     * Filled in layout order during initViews and read only by findViewByRankType when it looks up
     * a virtual type.
     */
    private TextView[] virtualRankViews = new TextView[10]; // 模拟盘
    private TextView[] realRankViews = new TextView[5]; // 实盘
    /**
     * The one item drawn as selected, or null before any selection; setSelectedRank unselects the
     * old item before marking a new one.
     */
    private TextView selectedView;
    private OnRankChangedListener rankChangedListener;
    /**
     * May stay null, in which case clicks still move the highlight but nothing closes.
     */
    private PopupWindow popupWindow;

    public RankSelectView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        // Inflates the layout into this view so the findViewById calls below search its children;
        // a missing id gives null and then fails at the setTag call.
        LayoutInflater.from(getContext()).inflate(R.layout.pf_layout_rank_select, this);
        TextView tvVirtualStable = (TextView) findViewById(R.id.tv_virtual_rank_stable);
        TextView tvVirtualWin = (TextView) findViewById(R.id.tv_virtual_rank_win);
        TextView tvVirtualUpStop = (TextView) findViewById(R.id.tv_virtual_rank_up_stop);
        TextView tvVirtualShortLine = (TextView) findViewById(R.id.tv_virtual_rank_short_line);
        TextView tvVirtualNewPeak = (TextView) findViewById(R.id.tv_virtual_rank_new_peak);
        TextView tvVirtualToday = (TextView) findViewById(R.id.tv_virtual_rank_today);
        TextView tvVirtualDay5 = (TextView) findViewById(R.id.tv_virtual_rank_day_5);
        TextView tvVirtualDay20 = (TextView) findViewById(R.id.tv_virtual_rank_day_20);
        TextView tvVirtualDay250 = (TextView) findViewById(R.id.tv_virtual_rank_day_250);
        TextView tvVirtualDayAll = (TextView) findViewById(R.id.tv_virtual_rank_day_all);
        TextView tvRealToday = (TextView) findViewById(R.id.tv_real_rank_today);
        TextView tvRealDay5 = (TextView) findViewById(R.id.tv_real_rank_day_5);
        TextView tvRealDay20 = (TextView) findViewById(R.id.tv_real_rank_day_20);
        TextView tvRealDay250 = (TextView) findViewById(R.id.tv_real_rank_day_250);
        TextView tvRealDayAll = (TextView) findViewById(R.id.tv_real_rank_day_all);

        // i is the write index: the ten virtual writes leave it at 10, which fills
        // virtualRankViews exactly.
        int i = 0;
        tvVirtualStable.setTag(PfRankType.VIRTUAL_STABLE);
        tvVirtualWin.setTag(PfRankType.VIRTUAL_WIN);
        tvVirtualUpStop.setTag(PfRankType.VIRTUAL_UP_STOP);
        tvVirtualShortLine.setTag(PfRankType.VIRTUAL_SHORT_LINE);
        tvVirtualNewPeak.setTag(PfRankType.VIRTUAL_NEW_HIGH);
        virtualRankViews[i++] = tvVirtualStable;
        virtualRankViews[i++] = tvVirtualWin;
        virtualRankViews[i++] = tvVirtualUpStop;
        virtualRankViews[i++] = tvVirtualShortLine;
        virtualRankViews[i++] = tvVirtualNewPeak;
        tvVirtualToday.setTag(PfRankType.VIRTUAL_TODAY);
        tvVirtualDay5.setTag(PfRankType.VIRTUAL_DAY_5);
        tvVirtualDay20.setTag(PfRankType.VIRTUAL_DAY_20);
        tvVirtualDay250.setTag(PfRankType.VIRTUAL_DAY_250);
        tvVirtualDayAll.setTag(PfRankType.VIRTUAL_DAY_ALL);
        virtualRankViews[i++] = tvVirtualToday;
        virtualRankViews[i++] = tvVirtualDay5;
        virtualRankViews[i++] = tvVirtualDay20;
        virtualRankViews[i++] = tvVirtualDay250;
        virtualRankViews[i++] = tvVirtualDayAll;

        // The index is reset so the five real writes fill realRankViews from slot 0 to slot 4.
        i = 0;
        tvRealToday.setTag(PfRankType.REAL_TODAY);
        tvRealDay5.setTag(PfRankType.REAL_DAY_5);
        tvRealDay20.setTag(PfRankType.REAL_DAY_20);
        tvRealDay250.setTag(PfRankType.REAL_DAY_250);
        tvRealDayAll.setTag(PfRankType.REAL_DAY_ALL);
        realRankViews[i++] = tvRealToday;
        realRankViews[i++] = tvRealDay5;
        realRankViews[i++] = tvRealDay20;
        realRankViews[i++] = tvRealDay250;
        realRankViews[i++] = tvRealDayAll;

        tvVirtualStable.setOnClickListener(this);
        tvVirtualWin.setOnClickListener(this);
        tvVirtualUpStop.setOnClickListener(this);
        tvVirtualShortLine.setOnClickListener(this);
        tvVirtualNewPeak.setOnClickListener(this);
        tvVirtualToday.setOnClickListener(this);
        tvVirtualDay5.setOnClickListener(this);
        tvVirtualDay20.setOnClickListener(this);
        tvVirtualDay250.setOnClickListener(this);
        tvVirtualDayAll.setOnClickListener(this);
        tvRealToday.setOnClickListener(this);
        tvRealDay5.setOnClickListener(this);
        tvRealDay20.setOnClickListener(this);
        tvRealDay250.setOnClickListener(this);
        tvRealDayAll.setOnClickListener(this);
        // The container itself has no tag, so a click that lands outside the items reaches onClick
        // and only dismisses the popup.
        setOnClickListener(this);
    }

    /**
     * rankType must not be null, because findViewByRankType calls isReal on it. If no item carries
     * the type, the old item is unselected but selectedView still refers to it. No listener is
     * called from here.
     */
    public void setSelectedRank(PfRankType rankType) {
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        TextView rankView = findViewByRankType(rankType);
        if (rankView != null) {
            selectedView = rankView;
            selectedView.setSelected(true);
        }
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public void setOnRankChangedListener(OnRankChangedListener rankChangedListener) {
        this.rankChangedListener = rankChangedListener;
    }

    @Override
    public void onClick(View v) {
        // Any view without a PfRankType tag, which here is the container, just closes the menu.
        if (v.getTag() == null || !(v.getTag() instanceof PfRankType)) {
            dismissPopup();
            return;
        }
        PfRankType rankType = (PfRankType) v.getTag();
        // The tag objects are compared by identity, so clicking the item that is already
        // highlighted closes the popup without notifying the listener.
        if (selectedView != null && selectedView.getTag() == rankType) {
            dismissPopup();
            return;
        }
        // The highlight moves before the listener runs, so a listener that queries the view sees
        // the new choice; the popup is closed last.
        setSelectedRank(rankType);
        if (rankChangedListener != null) {
            rankChangedListener.onRankChanged(rankType);
        }
        dismissPopup();
    }

    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * 根据排名类型查找菜单控件
     */
    private TextView findViewByRankType(PfRankType rankType) {
        // Searches only the array for the type's side, using the same identity test as onClick,
        // and returns null when no item in that array is tagged with the type.
        if (rankType.isReal()) {
            for (TextView tv : realRankViews) {
                if (tv.getTag() == rankType) {
                    return tv;
                }
            }
        } else {
            for (TextView tv : virtualRankViews) {
                if (tv.getTag() == rankType) {
                    return tv;
                }
            }
        }
        return null;
    }
}
