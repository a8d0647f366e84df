/*
 * Lists the push categories of one level of the category tree and keeps the list current: onCreate
 * sets the title and wires the adapter, and onResume reloads the categories each time the screen
 * comes forward, so counts and alerts are read again after the user returns from a category page.
 * The adapter reads the shared categories list directly, so loadCategories refills it before
 * calling notifyDataSetChanged. A tap opens the category at the tapped position in that list.
 */
package com.elveza.android.pm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.ecm.R;
import com.elveza.android.fund.bean.pushmessage.FundPMCategoryBean;
import com.elveza.android.fund.bean.pushmessage.FundPMIndexMessageBean;
import com.elveza.android.fund.bean.pushmessage.PushCategoryManager;
import com.elveza.android.fund.bean.pushmessage.PushIndexManager;
import com.elveza.android.fund.bean.pushmessage.PushMessageHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 消息中心（分类列表）：without a "targetCategory" extra it lists the root push categories;
 * with one (a category shown in list mode) it lists that category's children. Each row shows the
 * category's name, its unread count with its children's and its newest alert; a tap opens the
 * category through PushMessageHelper.openCategoryPage.
 */
public class FundNotificationCenterV2 extends Activity {

    private FundPMCategoryBean targetCategory;
    private final List<FundPMCategoryBean> categories = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_notification_center_v2);
        // A missing extra gives null, which selects the root level both for the title and in
        // loadCategories.
        targetCategory = (FundPMCategoryBean) getIntent().getSerializableExtra("targetCategory");
        TextView title = (TextView) findViewById(R.id.f_pm_center_title);
        title.setText(targetCategory != null ? targetCategory.getCategoryName()
                : getString(R.string.f_pm_center_title));
        ListView listView = (ListView) findViewById(R.id.f_pm_center_list);
        adapter = new CategoryAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PushMessageHelper.openCategoryPage(FundNotificationCenterV2.this, categories.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCategories();
    }

    private void loadCategories() {
        List<FundPMCategoryBean> all = targetCategory != null
                ? PushCategoryManager.getInstance().getChildCategories(targetCategory.getCategoryCode())
                : PushCategoryManager.getInstance().getRootCategories();
        categories.clear();
        // Categories the bean reports as closed are left out of the list.
        for (FundPMCategoryBean category : all) {
            if (!category.isClose()) {
                categories.add(category);
            }
        }
        // Sorting uses FundPMCategoryBean's natural ordering, so the bean must be Comparable for
        // this call to compile.
        Collections.sort(categories);
        // The empty view shows only when no open category is left, which includes the manager
        // returning none.
        findViewById(R.id.f_pm_center_empty).setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private class CategoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, since rows have no stable id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is; every text is set again below, so nothing stays
            // from the category the row showed before.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.f_item_notification_center_v2, parent, false);
            }
            FundPMCategoryBean category = categories.get(position);
            ((TextView) convertView.findViewById(R.id.f_pm_center_item_name)).setText(category.getCategoryName());
            // The unread count includes the category's children; zero or less leaves the field
            // blank instead of showing 0.
            int unread = PushIndexManager.getCornerWithChildren(category.getCategoryCode());
            ((TextView) convertView.findViewById(R.id.f_pm_center_item_unread)).setText(
                    unread > 0 ? getString(R.string.f_pm_center_unread, unread) : "");
            // The alert falls back to the category's description when no newest message is kept
            // for it or that message has no alert text.
            FundPMIndexMessageBean top = PushIndexManager.getTopIndexBean(category.getCategoryCode());
            ((TextView) convertView.findViewById(R.id.f_pm_center_item_alert)).setText(
                    top != null && top.getAlert() != null ? top.getAlert() : category.getCategoryDescription());
            return convertView;
        }
    }
}
