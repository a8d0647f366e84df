/*
 * Adds a fund to, or removes it from, the user's self-selected list, either after a confirmation
 * dialog or at once with a server sync. The constructor does all the work: it reads the fund and a
 * show-dialog flag from the Bundle and picks its path from the fund's current added state. Every
 * local change updates FundUserManager and the fund's added flag, then posts the same Bundle,
 * holding the fund and a should-toast flag, to the optional Handler. On the path without a dialog,
 * the change is made locally before the server call, and a failed call makes the opposite change
 * to undo it. Cancel and Back post the fund unchanged so the caller can redraw its old state.
 */
package com.elveza.android.fund.fundmarket.util.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.ui.LoginTipManager;
import com.elveza.android.fund.util.selfmanager.FundSyncManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

public class AddOrDelDialogHelper {

    /**
     * The caller's Bundle is reused and written into for every message posted, rather than copied;
     * its "stock" entry must hold a Fund.
     */
    private Bundle bundle;
    private Context context;
    private Fund fund;
    private Handler handler;

    /**
     * Read from the "isDialogShow" entry and true when that entry is absent, so by default the
     * user is asked to confirm.
     */
    private boolean dialogShowing = false;
    /**
     * 记录点击时是新增还是删除：true 表示基金已在自选中，执行删除
     */
    private boolean isAdded = false;
    /**
     * Bundle key for the flag telling the handler whether to show a toast of its own; it is public
     * so the receiver can read the same key.
     */
    public static final String shouldToastKey = "shouldtoast";
    private static final String tag = "AddorDelDialog";

