/*
 * Shows a diagnostic screen that lists the current socket servers by group, opens a popup of app,
 * device, stock-table and account details, and lets a tester replace the server list of one of
 * four server groups. onCreate wires every button; each group button calls showServerGroupDialog,
 * whose callback first loads the group's in-use, configured-default and packaged lists into the
 * shared static ServerGroup. On confirm, the callback parses the edited text, updates the
 * on-screen adapter, replaces that group's servers in EmSocketManager and writes the list to the
 * group's config item. The four ServerGroup objects are static, so the lists they hold stay in
 * place between dialog openings and activity instances.
 */
package com.elveza.android.update;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.berlin.ConfigureActivity;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.network.nsm.NsmManager;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.SocketPermissionUtil;
import com.elveza.android.sdk.net.socket.server.ServerInfo;
import com.elveza.android.sdk.net.socket.server.ServerListParser;
import com.elveza.android.sdk.net.socket.server.filter.ServerFilter;
import com.elveza.android.ui.AEListView;
import com.elveza.android.ui.ServerListAdapter;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppUtil;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.DisplayUtil2;
import com.elveza.android.util.EncodeUtil;
import com.elveza.android.util.GlobalPrefs;
import com.elveza.android.util.MemoryInfoUtil;
import com.elveza.android.util.ResStringUtil;
import com.elveza.android.util.device.EuidUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.config.ManualServerListConfig;
import com.elveza.config.ServerListConfig;
import com.elveza.config.base.ConfigurableItem;
import com.elveza.module.api.TestPageModule;
import com.elveza.library.cache.db.CacheManager;
import com.elveza.android.lib.modules.Modules;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements OnChildClickListener only so the server list can route child clicks here;
 * onChildClick does not consume them.
 */
public class NSMActivity extends BaseActivity implements OnChildClickListener {

    /**
     * Singleton taken in onCreate and used only by the title bar's right button to start a test.
     */
    private NsmManager nsmManager;

    /**
     * Shows the server list URL returned by ServerListConfig.getRealServerListURL().
     */
    private TextView urlText;

    /**
     * Outcome of parseServerList: a failure carries only a message and leaves servers null, so
     * callers read servers only after checking ok.
     */
    static class ServerParseResult {
        final boolean ok;
        final String message;
        final List<ServerInfo> servers;

        ServerParseResult(boolean ok, String message) {
            this.ok = ok;
            this.message = message;
            this.servers = null;
        }

        ServerParseResult(boolean ok, String message,
                List<ServerInfo> servers) {
            this.ok = ok;
            this.message = message;
            this.servers = servers;
        }
    }

    /**
     * Static and therefore shared by every instance; the server lists that loadServerLists stores
     * in them outlive the activity.
     */
    public static final ServerGroup SHANGHAI_SHENZHEN_GROUP = new ServerGroup();
    public static final ServerGroup OUTER_DISK_GROUP = new ServerGroup();
    public static final ServerGroup HISTORY_GROUP = new ServerGroup();
    public static final ServerGroup SUPER_L2_GROUP = new ServerGroup();

    static {
        // Each group gets the title appended to the dialog heading, a shortName that must equal
        // its adapter key, a serverTag compared with ServerInfo.lvs, the filter that selects its
        // servers, and the config item that receives a manually applied list.
        SHANGHAI_SHENZHEN_GROUP.title = "沪深服务器组";
        SHANGHAI_SHENZHEN_GROUP.shortName = "内盘";
        SHANGHAI_SHENZHEN_GROUP.serverTag = "lvs2";
        SHANGHAI_SHENZHEN_GROUP.socketType = EmSocketManager.lvs2ServerFilter;
        SHANGHAI_SHENZHEN_GROUP.configItem = ManualServerListConfig.manualLinuxServerList;

        SUPER_L2_GROUP.title = "沪深(超级L2)服务器组";
        SUPER_L2_GROUP.shortName = "内盘超级L2";
        SUPER_L2_GROUP.serverTag = "lvs9";
        SUPER_L2_GROUP.socketType = EmSocketManager.linuxSuperL2ServerFilter;
        SUPER_L2_GROUP.configItem = ManualServerListConfig.manualLinuxSuperL2ServerList;

        OUTER_DISK_GROUP.title = "外盘服务器组";
        OUTER_DISK_GROUP.shortName = "外盘";
        OUTER_DISK_GROUP.serverTag = "lvs1";
        OUTER_DISK_GROUP.socketType = EmSocketManager.windowsServerFilter;
        OUTER_DISK_GROUP.configItem = ManualServerListConfig.manualWindowsServerList;

        HISTORY_GROUP.title = "历史服务器组";
        HISTORY_GROUP.shortName = "历史";
        HISTORY_GROUP.serverTag = "lvs4";
        HISTORY_GROUP.socketType = EmSocketManager.historyServerFilter;
        HISTORY_GROUP.configItem = ManualServerListConfig.manualHistoryServerList;
    }

