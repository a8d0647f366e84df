/*
 * Click handler for one banner page: when the banner has a URL, it opens that page through
 * IntentNavigator.openWebPage with the banner's title, then logs the click with the image and
 * target URLs.
 */
package com.elveza.emlive.view.adapter;

import android.text.TextUtils;
import android.view.View;

import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.sdk.channel.model.BannerItem;
import com.elveza.emlive.statistics.StatisticsManager;

class BannerClickListener implements View.OnClickListener{
    final BannerViewPagerAdapter adapter;
    final BannerItem item;
    
    BannerClickListener(BannerViewPagerAdapter ob, BannerItem bi) {
        this.adapter = ob;
        this.item = bi;
    }
    
    @Override public void onClick(View v) {
        String url = item.getUrl();
        // A banner whose URL is null or empty ignores the tap and logs nothing.
        if(!TextUtils.isEmpty(url)) {
          IntentNavigator.openWebPage(this.adapter.context, url,item.getTitle(),"");
          if (item != null)
            StatisticsManager.getInstance().logBannerClick(item.getImg_url(),item.getUrl());
        }
    }
}
