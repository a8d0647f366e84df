/*
 * Shows a web page in an H5 fragment below a title bar, both driven by a JSON payload in the
 * KEY_DATA extra that gives the title and url. onCreate parses the payload, sets up the title bar,
 * then builds the fragment with url, isShowTitle false and isF10 true, and places it in
 * fl_web_container. Later events go to that fragment: the back key and the left button call
 * goBack, the second-to-right button calls reload, and new intents and activity results are passed
 * on.
 */
package com.elveza.android.stockdetail.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.stock.R;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.ToastUtil;
import com.elveza.android.util.log.AppLog;
import com.elveza.android.util.log.LogFactory;

import org.json.JSONObject;

/**
 * F10详情页
 */
public class F10DetailWebActivity extends BaseActivity {
    LogFactory.Logger logger = LogFactory
            .getLogger(getClass().getSimpleName());
    /** 内容区 */
    private EastmoenyBaseH5Fragment contentFragment = Modules
            .getService(H5ActivityHost.class).getFragment();
    /** 标题 */
    private String title;
    /** 链接 */
    private String url;
    /** 顶栏 */
    private TitleBar titleBar;

    public F10DetailWebActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f10_detail_web);

        Intent intent = getIntent();
        if (null == intent) {
            finish();
            return;
        } else {
            try {
                // Malformed JSON throws and lands in the catch, which shows a toast and closes the
                // activity; missing keys give empty strings from optString.
                String jsonStr = intent.getStringExtra("KEY_DATA");
                AppLog.e("F10DetailWebActivity",jsonStr);
                JSONObject jsonObject = new JSONObject(jsonStr);
                title = jsonObject.optString("title");
                url = jsonObject.optString("url");
            } catch (Exception e) {
                AppLog.e("F10DetailWebActivity", "bad json", e);
                ToastUtil.showToast("数据格式异常");
                finish();
                return;
            }
        }

        // Runs after parsing because buildTitle needs title.
        initTitleBar();
        // Replaces the fragment created at field initialisation; the title-bar listeners read the
        // field at click time, so they reach this instance.
        contentFragment = Modules
                .getService(H5ActivityHost.class).getFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("isShowTitle", false);
        bundle.putBoolean("isF10", true);
        contentFragment.setArguments(bundle);

        // commitAllowingStateLoss lets the commit go through even after the state has been saved,
        // at the cost that the change may be lost on a restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_web_container, contentFragment, "webH5")
                .commitAllowingStateLoss();
    }

    /** 初始化标题栏 */
    private void initTitleBar(){
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setActivity(this);
        // The left button calls goBack on the fragment instead of finishing the activity.
        titleBar.setLeftButtonListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // 返回
                if(contentFragment!=null){
                    contentFragment.goBack();
                }
            }
        });
        titleBar.setSecondToRightButtonListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if(contentFragment!=null){
                    contentFragment.reload();
                }
            }
        });
        titleBar.reset();
        titleBar.setSecondToRightButtonVisibility(View.VISIBLE);
        titleBar.setTitleName(buildTitle(title));
    }

    /** 构建标题 */
    private CharSequence buildTitle(String title) {
        CharSequence result;
        if (TextUtils.isEmpty(title)) {
            result = "";
        } else {
            int firstBracket = title.indexOf('(');
            int secondBracket = title.indexOf(')');
            // For "ABC(123)" the name is "ABC" and the code "(123)", which Html.fromHtml renders
            // smaller and in grey after the name; a title with no '(' before its first ')' is
            // shown as is, and an empty or null one as an empty string.
            if (firstBracket < secondBracket && firstBracket >= 0
                    && secondBracket >= 0) {
                String name = title.substring(0, firstBracket);
                String code = title.substring(firstBracket,secondBracket + 1);
                String html = name +
                        "<small><font color=\"#888888\">" + code + "</font></small>";
                result = Html.fromHtml(html);
            } else {
                result = title;
            }
        }
        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent; it is then passed on only
        // when the container holds an H5 fragment.
        setIntent(intent);
        Fragment content = getSupportFragmentManager().findFragmentById(R.id.fl_web_container);
        if (null != content && content instanceof EastmoenyBaseH5Fragment) {
            EastmoenyBaseH5Fragment fragment = (EastmoenyBaseH5Fragment) content;
            fragment.forwardIntent(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key is handled by the fragment's goBack alone, and
        // nothing happens if the container holds no H5 fragment.
        Fragment content = getSupportFragmentManager().findFragmentById(R.id.fl_web_container);
        if (null != content && content instanceof EastmoenyBaseH5Fragment) {
            EastmoenyBaseH5Fragment fragment = (EastmoenyBaseH5Fragment) content;
            fragment.goBack();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to whatever fragment is in the container, not only H5 ones.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_web_container);
        if (null != fragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
