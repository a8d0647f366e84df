/*
 * Binds a section header label: a title, an optional "more" text with a tinted arrow image, and a
 * click action chosen by the label type. Types 0, 1 and 3 each log their own event and open a URL
 * read from QAConfig. Any other type leaves the header disabled with no listener.
 */
package com.elveza.android.gubainfo.qa.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.display.item.ItemViewBinder;
import com.elveza.android.display.item.ItemViewHolder;
import com.elveza.android.gubainfo.qa.bean.Label;
import com.elveza.android.gubainfo.qa.fragment.QAHomeFragment;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.StringUtil;
import com.elveza.config.QAConfig;

/**
 * 板块标签
 */
public class LabelAdapter extends ItemViewBinder<Label> {
    /**
     * Tint for the "more" image, resolved once from the application context when the class
     * initialises and shared by every bind.
     */
    private static int imgMoreColor;

    static {
        Context mContext = AppContext.getContext();
        imgMoreColor = mContext.getResources().getColor(R.color.gb_qa_text_item_title_more);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_qa_home_label;
    }

    @Override
    public void bindData(ItemViewHolder holder, Label label, int position) {

        final Context context = holder.getParams().get(QAHomeFragment.$CONTEXT);

        RelativeLayout layout = (RelativeLayout) holder.getView(R.id.rl_label);
        TextView titleView = (TextView) holder.getView(R.id.text_qa_title);
        TextView titleMoreView = (TextView) holder.getView(R.id.text_qa_title_more);
        final ImageView moreImageView = (ImageView) holder.getView(R.id.img_qa_more);
        // The filter is applied on every bind, before the visibility decision, so the image is
        // tinted whether or not it ends up shown.
        moreImageView.setColorFilter(imgMoreColor);

        final int type = label.getType();
        String title = label.getTitle();
        String titleMore = label.getTitleMore();

        titleView.setText(title);
        // The "more" text and the image are shown or hidden together: a titleMore that
        // StringUtil.isNotBlank rejects hides both. Both branches set visibility, so the state
        // from an earlier bind never carries over.
        if (StringUtil.isNotBlank(titleMore)) {
            moreImageView.setVisibility(View.VISIBLE);
            titleMoreView.setVisibility(View.VISIBLE);
            titleMoreView.setText(titleMore);
        } else {
            titleMoreView.setVisibility(View.GONE);
            moreImageView.setVisibility(View.GONE);
        }

        if (type == 0) {
            // Each clickable type re-enables the layout, because an earlier bind of the same view
            // may have disabled it in the final branch.
            layout.setEnabled(true);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EMLogEvent.w(v, "info.wenda.index.question-all");
                    // The URL is read from QAConfig at click time, not at bind time.
                    String url = QAConfig.getQaHomeHotQuestionMoreUrl();
                    StartActivityUtils.startWebUrl(context, url);
                }
            });
        } else if (type == 1) {
            layout.setEnabled(true);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EMLogEvent.w(v, "info.wenda.index.answer-all");
                    String url = QAConfig.getQaHomeBestAnswerMoreUrl();
                    StartActivityUtils.startWebUrl(context, url);
                }
            });
        } else if (type == 3) {
            layout.setEnabled(true);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EMLogEvent.w(v, "info.wenda.index.master-all");
                    String url = QAConfig.getQaRecommendUrl();
                    StartActivityUtils.startWebUrl(context, url);
                }
            });
        } else {
            // Disabling the layout and clearing its listener stops a listener left by an earlier
            // bind of this view from firing for a type with no action, such as 2.
            layout.setEnabled(false);
            layout.setOnClickListener(null);
        }
    }
}
