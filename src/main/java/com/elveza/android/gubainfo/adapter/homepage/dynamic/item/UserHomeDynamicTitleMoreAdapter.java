/*
 * Binds the "more" row that sits under a section: it shows the item's bottom text and, depending
 * on the item type, makes the row open the viewed user's self-stock bar or switch the activity to
 * another page. As in the title binder, the context and viewed user id come from the holder
 * params, and the page switcher comes from the activity scope, which needs a DsyActivity context.
 */
package com.elveza.android.gubainfo.adapter.homepage.dynamic.item;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.display.ActivityScope;
import com.elveza.android.display.activity.DsyActivity;
import com.elveza.android.display.item.ItemViewBinder;
import com.elveza.android.display.item.ItemViewHolder;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.bean.DynamicTitleMore;
import com.elveza.android.gubainfo.fragment.UserHomeDynamicFragment;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;

/**
 *  desc: 标题下方titleMore adapter
 */
public class UserHomeDynamicTitleMoreAdapter extends ItemViewBinder<DynamicTitleMore> {

    @Override
    public void bindData(ItemViewHolder itemViewHolder, DynamicTitleMore mData, int position) {

        RelativeLayout rl_dynamic_title = (RelativeLayout) itemViewHolder.getView(R.id.rl_dynamic_title);
        TextView tvTitleMore = (TextView) itemViewHolder.getView(R.id.text_dynamic_title_more);
        tvTitleMore.setText(mData.getTitleBottomMore());
        // This context is used both to launch the stock-bar screen and, cast to DsyActivity, to
        // look up the page switcher.
        final Context mContext = itemViewHolder.getParams().get(UserHomeDynamicFragment.$DYNAMICCONTEXT);
        //判断点击哪个需要移动的页面
        final String otherUserId = itemViewHolder.getParams().get(UserHomeDynamicFragment.$OTHERUSERID);
        final UserHomeHelper.ChangePage changePage = ActivityScope.of((DsyActivity) mContext).get(UserHomeHelper.$changePage);
        // Type 1 logs an event whose prefix depends on whether the viewed user is the logged-in
        // user, then opens the stock bar for that user. Type 2 switches to page 1 without logging.
        // For any other type this method sets no listener and leaves the row's current one in
        // place.
        switch (mData.getType()) {
            case 1:
                rl_dynamic_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EMLogEvent.w(v, UserHomeHelper.isMe(otherUserId) ? "wdtl.dt.zxggd" : "trzy.dt.zxggd");
                        StartActivityUtils.startSelfStockBar(mContext, otherUserId);
                    }
                });
                break;
            case 2:
                rl_dynamic_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changePage.selectPage(1);
                    }
                });
                break;
        }

    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gb_dynamic_title_more;
    }
}
