/*
 * Lets the user edit and save a free-text remark for one Stock from the intent, with a chart of
 * that stock shown above the input. The remark is loaded and saved through StockRemark, keyed by
 * the stock number, and a text watcher keeps a remaining-characters hint counted against 300. A
 * global layout listener on the decor view shrinks the input area when the visible window shrinks
 * enough to count as an open keyboard, and restores it otherwise. The chart fragment is activated
 * on resume and deactivated on pause.
 */
package com.elveza.android.stockdetail.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.AppSessionManager;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.StockTitleChartFragment;
import com.elveza.android.stockdetail.index.StockRemark;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.FragmentUtil;
import com.elveza.stock.bean.Stock;

/**
 * 备注页
 */
public class RemarkActivity extends BaseActivity implements View.OnClickListener {
    private TextView navBack;
    private TextView saveButton;
    private TextView numHint;
    private EditText content;
    private LinearLayout mInputArea;
    private Stock stock;
    private StockTitleChartFragment chartFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark);

        navBack = (TextView) findViewById(R.id.nav_back);
        saveButton = (TextView) findViewById(R.id.save_remark);
        numHint = (TextView) findViewById(R.id.num_hint);
        content = (EditText) findViewById(R.id.remark_content);
        mInputArea = (LinearLayout) findViewById(R.id.input_area);

        // The stock is read only from the intent extra "stock"; loadRemark and the chart use it
        // right away in initViews.
        stock = (Stock) getIntent().getSerializableExtra("stock");
        initViews();

        setupKeyboardListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initViews already activates the chart during onCreate, so on the first start activate is
        // called a second time here.
        if (chartFragment != null) {
            chartFragment.activate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (chartFragment != null) {
            chartFragment.inactivate();
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        content.setText(loadRemark());
        // The cursor goes after the loaded text, and the hint shows 300 minus its length: a
        // 120-character remark shows 180.
        int leftNum = content.getText().length();
        content.setSelection(leftNum);
		/* 设置剩余输入字符 */
        String hint = getResources().getString(R.string.remark_activity_hint,
                300 - leftNum);
        numHint.setText(hint);

        navBack.setOnClickListener(this);
        saveButton.setOnClickListener(this);

		/* 输入框变化监听 */
        content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int leftNum = content.getText().length();
				/* 设置剩余输入字符 */
                String hint = getResources().getString(
                        R.string.remark_activity_hint,
                        300 - leftNum);
                numHint.setText(hint);
                // A log event is recorded on every text change, not once per editing session.
                EMLogEvent.w(RemarkActivity.this,"fx.db.more.bz.wzbj");
            }

        });

        // 行情走势图
        chartFragment = (StockTitleChartFragment) FragmentUtil.showFragment(
                getSupportFragmentManager(), R.id.chart_container,
                StockTitleChartFragment.class, "StockTitleChartFragment");
        // Display mode 1 is set before the stock is bound and the fragment activated.
        chartFragment.setDisplayMode(1);
        if (chartFragment != null) {
            chartFragment.bindStock(stock);
            chartFragment.activate();
        }
    }

    /**
     * 设置监听布局变化
     */
    private void setupKeyboardListener() {
        // 阈值，阈值大于这个值认为键盘打开了
        final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 使用矩形，获取窗体大小
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int usableHeightNow = rect.bottom - rect.top;
                // 计算屏幕高度差
                int differenceHeight = AppSessionManager.resumeCount - usableHeightNow;
                // The keyboard counts as open when the gap between AppSessionManager.resumeCount
                // and the visible frame height exceeds a third of resumeCount: with resumeCount
                // 1800 and a visible height of 1000, the gap 800 is above 600.
                boolean open = differenceHeight > (AppSessionManager.resumeCount / 3) ? true
                        : false;
                // 如果键盘打开，重置界面
                if (open) {
                    LinearLayout.LayoutParams mInputAreaLayoutParams = (LinearLayout.LayoutParams) mInputArea.getLayoutParams();
                    // The input area may be at most the visible height minus 45dp and 30dp; a
                    // taller area is cut to that, a shorter one is kept.
                    int controlHeight = (rect.bottom - rect.top)
                            - DensityUtil2
                            .dpToPx(45) - DensityUtil2.dpToPx(30);

                    if (mInputAreaLayoutParams.height > controlHeight) {
                        mInputAreaLayoutParams.height = controlHeight;
                    }
                    mInputArea.setLayoutParams(mInputAreaLayoutParams);
                } else {
                    // 恢复原来界面
                    LinearLayout.LayoutParams mInputAreaLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil2.dpToPx(275));
                    // When closed, the area is reset to full width and a fixed 275dp height, which
                    // is the size the open branch later caps.
                    mInputArea.setLayoutParams(mInputAreaLayoutParams);
                }
            }
        };
        getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(listener);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Saving writes the remark before RESULT_OK is set and the activity finishes; the back
        // button finishes without saving or setting a result.
        if (id == R.id.save_remark) {
            EMLogEvent.w(view, "fx.db.more.bz.bc");
            saveRemark();
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.nav_back) {
            EMLogEvent.w(view, "fx.db.more.bz.fanhui");
            finish();
        }
    }

    private String loadRemark() {
        // Remarks are keyed by the stock number, so loading and saving go through the same key.
        return StockRemark.getRemark(stock.getStockNum());
    }

    private void saveRemark() {
        StockRemark.setRemark(stock.getStockNum(),content.getText().toString());
    }

}
