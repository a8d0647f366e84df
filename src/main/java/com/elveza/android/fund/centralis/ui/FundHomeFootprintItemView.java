/*
 * Renders one fund row in the footprints list, with two behaviors chosen by setData. In mode 1 a
 * tap on the row toggles the fund's deleted flag, swaps the marker icon and notifies the
 * FootprintListener given through setFundFootprintDeleteInterface. In any other mode the add icon
 * is shown, and a row tap opens the fund detail list positioned at this fund. The add icon, wired
 * once in initViews, toggles the fund in the user's FundUserManager list and updates the icon at
 * once, then syncs remotely and undoes the local change when the sync reports failure. setData
 * must run before the add icon is tapped, because its listener reads the stored fund.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.activity.FundHomeFootprintsActivity;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.fundmanager.a.FootprintListener;
import com.elveza.android.fund.util.fundmanager.a.FootprintManager;
import com.elveza.android.fund.util.selfmanager.FundSyncManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;

public class FundHomeFootprintItemView extends LinearLayout {
    private Context context;
    private TextView nameView;
    private TextView codeView;
    private TextView redPacketView;
    /**
     * Replaced on each setData call; the add-icon listener reads this field at tap time, so it
     * acts on the most recently bound fund.
     */
    private Fund fund;
    private ImageView addImage;
    private ImageView deleteImage;
    private View divider;
    private RelativeLayout rootLayout;
    private int mode;
    private boolean isAdded;
    /**
     * Optional; both calls to it are skipped when it is null.
     */
    private FootprintListener deleteListener;

    public void setFundFootprintDeleteInterface(FootprintListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public FundHomeFootprintItemView(Context context) {
        super(context);
        this.context = context;
        this.initViews(context);
    }

    public FundHomeFootprintItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initViews(context);
    }

    private void initViews(final Context context) {
        inflate(context, R.layout.f_view_home_footprint_item, this);
        nameView = (TextView) findViewById(R.id.name);
        codeView = (TextView) findViewById(R.id.code);
        redPacketView = (TextView) findViewById(R.id.f_red_packet);
        addImage = (ImageView) findViewById(R.id.f_self_add_img);
        divider = findViewById(R.id.divider);
        deleteImage = (ImageView) findViewById(R.id.iv_del);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        // Registered once here rather than in setData, so rebinding the row to another fund does
        // not stack listeners; the branch is picked by a live membership check, not by the icon
        // currently shown.
        addImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FundUserManager.getInstance().containsFund(fund.getmFundCode())) {
                    EventLogger.logContextEvent(context, "zj.pz.favor", "5", fund.getmFundCode());
                    fund.setmIsAdd(true);
                    FundUserManager.getInstance().addFundByCode(context,fund.getmFundCode());
                    addImage.setImageResource(com.elveza.android.fund.fundmarket.R.drawable.self_fund_added);
                    Toast.makeText(context, "添加自选成功", Toast.LENGTH_SHORT).show();
                    // The local list and icon change before the server call. onFailure rolls them
                    // back: it removes the code again, clears the flag, saves and restores the add
                    // icon. Success needs no work because local state already matches.
                    FundSyncManager.getInstance(context).syncAddFund(new FundSyncManager.SyncCallback() {
                        @Override
                        public void onSuccess3(Object result) {
                        }

                        @Override
                        public void onFailure(Object result, String errCode, String errMessage) {
                            FundUserManager.getInstance().removeFundByCode(fund.getmFundCode());
                            fund.setmIsAdd(false);
                            FundUserManager.getInstance().saveFunds(context);
                            addImage.setImageResource(com.elveza.android.fund.fundmarket.R.drawable.self_fund_add);
                        }
                    }, fund.getmFundCode());
                } else {
                    EventLogger.logContextEvent(context, "zj.pz.favor.cancel", "5", fund.getmFundCode());
                    FundUserManager.getInstance().removeFundByCode(fund.getmFundCode());
                    addImage.setImageResource(com.elveza.android.fund.fundmarket.R.drawable.self_fund_add);
                    fund.setmIsAdd(false);
                    FundUserManager.getInstance().saveFunds(context);
                    Toast.makeText(context, "删除自选成功", Toast.LENGTH_SHORT).show();
                    // Mirror of the add path: the removal is saved before syncing, and a failed
                    // sync re-adds the code and restores the added icon.
                    FundSyncManager.getInstance(context).syncRemoveFund(new FundSyncManager.SyncCallback() {
                        @Override
                        public void onSuccess3(Object result) {
                        }

                        @Override
                        public void onFailure(Object result, String errCode, String errMessage) {
                            fund.setmIsAdd(true);
                            FundUserManager.getInstance().addFundByCode(context,fund.getmFundCode());
                            addImage.setImageResource(com.elveza.android.fund.fundmarket.R.drawable.self_fund_added);
                        }
                    }, fund.getmFundCode());
                }
            }
        });
    }

    /**
     * Each call sets a new row click listener that replaces the previous one, so a reused row
     * takes on the new item and mode.
     */
    public void setData(final Fund item, int mode) {
        nameView.setText(item.getmFundName());
        codeView.setText(item.getmFundCode());
        this.fund = item;
        this.mode = mode;

        if (item.isISHAVEREDPACKET()) {
            redPacketView.setVisibility(VISIBLE);
        } else {
            redPacketView.setVisibility(GONE);
        }

        // The add icon reflects the user's list, not the item's own add flag.
        isAdded = FundUserManager.getInstance().containsFund(item.getmFundCode());
        if (isAdded) {
            addImage.setImageResource(com.elveza.android.fund.fundmarket.R.drawable.self_fund_added);
        } else {
            addImage.setImageResource(com.elveza.android.fund.fundmarket.R.drawable.self_fund_add);
        }

        // Mode 1 hides the add icon and shows the deletion marker; any other value, including 0,
        // uses the browsing behavior in the else branch.
        if (mode == 1) {
            deleteImage.setVisibility(View.VISIBLE);
            addImage.setVisibility(View.GONE);
            if (item.getDeleted()) {
                deleteImage.setImageResource(com.elveza.android.fund.base.R.drawable.f_qt_012_2);
            } else {
                deleteImage.setImageDrawable(null);
            }
            // Each tap inverts the marker and the flag together. The listener is called before the
            // flag flips, so inside the callback getDeleted still returns the old state: an
            // unmarked item reports onFootprintsLoaded, a marked one onFootprintsCleared.
            rootLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getDeleted()) {
                        deleteImage.setImageDrawable(null);
                        if (deleteListener != null) {
                            deleteListener.onFootprintsCleared();
                        }
                    } else {
                        deleteImage.setImageResource(com.elveza.android.fund.base.R.drawable.f_qt_012_2);
                        if (deleteListener != null) {
                            deleteListener.onFootprintsLoaded();
                        }
                    }
                    item.setDeleted(!item.getDeleted());
                }
            });
        } else {
            deleteImage.setVisibility(View.GONE);
            addImage.setVisibility(View.VISIBLE);
            rootLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Drops taps that CommonUtils.isRapidClick treats as too close to an earlier
                    // one.
                    if (CommonUtils.isRapidClick()){
                        return;
                    }
                    ((FundHomeFootprintsActivity) context).setGoBack();
                    // Builds the whole footprint list as FundInfo entries so the detail screen can
                    // page through it, and records where this row's code sits. Example: footprints
                    // A, B, C and item B give index 1; an absent code leaves index at 0; with a
                    // repeated code the last match wins.
                    ArrayList<FundInfo> funds = new ArrayList<>();
                    int index = 0;
                    int i = 0;
                    for (Fund fund : FootprintManager.getInstance(context).getFootprints()) {
                        FundInfo info = new FundInfo();
                        info.setCode(fund.getmFundCode());
                        info.setName(fund.getmFundName());
                        funds.add(info);
                        if(fund.getmFundCode().equals(item.getmFundCode())){
                            index = i;
                        }
                        i++;
                    }
                    FundNavigator.FundDetailNavigator.startFundDetailList(context, funds, index);
                    EventLogger.logContextEvent(context, "zj.pz", "5",item.getmFundCode());
                }

            });

        }
    }
}
