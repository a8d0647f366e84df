/*
 * Lists the server address sets held by ServerIPManager, switches the app to the set the user
 * taps, and toggles whether logs are written. A tap on a row's title marks it in the static
 * ServerIPManager.isSelected array. If the row differs from currentIndex, it logs the user out,
 * stores that set's addresses, redraws the list and shows the new UrlParser.FUND_L_URL. The static
 * isChangedIp flag, the shared selection array and the URL field are state that other screens can
 * read. Back-key handling and setGoBack both go through ActivityBackStack.
 */
package com.elveza.android.fund.activity;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.fundtrade.LoginActivity;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.Const;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.ServerIPManager;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.speedtest.NetworkSpeedMeasurement;

/**
 * IP选择类
 * 
 */
public class IPSelectActivity extends HttpListenerActivity implements View.OnClickListener, GoBackListener {
    private GTitleBar mTitleBar;

    private TextView tvIPActivity;

    private TextView tvChannel;

    private TextView tvDebug;

    private MyAdapter mAdapter;

    private ListView listView;

    /**
     * Public and static so other screens can see that the address set was switched; it is set true
     * on a switch and is not reset anywhere in this class.
     */
    public static boolean isChangedIp = false;

    private EditText inputIpEdit;

    /**
     * Index of the address set in use. The row click handler compares against it, so tapping the
     * row already in use changes no address.
     */
    private int currentIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ip_select);
        // Read before initUI builds the adapter, so the first click comparison uses the stored
        // selection.
        currentIndex = ServerIPManager.getInstance(this).getSelectedIPIndex();
        initUI();
    }

    private void initUI() {
        mTitleBar = (GTitleBar) findViewById(R.id.TitleBar);
        TitleBarHelper.setup(IPSelectActivity.this, mTitleBar, 10, "IP切换");
        listView = (ListView) findViewById(R.id.lviplist);
        mAdapter = new MyAdapter();
        listView.setAdapter(mAdapter);
        tvIPActivity = (TextView) findViewById(R.id.tvIPActivity);
        tvIPActivity.setText("请选择对应版本服务器地址，当前地址：\n" + UrlParser.FUND_L_URL);
        tvChannel = (TextView) findViewById(R.id.tv_umengchannel);
        tvChannel.setText(Functions.getMarketName(this));
        tvDebug = (TextView) findViewById(R.id.tv_debug);
        tvDebug.setOnClickListener(this);
        // Turns log output on whenever the screen opens with it off, so the flag is always true
        // here and the label can be set to "是" without reading it again.
        if (!ServerIPManager.getInstance(this).getDebugValue(getPreference())) {
            ServerIPManager.getInstance(this).setDebugValue(getPreference(), true);
        }
        tvDebug.setText("是否输出日志：是  " + Const.RELASETIME);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setIntentData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The back key goes to ActivityBackStack rather than the default finish; other keys go to the
     * superclass. While finishing, every key returns true and is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rs = true;
        if (!isFinishing()) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                ActivityBackStack.goBack(IPSelectActivity.this);
            } else {
                rs = super.onKeyDown(keyCode, event);
            }
        }
        return rs;

    }

    /**
     * One row per ServerIPManager.IPSelect; the array is fetched again on each call, so the count
     * follows whatever the manager holds at that moment.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ServerIPManager.getInstance(IPSelectActivity.this).getIps().length;
        }

        @Override
        public Object getItem(int position) {
            return ServerIPManager.getInstance(IPSelectActivity.this).getIps()[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(IPSelectActivity.this).inflate(R.layout.item_selectip, null);
                vh = new ViewHolder();
                vh.ivTick = (ImageView) convertView.findViewById(R.id.ivtick);
                vh.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
                vh.llt = (LinearLayout) convertView.findViewById(R.id.lltitle);
                vh.llc = (LinearLayout) convertView.findViewById(R.id.llcontent);
                vh.llArrow = (LinearLayout) convertView.findViewById(R.id.llArrow);
                // The final copy lets the arrow listener reach this holder. The expanded state
                // lives in the holder, so it stays with the recycled view rather than with a list
                // position.
                final ViewHolder holder = vh;
                vh.llArrow.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each arrow tap flips the holder between collapsed (detail hidden, down
                        // arrow) and expanded (detail shown, up arrow).
                        if (holder.isShowing) {
                            holder.isShowing = false;
                            holder.llc.setVisibility(View.GONE);
                            holder.ivArrow.setImageResource(R.drawable.drawable_right_down);
                        } else {
                            holder.isShowing = true;
                            holder.llc.setVisibility(View.VISIBLE);
                            holder.ivArrow.setImageResource(R.drawable.drawable_right_up);
                        }
                    }
                });
                vh.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                vh.tvOld = (TextView) convertView.findViewById(R.id.tvold);
                vh.tvbuss = (TextView) convertView.findViewById(R.id.tvbuss);
                vh.tvTrade = (TextView) convertView.findViewById(R.id.tvtrade);
                vh.tvUser = (TextView) convertView.findViewById(R.id.tvuser);
                vh.tvHqb = (TextView) convertView.findViewById(R.id.tvhqb);
                vh.tvGgdz = (TextView) convertView.findViewById(R.id.tvggdz);
                vh.tvFundex = (TextView) convertView.findViewById(R.id.tvfundex);
                vh.tvsoft = (TextView) convertView.findViewById(R.id.tvsoft);
                vh.tvhelp = (TextView) convertView.findViewById(R.id.tvhelp);
                vh.tvfeedback = (TextView) convertView.findViewById(R.id.tvfeedback);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Set on every getView call, not only on inflation, because a recycled view can be
            // bound to a different position and the listener captures position.
            vh.llt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sets the flag true only at the tapped index and false at every other index.
                    // If the tapped index is already currentIndex, it returns at once and the rest
                    // of the loop does not run.
                    for (int i = 0; i < ServerIPManager.isSelected.length; i++) {
                        if (i == position) {
                            ServerIPManager.isSelected[i] = true;
                            if (currentIndex == i) {
                                return;
                            } else {
                                currentIndex = i;
                                isChangedIp = true;
                                // Logs the user out before any address changes, so no session
                                // stays bound to the previous server set.
                                LoginActivity.quit(IPSelectActivity.this, true);
                                Toaster.showDialog(IPSelectActivity.this, "切换为："
                                        + ServerIPManager.getInstance(IPSelectActivity.this).getSelectedIPTitle());
                                // Clears the stored base address first, then stores the addresses
                                // of the set at the tapped position.
                                ServerIPManager.getInstance(IPSelectActivity.this)
                                        .clearBaseAddress(getPreference());
                                ServerIPManager.getInstance(IPSelectActivity.this).setAddressByIndex(getPreference(),
                                        position);
                                // When the manager reports a backup address, the current address
                                // is also saved, under key 3.
                                if (ServerIPManager.getInstance(IPSelectActivity.this).isBackUpAddress()) {
                                    ServerIPManager.getInstance(IPSelectActivity.this).saveCurrentAddress(
                                            getPreference(), 3);
                                }
                            }
                        } else {
                            ServerIPManager.isSelected[i] = false;
                        }
                        // Runs inside the loop once per index. The label therefore picks up
                        // FUND_L_URL after setAddressByIndex has run on the tapped index.
                        mAdapter.notifyDataSetChanged();

                        tvIPActivity.setText("请选择对应版本服务器地址，当前地址：\n" + UrlParser.FUND_L_URL);
                    }
                }
            });
            ServerIPManager.getInstance(IPSelectActivity.this).getIps();
            // Indices 0 to 9 are read from serverName and serverIP, so every IPSelect needs at
            // least ten entries in each array.
            ServerIPManager.IPSelect[] mSelects = ServerIPManager.getInstance(IPSelectActivity.this).getIps();
            vh.tvTitle.setText(mSelects[position].title);
            vh.tvOld.setText(mSelects[position].serverName[0] + " " + mSelects[position].serverIP[0]);
            vh.tvbuss.setText(mSelects[position].serverName[1] + " " + mSelects[position].serverIP[1]);
            vh.tvTrade.setText(mSelects[position].serverName[2] + " " + mSelects[position].serverIP[2]);
            vh.tvUser.setText(mSelects[position].serverName[3] + " " + mSelects[position].serverIP[3]);
            vh.tvHqb.setText(mSelects[position].serverName[4] + " " + mSelects[position].serverIP[4]);
            vh.tvGgdz.setText(mSelects[position].serverName[5] + " " + mSelects[position].serverIP[5]);
            vh.tvFundex.setText(mSelects[position].serverName[6] + " " + mSelects[position].serverIP[6]);
            vh.tvsoft.setText(mSelects[position].serverName[7] + " " + mSelects[position].serverIP[7]);
            vh.tvhelp.setText(mSelects[position].serverName[8] + " " + mSelects[position].serverIP[8]);
            vh.tvfeedback.setText(mSelects[position].serverName[9] + " " + mSelects[position].serverIP[9]);

            // The star marks the selected row; resource 0 clears the image so a recycled view
            // loses an earlier star.
            if (ServerIPManager.isSelected[position]) {
                vh.ivTick.setImageResource(R.drawable.star);
            } else {
                vh.ivTick.setImageResource(0);
            }

            // Background follows position. With three sets, row 0 gets the top background, row 1
            // the middle one and row 2 the bottom one. With one set, row 0 takes the top
            // background.
            if (position == 0) {
                convertView.setBackgroundResource(R.drawable.fixed_home_item_up_bg);
            } else if (position == ServerIPManager.isSelected.length - 1) {
                convertView.setBackgroundResource(R.drawable.fixed_home_item_down_bg);
            } else {
                convertView.setBackgroundResource(R.drawable.fixed_home_item_middle_bg);
            }

            return convertView;
        }

        /**
         * Caches a row's child views so a recycled row skips the findViewById calls. isShowing
         * records whether its detail panel is open.
         */
        class ViewHolder {
            ImageView ivTick;
            TextView tvTitle;
            TextView tvOld;
            TextView tvbuss;
            TextView tvTrade;
            TextView tvUser;
            TextView tvHqb;
            TextView tvGgdz;
            TextView tvFundex;
            TextView tvsoft;
            TextView tvhelp;
            TextView tvfeedback;
            LinearLayout llt;
            LinearLayout llc;
            ImageView ivArrow;
            LinearLayout llArrow;
            boolean isShowing;
        }
    }

    /**
     * Only the log label is handled. Each tap inverts the stored log flag and rewrites the label
     * to match.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == tvDebug.getId()) {
            if (ServerIPManager.getInstance(IPSelectActivity.this).getDebugValue(getPreference())) {
                ServerIPManager.getInstance(IPSelectActivity.this).setDebugValue(getPreference(), false);
                tvDebug.setText("是否输出日志：否  " + Const.RELASETIME);
            } else {
                ServerIPManager.getInstance(IPSelectActivity.this).setDebugValue(getPreference(), true);
                tvDebug.setText("是否输出日志：是  " + Const.RELASETIME);
            }
        }
    }

    /**
     * Pushes this class's name under key "back2" so ActivityBackStack can come back to this
     * screen.
     */
    @Override
    public void setGoBack() {
        Bundle back2 = new Bundle();
        back2.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(back2);
    }

    @Override
    public void httpCompleted(ResponseHandler resp) {

    }

    /**
     * Accepts every response; httpCompleted then does nothing with it.
     */
    @Override
    public boolean acceptResponse(Request2 request) {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    class SpeedAsyncTask extends AsyncTask<String, Integer, Long> {

        @Override
        protected Long doInBackground(String... params) {
            return NetworkSpeedMeasurement.getLagByPing(params[0]);
        }

        @Override
        protected void onPostExecute(Long result) {
            closeProgress();
            if (result < 5000L) {
                Toaster.showDialog(IPSelectActivity.this, "测速结果->" + result + "ms");
                UrlParser.FUND_L_URL = "http://" + inputIpEdit.getText().toString().trim();
                UrlParser.resetURL();
            } else {
                Toaster.showDialog(IPSelectActivity.this, "测速结果->" + result + "ms(超时)");
            }
            super.onPostExecute(result);
        }

    }
}
