/*
 * A one-time guide popup for switching indicators. showGuide records the indicator name and
 * returns early if a preference under that name is already true; otherwise it shows the popup near
 * the anchor. Dismissing the popup by any route writes true under that name, so it will not appear
 * again. The guide text also acts as a button: the first tap after showing runs the caller's
 * listener and replaces the text with a fixed hint, and later taps do nothing.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.PrefUtil;

/**
 *
 * 切换指标引导显示框
 */
public class QuotaSwitchGuidePopup extends PopupWindow{
    private TextView guideText;
    /**
     * Used directly as the preference key, set by showGuide and read by the dismiss listener, so
     * showGuide must run before the popup can be dismissed.
     */
    private String quotaName;

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public QuotaSwitchGuidePopup (Context context) {
        super(context);
        View popView = View.inflate(context, R.layout.pop_window_quota_switch_guide, null);
        setContentView(popView);
        guideText = (TextView) popView.findViewById(R.id.guide_text);

        // 关闭引导的点击
        popView.findViewById(R.id.close_guide).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                QuotaSwitchGuidePopup.this.dismiss();
            }
        });

        // 设置window属性
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background is what lets outside touches and the back key dismiss a
        // PopupWindow on older platform versions.
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);


        // 关闭时保存使用过的指标，下次不再显示
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether from the close button, an outside touch or the
                // back key.
                PrefUtil.putBoolean(quotaName, true);
            }
        });
    }

    /**
     * 显示引导
     *
     * @param anchor 锚点view
     * @param yoff y轴方向的偏移量
     * @param quota 指标名称
     */
    public void showGuide(View anchor, int yoff, String quota){
        quotaName = quota;
        // 指标已经显示过了，不再显示
        if(PrefUtil.getBoolean(quotaName, false)){
            return;
        }

        // The popup's top-left corner is placed 5 dp right of the anchor's left edge and yoff
        // below its top; e.g. anchor at (100,400), yoff -60 and 5 dp equal to 10 px gives
        // (110,340).
        int[] res = new int[2];
        anchor.getLocationOnScreen(res);

        res[0] += DensityUtil2.dpToPx(5.0F);
        res[1] += yoff;
        // Each showing resets the text away from the hint, so the switch listener can fire again
        // once per showing.
        guideText.setText("新增【"+quota+"】指标");
        showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, res[0], res[1]);
    }

    /**
     * 设置指标切换点击事件
     *
     * @param listener OnClickListener点击事件
     */
    public void setOnSwitchClickListener(final View.OnClickListener listener){
        guideText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 仅在文字不是“点此可切换指标”时回调，回调后文字变为该提示
                if(!"点此可切换指标".equals(guideText.getText())){
                    listener.onClick(v);
                    guideText.setText("点此可切换指标");
                }
            }
        });
    }
}
