/*
 * Wraps a caller-supplied content view in a frame that has a delete icon. The constructor inflates
 * the frame, gives the content view a rounded white background and adds it at full width to the
 * content slot. Tapping the icon notifies the listener set through setOnDeleteViewDelete, passing
 * this wrapper rather than the icon, so the handler gets the whole unit to remove.
 */
package com.elveza.android.fund.fundbar.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.fund.fundbar.R;

public class FundPostDeleteView extends LinearLayout {
    private Context mContext;

    private LinearLayout mContentLayout;
    private View mContentView;
    private OnDeleteViewDeleteListener mDeleteListener;

    private ImageView mDeleteView;
    public FundPostDeleteView(Context context, View v) {
        super(context);
        initView(context,v);
    }

    public interface OnDeleteViewDeleteListener{
        public void onDeleteClick(View v);
    }

    private void initView(Context context,View v) {
        mContext = context;
        mContentView = v;

        View layoutView = LayoutInflater.from(mContext).inflate(R.layout.f_view_bar_post_delete, this);
        mContentLayout = (LinearLayout) layoutView.findViewById(R.id.f_delete_content_layout);
        mDeleteView = (ImageView)layoutView.findViewById(R.id.f_view_delete);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        // This replaces whatever background the content view had before.
        mContentView.setBackgroundResource(R.drawable.f_bg_button_white_round_2_corner);

        // The view passed in must not already have a parent; addView throws IllegalStateException
        // if it does.
        mContentLayout.addView(mContentView,params);

        mDeleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is registered are ignored.
                if(mDeleteListener != null){
                    mDeleteListener.onDeleteClick(FundPostDeleteView.this);
                }
            }
        });
    }

    public View getmContentView(){
        return mContentView;
    }

    public void setOnDeleteViewDelete(OnDeleteViewDeleteListener listener){
        this.mDeleteListener = listener;
    }
    public ImageView getDeleteView(){
        return mDeleteView;
    }
}