    /**
     * Mutable holder describing one editable server group; its three lists are filled lazily when
     * the group's dialog is opened.
     */
    public static class ServerGroup {
        public String title;
        public String shortName;
        public String serverTag;
        public ServerFilter socketType;
        public ConfigurableItem<ManualServerListConfig.ManualServerInfo[]> configItem;
        /**
         * Identical for every group; it is always combined with serverTag, so the history group's
         * cache key ends in "lvs4" and each group keeps its own last-used list.
         */
        public final String cacheKey = "CACHE_KEY_LAST_SERVER_GROUP";

        /**
         * inUseServers come from the live socket manager, defaultServers from the current INI
         * config, and packInServers from the original default INI config.
         */
        public List<ServerInfo> inUseServers;
        public List<ServerInfo> defaultServers;
        public List<ServerInfo> packInServers;
    }

    private Button fundEnvSwitch;
    private Button linuxServerButton;
    private Button windowsServerButton;
    private Button historyServerButton;
    private Button superL2ServerButton;
    private Button memorySystemButton;

    /**
     * Package-private so the dialog callback in showServerGroupDialog can refresh one group after
     * servers are applied.
     */
    ServerListAdapter serverAdapter;
    private AEListView serverListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, otherwise every lookup
        // returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nsm);
        nsmManager = NsmManager.getInstance();
        urlText = (TextView) this.findViewById(R.id.url);

        fundEnvSwitch = (Button) this.findViewById(R.id.fundenv_switch);
        linuxServerButton = (Button) this.findViewById(R.id.btn_configure_server_linux);
        windowsServerButton = (Button) this.findViewById(R.id.btn_configure_server_windows);
        historyServerButton = (Button) this.findViewById(R.id.btn_configure_server_history);
        superL2ServerButton = (Button) this.findViewById(R.id.btn_configure_server_linux_superL2);

