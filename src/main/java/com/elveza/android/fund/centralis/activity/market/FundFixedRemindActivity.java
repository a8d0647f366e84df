/*
 * Shows a sale-reminder screen for fixed-income products: a list header holds an on/off switch, a
 * date range bar with five index stops and a rate threshold bar, and the list below shows products
 * from the server. onCreate builds the header, restores the last settings from preferences and
 * then chains two requests, first a user token and then the reminder settings saved on the server.
 * Each onResume reloads the product list into the shared fixedList that the adapter reads.
 * onDestroy compares the current controls with the preferences and, only when something differs,
 * stores them and posts them to the server if a token was obtained.
 */
package com.elveza.android.fund.centralis.activity.market;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.adapter.FixedListAdapter;
import com.elveza.android.fund.centralis.bean.FundFixedListBean;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundRangeSeekBar;
import com.elveza.android.fund.ui.progress.FundMaterialProgressView;
import com.elveza.android.fund.ui.switchbutton.SwitchButton;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class FundFixedRemindActivity extends BaseActivity implements BaseNavigationCallback, GoBackListener {
    /**
     * Last known left and right thumb indexes of the date bar; the drag listener compares against
     * them so that only a thumb that actually moved gets logged.
     */
    private int startIndex;
    private int endIndex;
    private SwitchButton remindSwitch;
    private View emptyView;
    private TextView switchText;
    private TextView countText;
    private TextView tipsText;
    private FundRangeSeekBar dateRangeBar;
    private FundRangeSeekBar rateRangeBar;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than replaced, followed by notifyDataSetChanged.
     */
    private List<FundFixedListBean> fixedList = new ArrayList<FundFixedListBean>();
    private FixedListAdapter adapter;
    private FundMaterialProgressView progressView;
    /**
     * Filled by requestUserToken and sent as Uid in both reminder requests; saveRemindSettings
     * does nothing while it is still null.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fixed_remind);
        progressView = (FundMaterialProgressView) findViewById(R.id.fund_round_progress);

        TitleBarHelper.setup(this, (GTitleBar) findViewById(com.elveza.android.fund.fundmore.R.id.title_bar), 10, "开售提醒");


        ListView listView = (ListView) findViewById(R.id.f_fixed_remind_list);
        View header = getLayoutInflater().inflate(R.layout.f_view_fixed_remind_header, listView, false);
        remindSwitch = (SwitchButton) header.findViewById(R.id.f_fixed_remind_switch);
        // Whenever the switch changes, the hint text and its colour follow the state, and both
        // range bars are enabled only while reminders are on; switchText is assigned further down,
        // which works because this listener runs only after onCreate has set it.
        remindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventLogger.logClick(FundFixedRemindActivity.this, isChecked ? "gs.gn.kstx.tipbtn.open" : "gs.gn.kstx.tipbtn.close");
                switchText.setTextColor(FundFixedRemindActivity.this.getResources().getColor(isChecked ? R.color.f_c15 : R.color.f_c1));
                switchText.setText(isChecked ? "已开启提醒，第一时间把握高收益产品动向" : "打开后，适合你的优质产品开售时会自动提醒");

                if (isChecked) {
                    rateRangeBar.setEnabled(true);
                    dateRangeBar.setEnabled(true);
                } else {
                    rateRangeBar.setEnabled(false);
                    dateRangeBar.setEnabled(false);
                }
            }
        });
        switchText = (TextView) header.findViewById(R.id.f_fixed_remind_switch_text);
        emptyView = header.findViewById(R.id.f_fixed_remind_list_empty);
        countText = (TextView) header.findViewById(R.id.f_fixed_remind_list_count);
        tipsText = (TextView) header.findViewById(R.id.f_fixed_remind_list_tips);

        dateRangeBar = (FundRangeSeekBar) header.findViewById(R.id.f_fixed_remind_range_date);
        dateRangeBar.setOnRangeChangedListener(new FundRangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onStartTrackingTouch(FundRangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onRangeChanged(FundRangeSeekBar view, float min, float max, boolean isFromUser) {

            }

            @Override
            public void onStopTrackingTouch(FundRangeSeekBar view, boolean isLeft) {
                // getCurrentRangeIndex returns left and right stop indexes; with five stops they
                // run from 0 to 4, and an index outside 0 to 4 logs nothing.
                int currentLeftIndex = view.getCurrentRangeIndex()[0];
                int currentRightIndex = view.getCurrentRangeIndex()[1];

                // Example: with a stored range of 0 to 4, dragging the left thumb to stop 2 logs
                // the 6m event once, while the unchanged right thumb logs nothing.
                if (currentLeftIndex != startIndex) {
                    switch (currentLeftIndex) {
                        case 0:
                            EventLogger.logClick(FundFixedRemindActivity.this, "gs.gn.kstx.1m");
                            break;
                        case 1:
                            EventLogger.logClick(FundFixedRemindActivity.this, "gs.gn.kstx.3m");
                            break;
                        case 2:
                            EventLogger.logClick(FundFixedRemindActivity.this, "gs.gn.kstx.6m");
                            break;
                        case 3:
                            EventLogger.logClick(FundFixedRemindActivity.this, "gs.gn.kstx.12m");
                            break;
                        case 4:
                            EventLogger.logClick(FundFixedRemindActivity.this, "gs.gn.kstx.wq");
                            break;
                    }
                }
                if (currentRightIndex != endIndex) {
                    switch (currentRightIndex) {
                        case 0:
                            EventLogger.logClick(FundFixedRemindActivity.this, "gs.gn.kstx.1m");
                            break;
                        case 1:
                            EventLogger.logClick(FundFixedRemindActivity.this, "gs.gn.kstx.3m");
                            break;
                        case 2:
                            EventLogger.logClick(FundFixedRemindActivity.this, "gs.gn.kstx.6m");
                            break;
                        case 3:
                            EventLogger.logClick(FundFixedRemindActivity.this, "gs.gn.kstx.12m");
                            break;
                        case 4:
                            EventLogger.logClick(FundFixedRemindActivity.this, "gs.gn.kstx.wq");
                            break;
                    }
                }

                // Stored after logging so the next drag is compared with this position and not
                // with the one loaded at start.
                startIndex = currentLeftIndex;
                endIndex = currentRightIndex;
            }
        });

        rateRangeBar = (FundRangeSeekBar) header.findViewById(R.id.f_fixed_remind_range_unav);
        rateRangeBar.setOnRangeChangedListener(new FundRangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onStartTrackingTouch(FundRangeSeekBar view, boolean isLeft) {
                // The rate bar logs once when a drag begins; its value is read only in onDestroy,
                // so the empty callbacks need no work.
                EventLogger.logClick(FundFixedRemindActivity.this, "gs.gn.kstx.syl");
            }

            @Override
            public void onRangeChanged(FundRangeSeekBar view, float min, float max, boolean isFromUser) {

            }

            @Override
            public void onStopTrackingTouch(FundRangeSeekBar view, boolean isLeft) {

            }
        });

        // Passing false makes the header unselectable so taps land only on product rows; the
        // header is added before setAdapter because older ListView versions reject headers added
        // afterwards.
        listView.addHeaderView(header, null, false);
        adapter = new FixedListAdapter(this, fixedList);
        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundFixedRemindActivity.this, "gs.gn.kstx.cpdetail");
            }
        });
        listView.setAdapter(adapter);

        // Defaults on a first visit: the full date range 0 to 4, a rate of "5.0" and reminders
        // off; onDestroy compares against these same defaults, so the keys and default values must
        // stay in step in both places.
        startIndex = getPreference().getInt("fixed_remind_start", 0);
        endIndex = getPreference().getInt("fixed_remind_end", 4);
        String rangeRate = getPreference().getString("fixed_remind_rate", "5.0");

        dateRangeBar.setIndex(startIndex, endIndex);
        // The rate is stored as text, so an unparsable value falls back to 5.0 instead of failing
        // the screen.
        try {
            rateRangeBar.setValue(Float.parseFloat(rangeRate));
        } catch (Exception e) {
            rateRangeBar.setValue(5.0F);
        }
        // Applies the stored switch state through setRemindEnabled, which also sets the hint text
        // and enables or disables both range bars to match.
        setRemindEnabled(getPreference().getBoolean("fixed_remind", false));


        // The field starts out null, so on creation this always requests a token, and the server
        // settings load only after it arrives.
        if (token == null) {
            requestUserToken();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the product list is refreshed each time and not
        // only on first creation.
        loadFixedProducts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 固收提醒设置上传服务器
        int filterStart = dateRangeBar.getCurrentRangeIndex()[0];
        int filterEnd = dateRangeBar.getCurrentRangeIndex()[1];
        // Formats the rate with one decimal so it matches the stored string form, for example 7.36
        // becomes "7.4" and 5 becomes "5.0", and the string equality check below is not thrown off
        // by float noise.
        DecimalFormat df = new DecimalFormat("0.0");
        String filterRateMin = df.format(rateRangeBar.getCurrentRange()[0]);

        // Any of the four values differing from preferences, including values just loaded from the
        // server, which update the controls but not preferences, leads to a save and an upload.
        if (filterStart == getPreference().getInt("fixed_remind_start", 0)
                && filterEnd == getPreference().getInt("fixed_remind_end", 4)
                && filterRateMin.equals(getPreference().getString("fixed_remind_rate", "5.0"))
                && remindSwitch.isChecked() == getPreference().getBoolean("fixed_remind", false)) {
            return;
        }

        // Preferences are updated before the upload and regardless of its outcome, so a failed
        // request is not retried on the next exit.
        getPreference().edit().putInt("fixed_remind_start", filterStart).apply();
        getPreference().edit().putInt("fixed_remind_end", filterEnd).apply();
        getPreference().edit().putString("fixed_remind_rate", filterRateMin).apply();
        getPreference().edit().putBoolean("fixed_remind", remindSwitch.isChecked()).apply();

        saveRemindSettings(filterStart, filterEnd, filterRateMin);
    }

    private void setRemindEnabled(boolean enabled) {
        // The second argument is passed straight to SwitchButton; the text, colour and bar states
        // are then set here directly, using a slightly different off-state hint from the change
        // listener.
        remindSwitch.setChecked(enabled, false);
        switchText.setTextColor(FundFixedRemindActivity.this.getResources().getColor(enabled ? R.color.f_c15 : R.color.f_c1));
        switchText.setText(enabled ? "已开启提醒，第一时间把握高收益产品动向" : "打开后，有高收益产品开售时会自动提醒您");

        if (enabled) {
            rateRangeBar.setEnabled(true);
            dateRangeBar.setEnabled(true);
        } else {
            rateRangeBar.setEnabled(false);
            dateRangeBar.setEnabled(false);
        }
    }

    private void requestUserToken() {
        Hashtable<String, String> params = new Hashtable<String, String>();
        // The customer number of the current account is exchanged for the token that later
        // reminder requests use as Uid.
        params.put("Uid", AccountManager.getInstance().getUser().getCustomerNo(this));
        retrofit2.Call call = FundRetrofit.getDefaultService().postForm(UrlConfig.getFundMNewApiUrl() + "FundMNToken", TradeUrlUtil.fillCommonParams(this, params));
        addRequest(new FundCall(call, new FundCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    // optString yields an empty string rather than null when Datas is absent, and
                    // loadRemindSettings is still called; a body that is not JSON skips the
                    // settings load.
                    token = json.optString("Datas");
                    loadRemindSettings();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * Fetches the saved reminder for type "2" and info "SALEAUTOTERMSTART", the same pair
     * saveRemindSettings writes to.
     */
    private void loadRemindSettings() {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("Uid", token);
        params.put("Operation", "g");
        params.put("REMINDTYPEINFO", "SALEAUTOTERMSTART");
        params.put("REMINDTYPE", "2");
        retrofit2.Call call = FundRetrofit.getDefaultService().postForm(UrlConfig.getFundMNewApiUrl() + "FundMNRemind", TradeUrlUtil.fillCommonParams(this, params));
        addRequest(new FundCall(call, new FundCallBack<String>() {
            @Override
            public void onResponse() {
                super.onResponse();
                // The progress view is hidden on both the response and error callbacks, so the
                // spinner ends with this request whichever way it finishes.
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Response response, Throwable t) {
                super.onError(response, t);
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(String content) {
                try {
                    JSONArray array = new JSONObject(content).getJSONArray("Datas");
                    // An empty array leaves the values restored from preferences in place.
                    if (array.length() > 0) {
                        JSONObject object = array.getJSONObject(0);
                        String setValue = object.optString("SETVALUE");
                        // SETVALUE holds start index, end index and rate separated by commas, for
                        // example "1,3,6.0" sets the date bar to stops 1 to 3 and the rate bar to
                        // 6.0; too few parts or non-numeric parts throw and are caught below,
                        // which can leave the bars partly updated.
                        String[] values = setValue.split(",");
                        dateRangeBar.setIndex(Integer.parseInt(values[0]), Integer.parseInt(values[1]));
                        rateRangeBar.setValue(Float.parseFloat(values[2]));
                        // A saved server record means reminders were on, so the switch is turned
                        // on here even if preferences said off.
                        remindSwitch.setChecked(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    private void saveRemindSettings(int dateStart, int dateEnd, String rate) {
        // Without a token the server request cannot be built
        if (token == null) {
            return;
        }
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("Uid", token);
        params.put("Operation", "a");
        // Appends the settings only while the switch is on; for example start 1, end 3 and rate
        // "6.0" give "SALEAUTOTERMSTART_1,3,6.0", and a switched-off reminder sends just
        // "SALEAUTOTERMSTART_".
        params.put("REMINDTYPEINFO", "SALEAUTOTERMSTART_" + (remindSwitch.isChecked() ? dateStart + "," + dateEnd + "," + rate : ""));
        params.put("REMINDTYPE", "2");
        retrofit2.Call call = FundRetrofit.getDefaultService().postForm(UrlConfig.getFundMNewApiUrl() + "FundMNRemind", TradeUrlUtil.fillCommonParams(this, params));
        addRequest(new FundCall(call, new FundCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                // The application context is used for the toast because this request is sent from
                // onDestroy and may finish after the activity is gone.
                Toast.makeText(getApplicationContext(), "更新设置成功", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    private void loadFixedProducts() {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        params.put("IsBuyCount", "false");
        // Common parameters are filled in two stages, first by TradeParamUtil and then by
        // TradeUrlUtil on the combined table.
        Hashtable fullParams = TradeParamUtil.fillCommonParams(this, params, false);
        retrofit2.Call call = FundRetrofit.getDefaultService().postForm(UrlConfig.getFundMNewApiUrl() + "FundMNGDLCRemindInfoList", TradeUrlUtil.fillCommonParams(this, fullParams));
        addRequest(new FundCall(call, new FundCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject json = new JSONObject(content);
                    // Only ErrCode 0 updates the list; any other code is sent to onError with a
                    // generic network message, as is any exception thrown while parsing.
                    if (json.optInt("ErrCode") == 0) {
                        int num = 0;
                        // Cleared only after a successful code, so a failed reload keeps the
                        // previous rows on screen.
                        fixedList.clear();
                        JSONArray array = json.optJSONArray("Datas");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);

                                FundFixedListBean item = new FundFixedListBean();
                                item.setFUNDCODE(object.optString("FUNDCODE"));
                                item.setFUNDNAME(object.optString("FUNDNAME"));
                                item.setPRODUCTTYPEMARK(object.optString("PRODUCTTYPEMARK"));
                                item.setIPESTART(object.optString("IPESTART"));
                                item.setISLOGIN(object.optString("ISLOGIN"));
                                item.setIS_QSSYPZ(object.optString("IS_QSSYPZ"));
                                item.setISHOT(object.optString("ISHOT"));
                                item.setMININVEST(object.optString("MININVEST"));
                                item.setRISKLEVEL(object.optString("RISKLEVEL"));
                                item.setPROFITANNUAL(object.optString("PROFITANNUAL"));
                                item.setMARK(object.optString("MARK"));
                                item.setOPERATIONPERIOD(object.optString("OPERATIONPERIOD"));
                                item.setSELLSTATE(object.optString("SELLSTATE"));
                                item.setVALUEDATE(object.optString("VALUEDATE"));
                                // Overrides the ISHOT value read from the server just above, so
                                // every item in this list gets "0".
                                item.setISHOT("0");
                                // LinkInfo
                                FundHomeMoreLinkItem linkInfoObj = new FundHomeMoreLinkItem();
                                JSONObject jsonObject = object.optJSONObject("LinkInfo");
                                if (jsonObject != null) {
                                    linkInfoObj.setAdId(jsonObject.optLong("AdId"));
                                    linkInfoObj.setLinkType(jsonObject.optInt("LinkType"));
                                    linkInfoObj.setLinkTo(jsonObject.optString("LinkTo"));
                                }
                                item.setLinkInfo(linkInfoObj);
                                fixedList.add(item);
                            }
                        }
                        adapter.notifyDataSetChanged();

                        // The in-progress count comes from Expansion.Datas and is read only when
                        // the list has items, so an empty list keeps num at 0.
                        if (fixedList.size() > 0) {
                            JSONObject expansion = json.optJSONObject("Expansion");
                            num = expansion != null ? expansion.optInt("Datas") : 0;
                            emptyView.setVisibility(View.GONE);
                        } else {
                            tipsText.setText("暂无开售提醒产品");
                            emptyView.setVisibility(View.VISIBLE);
                        }

                        // The count and its suffix label are shown together only for a positive
                        // count; otherwise both are hidden, including the tips view set in the
                        // empty branch above.
                        if (num > 0) {
                            tipsText.setText("个产品正在抢购中");
                            countText.setText(String.valueOf(num));
                            tipsText.setVisibility(View.VISIBLE);
                            countText.setVisibility(View.VISIBLE);
                        } else {
                            tipsText.setVisibility(View.GONE);
                            countText.setVisibility(View.GONE);
                        }
                    } else {
                        onError(null, new Exception("网络不给力，请稍后再试。"));
                    }
                } catch (Exception e) {
                    onError(null, e);
                }
            }
        }));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back logs the return event and navigates, and the key is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared by the back key and the title bar's left button, so both record the same return event
     * before navigating back.
     */
    private void exitPage() {
        EventLogger.logClick(this, "gs.gn.kstx.return");
        ActivityBackStack.goBack(this);
    }

    @Override
    public void onLeftButtonClick() {
        exitPage();
    }

    @Override
    public void setGoBack() {
        // Pushes this activity's class name under "back2" onto ActivityBackStack as a return
        // record.
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }
}
