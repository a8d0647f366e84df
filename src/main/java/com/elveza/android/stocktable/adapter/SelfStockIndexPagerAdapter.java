/*
 * Backs an endlessly scrolling carousel in which each page is an IndexBlockView showing the first
 * three StockInfo entries of one group. rebuildPages creates the page views and their DataRequest
 * slots, then calls updateBlockData to fill the slots with names, values, colours and arrows.
 * getCount reports Integer.MAX_VALUE, and getPageIndex folds each position back onto the real
 * pages. With fewer than three groups the pages are doubled, so neighbouring positions get
 * separate views. A tap on a block reports its group and block index to the OnBlockClickListener.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.elveza.account.AccountManager;
import com.elveza.android.berlin.ScreenMetrics;
import com.elveza.android.data.DataRequest;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.view.IndexBlockView;
import com.elveza.android.stocktable.ui.view.TradeAccountInfoView;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.stock.bean.StockInfo;

/**
 * List页幻灯片ViewPager适配器
 *
 */
public class SelfStockIndexPagerAdapter extends PagerAdapter {

    /** 根据情况动态调整pageCount */
    private int pageCount = 0;

    /** root页面布局总数 */
    private int groupCount = 0;

    /** 处理登录和未登录的状态 */
    private int layoutState = 0;

    /**
     * Each inner array must hold at least three StockInfo entries, because updateBlockData reads
     * indices 0 to 2 of every group.
     */
    private StockInfo[][] stockGroups = null;

    /**
     * 各页的布局
     * 因为有根据登录状态判断当前登录状态，使pageCount动态变化的情况，所以将其写成可重新初始化的全局变量
     */
    private View[] pageViews;

    private Context context;

    /**
     * The listener may stay null; clicks are then ignored, though the pressed block is still
     * reset.
     */
    private OnBlockClickListener listener;

    /**
     * Sized to the real or doubled group count; on the logged-out path each entry is the same
     * object as the pageViews entry at that index.
     */
    private IndexBlockView[] blockViews;

    /**
     * 幻灯片板块的指数总览红绿色块数据
     */
    private DataRequest[][] blockData;

