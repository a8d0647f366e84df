/*
 * Hosts two panes in one container: a MinDealViewLevel2 trade-detail canvas and a ListView of
 * order-book levels. Only one pane is visible at a time. A click on the container calls switchTab,
 * which flips currentTabIndex, swaps pane visibility, restyles the two tab labels and the bottom
 * "more" bar, and saves the new index through AbsMinuteFragment. The list's row height is derived
 * from the level-2 minute-view height, and an HK or general adapter is chosen at construction. New
 * trade data reaches the canvas through refreshDetailView.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.MinuteViewData;
import com.elveza.android.stockdetail.view.controller.AbsMinuteFragment;
import com.elveza.android.util.LogUtils.Logger4;
import com.elveza.android.util.LogUtils.LoggerFactory;
import com.elveza.stock.bean.Stock;

import skin.lib.SkinManager;

public class MinDetailViewlLevel2 extends LinearLayout
{
    /**
     * Both panes are added here with match-parent size; visibility alone decides which one shows.
     */
    private LinearLayout container;

    private ListView qiandangListView;
    private MinDealViewLevel2 dealViewLevel2;
    
    private TextView detailButton;
    private TextView qianDangButton;

    private TextView moreButton;
    private View moreBottom;
   
    protected Logger4 log4j = LoggerFactory.getLogger("MinDetailViewlLevel2");
    
    public MinDetailViewlLevel2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    private boolean showQianDangButton = true;
    private boolean showDetailButton = true;
    private boolean isQianDang = true;
    private float mListY = 0.0f;
    /**
     * After each switch, 1 means the detail canvas is showing and 0 means the list is showing.
     */
    private int currentTabIndex = 0;    // 0 qiandang,1 detail

    private Stock mStock;

    public MinDetailViewlLevel2(Context context,boolean isHk)
    {
        super(context);
        initView(context,isHk);
    }

    private void initView(Context context,boolean isHk)
    {
        LayoutInflater infater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        infater.inflate(R.layout.detail_level2, this);

        container = (LinearLayout) findViewById(R.id.container);
        dealViewLevel2 = new MinDealViewLevel2(context, null);
        LinearLayout.LayoutParams dealViewLevel2Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(dealViewLevel2, dealViewLevel2Params);

        qiandangListView = new ListView(context){
        };
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(qiandangListView, listParams);

        float minViewHeight = MinGroupView.getMinViewHeightLevel2(getContext());
        // The list gets the minute-view height minus the minute-line height and the more-button
        // height. For example, 800 - 200 - 40 = 560 px, which divided over 20 rows gives 28 px per
        // row; the cast to int truncates fractions.
        float detailListHeight = minViewHeight - getResources().getDimension(R.dimen.minline_height) - getResources().getDimension(R.dimen.minline_detail_more_button_height_level2);
        float detailListItemHeight = detailListHeight / 20f;
        log4j.debug("listHeight===>>>>" + detailListItemHeight);
        
        MinDetailAdapterLevel2 mQiandangListAdapter;
        // The HK adapter differs only in adding the order count to the amount column.
        if(isHk)
            mQiandangListAdapter = new MinDetailAdapterHKLevel2(context, (int)detailListItemHeight);
        else
            mQiandangListAdapter = new MinDetailAdapterLevel2(context, (int)detailListItemHeight);
        qiandangListView.setAdapter(mQiandangListAdapter);
        qiandangListView.setDividerHeight(0);

        detailButton = (TextView) findViewById(R.id.detail_button);
        qianDangButton = (TextView) findViewById(R.id.qiandang_button);
        moreButton = (TextView) findViewById(R.id.more_button);
        moreBottom = findViewById(R.id.detail_bottom);

        // Starting at 0 and switching once leaves the detail canvas visible with the index at 1.
        // Using the no-record variant avoids saving a choice during construction.
        currentTabIndex = 0;
        switchTabWithoutRecord();

        container.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switchTab();
            }
        });
    }
    
    /**
     * Sizes a ListView to the total height of all its rows, so it can sit inside a scrolling
     * parent without its own scrolling.
     */
    public void setListViewHeight(ListView listView) {  
        MinDetailAdapterLevel2 listAdapter = (MinDetailAdapterLevel2)listView.getAdapter();  
        if (listAdapter == null) {  
            return;  
        }  
        int totalHeight = 0;  
        // Builds a fresh row for each position with a null convertView and measures it
        // unconstrained. For example, 10 rows of 28 px total 280 px.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { 
            View listItem = listAdapter.getView(i, null, listView);  
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();  
        }  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        int dividerH = listView.getDividerHeight();
        // Dividers occur only between rows, hence count - 1. With this class's divider height of
        // 0, they add nothing.
        params.height = totalHeight + dividerH * (listAdapter.getCount() - 1);  
        listView.setLayoutParams(params);  
    }  
    
    /**
     * 切换明细与千档
     */
    public void switchTab()
    {
        // Saving after the flip records the pane now visible, not the one left.
        switchTabWithoutRecord();
        AbsMinuteFragment.saveLastPriceButtonIndexLvl2(getContext(), currentTabIndex);
    }

    private void switchTabWithoutRecord(){
        // Toggles between the two states; any other index value leaves the view unchanged.
        if (currentTabIndex == 0)
        {
            currentTabIndex = 1;

            dealViewLevel2.setVisibility(View.VISIBLE);
            qiandangListView.setVisibility(View.GONE);
            makeButtonSelected(detailButton);
            makeButtonUnselected(qianDangButton);
            moreButton.setText("更多成交");
            setColorAgain();

            moreBottom.setVisibility(View.VISIBLE);
            // The show flags are read only while switching, so setting them takes effect on the
            // next switch.
            if (showDetailButton)
                moreBottom.setVisibility(View.VISIBLE);
            else
                moreBottom.setVisibility(View.GONE);

        }
        else if (currentTabIndex == 1)
        {
            currentTabIndex = 0;

            dealViewLevel2.setVisibility(View.GONE);
            qiandangListView.setVisibility(View.VISIBLE);
            makeButtonSelected(qianDangButton);
            makeButtonUnselected(detailButton);
            moreButton.setText("查看千档");
            setColorAgain();

            if (showQianDangButton)
                moreBottom.setVisibility(View.VISIBLE);
            else
                moreBottom.setVisibility(View.GONE);

        }
    }

    /**
     * 修改颜色
     */
    private void setColorAgain()
    {
        // Reapplies the skin's frame color to the borders and more button on every switch, so a
        // skin change shows after the next toggle.
        findViewById(R.id.left_line).setBackgroundColor(SkinManager.getResources().getColor(R.color.stock_minute_frame_color));
        findViewById(R.id.right_line).setBackgroundColor(SkinManager.getResources().getColor(R.color.stock_minute_frame_color));
        findViewById(R.id.top_line1).setBackgroundColor(SkinManager.getResources().getColor(R.color.stock_minute_frame_color));
        findViewById(R.id.top_line2).setBackgroundColor(SkinManager.getResources().getColor(R.color.stock_minute_frame_color));
        findViewById(R.id.bottom_line).setBackgroundColor(SkinManager.getResources().getColor(R.color.stock_minute_frame_color));
        moreButton.setBackgroundColor(SkinManager.getResources().getColor(R.color.stock_minute_frame_color));
    }
    
    /**
     * Only the canvas pane is updated; invalidate schedules its redraw with the new data.
     */
    public void refreshDetailView(MinuteViewData minuteViewData)
    {
        dealViewLevel2.setMinuteViewData(minuteViewData);
        dealViewLevel2.invalidate();
    }
    
    private void makeButtonSelected(TextView button)
    {
        button.setTextColor(SkinManager.getResources().getColor(R.color.stock_minute_wudang_select_text_color));
        button.setBackgroundColor(SkinManager.getResources().getColor(R.color.stock_minute_wudang_select_bg_color));
    }

    private void makeButtonUnselected(TextView button)
    {
        button.setTextColor(SkinManager.getResources().getColor(R.color.stock_minute_text_gray_color));
        button.setBackgroundColor(SkinManager.getResources().getColor(R.color.stock_minute_bg_color));
    }

    public ListView getQiandangListView()
    {
        return qiandangListView;
    }

    public MinDealViewLevel2 getDealViewLevel2()
    {
        return dealViewLevel2;
    }


    public TextView getDetailButton()
    {
        return detailButton;
    }


    public void setDetailButton(TextView detailButton)
    {
        this.detailButton = detailButton;
    }

    public TextView getMoreButton()
    {
        return moreButton;
    }

    public View getMoreBottom()
    {
        return moreBottom;
    }

    public int getCurrentTabIndex()
    {
        return currentTabIndex;
    }

    public void setShowQianDangButton(boolean showQianDangButton)
    {
        this.showQianDangButton = showQianDangButton;
    }

    public void setShowDetailButton(boolean showDetailButton)
    {
        this.showDetailButton = showDetailButton;
    }
    
    /**
     * Only relabels the list tab; the list contents come from the adapter's own row count.
     */
    public void setQianDang(boolean isQianDang)
    {
        this.isQianDang = isQianDang;
        if (this.isQianDang)
        {
            qianDangButton.setText("千档");
        }
        else
        {
            qianDangButton.setText("十档");
        }
    }

}
