/*
 * Displays past search keywords as tappable chips that wrap into rows, with a delete icon that
 * clears the stored history. setItems rebuilds the rows inside a posted Runnable and places each
 * keyword greedily. canFitInRow estimates a row's width with measureTextWidth, which measures text
 * with a Paint sized like the chips, and a new row is opened when the next chip would overflow the
 * view's width. Chip taps go to onClick, which passes the chip text to the registered
 * OnKeywordClickListener.
 */
package com.elveza.android.fund.fundmarket.ui.search;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.ui.CustomDialog;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.SharedPrefsHelper;

import java.util.List;

public class FundSearchKeywordHistoryView extends LinearLayout implements View.OnClickListener{
    LinearLayout titleContainer;
    /**
     * Size in dp shared by the measuring Paint and every chip, so the width estimates match what
     * is drawn.
     */
    final int textSize = 14;
    LinearLayout titleView;
    LinearLayout contentLayout;
    /**
     * 15dp in pixels. It serves as the chip margin, the chip's inner padding and the slack kept at
     * the right end of each row.
     */
    int padding;
    Paint paint;
    private OnKeywordClickListener keywordListener;
    public FundSearchKeywordHistoryView(Context context) {
        super(context);
        init();
    }

    public FundSearchKeywordHistoryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FundSearchKeywordHistoryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnKeywordClickedListener(OnKeywordClickListener listener){
        keywordListener = listener;
    }

    void init(){
        padding = DisplayFormatUtil.dpToPx(getContext(), 15);
        paint = new Paint();
        // The Paint gets the same size in pixels that chips get through COMPLEX_UNIT_DIP.
        paint.setTextSize(DisplayFormatUtil.dpToPx(getContext(), textSize));
        LayoutInflater.from(getContext()).inflate(R.layout.f_item_search_keyword_history, this);
        contentLayout = (LinearLayout) findViewById(R.id.layout_content);
        titleView = findViewById(R.id.titleView);
        titleContainer = findViewById(R.id.titleContainer);
        // Confirming the dialog saves null under the history key in shared preferences and empties
        // this view. Cancelling does nothing.
        findViewById(R.id.imageview_right).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(getContext(), "search.history.delete");
                Dialog dialog = new DialogManager(getContext()).showMessageDialog((String) null,
                        "清除搜索历史?", "取消", "确定", (DialogInterface.OnClickListener) null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPrefsHelper.saveSerializable(SharedPrefsHelper.getPreferences(getContext()),
                                        "f_key_search_content_history", null);
                                setItems(null);
                                dialog.dismiss();
                            }
                        });
                ((CustomDialog) dialog).setFirstTextColor(getResources().getColor(R.color.grey_999999));
                dialog.show();
            }
        });
    }

    public void setItems(List<String> items) {
        // Posting runs the rebuild on the UI thread after already queued work such as layout, so
        // canFitInRow reads the view's laid-out width.
        post(new Runnable() {
            @Override
            public void run() {
                contentLayout.removeAllViews();
                // Null or empty input hides the whole view.
                if(items != null && items.size() > 0) {
                    LinearLayout content = null;
                    for(String text : items) {
                        if(content == null) {
                            content = getNewRow();
                        }
                        TextView keyword = createKeywordView(text);
                        // A keyword that fits goes on the current row. Otherwise a new row is
                        // started and the keyword is placed there without a further check, so an
                        // over-long keyword still gets a row to itself.
                        if(canFitInRow(content, text)) {
                            content.addView(keyword);
                        } else {
                            content = getNewRow();
                            content.addView(keyword);
                        }
                    }
                    setVisibility(VISIBLE);
                } else {
                    setVisibility(GONE);
                }
            }
        });
    }

    LinearLayout getNewRow() {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(HORIZONTAL);
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentLayout.addView(content);
        return content;
    }

    /**
     * The width is re-estimated from each child's text with measureTextWidth rather than read from
     * the laid-out views. A null row counts as empty.
     */
    int measureRow(LinearLayout row) {
        if(row == null) {
            return 0;
        }
        int width = 0;
        for(int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if(child instanceof TextView) {
                width += measureTextWidth(((TextView) child).getText().toString());
            }
        }
        return width;
    }

    boolean canFitInRow(LinearLayout row, String newText) {
        // Example with padding 45px and a 1080px view: a row may hold up to 1035px. Three keywords
        // with 200px of text cost 335px each, 1005px in total, so a fourth goes to a new row.
        return measureRow(row) + measureTextWidth(newText) <= getWidth() - padding;
    }

    int measureTextWidth(String text) {
        // The three paddings cover the left margin and both inner paddings set in
        // createKeywordView, and the text width is rounded up.
        return padding * 3 + (int) Math.ceil(paint.measureText(text));
    }

    TextView createKeywordView(String keyword) {
        TextView textView = new TextView(getContext());
        // Fixed height from dip_30. The left and bottom margins space chips apart in both
        // directions.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.dip_30));
        lp.setMargins(padding, 0, 0, padding);
        textView.setLayoutParams(lp);
        // Chips are single-line and ellipsized, so text wider than a row is cut at the end.
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPadding(padding, 0, padding, 0);
        textView.setTextColor(DisplayFormatUtil.getColorRes(R.color.f_c6));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        textView.setGravity(Gravity.CENTER);
        textView.setText(keyword);
        textView.setBackgroundResource(R.drawable.f_item_keyword);
        // Every chip routes its taps to this view's onClick.
        textView.setOnClickListener(this);
        return textView;
    }

    public LinearLayout getTitleView() {
        return titleView;
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps are ignored. The keyword passed on is the chip's displayed
        // text.
        if(keywordListener != null && v instanceof TextView) {
            keywordListener.onKeywordClick(((TextView) v).getText().toString());
        }
    }

    public interface OnKeywordClickListener{
        void onKeywordClick(String keyword);
    }
}
