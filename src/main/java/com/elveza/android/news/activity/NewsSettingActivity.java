/*
 * Lets the user pick one of four article font levels with a radio group and shows the current
 * choice beside it. The saved level is read once to preselect a button. After that, every change
 * is stored through FontSizeHelper and the label is refreshed.
 */
package com.elveza.android.news.activity;

import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.news.R;
import com.elveza.android.news.helper.FontSizeHelper;

/**
 * News settings (NewsModule's "newsSetting" page): the article font size, levels 1-4, saved by
 * FontSizeHelper for the news article pages.
 */
public class NewsSettingActivity extends BaseActivity {

    /**
     * Button order defines the level: index i stands for level i + 1.
     */
    private static final int[] FONT_BUTTONS = {R.id.news_font_s, R.id.news_font_m, R.id.news_font_l, R.id.news_font_xl};

    private TextView currentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_setting);
        currentView = (TextView) findViewById(R.id.news_font_current);
        RadioGroup group = (RadioGroup) findViewById(R.id.news_font_group);
        int saved = FontSizeHelper.getSavedFontSize();
        // A saved level out of 1-4 shows as medium, as FontSizeHelper reads it.
        group.check(FONT_BUTTONS[saved >= 1 && saved <= 4 ? saved - 1 : 1]);
        // The label uses the saved value as stored, even when the button shown was the medium
        // fallback.
        showCurrent(saved);
        // The listener is attached only after the initial check, so preselecting the saved button
        // does not save it again. Tapping news_font_l matches i = 2 and stores level 3.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < FONT_BUTTONS.length; i++) {
                    if (FONT_BUTTONS[i] == checkedId) {
                        FontSizeHelper.saveFontSize(i + 1);
                        showCurrent(i + 1);
                    }
                }
            }
        });
    }

    private void showCurrent(int size) {
        currentView.setText(getString(R.string.news_setting_font) + "：" + FontSizeHelper.getFontSizeLabel(size));
    }
}
