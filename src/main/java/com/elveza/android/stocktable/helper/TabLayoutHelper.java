/*
 * Adjusts tab sizing on a support-library TabLayout by reflecting into private fields: mView of a
 * Tab, mTextView of each tab view, and mRequestedTabMaxWidth of the layout. Every method catches
 * and prints any exception, so a missing field or an unexpected view type ends that method's work
 * without crashing.
 */
package com.elveza.android.stocktable.helper;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

public class TabLayoutHelper {
    /**
     * 设置每个Tab的weight
     * <I>Warning: 有反射</I>
     * @param tab 要设置的tab
     * @param weight tab的weight
     */
    public static void setTabWeight(TabLayout.Tab tab, int weight){
        try {
            // getDeclaredField looks only in the Tab's own runtime class. A field that is not
            // there throws NoSuchFieldException, which the catch below logs.
            Field tabViewField = tab.getClass().getDeclaredField("mView");
            tabViewField.setAccessible(true);
            Object tabView = tabViewField.get(tab);
            if (tabView instanceof View) {
                ViewGroup.LayoutParams layoutParams = ((View) tabView).getLayoutParams();
                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) layoutParams).weight = weight;
                    // A width of 0 with a positive weight makes the parent LinearLayout size the
                    // tab purely from its share of the weights. setLayoutParams then requests a
                    // new layout.
                    layoutParams.width = 0;
                    ((View) tabView).setLayoutParams(layoutParams);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 按文字宽度加上两侧expandPadding重设每个带weight的tab的宽度和左右margin
     * <I>Warning: 有反射</I>
     * @param tabLayout 要调整的TabLayout
     * @param expandPadding 文字两侧的额外宽度(px)
     */
    public static void adjustTabPadding(final TabLayout tabLayout, final int expandPadding){
        if(tabLayout == null || tabLayout.getChildCount() == 0){
            return;
        }
        //利用这个后面才会执行，这时候已经有了顺序排列的tab子view和顺序排列的tab中的text
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // This runs after the current layout pass. Child 0 is cast to the tab strip
                    // LinearLayout, and any other structure throws a ClassCastException that the
                    // catch below logs.
                    LinearLayout slidingTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    for (int i = 0; i < slidingTabStrip.getChildCount(); i++) {
                        View tabView = slidingTabStrip.getChildAt(i);
                        Field textViewField = tabView.getClass().getDeclaredField("mTextView");
                        textViewField.setAccessible(true);
                        TextView textView = (TextView) textViewField.get(tabView);
                        int textWidth = textView.getMeasuredWidth();
                        if(textWidth == 0) {
                            // measure(0, 0) passes MeasureSpec UNSPECIFIED with size 0, so the
                            // view reports its natural, unconstrained width.
                            textView.measure(0, 0);
                            textWidth = textView.getMeasuredWidth();
                        }
                        // Returning here abandons every remaining tab, not just this one. Tabs
                        // already processed keep their new sizes.
                        if(textWidth == 0){
                            //还getMeasuredWidth的时候是=0, 说明还没布局, 没布局的话后续的padding设置则无用
                            return;
                        }
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Only weighted tabs, such as those set up by setTabWeight, are changed.
                        // Clearing the weight stops it from overriding the explicit width set
                        // below.
                        if(layoutParams.weight > 0){
                            layoutParams.weight = 0;//置无效，不会新的weight样式而影响
                            int tabWidth = tabView.getMeasuredWidth();
                            if(tabWidth == 0) {
                                tabView.measure(0,0);
                                tabWidth = tabView.getMeasuredWidth();
                            }
                            if(tabWidth > textWidth){
                                // With tabWidth 200, textWidth 120 and expandPadding 10, margin is
                                // 40, each side margin is 30 and the width is 140, so 30 + 140 +
                                // 30 still fills the original 200. When the tab is no wider than
                                // its text, the margins keep their previous values and only the
                                // width changes.
                                int margin = (tabWidth - textWidth) / 2;
                                layoutParams.leftMargin = margin - expandPadding;
                                layoutParams.rightMargin = margin - expandPadding;
                            }
                            layoutParams.width = textWidth + 2 * expandPadding;
                            tabView.setLayoutParams(layoutParams);
                            tabView.invalidate();
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置TabLayout的mRequestedTabMaxWidth
     * @param tabLayout 要设置的TabLayout
     * @param widthPx 最大宽度(px)，不大于0时不设置
     */
    public static void setTabMaxWidth(TabLayout tabLayout, int widthPx){
        // A null layout or a width of zero or less is ignored. setInt writes the private field
        // directly, and nothing here requests a relayout.
        if(tabLayout != null && widthPx > 0){
            try{
                Field requestedTabMaxWidthField = tabLayout.getClass().getDeclaredField("mRequestedTabMaxWidth");
                requestedTabMaxWidthField.setAccessible(true);
                requestedTabMaxWidthField.setInt(tabLayout, widthPx);
            }catch(Exception e){e.printStackTrace();}
        }
    }
}