        // Opens ConfigureActivity with an explicit intent.
        fundEnvSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(NSMActivity.this, ConfigureActivity.class);
                startActivity(intent);
            }
        });

        // Builds the device information popup on each click, so the values are read fresh every
        // time it is opened.
        findViewById(R.id.weiyishebei_switch).setOnClickListener(new View.OnClickListener() {

            // Wraps a value in a font tag so Html.fromHtml draws values in a blue-grey colour that
            // sets them apart from the black keys.
            private String hiddenColor(String str) {
                String hiddenColorStart = "<font color=\"#6666AA\">";
                String hiddenColorEnd = "</font>";
                return hiddenColorStart + str + hiddenColorEnd;
            }

            // Emits one "[key] value" row per entry followed by a line break, in the map's
            // iteration order; a null value is printed as an empty string instead of "null".
            private String showDeviceInfo(Map<String, Object> deviceInfo) {
                StringBuilder stringBuilder = new StringBuilder();

                for (Map.Entry<String, Object> entry : deviceInfo.entrySet()) {
                    String value = entry.getValue() == null ? "" : entry.getValue().toString();
                    stringBuilder.append("[" + entry.getKey() + "] " + hiddenColor(value));
                    stringBuilder.append("<br />");
                }

                return stringBuilder.toString();
            }

            @Override
            public void onClick(View v) {
                LinearLayout layout = new LinearLayout(NSMActivity.this);

                final TextView tv = new TextView(NSMActivity.this);
                ScrollView sv = new ScrollView(NSMActivity.this);
                layout.setBackgroundColor(0xFFF7F7F7);
                // The scroll view gets the screen height minus 150 dp, which leaves room for the
                // copy and close buttons that onViewReady appends below it.
                layout.addView(sv, LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil2.getScreenHeight() - DisplayUtil2.dipToPx(150));
                layout.setOrientation(LinearLayout.VERTICAL);
                sv.addView(tv, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                sv.setFillViewport(true);
                tv.setTextColor(Color.BLACK);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

                // LinkedHashMap keeps insertion order, so each "-----" header row appears directly
                // above its section; reusing a key would overwrite the earlier row in its original
                // position.
                LinkedHashMap<String, Object> deviceInfo = new LinkedHashMap<String, Object>();
                deviceInfo.put("版本信息", "---------------------------------------");
                deviceInfo.put("appName", ResStringUtil.getString(R.string.app_name));
                deviceInfo.put("packageName", AppUtil.getPackageName2());
                deviceInfo.put("VersionName", AppUtil.getVersionName());
                deviceInfo.put("VersionCode", AppUtil.getVersionCode());
                deviceInfo.put("构建时间", "2019-03-26 16:10");
                deviceInfo.put("构建版本Git", "46be505d02");
                deviceInfo.put("内测授权", "正式版");
                deviceInfo.put("构建类型", AppUtil.isDebuggable() ? "debug" : "release");
                deviceInfo.put("渠道号", AppUtil.getChannelId());
                deviceInfo.put("推送类型", "示例推送");
                deviceInfo.put("安装及覆盖升级的信息", GlobalPrefs.getString("KEY_APP_UPDATE_INFO", ""));
                deviceInfo.put("设备信息", "---------------------------------------");
                deviceInfo.put("IMEI", DeviceUtil.getImei(AppContext.get()));
                deviceInfo.put("Euid", EuidUtil.getEuid(AppContext.get()));
                // Calls getEuid again and Base64-encodes the bytes of the string in the platform
                // default charset.
                deviceInfo.put("Euid-Base64", EncodeUtil.Base64Encoder.encode(
                        EuidUtil.getEuid(AppContext.get()).getBytes()));
                deviceInfo.put("UniqueId", EuidUtil.getUniqueId());
                deviceInfo.put("Build.MANUFACTURER", android.os.Build.MANUFACTURER);
                deviceInfo.put("Build.BRAND", android.os.Build.BRAND);
                deviceInfo.put("Build.BOARD", android.os.Build.BOARD);
                deviceInfo.put("Build.MODEL", android.os.Build.MODEL);
                deviceInfo.put("Build.PRODUCT", android.os.Build.PRODUCT);
                deviceInfo.put("Build.DEVICE", android.os.Build.DEVICE);
                deviceInfo.put("Build.DISPLAY", android.os.Build.DISPLAY);
                deviceInfo.put("Build.HARDWARE", android.os.Build.HARDWARE);
                deviceInfo.put("Build.VERSION.SDK_INT", Build.VERSION.SDK_INT);
                deviceInfo.put("可用内存情况", MemoryInfoUtil.getAvailableMemory(NSMActivity.this));
                deviceInfo.put("是否是低内存", MemoryInfoUtil.isLowMemory(NSMActivity.this));

                //码表信息
                deviceInfo.put("码表信息", "---------------------------------------");
                deviceInfo.put("码表版本号", StockDataBaseHelper.getInstance().getStockIncrementId());
                deviceInfo.put("股票总数", StockDataBaseHelper.getInstance().getCurrentStockCount());
                deviceInfo.put("曾用名版本号", StockDataBaseHelper.getInstance().queryUsedNameIncrementId());
                deviceInfo.put("曾用名股票总数", StockDataBaseHelper.getInstance().queryUsedNameCount());
                deviceInfo.put("是否正在升级中", StockDataBaseHelper.getInstance().isUpdating);
                deviceInfo.put("是否成功获取升级数据", StockDataBaseHelper.getInstance().getDataCompleted);
                deviceInfo.put("升级是否成功", StockDataBaseHelper.getInstance().updateSuccess);

                //交易端信息
                deviceInfo.put("交易信息", "---------------------------------------");
                deviceInfo.put("交易用户客户号", getTradeAccountId());
                deviceInfo.put("是否有交易用户登录", isTradeAccountBound());

                // The user section is added only when a user object exists; otherwise a single row
                // with an empty key is shown instead.
                if (AccountManager.user != null) {

                    deviceInfo.put("用户信息", "---------------------------------------");
                    deviceInfo.put("状态", AccountManager.isLoggedIn() ? "已登录" : "未登录");
                    deviceInfo.put("UserName", AccountManager.user.getUserName());
                    deviceInfo.put("NickName", AccountManager.user.getNickName());
                    deviceInfo.put("沪深Level2权限", SocketPermissionUtil.hasHsLevel2());
                    deviceInfo.put("港股Level2权限", SocketPermissionUtil.hasHkLevel2());
                    deviceInfo.put("决策版权限", SocketPermissionUtil.hasDecision());
                    deviceInfo.put("投资大师权限", SocketPermissionUtil.hasMaster());
                    deviceInfo.put("351权限|DK=3", AccountManager.user.getPermissionStatus());
                    deviceInfo.put("UID", AccountManager.user.getUID());
                    deviceInfo.put("CID", AccountManager.user.getCID());
                    deviceInfo.put("CToken", AccountManager.user.getCToken());
                    deviceInfo.put("UToken", AccountManager.user.getUToken());
                    deviceInfo.put("PI", AccountManager.user.getPI());
                    deviceInfo.put("SSO", AccountManager.user.getSSO());
                    deviceInfo.put("自选股GroupId", AccountManager.user.getStockGroupId());
                    deviceInfo.put("mSSOCookie1-C1", AccountManager.user.getC1());
                    deviceInfo.put("mSSOCookie2-C2", AccountManager.user.getC2());
                    deviceInfo.put("是否绑定手机号", AccountManager.user.isBindPhone());
                    // The bound phone number is listed only when bindPhoneState() is true, even
                    // though the bound flag itself is always listed.
                    if (AccountManager.user.bindPhoneState()) {
                        deviceInfo.put("账户绑定手机号码", AccountManager.user.getuMobPhone());
                    }
                    deviceInfo.put("是否绑定QQ号", AccountManager.user.isBindQQ());
                    deviceInfo.put("是否绑定微信号", AccountManager.user.getIsBindWX());
                    deviceInfo.put("是否绑定新浪微博", AccountManager.user.isBindSinaMicroBlog());
                    deviceInfo.put("是否绑定淘宝", AccountManager.user.isHasTaoBao());
                    deviceInfo.put("是否禁言", AccountManager.user.isBanned());
                    deviceInfo.put("是否企业加V用户", AccountManager.user.isEnterpriseV());
                    deviceInfo.put("是否个人加V用户", AccountManager.user.isPersonalV());


                } else {
                    // With an empty key this row renders as "[] 无".
                    deviceInfo.put("", "无");
                }
                // The map is turned into markup and parsed by Html.fromHtml, so the font tags
                // become colour spans and the br tags become line breaks.
                tv.setText(Html.fromHtml(showDeviceInfo(deviceInfo)));

                // The copy and close buttons can only be added once the popup exists, which is why
                // they are created inside onViewReady.
                DialogUtils.showPopupWindowView(NSMActivity.this, layout,
                        new DialogUtils.ViewCallback<PopupWindow>() {

                            @Override
                            public void onViewReady(View view, final PopupWindow popupWindow) {
                                Button copy = new Button(NSMActivity.this);
                                Button close = new Button(NSMActivity.this);
                                copy.setText("复制&打印日志");
                                close.setText("关闭");

                                // The view passed in is cast to ViewGroup, and both buttons are
                                // appended as its last children at full width.
                                ViewGroup vg = (ViewGroup) view;

                                vg.addView(copy, ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                vg.addView(close, ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);

                                copy.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Copies the rendered text of the TextView, without
                                        // markup, to the clipboard and also writes it to the log
                                        // under the tag "device-info".
                                        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                        CharSequence contents = tv.getText();
                                        cm.setText(contents);
                                        Logger2.e("device-info", contents.toString());
                                        Toast.makeText(NSMActivity.this, "已复制", Toast.LENGTH_LONG)
                                                .show();
                                    }
                                });

                                close.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // The popup is reachable only through the final parameter,
                                        // so closing it must go through this reference.
                                        popupWindow.dismiss();
                                    }
                                });
                            }
                        });
            }
        });
        urlText.setText(ServerListConfig.getRealServerListURL());

        serverAdapter = new ServerListAdapter(this);
        // The live server list is fetched once, and each filter below picks the subset for one
        // named group.
        List<ServerInfo> allServers = EmSocketManager.getInstance().getCurrentServers();
        LinkedHashMap<String, List<ServerInfo>> serversMap = new LinkedHashMap<String, List<ServerInfo>>();
        // These keys are the group names later passed to updateGroup, so they must match the
        // shortName values of the static groups.
        serversMap.put("内盘", EmSocketManager.lvs2ServerFilter.filter(allServers));
        serversMap.put("内盘超级L2", EmSocketManager.linuxSuperL2ServerFilter.filter(allServers));
        serversMap.put("外盘", EmSocketManager.windowsServerFilter.filter(allServers));
        serversMap.put("历史", EmSocketManager.historyServerFilter.filter(allServers));
        // These last three keys have no ServerGroup and no edit button, so their servers are shown
        // but cannot be changed from this screen.
        serversMap.put("推送", EmSocketManager.lvs5ServerFilter.filter(allServers));
        serversMap.put("通行证", EmSocketManager.lvs3ServerFilter.filter(allServers));
        serversMap.put("资讯", EmSocketManager.lvs6ServerFilter.filter(allServers));
        serverAdapter.setGroupedServers(serversMap);

        serverListView = (AEListView) this.findViewById(R.id.list);
        serverListView.setAdapter(serverAdapter);

        // Every group starts expanded, so all servers are visible without tapping a header.
        for (int i = 0; i < serverAdapter.getGroupCount(); i++) {
            serverListView.expandGroup(i);
        }

        TitleBar titleBar = (TitleBar) this.findViewById(R.id.TitleBar);
        titleBar.setTitleName("测试页");
        titleBar.setActivity(this);
        // The right-hand "测试" button hands control to NsmManager.startTest().
        titleBar.setCustomRightButton(R.drawable.titlebar_rightbutton, "测试",
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        nsmManager.startTest();
                    }
                });

        // Each of the four edit buttons opens the same dialog, bound to its matching static group.
        linuxServerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showServerGroupDialog(SHANGHAI_SHENZHEN_GROUP);
            }
        });
        windowsServerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showServerGroupDialog(OUTER_DISK_GROUP);
            }
        });
        historyServerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showServerGroupDialog(HISTORY_GROUP);
            }
        });
        superL2ServerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showServerGroupDialog(SUPER_L2_GROUP);
            }
        });
        serverListView.setOnChildClickListener(this);

        initTestPageButton();

        initMemorySystemButton();
    }

    /**
     * Looks up the TestPageModule service through Modules on each click and starts the intent it
     * creates with the application context.
     */
    private void initTestPageButton() {
        Button bt = (Button) findViewById(R.id.go_test_page);
        bt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = Modules.getService(TestPageModule.class).createIntent(getApplicationContext());
                startActivity(intent);
            }
        });
    }

    /**
     * Opens NSM_MemoryAndSystemActivity with an explicit intent built from the application
     * context.
     */
    private void initMemorySystemButton(){
        memorySystemButton = (Button) findViewById(R.id.memory_system_button);
        memorySystemButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), NSM_MemoryAndSystemActivity.class);

                startActivity(intent);
            }
        });

    }

    /**
     * Only delegates to the superclass; no listeners or state are released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returning false leaves child clicks unconsumed, so the list's default handling still
     * applies.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
        return false;
    }

    /**
     * Builds a view callback bound to one group and starts a dialog-themed activity with the
     * group-setting layout; closing the dialog means finishing the activity passed to the
     * callback.
     */
    private void showServerGroupDialog(final ServerGroup group) {

        DialogUtils.ViewCallback<Activity> callback = new DialogUtils.ViewCallback<Activity>() {

            {
                loadServerLists();
            }

            private void loadServerLists() {
                // The in-use list is the group filter applied to whatever EmSocketManager is
                // currently using.
                group.inUseServers = group.socketType.filter(EmSocketManager.getInstance().getCurrentServers());

                // The default list is parsed from the INI data currently held by the config, which
                // may differ from the packaged original.
                ServerListParser parser = ServerListParser.fromIniData(ServerListConfig.serverListIniData.get());
                group.defaultServers = group.socketType.filter(parser.getServers());
                // The packaged list is loaded only when it is null or empty; because the group is
                // static, later dialog openings reuse the stored list.
                if (group.packInServers == null || group.packInServers.size() == 0) {
                    parser = ServerListParser.fromIniData(ServerListConfig.serverListIniData.getOriginalDefaultConfig());
                    group.packInServers = group.socketType.filter(parser.getServers());
                }
            }

            // Emits one "host:port,label" line per server, the same shape parseServerList accepts,
            // so a listed group can be edited and applied again; null or empty input yields "".
            private String formatServerList(List<ServerInfo> servers) {
                if (servers == null || servers.size() == 0) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                // Iterates over a copy of the list, so the caller's list is only read.
                for (ServerInfo s : new ArrayList<ServerInfo>(servers)) {
                    sb.append(s.host).append(":").append(s.port).append(",")
                            .append(s.isPaid() ? "收费" : "免费").append("\n");
                }
                return sb.toString();
            }

            // Compares sizes only, not contents; a null list on either side counts as a mismatch,
            // so a missing default list never blocks saving to the last-used cache.
            private boolean hasSameSize(List<ServerInfo> newServerList,
                    List<ServerInfo> oldServerList) {
                if (newServerList == null || oldServerList == null) {
                    return false; // 列表为null不能直接return true
                }
                return newServerList != null && oldServerList != null
                        && newServerList.size() == oldServerList.size();
            }

            // ip:port,type\n
            private ServerParseResult parseServerList(String text) {
                // Empty or null text is rejected before splitting.
                if (TextUtils.isEmpty(text)) {
                    return new ServerParseResult(false, "服务器列表不能为空!");
                }
                // The character class splits on each carriage return, line feed and '|' character;
                // a CRLF pair leaves empty pieces that the isEmpty check below skips.
                String[] s = text.split("[\\r|\\n]");
                List<ServerInfo> servers = new ArrayList<ServerInfo>();
                for (String line : s) {
                    if (!TextUtils.isEmpty(line)) {
                        // The pattern requires four 1–3 digit numbers joined by dots, a colon, a
                        // 1–5 digit port, a comma, and a non-blank type label, with nothing before
                        // or after.
                        Pattern p = Pattern
                                .compile("(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3}):(\\d{1,5}),(\\S+)");
                        Matcher m = p.matcher(line);
                        boolean patternMatch = m.matches();
                        boolean valueOk = false;
                        String ip = null;
                        int port = 0;
                        String type = null;
                        if (patternMatch) {
                            valueOk = true;
                            try {
                                int i1 = Integer.parseInt(m.group(1));
                                int i2 = Integer.parseInt(m.group(2));
                                int i3 = Integer.parseInt(m.group(3));
                                int i4 = Integer.parseInt(m.group(4));
                                port = Integer.parseInt(m.group(5));
                                type = m.group(6);
                                // The regex alone admits out-of-range numbers: an octet of 300
                                // fits \d{1,3} but fails isValidOctet, a port of 40000 fits
                                // \d{1,5} but fails isValidPort, and any label other than "收费" or
                                // "免费" fails as well.
                                valueOk = isValidOctet(i1) && isValidOctet(i2)
                                        && isValidOctet(i3) && isValidOctet(i4) && isValidPort(port)
                                        && ("收费".equals(type) || "免费".equals(type));
                                // The address is rebuilt from the parsed integers, so an octet
                                // written "010" is stored as "10".
                                ip = i1 + "." + i2 + "." + i3 + "." + i4;
                                // The paid label maps to the "[yd_p]" tag and everything else to
                                // "[yd_f]"; a line that failed validation is added here too, but
                                // the method then returns a failure and the list is dropped.
                                String tag = "收费".equals(type) ? "[yd_p]" : "[yd_f]";
                                servers.add(new ServerInfo(ip, (short) port, tag, group.serverTag));
                            } catch (Exception e) {
                                valueOk = false;
                            }
                        }

                        // The first bad line aborts the whole parse, and the error message quotes
                        // that line.
                        if (!valueOk) {
                            return new ServerParseResult(false, "服务器格式非法: " + line);
                        }
                    }
                }

                // 验证列表的完整性
                boolean hasP = false;
                boolean hasF = false;
                // A valid group needs at least one paid and one free server; the loop stops as
                // soon as both have been seen.
                for (ServerInfo server : servers) {
                    if (hasP && hasF) {
                        break;
                    }
                    if (server.isPaid()) {
                        hasP = true;
                    } else if (server.isFree()) {
                        hasF = true;
                    }
                }
                if (!hasP || !hasF) {
                    // When hasP is true, the free kind is the one missing; when neither kind is
                    // present, the message names the paid kind.
                    String missing = hasP ? "免费服务器!" : "收费服务器!";
                    return new ServerParseResult(false, "服务器组至少要包含一个收费服务器和一个免费服务器。当前缺少" + missing);
                }

                return new ServerParseResult(true, "OK", servers);
            }

            private boolean isValidOctet(int i) {
                return i >= 0 && i <= 255;
            }

            // The upper bound is Short.MAX_VALUE because ServerInfo receives the port as a short,
            // so any port from 1 to 32767 keeps its value after the cast.
            private boolean isValidPort(int p) {
                return p > 0 && p <= Short.MAX_VALUE;
            }

            @Override
            public void onViewReady(View view, final Activity activity) {
                TextView title = (TextView) view.findViewById(R.id.title);
                final Button devList = (Button) view.findViewById(R.id.default_server_list);
                final Button hdrList = (Button) view.findViewById(R.id.in_using_server_list);
                final Button packInList = (Button) view.findViewById(R.id.pack_in_server_list);
                final Button lastList = (Button) view.findViewById(R.id.last_server_list);
                final Button clearList=(Button) view.findViewById(R.id.clear_server_list);
                final Button remain2Servers=(Button) view.findViewById(R.id.remain_2_servers);
                final EditText edit = (EditText) view.findViewById(R.id.server_list);
                final Button confirm = (Button) view.findViewById(R.id.confirm);
                final Button confirm_persist=(Button) view.findViewById(R.id.confirm_persist);
                final Button cancel = (Button) view.findViewById(R.id.cancel);

                // The dialog root is forced to full height, overriding the height given in the
                // layout.
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                view.setLayoutParams(layoutParams);

                title.append(" - " + group.title);
                edit.setText(formatServerList(group.inUseServers));

                // One listener serves all nine buttons and dispatches on the view id.
                OnClickListener clickActions = new OnClickListener() {

                    // Parses the editor text and, only if it is valid, applies it to the adapter,
                    // the socket manager and the config item; persist chooses between
                    // persistCurrentConfig and clearCurrentConfig.
                    private void applyServers(boolean persist) {
                        ServerParseResult parseResult = parseServerList(edit.getText().toString());
                        if (parseResult.ok) {
                            List<ServerInfo> servers = parseResult.servers;

                            // The text is saved as the group's last-used list only when its size
                            // differs from both the default and the packaged list; with 4 defaults
                            // and 6 packaged, 2 entered servers are saved but 4 are not.
                            if (!hasSameSize(servers, group.defaultServers)) {
                                if (!hasSameSize(servers, group.packInServers)) {
                                    CacheManager.forKey(group.cacheKey + group.serverTag).save(
                                            (Object) formatServerList(servers));
                                }
                            }

                            // The adapter key is the group's shortName, which has to match a key
                            // used in onCreate.
                            serverAdapter.updateGroup(group.shortName, servers);
                            serverAdapter.notifyDataSetChanged();

                            // Removes every current server whose lvs equals this group's tag and
                            // then appends the new ones, so servers of other groups and servers
                            // with a null lvs are kept.
                            List<ServerInfo> allServerList = EmSocketManager.getInstance().getCurrentServers();
                            Iterator<ServerInfo> it = allServerList.iterator();
                            while (it.hasNext()) {
                                ServerInfo s = it.next();
                                if (s.lvs != null && s.lvs.equals(group.serverTag)) {
                                    it.remove();
                                }
                            }
                            allServerList.addAll(servers);

                            // The merged list is handed to EmSocketManager as a MANUAL_LIST
                            // source.
                            EmSocketManager.getInstance().updateServerListSource2(
                                    new EmSocketManager.ServerListSource(
                                            EmSocketManager.ServerListSource.SourceType.MANUAL_LIST,
                                            allServerList));

                            // Copies host, port and paid flag of each server, in order, into the
                            // array form the config item stores.
                            ManualServerListConfig.ManualServerInfo[] ms = new ManualServerListConfig.ManualServerInfo[servers
                                    .size()];
                            int index = 0;
                            for (ServerInfo s : servers) {
                                ms[index++] = new ManualServerListConfig.ManualServerInfo(s.host,
                                        s.port, s.isPaid());
                            }
                            group.configItem.updateCurrentConfig(ms);

                            if (persist) { // 应用后是否立即执行持久化
                                group.configItem.persistCurrentConfig();
                            } else {
                                // 设置为自定义服务器组之后，清除之前持久化的所有自定义服务器组
                                group.configItem.clearCurrentConfig();
                            }
                            
                            DialogUtils.showToast("已启用");
                            // Only a successful apply finishes the dialog activity; a parse
                            // failure shows a warning and leaves the text open for correction.
                            activity.finish();
                        } else {
                            DialogUtils.showMessageDialog(activity, "警告",
                                    "无法设置! " + parseResult.message);
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        // Only confirm and confirm_persist apply changes; the other ids just
                        // change the editor text or close the dialog.
                        if (v.getId() == R.id.cancel) {
                            activity.finish();
                        } else if (v.getId() == R.id.confirm) {
                            applyServers(false);
                        } else if(v.getId()==R.id.confirm_persist){
                            applyServers(true);
                        }else if (v.getId() == R.id.in_using_server_list) {
                            edit.setText(formatServerList(group.inUseServers));
                        } else if (v.getId() == R.id.default_server_list) {
                            edit.setText(formatServerList(group.defaultServers));
                        } else if (v.getId() == R.id.pack_in_server_list) {
                            edit.setText(formatServerList(group.packInServers));
                        } else if (v.getId() == R.id.last_server_list) {
                            // Loads the text saved by applyServers under this group's cache key.
                            edit.setText(CacheManager.forKey(group.cacheKey + group.serverTag)
                                    .getString());
                        } else if(v.getId() == R.id.clear_server_list){
                            edit.setText("");
                        }
                        // 只保留一个收费服务器和一个免费服务器
                        else if(v.getId()==R.id.remain_2_servers){
                            // Reduces a valid list to at most two servers, the first paid one and
                            // a free one, and only rewrites the editor text; nothing is applied
                            // until confirm is pressed.
                            ServerParseResult _parseResult = parseServerList(edit.getText()
                                    .toString());
                            if(_parseResult.ok){
                                List<ServerInfo>servers=_parseResult.servers;
                                ServerInfo firstMoneyServers=null;
                                ServerInfo firstFreeServers=null;
                                for (int i = 0; i <servers.size() ; i++) {
                                    ServerInfo _tempServer=servers.get(i);
                                    if(_tempServer.isPaid()){
                                        if(firstMoneyServers==null){
                                            firstMoneyServers=_tempServer;
                                        }
                                    }else{
                                        firstFreeServers=_tempServer;
                                    }
                                    if(firstMoneyServers!=null&&firstFreeServers!=null){
                                        break;
                                    }
                                }
                                // The parsed list is cleared and refilled with the paid server
                                // first and then the free one, matching the order formatServerList
                                // writes.
                                servers.clear();
                                if(firstMoneyServers!=null){
                                    servers.add(firstMoneyServers);
                                }
                                if(firstFreeServers!=null){
                                    servers.add(firstFreeServers);
                                }
                                edit.setText(formatServerList(servers));
                            }else{
                                DialogUtils.showMessageDialog(activity, "警告",
                                        "非法数据! " + _parseResult.message);
                            }
                        }
                    }
                };

                // Every action button shares the single listener; the view ids it checks must
                // match these buttons in the dialog layout.
                hdrList.setOnClickListener(clickActions);
                devList.setOnClickListener(clickActions);
                packInList.setOnClickListener(clickActions);
                lastList.setOnClickListener(clickActions);
                confirm.setOnClickListener(clickActions);
                confirm_persist.setOnClickListener(clickActions);
                cancel.setOnClickListener(clickActions);
                clearList.setOnClickListener(clickActions);
                remain2Servers.setOnClickListener(clickActions);
            }

        };

        // The layout id must contain every view id that onViewReady looks up, or the dialog fails
        // while it is being set up.
        DialogUtils.startNormalThemeDialogActivity(R.layout.dialog_nsm_hs_server_group_setting,
                callback);
    }

}
