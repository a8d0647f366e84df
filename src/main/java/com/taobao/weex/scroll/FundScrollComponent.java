/*
 * A scroller that keeps its scroll position in step with every other instance sharing the same
 * "identifier" property, with the static registry a_2 holding that shared state. Setting the
 * identifier registers the component and installs a global layout listener, which reapplies the
 * stored horizontal offset after each layout pass. Each scroll change is forwarded to a_2 so that
 * peers with the same identifier follow. Activity destruction clears the whole registry and
 * removes the layout listener.
 */
package com.taobao.weex.scroll;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXScroller;
import com.taobao.weex.ui.component.WXVContainer;

public class FundScrollComponent extends WXScroller implements WXScroller.OnScrollComponentListener {
    private ViewTreeObserver.OnGlobalLayoutListener mObserver;
    private String mIdentify;

    public FundScrollComponent(WXSDKInstance instance,
                               WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * This runs on every identifier change. The first call adds a detach listener that removes the
     * current layout listener. Later calls instead remove the previous layout listener before a
     * new one is added, so only the newest one stays attached.
     */
    private void init() {
        setOnScrollComponentListener(this);
        a_2.a(this);
        if (mObserver != null) {
            // API 16 introduced removeOnGlobalLayoutListener; older releases only offer the
            // deprecated removeGlobalOnLayoutListener.
            if(Build.VERSION.SDK_INT >= 16) {
                getInnerView().getViewTreeObserver().removeOnGlobalLayoutListener(mObserver);
            }else{
                getInnerView().getViewTreeObserver().removeGlobalOnLayoutListener(mObserver);
            }
        } else {
            getInnerView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (mObserver != null) {
                        if(Build.VERSION.SDK_INT >= 16) {
                            getInnerView().getViewTreeObserver().removeOnGlobalLayoutListener(mObserver);
                        }else{
                            getInnerView().getViewTreeObserver().removeGlobalOnLayoutListener(mObserver);
                        }
                    }
                }
            });
        }
        mObserver = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // After each layout, every scroller with this identifier, this one included, gets
                // the stored horizontal offset, or 0 if none has been stored yet.
                a_2.a(FundScrollComponent.this, mIdentify);
            }
        };
        getInnerView().getViewTreeObserver().addOnGlobalLayoutListener(mObserver);
    }

    @WXComponentProp(name = "identifier")
    public void setIdentify(String identify) {
        mIdentify = identify;
        init();
    }

    public String getIdentify() {
        return mIdentify;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        a_2.a(this, mIdentify, l, t);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // This clears the registered components and stored offsets for every identifier, not only
        // this component's.
        a_2.a();
        if (mObserver != null) {
            if(Build.VERSION.SDK_INT >= 16) {
                getInnerView().getViewTreeObserver().removeOnGlobalLayoutListener(mObserver);
            }else{
                getInnerView().getViewTreeObserver().removeGlobalOnLayoutListener(mObserver);
            }
        }

    }
}
