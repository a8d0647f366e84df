package com.elveza.android.berlin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.base.R;
import com.elveza.android.util.AppContext;
import com.elveza.hotpatch.config.HotPatchInfo;

import java.util.ArrayList;

/**
 * Settings screen of test configuration rows, and tapping a row runs the Runnable stored with it.
 */
public class ConfigureActivity extends Activity {
    ArrayList<ConfigureItem> items;
    private ListView listView;

    ConfigureAdapter adapter = new ConfigureAdapter(this);

    public ConfigureActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * This appends rows, so a second call would duplicate them. The order here is the order that
     * clicks index into.
     */
    private void initItems() {
        if (items == null) {
            items = new ArrayList<ConfigureItem>();
        }

        items.add(new ConfigureItem("首页入口测试地址配置", new ConfigureActivity$1(this)));

        items.add(new ConfigureItem("基金入口测试地址配置", new ConfigureActivity$7(this)));

        items.add(new ConfigureItem("股吧测试地址配置", new ConfigureActivity$8(this)));

        items.add(new ConfigureItem("交易测试地址配置", new ConfigureActivity$9(this)));

        items.add(new ConfigureItem("开户测试地址配置", new ConfigureActivity$10(this)));
        items.add(new ConfigureItem("资讯、角标测试地址配置", new ConfigureActivity$11(this)));

        items.add(new ConfigureItem("原生交易地址配置", new ConfigureActivity$12(this)));

        items.add(new ConfigureItem("推送服务器配置", new ConfigureActivity$13(this)));

        // The hot patch summary is read once here, so this title does not change until the
        // activity is created again.
        items.add(new ConfigureItem("热补丁配置," + HotPatchInfo.getSummary(AppContext.getContext()),
                new ConfigureActivity$14(this)));

        // This row is a subclass so that its title shows the current switch state after each
        // refresh.
        items.add(new ConfigureActivity$3(this, "可切换黑色皮肤", new ConfigureActivity$2(this)));

        items.add(new ConfigureItem("交易配置测试地址配置", new ConfigureActivity$4(this)));

        items.add(new ConfigureItem("组合测试地址配置", new ConfigureActivity$5(this)));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The items must exist before the list and the click handler can use them.
        initItems();

        setContentView(R.layout.layout_configure);
        listView = (ListView) findViewById(R.id.listview);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new ConfigureActivity$6(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
