/*
 * Shows a small popup menu next to a tapped fund row, offering delete, move-to-top and,
 * optionally, a multi-chart entry. The dialog is built once in the constructor and reused. Each
 * show call moves it and rebinds the click handlers to the current fund code and row position. A
 * delete or top tap goes to the ActionListener when one is set. Otherwise the menu edits the local
 * fund list through FundUserManager, first syncing with the server when loadPassFlag is true, and
 * then reports back through Callback2.
 */
package com.elveza.android.fund.fundmarket.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.selfmanager.FundSyncManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.List;
import java.util.Vector;

public class FundOptionMenu {
    /**
     * Each method except onMultiChart receives the row position passed to show, so the caller can
     * update its own list at that index.
     */
    public interface Callback2 {
        void onTopped(int position);
        void onDeleted(int position);
        void onMultiChart();
    }

    /**
     * When set, it takes over delete and top entirely: this class then changes neither the local
     * list nor the server, and Callback2's onDeleted and onTopped are not called.
     */
    public interface ActionListener {
        void onDelete();
        void onTop();
    }

    /**
     * Created once in initDialog and reused by every show call.
     */
    private Dialog dialog;
    private LinearLayout deleteLayout;
    private LinearLayout topLayout;
    private LinearLayout multiChartLayout; // 多图同屏入口
    private Context context;
    private Callback2 callback;
    private ActionListener actionListener;
    protected DialogManager dialogBuilder;

    /**
     * Fixed at construction and read only in initDialog, to show or hide the multi-chart row.
     */
    private boolean showMultiChart = false; // 是否显示多图同屏入口

    public FundOptionMenu(Context context, boolean showMultiChart) {
        this.context = context;
        this.showMultiChart = showMultiChart;
        initDialog();
    }

    public FundOptionMenu(Context context) {
        this(context, false);
    }

    /**
     * Runs from the constructor, so context is already assigned. The window is pinned top-centre
     * at content width with no dimming; the starting y offset of one title-bar height is replaced
     * on every show.
     */
    private void initDialog() {
        dialogBuilder = new DialogManager(this.context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.f_view_porfolio_opt_item_menu, null);
        deleteLayout = (LinearLayout) contentView.findViewById(R.id.f_delete_layout);
        topLayout = (LinearLayout) contentView.findViewById(R.id.f_top_layout);
        multiChartLayout = (LinearLayout) contentView.findViewById(R.id.f_multi_chart_layout);

        // Window attributes are changed after this call, so the returned dialog must already have
        // a window.
        dialog = dialogBuilder.showBottomViewDialog(contentView);
        dialog.getWindow().setWindowAnimations(R.style.scaleCenter_animation);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.y = context.getResources().getDimensionPixelSize(R.dimen.titlebar_height);
        params.dimAmount = 0.0f; // 背景遮罩灰度

        // 多图同屏入口
        if (showMultiChart) {
            multiChartLayout.setVisibility(View.VISIBLE);
        } else {
            multiChartLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Listeners are replaced on every call and capture code and position, so a tap always acts on
     * the fund from the most recent show.
     */
    public void show(View view, final String code, final int position) {

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.dimAmount = 0.0f; // 背景遮罩灰度
        // Places the menu 44dp above the anchor's top edge. For example, an anchor at screen y=800
        // on a density-3 screen gives 800 - 132 = 668.
        params.y = location[1] - DisplayFormatUtil.dpToPx(context, 44.0f);
        dialog.show();
        if (deleteLayout != null) {
            deleteLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EventLogger.logClick(context, "favor.fund.sc");

                    deleteFund(code, position);

                    dialog.dismiss();

                }
            });
        }

