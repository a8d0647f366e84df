/*
 * Binds one portfolio entry of a GInfoData item to a row view: the constructor finds the rate,
 * label, name, user name, follow count and avatar views once, and setData either hides the row or
 * fills these views and sets a click handler. The avatar is loaded from the item's image URL
 * through ImageLoader. A click opens the portfolio screen for the item's flag and id, the same
 * path OrderViewHolder takes for type 1 entries.
 */
package com.elveza.android.gubainfo.adapter.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.intent.IntentFactory;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ImageLoader;

public class PortfolioViewHolder {
    private View mView;
    private TextView txtPortfolioRate;
    private TextView txtPortfolioLabel;
    private TextView txtPortfolioName;
    private ImageView imgPortfolioUser;
    private TextView txtPortfolioUserName;
    private TextView txtPortfolioFollow;

    public PortfolioViewHolder(View view) {
        mView = view;
        txtPortfolioRate = (TextView) findViewById(R.id.txt_portfolio_rate);
        txtPortfolioLabel = (TextView) findViewById(R.id.txt_portfolio_label);
        txtPortfolioName = (TextView) findViewById(R.id.txt_portfolio_name);
        imgPortfolioUser = (ImageView) findViewById(R.id.img_portfolio_user);
        txtPortfolioUserName = (TextView) findViewById(R.id.txt_portfolio_user_name);
        txtPortfolioFollow = (TextView) findViewById(R.id.txt_portfolio_follow);
    }

    public void setData(final GInfoData data) {
        // Only items with a portfolio id and portfolioType 0 are shown here; type 1 entries belong
        // to OrderViewHolder, so a row hides itself for them.
        if (TextUtils.isEmpty(data.getPortfolioId()) || data.getPortfolioType() != 0) {
            mView.setVisibility(View.GONE);
            return;
        }
        // Visibility is restored before binding because a reused row may have been hidden for an
        // earlier item.
        mView.setVisibility(View.VISIBLE);

        txtPortfolioRate.setText(data.getPortfolioRate());
        txtPortfolioLabel.setText(data.getPortfolioLabel());
        txtPortfolioName.setText(data.getPortfolioName());
        txtPortfolioUserName.setText(data.getPortfolioUserNickname());
        txtPortfolioFollow.setText(data.getPortfolioFollowCount());

        ImageLoader.loadImage(data.getPortfolioUserImageUrl(), imgPortfolioUser);

        // The click handler holds this call's data item and is replaced on each bind, so the row
        // always opens its current portfolio.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = IntentFactory.createPortfolioIntent(data.getPortfolioFlag(), data.getPortfolioId());
                // The application context is not an Activity, so the intent needs
                // FLAG_ACTIVITY_NEW_TASK to start.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Looks up children within this row's view only, so ids resolve inside the bound item and not
     * across the whole screen.
     */
    private View findViewById(int id) {
        return mView.findViewById(id);
    }

}