    /**
     * stockGroups2 must be non-null and non-empty: with zero groups pageCount is 0, and the modulo
     * in getPageIndex would throw ArithmeticException.
     */
    public SelfStockIndexPagerAdapter(Context context, StockInfo[][] stockGroups2) {
        super();
        this.context = context;
        stockGroups = stockGroups2;
        groupCount = stockGroups2.length;
        rebuildPages();
        // 引用 Hack 类，供 Nuwa 热修复使用
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 当root里的页面个数发生变化或者登录信息发生变化等方面都需要重新添加页面 目前有
     * <ol>
     * <li>登录信息变化</li>
     * <li>root的页面(ViewPager页面)个数变化</li>
     * <li>当root的页面个数小于3时，就要考虑凑两屏的情况</li>
     * </ol>
     * 考虑以上三点，所以单独抽出这个方法来
     */
    public void rebuildPages() {

        // The non-short-circuit & still calls AccountManager.isLogin() but makes isLogin false
        // either way. So the TradeAccountInfoView branches do not run, and once the first build
        // sets layoutState to -1, later calls return at once.
        boolean isLogin = AccountManager.isLogin() & false;
        // 重复了
        if ((this.layoutState == 1 && isLogin) || (this.layoutState == -1 && !isLogin)) {
            return;
        }
        // 根据描述重新计算总page个数
        int countMid = isLogin ? groupCount + 1 : groupCount;
        // Example: two groups while logged out give countMid 2 and pageCount 4, so the pages show
        // groups 0, 1, 0, 1. Five groups give pageCount 5.
        this.pageCount = this.groupCount >= 3 ? countMid : countMid * 2;

        this.pageViews = new View[pageCount];
        blockViews = new IndexBlockView[groupCount >= 3 ? groupCount : groupCount * 2];
        // Each block view gets three DataRequest slots, one per index it shows; the slots start
        // null and are filled by updateBlockData.
        blockData = new DataRequest[blockViews.length][3];

        for (int i = 0; i < pageCount; i++) {
            // 登录且凑两屏时，第一屏账户信息栏之后的页面对应的群组下标需减一
            int processedIndex = (isLogin && groupCount < 3 && i > groupCount) ? i - 1 : i;
            if (isLogin) {
                // 特殊规则，所以列在这里
                if (groupCount >= 3) {
                    if (i == pageCount - 1) {
                        this.pageViews[i] = new TradeAccountInfoView(context);
                        continue;
                    }
                } else {
                    // 不足3组时凑两屏，每屏末尾为账户信息栏
                    if ((i == groupCount || i == pageCount - 1)) {
                        this.pageViews[i] = new TradeAccountInfoView(context);
                        continue;
                    }
                }
            }
            this.blockViews[i] = new IndexBlockView(context);
            this.pageViews[i] = this.blockViews[i];
            // The array handed over here still holds nulls; updateBlockData, called at the end of
            // this method, creates and fills its entries.
            this.blockViews[i].setData(blockData[i]);
            this.blockViews[i].setArrowShow(true);
            final int groupIndex = processedIndex;
            this.blockViews[i].setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    IndexBlockView idb = (IndexBlockView) v;
                    // A result of -1 means no block was hit, so nothing is reported.
                    int index = idb.getWhichBlockPressedIndex();
                    if (listener != null && index != -1) {
                        // With fewer than three groups the doubled pages fold back: for two
                        // groups, page 3 reports group 1, matching the i % length mapping in
                        // updateBlockData.
                        listener.onBlockClick(groupCount >= 3 ? groupIndex : groupIndex % 2, index);
                    }
                    ((IndexBlockView) v).resetPressedBlock();
                }

            });
        }

        // 更新数据
        this.updateBlockData();
        // The state is recorded last, so the guard at the top compares against the layout that was
        // actually built.
        this.layoutState = isLogin ? 1 : -1;
    }

    @Override
    public int getCount() {
        // An effectively endless count lets the pager scroll in either direction; getPageIndex
        // maps each position onto the real pages.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        int pageIndex = getPageIndex(position);
        // A view can have only one parent, so a page still attached from an earlier position is
        // detached before it is added again. The check reads blockViews while pageViews is added;
        // on the logged-out path these are the same objects.
        if (this.blockViews[pageIndex].getParent() != null) {
            container.removeView(this.blockViews[pageIndex]);
        }
        container.addView(pageViews[pageIndex], 0);
        return pageViews[pageIndex];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews[getPageIndex(position)]);
    }

    /**
     * 根据position值获取对应页面的下标
     */
    private int getPageIndex(int position) {
        // Negative positions clamp to 0. Example with pageCount 4: position 9 maps to page 1.
        position = position < 0 ? 0 : position;
        return (position % pageCount);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every visible page,
        // which picks up views replaced by rebuildPages.
        return POSITION_NONE;
    }

    /**
     * 指数总览红绿色块数据更新
     */
    public void updateBlockData() {

        int i = 0;
        int j = 0;

        for (i = 0; i < this.blockViews.length; i++) {

            // Doubled block views reuse groups by modulo: with two groups, views 2 and 3 show
            // groups 0 and 1 again.
            int realIndex = i % stockGroups.length;

            for (j = 0; j < 3; j++) {

                StockInfo indexData = stockGroups[realIndex][j];

                if (this.blockData[i][j] == null) {
                    // Entries are created on the first update and reused afterwards, so later
                    // calls overwrite the same DataRequest objects.
                    this.blockData[i][j] = new DataRequest();
                }
                this.blockData[i][j].put(IndexBlockView.KEY_DRAW_TYPE, IndexBlockView.DrawType.THREE_LINE);
                this.blockData[i][j].put(IndexBlockView.KEY_NAME, indexData.getName());
                this.blockData[i][j].put(IndexBlockView.KEY_NAME_COLOR,
                        ResourceUtil.getColor(R.color.tableview_name_color));
                this.blockData[i][j].put(IndexBlockView.KEY_NAME_SIZE, DensityUtil.dip2px(14.0F));
                this.blockData[i][j].put(IndexBlockView.KEY_LAST_SALE, valueOrDash(indexData.getDisplayLastSale()));
                // All three colours and the arrow follow the sign of getParentChg; for example,
                // -1.2 gives textcolor3 and the down arrow.
                this.blockData[i][j].put(IndexBlockView.KEY_LAST_SALE_COLOR, colorForChange(indexData.getParentChg()));
                this.blockData[i][j].put(IndexBlockView.KEY_LAST_SALE_SIZE, DensityUtil.dip2px(14.0F));
                this.blockData[i][j].put(IndexBlockView.KEY_ARROW, arrowForChange(indexData.getParentChg()));
                this.blockData[i][j].put(IndexBlockView.KEY_NET_DELTA,
                        valueOrDash(indexData.getDisplayNetDelta()));
                this.blockData[i][j].put(IndexBlockView.KEY_NET_DELTA_COLOR, colorForChange(indexData.getParentChg()));
                this.blockData[i][j].put(IndexBlockView.KEY_NET_DELTA_SIZE, DensityUtil.dip2px(12.0F));
                this.blockData[i][j].put(IndexBlockView.KEY_PARENT_CHG,
                        valueOrDash(indexData.getDisplayParentChg()));
                this.blockData[i][j].put(IndexBlockView.KEY_PARENT_CHG_COLOR, colorForChange(indexData.getParentChg()));
                this.blockData[i][j].put(IndexBlockView.KEY_PARENT_CHG_SIZE, DensityUtil.dip2px(12.0F));
            }

            // postInvalidate, unlike invalidate, may be called from a thread other than the UI
            // thread.
            this.blockViews[i].postInvalidate();
        }

    }

    /**
     * 如果data为null或者empty，用—代替
     */
    private String valueOrDash(String data) {
        if (data == null || data.equals("")) {
            return "—";
        } else {
            return data;
        }
    }

    /**
     * A positive change maps to textcolor2, a negative one to textcolor3, and zero to textcolor1;
     * NaN fails both comparisons and also gets textcolor1.
     */
    private int colorForChange(double change) {
        if (change > 0.0) {
            return ResourceUtil.getColor(R.color.tableview_listitem_textcolor2);
        } else if (change < 0.0) {
            return ResourceUtil.getColor(R.color.tableview_listitem_textcolor3);
        } else {
            return ResourceUtil.getColor(R.color.tableview_listitem_textcolor1);
        }
    }

    private int arrowForChange(double change) {
        int arrowUp = R.drawable.arrow_red_up;
        int arrowDown = R.drawable.arrow_green_down;

        // Screens at most 480 pixels wide use the small arrow drawables.
        if (ScreenMetrics.screenWidth <= 480) {
            arrowUp = R.drawable.arrow_red_up_small;
            arrowDown = R.drawable.arrow_green_down_small;
        }

        if (change > 0.0) {
            return arrowUp;
        } else if (change < 0.0) {
            return arrowDown;
        } else {
            // No arrow drawable is chosen for zero change; 0 is never a valid resource id.
            return 0;
        }
    }

    public interface OnBlockClickListener {
        /**
         * 当有页面被点击之后的回调
         */
        public void onBlockClick(int group, int position);
    }

    public void setOnBlockClickListener(OnBlockClickListener listener) {
        this.listener = listener;
    }
}
