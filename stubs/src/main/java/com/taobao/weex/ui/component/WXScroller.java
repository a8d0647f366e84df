// Stand-in for com.taobao.weex.ui.component.WXScroller of the Weex SDK (not served by any
// registry): a scrolling container whose inner view is a ScrollView; its scroll changes go to
// the OnScrollComponentListener.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

public class WXScroller extends WXVContainer<ViewGroup> {

    public interface OnScrollComponentListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private OnScrollComponentListener mScrollListener;

    public WXScroller(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected ViewGroup initComponentHostView(Context context) {
        return new ScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                if (mScrollListener != null) {
                    mScrollListener.onScrollChanged(l, t, oldl, oldt);
                }
            }
        };
    }

    public void setOnScrollComponentListener(OnScrollComponentListener listener) {
        mScrollListener = listener;
    }

    /** The scrolling view (made on first use). */
    public ViewGroup getInnerView() {
        createView();
        return getHostView();
    }
}
