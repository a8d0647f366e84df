/*
 * Routes self-stock links to one SelfStockMainFragment, created on first use, and tracks which
 * child page it should show. resolveUri accepts intents whose path starts with /selfstock, or with
 * /myguba when a CustomURL handler supplies a target. It reads the selfcode query parameter into
 * selfCode, and getFragment passes that value into the fragment's arguments when the fragment is
 * created. handleUrl serves in-app links: some switch tabs on the fragment directly, while
 * SelfStock links update selfCode and then either open a separate info activity or show the plugin
 * and switch the fragment's child.
 */
package com.elveza.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elveza.android.stocktable.ui.fragment.selfstock.SelfStockMainFragment;
import com.elveza.android.util.CustomURL;
import com.elveza.plugin.BasePlugin;

public class SelfStockNavigator extends BasePlugin {
  private Context context;

  private SelfStockMainFragment selfStockFragment;
  // selfCode表示首页现在显示哪个view
  private int selfCode = 10100;

  public SelfStockNavigator(Context context) {
    this.context = context;
  }

  @Override
  public Uri resolveUri(Intent intent) {
    Uri result = extractUri(intent);
    if (result != null) {
      // A blank or non-numeric selfcode gives 10100.
      String selfCodeString = result.getQueryParameter("selfcode");
      if (selfCodeString == null || selfCodeString.trim().equals("")) {
        selfCode = 10100;
      } else {
        try {
          selfCode = Integer.parseInt(selfCodeString);
        } catch (NumberFormatException e) {
          selfCode = 10100;
        }
      }
      // active is cleared only when a Uri matched.
      active = false;
    }

    return result;
  }

  @Override
  public Uri resolveFallbackUri(Intent intent) {
    return extractUri(intent);
  }

  @Override
  public Fragment getFragment() {
    // Arguments are written once; later selfCode changes reach the fragment only through
    // switchChild in showFragment.
    if (selfStockFragment == null) {
      selfStockFragment = SelfStockMainFragment.newInstance();

      Bundle bundle = new Bundle();
      bundle.putInt("titlebar_flag", 1);
      bundle.putBoolean("fromHome", active);
      bundle.putInt("fragment_index", selfCode);
      selfStockFragment.setArguments(bundle);
    }
    return selfStockFragment;
  }

  @Override
  public boolean onBackPressed() {
    // Back is consumed only when the fragment is attached, visible and has child fragments to go
    // back through.
    if (selfStockFragment != null && selfStockFragment.isAdded() && !selfStockFragment.isHidden()) {
      if (selfStockFragment.gobackFragmentCount() > 0) {
        selfStockFragment.gobackChildFragment();
        return true;
      }
    }

    return false;
  }

  @Override
  public void setActive(boolean active) {
    // Ignored until the fragment exists and is attached.
    if (selfStockFragment != null && selfStockFragment.isAdded()) {
      selfStockFragment.updateActive(active);
    }
  }

  @Override
  public boolean handleUrl(String url) {
    boolean handled = false;
    // Each branch below needs the callback to show the plugin, so without one the link is not
    // handled.
    if (TextUtils.isEmpty(url) || getCallback() == null) {
      return false;
    }

    CustomURL matchedURL = CustomURL.getMatchedCustomURL(url);
    if (matchedURL != null) {
      if (matchedURL == CustomURL.MyGuFriend) {           //我的股友
          // These three branches show the plugin first and then call selfStockFragment directly,
          // so the fragment must exist by the time showPlugin returns.
          getCallback().showPlugin(this);
          selfStockFragment.showGuFriend();
          handled = true;
      } else if (matchedURL == CustomURL.VirtualTrade) {         //虚拟炒股
          getCallback().showPlugin(this);
          selfStockFragment.switchTab(1);
          handled = true;
      } else if (matchedURL == CustomURL.SelfPortfolio) {        //自选组合
          getCallback().showPlugin(this);
          // A missing or non-numeric index falls back to tab 0; for example, index=2 switches to
          // tab 2.
          String indexString = Uri.parse(url).getQueryParameter("index");
          try {
            int index = Integer.parseInt(indexString);
            selfStockFragment.switchTab(index);
          } catch (Exception e) {
            selfStockFragment.switchTab(0);
          }
          handled = true;
      } else if (matchedURL == CustomURL.SelfStock) {
          // selfcode takes priority over index, and if both are absent selfCode becomes 10100. A
          // non-numeric value ends the call reporting the link as handled, with selfCode unchanged
          // and nothing shown.
          String code = Uri.parse(url).getQueryParameter("selfcode");
          try {
            if (!TextUtils.isEmpty(code)) {
              selfCode = Integer.parseInt(code);
            } else {
              String indexCode = Uri.parse(url).getQueryParameter("index");
              if (TextUtils.isEmpty(indexCode)) {
                selfCode = 10100;
              } else {
                selfCode = Integer.parseInt(indexCode);
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
            return true;
          }
          // Index 1 is treated as 10200, so both open SelfStockInfoActivity with OPEN_INFO_FLAG 2
          // instead of the plugin. Any other value, such as 10100, goes through showFragment.
          if (selfCode == 1)
            selfCode = 10200;
          if (selfCode == 10200) {
            Intent nIntent = new Intent();
            nIntent.setClassName(context, "com.elveza.android.stocktable.activity.SelfStockInfoActivity");
            nIntent.putExtra("OPEN_INFO_FLAG", 2);
            context.startActivity(nIntent);
          } else {
            showFragment();
          }
          handled = true;
      }
    }

    return handled;
  }

  public void showFragment() {
    // active is set before showPlugin. An existing fragment is switched to selfCode, while one
    // created during showPlugin reads selfCode from its arguments.
    active = true;

    getCallback().showPlugin(this);
    if (selfStockFragment != null) {
      selfStockFragment.switchChild(selfCode);
    }
  }

  private Uri extractUri(Intent intent) {
    if (intent == null || intent.getData() == null) {
      return null;
    }

    Uri result = null;
    Uri data = intent.getData();
    String path = data.getPath();
    // A /selfstock prefix is taken as is. A /myguba path must match a CustomURL with a UrlHandler,
    // whose target URL is returned instead, so the selfcode parameter that resolveUri reads comes
    // from that target.
    if (path.startsWith("/selfstock")) {
      result = data;
    } else if (path.startsWith("/myguba")) {
      CustomURL url = CustomURL.getMatchedCustomURL(data.toString());
      if (url != null && url.getHandler() instanceof CustomURL.UrlHandler) {
        result = Uri.parse(url.getHandler().getTargetUrl());
      }
    }

    return result;
  }

}
