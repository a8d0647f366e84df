package com.elveza.plugin.plus;

import android.view.View;

import com.elveza.home.bean.PlusPopWindowConfigItem;

/**
 * Click on an item of the plus pop window.
 */
public interface PlusItemClickListener {
    void onItemClick(View view, PlusPopWindowConfigItem item, int position);
}
