/*
 * Inflates the child-reply layout into this RelativeLayout and fills the inner FundBarReplyView
 * from the given bean. Taps on that inner view are forwarded to this container's performClick, so
 * a click listener set on the container also fires when the reply itself is tapped.
 */
package com.elveza.android.fund.fundbar.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.bean.FundBarCommentBaseBean;
import com.elveza.android.fund.util.CommonUtils;

/**
 * 二级回复view
 */

public class FundBarAriticleReplyViewContainer extends RelativeLayout {

    private FundBarReplyView replyView;
    
    public FundBarAriticleReplyViewContainer(Context context, FundBarCommentBaseBean replyBean) {
        super(context);
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.f_layout_bar_childreply, this);
        replyView = (FundBarReplyView) CommonUtils.findViewById(this, R.id.child_replyView);
        replyView.setReplyContent(replyBean);
        replyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FundBarAriticleReplyViewContainer.this.performClick();
            }
        });
    }
}
