/*
 * Static helpers for the "more" menu on a user's profile header. The menu offers report plus
 * either block or unblock, depending on the current block state. Each call to onHeadMoreClicked
 * stores the context and user id in static fields, which the login callback and the report dialogs
 * read later, so a newer call redirects any flow still open. Reporting first requires login
 * through BaseActivity, then opens either a configured H5 page or a local chain: reason picker,
 * confirmation, then request. Block and unblock send a request, broadcast the change locally on
 * success, and toast the server message.
 */
package com.elveza.android.gubainfo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.gubainfo.manager.GubaReportManager;
import com.elveza.android.gubainfo.manager.GubaUserBlackManager;
import com.elveza.android.gubainfo.network.bean.WriteRespData;
import com.elveza.android.gubainfo.util.GubaDialogUtil;
import com.elveza.android.gubalib.R;
import com.elveza.android.login.LoginCallback;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.config.GubaConfig;
import com.elveza.config.JuBaoConfig;

public class GubaMMAlter {


    private static final String JUBAO = "举报";
    private static final String BLACKLIST_IN = "加入黑名单";
    private static final String BLACKLIST_OUT = "解除屏蔽";
    private static Context mContext;
    /**
     * Zero-based index of the chosen report reason; selectedReason resets it each time the picker
     * opens.
     */
    private static int selectedIndex = 0;

    private static String mUid;

    public static void onHeadMoreClicked(final Context context, boolean isBlack, final String uid) {
        mContext = context;
        mUid = uid;
        // The switch below matches on the label text, so a label picks its branch wherever it sits
        // in the array. For example, with isBlack true the array is {JUBAO, BLACKLIST_OUT}, and
        // which = 1 runs the unblock branch.
        String[] str = {JUBAO, isBlack ? BLACKLIST_OUT : BLACKLIST_IN};
        GubaDialogUtil.getInstance().showBottomDialog(context, str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (str[which]) {
                    case JUBAO:
                        onReportClicked();
                        break;
                    case BLACKLIST_OUT:
                        EMLogEvent.w(context, "gb.gr.heimingdan");
                        // The reply is expected as a Bundle in msg.obj holding "isSuccess" and
                        // "WriteRespData". The broadcast is sent only on success, while the toast
                        // shows the server message whenever a response object is present.
                        GubaUserBlackManager.getInstanceCanclePullBlack(uid).send(new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                Bundle bundle = (Bundle) msg.obj;
                                boolean isSuccess = bundle.getBoolean("isSuccess");
                                WriteRespData respData = (WriteRespData) bundle.getSerializable("WriteRespData");
                                if (isSuccess) {
                                    Intent iCancel = new Intent("com.gubainfo.user_cancel_black");
                                    LocalBroadcastUtil.sendBroadcast(context, iCancel);
                                }
                                if (respData != null) {
                                    Toast.makeText(context, respData.getMe(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        break;
                    case BLACKLIST_IN:
                        // The explanation view is inflated without a parent and hosted by the
                        // custom dialog. Only the positive button sends the block request.
                        View view = LayoutInflater.from(context).inflate(R.layout.ui_guba_custom_dialog_blacklist_view, null);
                        GubaDialogUtil.getInstance().showCustomDialog(context, "屏蔽说明", view, "确定", null, "暂不屏蔽", true, new GubaDialogUtil.DialogClikListener() {
                            @Override
                            public void onPositiveClick(DialogInterface dialog, int whichButton) {
                                super.onPositiveClick(dialog, whichButton);
                                EMLogEvent.w(context, "gb.gr.heimingdan");
                                // Same reply handling as unblocking, but the success broadcast
                                // carries the "user_is_black" action.
                                GubaUserBlackManager.getInstancePullBlack(uid).send(new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        Bundle bundle = (Bundle) msg.obj;
                                        boolean isSuccess = bundle.getBoolean("isSuccess");
                                        WriteRespData respData = (WriteRespData) bundle.getSerializable("WriteRespData");
                                        if (isSuccess) {
                                            Intent iAdd = new Intent("com.gubainfo.user_is_black");
                                            LocalBroadcastUtil.sendBroadcast(context, iAdd);
                                        }
                                        if (respData != null) {
                                            Toast.makeText(context, respData.getMe(), Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                });
                            }

                            @Override
                            public void onNegativeClick(DialogInterface dialog, int whichButton) {
                                super.onNegativeClick(dialog, whichButton);
                                dialog.dismiss();
                            }
                        });

                        break;
                }
            }
        });
    }

    /**
     * The stored context must be a BaseActivity. The callback then runs once the user is logged
     * in.
     */
    private static void onReportClicked() {
        ((BaseActivity) mContext).requireLoginWithCallback(loginCallBack);
    }

    /**
     * A single shared instance that reads mUid when it fires, so it reports whichever user was set
     * most recently.
     */
    static final LoginCallback loginCallBack = new LoginCallback() {
        @Override
        public void onLoggedIn() {
            //1. 使用配置化h5举报页： true; 2.使用本地举报页 false.
            if (JuBaoConfig.isNewPage.get()) {
                // The target is appended as query parameters. For uid "123" the URL is the
                // configured base + "?report_type=person&uid=123".
                String reportJuBaoUrl = GubaConfig.reportH5Url.get() + "?report_type=person&uid=" + mUid;
                Bundle bundle = new Bundle();
                bundle.putString("url", reportJuBaoUrl);
                // Opened through the application context from AppContext rather than the stored
                // one.
                ModuleFacade.openPage(AppContext.get(), ModuleNames.h5Module, bundle);
            } else {
                selectedReason();
            }
        }
    };

    private static void selectedReason() {
        selectedIndex = 0;

        // Three reasons. The first goes through getStrResoure and the other two are resolved
        // directly; both read from mContext's resources.
        String[] reason = {getStrResoure(R.string.frg_content_report_reason1),
                mContext.getResources().getString(R.string.frg_content_report_reason2),
                mContext.getResources().getString(R.string.frg_content_report_reason3),};
        // The checked item starts at 0, which matches the reset of selectedIndex, so confirming
        // without touching the list reports reason one.
        new AlertDialog.Builder(mContext, R.style.EMDialogListTheme)
                .setTitle(getStrResoure(R.string.frg_content_report_selected_report_reason))
                .setSingleChoiceItems(reason, 0, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedIndex = which;
                    }
                }).setPositiveButton(getStrResoure(R.string.gubainfo_double_dialog_tv_sure), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Converts the zero-based choice to a one-based report type; the second reason
                // becomes type 2.
                makeSure(selectedIndex + 1);
                dialog.dismiss();

            }
        }).setNegativeButton(getStrResoure(R.string.gubainfo_btn_cancel), null).create().show();
    }

    private static void makeSure(final int type) {
        // Needs the stored context to be an Activity.
        DialogUtil2.showConfirmDialog((Activity) mContext, "", getStrResoure(R.string.frg_content_report_someone),
                getStrResoure(R.string.frg_content_report_someone),
                getStrResoure(R.string.gubainfo_double_dialog_tv_sure), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EMLogEvent.w(mContext, "gb.gr.heimingdan");
                        // Sends mUid, four single-space string arguments and the reason type. The
                        // reply handler is empty, so no result is shown.
                        GubaReportManager.getInstanceReport(mUid, " ", " ", " ", " ", type).send(new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                            }
                        });
                        dialog.dismiss();

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    /**
     * Resolves strings through the static mContext, so it works only after onHeadMoreClicked has
     * set it.
     */
    private static String getStrResoure(int id) {
        return mContext.getResources().getString(id);
    }
}
