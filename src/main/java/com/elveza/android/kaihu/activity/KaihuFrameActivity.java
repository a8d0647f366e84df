package com.elveza.android.kaihu.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.elveza.android.common.activity.KaihuBaseActivity;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.fragment.FindAccountGetValCodeFragment;
import com.elveza.android.kaihu.fragment.HomeFragment;
import com.elveza.android.kaihu.util.KaihuDataStore;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 开户框架Activity, 作为各种开户流程的容器, 使用kaihu_fragment_container作为根布局容器View.
 * 初始Fragment视图来自不同的入口进行区分, 需要展现的初始Fragment视图通过ENTRY_KEY编号来决定.
 * 
 */
public class KaihuFrameActivity extends KaihuBaseActivity {
	public static final int MODE_HOME = 0;
	public static final int MODE_FIND_ACCOUNT = 1;
	
	/**
	 * Stays MODE_HOME unless the ENTRY_KEY extra sets it; MODE_FIND_ACCOUNT selects the
	 * find-account fragment.
	 */
	private int entryMode = MODE_HOME;
	/**
	 * The same key names are read from both the deep-link query string and the extras bundle.
	 */
	public static final String ENTRY_KEY = "ENTRY_KEY";
	public static final String SPREAD_TYPE = "spreadType";
	public static final String AD_ID = "ad_id";
	public static final String AD_TYPE = "ad_type";
	public static final String IS_SHOW_REFEREE = "is_show_referee";
	public static final String REFEREE_NUM = "referee_num";
	public static final String TITLE_TEXT = "title_text";
	public static final String IS_SHOW_HELP_VIEW = "is_show_help_view";
	public static final String FUND_MOBILE_NO = "fundmobileno";
	
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaihu_frame);
        initParams();
        showInitialFragment();
    }
    
    /**
     * 解析跳转参数
     */
    private void initParams() {
        // These defaults survive only when neither branch runs. A present source overwrites each
        // value with its lookup, and a lookup gives null for a missing key.
        String spreadType = "";
        String refereeNum = "";
        String inviteType = "";
        String adId = "";
        String isShowRefereeNum = "0";
        String isShowHelpView = "0";
        String fundmobileno = "";
        int type = 0;
        // The data string must begin with this exact prefix to count as a deep link; any other
        // intent falls back to its extras.
        if(getIntent().getDataString() != null && getIntent().getDataString().startsWith("dfcft://kaihu?")) {
			Uri uri = getIntent().getData();
			spreadType = uri.getQueryParameter(SPREAD_TYPE);
			adId = uri.getQueryParameter(AD_ID);
			isShowRefereeNum = uri.getQueryParameter(IS_SHOW_REFEREE);
			refereeNum = uri.getQueryParameter(REFEREE_NUM);
			inviteType = uri.getQueryParameter(TITLE_TEXT);
			isShowHelpView = uri.getQueryParameter(IS_SHOW_HELP_VIEW);
			
			String typeStr = uri.getQueryParameter(AD_TYPE);
			fundmobileno = uri.getQueryParameter(FUND_MOBILE_NO);
			// A missing or non-numeric ad_type leaves type at 0: "3" gives 3, while "abc" or null
			// gives 0.
			try {
				type = Integer.parseInt(typeStr);
			} catch (NumberFormatException e) {
			} catch (NullPointerException e) {
			}
			saveQueryParams(uri);
		}else {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// A missing ENTRY_KEY falls back to MODE_HOME.
				entryMode = extras.getInt(ENTRY_KEY, MODE_HOME);
				spreadType = extras.getString(SPREAD_TYPE);
				adId = extras.getString(AD_ID);
				fundmobileno = extras.getString(FUND_MOBILE_NO);
				isShowRefereeNum = extras.getString(IS_SHOW_REFEREE);
				refereeNum = extras.getString(REFEREE_NUM);
				String typeStr = extras.getString(AD_TYPE);
				inviteType = extras.getString(TITLE_TEXT);
				isShowHelpView = extras.getString(IS_SHOW_HELP_VIEW);
				try {
					type = Integer.parseInt(typeStr);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				saveExtrasParams(extras);
			}
		}
        Log.d("spread", "spread=" + spreadType);
        KaihuDataStore.getInstance().setInputText(spreadType);
        KaihuDataStore.getInstance().setType(type);
        KaihuDataStore.getInstance().setDisplayName(adId);
        KaihuDataStore.getInstance().setTag(refereeNum);
        KaihuDataStore.getInstance().setExtra(inviteType);
        KaihuDataStore.getInstance().setStatus(isShowHelpView);
        // A non-empty referee number forces the flag on. Otherwise the flag is on only when the
        // value is exactly "1", so null or "0" gives false.
        if(TextUtils.isEmpty(refereeNum)) {
        	KaihuDataStore.getInstance().setEnabled(("1".equals(isShowRefereeNum) ? true : false));
        } else {
        	KaihuDataStore.getInstance().setEnabled(true);
        }
        Log.d("fundmobileno", "fundmobileno=" + fundmobileno);
        KaihuDataStore.getInstance().setLoginFlow(fundmobileno);
        // Looks up the container and makes the window root transparent, which is why
        // setContentView has to happen first.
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


    /**
     * 根据开户流程入口的不同, 显示初始Fragment视图
     */
    private void showInitialFragment() {
        // Any value other than MODE_FIND_ACCOUNT, for example 5, shows HomeFragment.
        if (entryMode == MODE_FIND_ACCOUNT) {
            showFragment(FindAccountGetValCodeFragment.class);
        } else {
            showFragment(HomeFragment.class);
        }
    }
    
    private void saveQueryParams(Uri uri) {
    	Map<String, String> params = new HashMap<String, String>();
    	Set<String> queryParamNames = uri.getQueryParameterNames();
    	// With no query parameters the store's param map is left untouched rather than cleared.
    	if (queryParamNames == null || queryParamNames.isEmpty()) {
			return;
		}
    	for (String name : queryParamNames) {
    		String value = uri.getQueryParameter(name);
    		params.put(name, value);
		}
    	KaihuDataStore.getInstance().setParamMap(params);
    }
    
    private void saveExtrasParams(Bundle bundle) {
    	Map<String, String> params = new HashMap<String, String>();
    	Set<String> keys = bundle.keySet();
    	// An empty bundle also leaves any earlier param map in place.
    	if (keys == null || keys.isEmpty()) {
    		return;
    	}
    	for (String key : keys) {
    		// Bundle.getString returns null for values that are not Strings, so such extras map to
    		// null.
    		String value = bundle.getString(key);
    		params.put(key, value);
    	}
    	KaihuDataStore.getInstance().setParamMap(params);
    }
    
    /**
     * Reads the OPEN_LOGIN extra; it gives false when the extra is absent or the intent has no
     * extras, as with a deep-link launch.
     */
    public boolean isOpenLogin() {
    	Bundle extras = getIntent().getExtras();
    	if (extras != null) {
			return extras.getBoolean("OPEN_LOGIN");
		}
    	return false;
    }
    
}
