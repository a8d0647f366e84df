/*
 * A settings screen that lists configuration entries in a ListView and runs an action when a row
 * is tapped. initItems builds ConfigureItem rows, each pairing a title with a Runnable. onCreate
 * fills that list before setting the layout and attaching the adapter, and RowClickListener runs
 * the action at the tapped position. Most actions open another configuration activity, by class
 * literal or by class name string. One action flips the static ThemeSettings.blackSkinSwitchable
 * flag and refreshes the adapter so that row's title shows the new state.
 */
package com.elveza.android.berlin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.activity.configactivity.GubaConfigureActivity;
import com.elveza.android.activity.configactivity.HomeConfigureActivity;
import com.elveza.android.activity.configactivity.HotPatchConfigActivity;
import com.elveza.android.activity.configactivity.NewsConfigureActivity;
import com.elveza.android.activity.configactivity.PortfolioConfigActivity;
import com.elveza.android.activity.configactivity.PushConfigureActivity;
import com.elveza.android.activity.configactivity.TradeConfigActivity;
import com.elveza.android.base.R;
import com.elveza.android.skin.ThemeSettings;
import com.elveza.android.util.AppContext;
import com.elveza.hotpatch.config.HotPatchInfo;

import java.util.ArrayList;

public class ConfigureActivity extends Activity {
    /**
     * RowClickListener treats a ListView position as an index into this list, so rows must be kept
     * in display order.
     */
    ArrayList<ConfigureItem> items;
    private ListView listView;

    /**
     * Built in a field initializer with this activity, before onCreate runs; BlackSkinSwitchToggle
     * reaches it to refresh the rows.
     */
    ConfigureAdapter adapter = new ConfigureAdapter(this);

