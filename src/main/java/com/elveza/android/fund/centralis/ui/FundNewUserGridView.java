/*
 * Shows a dismissible new-user guide made of a title and a grid of link items parsed from a JSON
 * string. setData parses the data, sets the title and a fresh grid adapter, then attaches the
 * inflated layout as this view's only child. The close button hides the view, drops its children
 * and stores a preference flag, so later setData calls return early. setData and onResume both
 * hide the view and store the same flag once AccountManager reports a current key for the context.
 * The adapter reads the items array and guideBean that setData stores.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundHomeNewUserGuideBean;
import com.elveza.android.fund.centralis.ui.bean.FundHomeNewUserGuideItem;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.usermanager.AccountManager;

public class FundNewUserGridView extends LinearLayout {

    private LinearLayout rootView;

    private ImageView closeView;

    private TextView titleView;
    private GridView gridView;
    private FundHomeNewUserGuideBean guideBean;
    private FundHomeNewUserGuideItem[] items;

    private Context context;

    public FundNewUserGridView(Context context) {

        super(context);
        this.context = context;
        initView();
    }

    public FundNewUserGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView(){

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so nothing shows until setData adds rootView; if setData exits
        // early, this view stays empty.
        rootView = (LinearLayout) inflater.inflate(R.layout.f_layout_home_newuser_gridview, this, false);

        gridView = (GridView) rootView.findViewById(R.id.gridNewUser);
        titleView = (TextView) rootView.findViewById(R.id.topTitle);
        closeView = (ImageView) rootView.findViewById(R.id.ivClose);
        closeView.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // These three steps make dismissal persist: the saved flag stops every later
                // setData at its first check.
                setVisibility(View.GONE);
                removeAllViews();
                saveRemoveStatus();
            }
        });
    }

    private void saveRemoveStatus() {
        // commit writes synchronously. The key is shared with getRemoveStatus and differs from the
        // "fundhome_usernewguide2" key used by FundNewUserGuideView.
        SharedPrefsHelper.getPreferences(context).edit().putBoolean("fundhome_usernewguide",true).commit();
    }

    private boolean getRemoveStatus() {
        return SharedPrefsHelper.getPreferences(context).getBoolean("fundhome_usernewguide",false);
    }

    /**
     * Checks run in order: the dismissed flag (visibility untouched), then login (hide and mark
     * dismissed), then parsing. A null bean or a missing or empty item array leaves the earlier
     * bean, items and layout as they were.
     */
    public void setData(String data) {

        if (getRemoveStatus()) {
            return;
        }

        if (AccountManager.getInstance().hasCurrentKey(context)) {
            setVisibility(View.GONE);
            saveRemoveStatus();
            return;
        }
        FundHomeNewUserGuideBean newBean = JsonUtil.fromJson(data, FundHomeNewUserGuideBean.class);

        if (newBean == null) {
            return;
        }
       FundHomeNewUserGuideItem[] newItems = newBean.getItems();


        if (newItems == null || newItems.length <= 0) {
            return;
        }
        // The fields are assigned only after validation, so the adapter built below always gets a
        // non-empty array from this call.
        guideBean = newBean;
        items = newItems;

        // A fixed fallback title is used when the bean's title is empty by DisplayFormatUtil's
        // test.
        if (!DisplayFormatUtil.isEmptyValue(guideBean.getTitle())) {
            titleView.setText(guideBean.getTitle());
        }else {
            titleView.setText("新用户专享");
        }

        gridView.setAdapter(new GridAdapter());


        // Removes a rootView added by an earlier call; adding a view that already has a parent
        // throws IllegalStateException.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        addView(rootView);


    }

    /**
     * Only changes visibility: login hides the view and stores the flag, otherwise the stored flag
     * decides. Children removed by the close button are not restored here.
     */
    public void onResume() {

        if (AccountManager.getInstance().hasCurrentKey(context)) {
            setVisibility(View.GONE);
            saveRemoveStatus();
            return;
        }
        if (!getRemoveStatus()) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts the array captured at the last successful setData.
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder holder;
            if (convertView == null) {
                // Inflated with a null parent; the holder caches both TextViews in the view's tag,
                // so recycled views skip findViewById.
                convertView = LayoutInflater.from(context).inflate(R.layout.f_fundhome_newuserguide_item, null);
                holder = new GridItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }
            holder.titleView.setText(items[position].getTitleFromHtml());
            holder.subTitleView.setText(items[position].getSubTitleFromHtml());
            // A new listener on every bind keeps the captured position matched to the current item
            // when a view is recycled.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (CommonUtils.isRapidClick()) {
                        return;
                    }


                    // Taps act only while this view is visible. The logged event and the
                    // "logsession_preeventcode" entry both use "jjsy.user." plus the position,
                    // e.g. "jjsy.user.2" for position 2.
                    if (getVisibility() == View.VISIBLE) {
                        EventLogger.logClick(context, "jjsy.user." + position);
                        Bundle sessionBundle = new Bundle();
                        sessionBundle.putString("logsession_preeventcode", "jjsy.user." + position);
                        // The link is read from guideBean rather than items, with a bounds and
                        // null check before routing.
                        if (guideBean.getItems() != null && guideBean.getItems().length > position && guideBean.getItems()[position] != null) {
                            LinkRouter.open(context, guideBean.getItems()[position].getLink(), sessionBundle);
                        }
                    }


                }
            });
            return convertView;
        }

    }

    private class GridItemHolder {

        TextView titleView;
        TextView subTitleView;

        public GridItemHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.tvFundHomeNewUserItemTitle);
            subTitleView = (TextView) convertView.findViewById(R.id.tvFundHomeNewUserItemSubTitle);
        }
    }


    /**
     * Pushes a record naming the host context's class under "back2" onto ActivityBackStack.
     */
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }




}
