/*
 * Shows a paged list of past deductions for the business serial number passed in the Intent extra
 * "BusinSerialNo", with pull-down reload, pull-up paging and a title-bar button reload. Every load
 * goes through sendRequest with request type 2221. httpCompleted sends matching responses to
 * parse, which builds copyHistoryList and then mirrors it into historyList, the list the adapter
 * reads. A result or a failure posts MSG_REFRESH through mHandler, and obtainMsg then updates the
 * list view, ends the pull indicator and shows or hides the empty tip. mPage and mIsBottomRefresh
 * are set before each request and read again when its response or failure arrives.
 */
package com.elveza.android.fund.activity.fundtrade.fundthrow;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.Interface.BaseInterface.RightSecondButtonClickable;
import com.elveza.android.fund.ui.pullableList.OnRefreshListener;
import com.elveza.android.fund.ui.pullableList.PullableList;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundThrowHistoricalDeductionActivity extends HttpListenerActivity implements RightSecondButtonClickable,
        GoBackListener, HttpListener, MessageCallback {

    /**
     * One-based page index. A pull-up increments it before the request, and exception decrements
     * it again, so a failed request for page 3 leaves it at 2.
     */
    private int mPage = 1;
    /**
     * Sent as PageSize and compared with the returned item count to decide whether the footer
     * still offers more pages.
     */
    private int mPageCount = 20;

    private GTitleBar gubaHead;
    // 刷新列表
    private PullableList mPullList;
    private HistoryListAdapter mAdapter;
    /**
     * True while the pending request appends a page. parse uses it to choose between clearing and
     * appending, and obtainMsg uses it to choose the selection reset and the onRefreshComplete
     * argument.
     */
    private boolean mIsBottomRefresh = false;

    private HandlerManager.MessageHandler mHandler;
    /**
     * Working list that parse fills. It is copied into historyList only at the end of parse, so
     * the adapter never reads a half-built list.
     */
    private ArrayList<HashMap<String, String>> copyHistoryList = new ArrayList<HashMap<String, String>>();
    private ArrayList<HashMap<String, String>> historyList = new ArrayList<HashMap<String, String>>();

    private RelativeLayout txtTip;

    private final int MSG_REFRESH = 1002;

    private TextView leftButton;

    /**
     * Read from the Intent and sent unchanged as the BusinSerialNo request parameter. It stays
     * null if the extra is absent.
     */
    private String businSerialNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the base onCreate looks up the content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fundthrow_historialdeduction);
        // The handler must exist before initView, because initView sends the first request and its
        // callbacks post MSG_REFRESH through mHandler.
        mHandler = HandlerManager.getInstance().getMessageHandler(this);

        // Must run before initView, since the first request needs businSerialNo.
        getIntentData();
        initView();
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            businSerialNo = intent.getStringExtra("BusinSerialNo");
        }

    }

    @Override
    protected void setIntentData() {
    }

    @Override
    protected void initView() {
        initHead();
        setBackButton();
        txtTip = (RelativeLayout) findViewById(R.id.txt_tip);
        mPullList = (PullableList) findViewById(R.id.pullList);
        mAdapter = new HistoryListAdapter();
        // Pull-down restarts at page 1 and replaces the rows. Pull-up requests the next page and
        // appends it.
        mPullList.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                mPage = 1;
                mIsBottomRefresh = false;
                sendRequest(mPage);
            }

            @Override
            public void onGetDown() {
                mIsBottomRefresh = true;
                sendRequest(++mPage);
            }
        });
        mPullList.setFooterHeight(getResources().getDimensionPixelSize(R.dimen.footer_height));
        // Initial load: the same state reset as a pull-down, plus a progress indicator.
        mPage = 1;
        mIsBottomRefresh = false;
        startProgress();
        sendRequest(mPage);
    }

    private void setBackButton() {
        leftButton = (TextView) findViewById(R.id.leftButton);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityBackStack.goBack(FundThrowHistoricalDeductionActivity.this);
            }
        });
    }

    private void initHead() {
        gubaHead = (GTitleBar) findViewById(R.id.guba_main_head);
        TitleBarHelper.setup(this, gubaHead, 88, "历史扣款");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // DPAD left, DPAD right and menu are consumed without action. Back goes through
        // ActivityBackStack and is consumed. Other keys go to the superclass.
        boolean isGoBack = true;
        if (isFinishing()) {
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MENU:
                isGoBack = true;
                break;

            case KeyEvent.KEYCODE_BACK:
                ActivityBackStack.goBack(this);
                break;
            default:
                isGoBack = super.onKeyDown(keyCode, event);
                break;
        }
        return isGoBack;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consumes the left and right key-ups, matching onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends any visible pull indicator, passing 1, the same value obtainMsg passes for a bottom
        // load.
        mPullList.onRefreshComplete(null, 1);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    // 获取历史扣款列表
    private void sendRequest(int page) {
        RequestFailure request = new RequestFailure(UrlParser.URL_GetRationHistoryList);
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("BusinSerialNo", businSerialNo);
        params.put("PageIndex", page + "");
        params.put("PageSize", mPageCount + "");
        request.params = PostPamams.getParamsNew(this, params);
        // httpCompleted matches this value against response.flags, so both must change together.
        request.requestType = 2221;
        sendRequest(request);
    }

    @Override
    public void httpCompleted(ResponseHandler resp) {
        // Only a NetworkResponse with flags 2221 is handled. An exception from parse or
        // refreshListView is printed and skipped, so no MSG_REFRESH is posted for that response.
        if (resp != null && resp instanceof NetworkResponse) {
            NetworkResponse response = (NetworkResponse) resp;
            switch (response.flags) {
                case 2221:
                    try {
                        Logger.d(response.content);
                        parse(response.content);
                        // Posted after parse, so obtainMsg sees the updated lists.
                        refreshListView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
        // On failure, the list still gets MSG_REFRESH so the pull indicator ends and the empty tip
        // is re-checked against the rows already held.
        closeProgress();
        if (mIsBottomRefresh) {
            mPage--;
        }
        mHandler.sendEmptyMessage(MSG_REFRESH);
    }

    private void parse(String content) {
        // A fresh load clears the working list so the response replaces it. A bottom load keeps it
        // so the page is appended.
        if (!mIsBottomRefresh)
            copyHistoryList.clear();
        try {
            JSONObject obj = new JSONObject(content);
            // If Success is false, the FirstError text is shown in a dialog. On a fresh load the
            // list then ends up empty, because it was already cleared above.
            if (obj.optBoolean("Success")) {
                JSONArray items = obj.getJSONObject("Data").getJSONArray("ConfirmSearchList");
                // A short page means there is nothing more. With a page size of 20, a response of
                // 13 items disables the footer, while exactly 20 keeps it enabled even if the next
                // page is empty.
                if (items.length() < mPageCount) {
                    mPullList.resetFooter(false);
                } else {
                    mPullList.resetFooter(true);
                }

                for (int i = 0; i < items.length(); i++) {
                    HashMap<String, String> item = new HashMap<String, String>();
                    JSONObject one = items.getJSONObject(i);
                    String appTime = one.optString("AppTime");
                    // Every space becomes a line break, so an AppTime made of a date and a time
                    // shows on two lines.
                    if (appTime.contains(" "))
                        appTime = appTime.replace(" ", "\n");
                    System.out.println(appTime);
                    item.put("AppTime", appTime);
                    // FundName, FundCode and BankName are stored, but getView displays only
                    // AppTime, AppState and AppAmount.
                    item.put("FundName", one.optString("FundName"));
                    item.put("AppAmount", one.optString("AppAmount"));
                    item.put("FundCode", one.optString("FundCode"));
                    item.put("BankName", one.optString("BankName"));
                    item.put("AppState", one.optString("AppState"));
                    copyHistoryList.add(item);
                }
            } else {
                Toaster.showDialog(this, obj.optString("FirstError"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On malformed JSON, the working list is reset to the rows shown before this response,
            // and a network error is reported.
            copyHistoryList.clear();
            copyHistoryList.addAll(historyList);
            showNetworkError();
        }
        // Runs on every path, so historyList always equals copyHistoryList once parse returns.
        historyList.clear();
        historyList.addAll(copyHistoryList);

    }

    private void refreshListView() {
        mHandler.sendEmptyMessage(MSG_REFRESH);
    }

    @Override
    public void onRightSecondButtonClick() {
        // Reloads from page 1 the same way a pull-down does, but shows the progress indicator.
        mPage = 1;
        mIsBottomRefresh = false;
        startProgress();
        sendRequest(mPage);
    }

    /**
     * Reads historyList directly. Positions map one-to-one to rows, and the item id is the
     * position itself.
     */
    public class HistoryListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return historyList.size();
        }

        @Override
        public Object getItem(int position) {
            return historyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A new row view gets its Holder stored as a tag by the Holder constructor. A recycled
            // view reads that tag back instead of looking up its children again.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_fund_throw_history_list, null);
                holder = new Holder(convertView);

            } else {
                holder = (Holder) convertView.getTag();
            }
            HashMap<String, String> item = historyList.get(position);
            holder.date.setText(item.get("AppTime"));
            // The field called name is bound to R.id.status and shows AppState.
            holder.name.setText(item.get("AppState"));
            holder.sum.setText(item.get("AppAmount"));
            return convertView;
        }

    }

    class Holder {
        public Holder(View view) {
            date = (TextView) view.findViewById(R.id.date);
            name = (TextView) view.findViewById(R.id.status);
            sum = (TextView) view.findViewById(R.id.sum);
            // This tag is what getView reads back for recycled rows.
            view.setTag(this);
        }

        TextView date, name, sum;
    }

    @Override
    public void setGoBack() {
        // Pushes a record onto ActivityBackStack under the key "back2", holding this activity's
        // class name.
        Bundle gobackBundle = new Bundle();
        gobackBundle.putString("back2",getClass().getName());
        ActivityBackStack.pushRecord(gobackBundle);
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH:
                // The adapter is attached on the first MSG_REFRESH, whether that message comes
                // from a response or from a failure.
                if (mPullList.getAdapter() == null) {
                    mPullList.setAdapter(mAdapter);
                }
                // A fresh load moves the selection to position 1. Both a fresh and a bottom load
                // call notifyDataSetChanged.
                if (!mIsBottomRefresh) {
                    mAdapter.notifyDataSetChanged();
                    mPullList.setSelection(1);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                // Passes 1 after a bottom load and 0 after a fresh load, so the indicator that was
                // pulled is the one that closes.
                mPullList.onRefreshComplete(null, mIsBottomRefresh ? 1 : 0);
                closeProgress();
                // The empty tip depends on copyHistoryList, which equals historyList once parse
                // has finished.
                if (copyHistoryList.isEmpty()) {
                    txtTip.setVisibility(View.VISIBLE);
                } else
                    txtTip.setVisibility(View.GONE);
                break;
        }
    }
}
