/*
 * Binds each UserSimple to a BaseQuickAdapter row of nickname and introduction, and sets the
 * introduction's visibility from whether it is empty.
 */
package com.elveza.emlive.view.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.user.model.UserSimple;

import java.util.List;

/**
 * Rows of a user list: nickname and introduction (hidden when there is none).
 */
public class UserRelationAdapter extends BaseQuickAdapter<UserSimple, BaseViewHolder> {

    public UserRelationAdapter(Context context, int layoutResId, List<UserSimple> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserSimple user) {
        helper.setText(R.id.user_relation_name, user.getNickname());
        helper.setText(R.id.user_relation_intro, user.getIntro());
        // TextUtils.isEmpty treats null and "" alike, so both count as no introduction.
        helper.setGone(R.id.user_relation_intro, !TextUtils.isEmpty(user.getIntro()));
    }
}
