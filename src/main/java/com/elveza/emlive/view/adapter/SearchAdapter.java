/*
 * Binds each user a search found to a row of nickname and introduction, and opens the user's home
 * page through IntentNavigator on a tap. clearData and release empty the held list.
 */
package com.elveza.emlive.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.sdk.user.model.UserSimple;

import java.util.List;

/** The users a search found: nickname and intro; a tap opens the user's home page. */
public class SearchAdapter extends BaseQuickAdapter<UserSimple, BaseViewHolder> {

    public SearchAdapter(Context context, int layoutResId, List<UserSimple> data) {
        super(context, layoutResId, data);
    }

    /** Drops the rows shown. */
    public void clearData() {
        // Clears, in place, the list BaseQuickAdapter holds, then redraws.
        getData().clear();
        notifyDataSetChanged();
    }

    /** Ends the adapter's use: no rows, no load-more. */
    public void release() {
        setOnLoadMoreListener(null);
        clearData();
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserSimple item) {
        helper.setText(R.id.user_relation_name, item.getNickname());
        // A null intro shows as empty text and, like an empty one, hides the intro view.
        helper.setText(R.id.user_relation_intro, item.getIntro() == null ? "" : item.getIntro());
        helper.itemView.findViewById(R.id.user_relation_intro)
                .setVisibility(TextUtils.isEmpty(item.getIntro()) ? View.GONE : View.VISIBLE);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.startUserHomePage(v.getContext(), item.getId(), 0);
            }
        });
    }
}
