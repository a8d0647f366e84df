/*
 * An in-place panel, not a separate window, that shows fund-type labels in a grid and animates
 * itself in and out. show passes the stored currentItem, shifted down by four, to the
 * FundTypeGridAdapter and starts the scale-in animation. A grid tap stores the tapped index plus
 * four and reports the tapped index to the TypeSelectListener only when that value differs from
 * the stored one, then hides the panel. Hiding only starts the scale-out; the view becomes GONE
 * when that animation ends.
 */
package com.elveza.android.fund.fundmarket.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.adapter.FundTypeGridAdapter;

public class FundTypeSelectView extends LinearLayout {
    private LinearLayout contentLayout;
    private View bottomTransView;
    private GridView gridView;
    private FundTypeGridAdapter adapter;
    private TypeSelectListener checkResultListener;
    /**
     * Static, so setQTTEXT replaces the labels for every instance, and any instance built
     * afterwards starts its adapter from the replaced array.
     */
    public static String[] QTTEXT = { "债券", "货币", "指数", "保本", "QDII", "ETF联接",
            "LOF", "理财", "分级基金（全部）", "ETF" };
    /**
     * -1 until the first tap; after that it holds grid index plus four, and setCurrentItem must
     * use the same offset.
     */
    private int currentItem = -1;

    public void setQTTEXT(String[] qTTEXT) {
        QTTEXT = qTTEXT;
        if (adapter != null) {
            adapter.setTypes(QTTEXT);
        }
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    private Context context;

    public FundTypeSelectView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public FundTypeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void setCheckResultListener(TypeSelectListener l) {
        this.checkResultListener = l;
    }

    public void show() {
        if (adapter != null) {
            // The offset round-trips: a tap on grid index 2 stores 6, and the next show passes 6 -
            // 4 = 2; the initial -1 passes -5.
            adapter.setSelectedPosition(currentItem - 4);
            adapter.notifyDataSetChanged();
        }

        setVisibility(View.VISIBLE);
        startAnimation(scaleIn);
    }

    /**
     * Forwards position to onTypeSelected as is, without changing currentItem or hiding the panel.
     */
    public void OnItemClick(int position){
        if(checkResultListener != null){
            checkResultListener.onTypeSelected(position);
        }
    }

    public void hide() {
        startAnimation(scaleOut);
    }

    private Animation scaleIn;
    private Animation scaleOut;

    private void init() {

        scaleIn = AnimationUtils.loadAnimation(context, R.anim.top_scale_in);
        scaleOut = AnimationUtils.loadAnimation(context, R.anim.top_scale_out);
        scaleIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.VISIBLE);
            }
        });
        scaleOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // The panel stays in layout while the scale-out runs and leaves it only here.
            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
            }
        });

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a root and then added with addView, so layout attributes declared on
        // the inflated root element are not applied.
        View view = inflater.inflate(
                R.layout.s_layout_fund_type_fliter, null);
        contentLayout = (LinearLayout) view
                .findViewById(R.id.filter_content_layout);
        bottomTransView = view.findViewById(R.id.bottom_trans_view);
        gridView = (GridView) view.findViewById(R.id.s_filter_time_grid);
        gridView.setSelector(new ColorDrawable(0));
        // A tap on the transparent area closes the panel like a choice would, but sends no
        // selection callback.
        bottomTransView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (checkResultListener != null) {
                    checkResultListener.onDismissed();
                }
            }
        });
        adapter = new FundTypeGridAdapter(context, QTTEXT);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                    int selectedIndex, long id) {
                // Worked example: with currentItem 6, a tap on index 2 gives 6 again, so there is
                // no onTypeSelected and no highlight change. A tap on index 3 gives 7, moves the
                // highlight to 3 and reports 3. In both cases the panel hides and onDismissed
                // fires.
                int temp = currentItem;
                currentItem = selectedIndex + 4;
                if (temp != currentItem) {
                    adapter.setSelectedPosition(selectedIndex);
                    if (checkResultListener != null) {
                        checkResultListener.onTypeSelected(selectedIndex);
                    }
                    adapter.notifyDataSetChanged();
                }

                hide();
                if (checkResultListener != null) {
                    checkResultListener.onDismissed();
                }

            }
        });
        addView(view);
    }

    public static interface TypeSelectListener {
        void onTypeSelected(int to);

        void onDismissed();
    }

}
