/*
 * Shows one portfolio's details on a screen and lets the user switch whether the portfolio is
 * public. onActivityCreated builds a permit request and a detail request, registers both with
 * addModel, then wires the views; initViews ends by sending the detail request, and DetailCallback
 * passes the reply list to showDetail. Toggling the switch goes through PublicSwitchDelegate to
 * submitPermit, and SettingCallback sets the switch from requestedPermit when the reply arrives,
 * while submitting rejects further toggles until then. The rows open other screens, and the intro
 * screen is opened for a result that onActivityResult writes back into introView.
 */
package com.elveza.android.porfolio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.activity.PortfolioIntroduceActivity;
import com.elveza.android.porfolio.app.activity.TradeRuleActivity;
import com.elveza.android.porfolio.app.activity.TradeSettingActivity;
import com.elveza.android.porfolio.app.activity.WhatPortfolioActivty;
import com.elveza.android.porfolio.app.base.PortfolioModelFragment;
import com.elveza.android.porfolio.model.PermitSettingRequest;
import com.elveza.android.porfolio.model.PortfolioDetailRequest2;
import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.android.porfolio.util.PortfolioManager;
import com.elveza.android.porfolio.util.ToastUtil;
import com.elveza.android.ui.UISwitch.SwitchDelegate;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;
import com.elveza.android.porfolio.util.ActivityNavigator;
import com.elveza.android.ui.UISwitch;
import com.elveza.service.portfolio.bean.PortfolioDetailData;
import com.elveza.service.portfolio.bean.dto.BaseDto;
import com.elveza.service.portfolio.bean.dto.PortfolioDetailDto;

import java.util.List;

/**
 * 组合信息界面 组合的名称，简介，初始资金等信息
 */
public class MessageFragment extends PortfolioModelFragment {

    /**
     * Set by onCreateView; initViews finds every child view through it, so initViews can only run
     * after inflation.
     */
    private View rootView;
    private PortfolioTitleBar titleBar;
    private RelativeLayout tradeSettingLayout;
    private RelativeLayout tradeRuleLayout;
    private RelativeLayout whatPortfolioLayout;
    private RelativeLayout introLayout;

    private TextView nameView;
    /**
     * Package-private, not private, because IntroClickListener reads introView and
     * PublicSwitchDelegate sets publicSwitch.
     */
    TextView introView;
    private TextView initialCapitalView;
    private TextView openDateView;
    UISwitch publicSwitch;

    private PermitSettingRequest settingRequest;
    private PortfolioDetailRequest2 detailRequest;
    /**
     * requestedPermit holds the value last sent. SettingCallback sets the switch to it on
     * success and to its opposite on error. submitting is true from submitPermit until either
     * callback clears it.
     */
    boolean requestedPermit;
    boolean submitting = false;

    public MessageFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    protected void refresh() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // container itself.
        rootView = inflater.inflate(R.layout.portfolio_portfolio_message_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // settingCallback and detailCallback are instance field initializers, so they are already
        // non-null here even though they are declared further down.
        super.onActivityCreated(savedInstanceState);
        // 申请公开组合请求
        settingRequest = new PermitSettingRequest(settingCallback);
        addModel(settingRequest);
        // 获取组合详情
        detailRequest = new PortfolioDetailRequest2(detailCallback);
        addModel(detailRequest);
        // Must come after both requests are created: initViews ends in loadDetail, which sets up
        // and sends detailRequest.
        initViews();
    }

    private void initViews() {
        titleBar = (PortfolioTitleBar) rootView.findViewById(R.id.portfolio_title);
        tradeSettingLayout = (RelativeLayout) rootView.findViewById(R.id.portfolio_portfolio_message_jysz);
        tradeRuleLayout = (RelativeLayout) rootView.findViewById(R.id.portfolio_portfolio_message_jygz);
        whatPortfolioLayout = (RelativeLayout) rootView.findViewById(R.id.portfolio_more_smstzzh);
        introLayout = (RelativeLayout) rootView.findViewById(R.id.portfolio_more_zhjj);

        nameView = (TextView) rootView.findViewById(R.id.portfolio_portfolio_message_zhmc_tv); 
        introView = (TextView) rootView.findViewById(R.id.portfolio_portfolio_message_zhjj_tv); 
        initialCapitalView = (TextView) rootView.findViewById(R.id.portfolio_portfolio_message_cszj_tv);
        openDateView = (TextView) rootView.findViewById(R.id.portfolio_portfolio_message_khrq_tv); 
        publicSwitch = (UISwitch) rootView.findViewById(R.id.portfolio_portfolio_message_gktzzh_tv);

        titleBar.getTitileView().setText("组合信息");
        titleBar.getBackView().setVisibility(View.VISIBLE);
        // The back arrow closes the host activity rather than popping a fragment.
        titleBar.getBackView().setOnClickListener(new BackClickListener(this));
        // 交易设置
        tradeSettingLayout.setOnClickListener(new TradeSettingClickListener(this));
        // 交易规则
        tradeRuleLayout.setOnClickListener(new TradeRuleClickListener(this));
        // 什么是模拟组合
        whatPortfolioLayout.setOnClickListener(new WhatPortfolioClickListener(this));
        // 组合简介
        introLayout.setOnClickListener(new IntroClickListener(this));
        // 组合是否公开
        publicSwitch.setOnUISwitchDelegate(new PublicSwitchDelegate(this));
        // Details are fetched once, after the views that showDetail fills have been looked up.
        loadDetail();
    }

