/*
 * Shows feature shortcuts from JSON as a paged ViewPager grid with four items per page. The
 * indicator is shown only when there is more than one page. Items are reordered in place so that
 * the item with code XS goes last for a logged-in non-new user and first otherwise. refresh
 * rebuilds the pages from the stored bean, so setData must already have succeeded.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundFeatureListHorizontalBean;
import com.elveza.android.fund.centralis.ui.bean.FundFeatureListHorizontalBean.ItemsBean;
import com.elveza.android.fund.ui.indicator.FundExtensiblePageIndicator;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 *         功能列表
 */

public class FundHomeFeatureHorizontalView extends LinearLayout {
    /**
     * Flat list of item views from the latest build, cleared before each build.
     */
    private List<View> itemViews = new ArrayList<>();

    /**
     * Parsed data whose items list buildPages reorders in place, so a later refresh works on the
     * reordered list.
     */
    FundFeatureListHorizontalBean featureBean;
    private FundExtensiblePageIndicator indicator;
    private ViewPager viewPager;
    private PagesAdapter pagesAdapter;

   

    public FundHomeFeatureHorizontalView(Context context) {
        super(context);
        init();

    }

    public FundHomeFeatureHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FundHomeFeatureHorizontalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init() {

    }


    /**
     * An empty payload, a parse failure or a payload with no items returns early and leaves the
     * current content shown.
     */
    public void setData(String json) {
        if (DisplayFormatUtil.isEmptyValue(json)) {
            return;
        }
        featureBean = JsonUtil.fromJson(json, FundFeatureListHorizontalBean.class);
        if (featureBean == null || featureBean.getItems() == null || featureBean.getItems().size() == 0) {
            return;
        }
        itemViews.clear();

        View view = LayoutInflater.from(getContext()).inflate(R.layout.f_home_featurelist_horizontal, null);
        this.setBackgroundColor(Color.WHITE);
        indicator = (FundExtensiblePageIndicator) view.findViewById(R.id.flexibleIndicator);
        List<View> views = buildPages(featureBean.getItems());
        pagesAdapter = new PagesAdapter(views);

        viewPager = (ViewPager) view.findViewById(R.id.container);

        viewPager.setAdapter(pagesAdapter);
        // Six items make two pages, so the indicator is shown and bound to the pager.
        if (views.size() > 1){
            indicator.setVisibility(VISIBLE);
            indicator.initViewPager(viewPager);
        } else{
            indicator.setVisibility(GONE);
        }

        // Swaps any earlier inflated layout for the new one.
        removeAllViews();
        addView(view);


    }

    /**
     * Reuses the pager and indicator from the last setData and re-runs the XS placement against
     * the current account state.
     */
    public void refresh(){
        itemViews.clear();
        List<View> views = buildPages(featureBean.getItems());
        pagesAdapter = new PagesAdapter(views);
        viewPager.setAdapter(pagesAdapter);
        indicator.refreshViewPager();
    }



    /**
     * Serves prebuilt page views; an item is the view itself, so isViewFromObject checks identity.
     */
    class PagesAdapter extends PagerAdapter {

        private List<View> pageViews;

        public void setPageViews(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        public PagesAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    /**
     * 构建page数据
     *
     * @param this_items this_items
     * @return List<View>
     */
    private List<View> buildPages(final List<ItemsBean> this_items) {
        ItemsBean itemsBean = null;
        // The loop breaks right after removing the item, because continuing a for-each over a
        // modified ArrayList would throw.
        for(ItemsBean tempBean :this_items){
            if(tempBean.getCode().equals("XS")){
                itemsBean = tempBean;
                this_items.remove(tempBean);
                break;
            }
        }
        if(itemsBean != null){
            // A current key with a non-new user moves XS to the end; any other state, including
            // logged out, puts it first.
            if(AccountManager.getInstance().hasCurrentKey(getContext())
                    && !AccountManager.getInstance().getUser().isNewUser()){
                this_items.add(itemsBean);
            } else {
                this_items.add(0,itemsBean);
            }
        }
        for (int i = 0; i < this_items.size(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.f_home_featurelist_horizontal_item, null);
            ImageView icon = (ImageView) view.findViewById(R.id.iv_item_featurelist);

            ImageUtils.loadPicassoRequest(getContext(),this_items.get(i).getIconUrl()).into(icon);
            TextView textview = (TextView) view.findViewById(R.id.tv_item_featurelist_title);
            textview.setText(this_items.get(i).getTitle());
            TextView subTitle = (TextView) view.findViewById(R.id.tv_item_featurelist_subtitle);
            subTitle.setText(this_items.get(i).getSubTitle());
            // A quarter of the screen width, so four items fill one page row.
            view.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtil.getScreenWidth(getContext())/4, LinearLayout.LayoutParams.WRAP_CONTENT));
            final int finalI = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(CommonUtils.isRapidClick()){
                        return;
                    }
                    if (this_items.get(finalI).getLink() == null) {
                        return;
                    }
                    // The log tag ends with the item's code.
                    String tag = "jjsy.ztcl.module."+this_items.get(finalI).getCode();
                    LinkRouter.openWithLog(getContext(), this_items.get(finalI).getLink(),tag, "19", this_items.get(finalI).getLink().getLinkTo());
                }
            });
            itemViews.add(view);
        }
        List<View> views = new ArrayList<>();
        int row =-1;
        LinearLayout container= null;
        // 每页一行，每行4个
        for (int i = 0; i < itemViews.size(); i++) {
            // A new page starts whenever i/4 changes: items 0–3 fill page 0 and item 4 opens page
            // 1, so 9 items give pages of 4, 4 and 1.
            if(i/4 != row){
                row++;
                 container = new LinearLayout(getContext());
                container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                views.add(container);
            }
            container.addView(itemViews.get(i));
        }
        return views;
    }




}
