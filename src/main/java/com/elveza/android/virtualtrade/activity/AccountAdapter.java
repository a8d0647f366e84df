/*
 * Lists the simulated accounts on VMainActivity, building a new row on each bind. It reads the
 * activity's editMode, cachePrefs, uid, sid and progress dialog. A row tap stores the session and
 * account in cachePrefs and opens VTabActivity with the sId and capAccount extras that
 * VTabActivity reads. In edit mode the row has no tap action and its delete button starts a delete
 * request through TradeService instead.
 */
package com.elveza.android.virtualtrade.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.virtualtrade.util.ActivityNavigator;
import com.elveza.trade.model.AccountItem;
import com.elveza.trade.service.TradeService;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's simulated accounts on {@link VMainActivity}: name and start money a row. A tap opens
 * the account ({@link VTabActivity}, remembered as the cached SID and CAPACCOUNT as after
 * creating one); in edit mode each row has a delete button instead.
 */
class AccountAdapter extends BaseAdapter {

    private final Context context;
    private final VMainActivity activity;
    /**
     * Starts empty, so getCount is 0 before setAccounts. setAccounts stores the given list itself,
     * so a null list makes getCount throw.
     */
    private List<AccountItem> accounts = new ArrayList<AccountItem>();

    AccountAdapter(Context context, VMainActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    void setAccounts(List<AccountItem> accounts) {
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public AccountItem getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AccountItem item = accounts.get(position);
        // convertView is ignored; every bind builds a new row with its own listeners.
        LinearLayout row = new LinearLayout(context);
        row.setPadding(24, 24, 24, 24);
        TextView name = new TextView(context);
        name.setText(item.getName());
        name.setTextSize(16);
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView money = new TextView(context);
        money.setText(item.getMoney());
        row.addView(money);
        // editMode is read at bind time, so switching it shows only after the list is bound again,
        // for example through setAccounts.
        if (activity.editMode) {
            Button delete = new Button(context);
            delete.setText("删除");
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only shows the dialog and sends the request; this adapter neither dismisses
                    // the dialog nor removes the row.
                    activity.showProgress(activity, "", "正在删除，请稍后...");
                    TradeService.getInstance().delete(activity.getUid(), item.getCapAccount(), activity.getSid());
                }
            });
            row.addView(delete);
        } else {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // commit writes the preferences synchronously, so they are saved before the
                    // next screen starts.
                    activity.cachePrefs.edit().putString("SID", activity.getSid())
                            .putString("CAPACCOUNT", item.getCapAccount()).commit();
                    Bundle bundle = new Bundle();
                    bundle.putString("sId", activity.getSid());
                    bundle.putString("capAccount", item.getCapAccount());
                    ActivityNavigator.navigate(activity, VTabActivity.class, 0, bundle);
                }
            });
        }
        return row;
    }
}
