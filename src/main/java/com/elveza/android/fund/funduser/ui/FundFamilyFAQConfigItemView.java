/*
 * Shows a frequently-asked-questions card. setData inflates one row per question with its title
 * and content, passes the rows to the base class as content views, and wires the footer to open a
 * help web page. A null module or an empty question list leaves the card unchanged.
 */
package com.elveza.android.fund.funduser.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.Bean.family.FundFamilyFaqModule;
import com.elveza.android.fund.funduser.retrofit.bean.FundGetCelueIndexQA;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.api.FundApiUrls;

import java.util.ArrayList;
import java.util.List;

public class FundFamilyFAQConfigItemView extends FundHomeBaseItemView {
    private List<FundGetCelueIndexQA.QuestionListBean> questions;

    ArrayList<View> itemViews12 = new ArrayList<>();

    public FundFamilyFAQConfigItemView(Context context) {
        this(context, null);
    }

    public FundFamilyFAQConfigItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundFamilyFAQConfigItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initLayout();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        // The cast means the base view must already hold LinearLayout.LayoutParams here. It adds
        // the same 15dip top margin used by the statistics card.
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) getLayoutParams();
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dip_15);
        setLayoutParams(layoutParams);
    }

    @Override
    protected int getTitleColor() {
        return R.color.f_c6;
    }

    public void setData(FundFamilyFaqModule faqModule) {
        if (faqModule == null || faqModule.getQuestionList() == null || faqModule
                .getQuestionList().size() == 0)
            return;
        questions = faqModule.getQuestionList();

        // Clearing the list makes repeated calls replace the previous questions rather than append
        // to them.
        itemViews12.clear();
        for (int i = 0; i < questions.size(); i++) {
            View contentView = LayoutInflater.from(context).inflate(
                    R.layout.f_item_family_config_faq, null);
            ((TextView) contentView.findViewById(R.id.tv_faq_title)).setText(questions.get(i).getPTitle());
            ((TextView) contentView.findViewById(R.id.tv_faq_content)).setText(questions.get(i).getContent());
            itemViews12.add(contentView);
            // setContentViews gets the same growing list after each row is added, so the last call
            // passes every row.
            setContentViews(itemViews12);
        }

        // The footer tap logs an event and opens the help page built from FundApiUrls.helpMobUrl
        // plus a fixed path and query.
        getFootView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventLogger.logClick(context, "famaccount.moreinfo");
                FundNavigator.AdPageNavigator.openWebPageByUrl(context, FundApiUrls.helpMobUrl
                        + "m/DataCenterSubClass.aspx?type=5&tid=1114&WeixinType=");
            }
        });
    }

    @Override
    protected boolean isTitleMoreVisible() {
        return false;
    }

    /**
     * The footer link is shown, while the title more area is not.
     */
    @Override
    protected boolean isFootMoreVisible() {
        return true;
    }

    @Override
    protected String getFootName() {
        return "查看更多常见问题";
    }

    @Override
    protected String getTitleHint() {
        return null;
    }

    @Override
    protected String getTitleName() {
        return "常见问题";
    }

    /**
     * Plain holder for one title and content pair.
     */
    class FaqItem {
        public String title;
        public String content;
    }
}
