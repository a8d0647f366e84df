/*
 * Shows each protocol's name in a ListView built in code, with no layout resource. The protocols
 * kept from the extra also back the click handler, so a row position maps straight to a protocol
 * index. Leaving the screen without a pick ends it with the platform's default canceled result.
 */
package com.elveza.integration.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elveza.android.base.BaseActivity;
import com.elveza.integration.bean.FundProtocol;

import java.util.ArrayList;

/**
 * The list of fund e-protocols opened from the fund binding page (TradeBindJjFragment, request
 * 0x03E9): the protocols come as the "protocol_list" extra; picking one signs it and returns
 * result 0x07D1 with its "pId" and "pVersion".
 */
public class TradeFundProtocolActivity extends BaseActivity {
    public static final int RESULT_SIGNED = 0x07D1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anything other than an ArrayList in "protocol_list", including a missing extra, leaves
        // this list empty, and elements that are not FundProtocol are dropped.
        final ArrayList<FundProtocol> protocols = new ArrayList<FundProtocol>();
        Object extra = getIntent().getSerializableExtra("protocol_list");
        if (extra instanceof ArrayList) {
            for (Object o : (ArrayList<?>) extra) {
                if (o instanceof FundProtocol) {
                    protocols.add((FundProtocol) o);
                }
            }
        }
        // Names are added in the same order as protocols, so adapter position N names
        // protocols.get(N).
        ArrayList<String> names = new ArrayList<String>();
        for (FundProtocol p : protocols) {
            names.add(p.getpName());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position always lies within protocols because the adapter holds exactly one
                // name per protocol.
                FundProtocol p = protocols.get(position);
                Intent data = new Intent();
                data.putExtra("pId", p.getpId());
                data.putExtra("pVersion", p.getpVersion());
                setResult(RESULT_SIGNED, data);
                finish();
            }
        });
        setContentView(listView);
    }
}
