/*
 * Pager adapter for a banner carousel: each page inflates a banner layout, loads the banner image
 * from its URL into a SimpleDraweeView and attaches a BannerClickListener. With two or more
 * banners the pager reports a fixed page count and maps each page back to a banner by remainder,
 * so swiping cycles through them. setBanners has to run before the pager asks for pages.
 */
package com.elveza.emlive.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.channel.model.BannerItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class BannerViewPagerAdapter extends PagerAdapter {

  /**
   * Left null when the constructor receives null; instantiateItem and BannerClickListener both
   * read it.
   */
  Context context;

  private List<BannerItem> banners;

  /**
   * Page count used for two or more banners; with 3 banners the 100 pages cycle through banners 0,
   * 1, 2, 0 and so on.
   */
  private final int loopCount = 100;

  private int bannerCount = 0;

  public BannerViewPagerAdapter(Context context) {
    if (context != null) {
      this.context = context;
    }
  }

  public void setBanners(List<BannerItem> banners) {
    this.banners = banners;
    // The list must not be null because size() is called on it; the count is cached, so later
    // edits to the list need another setBanners call.
    bannerCount = banners.size();
  }

  // more than one banner is shown as a looping pager
  @Override public int getCount() {
    return bannerCount == 0 || bannerCount == 1 ? bannerCount : loopCount;
  }

  @Override public boolean isViewFromObject(View view, Object o) {
    return view == o;
  }

  @Override public int getItemPosition(Object object) {
    return super.getItemPosition(object);
  }

  @Override public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override public Object instantiateItem(ViewGroup container, int position) {
    // With no banners no page is built and null is returned.
    if (bannerCount <= 0) {
      return null;
    }

    View item = null;
    // Example: with 4 banners, pager position 9 shows banner 9 % 4 = 1.
    final int realPosition = position % bannerCount;
    final BannerItem bannerItem = banners.get(realPosition);
    item = LayoutInflater.from(context).inflate(R.layout.item_banner, container, false);
    item.setOnClickListener(new BannerClickListener(this,bannerItem));
    SimpleDraweeView imageView =  (SimpleDraweeView)item.findViewById(R.id.image);
    Uri uri = Uri.parse(banners.get(realPosition).getImg_url());
    imageView.setImageURI(uri);
    container.addView(item);
    return item;
  }
}
