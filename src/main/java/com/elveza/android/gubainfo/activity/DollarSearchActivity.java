/*
 * Lets the user pick a stock and returns it to the caller as a "$name(code.market)$" string in the
 * "stock" result extra. The list starts with the user's self-selected stocks. Every text change
 * strips "$" characters and starts a background thread that queries StockDataBaseHelper. That
 * thread posts its list to the main-thread handler with what 1000, and the handler replaces the
 * adapter's data. Tapping a row builds the string from that row and finishes with RESULT_OK.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.LogUtil.Logger;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockCodeUtil;

import java.util.ArrayList;
import java.util.List;

public class DollarSearchActivity extends BaseActivity implements TextWatcher,
        AdapterView.OnItemClickListener {

    private EditText et;
    private ListView lv;
    private DsAdapter adapter;

    /**
     * Runs on the main thread; lists arriving after finish() are dropped, and messages other than
     * 1000 are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!DollarSearchActivity.this.isFinishing()) {
                if (msg.what == 1000) {
                    List<Dstock> list = (List<Dstock>) msg.obj;
                    adapter.setList(list);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dollar_search);

        et = (EditText) findViewById(R.id.et_search);
        lv = (ListView) findViewById(R.id.lv_search);

        String dollar = et.getText().toString();
        // Selects from the second character up to the one before the last, so the first and last
        // characters of the preset text stay outside the selection.
        et.setSelection(1, dollar.length() - 1);
        et.addTextChangedListener(this);

        adapter = new DsAdapter(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);

        initDstock();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化一些常用股(现取自己的自选股)
     */
    private void initDstock() {
        // Skips null entries and entries without a code or name; StockCodeUtil splits the
        // market-prefixed code into a market code and a display code.
        List<Dstock> list = new ArrayList<Dstock>();
        List<SelfStockPo> all;
        all = SelfStockManager.getInstance().getSelfStockList(true);
        for (SelfStockPo ss : all) {
            if (ss != null) {
                String word = ss.getCodeWithMarket();
                String name = ss.getName();
                if (word != null && name != null) {
                    String market2 = StockCodeUtil.getMarketCode(word);
                    String code2 = StockCodeUtil.getDisplayCode(word);
                    Logger.debug(">>>>", word + "  " + code2 + "  " + market2 + "  " + name);
                    Dstock dt = new Dstock();
                    dt.code = code2;
                    dt.name = name;
                    dt.market = market2;
                    list.add(dt);
                }
            }
        }
        adapter.setList(list);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String input = s.toString();
        // Removes every dollar sign, so typing "$abc$" searches for "abc".
        input = input.replaceAll("\\$", "");
        // Each change gets its own thread; results reach the adapter only through sendHandlerMsg,
        // never directly from the worker thread.
        Thread thread = new Thread(new DollarSearchThread(input));
        thread.start();
    }

    private class DollarSearchThread implements Runnable {
        private String mInput;

        public DollarSearchThread(String input) {
            mInput = input;
        }

        @Override
        public void run() {
            List<Dstock> list = searchDataList(mInput);
            sendHandlerMsg(1000, list);
        }

        /**
         * Returns an empty list when nothing matches and null on any exception; setList turns null
         * into an empty list, so the list clears in either case.
         */
        private synchronized List<Dstock> searchDataList(String keyword) {

            List<Dstock> list = null;

            try {
                list = new ArrayList<Dstock>();

                List<StockDataBaseHelper.StockRecord> sQResults;
                sQResults = StockDataBaseHelper.getInstance().queryStockList(keyword);

                int length = sQResults.size();

                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        StockDataBaseHelper.StockRecord sQResult = sQResults.get(i);
                        String code2 = sQResult.code;
                        String name2 = sQResult.name;
                        String market2 = StockDataBaseHelper.getStockMarketFlagUseResult(DollarSearchActivity.this, sQResult);

                        Dstock dt = new Dstock();
                        // The shown code is built by toBkDisplayName from market and raw code,
                        // while market also keeps the flag on its own.
                        dt.code = StockCodeUtil.toBkDisplayName(
                                market2, code2);
                        dt.name = name2;
                        dt.market = market2;

                        list.add(dt);
                    }
                }
            } catch (Exception e) {
                list = null;
            }
            return list;
        }
    }

    private void sendHandlerMsg(int type, Object result) {
        Message msg = new Message();
        msg.what = type;
        msg.obj = result;
        // Hands the result to the main-thread handler, which updates the adapter.
        handler.sendMessage(msg);
    }

    private class DsAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<Dstock> data;

        public DsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // No data yet counts as zero rows.
            return data == null ? 0 : data.size();
        }

        @Override
        public Dstock getItem(int location) {
            return data == null ? null : data.get(location);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when the list has no recycled row to reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_dollar_search,
                        null);
            }

            Dstock stock = data.get(position);
            TextView tv = (TextView) convertView.findViewById(R.id.ds_tv);
            TextView tv2 = (TextView) convertView.findViewById(R.id.ds_tv2);

            // The first line joins market and code with no separator; the second shows the name.
            tv.setText(stock.market + stock.code);
            tv2.setText(stock.name);

            return convertView;
        }

        /**
         * synchronized together with getList; null becomes an empty list, so getCount and getView
         * always have a list once this has run.
         */
        public synchronized void setList(List<Dstock> newData) {
            if (newData == null) {
                data = new ArrayList<Dstock>();
            } else {
                data = newData;
            }
            notifyDataSetChanged();
        }

        public synchronized List<Dstock> getList() {
            return data;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        List<Dstock> list = adapter.getList();

        // position indexes the adapter's current list, the same one on screen.
        if (list != null && list.size() > 0) {
            Dstock stock = list.get(position);
            Intent result = new Intent();
            result.putExtra("stock", makeStockString(stock));
            setResult(RESULT_OK, result);
            finish();
        }
    }

    private String makeStockString(Dstock stock) {
        // Returns an empty string if any field is null; otherwise, for example, name "X", code
        // "123" and market "M" give "$X(123.M)$".
        if (stock == null || stock.code == null || stock.name == null
                || stock.market == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("$");
        builder.append(stock.name);
        builder.append("(");
        builder.append(stock.code);
        builder.append(".");
        builder.append(stock.market);
        builder.append(")$");
        return builder.toString();
    }

    /**
     * Row value built by initDstock and the search thread; the fields are package-private and
     * assigned directly.
     */
    public class Dstock {
        /**
         * 股票代码
         */
        String code;
        /**
         * 股票名称
         */
        String name;
        /**
         * 市场标示
         */
        String market;
    }
}