    // 获取组合详情
    private void loadDetail() {
        // The account id comes from PortfolioManager for the current activity, not from fragment
        // arguments.
        detailRequest.setAccount(PortfolioManager.getInstance().getPortfolioId(activity));
        detailRequest.send();
    }

    /**
     * Stores the requested value and raises submitting before sending, so both SettingCallback
     * methods can read requestedPermit and PublicSwitchDelegate turns away toggles until a reply
     * clears the flag.
     */
    synchronized void submitPermit(boolean flag) {
        this.requestedPermit = flag;
        submitting = true;
        settingRequest.setAccount(PortfolioManager.getInstance().getPortfolioId(activity));
        settingRequest.sendPermit(requestedPermit);
    }

    // 申请公开组合回调
    private ResponseCallback<BaseDto> settingCallback = new SettingCallback(this);

    // 获取组合详情回调
    private ResponseCallback<PortfolioDetailDto> detailCallback = new DetailCallback(this);

    /**
     * Only the first element of dataList is shown; a null or empty list, or a null first element,
     * leaves every view as it was.
     */
    void showDetail(List<PortfolioDetailData> dataList) {
        if (dataList != null && dataList.size() > 0) {
            PortfolioDetailData data = dataList.get(0);            
            if (data != null) {
                nameView.setText(data.getZhmc());
                introView.setText(data.getComment());
                initialCapitalView.setText(data.getCsje());
                String startDate = data.getStartDate();
                // startDate is split 4-2-2, so ABCDEFGH shows as ABCD-EF-GH; any length other than
                // eight shows --.
                if (startDate.length() == 8) {
                    openDateView.setText(startDate.substring(0, 4) + "-" + startDate.substring(4, 6) + "-"
                            + startDate.substring(6, 8));
                } else {
                    openDateView.setText("--");
                }

                String permit = data.getPermit();
                // A permit of "0" turns the switch on and "1" turns it off; any other value leaves
                // the switch unchanged.
                if (permit.equals("0")) {
                    publicSwitch.setStateAndRedraw(true);
                } else if (permit.equals("1")) {
                    publicSwitch.setStateAndRedraw(false);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code IntroClickListener uses for the intro screen. Only a result of
        // 2000 copies the returned ARG_CONTENT into the intro view.
        if (requestCode == 1000 && resultCode == 2000) {
            // introView is only set in initViews, so a result arriving before that is dropped.
            if (introView != null) {
                String content = data.getExtras().getString("ARG_CONTENT");
                introView.setText(content);
            }
        }
    }

    /**
     * Each listener below is a static nested class that gets the fragment only through its
     * constructor and acts on it through the fragment field.
     */
    static class BackClickListener
      implements View.OnClickListener
    {

        BackClickListener(MessageFragment messagefragment)
        {
            fragment = messagefragment;
            if ( Boolean.FALSE)
            {
                System.out.println(Hack.class);
                return;
            }
        }

        @Override
        public void onClick(View view)
        {
            // Finishing the activity closes this screen along with its host.
            fragment.getActivity().finish();
        }

        final MessageFragment fragment;
    }

    static class TradeSettingClickListener
      implements View.OnClickListener
    {

        TradeSettingClickListener(MessageFragment messagefragment)
        {
            fragment = messagefragment;
            if ( Boolean.FALSE)
            {
                System.out.println(Hack.class);
                return;
            }
        }

        @Override
        public void onClick(View view)
        {
            // Opens the trade settings screen with no extras and no result expected.
            ActivityNavigator.start(fragment.getActivity(), TradeSettingActivity.class);
        }

        final MessageFragment fragment;
    }

    static class TradeRuleClickListener
      implements View.OnClickListener
    {

        TradeRuleClickListener(MessageFragment messagefragment)
        {
            fragment = messagefragment;
            if ( Boolean.FALSE)
            {
                System.out.println(Hack.class);
                return;
            }
        }

        @Override
        public void onClick(View view)
        {
            // Opens the trade rules screen with no extras and no result expected.
            ActivityNavigator.start(fragment.getActivity(), TradeRuleActivity.class);
        }

        final MessageFragment fragment;
    }

    static class WhatPortfolioClickListener
      implements View.OnClickListener
    {

        WhatPortfolioClickListener(MessageFragment messagefragment)
        {
            fragment = messagefragment;
            if ( Boolean.FALSE)
            {
                System.out.println(Hack.class);
                return;
            }
        }

        @Override
        public void onClick(View view)
        {
            // Opens the WhatPortfolioActivty screen with no extras and no result expected.
            ActivityNavigator.start(fragment.getActivity(), WhatPortfolioActivty.class);
        }

        final MessageFragment fragment;
    }

    static class IntroClickListener
      implements View.OnClickListener
    {

        IntroClickListener(MessageFragment messagefragment)
        {
            fragment = messagefragment;
            if ( Boolean.FALSE)
            {
                System.out.println(Hack.class);
                return;
            }
        }

        @Override
        public void onClick(View view)
        {
            Bundle bundle = new Bundle();
            // The current on-screen intro text goes out as ARG_CONTENT and the portfolio id as
            // PORTFOLIO_ACCOUNT; request code 1000 is what onActivityResult matches when the
            // screen returns.
            bundle.putString("ARG_CONTENT", fragment.introView.getText().toString());
            bundle.putString("PORTFOLIO_ACCOUNT", PortfolioManager.getInstance().getPortfolioId(fragment.getActivity()));
            ActivityNavigator.startForResult(fragment.getActivity(), PortfolioIntroduceActivity.class, bundle, 1000);
        }

        final MessageFragment fragment;
    }

    static class PublicSwitchDelegate
      implements SwitchDelegate
    {

        PublicSwitchDelegate(MessageFragment messagefragment)
        {
            fragment = messagefragment;
            if ( Boolean.FALSE)
            {
                System.out.println(Hack.class);
                return;
            }
        }

        @Override
        public void onUISwitchDelegate(boolean flag)
        {
            // flag is the state the user just switched to, so while a submit is pending, setting
            // !flag puts the switch back and the portfolio_submiting string is shown instead of
            // sending.
            if (fragment.submitting)
            {
                ToastUtil.show(fragment.getActivity(), fragment.getResString(R.string.portfolio_submiting));
                fragment.publicSwitch.setStateAndRedraw(!flag);
                return;
            } else
            {
                fragment.submitPermit(flag);
                return;
            }
        }

        final MessageFragment fragment;
    }

    static class SettingCallback
      implements ResponseCallback<BaseDto>
    {

        SettingCallback(MessageFragment messagefragment)
        {
            fragment = messagefragment;
            if ( Boolean.FALSE)
            {
                System.out.println(Hack.class);
                return;
            }
        }

        @Override
        public void onError(int i, String s)
        {
            // submitting is cleared first so the next toggle is accepted; the switch then goes to
            // the opposite of requestedPermit, the state before the request, and an empty message
            // falls back to portfolio_load_error.
            fragment.submitting = false;
            fragment.publicSwitch.setStateAndRedraw(!fragment.requestedPermit);
            Activity activity = fragment.getActivity();
            String s1;
            if (TextUtils.isEmpty(s))
                s1 = fragment.getResString(R.string.portfolio_load_error);
            else
                s1 = s;
            ToastUtil.show(activity, s1);
        }

        @Override
        public void onSuccess(BaseDto basedto)
        {
            // On success the switch keeps the requested state, and the server's message is shown,
            // or portfolio_setting_success when it is empty.
            fragment.submitting = false;
            fragment.publicSwitch.setStateAndRedraw(fragment.requestedPermit);
            Activity activity = fragment.getActivity();
            String s;
            if (TextUtils.isEmpty(basedto.getMessage()))
                s = fragment.getResString(R.string.portfolio_setting_success);
            else
                s = basedto.getMessage();
            ToastUtil.show(activity, s);
        }

        final MessageFragment fragment;
    }

    static class DetailCallback
      implements ResponseCallback<PortfolioDetailDto>
    {

        DetailCallback(MessageFragment messagefragment)
        {
            fragment = messagefragment;
            if ( Boolean.FALSE)
            {
                System.out.println(Hack.class);
                return;
            }
        }

        @Override
        public void onError(int i, String s)
        {
            // A failed detail load only shows a toast: the views keep what they had and no retry
            // is made.
            Activity activity = fragment.getActivity();
            String s1;
            if (TextUtils.isEmpty(s))
                s1 = fragment.getResString(R.string.portfolio_load_error);
            else
                s1 = s;
            ToastUtil.show(activity, s1);
        }

        @Override
        public void onSuccess(PortfolioDetailDto portfoliodetaildto)
        {
            // The list goes to showDetail unchecked, since showDetail itself handles null, empty
            // and null first element.
            List<PortfolioDetailData> list = portfoliodetaildto.getListData();
            fragment.showDetail(list);
        }

        final MessageFragment fragment;
    }
}
