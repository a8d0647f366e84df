/*
 * Shows a dismissible single-card new-user guide whose title, subtitle and link come from a JSON
 * string. The layout is inflated into this view at construction; setData fills the texts and
 * installs the card's click handler, which logs and routes to the bean's link. Two preference
 * flags hide it: its own dismissal flag and a "had_logined" flag that is only read here. The
 * dismissal flag is set by the close button or once AccountManager reports a current key. onResume
 * re-checks the same conditions to switch visibility.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundHomeNewUserGuideBean2;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.usermanager.AccountManager;

public class FundNewUserGuideView extends LinearLayout {


    private ImageView closeView;

    private TextView titleView;
    private TextView subTitleView;
    private View rootView;

    private FundHomeNewUserGuideBean2 guideBean;

    private Context context;

    public FundNewUserGuideView(Context context) {

        super(context);
        this.context = context;
        initView();
    }

    public FundNewUserGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView(){

        // With a non-null root, inflate attaches the layout and returns that root, so rootView is
        // this view and the lookups search its new children.
        rootView = LayoutInflater.from(context).inflate(R.layout.f_layout_home_newuser_guide_view, this);

        titleView = (TextView) rootView.findViewById(R.id.tv1);
        subTitleView = (TextView) rootView.findViewById(R.id.tv2);
        closeView = (ImageView) rootView.findViewById(R.id.ivClose);
        closeView.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {

                // Logs first, then hides, clears children and saves the flag; after removeAllViews
                // the card cannot reappear in this instance even if onResume sets VISIBLE.
                EventLogger.logClick(getContext(),"jjsy.xszn.close");

                setVisibility(View.GONE);
                removeAllViews();
                saveRemoveStatus();
            }
        });


    }

    private void saveRemoveStatus() {
        // apply queues the write instead of blocking as commit does.
        SharedPrefsHelper.getPreferences(context).edit().putBoolean("fundhome_usernewguide2",true).apply();

    }

    private boolean getRemoveStatus() {

        return SharedPrefsHelper.getPreferences(context).getBoolean("fundhome_usernewguide2",false);

    }

    private boolean getRemoveStatus2() {
        return SharedPrefsHelper.getPreferences(context).getBoolean("had_logined",false);
    }

    public void setData(String data) {

        // Either flag hides the view and skips parsing entirely.
        if (getRemoveStatus() || getRemoveStatus2()) {
            setVisibility(GONE);
            return;
        }

        if (AccountManager.getInstance().hasCurrentKey(context)) {
            setVisibility(View.GONE);
            saveRemoveStatus();
            return;
        }
        // A null parse result returns before the texts and the card listener are set.
        guideBean = JsonUtil.fromJson(data, FundHomeNewUserGuideBean2.class);

        if (guideBean == null) {
            return;
        }

        titleView.setText(guideBean.getTitle());
        subTitleView.setText(guideBean.getSubTitle());

        rootView.findViewById(R.id.rl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while visible; setGoBack records the host before the route opens.
                if (getVisibility() == View.VISIBLE) {
                    EventLogger.logClick(getContext(),"jjsy.xszn.djck");
                    setGoBack();
                    LinkRouter.open(getContext(), guideBean.getLink());
                }
            }
        });


    }

    public void onResume() {

        if (AccountManager.getInstance().hasCurrentKey(context)) {
            setVisibility(View.GONE);
            saveRemoveStatus();
            return;
        }
        if (getRemoveStatus() || getRemoveStatus2()) {
            setVisibility(GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }



    /**
     * Stores the host context's class name under "back2" and pushes it onto ActivityBackStack.
     */
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }




}
