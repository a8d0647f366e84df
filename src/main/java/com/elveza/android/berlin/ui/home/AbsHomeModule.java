/*
 * Base LinearLayout for one home-page module that holds data of type T. The constructor runs init,
 * which sets vertical orientation, stores the data, inflates view_home_module into the module, and
 * registers on the default EventBus when a subclass's useEventBus returns true. Registration is
 * renewed on attach and dropped on detach. onModuleCreated calls bindData, which adds a header
 * when the data is a HomeModuleData; subclasses add their own binding. The lifecycle callbacks do
 * nothing here.
 */
package com.elveza.android.berlin.ui.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.module.ModuleLayoutProvider;
import com.elveza.android.berlin.ui.home.module.ModuleLifecycle;
import com.elveza.home.bean.HomeModuleData;

import de.greenrobot.event.EventBus;

import skin.lib.SkinTheme;

public abstract class AbsHomeModule<T>
        extends LinearLayout
        implements ModuleLifecycle {
    protected RecyclerView recyclerView;
    protected ModuleLayoutProvider delegate;
    protected T data;
    protected View contentView;

    /**
     * init, createContentView and useEventBus run inside this constructor, before a subclass's own
     * field initializers, so overrides must not rely on those fields.
     */
    public AbsHomeModule(final Context context, T data) {
        super(context);
        init(data);
    }

    /**
     * 初始化ui
     */
    protected void init(T data) {
        setOrientation(VERTICAL);
        this.data = data;
        contentView = createContentView();
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    public void onModuleCreated() {
        bindData();
    }

    /**
     * 绑定数据到view，在各个子类中执行具体数据绑定
     */
    protected void bindData() {
        if (data != null && data instanceof HomeModuleData) {
            HomeViewUtils.addModuleHeader(this, (HomeModuleData) data);
        }
    }

    protected View createContentView() {
        // Passing this as the root attaches the layout to the module, so the returned view is the
        // module itself, not the layout's top view.
        View view = View.inflate(getContext(), R.layout.view_home_module, this);
        return view;
    }

    @Override
    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    public boolean useEventBus() {
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check stops a second registration, since init already registered before
        // the first attach.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (useEventBus()) {
            // After detach the module gets no events until it is attached again.
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean optimizeLayout() {
        return false;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void reSkin(SkinTheme newTheme) {
        // Theme changes reach only a delegate that a subclass has set.
        if (delegate != null) {
            delegate.onThemeChanged(newTheme);
        }
    }

    @Override
    public boolean isAdModule() {
        return false;
    }

}
