/*
 * Lists markets in one of two menus, chosen by the menuChoice extra. With 0 it shows the eleven
 * allMarketNames for money flow; with any other value it shows the nine shortMarketNames for DDE
 * decisions. onCreate reads the title and menuChoice from the intent, then initViews builds the
 * title bar (back and search buttons) and the list. In the money-flow menu, a tap on position 0
 * opens the watchlist info screen and any other tap opens QuoteListActivity with a route path. In
 * the DDE menu, a tap opens MoneyDDEList with the values for that position. Key handlers consume
 * the menu, search, back and left/right d-pad keys.
 */
package com.elveza.android.stocktable.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.constants.ActivityNames;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.ui.titlebar.EMBaseTitleBar;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金流向主界面
 *
 */
public class MoneyFlowMenu extends BaseActivity {
    /**
     * Default title, replaced only when the intent carries a titleName extra.
     */
    private String title = "资金流向";
    private ListView listView;
    private MoneyFlowAdapter adapter;
    private EMTitleBar titleBar;

    /**
     * 0:资金流向 1:DDE决策
     */
    private int menuChoice = 0;

    protected static final String[] allMarketNames = new String[] { "自选股", "沪深A股", "上证A股", "深证A股", "中小板", "创业板", "全部港股",
            "行业板块", "概念板块", "地区板块", "香港板块" };
    /**
     * These two arrays are indexed by DDE menu position, in step with shortMarketNames; all three
     * have nine entries.
     */
    protected static final byte[] listRanges = new byte[] { -1, 0, 11, 21, 1, 106, (byte) 105, (byte) 105, (byte) 105 };
    public static final int[] listRangeExtras = new int[] { 0, 0, 0, 0, 0, 0, 2, 3, 1 };

    // DDE决策列表的名字
    protected static final String[] shortMarketNames = new String[] { "自选股", "沪深A股", "上证A股", "深证A股", "中小板", "创业板", "行业板块",
            "概念板块", "地区板块" };

    /**
     * Uses a different branch for each menu, chosen by menuChoice.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            if (menuChoice == 0) {
                // Fallback path, used for position 1 and for any position that no case matches.
                String path = "/mfhushenagu";
                switch (position) {
                // Position 0 opens the info screen by class name with OPEN_INFO_FLAG 0 and returns
                // early, so no event is logged for it.
                case 0:
                    Intent i = new Intent();
                    i.setClassName(MoneyFlowMenu.this, "com.elveza.android.stocktable.activity.SelfStockInfoActivity");
                    i.putExtra("OPEN_INFO_FLAG", 0);
                    startActivity(i);
                    return;
                case 1:
                    path = "/mfhushenagu";
                    break;
                case 2:
                    path = "/mfshangzhengagu";
                    break;
                case 3:
                    path = "/mfshenzhengagu";
                    break;
                case 4:
                    path = "/mfzhongxiaoban";
                    break;
                case 5:
                    path = "/mfchuangyeban";
                    break;
                case 6:
                    path = "/mfquanbuganggu";
                    break;
                case 7:
                    path = "/mfhangyebankuai";
                    break;
                case 8:
                    path = "/mfgainianbankuai";
                    break;
                case 9:
                    path = "/mfdiqubankuai";
                    break;
                case 10:
                    path = "/mfganggubankuai";
                    break;
                }
                // The path picks the fragment that QuoteListActivity builds, e.g. position 3 sends
                // "/mfshenzhengagu".
                intent = new Intent(MoneyFlowMenu.this, QuoteListActivity.class);
                intent.putExtra("target_path", path);
                startActivity(intent);
                // ZIJIN_KEYS is indexed by the same position as the menu entries.
                EMLogEvent.w(MoneyFlowMenu.this, ActionEvent.ZIJIN_KEYS[position]);
            } else {
                // For example, position 2 sends listRange 11, listRangeExtra 0, title "DDE决策-上证A股"
                // and menuIndex 2.
                bundle.putByte("listRange", listRanges[position]);
                bundle.putInt("listRangeExtra", listRangeExtras[position]);
                bundle.putString("titleName", "DDE决策-" + shortMarketNames[position]);
                bundle.putInt("menuIndex", position);
                intent.setClass(MoneyFlowMenu.this, MoneyDDEList.class);

                // 埋点 DDE 对象点击
                EMLogEvent.w(MoneyFlowMenu.this, ActionEvent.DDE_KEYS[position]);

                intent.putExtras(bundle);
                MoneyFlowMenu.this.startActivity(intent);
            }
        }
    };

    public void initViews() {
        titleBar = (EMTitleBar) findViewById(R.id.TitleBar);
        titleBar.setTitleText(title).setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setRightDrawable(ColorUtil.getDrawable(R.drawable.em_search_button))
                .setRightOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The search tap is logged only when this class's name equals
                        // ActivityNames.homeActivity.
                        if (MoneyFlowMenu.this.getClass().getName().equals(ActivityNames.homeActivity)) {
                            EMLogEvent.w(MoneyFlowMenu.this, "jgg.nav.search");
                        }
                        Intent intent = new Intent();
                        intent.setClassName(MoneyFlowMenu.this, "com.elveza.android.berlin.activity.SearchActivity");
                        MoneyFlowMenu.this.startActivity(intent);
                    }

                });

        List<String> itemList = new ArrayList<String>();
        // Decides which names the list shows, so click positions line up with the matching array
        // in itemClickListener.
        if (menuChoice == 0) {
            for (String menuName : allMarketNames) {
                itemList.add(menuName);
            }
        } else {
            for (String menuName : shortMarketNames) {
                itemList.add(menuName);
            }
        }

        adapter = new MoneyFlowAdapter(this, itemList);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_listview1);

        try {
            // menuChoice is read only when titleName is present; otherwise both title and
            // menuChoice keep their defaults. Any exception here closes the activity and skips
            // initViews.
            if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("titleName") != null) {
                title = getIntent().getExtras().getString("titleName");
                menuChoice = getIntent().getExtras().getInt("menuChoice");
            }
        } catch (Exception e) {
            finish();
            return;
        }
        initViews();
    }

    /**
     * Returns null until initViews has run.
     */
    protected EMBaseTitleBar getEMTitleBar() {
        return titleBar;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the activity is finishing, every key is consumed.
        if (isFinishing()) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // The search key performs a click on the title bar's right view, which opens search
            // through the same listener.
            titleBar.getRightCtv().performClick();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumed on key up so the d-pad cannot move the ListView sideways.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // 阻止ListView左右按键滑动
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 资金流向列表项适配器
     *
     */
    private class MoneyFlowAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private List<String> items;

        public MoneyFlowAdapter(Context context, List<String> items) {
            inflater = LayoutInflater.from(context);
            // The adapter keeps its own copy, so later changes to the caller's list do not reach
            // it.
            this.items = new ArrayList<String>();
            this.items.addAll(items);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.marketlistrow, parent, false);
            }

            TextView textview = (TextView) convertView.findViewById(R.id.text);
            textview.setPadding(0, 0, 20, 0);
            // A position past the end of the list gives null text instead of an exception.
            String text = position < items.size() ? items.get(position) : null;
            textview.setText(text);
            textview.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_normal, 0);
            return convertView;
        }
    }
}
