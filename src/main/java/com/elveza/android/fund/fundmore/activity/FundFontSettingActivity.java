/*
 * Lets the user choose the article font size from four labels on a FundFontBar. A slider index
 * from 0 to 3 is saved at once through FontSizeUtil as level 1 to 4, and the preview text is set
 * to 16, 18, 20 or 22 sp. On creation the stored level is read and the bar and preview are
 * positioned to match, with any unknown level shown as standard.
 */
package com.elveza.android.fund.fundmore.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.ui.FundFontBar;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.FontSizeUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

import java.util.ArrayList;

public class FundFontSettingActivity extends BaseActivity implements GoBackListener {
    private TextView selectedFont;
    private FundFontBar fontBar;
    /**
     * The last slider index applied, compared in the listener so a repeated report of the same
     * index is skipped; 1 is the standard size.
     */
    private int currentIndex = 1;
    /**
     * The stored level read once in onCreate and used only by syncFontSelection.
     */
    private int savedSize;
    /**
     * Label order matches the slider index: small, standard, large, extra large.
     */
    private ArrayList<String> fontLabels = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_font_set);
        GTitleBar titleBar = (GTitleBar) findViewById(R.id.title_bar);
        TitleBarHelper.setup(this, titleBar, 10, "字体大小");
        selectedFont = (TextView) findViewById(R.id.selected_font);
        fontBar = (FundFontBar) findViewById(R.id.font_change_bar);
        fontLabels.add("小");
        fontLabels.add("标准");
        fontLabels.add("大");
        fontLabels.add("特大");

        fontBar.initData(fontLabels);
        fontBar.setResponseOnTouch(new FundFontBar.OnProgressChangeListener() {

            @Override
            public void onProgressChanged(int progress) {
                // Example: moving to index 2 saves level 3 and sets the preview to 20 sp; an index
                // outside 0 to 3 saves nothing but still updates currentIndex.
                if (currentIndex != progress) {
                    // 保存的字号等级为进度加一
                    if (progress == 0) {
                        FontSizeUtil.setArticleFontSize(1);
                        selectedFont.setTextSize(16);
                    } else if (progress == 1) {
                        FontSizeUtil.setArticleFontSize(2);
                        selectedFont.setTextSize(18);
                    } else if (progress == 2) {
                        FontSizeUtil.setArticleFontSize(3);
                        selectedFont.setTextSize(20);
                    } else if (progress == 3) {
                        FontSizeUtil.setArticleFontSize(4);
                        selectedFont.setTextSize(22);
                    }
                    currentIndex = progress;
                }
            }
        });
        // Read after the listener is installed, then applied to the bar and preview.
        savedSize = FontSizeUtil.getArticleFontSize();
        syncFontSelection();
    }

    public void syncFontSelection() {
        // Maps a stored level back to its slider index, the reverse of the listener. Any other
        // level, such as 0, shows standard (index 1, 18 sp) without writing anything to storage.
        if (savedSize == 3) {
            fontBar.setProgress(2);
            currentIndex = 2;
            selectedFont.setTextSize(20);
        } else if (savedSize == 4) {
            fontBar.setProgress(3);
            currentIndex = 3;
            selectedFont.setTextSize(22);
        } else if (savedSize == 2) {
            fontBar.setProgress(1);
            currentIndex = 1;
            selectedFont.setTextSize(18);
        } else if (savedSize == 1) {
            fontBar.setProgress(0);
            currentIndex = 0;
            selectedFont.setTextSize(16);
        } else {
            fontBar.setProgress(1);
            currentIndex = 1;
            selectedFont.setTextSize(18);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void initView() {
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void setIntentData() {

    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", FundFontSettingActivity.this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }
}
