/*
 * Lists the index-fund orders that can be revoked, and asks for confirmation before one is
 * revoked. The list is requested in onResume when connected and again by the title bar's refresh
 * button. httpCompleted routes each response on its flags: 5682 builds beans for the list, and
 * 15001 builds the T+2 alert text. It posts the result as a message to the HandlerManager handler,
 * whose callback obtainMsg changes the views and builds the confirm dialog. cancelList is shared
 * with the adapter, so obtainMsg clears and refills it in place before notifying. loadNextWorkday
 * depends on selectedItem having been set first, because the parser writes the predicted day into
 * it.
 */
package com.elveza.android.fund.indexpalm.activity;

import android.app.AlertDialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.activity.indexpalm.beans.FundIndexPalmCancelBean;
import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.RightSecondButtonListener;
import com.elveza.android.fund.indexpalm.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.NetworkUtil2;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundIndexCancelChooseActivity extends HttpListenerActivity implements RightSecondButtonListener, MessageCallback {

    private ListView listView;
    private List cancelList;
    private FundIndexCancelAdapter cancelAdapter;
    /**
     * The handler is bound to this activity as a MessageCallback, so every message sent through it
     * is delivered to obtainMsg.
     */
    private HandlerManager.MessageHandler handler;
    private AlertDialog dialog;
    /**
     * UI message codes read by obtainMsg: 888 shows the empty view, 899 clears the list before a
     * reload, 666 fills the list, and 667 opens the confirm dialog.
     */
    private final int msgShowEmpty = 888;
    private final int msgRefresh = 899;
    private final int msgShowList = 666;
    private final int msgShowConfirm = 667;
    /**
     * parseNextWorkday writes into this item, so it must be set before the 15001 response arrives
     * or that parse throws NullPointerException.
     */
    FundIndexPalmCancelBean selectedItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_index_cancel_choose);
        handler = HandlerManager.getInstance().getMessageHandler(this);
        initView();
    }

    /**
     * 发送UI消息
     */
    private void sendUiMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        // Sending through the handler keeps every view change inside obtainMsg.
        handler.sendMessage(msg);
    }

    /**
     * 加载撤单列表
     */
    protected void loadRevokeList() {
        startProgress();
        FundUser user = AccountManager.getInstance().getUser();
        RequestFailure request = new RequestFailure(FundApiUrls.replaceParams(FundApiUrls.indexBagRevokeListUrl, null));
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("Uid", user.getCustomerNo(this));
        // 5682 is the value httpCompleted switches on to handle this list response.
        request.requestType = 5682;
        request.params = TradeUrlUtil.toQueryStringForContext(this, params);
        sendRequest(request);
    }

    private RelativeLayout tipLayout;
    private LinearLayout dataUpLayout;

    final void loadNextWorkday() {
        AccountManager.getInstance().getUser();
        String uid = AccountManager.getInstance().getUser().getCustomerNo(this);
        RequestFailure request = new RequestFailure(FundApiUrls.replaceParams(FundApiUrls.nextWorkDayUrl, null));
        // The 15001 response is parsed by parseNextWorkday; this method starts no progress of its
        // own.
        request.requestType = 15001;
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("uid", uid);
        request.params = TradeUrlUtil.toQueryStringForContext(this, params);
        sendRequest(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a connection nothing is requested, and the list keeps its previous contents.
        if (NetworkUtil2.isNetworkConnected(this)) {
            // 撤单列表加载
            loadRevokeList();

            startProgress();
        }
    }

    private GTitleBar titleBar;

    @Override
    public void httpCompleted(ResponseHandler result) throws JSONException {
        // Progress is closed only for a non-null result.
        if (result != null) {
            closeProgress();
            if (result instanceof NetworkResponse) {
                NetworkResponse entityData = (NetworkResponse) result;
                switch (entityData.flags) {
                    case 5682:
                        Log.v("AAA", "日期：" + entityData.content);
                        Logger.log("AAA", "日期：" + entityData.content);
                        JSONObject jsonObject = new JSONObject(entityData.content);
                        if (jsonObject.getBoolean("Success")) {
                            JSONObject dataObject = jsonObject.getJSONObject("Data");
                            JSONArray list = dataObject.getJSONArray("RevokeList");
                            // An empty RevokeList shows the empty view; otherwise each element
                            // becomes a bean through setListData, in server order.
                            if (list.length() > 0) {
                                List<FundIndexPalmCancelBean> revokeList = new ArrayList<FundIndexPalmCancelBean>();
                                int length = list.length();
                                for (int i = 0; i < length; i++) {
                                    FundIndexPalmCancelBean fundWithDrawal = new FundIndexPalmCancelBean();
                                    fundWithDrawal.setListData(list.getJSONObject(i));
                                    revokeList.add(fundWithDrawal);
                                }
                                // The new list is handed over whole, and obtainMsg copies it into
                                // the adapter's backing list.
                                sendUiMessage(msgShowList, revokeList);
                            } else {
                                sendUiMessage(msgShowEmpty, null);
                            }
                        } else {
                            // On failure the server's Message is shown and the list views stay as
                            // they were; a missing Message key throws JSONException.
                            ToastUtil.show(this, jsonObject.getString("Message"));
                        }

                        break;
                    case 15001:
                        closeProgress();
                        this.parseNextWorkday(entityData.content);
                        break;
                }
            }
        }
    }


    private void parseNextWorkday(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        // getString turns a boolean true into "true", so this test passes whether the server sends
        // Success as a boolean or as a string.
        if (jsonObject.getString("Success").equals("true")) {
            JSONObject dataObject = jsonObject.getJSONObject("Data");
            String nextTwoWorkday = dataObject.getString("NextTwoWorkday");
            Message msg = new Message();
            Bundle data1 = new Bundle();
            // The date string from NextTwoWorkday is put inside the parentheses after T+2日 in the
            // question shown by the dialog.
            data1.putString("alertmsg", "该笔交易金额将在T+2日(" + nextTwoWorkday + ")后划入您的账户，确认是否撤单？");
            selectedItem.setPredictedDay(nextTwoWorkday);
            data1.putSerializable("item", selectedItem);
            msg.setData(data1);
            msg.what = msgShowConfirm;
            handler.sendMessage(msg);
        } else {
            // On failure only a toast appears, and no confirm dialog is built.
            ToastUtil.show(this, "获取日期失败，请稍后重试");
        }
    }

    @Override
    protected void initView() {
        dataUpLayout = (LinearLayout) findViewById(R.id.data_up_layout);
        tipLayout = (RelativeLayout) findViewById(R.id.txt_tip);

        //初始化UI
        Paint p = new Paint();
        p.setTextSize(this.getResources().getDimensionPixelSize(R.dimen.textSize_small));
        TextView tv = (TextView) findViewById(R.id.fixed_withdrawals_msg_code);
        // The code column is sized to the measured width of a fixed nine-character sample at the
        // small text size, so its width follows that dimension.
        tv.setWidth((int) p.measureText("长虹长虹长虹长虹虹"));

        initTitleBar();
        initListView();
    }

    private void initTitleBar() {

        //titleBar初始化
        this.titleBar = ((GTitleBar) findViewById(R.id.fixed_withdrawals_titlebar));
        TitleBarHelper.init(this, this.titleBar, 10, "指数宝撤单");
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.fixed_listview_fund_withdrawals);
        // The same list object is given to the adapter, which is why obtainMsg mutates it in place
        // and then calls notifyDataSetChanged.
        cancelList = new ArrayList();
        cancelAdapter = new FundIndexCancelAdapter(this, cancelList);

        View v = getLayoutInflater().inflate(R.layout.fund_index_cancel_list_foot, null);
        TextView tips = ((TextView) v.findViewById(R.id.tips));
        String myTips = "<font color=#666666>友情提示：银行卡买基金撤单资金T+2日回银行卡，</font><font color=#ff0000>活期宝买基金</font><font color=#666666> 撤单资金可实时回活期宝</font>";
        tips.setText(Html.fromHtml(myTips));
        // The footer is added before setAdapter; older Android versions require that order for
        // footer views.
        listView.addFooterView(v);

        listView.setAdapter(cancelAdapter);

    }


    /**
     * Only pushes a back record naming this class under "back2"; no activity is started here.
     */
    public void gotoLogin() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    protected void getIntentData() {

    }

    protected void initData() {

    }

    @Override
    public void onRightSecondButtonClick() {
        //刷新
        sendUiMessage(msgRefresh, null);
        startProgress();
        loadRevokeList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityBackStack.goBack(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * 消息处理
     */
    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case msgShowEmpty:
                //显示空界面
                tipLayout.setVisibility(View.VISIBLE);
                dataUpLayout.setVisibility(View.GONE);
                break;
            case msgShowList:
                tipLayout.setVisibility(View.GONE);
                dataUpLayout.setVisibility(View.VISIBLE);
                // The contents are replaced rather than appended, so a refresh never duplicates
                // rows.
                cancelList.clear();
                List<FundIndexPalmCancelBean> revokeList = (List<FundIndexPalmCancelBean>) msg.obj;
                cancelList.addAll(revokeList);
                cancelAdapter.notifyDataSetChanged();
                break;
            case msgRefresh:
                tipLayout.setVisibility(View.GONE);
                dataUpLayout.setVisibility(View.VISIBLE);
                cancelList.clear();
                cancelAdapter.notifyDataSetChanged();
                break;
            case msgShowConfirm:
                // requestSuccess is reset each time a confirmation opens.
                requestSuccess = false;
                Bundle data = msg.getData();
                FundIndexPalmCancelBean item = (FundIndexPalmCancelBean) data.getSerializable("item");
                String message = data.getString("alertmsg");
                // The dialog is rebuilt for each confirmation, so its message and listener data
                // belong to the current item.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                dialog = null;
                if (dialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // The dialog is not cancelable, so only its two buttons close it; the confirm
                    // listener receives the whole bundle, with the item and the message, and the
                    // cancel listener receives only the activity.
                    builder.setTitle("温馨提示").setMessage(message)
                            .setCancelable(false).setPositiveButton("确认", new ConfirmRevokeListener(this, data))
                            .setNegativeButton("取消", new CancelRevokeListener(this));
                    dialog = builder.create();
                    dialog.show();
                }
                if (!dialog.isShowing())
                    dialog.show();
                break;
        }
    }


}
