/*
 * Binds analyst-post rows: the author's avatar and verified badge at fixed sizes, the author name,
 * the post content and the title. A row tap opens the current user's own guba home when the
 * poster's id matches the logged-in UID, and the poster's user page otherwise. The tap then logs
 * an event with the one-based adapter position and the user id. getItemCount reports zero whenever
 * the data list is empty.
 */
package com.elveza.android.berlin.ui.home.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.account.AccountManager;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.UrlOpener;
import com.elveza.home.bean.HomeModuleContent;
import com.elveza.search.SearchFactory;

import java.util.List;

public class HomeAnalyticAdapter extends BaseQuickAdapter<HomeModuleContent.HomeAnalyticData, BaseViewHolder> {

    /**
     * Fetched once per adapter from ModuleFacade and used only to draw the verified badge.
     */
    private final SearchFactory vIconHelper = ModuleFacade.getService(SearchFactory.class);

    public HomeAnalyticAdapter(int layoutResId, List<HomeModuleContent.HomeAnalyticData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper,  final HomeModuleContent.HomeAnalyticData data) {
        ImageView userIcon = (ImageView) helper.getView(R.id.user_icon);
        ViewGroup.LayoutParams params = userIcon.getLayoutParams();
        // Forced to 28dp square on every bind, overriding the layout size.
        params.width = params.height = DensityUtil2.dpToPx(28.0F);
        AvatarLoader.loadAvatar(userIcon, 0, R.drawable.home_guba_head, data.getUser_id(), 0, 0);

        View vIcon = helper.getView(R.id.user_v_icon);
        ViewGroup.LayoutParams vparams = vIcon.getLayoutParams();
        // The badge is sized to 9dp before the helper sets its image from the user's v value.
        vparams.width = vparams.height = DensityUtil2.dpToPx(9.0F);
        vIconHelper.setVIcon((ImageView) helper.getView(R.id.user_v_icon), data.getUser_v());

        helper.setText(R.id.user_name, data.getName())
                .setText(R.id.user_point, data.getContent())
                .setText(R.id.use_label, data.getTitle());

        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // own posts open the guba home, others open the user page
                if (AccountManager.user.getUID().equals(data.getUser_id())) {
                    // The comparison calls getUID() on AccountManager.user, so that object must be
                    // set when a row is tapped.
                    UrlOpener.open(mContext, CustomURL.GubaHome.getUrlPattern());
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", data.getUser_id());
                    ModuleFacade.openPage(mContext, ModuleNames.gubaModule, "userhome", bundle);
                }
                // getAdapterPosition counts header views, so with one header the first data row
                // logs "jgg.jpgs.wz2".
                EMLogEvent.w(v, "jgg.jpgs.wz" + (helper.getAdapterPosition() + 1), "14", data.getUser_id());
            }
        };

        helper.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        // With no data, the base count, which can include header, footer or empty views, is
        // replaced by 0, so nothing renders.
        return CollectionUtil.isEmpty(mData) ? 0 : super.getItemCount();
    }
}
