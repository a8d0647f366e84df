package com.elveza.android.porfolio.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PortfolioModelFragment;
import com.elveza.android.porfolio.model.PermitSettingRequest;
import com.elveza.android.porfolio.model.PortfolioDetailRequest2;
import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.android.porfolio.util.PortfolioManager;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;
import com.elveza.android.ui.UISwitch;
import com.elveza.service.portfolio.bean.PortfolioDetailData;
import com.elveza.service.portfolio.bean.dto.BaseDto;
import com.elveza.service.portfolio.bean.dto.PortfolioDetailDto;

import java.util.List;

/**
 * 组合信息界面 组合的名称，简介，初始资金等信息
 */
public class MessageFragment extends PortfolioModelFragment {

    private View rootView;
    private PortfolioTitleBar titleBar;
    private RelativeLayout tradeSettingLayout;
    private RelativeLayout tradeRuleLayout;
    private RelativeLayout whatPortfolioLayout;
    private RelativeLayout introLayout;

    private TextView nameView;
    /**
     * Package-private, not private, because MessageFragment$5 reads introView and
     * MessageFragment$6 sets publicSwitch.
     */
    TextView introView;
    private TextView initialCapitalView;
    private TextView openDateView;
    UISwitch publicSwitch;

    private PermitSettingRequest settingRequest;
    private PortfolioDetailRequest2 detailRequest;
    /**
     * requestedPermit holds the value last sent. MessageFragment$7 sets the switch to it on
     * success and to its opposite on error. submitting is true from submitPermit until either
     * callback clears it.
     */
    boolean requestedPermit;
    boolean submitting = false;

    public MessageFragment() {
        // Boolean.FALSE unboxes to false, so this block never runs. It only leaves a reference to
        // Hack in the constructor.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    protected void refresh() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.portfolio_portfolio_message_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 申请公开组合请求
        settingRequest = new PermitSettingRequest(settingCallback);
        addModel(settingRequest);
        // 获取组合详情
        detailRequest = new PortfolioDetailRequest2(detailCallback);
        addModel(detailRequest);
        // Both requests must exist before initViews, because it ends in loadDetail, which sends
        // detailRequest.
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
        titleBar.getBackView().setOnClickListener(new MessageFragment$1(this));
        // 交易设置
        tradeSettingLayout.setOnClickListener(new MessageFragment$2(this));
        // 交易规则
        tradeRuleLayout.setOnClickListener(new MessageFragment$3(this));
        // 什么是模拟组合
        whatPortfolioLayout.setOnClickListener(new MessageFragment$4(this));
        // 组合简介
        introLayout.setOnClickListener(new MessageFragment$5(this));
        // 组合是否公开
        publicSwitch.setOnUISwitchDelegate(new MessageFragment$6(this));
        loadDetail();
    }

    // 获取组合详情
    private void loadDetail() {
        detailRequest.setAccount(PortfolioManager.getInstance().getPortfolioId(activity));
        detailRequest.send();
    }

    /**
     * The requested state is stored before sending so that the callback can confirm or revert the
     * switch.
     */
    synchronized void submitPermit(boolean flag) {
        this.requestedPermit = flag;
        submitting = true;
        settingRequest.setAccount(PortfolioManager.getInstance().getPortfolioId(activity));
        settingRequest.sendPermit(requestedPermit);
    }

    // 申请公开组合回调
    private ResponseCallback<BaseDto> settingCallback = new MessageFragment$7(this);

    // 获取组合详情回调
    private ResponseCallback<PortfolioDetailDto> detailCallback = new MessageFragment$8(this);

    /**
     * Only the first element is shown. A null or empty list, or a null first element, leaves every
     * view unchanged.
     */
    void showDetail(List<PortfolioDetailData> dataList) {
        if (dataList != null && dataList.size() > 0) {
            PortfolioDetailData data = dataList.get(0);            
            if (data != null) {
                nameView.setText(data.getZhmc());
                introView.setText(data.getComment());
                initialCapitalView.setText(data.getCsje());
                String startDate = data.getStartDate();
                // startDate is taken as eight digits, so 20150312 becomes 2015-03-12. Any other
                // length shows --.
                if (startDate.length() == 8) {
                    openDateView.setText(startDate.substring(0, 4) + "-" + startDate.substring(4, 6) + "-"
                            + startDate.substring(6, 8));
                } else {
                    openDateView.setText("--");
                }

                String permit = data.getPermit();
                // Permit "0" turns the switch on and "1" turns it off. Any other value leaves the
                // switch as it is.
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
        // 1000 is the request code MessageFragment$5 uses for the intro screen. Only a result of
        // 2000 copies the returned ARG_CONTENT into the intro view.
        if (requestCode == 1000 && resultCode == 2000) {
            if (introView != null) {
                String content = data.getExtras().getString("ARG_CONTENT");
                introView.setText(content);
            }
        }
    }
}
