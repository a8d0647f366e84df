package com.elveza.android.trade.fragment.ggt;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.trade.R;

/**
 * The query page of the HK-connect (ggt) trade: the bill, the reference exchange rate and the
 * unsettled details, each opened in the trade frame (through the trade module's route, which
 * asks for a login first when needed) by its trade flag.
 */
public class GGTQueryFragment extends Fragment {
    private static final String[] FLAGS = {"ggtTradeBill", "ggtExchangeRate", "ggtUnsettledDetails"};
    private static final int[] TITLES = {R.string.ggt_query_bill, R.string.ggt_query_exchange_rate, R.string.ggt_query_unsettled};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        list.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openQuery(FLAGS[position]);
            }
        });
        return list;
    }

    private void openQuery(String tradeFlag) {
        Bundle params = new Bundle();
        params.putString("tradeflag", tradeFlag);
        Modules.route(getActivity(), ModuleNames.TRADE, params);
    }
}
