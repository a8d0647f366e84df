package com.elveza.android.kaihu.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.elveza.android.common.activity.KaihuBaseActivity;
import com.elveza.android.kaihu.fragment.FindAccountGetValCodeFragment;
import com.elveza.android.kaihu.fragment.HomeFragment;
import com.elveza.android.kaihu.util.KaihuLogger;
import com.elveza.kaihu.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 开户入口Activity。
 */
public class KaihuFrameActivity extends KaihuBaseActivity {

    /**
     * Set only from the extras branch of initParams, so a deep-link launch always keeps 0.
     */
    private int entryType = 0;//0正常入口，1找回账号及密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaihu_frame);
        // initParams must run before showInitialFragment, because it fills entryType, which that
        // method reads. It also needs the layout set above for its findViewById call.
        initParams();
        showInitialFragment();
    }

    private void initParams() {
        // These defaults survive only when there is no matching deep link and no extras. In either
        // branch a missing key overwrites them with null.
        String spreadType = "";
        String adId = "";
        String refereeNum = "";
        int adType = 0;
        String isShowReferee = "0";
        String titleName = "";
        String isShowHelpView = "0";
        // Any other launch, including data with a different prefix, falls back to the extras.
        if (getIntent().getDataString() != null && getIntent().getDataString().startsWith("dfcft://kaihu?")) {
            Uri uri = getIntent().getData();
            spreadType = uri.getQueryParameter("spreadType");
            adId = uri.getQueryParameter("ad_id");
            isShowReferee = uri.getQueryParameter("is_show_referee");
            refereeNum = uri.getQueryParameter("referee_num");
            titleName = uri.getQueryParameter("title_text");
            isShowHelpView = uri.getQueryParameter("is_show_help_view");
            String adTypeStr = uri.getQueryParameter("ad_type");
            // A missing or non-numeric ad_type such as "abc" leaves adType at 0, while "12" gives
            // 12.
            try {
                adType = Integer.parseInt(adTypeStr);
            } catch (NumberFormatException e) {

            } catch (NullPointerException e) {

            }
            // Besides the named fields, every query parameter is copied into a map for
            // KaihuLogger.
            collectParams(uri);
        } else {
            Bundle bundle = getIntent().getExtras();
            if (null != bundle) {
                // Only extras can select the recovery entry: 1 shows
                // FindAccountGetValCodeFragment, and any other value shows HomeFragment.
                entryType = bundle.getInt("ENTRY_KEY", 0);
                spreadType = bundle.getString("spreadType");
                adId = bundle.getString("ad_id");
                isShowReferee = bundle.getString("is_show_referee");
                refereeNum = bundle.getString("referee_num");
                String adTypeStr = bundle.getString("ad_type");
                titleName = bundle.getString("title_text");
                isShowHelpView = bundle.getString("is_show_help_view");
                try {
                    adType = Integer.parseInt(adTypeStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                collectParams(bundle);
            }
        }
        Log.d("spread", "spread=" + spreadType);
        KaihuLogger.getInstance().setSpreadType(spreadType);
        KaihuLogger.getInstance().setAdType(adType);
        KaihuLogger.getInstance().setAdId(adId);
        KaihuLogger.getInstance().setRefereeNum(refereeNum);
        KaihuLogger.getInstance().setTitleText(titleName);
        KaihuLogger.getInstance().setShowHelpView(isShowHelpView);
        // A non-empty referee_num always turns the referee display on. Otherwise it is on only
        // when is_show_referee is exactly "1". Example: referee_num "A1" with is_show_referee "0"
        // still shows it, while an empty referee_num with "0" or null hides it.
        if (TextUtils.isEmpty(refereeNum)) {
            KaihuLogger.getInstance().setShowReferee("1".equals(isShowReferee));
        } else {
            KaihuLogger.getInstance().setShowReferee(true);
        }
        // Makes the window's root view transparent, reached through the container from the layout
        // set in onCreate.
        findViewById(R.id.kaihu_fragment_container).getRootView().setBackgroundColor(getResources().getColor(R.color.color_kaihu_transparent));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    private void showInitialFragment() {
        if (entryType == 1) { //如果是找回账户密码入口
            showFragment(FindAccountGetValCodeFragment.class);
        } else {
            showFragment(HomeFragment.class);
        }
    }

    private void collectParams(Uri uri) {
        Map<String, String> params = new HashMap<String, String>();
        Set<String> keys = uri.getQueryParameterNames();
        // With no query parameters, setParams is not called at all.
        if (keys != null && !keys.isEmpty()) {
            for (String key : keys) {
                params.put(key, uri.getQueryParameter(key));
            }
            KaihuLogger.getInstance().setParams(params);
        }
    }

    private void collectParams(Bundle bundle) {
        Map<String, String> params = new HashMap<String, String>();
        Set<String> keys = bundle.keySet();
        if (keys != null && !keys.isEmpty()) {
            for (String key : keys) {
                // Bundle.getString yields null for a non-string value, so an int extra such as
                // ENTRY_KEY is stored with a null value.
                params.put(key, bundle.getString(key));
            }
            KaihuLogger.getInstance().setParams(params);
        }
    }

    /**
     * 登录结束，是否需要打开登录页面
     */
    public boolean isOpenLogin() {
        // Returns false when there are no extras or when OPEN_LOGIN is absent, since getBoolean
        // defaults to false.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            return bundle.getBoolean("OPEN_LOGIN");
        }
        return false;
    }
}
