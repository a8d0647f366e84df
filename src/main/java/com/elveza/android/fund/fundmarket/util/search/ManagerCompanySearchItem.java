/*
 * Shows one search-result row for a fund manager or a fund company. bindData computes the
 * highlighted name once: it tries a positional match against the abbreviation and falls back to a
 * default match. createView inflates the row on first use, and updateViews fills in the name,
 * company and type icon. A tap logs an event chosen by the hosting activity, then onItemClick
 * opens the bean's link through LinkRouter.
 */
package com.elveza.android.fund.fundmarket.util.search;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.search.FundMoreSearchActivity;
import com.elveza.android.fund.fundmarket.activity.search.FundSearchActivity;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.retrofit.bean.FundCompanyManagerSearchBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.LinkRouter;

public class ManagerCompanySearchItem extends
        BaseSearchItem<FundCompanyManagerSearchBean> implements View.OnClickListener {

    private TextView nameText;
    private TextView companyText;
    private ImageView iconImage;
    private final int viewType = 0;

    private SpannableString highlightName;

    public ManagerCompanySearchItem(FundCompanyManagerSearchBean data,
                                    String searchText) {
        bindData(data,searchText);
    }

    @Override
    public void bindData(FundCompanyManagerSearchBean data,String searchText) {
        super.bindData(data, searchText);
        // If both matches return null, highlightName stays null and updateViews shows the plain
        // name.
        highlightName = DisplayFormatUtil.highlightPositionalDefault(data.getName(), data.getAbb(), searchText);
        if(highlightName == null){
            highlightName = DisplayFormatUtil.highlightDefault(data.getName(), searchText);
        }
    }

    @Override
    public void updateViews() {
        nameText.setText(highlightName != null ? highlightName : data.getName());
        companyText.setText(data.getCompanyName());
        // Type 0 gets one icon; every other type value gets the other.
        if (data.getType() == 0) {
            iconImage.setImageResource(R.drawable.f_jg_022);
        } else {
            iconImage.setImageResource(R.drawable.f_jg_044);
        }
    }

    @Override
    public View createView(Context ctx, ViewGroup parent) {
        if (itemView == null) {
            // Inflates and wires the row only once; later calls reuse it and just refresh the
            // text.
            itemView = LayoutInflater.from(ctx).inflate(R.layout.f_fund_search_result_manager_company,parent,false);
            nameText = (TextView) itemView.findViewById(R.id.textview_name);
            companyText = (TextView) itemView.findViewById(R.id.textview_company);
            iconImage = (ImageView) itemView.findViewById(R.id.icon);
            itemView.setOnClickListener(this);
        }
        updateViews();
        return itemView;
    }



    @Override
    public void onItemClick(Context ctx) {
        // The rapid-click guard sits here, after onClick has already logged, so repeated taps are
        // logged but open the link once.
        if (CommonUtils.isRapidClick()){
            return;
        }
        FundNavigator.notifyGoBack(ctx);
        LinkRouter.open(ctx ,data.getLink());
    }

    @Override
    public void setDividerVisibility(final int visibility) {
        // Does nothing before createView, and afterwards assumes the inflated layout contains
        // divider_h.
        if (itemView == null)
            return;
        View divider = itemView
                .findViewById(R.id.divider_h);
        divider.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {

        Context ctx = v.getContext();
        // The search page logs entrance, search text and code, and relies on
        // EventLogger.lastSearchEvent being set. The more-results page logs a plain click. Other
        // hosts log nothing before the link opens.
        if(ctx instanceof FundSearchActivity){
            EventLogger.logContextEventDetailed(ctx, "search.jg.jjgs", null, null, "Entrance:"+EventLogger.lastSearchEvent.getEventName()+";SearchText:"+searchText+";FundCode:"+data.getCode());
        } else if(ctx instanceof FundMoreSearchActivity){
            EventLogger.logClick(ctx, "search.jjgsmore.pz");
        }
        onItemClick(v.getContext());
    }
}
