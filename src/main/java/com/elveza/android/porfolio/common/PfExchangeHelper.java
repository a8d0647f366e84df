/*
 * Asks the user, through a confirm dialog with the portfolio_exchange_hint text, whether to start
 * an exchange for a portfolio. Confirming passes the detail's zjzh and portfolio name to
 * PfNavigator.startExchange, and cancelling only dismisses the dialog.
 */
package com.elveza.android.porfolio.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.elveza.android.porfolio.R;
import com.elveza.service.portfolio.bean.RPfDetailInfo;

/**
 * 主要是统一显示转调仓选择对话框的
 */
public class PfExchangeHelper {

    /**
     * 检查是否显示转调仓对话框
     * @param rPfDetailInfo 组合详情数据，包含交易账户，组合名称等信息
     */
    public static void showExchangeHint(Activity activity, RPfDetailInfo rPfDetailInfo) {
        // A null detail shows nothing.
        if(rPfDetailInfo == null){
            return;
        }
        final String zjzh = rPfDetailInfo.getZjzh();
        final String zhuheName = rPfDetailInfo.getZuheName();

        // An empty zjzh or portfolio name ends the call before any dialog, so the confirm action
        // never runs with blank values. Both are final locals so the listener below can capture
        // them.
        if (TextUtils.isEmpty(zjzh) || TextUtils.isEmpty(zhuheName)) {
            return;
        }

        LoadingHelper.showConfirmDialog(activity, "", activity.getResources().getString(R.string.portfolio_exchange_hint), "", "",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PfNavigator.startExchange(activity, zjzh, zhuheName);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

}
