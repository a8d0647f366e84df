/*
 * A one-time popup for new users that shows a bundled drawable and, when tapped, opens the combo
 * home page through WeexUrlHelper. A boolean under KEY in shared preferences records the showing,
 * so shouldShow is true only until markShown has run.
 */
package com.elveza.android.fund.ui.dialog.suspend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.WeexUrlHelper;

public class NewUserGuideItem extends BaseAdItem implements SuspendManager.SuspendItem {
    private static final String KEY = "spkey_zhb_new_user_guide";

    public NewUserGuideItem(Context context) {
        super(context);
    }

    /**
     * Returning null here and from getImageUrl makes SuspendView use bindImage for the picture and
     * onAction for the tap.
     */
    @Override
    public FundHomeMoreLinkItem getLink() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public void bindImage(ImageView imageView) {
        if(imageView!=null){
            imageView.setImageResource(R.drawable.f_zhb_porfolio_newuserguide);
        }
    }

    @Override
    public void bindCloseImage(ImageView imageView) {

    }

    /**
     * Acts only when WeexUrlHelper reports the page enabled; it records the back target first. The
     * cast requires the context to be an Activity.
     */
    @Override
    public void onAction() {
        String url = WeexUrlHelper.getComboHomeUrl();
        if(WeexUrlHelper.isWeexEnabled(context, url)){
            recordGoBack();
            Intent intent = WeexUrlHelper.buildWxIntent(context, url);
            ((Activity) context).startActivityForResult(intent,10018);
        }
    }

    @Override
    public boolean shouldShow() {
        return !SharedPrefsHelper.getPreferences(context).getBoolean(KEY, false);
    }

    @Override
    public void markShown() {
        SharedPrefsHelper.getPreferences(context).edit().putBoolean(KEY, true).apply();
    }
}
