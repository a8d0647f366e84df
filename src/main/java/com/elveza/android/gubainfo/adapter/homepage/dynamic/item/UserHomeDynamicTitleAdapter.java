/*
 * Binds a section header row in the user-home dynamic list. It sets the row's top margin by
 * position, fills the title and "more" texts, and makes a click on the whole row log an event and
 * ask the activity's page switcher to show another page, chosen by the item's type. The context
 * and the viewed user id are read from the view holder's params under the fragment's keys. The
 * page switcher is looked up in that activity's scope, so the context must be a DsyActivity where
 * one was registered.
 */
package com.elveza.android.gubainfo.adapter.homepage.dynamic.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.display.ActivityScope;
import com.elveza.android.display.activity.DsyActivity;
import com.elveza.android.display.item.ItemViewBinder;
import com.elveza.android.display.item.ItemViewHolder;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.bean.DynamicTitle;
import com.elveza.android.gubainfo.fragment.UserHomeDynamicFragment;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.DensityUtil2;

/**
 * The two view fields are overwritten on every bindData call, so they always refer to the views of
 * the most recently bound row, not to any particular row.
 */
public class UserHomeDynamicTitleAdapter extends ItemViewBinder<DynamicTitle> {

    private TextView tvTitleMore;
    private ImageView imgMore;

    /**
     * Computed once when the class loads: 10 dp converted to pixels and shared by every header
     * after the first.
     */
    private static int marginTop = DensityUtil2.dpToPx(10.0f);


    @Override
    public void bindData(ItemViewHolder itemViewHolder, final DynamicTitle mDynamicTitle, int position) {
        RelativeLayout rl_dynamic_title = (RelativeLayout) itemViewHolder.getView(R.id.rl_dynamic_title);
        final Context context = itemViewHolder.getParams().get(UserHomeDynamicFragment.$DYNAMICCONTEXT);
        // The first row gets no top margin so the list starts flush, and every later header gets
        // marginTop. Both branches set the margins because holders are recycled and would
        // otherwise keep the previous row's value.
        if (position == 0) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) rl_dynamic_title.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            rl_dynamic_title.setLayoutParams(params);
        } else {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) rl_dynamic_title.getLayoutParams();
            params.setMargins(0, marginTop, 0, 0);
            rl_dynamic_title.setLayoutParams(params);
        }

        String title = mDynamicTitle.getTitle();
        String title_more = mDynamicTitle.getTitleMore();

        TextView tvTitle = (TextView) itemViewHolder.getView(R.id.text_dynamic_title);
        tvTitleMore = (TextView) itemViewHolder.getView(R.id.text_dynamic_title_more);
        imgMore = (ImageView) itemViewHolder.getView(R.id.img_dynamic_more);
        tvTitle.setText(title);
        tvTitleMore.setText(title_more);
        // The cast throws ClassCastException if the context param is not a DsyActivity, and the
        // lookup happens on every bind even for types that set no click listener.
        final UserHomeHelper.ChangePage changePage = ActivityScope.of((DsyActivity) context).get(UserHomeHelper.$changePage);

        //判断点击那个需要移动的tab
        final String otherUserId = itemViewHolder.getParams().get(UserHomeDynamicFragment.$OTHERUSERID);
        // The item type picks the target page: 0 goes to 3, 2 to 1, 3 to 4 and 4 to 5. Each log
        // tag has a prefix that depends on whether the viewed user is the logged-in user.
        switch (mDynamicTitle.getType()) {
            case 0:
                rl_dynamic_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EMLogEvent.w(v, UserHomeHelper.isMe(otherUserId) ? "wdtl.dt.zjtcgd" : "trzy.dt.zjtcgd");
                        changePage.selectPage(3);
                    }
                });

                break;
            case 2:
                rl_dynamic_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EMLogEvent.w(v, UserHomeHelper.isMe(otherUserId) ? "wdtl.dt.rtgd" : "trzy.dt.rtgd");
                        changePage.selectPage(1);
                    }
                });
                break;
            case 3:
                rl_dynamic_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EMLogEvent.w(v, UserHomeHelper.isMe(otherUserId) ? "wdtl.dt.cywdgd" : "trzy.dt.cywdgd");
                        changePage.selectPage(4);
                    }
                });
                break;
            case 4:
                rl_dynamic_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EMLogEvent.w(v, UserHomeHelper.isMe(otherUserId) ? "wdtl.dt.cfhgd" : "trzy.dt.cfhgd");
                        changePage.selectPage(5);
                    }
                });
                break;
            default:
                // Type 1 and any unknown type clear the listener, so a recycled holder that was
                // clickable before no longer jumps to its old page.
                rl_dynamic_title.setOnClickListener(null);
                break;
        }

    }


    /**
     * Hides the "more" text and its arrow together; both fields are set by bindData, so this needs
     * at least one bind first.
     */
    private void setTVMoreGone() {
        tvTitleMore.setVisibility(View.GONE);
        imgMore.setVisibility(View.GONE);
    }

    private void setTVMoreVisible() {
        tvTitleMore.setVisibility(View.VISIBLE);
        imgMore.setVisibility(View.VISIBLE);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gb_dynamic_title;
    }
}
