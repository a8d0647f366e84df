package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elveza.android.sdk.net.socket.server.ServerInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Server groups of the server test page: one header per group name (in the map's order, with the
 * number of servers), one row per server ("host:port" and whether it is paid).
 */
public class ServerGroupAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final LinkedHashMap<String, List<ServerInfo>> groups = new LinkedHashMap<String, List<ServerInfo>>();
    private final List<String> names = new ArrayList<String>();

    public ServerGroupAdapter(Context context) {
        this.context = context;
    }

    public void setGroups(LinkedHashMap<String, List<ServerInfo>> servers) {
        groups.clear();
        names.clear();
        if (servers != null) {
            groups.putAll(servers);
            names.addAll(servers.keySet());
        }
    }

    /** Replaces the servers of a group shown already; an unknown name is ignored. */
    public void setGroup(String name, List<ServerInfo> servers) {
        if (groups.containsKey(name)) {
            groups.put(name, servers);
        }
    }

    private List<ServerInfo> servers(int groupPosition) {
        List<ServerInfo> list = groups.get(names.get(groupPosition));
        return list == null ? new ArrayList<ServerInfo>() : list;
    }

    @Override
    public int getGroupCount() {
        return names.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return servers(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return names.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return servers(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : newText(16);
        view.setText(names.get(groupPosition) + " (" + getChildrenCount(groupPosition) + ")");
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : newText(12);
        ServerInfo server = servers(groupPosition).get(childPosition);
        view.setText(server.getAddress() + (server.isPaid() ? " 收费" : " 免费"));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private TextView newText(int sizeDip) {
        TextView view = new TextView(context);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDip);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        view.setPadding(pad * 4, pad, pad, pad);
        return view;
    }
}
