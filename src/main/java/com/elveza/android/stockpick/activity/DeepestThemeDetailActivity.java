/*
 * Reads the theme from the intent and closes at once when its id is blank. Otherwise it fills the
 * title bar and the optional subtitle, then loads the detail page into a CFTH5View. Lifecycle
 * callbacks and activity results are passed on to that view, which stays null when the screen
 * closed early.
 */
package com.elveza.android.stockpick.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.h5.view.CFTH5View;
import com.elveza.android.stock.R;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.StringUtil;
import com.elveza.config.ThematicInvestmentConfig;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 冷门主题详情: a theme below the top themes (extras "theme_id", "theme_name",
 * "parent_theme_name"). The title is the theme's name, the parent theme's name shows under it, and
 * the page is the theme's detail page, as for a top theme.
 */
public class DeepestThemeDetailActivity extends BaseActivity {

    private CFTH5View detailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_activity_h5_page);
        String themeId = getIntent().getStringExtra("theme_id");
        // Without a theme id there is no page to show.
        if (StringUtil.isBlank(themeId)) {
            Toast.makeText(this, "无效的themeId", Toast.LENGTH_SHORT).show();
            finish();
            // Returning here skips all set-up below and leaves detailView null, which is why the
            // later callbacks check for it.
            return;
        }
        String themeName = getIntent().getStringExtra("theme_name");
        String parentName = getIntent().getStringExtra("parent_theme_name");
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        // A blank name falls back to the generic 主题投资 title.
        titleBar.setTitleText(StringUtil.isBlank(themeName) ? "主题投资" : themeName);
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The subtitle is set and shown only for a non-blank parent name; otherwise it keeps the
        // layout's own visibility.
        if (StringUtil.isNotBlank(parentName)) {
            TextView subtitle = (TextView) findViewById(R.id.tv_h5_subtitle);
            subtitle.setText("所属主题：" + parentName);
            subtitle.setVisibility(View.VISIBLE);
        }
        detailView = (CFTH5View) findViewById(R.id.wv_h5_page);
        // The configured prefix is followed directly by the id, so the prefix must end where the
        // id's value begins. color is w for the white skin and b for any other skin.
        detailView.loadUrl(ThematicInvestmentConfig.detailH5Url.get() + themeId + "&color=" + (SkinManager.getSkinTheme() == SkinTheme.WHITE ? "w" : "b") + "&platform=andorid");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (detailView != null)
            detailView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (detailView != null)
            detailView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (detailView != null)
            detailView.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of screens started from the page are handed back to the page.
        if (detailView != null)
            detailView.onActivityResult(requestCode, resultCode, data);
    }
}
