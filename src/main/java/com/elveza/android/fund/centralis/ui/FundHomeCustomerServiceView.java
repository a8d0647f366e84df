/*
 * Shows one untitled, footer-less row of three fixed service entries, each with an icon and a
 * label. Each entry's click dispatches on its own title string: one opens a call dialog, one
 * starts a feedback activity, and one opens a common-questions page. The first two also push a
 * back-stack record holding the hosting context's class name.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.util.ArrayList;
import java.util.List;

public class FundHomeCustomerServiceView extends FundHomeBaseItemView {
    public int type;

    public void setType(int type) {
        this.type = type;
    }

    public FundHomeCustomerServiceView(Context context) {
        super(context);
        init();
    }

    public FundHomeCustomerServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FundHomeCustomerServiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every setData call appends one more row here. The constructors call setData once, through
     * init.
     */
    ArrayList<View> views = new ArrayList<>();

    private void init() {
        setData();
    }

    /**
     * One service entry; its click listener reads the title and context fields when it runs.
     */
    public static class ServiceEntry {
        public int iconRes;
        public String title;

        public Context context;


        public ServiceEntry(Context context, String title, int iconRes) {
            this.title = title;
            this.iconRes = iconRes;
            this.context = context;

        }

        /**
         * Created once per entry as a field initializer. It matches the title against the same
         * literals setData passes, so any other title makes a click do nothing.
         */
        public View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (title.equals("联系客服")) {
                    EventLogger.logClick(context, "jjsy.button.lxwm");
                    CommonUtils.showCallDialog(context, "95021", null);
                    // The call-dialog branch records the back position after showing the dialog;
                    // the feedback branch records it before starting the activity.
                    recordGoBack();
                    return;
                } else if (title.equals("意见反馈")) {
                    EventLogger.logClick(context, "jjsy.button.yjfk");
                    recordGoBack();
                    Intent intent = new Intent().setClassName(context, "com.elveza.android.fund.fundmore.activity.FundFeekbackTestActivity");
                    intent.putExtra("feedstyle", "1");
                    context.startActivity(intent);
                    return;
                } else if (title.equals("常见问题")) {
                    EventLogger.logClick(context, "jjsy.button.cjwt");

                    Bundle bundle = new Bundle();
                    bundle.putString("logsession_preeventcode", "jjsy.button.cjwt");
                    FundNavigator.AdPageNavigator.openCommonQuestionsWithExtras(context, bundle);
                    return;
                }
            }
        };


        /**
         * 保存当前模块的位置信息，以返回位置
         */
        public void recordGoBack() {
            // The record stores only the context's class name under the key back2.
            FundLogger.debug("GoBackStack", "Fragment.setGoBack:" + context.getClass().getName());

            Bundle bundle = new Bundle();
            bundle.putString("back2", context.getClass().getName());
            ActivityBackStack.pushRecord(bundle);
        }
    }

    /**
     * Builds the row: a 104dp-high horizontal layout with a 10dp bottom margin, and each entry a
     * third of the screen width, so 360px each on a 1080px-wide screen.
     */
    public void setData() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(104.0F));
        linearLayout.setLayoutParams(params);
        // The margin is still applied because the layout holds this same params object.
        params.bottomMargin = DisplayFormatUtil.dpToPx(getContext(), 10);
        List<ServiceEntry> entries = new ArrayList<>();
        entries.add(new ServiceEntry(getContext(), "联系客服", R.drawable.ic_assets_support));
        entries.add(new ServiceEntry(getContext(), "意见反馈", R.drawable.ic_assets_feedback));
        entries.add(new ServiceEntry(getContext(), "常见问题", R.drawable.ic_assets_help));

        for (int i = 0; i < entries.size(); i++) {
            // Inflated with no parent, which is why each item gets explicit layout params below.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.f_home_service_item, null);
            TextView textview = (TextView) view.findViewById(R.id.tv_item_featurelist_title);
            textview.setText(entries.get(i).title);
            ImageView icon = (ImageView) view.findViewById(R.id.iv_item_featurelist);

            icon.setImageResource(entries.get(i).iconRes);
            view.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtil.getScreenWidth(getContext()) / 3, LinearLayout.LayoutParams.MATCH_PARENT));
            linearLayout.addView(view);
            view.setOnClickListener(entries.get(i).clickListener);

        }
        views.add(linearLayout);

        // Always true at this point because a row was just added; the title and footer views are
        // hidden for this section.
        if (views.size() > 0) {
            setContentViews(views);
            getFootView().setVisibility(View.GONE);
            getTitleView().setVisibility(View.GONE);
        }
    }


    @Override
    protected boolean isTitleMoreVisible() {
        return false;
    }

    @Override
    protected String getFootName() {
        return "";
    }

    @Override
    protected String getTitleHint() {
        return "";
    }

    @Override
    protected String getTitleName() {
        return "7x24小时在线服务";
    }
}
