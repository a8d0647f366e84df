/*
 * Binds a list of icon entries, each with a title and an icon, where tapping either one opens the
 * entry's target. The target is the app URL when it is non-empty, otherwise the web URL. Entries
 * that need login while the user is signed out instead open the account module's login page for
 * result and pass the target along.
 */
package com.elveza.android.berlin.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.account.AccountManager;
import com.elveza.android.berlin.R;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.UrlOpener;
import com.elveza.home.bean.MeConfigData;

import java.util.List;

public class MeIconAdapter extends BaseQuickAdapter<MeConfigData.IconChild, BaseViewHolder> {

    public MeIconAdapter(int layoutResId, List<MeConfigData.IconChild> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MeConfigData.IconChild item) {
        helper.setText(R.id.item_name, item.getTitle());
        ImageLoader.load(item.getIconurl(), (ImageView) helper.getView(R.id.item_image));

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uri;
                if (!TextUtils.isEmpty(item.getJumpappurl())) {
                    uri = item.getJumpappurl();
                } else {
                    uri = item.getJumpweburl();
                }
                // EXTRA_URI carries the target to the login page; the result returns to the
                // Activity under request code 200.
                if (item.needLogin() && !AccountManager.isLoggedIn()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("EXTRA_URI", uri);
                    bundle.putInt("BACK_TO_FLAG", -1);
                    // The cast requires the view's context to be an Activity; any other context
                    // throws ClassCastException.
                    ModuleFacade.openPageForResult((Activity) v.getContext(), ModuleNames.accountModule,
                            "login", bundle, 200);
                } else {
                    UrlOpener.openUrl(v.getContext(), uri);
                }
            }
        };
        // Both views share one listener, so a tap on either behaves the same.
        helper.setOnClickListener(R.id.item_image, onClickListener).setOnClickListener(R.id.item_name, onClickListener);
    }
}
