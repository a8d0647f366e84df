/*
 * Lists the trade login online-time options with the stored choice checked and saves a new choice
 * as soon as a row is tapped. The layout is inflated in onCreateView and wired in
 * onActivityCreated, which reads the root view kept by the first step. The stored value and the
 * list share one meaning: a row position in the options array.
 */
package com.elveza.android.common.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elveza.android.common.settings.TradeLoginSettings;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.widget.TradeTitleBar;

/**
 * 交易登录设置: the longest online time of a trade login, one option of
 * trade_login_setting_online_times, kept by TradeLoginSettings. Opened by TradeLoginSettingActivity
 * (any sourceType but "hkUsa") and by TradeFrameActivity ("quickloginsetting").
 */
public class TradeAloginSettingFragment extends TradeBaseFragment {
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trade_login_setting, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TradeTitleBar titleBar = (TradeTitleBar) rootView.findViewById(R.id.tradeTitleBar);
        titleBar.updateTitle(getString(R.string.trade_login_setting));
        titleBar.hideRightLayout();
        titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // Back closes the whole hosting activity, not only this page.
                getActivity().finish();
            }
        });
        ListView timeList = (ListView) rootView.findViewById(R.id.login_setting_online_time_list);
        timeList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.trade_login_setting_online_times)));
        timeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The stored value is used directly as a row index, so it must lie within the options
        // array; for example, a stored 2 checks the third option.
        timeList.setItemChecked(TradeLoginSettings.getOnlineTime(getActivity()), true);
        timeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is saved unchanged on every tap, with no confirm step, and
                // setItemChecked reads it back the next time the page opens.
                TradeLoginSettings.setOnlineTime(getActivity(), position);
            }
        });
    }
}
