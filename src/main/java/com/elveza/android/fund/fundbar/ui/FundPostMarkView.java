/*
 * Draws one post label as an overlay. setMarkLabel inflates a left- or right-anchored layout
 * chosen by the label's xLocation, positions the text bubble through margins taken from the
 * label's coordinates, and draws a 2 dp fading line running vertically from it. Tapping the text
 * toggles the label's delete flag, showing or hiding the delete icon and shifting the bubble.
 * Tapping the icon while the flag is set reports the label to the OnMarkOperationListener. The
 * constructors only store the context, and each setMarkLabel call inflates another copy of the
 * layout into this view.
 */
package com.elveza.android.fund.fundbar.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.bean.FundPostLabel;
import com.elveza.android.fund.util.DisplayFormatUtil;

/**
 * 帖子标签
 */

public class FundPostMarkView extends FrameLayout {
    private Context mContext;

    /**
     * The label's left, top, right and bottom are used directly as pixel margins, while its mark
     * height and content height are treated as dp and converted.
     */
    private FundPostLabel mLabel;

    private LinearLayout mContentLayout;
    private TextView mTextView;
    private ImageView mMarkDeleteView;

    private View mLineView;

    /**
     * Bubble height in pixels, converted from the label's dp value.
     */
    private int mMarkHeight;
    /**
     * Text size in dp, taken unconverted from the label.
     */
    private int mMarkSize;
    public FundPostMarkView(Context context) {
        super(context);
        initContext(context);
    }
    public FundPostMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initContext(context);
    }
    public FundPostMarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
    }

    public interface  OnMarkOperationListener{
        public void onMarkDelete(FundPostLabel label);
    }
    private OnMarkOperationListener mOperationListener;
    private void initContext(Context context) {
        mContext = context;
    }
    public void setMarkLabel(FundPostLabel label){
        // A null label is ignored, so nothing is inflated and the view stays empty.
        if(label == null){
            return;
        }
        mLabel = label;
        mMarkHeight = DisplayFormatUtil.dpToPx(mContext, mLabel.getMarkHeight());
        mMarkSize = mLabel.getMarkSize();

        // xLocation 0 selects the left layout, and any other value selects the right layout. The
        // same test chooses the margin formulas below.
        if(mLabel.getxLocation() == 0){
            LayoutInflater.from(mContext).inflate(R.layout.f_view_bar_mark_left_layout, this);
        }else {
            LayoutInflater.from(mContext).inflate(R.layout.f_view_bar_mark_right_layout, this);
        }

        mContentLayout = (LinearLayout)findViewById(R.id.f_mark_content_layout);
        mTextView = (TextView)findViewById(R.id.f_mark_text);
        mMarkDeleteView = (ImageView)findViewById(R.id.f_mark_delete);
        mLineView = findViewById(R.id.f_mark_line);

        // A transparent background for the frame means only the bubble and the line are visible.
        setBackgroundColor(Color.parseColor("#00000000"));

        mTextView.setText(mLabel.getLabelText());
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mMarkSize);

        // mutate is called before changing the alpha so other views sharing the same background
        // resource keep theirs. The cast below requires the layout's background to be a
        // GradientDrawable.
        mContentLayout.getBackground().mutate().setAlpha(153);
        GradientDrawable drawable = (GradientDrawable) mContentLayout.getBackground();
        // Label type 0 uses the same colour as redColors, type 1 the same as orangeColors, and any
        // other type the same as blueColors.
        if(mLabel.getLabelType() == 0){
            drawable.setColor(Color.parseColor("#FF0000"));
        }else if(mLabel.getLabelType() == 1){
            drawable.setColor(Color.parseColor("#FF4400"));
        }else {
            drawable.setColor(Color.parseColor("#008AFF"));
        }

        mMarkDeleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete callback fires only while the label is in delete mode.
                if(mLabel.isDelete() && mOperationListener != null){
                    mOperationListener.onMarkDelete(mLabel);
                }
            }
        });

        mTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left layout offsets the bubble by 21 dp when the icon is hidden and by 1 dp
                // when it is shown. For example, with left 100 px at density 2, the left margin is
                // 142 px hidden and 102 px shown. The right layout always uses left minus 1 dp.
                if(mLabel.isDelete()){
                    mMarkDeleteView.setVisibility(View.GONE);
                    mLabel.setDelete(false);

                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,mMarkHeight);
                    if(mLabel.getxLocation() == 0){
                        params.setMargins(mLabel.getLeft() + DisplayFormatUtil.dpToPx(mContext,21),mLabel.getTop(),0,0);
                    }else {
                        params.setMargins(mLabel.getLeft() - DisplayFormatUtil.dpToPx(mContext,1),mLabel.getTop(),0,0);
                    }
                    mContentLayout.setLayoutParams(params);
                }else {
                    mMarkDeleteView.setVisibility(View.VISIBLE);
                    mLabel.setDelete(true);

                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,mMarkHeight);
                    if(mLabel.getxLocation() == 0){
                        params.setMargins(mLabel.getLeft() + DisplayFormatUtil.dpToPx(mContext,1),mLabel.getTop(),0,0);
                    }else {
                        params.setMargins(mLabel.getLeft() - DisplayFormatUtil.dpToPx(mContext,1),mLabel.getTop(),0,0);
                    }
                    mContentLayout.setLayoutParams(params);
                }
            }
        });

        // The initial placement uses the same margins as the icon-hidden branch of the tap toggle.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,mMarkHeight);
        if(mLabel.getxLocation() == 0){
            params.setMargins(mLabel.getLeft() + DisplayFormatUtil.dpToPx(mContext,21),mLabel.getTop(),0,0);
        }else {
            params.setMargins(mLabel.getLeft() - DisplayFormatUtil.dpToPx(mContext,1),mLabel.getTop(),0,0);
        }
        mContentLayout.setLayoutParams(params);

        // The line is 2 dp wide and matches the parent's height, trimmed by its margins. For a top
        // label, it starts 1 dp above the label's bottom and stops 10 dp above the frame's bottom.
        // For a bottom label, the bottom margin is contentHeight in px minus top minus 1 dp. For
        // example, with contentHeight 200 dp at density 2 and top 300, that gives 400 - 300 - 2 =
        // 98, so in a 400 px frame the line ends at 302 px.
        LayoutParams lineLayoutParams = new LayoutParams(DisplayFormatUtil.dpToPx(mContext,2),LayoutParams.MATCH_PARENT);

        if(mLabel.getxLocation() == 0){
            if(mLabel.isTop()){
                // Subtracting 1 dp from the anchor x centres the 2 dp line on it: the left layout
                // anchors on the label's right edge and the right layout on its left edge.
                lineLayoutParams.setMargins(mLabel.getRight()- DisplayFormatUtil.dpToPx(mContext,1),
                        mLabel.getBottom() - DisplayFormatUtil.dpToPx(mContext, 1), 0,
                        DisplayFormatUtil.dpToPx(mContext, 10));
            }else {
                lineLayoutParams.setMargins(mLabel.getRight()- DisplayFormatUtil.dpToPx(mContext,1),0,
                        0,DisplayFormatUtil.dpToPx(mContext,mLabel.getContentHeight())
                                - mLabel.getTop()- DisplayFormatUtil.dpToPx(mContext,1));
            }
        }else {
            if(mLabel.isTop()){
                lineLayoutParams.setMargins(mLabel.getLeft()-DisplayFormatUtil.dpToPx(mContext,1),
                        mLabel.getBottom() - DisplayFormatUtil.dpToPx(mContext, 1), 0,
                        DisplayFormatUtil.dpToPx(mContext, 10));
            }else {
                lineLayoutParams.setMargins(mLabel.getLeft()-DisplayFormatUtil.dpToPx(mContext,1),0,
                        0,DisplayFormatUtil.dpToPx(mContext,mLabel.getContentHeight())
                                - mLabel.getTop()- DisplayFormatUtil.dpToPx(mContext,1));
            }

        }

        System.out.println("***left:" + mLabel.getLeft() + "  top:" + mLabel.getTop() +"    right:"
                + mLabel.getRight() + "     bottom:" + mLabel.getBottom() + "   H:" +
                DisplayFormatUtil.dpToPx(mContext,mLabel.getContentHeight()));

        mLineView.setLayoutParams(lineLayoutParams);

        // This is called with mLabel, so the gradient's colour and its direction both come from
        // the current label.
        updateLineBackground(mLabel);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT
                ,LayoutParams.MATCH_PARENT);
        // The frame fills its parent, so the label's pixel coordinates are measured from the
        // parent's top-left corner.
        setLayoutParams(layoutParams);
    }

    public FundPostLabel getmLabel(){
        return mLabel;
    }

    private  void updateLineBackground(FundPostLabel label){
        if(mLineView == null)
            return;
        // 由不透明渐变到透明
        int[] redColors = {0xFFFF0000, 0x00FF0000};
        int[] orangeColors = {0xFFFF4400, 0x00FF4400};
        int[] blueColors = {0xFF008AFF, 0x00008AFF};
        // Blue is the default, so any label type other than 0 or 1 gets blue.
        int[] colors = blueColors;

        if(mLabel.getLabelType() == 0){
            colors = redColors;
        }else if (mLabel.getLabelType() == 1){
            colors = orangeColors;
        }

        GradientDrawable drawable = null;
        // The opaque end sits next to the bubble. A top label's line hangs below the bubble and
        // fades downward, while a bottom label's line rises above it and fades upward.
        if(label.isTop()){
            drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);

        }else{
            drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        }

        // setBackground is available from API 16. Older versions use setBackgroundDrawable
        // instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mLineView.setBackground(drawable);
        } else {
            mLineView.setBackgroundDrawable(drawable);
        }
        // The same alpha of 153 out of 255 as the bubble, applied on top of the gradient's own
        // transparency.
        mLineView.getBackground().setAlpha(153);
    }


    public void setOperationListener(OnMarkOperationListener listener){
        this.mOperationListener = listener;
    }
}