        if (topLayout != null) {
            topLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EventLogger.logClick(context, "favor.fund.top");

                    // Position 0 counts as already on top, so only a toast appears, with no list
                    // change and no onTopped.
                    if (position != 0) {
                        topFund(code, position);
                    }
                    else {
                        ToastUtil.show(context, "    已置顶    ");
                    }

                    dialog.dismiss();

                }
            });
        }

        // 多图同屏入口
        if (multiChartLayout != null) {
            multiChartLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a callback, this tap only closes the menu.
                    if (callback != null) {
                        callback.onMultiChart();
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Takes one of three paths: delegate to actionListener; remove locally at once when
     * loadPassFlag is false; or delete on the server first.
     */
    private void deleteFund(final String code, final int position) {
        if (actionListener != null) {
            actionListener.onDelete();
        } else {
            if (!FundUserManager.getInstance().loadPassFlag()) {
                FundUserManager.getInstance().removeFundAndSave(context, code);
                if (callback != null) {
                    callback.onDeleted(position);
                }
                ToastUtil.show(context, "    已删除    ");
            } else {
                // The local list is changed and onDeleted fires only inside onSuccess3, so a
                // failed request leaves the list untouched and only shows the server's message.
                FundSyncManager.getInstance(context)
                        .deleteSelfFund(new FundSyncManager.SyncCallback() {
                            @Override
                            public void onSuccess3(Object resultObj) {
                                FundUserManager.getInstance().removeFundAndSave(context, code);
                                if (callback != null) {
                                    callback.onDeleted(position);
                                }
                                ToastUtil.show(context, "    已删除    ");
                            }

                            @Override
                            public void onFailure(Object resultObj, String errcode, String errMsg) {
                                ToastUtil.show(context, errMsg);
                            }
                        }, code);
            }
        }
    }


    /**
     * 置顶
     */
    private void topFund(final String code, final int position) {
        // Server sync happens only when loadPassFlag is true and more than one fund is held; with
        // a single fund, or without the flag, the order changes locally at once.
        if (actionListener != null) {
            actionListener.onTop();
        } else if (FundUserManager.getInstance().loadPassFlag() && FundUserManager.getInstance().getSelfFunds().size() > 1) {
            // 先把基金代码全部拼接后调用接口
            Vector<FundSelfOperBean> funds = new Vector<FundSelfOperBean>();
            // A separate Vector is reordered here, so the collection returned by getSelfFunds
            // keeps its order until the server answers.
            funds.addAll(FundUserManager.getInstance().getSelfFunds());
            FundSelfOperBean topTemp = null;
            for (int i = 0; i < funds.size(); i++) {
                // 将置顶的基金移到第一位
                if (code.equals((funds.get(i)).getFcode())) {
                    topTemp = funds.get(i);
                    funds.removeElementAt(i);
                }
            }
            if (null != topTemp) {
                // The matched fund goes to index 0. If the code is not found, the order is sent
                // unchanged.
                funds.add(0, topTemp);
            }
            StringBuilder fundsStr = new StringBuilder();
            // Joins the codes from last to first, so the topped fund comes last. For example, [C,
            // A, B] with C topped gives "B,A,C".
            for (int i = funds.size() - 1; i >= 0; i--) {
                fundsStr.append((funds.get(i)).getFcode());
                if (i != 0) {
                    fundsStr.append(",");
                }
            }
            FundSyncManager.getInstance(context)
                    .updateFunds(new FundSyncManager.SyncCallback<List<FundSelfOperBean>>() {
                        @Override
                        public void onSuccess3(List<FundSelfOperBean> resultObj) {
                            // A null or empty result counts as no change: nothing is saved,
                            // onTopped is not called and no toast is shown.
                            if (null != resultObj && resultObj.size() > 0) {
                                // Removing and then re-adding the code is how the local list is
                                // reordered, the same as on the path without sync.
                                FundUserManager.getInstance().removeFundAndSave(context, code);
                                FundUserManager.getInstance().addFundByCode(context, code);
                                if (callback != null) {
                                    callback.onTopped(position);
                                }
                            }

                        }

                        @Override
                        public void onFailure(List<FundSelfOperBean> resultObj, String errcode, String errMsg) {
                            ToastUtil.show(context,
                                    errMsg == null ? "操作失败，请重试" : errMsg);
                        }
                    }, fundsStr.toString());
        } else { // 无验证直接置顶
            // Same local remove-then-add as after a successful sync, but with no server call and
            // no failure case.
            FundUserManager.getInstance().removeFundAndSave(context, code);
            FundUserManager.getInstance().addFundByCode(context, code);

            if (callback != null) {
                callback.onTopped(position);
            }
        }
    }
}
