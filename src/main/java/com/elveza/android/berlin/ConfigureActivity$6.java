package com.elveza.android.berlin;

import android.view.View;
import android.widget.AdapterView;

import cn.jiajixin.nuwa.Hack;

/**
 * The clicked position indexes items directly, so the list rows must be in the same order as
 * items.
 */
class ConfigureActivity$6 implements android.widget.AdapterView.OnItemClickListener {

    final ConfigureActivity activity;

    ConfigureActivity$6(ConfigureActivity activity) {
        this.activity = activity;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        activity.items.get(position).getAction().run();
    }
}
