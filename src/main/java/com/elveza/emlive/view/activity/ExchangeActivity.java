/*
 * Shows the diamond exchange screen by putting an ExchangeFragment into the activity's layout and
 * handing it the integer "ticket" value from the launching intent. The title, view and listener
 * hooks do nothing beyond setting the title.
 */
package com.elveza.emlive.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.elveza.emlive.R;
import com.elveza.emlive.view.fragment.ExchangeFragment;

public class ExchangeActivity extends BaseActivity {

    @Override
    public void setTitleConfig() {
        setTitleText("兑换钻石");
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exchange);

        Intent intent = getIntent();
        // The value is 0 when the launching intent has no "ticket" extra.
        int ticket = intent.getIntExtra("ticket", 0);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        ExchangeFragment exchangeRankFragment = new ExchangeFragment(ticket);
        // Replace rather than add removes any fragment already in the container, so a recreated
        // activity still ends with one exchange fragment there.
        fragmentTransaction.replace(R.id.main_exchange_layout, exchangeRankFragment);

        fragmentTransaction.commit();
    }
}
