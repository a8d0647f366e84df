/*
 * A wheel-style number picker: a ListView of numbers inside a RelativeLayout, with two one-pixel
 * dividers framing the middle row. The adapter pads the value range with blank rows at each end so
 * that every value can reach the middle. onScroll records which rows are visible, and that window
 * drives row fading, the search for the row nearest the center, and getValue. When scrolling
 * stops, the nearest row is snapped to the center and reported to the listener. setValue scrolls
 * to a value after a delay, while setValues and setFormatter change the rows and refresh the
 * adapter.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.DisplayFormatUtil;

public class FundNumberPicker extends RelativeLayout implements AbsListView.OnScrollListener {

    /**
     * Number of rows shown at once; with 7, (visibleCount-1)/2 gives three rows above and three
     * below the middle row.
     */
    private final int defaultVisibleCount=7;
    private final int defaultItemDp=35;

    private int visibleCount=defaultVisibleCount;
    private int itemDp=defaultItemDp;

    /**
     * Distance over which rows fade, equal to four row heights, in pixels.
     */
    private float fadeRange;
    /**
     * Row height in pixels as a float, computed from defaultItemDp; it sets each row's minimum
     * height and drives fading and centering.
     */
    private float itemHeight;

    /**
     * Both fields are copied from the list's latest onScroll call and read by fading, centering
     * and getValue.
     */
    private int visibleItemCount;
    private int firstVisiblePosition;

    private View topDivider,bottomDivider;
    private ListView listView;

    private int minValue=0;
    private int maxValue=10;

    private OnValueChangedListener valueListener;
    private NumberAdapter adapter;
    private ValueFormatter formatter;

    public interface OnValueChangedListener{
        void onValueChanged(int value);
    }

    public interface ValueFormatter{
        String format(int value);
    }

    public FundNumberPicker(Context context) {
        super(context);

        initView(context);
    }

    public FundNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public FundNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context){
        listView=new ListView(context);
        topDivider=new View(context);
        bottomDivider=new View(context);

        addView(listView);
        addView(topDivider);
        addView(bottomDivider);

        topDivider.setBackgroundResource(R.color.grey_c8c7cc);
        bottomDivider.setBackgroundResource(R.color.grey_c8c7cc);

        LayoutParams dividerParams=(LayoutParams)topDivider.getLayoutParams();
        dividerParams.width=LayoutParams.MATCH_PARENT;
        dividerParams.height=1;
        topDivider.setLayoutParams(dividerParams);

        dividerParams=(LayoutParams) bottomDivider.getLayoutParams();
        dividerParams.width=LayoutParams.MATCH_PARENT;
        dividerParams.height=1;
        bottomDivider.setLayoutParams(dividerParams);

        listView.setVerticalScrollBarEnabled(false);
        listView.setSmoothScrollbarEnabled(true);
        listView.setOnScrollListener(this);
        listView.setDividerHeight(0);
        listView.setOverScrollMode(OVER_SCROLL_NEVER);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        adapter=new NumberAdapter();
        listView.setAdapter(adapter);

        updateLayout();
    }

    private void updateLayout(){
        // With 7 rows of 35 dp at 70 px each, the list is 7 x 70 = 490 px tall, and the dividers
        // sit at 245 - 35 = 210 px and 245 + 35 = 280 px, bracketing the middle row.
        int itemHeight= DisplayFormatUtil.dpToPx(getContext(),itemDp);
        int listViewHeight=visibleCount*itemHeight;
        ViewGroup.LayoutParams selfParams=getLayoutParams();
        if(selfParams!=null){
            selfParams.height=LayoutParams.WRAP_CONTENT;
            setLayoutParams(selfParams);
        }

        LayoutParams layoutParams=(LayoutParams)listView.getLayoutParams();
        layoutParams.width=LayoutParams.MATCH_PARENT;
        layoutParams.height=listViewHeight;
        listView.setLayoutParams(layoutParams);

        layoutParams=(LayoutParams)topDivider.getLayoutParams();
        layoutParams.setMargins(0, listViewHeight / 2 - itemHeight / 2, 0, 0);
        topDivider.setLayoutParams(layoutParams);

        layoutParams=(LayoutParams) bottomDivider.getLayoutParams();
        layoutParams.setMargins(0, listViewHeight / 2 + itemHeight / 2, 0, 0);
        bottomDivider.setLayoutParams(layoutParams);

        this.itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultItemDp, getResources().getDisplayMetrics());
        this.fadeRange=this.itemHeight*4;
    }

    private class NumberAdapter extends BaseAdapter{
        @Override
        public Object getItem(int i) {
            return getValueAt(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getCount() {
            // Value rows plus three blank rows at each end when 7 rows are visible; a range of
            // 0..10 gives 11 + 6 = 17 rows, so the first and last values can scroll to the middle.
            return (maxValue-minValue+1)+(visibleCount-1)*2/2;
        }

        public Integer getValueAt(int pos){
            // Positions 0..2 and positions past the last value return null and show as blank rows.
            // With a range of 0..10, positions 3..13 map to 0..10, while position 14 gives
            // rightPos 14 - 11 - 3 = 0 and is blank.
            if(pos<(visibleCount-1)/2){
                return null;
            }
            int rightPos=pos-(maxValue-minValue+1)-(visibleCount-1)/2;
            if(rightPos<0){
                return minValue+pos-(visibleCount-1)/2;
            }

            return null;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if(view==null){
                view=new TextView(getContext());
                TextView textView=(TextView)view;
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                textView.setTextColor(Color.BLACK);
                // New rows get the same minimum height that centering and fading assume.
                textView.setMinHeight((int)itemHeight);
            }

            TextView textView=(TextView)view;
            Integer value=getValueAt(i);
            // Blank rows show empty text; other rows use the formatter when one is set and the
            // plain number otherwise.
            textView.setText(value!=null?(formatter!=null?formatter.format(value):""+value):"");

            return view;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        if(i==SCROLL_STATE_IDLE){
            // When scrolling stops, the row whose top is nearest the center slot is moved exactly
            // onto it. With 7 visible rows, the slot lies 3 row heights below the list's scroll
            // position, since (7-1)/2 uses integer division. The listener then gets the adapter
            // value at that row's absolute position.
            float listCenterY=listView.getScrollY()+(visibleItemCount-1)/2*itemHeight;
            int middlePosition=getMiddleItemPosition();
            listView.scrollBy(0, (int) (listView.getChildAt(middlePosition).getY() - listCenterY));
            updateItemAlpha();

            if(valueListener!=null){
                valueListener.onValueChanged(adapter.getValueAt(middlePosition+firstVisiblePosition));
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        // Only records the visible window and refreshes fading; snapping waits for the idle state.
        visibleItemCount=i1;
        firstVisiblePosition=i;

        updateItemAlpha();
    }

    private void updateItemAlpha(){
        int scrollY=listView.getScrollY();
        for(int pos=0;pos<visibleItemCount;pos++) {
            View child=listView.getChildAt(pos);
            // Each row fades by how far its bottom edge is from four row heights down, which is
            // the middle row's bottom when 7 rows show. Alpha is 1 - (distance/fadeRange)^0.25: a
            // distance of 0 gives 1, half of fadeRange gives about 0.16, and a full fadeRange
            // gives 0.
            float itemY=child.getBottom()-scrollY;
            float alphaFactor=Math.abs(itemY-fadeRange)/fadeRange;
            child.setAlpha((float)(1.0 - Math.pow(alphaFactor, 0.25)));
        }
    }

    public void setOnValueChangedListener(OnValueChangedListener listener){
        this.valueListener=listener;
    }

    public int getValue(){
        // Reads the row nearest the center from the current layout, so it reflects the last scroll
        // and not a setValue that is still waiting out its delay.
        return adapter.getValueAt(getMiddleItemPosition()+firstVisiblePosition);
    }

    /**
     * Delayed 300ms so the list has laid out. Out-of-range values jump to the top without
     * notifying. The list scrolls so the row lands in the middle, and the listener gets the value
     * before the scroll ends.
     */
    public void setValue(final int value){
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(value<minValue||value>maxValue){
                    listView.setSelection(0);
                    return;
                }

                // Linear search for the row holding value. With a range of 0..10 and value 5, the
                // row is found at position 8; scrolling position 8 - 3 = 5 to the top leaves rows
                // 5..11 visible, with position 8 in the middle.
                boolean bFind=false;
                int pos=0;
                for(int i=0;i<adapter.getCount();i++){
                    Integer val=adapter.getValueAt(i);
                    if(val!=null&&val==value){
                        pos=i;
                        bFind=true;
                        break;
                    }
                }
                if(bFind){
                    listView.smoothScrollToPositionFromTop(pos - (visibleCount - 1) / 2, 0, 300);
                }else{
                    listView.setSelection(0);
                }

                if(valueListener!=null){
                    valueListener.onValueChanged(value);
                }
            }
        }, 300);
    }

    /**
     * A max below min is raised to min, so setValues(5, 2) leaves the single value 5. The list
     * re-reads its rows at once, but nothing here scrolls it.
     */
    public void setValues(int minValue,int maxValue){
        this.minValue=minValue;
        this.maxValue=maxValue<this.minValue?this.minValue:maxValue;
        adapter.notifyDataSetChanged();
    }

    public void setFormatter(ValueFormatter formatter){
        this.formatter=formatter;
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns an index among the visible children, not an adapter position, so callers add
     * firstVisiblePosition. It compares each child's top with the same center slot as the idle
     * snap and keeps the first closest child; with no visible children it returns 0.
     */
    private int getMiddleItemPosition(){
        int ret=0;
        float listCenterY=listView.getScrollY()+(visibleItemCount-1)/2*itemHeight;
        float distance=0;
        for(int i=0;i<visibleItemCount;i++){
            View item=listView.getChildAt(i);
            float itemCenterY=Math.abs(item.getY()-listCenterY);
            if(i==0){
                distance=itemCenterY;
                ret=0;
            }else if(itemCenterY<distance){
                distance=itemCenterY;
                ret=i;
            }
        }

        return ret;
    }
}
