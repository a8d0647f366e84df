/*
 * A drop-down panel with a grid of fund-type labels that scales in and out. show() highlights the
 * stored choice and plays the in animation. Tapping a cell records it, tells the
 * CheckResultListener if it changed, and closes the panel. Tapping the transparent area below the
 * grid closes the panel without a choice. currentItem is kept 4 above the grid position: tapping
 * position p stores p + 4, and show() passes currentItem - 4 back to the adapter. QTTEXT is static
 * and shared by every instance.
 */
package com.elveza.android.fund.fundthrow.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.elveza.android.fund.fundthrow.R;
import com.elveza.android.fund.fundthrow.adapter.TypeGridAdapter;

public class FundTypeSelectView extends LinearLayout {
    /**
     * Optional: every call to it is null-checked.
     */
    private CheckResultListener checkResultListener;
    private Animation inAnimation, outAnimation;
    /**
     * initView hands the current static array to each new adapter. So a setQTTEXT call also
     * changes the first labels of every panel built after it.
     */
    public static String[] QTTEXT = {"债券", "货币", "指数", "保本", "QDII", "ETF联接", "LOF", "理财", "分级基金（全部）", "ETF"};
    private GridView gridView;
    private Context context;
    private View bottomTransView;
    /**
     * While it is -1, show() passes -5 to the adapter as the selected position.
     */
    private int currentItem = -1;
    private TypeGridAdapter adapter;

    public void setQTTEXT(String[] qttext) {
        QTTEXT = qttext;
        if (adapter != null) {
            adapter.setItems(qttext);
        }
    }

    /**
     * Takes the offset index (grid position + 4) and is only used at the next show().
     */
    public void setCurrentItem(int item) {
        this.currentItem = item;

    }

    public FundTypeSelectView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FundTypeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void setCheckResultListener(CheckResultListener checkResultListener) {
        this.checkResultListener = checkResultListener;
    }

    /**
     * For example, currentItem 6 highlights grid position 2. The adapter is refreshed before the
     * panel is shown, so the highlight is already right when it appears.
     */
    public void show() {
        if (adapter != null) {
            // grid positions are offset by 4 from the current item index
            adapter.setSelectedPosition(currentItem - 4);
            adapter.notifyDataSetChanged();

        }
        setVisibility(VISIBLE);
        startAnimation(inAnimation);
    }

    /**
     * Passes the position on to the listener without changing the highlight, currentItem or
     * visibility.
     */
    public void OnItemClick(int position) {
        if (checkResultListener != null) {

            checkResultListener.onItemSelected(position);
        }
    }

    /**
     * Only starts the animation. The out listener sets GONE when it ends, so the panel stays
     * visible and can be touched while it animates.
     */
    public void hide() {
        startAnimation(outAnimation);
    }

    private void initView() {
        inAnimation = AnimationUtils.loadAnimation(context,
                R.anim.top_scale_in);
        outAnimation = AnimationUtils.loadAnimation(context,
                R.anim.top_scale_out);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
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
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
            }
        });
        // The layout is inflated with no parent and attached at the end through addView, after its
        // listeners are set.
        View layout = LayoutInflater.from(context).inflate(
                R.layout.s_layout_fund_type_fliter, null);
        bottomTransView = layout.findViewById(R.id.bottom_trans_view);
        gridView = (GridView) layout.findViewById(R.id.s_filter_time_grid);
        // A transparent selector means the only highlight a cell shows is the adapter's.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Tapping below the grid closes the panel and reports it as finished, with no
        // onItemSelected call.
        bottomTransView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (checkResultListener != null) {
                    checkResultListener.onSelectionFinished();
                }
            }
        });

        adapter = new TypeGridAdapter(context, QTTEXT);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {

                // The old value is kept so that tapping the cell that is already chosen skips
                // onItemSelected. For example, currentItem 5 and a tap at position 1 gives 5
                // again, so nothing is reported.
                int temp = currentItem;
                currentItem = position + 4;

                if (temp != currentItem) {
                    adapter.setSelectedPosition(position);

                    if (checkResultListener != null) {
                        checkResultListener.onItemSelected(position);
                    }
                    adapter.notifyDataSetChanged();
                }

                // Every tap closes the panel and reports it as finished, whether the choice
                // changed or not.
                hide();
                if (checkResultListener != null) {
                    checkResultListener.onSelectionFinished();
                }

            }
        });


        addView(layout);
    }

    /**
     * onItemSelected gets the plain grid position without the offset. onSelectionFinished follows
     * every close caused by a tap.
     */
    public interface CheckResultListener {
        void onSelectionFinished();

        void onItemSelected(int pos);

    }
}
