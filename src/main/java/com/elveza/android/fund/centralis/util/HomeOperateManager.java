/*
 * Decides from a JSON template whether to show the home page operation banner, then attaches it to
 * the bottom of the home root layout. load parses the module and takes its first item. It compares
 * that item with the dismissal record stored in preferences, a JSON object holding a code and a
 * time in milliseconds. show then adds the banner view at most once, finding it again later by its
 * tag, and passes it the item. Parse and view errors are caught, and the banner stays hidden.
 */
package com.elveza.android.fund.centralis.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.FundHomeOperateView;
import com.elveza.android.fund.centralis.ui.bean.FundHomeOperateBean;
import com.elveza.android.fund.centralis.ui.bean.FundHomeOperateModuleBean;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.SharedPrefsHelper;

import org.json.JSONObject;

public class HomeOperateManager {
    /**
     * 86,400,000 ms, multiplied by the item's interval, which is given in days.
     */
    private static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
    private Activity activity;
    private View rootView;
    private String json;
    private SharedPreferences prefs;
    private FundHomeOperateModuleBean moduleBean;        //首页运营位模块bean
    private FundHomeOperateBean operateBean;        //首页运营位bean
    private FundHomeOperateView operateView;

    private String KEY_DISMISS_CODE = "dismisCode";
    private String KEY_DISMISS_TIME = "dismisTime";

    public HomeOperateManager(Activity activity) {
        this.activity = activity;
    }

    public void load(String templeteResponse, View rootView) {
        try {
            this.rootView = rootView;
            json = templeteResponse;
            prefs = SharedPrefsHelper.getPreferences(activity);
            // Stays false unless a rule below allows showing. Exceptions, and the same-code case
            // with a status other than "0", keep the banner hidden.
            boolean showOperate = false;
            if (DisplayFormatUtil.isEmptyValue(json)) {
                return;
            }
            moduleBean = JsonUtil.fromJson(json, FundHomeOperateModuleBean.class);
            if (moduleBean != null && moduleBean.getItems() != null && moduleBean.getItems().size() > 0) {
                operateBean = moduleBean.getItems().get(0);
                if (operateBean != null) {
                    // No stored dismissal record means the banner was never closed, so it is
                    // shown.
                    String dismisJson = prefs.getString("f_key_home_opterate_module_dismis", null);
                    if (!DisplayFormatUtil.isEmptyValue(dismisJson)) {
                        try {
                            JSONObject jsonObject = new JSONObject(dismisJson);
                            String dismisCode = jsonObject.optString(KEY_DISMISS_CODE);
                            String dismisTime = jsonObject.optString(KEY_DISMISS_TIME);
                            //关闭的code不一样，运营位首次出现
                            if (dismisCode == null || dismisTime == null || !operateBean.getCode().equals(dismisCode)) {
                                showOperate = true;
                            } else if (operateBean.getShowStatus().equals("0")) {
                                // 距上次关闭已超过间隔天数时再次展示
                                long intervalTime = (long) (MILLIS_PER_DAY * Float.parseFloat(operateBean.getIntervalTime()));
                                // Worked numbers: an interval of "1.5" gives 86,400,000 × 1.5 =
                                // 129,600,000 ms. An item closed at time T shows again once the
                                // current time reaches T + 129,600,000. A non-numeric interval or
                                // time throws, is caught below, and keeps the banner hidden.
                                long ntTiem = System.currentTimeMillis();
                                showOperate = ntTiem - Long.parseLong(dismisTime) >= intervalTime;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showOperate = true;
                    }
                }
            }
            if (showOperate) {
                show();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }

    }

    public void show() {
        // load must have run with a usable item and root view. rootView's layout must hold
        // f_home_rootlayout as a RelativeLayout.
        if (operateBean == null || rootView == null) {
            return;
        }
        try {
            if (operateView == null) {
                operateView = new FundHomeOperateView(activity);
            }
            RelativeLayout rootLayout = (RelativeLayout) rootView.findViewById(R.id.f_home_rootlayout);
            if (rootLayout == null) {
                return;
            }
            // The tag marks a banner that is already attached, so repeated calls only refresh its
            // content instead of adding a second view. New banners are 120 dp tall and aligned to
            // the parent's bottom.
            if (rootLayout.findViewWithTag(FundHomeOperateView.class.getSimpleName()) == null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayFormatUtil.dpToPx(activity, 120.0F));
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                operateView.setLayoutParams(params);
                operateView.setTag(FundHomeOperateView.class.getSimpleName());
                rootLayout.addView(operateView);
            }
            operateView.show(operateBean);

        } catch (Exception err) {

        }
    }
}
