/*
 * Loads one page of guba server lines with a form POST and shows them in a ListView, with a text
 * view that says why the list is empty. Subclasses pick what is asked and shown by overriding
 * sort, url, params, bindLine and openLine. The request goes out once the activity is created. The
 * answer comes back as a GubaRequest event and is matched to the id that send kept. mLines is
 * shared by the adapter, the click handler and the event handler.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.event.GubaRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 热门博客: the first tab of the master-opinion screen, the blog posts with the most comments
 * first. It asks the guba server's blog list (URLUtil.BLOG_LIST_URL) with its sort, and shows one
 * row a post (title; author, reads, comments, time); a row opens the post. The other lists of the
 * screen ask the same way with their own address, params and rows.
 */
public class HotBlogFragment extends ParentFragment {
    private static final int PAGE_SIZE = 20;

    private ListView mListView;
    private TextView mEmptyView;
    private final List<JSONObject> mLines = new ArrayList<JSONObject>();
    /**
     * Id of the last request sent; an event whose status differs is ignored. It is -1 until send
     * runs.
     */
    private int mReqId = -1;

    /** The blog list's order: "hot" (most comments), "new" (newest), "click" (most read). */
    protected String sort() {
        return "hot";
    }

    protected String url() {
        return URLUtil.BLOG_LIST_URL + "";
    }

    /**
     * Only page 1 is asked, of PAGE_SIZE lines; no later page is ever requested.
     */
    protected Map<String, Object> params() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sort", sort());
        params.put("p", 1);
        params.put("ps", PAGE_SIZE);
        return params;
    }

    protected void bindLine(JSONObject line, TextView title, TextView info) {
        JSONObject user = line.optJSONObject("post_user");
        title.setText(line.optString("post_title"));
        // A post without post_user shows an empty author, and missing counts show "0".
        info.setText(getString(R.string.guba2_line_info_post, user == null ? "" : user.optString("user_nickname"),
                line.optString("post_click_count", "0"), line.optString("post_comment_count", "0"),
                line.optString("post_publish_time")));
    }

    protected void openLine(JSONObject line) {
        Bundle bundle = new Bundle();
        bundle.putString("mainpostid", line.optString("post_id"));
        ModuleFacade.openPage(mActivity, ModuleNames.gubaModule, "content", bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gubainfo_line_list, container, false);
        mListView = (ListView) view.findViewById(R.id.guba2_line_list);
        mEmptyView = (TextView) view.findViewById(R.id.guba2_line_empty);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The row position indexes mLines, the same list the adapter draws its rows from.
                openLine(mLines.get(position));
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        send();
    }

    /**
     * Keeps the request id so onEventMainThread can tell this fragment's answer apart from events
     * of other requests.
     */
    protected void send() {
        mReqId = GubaApiImpl.getInstance().postForm(url(), params()).requestId;
    }

    public void onEventMainThread(GubaRequest request) {
        // Drops events of other requests, those with another resultCode, and any event that
        // arrives before onCreateView set the views the rest of the method touches.
        if (request.status != mReqId || request.resultCode != 100 || mListView == null) {
            return;
        }
        // failure starts as the generic load-failed text and is cleared only when rc is 1. Any
        // other rc with an "me" field shows the server's message instead. mLines is cleared first,
        // so a failed answer empties the list.
        String failure = getString(R.string.guba2_load_failed);
        mLines.clear();
        try {
            if (request.cancelled) {
                JSONObject answer = new JSONObject((String) request.data);
                if (answer.optInt("rc") == 1) {
                    JSONArray re = answer.optJSONArray("re");
                    for (int i = 0; re != null && i < re.length(); i++) {
                        mLines.add(re.getJSONObject(i));
                    }
                    failure = null;
                } else if (answer.has("me")) {
                    failure = answer.optString("me");
                }
            }
        } catch (Exception e) {
            // not the list's JSON: shown as a failure
        }
        // Without a failure the empty text is guba2_empty. The empty view shows only while mLines
        // is empty, so an rc of 1 with an empty re shows guba2_empty.
        mAdapter.notifyDataSetChanged();
        mEmptyView.setText(failure != null ? failure : getString(R.string.guba2_empty));
        mEmptyView.setVisibility(mLines.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Reuses convertView when given and rebinds it through bindLine, so a subclass only decides
     * the two texts of a row.
     */
    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mLines.size();
        }

        @Override
        public Object getItem(int position) {
            return mLines.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gubainfo_line, parent, false);
            bindLine(mLines.get(position), (TextView) row.findViewById(R.id.guba2_line_title),
                    (TextView) row.findViewById(R.id.guba2_line_info));
            return row;
        }
    };
}
