/*
 * Reuses HotBlogFragment's request, event handling and list, changing only the address, the
 * params, how a row reads and what a tap opens. Because params is overridden, no sort is sent.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.modules.ModuleFacade;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 热门博主: the master-opinion screen's bloggers (URLUtil.HOT_BLOG_USER_URL, the params of
 * ReqHotBlogUser: ps and p), the most read first; a row opens the blogger's home.
 */
public class HotBlogUserFragment extends HotBlogFragment {
    @Override
    protected String url() {
        return URLUtil.HOT_BLOG_USER_URL + "";
    }

    @Override
    protected Map<String, Object> params() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The parent's PAGE_SIZE is private, so the page size of 20 is written out here.
        params.put("ps", 20);
        params.put("p", 1);
        return params;
    }

    @Override
    protected void bindLine(JSONObject line, TextView title, TextView info) {
        title.setText(line.optString("user_nickname"));
        // The info line shows the blogger's introduction and blog read count, with "0" when the
        // count is missing.
        info.setText(getString(R.string.guba2_line_info_user, line.optString("user_introduce"),
                line.optString("blog_click_count", "0")));
    }

    @Override
    protected void openLine(JSONObject line) {
        Bundle bundle = new Bundle();
        // The row's user_id becomes the uid argument of the guba module's userhome page.
        bundle.putString("uid", line.optString("user_id"));
        ModuleFacade.openPage(mActivity, ModuleNames.gubaModule, "userhome", bundle);
    }
}
