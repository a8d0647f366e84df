package com.elveza.android.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.trade.R;
import com.elveza.android.util.helper.Logger2;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;
import com.elveza.service.hk.trade.message.TextValue;

import java.util.HashMap;

import de.greenrobot.event.EventBus;

/**
 * The frame of the HK and US trade pages (HkTradeFrameActivity, UsaTradeFrameActivity): it reads
 * the page arguments from the extras and from a scheme link (getSchemeUrl), lets the subclass put
 * its page into trade_container, and takes the trade session's timeout (a TextValue the HK trade
 * service posts) to the subclass's login page; a login answered with RESULT_OK reloads the page,
 * a cancelled one closes the frame.
 */
public abstract class HkUsaTradeBaseFrameActivity extends BaseActivity {

    protected static final int REQUEST_LOGIN = 100;
    protected static final int REQUEST_TRADE_TAB = 101;

    protected final String logTag = getClass().getSimpleName();
    /** tradeflag of the link to the class name of the page it opens. */
    protected final HashMap<String, String> fragmentClassMap = new HashMap<>();
    protected String fragmentClassName;
    protected Fragment currentFragment;
    protected LinearLayout keyboardLayout;
    private Bundle frameArguments;

    /** What the frame page tells its activity. */
    public interface FrameCallback {
        void onPageSelected(int position);
    }

    protected final FrameCallback fragmentCallback = new FrameCallback() {
        @Override
        public void onPageSelected(int position) {
            HkUsaTradeBaseFrameActivity.this.onPageSelected(position);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        H5ActivityHost h5Host = Modules.getService(H5ActivityHost.class);
        if (h5Host != null && h5Host.getFragmentClass() != null) {
            fragmentClassMap.put("webh5", h5Host.getFragmentClass().getCanonicalName());
        }
        setContentView(R.layout.activity_hk_usa_trade_frame);
        keyboardLayout = (LinearLayout) findViewById(R.id.linear_keyboard);
        EventBus.getDefault().register(this);
        try {
            initFragment();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The page arguments: the extras, and the query of a link that starts with getSchemeUrl()
     * (its values win). Read once; the page and its reloads share and edit the same bundle.
     */
    protected Bundle getFrameArguments() {
        if (frameArguments != null) {
            return frameArguments;
        }
        Bundle bundle = new Bundle();
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            bundle.putAll(intent.getExtras());
        }
        String link = intent.getDataString();
        if (link != null && link.startsWith(getSchemeUrl())) {
            Uri uri = intent.getData();
            for (String name : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(name);
                if ("tab_position".equals(name) || "sub_tab_position".equals(name)) {
                    bundle.putInt(name, TextUtils.isDigitsOnly(value) && !TextUtils.isEmpty(value) ? Integer.parseInt(value) : 0);
                } else {
                    bundle.putString(name, value);
                }
            }
        }
        frameArguments = bundle;
        return bundle;
    }

    /**
     * The trade service posts the server's text when the session ended (status -2 and the like):
     * it is shown, the current account is marked timed out and the login page opens.
     */
    public void onEventMainThread(TextValue value) {
        Logger2.info(logTag, "trade session message: " + value.text);
        if (!TextUtils.isEmpty(value.text)) {
            Toast.makeText(this, value.text, Toast.LENGTH_SHORT).show();
        }
        HkTradeAccountManager.getInstance().loginTimeoutCurrentFunc();
        onLoginTimeout(getFrameArguments());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.info(logTag, "onActivityResult requestCode=" + requestCode + ",resultCode=" + resultCode);
        if (requestCode == REQUEST_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                reloadFragment();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                finish();
                return;
            }
        }
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Puts the page the arguments name into trade_container. */
    protected abstract void initFragment();

    /** Puts a new instance of the page into trade_container (after a login). */
    public abstract void reloadFragment();

    /** Shows the buy or sell tab (tab_position) for the stock of the bundle. */
    public abstract void switchTradeTab(Bundle bundle);

    public abstract void onPageSelected(int position);

    /** Opens the login page for an account whose session ended. */
    protected abstract void onLoginTimeout(Bundle bundle);

    /** The link prefix whose query carries the page arguments. */
    protected abstract String getSchemeUrl();
}