    public ConfigureActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void initItems() {
        // The list is only allocated when null and entries are appended, so a second call to
        // initItems would add every row again.
        if (items == null) {
            items = new ArrayList<ConfigureItem>();
        }

        items.add(new ConfigureItem("首页入口测试地址配置", new HomeConfigureLauncher(this)));

        items.add(new ConfigureItem("基金入口测试地址配置", new H5FundTradeConfigLauncher(this)));

        items.add(new ConfigureItem("股吧测试地址配置", new GubaConfigureLauncher(this)));

        items.add(new ConfigureItem("交易测试地址配置", new H5TradeConfigLauncher(this)));

        items.add(new ConfigureItem("开户测试地址配置", new OpenAccH5ConfigLauncher(this)));
        items.add(new ConfigureItem("资讯、角标测试地址配置", new NewsConfigureLauncher(this)));

        items.add(new ConfigureItem("原生交易地址配置", new NativeTradeConfigLauncher(this)));

        items.add(new ConfigureItem("推送服务器配置", new PushConfigureLauncher(this)));

        // The hot patch summary is read once when the title is built, so this row does not change
        // while the screen stays open.
        items.add(new ConfigureItem("热补丁配置," + HotPatchInfo.getSummary(AppContext.getContext()),
                new HotPatchConfigLauncher(this)));

        // Unlike the other rows, this one recomputes its title on each getTitle call, so it can
        // show the current flag state.
        items.add(new BlackSkinSwitchItem(this, "可切换黑色皮肤", new BlackSkinSwitchToggle(this)));

        items.add(new ConfigureItem("交易配置测试地址配置", new TradeConfigLauncher(this)));

        items.add(new ConfigureItem("组合测试地址配置", new PortfolioConfigLauncher(this)));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView and the adapter hookup, so the rows exist by the time the
        // adapter is attached.
        initItems();

        setContentView(R.layout.layout_configure);
        listView = (ListView) findViewById(R.id.listview);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new RowClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Opens HomeConfigureActivity. Like every launcher here, it keeps the activity to serve both
     * as the Context for the explicit Intent and as the caller of startActivity.
     */
    static class HomeConfigureLauncher implements Runnable {

        final ConfigureActivity activity;

        HomeConfigureLauncher(ConfigureActivity activity) {
            this.activity = activity;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            Intent intent = new Intent();
            intent.setClass(activity, HomeConfigureActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Flips a static flag, so the change is seen by every reader of ThemeSettings in the process.
     * It then calls notifyDataSetChanged so the list asks BlackSkinSwitchItem for its title again.
     */
    static class BlackSkinSwitchToggle implements Runnable {

        final ConfigureActivity activity;

        BlackSkinSwitchToggle(ConfigureActivity activity) {
            this.activity = activity;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            ThemeSettings.blackSkinSwitchable = !ThemeSettings.blackSkinSwitchable;

            activity.adapter.notifyDataSetChanged();

        }
    }

    /**
     * Appends [允许] when blackSkinSwitchable is true and [禁止] when false; for example, the title
     * 可切换黑色皮肤 with the flag true shows as 可切换黑色皮肤[允许].
     */
    static class BlackSkinSwitchItem extends ConfigureItem {

        final ConfigureActivity activity;

        BlackSkinSwitchItem(ConfigureActivity activity, String title, Runnable runnable) {
            super(title, runnable);
            this.activity = activity;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public String getTitle() {
            return super.getTitle() + (ThemeSettings.blackSkinSwitchable ? "[允许]" : "[禁止]");
        }
    }

    /**
     * Opens TradeConfigActivity by class literal, the same way as the home launcher.
     */
    static class TradeConfigLauncher implements Runnable {

        final ConfigureActivity activity;

        TradeConfigLauncher(ConfigureActivity activity) {
            this.activity = activity;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            Intent intent = new Intent();
            intent.setClass(activity, TradeConfigActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Opens PortfolioConfigActivity, which backs the last row in the list.
     */
    static class PortfolioConfigLauncher implements Runnable {

        final ConfigureActivity activity;

        PortfolioConfigLauncher(ConfigureActivity activity) {
            this.activity = activity;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            Intent intent = new Intent();
            intent.setClass(activity, PortfolioConfigActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Runs the tapped row's action on the thread that delivers the click. It relies on each
     * ListView position matching the same index in items; the view and id arguments are not read.
     */
    static class RowClickListener implements android.widget.AdapterView.OnItemClickListener {

        final ConfigureActivity activity;

        RowClickListener(ConfigureActivity activity) {
            this.activity = activity;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
            // A position beyond the list's size would throw IndexOutOfBoundsException, so the rows
            // shown must come from items.
            activity.items.get(position).getAction().run();
        }
    }

    /**
     * Names its target activity by class name string, so this file holds no class reference to it.
     * If no activity with that name is declared, startActivity throws ActivityNotFoundException.
     */
    static class H5FundTradeConfigLauncher implements Runnable {

        final ConfigureActivity activity;

        H5FundTradeConfigLauncher(ConfigureActivity activity) {
            this.activity = activity;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            Intent intent = new Intent();
            intent.setClassName(activity, "com.elveza.android.berlin.h5trade.fund.H5FundTradeConfigActivity");
            activity.startActivity(intent);
        }
    }

    /**
     * Opens GubaConfigureActivity by class literal.
     */
    static class GubaConfigureLauncher implements Runnable {

        final ConfigureActivity activity;

        GubaConfigureLauncher(ConfigureActivity activity) {
            this.activity = activity;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            Intent intent = new Intent();
            intent.setClass(activity, GubaConfigureActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Also targets its activity by name string, so it has the same ActivityNotFoundException case
     * as the fund launcher.
     */
    static class H5TradeConfigLauncher implements Runnable {

        final ConfigureActivity activity;

        H5TradeConfigLauncher(ConfigureActivity activity) {
            this.activity = activity;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            Intent intent = new Intent();
            intent.setClassName(activity, "com.elveza.android.berlin.h5trade.H5TradeConfigActivity");
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the account-opening H5 settings screen by class name string, with the same failure
     * case as the other string-named launchers.
     */
    static class OpenAccH5ConfigLauncher implements Runnable {

        final ConfigureActivity activity;

        OpenAccH5ConfigLauncher(ConfigureActivity activity) {
            this.activity = activity;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            Intent intent = new Intent();
            intent.setClassName(activity, "com.elveza.android.berlin.kaihu.OpenAccH5ConfigActivity");
            activity.startActivity(intent);
        }
    }

    /**
     * Opens NewsConfigureActivity, the row for both the news and the badge settings.
     */
    static class NewsConfigureLauncher implements Runnable {

        final ConfigureActivity activity;

        NewsConfigureLauncher(ConfigureActivity activity) {
            this.activity = activity;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            Intent intent = new Intent();
            intent.setClass(activity, NewsConfigureActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Names a class in the trade package by string, so that screen is not referenced from here as
     * a class.
     */
    static class NativeTradeConfigLauncher implements Runnable {

        final ConfigureActivity activity;

        NativeTradeConfigLauncher(ConfigureActivity activity) {
            this.activity = activity;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            Intent intent = new Intent();
            intent.setClassName(activity, "com.elveza.android.trade.activity.NativeTradeConfigActivity");
            activity.startActivity(intent);
        }
    }

    /**
     * Opens PushConfigureActivity for the push server setting.
     */
    static class PushConfigureLauncher implements Runnable {

        final ConfigureActivity activity;

        PushConfigureLauncher(ConfigureActivity activity) {
            this.activity = activity;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            Intent intent = new Intent();
            intent.setClass(activity, PushConfigureActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Opens HotPatchConfigActivity. Returning here does not rebuild the row title, since initItems
     * does not run again in onResume.
     */
    static class HotPatchConfigLauncher implements Runnable {

        final ConfigureActivity activity;

        HotPatchConfigLauncher(ConfigureActivity activity) {
            this.activity = activity;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            Intent intent = new Intent();
            intent.setClass(activity, HotPatchConfigActivity.class);
            activity.startActivity(intent);
        }
    }
}
