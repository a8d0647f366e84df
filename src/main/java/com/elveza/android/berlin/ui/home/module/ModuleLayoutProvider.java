/*
 * Supplies the adapter, layout manager and item decoration that a module's RecyclerView is set up
 * with, and receives theme changes.
 */
package com.elveza.android.berlin.ui.home.module;

import android.support.v7.widget.RecyclerView;

import skin.lib.SkinTheme;

/**
 * DESC: 基础的model view 控制器
 */

public interface ModuleLayoutProvider {

    RecyclerView.Adapter adapter();

    RecyclerView.LayoutManager layoutManager();

    RecyclerView.ItemDecoration itemDecoration();

    void onThemeChanged(SkinTheme theme);
}
