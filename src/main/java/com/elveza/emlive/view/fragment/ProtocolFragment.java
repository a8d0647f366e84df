/*
 * Shows one of two static agreement pages in a WebView. pageType, given through the constructor,
 * picks a relative path, which is appended to the SNS base address and loaded with JavaScript
 * enabled. Load errors show a network error toast.
 */
package com.elveza.emlive.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.ApiEndpoints;
import com.elveza.live.ui.ToastUtil;

public class ProtocolFragment extends Fragment {

  private WebView webView;
  private int pageType; // 0- 社区协议， 1 - 隐私协议

  /**
   * Leaves pageType at 0, so a fragment recreated by the framework shows the community page.
   */
  public ProtocolFragment() {

  }

  @SuppressLint("ValidFragment")
  public ProtocolFragment(int type) {
    this.pageType = type;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_civil_protocal, container, false);
    initView(view);
    loadContent();
    return view;
  }

  private void initView(View view) {
    webView = (WebView) view.findViewById(R.id.civil_protocal_web);
  }

  private void loadContent() {
    // Any value other than 0 or 1 matches no case, so no page is loaded and the WebView stays
    // blank.
    switch (pageType) {
      case 0:
        loadUrl("/LVBPages/Static/Community.html");
        break;
      case 1:
        loadUrl("/LVBPages/Static/Userprivacy.html");
        break;
    }
  }

  private void loadUrl(String url) {
    // The paths start with a slash, so the base address is expected to have none at its end.
    String concatUrl =  ApiEndpoints.snsBaseUrl + url;
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        ToastUtil.show(R.string.network_error);
      }
    });
    webView.loadUrl(concatUrl);
  }

}