    /**
     * The Bundle must hold a Fund under "stock": it is cast and used right away, so a missing
     * entry makes the constructor throw.
     */
    public AddOrDelDialogHelper(Context context, Bundle bundle,
                                Handler handler) {
        this.context = context;
        this.bundle = bundle;
        this.handler = handler;
        fund = (Fund) bundle.get("stock");
        dialogShowing = bundle.getBoolean("isDialogShow", true);

        // The added state is read before any change, because addToSelfSelect and
        // removeFromSelfSelect flip the fund's flag and the branch must follow the state at the
        // time of the click.
        isAdded = fund.getmIsAdd();
        if (dialogShowing) {
            showConfirmDialog(fund.getmIsAdd());
        } else {
            if (isAdded) {
                // When loadPassFlag returns true, the handler is told not to toast; otherwise it
                // is told to toast.
                if (FundUserManager.getInstance().loadPassFlag()) {
                    removeFromSelfSelect(bundle, handler, false);// false代表不显示
                } else {
                    removeFromSelfSelect(bundle, handler, true);
                }
                // The fund was already removed locally above, so the list shows the change before
                // the server answers; only the server result decides the toast shown here.
                FundSyncManager.getInstance(context)
                        .deleteSelfFund(
                                new FundSyncManager.SyncCallback() {

                                    @Override
                                    public void onSuccess3(Object object) {
                                        Toast.makeText(context, "删除自选成功",
                                                Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onFailure(Object object, String errorCode, String errorMessage) {
                                        // 删除自选失败 从新添加并弹出提示框
                                        addToSelfSelect(bundle, handler,
                                                false);
                                        // The undo posts with the toast flag false, so only this
                                        // toast of the server's error message is shown.
                                        Toast.makeText(context, errorMessage,
                                                Toast.LENGTH_SHORT).show();

                                    }

                                }, fund.getmFundCode());
            } else {
                // Same toast choice as the delete path: a true loadPassFlag means the handler
                // should not toast.
                if (FundUserManager.getInstance().loadPassFlag()) {
                    addToSelfSelect(bundle, handler, false);// false代表不显示
                } else {
                    addToSelfSelect(bundle, handler, true);
                }

                // The fund has already been added locally; on failure it is removed again with the
                // toast flag false.
                FundSyncManager.getInstance(context)
                        .addSelfFund(new FundSyncManager.SyncCallback() {

                            @Override
                            public void onSuccess3(Object object) {
                                Toast.makeText(context, "添加自选成功",
                                        Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure(Object object, String errorCode, String errorMessage) {
                                // 添加自选失败 从新删除并弹出提示框
                                removeFromSelfSelect(bundle, handler,
                                        false);
                                Toast.makeText(context, errorMessage,
                                        Toast.LENGTH_SHORT).show();
                            }

                        }, fund.getmFundCode());
            }
        }
    }

    /**
     * With no Handler, only FundUserManager and the fund object change, and no message is posted.
     */
    public AddOrDelDialogHelper(Context context, Bundle bundle) {
        this(context, bundle, null);
    }

    // 加入自选，并通知 handler
    private void addToSelfSelect(Bundle bundle, Handler handler, boolean flag) {
        // The flag is set first, so the fund posted to the handler already shows its new state; a
        // login tip is also requested on each add.
        fund.setmIsAdd(true);
        FundUserManager.getInstance().addFundByCode(context, fund.getmFundCode());
        LoginTipManager.getInstance().showLoginTip(context);
        if (handler != null) {
            // Only obj is set on the message, so the receiver tells the cases apart by the
            // Bundle's contents, not by a what code.
            Message message = new Message();
            bundle.putSerializable("stock", fund);
            bundle.putBoolean(shouldToastKey, flag);
            message.obj = bundle;
            handler.sendMessage(message);
        }
    }

    // 删除自选，并通知 handler
    private void removeFromSelfSelect(Bundle bundle, Handler handler,
                                      boolean flag) {
        // The fund is removed by code, its flag is cleared, and saveFunds then persists the list,
        // so storage matches before the handler is told.
        FundUserManager.getInstance().removeFundByCode(fund.getmFundCode());
        fund.setmIsAdd(false);
        FundUserManager.getInstance().saveFunds(context);
        if (handler != null) {
            Message message = new Message();
            bundle.putSerializable("stock", fund);
            bundle.putBoolean(shouldToastKey, flag);
            message.obj = bundle;
            handler.sendMessage(message);
        }
    }

    /**
     * iscancel true means the fund is already in the list, so the dialog asks to delete it. The
     * message drops the first two characters of the fund code, so "AB123456" is shown as "123456";
     * a code shorter than two characters makes substring throw.
     */
    private void showConfirmDialog(boolean iscancel) {

        String msg = "";
        msg += "名称 :" + fund.getmFundName() + "  "
                + "(" + fund.getmFundCode().substring(2) + ")" + "\n\n";
        if (iscancel) {

            msg += "确定删除?";

            // The delete dialog changes only local state; unlike the path without a dialog, it
            // makes no server sync call.
            new AlertDialog.Builder(context).setTitle("删除自选基金")
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        public boolean onKey(DialogInterface dialog,
                                             int keyCode, KeyEvent event) {
                            // Back sends the unchanged fund so the caller can restore its state.
                            // Returning false lets the dialog still close on Back. Only key up
                            // posts a message, so one press posts one message.
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                                    && handler != null) {
                                Message message = new Message();
                                bundle.putSerializable("stock", fund);
                                message.obj = bundle;
                                handler.sendMessage(message);
                            }
                            return false;// 交给系统继续处理事件
                        }
                    }).setMessage(msg)// 设置内容
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The toast flag is false because the dialog itself stood in for the
                            // notice.
                            removeFromSelfSelect(bundle, handler, false);// false代表不显示
                            dialog.cancel();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel posts the unchanged fund but does not write the should-toast key, so
                    // any value already in the reused Bundle stays there.
                    if (handler != null) {
                        Message message = new Message();
                        bundle.putSerializable("stock", fund);
                        message.obj = bundle;
                        handler.sendMessage(message);
                    }
                    dialog.cancel();
                }
            }).show();

        } else {
            msg += "确定加入?";


            // The add dialog follows the same pattern as the delete dialog and makes no server
            // call.
            new AlertDialog.Builder(context)
                    .setTitle("加入自选基金")
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        public boolean onKey(DialogInterface dialog,
                                             int keyCode, KeyEvent event) {
                            // Back handling matches the delete dialog: one message on key up, and
                            // returning false still lets the dialog close.
                            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                                    && handler != null) {
                                Message message = new Message();
                                bundle.putSerializable("stock", fund);
                                message.obj = bundle;
                                handler.sendMessage(message);
                            }
                            return false;// 交给系统继续处理事件
                        }
                    })
                    .setMessage(msg)
                    // 设置内容
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // Checks again at confirm time whether the code is already in
                                    // the list; if it is, a second dialog is shown, and its Return
                                    // button posts the fund unchanged instead of adding it.
                                    if (FundUserManager.getInstance().containsFund(fund.getmFundCode())) {
                                        new AlertDialog.Builder(context)
                                                .setMessage("该基金已加入自选基金")
                                                .setPositiveButton("返回",
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(
                                                                    DialogInterface dialog,
                                                                    int which) {
                                                                if (handler != null) {
                                                                    Message message = new Message();
                                                                    bundle.putSerializable(
                                                                            "stock",
                                                                            fund);
                                                                    message.obj = bundle;
                                                                    handler.sendMessage(message);
                                                                }

                                                            }
                                                        }).show();
                                        // The first dialog closes at once, while the second notice
                                        // stays open until Return is pressed.
                                        dialog.cancel();
                                    } else {
                                        addToSelfSelect(bundle, handler, false);// false代表不显示
                                        dialog.cancel();
                                    }
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Same as the delete dialog's cancel: the fund goes back
                                    // unchanged, and no toast flag is written.
                                    if (handler != null) {
                                        Message message = new Message();
                                        bundle.putSerializable("stock", fund);
                                        message.obj = bundle;
                                        handler.sendMessage(message);
                                    }
                                    dialog.cancel();
                                }
                            }).show();

        }

    }

}
