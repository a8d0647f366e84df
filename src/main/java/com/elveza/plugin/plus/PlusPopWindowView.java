/*
 * Contract for the plus pop-up window: a title, a hint, button text, config items shown with or
 * without a click listener, and extra custom views.
 */
package com.elveza.plugin.plus;

import android.view.View;

import com.elveza.home.bean.PlusPopWindowConfigItem;

import java.util.List;

public interface PlusPopWindowView {
    void setTitle(String title);

    void setItems(List<PlusPopWindowConfigItem> list);

    void setItemsWithListener(List<PlusPopWindowConfigItem> list, PlusItemClickListener listener);

    void setButtonText(String cancelButtonText);

    void setHint(String hint);

    void addCustomView(View view);
}
