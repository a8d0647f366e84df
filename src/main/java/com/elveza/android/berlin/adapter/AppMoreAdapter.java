/*
 * Feeds a ListView-style widget with rows for a list of AppDetail entries, inflating
 * app_more_app_list_layout and filling in each entry's category, developer and icon. The list is
 * swapped in with setApps, and the caller has to notify the adapter afterwards because setApps
 * does not.
 */
package com.elveza.android.berlin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.network.app.AppDetail;

import java.util.ArrayList;
import java.util.List;

public class AppMoreAdapter extends BaseAdapter {

    /**
     * Starts empty; setApps may replace it with null, which getCount and getItem treat as no rows.
     */
    List<AppDetail> apps = new ArrayList<>();

    private final LayoutInflater inflater;

    public AppMoreAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return apps == null ? 0 : apps.size();
    }

    public void setApps(List<AppDetail> apps) {
        this.apps = apps;
    }

    @Override
    public Object getItem(int position) {
        return apps == null ? null : apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppDetail appInfoFromUrl = apps.get(position);
        if (convertView == null) {
            // Inflates only when no recycled view is supplied; a reused row is refilled below.
            convertView = inflater.inflate(R.layout.app_more_app_list_layout, parent, false);
        }
        TextView tvGroup = (TextView) convertView.findViewById(R.id.app_tag);
        TextView tvDescription = (TextView) convertView.findViewById(R.id.text_description);
        tvGroup.setText(appInfoFromUrl.getCategory());
        tvDescription.setText(appInfoFromUrl.getDeveloper());
        ImageView imageView = (ImageView) convertView.findViewById(R.id.square_icon);
        // Only a non-null bitmap is assigned; with no icon the ImageView is left untouched.
        if (appInfoFromUrl.getIcon() != null) {
            imageView.setImageBitmap(appInfoFromUrl.getIcon());
        }
        return convertView;
    }
}
