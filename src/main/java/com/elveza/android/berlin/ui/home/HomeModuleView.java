/*
 * Base LinearLayout for home-page modules, generic over the data each one shows. The constructor
 * stores the data and builds the content through createContentView, which subclasses may override;
 * refresh delegates to render, which adds a module header only when the data is a HomeModuleData.
 * Registration on the default EventBus follows window attach and detach when isEventBusEnabled
 * returns true, and the lifecycle callbacks are empty hooks for subclasses.
 */
package com.elveza.android.berlin.ui.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.HomeContainer;
import com.elveza.android.berlin.ui.home.HomeModuleLifecycle;
import com.elveza.android.berlin.ui.home.list.ListProvider;
import com.elveza.home.bean.HomeModuleData;

import de.greenrobot.event.EventBus;
import skin.lib.SkinTheme;

/**
 * 首页模块view基类
 */
public abstract class HomeModuleView<T> extends LinearLayout implements HomeModuleLifecycle {

    protected View contentView;
    protected RecyclerView recyclerView;
    protected ListProvider themeApplier;

    protected T data;
    protected HomeContainer container;

    public HomeModuleView (Context context, T data) {
        super(context);
        // init runs overridable createContentView before subclass fields are set.
        init(data);
    }

    protected void init (T data) {
        setOrientation(VERTICAL);
        this.data = data;
        // By default the layout is inflated with this view as its root, so it is attached here and
        // View.inflate returns this view itself.
        contentView = createContentView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isEventBusEnabled must give the same answer at attach and at detach, so that each
        // register is matched by an unregister.
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }
    }

    public void refresh() {
        render();
    }

    protected void render() {
        if (null != data) {
            // Data of any other type renders nothing here; subclasses add their own content.
            if (data instanceof HomeModuleData) {
                HomeViewUtils.addModuleHeader(this, (HomeModuleData) data);
            }
        }
    }

    protected View createContentView() {
        return View.inflate(getContext(), R.layout.view_home_module, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
    }

    public boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean isVisibleModule() {
        // Both INVISIBLE and GONE count as not visible.
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void applyTheme(SkinTheme theme) {
        // themeApplier is only set by subclasses; while it is null, theme changes do nothing here.
        if (themeApplier != null) {
            themeApplier.onSkinChanged(theme);
        }
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    public void setContainer(HomeContainer container) {
        this.container = container;
    }

    public HomeContainer getContainer() {
        return this.container;
    }


}
