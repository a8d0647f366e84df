/*
 * Shows and hides three kinds of pop-ups from JSON parameter strings parsed with JsonUtil: a modal
 * with a confirm button and an optional cancel button, a toast, and an action sheet. The single
 * shared instance holds at most one live dialog per kind in modalDialog, toastDialog and
 * actionSheetDialog. Each show method first dismisses the dialog of its own kind, then builds and
 * stores a new one. Button and item listeners dismiss the dialog and report the choice through the
 * JSCallback. Each dismiss listener clears its field only when that field still points at the
 * dismissed dialog. Color strings go through parseColorOrDefault, so an unreadable color never
 * stops a dialog from showing.
 */
package com.teldatro.weex.lib.module.handlers;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;

import com.teldatro.weex.lib.bean.modal.FundActionSheetParams;
import com.teldatro.weex.lib.bean.modal.FundActionSheetResult;
import com.teldatro.weex.lib.bean.modal.FundModalParams;
import com.teldatro.weex.lib.bean.modal.FundModalResult;
import com.teldatro.weex.lib.bean.modal.FundToastParams;
import com.teldatro.weex.lib.util.JsCallbackUtil;
import com.teldatro.weex.lib.util.JsonUtil;
import com.teldatro.weex.lib.view.widget.FundActionSheetDialog;
import com.teldatro.weex.lib.view.widget.FundModalDialog;
import com.teldatro.weex.lib.view.widget.FundToastDialog;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 管理modal, toast等弹出框的显示、隐藏
 */
public class DialogManager {

    /**
     * Created lazily on the first getInstance call and then kept, so every caller shares the same
     * three dialog fields.
     */
    private static DialogManager instance;

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private DialogManager() {
    }

    public void showModal(Context ctx, String params, JSCallback callback) {
        // Closes any modal still on screen so that only one is held, even when the new params then
        // fail to parse.
        dismissModal();
        FundModalParams modalParams = JsonUtil.fromJson(params, FundModalParams.class);
        // Unparseable params show nothing; the callback, if given, is still answered through
        // invokeSuccess with no data.
        if (modalParams == null) {
            if (callback != null) {
                JsCallbackUtil.invokeSuccess(callback);
            }
            return;
        }
        FundModalDialog.Builder builder = new FundModalDialog.Builder(ctx);
        builder.setTitle(modalParams.getTitle())
                .setContent(modalParams.getContent())
                .setShowCancel(modalParams.isShowCancel())
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The equals check keeps a late dismiss of an older modal from clearing
                        // the reference to a newer modal stored after it.
                        if (dialog.equals(modalDialog)) {
                            modalDialog = null;
                        }
                    }
                });
        // A null or empty confirm text falls back to DEFAULT_CONFIRM_TEXT.
        String confirmBtnText = TextUtils.isEmpty(modalParams.getConfirmText()) ? DEFAULT_CONFIRM_TEXT : modalParams.getConfirmText();
        // An unparseable confirmColor falls back to Color.WHITE.
        builder.setConfirmButtonColor(parseColorOrDefault(modalParams.getConfirmColor(), Color.WHITE))
                .setConfirmButtoText(confirmBtnText)
                .setConfirmButtoListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog(dialog);
                        // The dialog is dismissed first, then a result with confirm set is built
                        // and its data map handed to the callback through invokeFailure; the
                        // dismiss listener clears modalDialog.
                        FundModalResult r = new FundModalResult();
                        r.setConfirm(true);
                        Map<String, Object> dataMap = r.createDataMap();
                        JsCallbackUtil.invokeFailure(dataMap, callback);
                    }
                });
        // Cancel text, color and listener are set only when showCancel is true; otherwise the
        // builder gets no cancel button settings at all.
        if (modalParams.isShowCancel()) {
            String cancelBtnText = TextUtils.isEmpty(modalParams.getCancelText()) ? DEFAULT_CANCEL_TEXT : modalParams.getCancelText();
            builder.setCancelButtonColor(parseColorOrDefault(modalParams.getCancelColor(), Color.WHITE))
                    .setCancelButtoText(cancelBtnText)
                    .setCancelButtoListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog(dialog);
                            // Same reporting path as confirm, but the result has cancel set
                            // instead.
                            FundModalResult r = new FundModalResult();
                            r.setCancel(true);
                            Map<String, Object> dataMap = r.createDataMap();
                            JsCallbackUtil.invokeFailure(dataMap, callback);
                        }
                    });

        }
        // The field is assigned before show so the dismiss listener's equals check can match this
        // dialog.
        modalDialog = builder.build();
        modalDialog.show();
    }

    /**
     * Unlike the other show methods this one is synchronized; it dismisses any current toast
     * before parsing.
     */
    public synchronized void showToast(Context ctx, String params, JSCallback callback) {
        dismissToast();
        FundToastParams modalParams = JsonUtil.fromJson(params, FundToastParams.class);
        if (modalParams != null) {
            FundToastDialog.Builder builder = new FundToastDialog.Builder(ctx);

            // Always builds a loading-style toast with a fixed duration of -1; only the title and
            // mask are read from the params.
            builder.isLoading(true)
                    .setTitle(modalParams.getTitle())//设置toast标题
                    .setDuration(-1)//设置显示时间
                    .setShowMask(modalParams.isMask())//设置是否显示遮罩
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (dialog.equals(toastDialog)) {
                                toastDialog = null;
                            }
                        }
                    });
            toastDialog = builder.build();
            toastDialog.show();
            // The callback is answered right after show, not when the toast closes.
            JsCallbackUtil.invokeSuccess(callback);

        } else {
            // A parse failure shows nothing and answers the callback with the message "params
            // error" through invokeSuccess.
            JsCallbackUtil.invokeSuccess("params error", callback);
        }
    }

    /**
     * Context and params are unused; the method only closes the current toast, if any.
     */
    public void hideToast(Context ctx, String params) {
        dismissToast();
    }

    /**
     * 显示带icon的toast
     */
    public void showIconToast(Context ctx, String params, JSCallback callback) {
        // Shares toastDialog with showToast, so calling either one replaces any toast the other
        // showed.
        dismissToast();
        FundToastParams modalParams = JsonUtil.fromJson(params, FundToastParams.class);
        if (modalParams != null) {
            FundToastDialog.Builder builder = new FundToastDialog.Builder(ctx);
            builder.setTitle(modalParams.getTitle())//设置toast标题
                    .setDuration(modalParams.getDuration())//设置显示时间
                    .setShowMask(modalParams.isMask())//设置是否显示遮罩
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (dialog.equals(toastDialog)) {
                                toastDialog = null;
                            }
                        }
                    });
            // A non-empty image path takes priority over icon. Otherwise an icon of "success" or
            // "loading" picks the style, and any other icon value sets neither flag, which leaves
            // the builder's defaults.
            if (!TextUtils.isEmpty(modalParams.getImage())) {
                builder.isCustomIcon(true);
                builder.setIconPath(modalParams.getImage());
            } else {
                if (TextUtils.equals(modalParams.getIcon(), "success")) {
                    builder.isSuccess(true);
                } else if (TextUtils.equals(modalParams.getIcon(), "loading")) {
                    builder.isLoading(true);
                }
            }
            toastDialog = builder.build();
            toastDialog.show();
            JsCallbackUtil.invokeSuccess(callback);

        } else {
            JsCallbackUtil.invokeSuccess("params error", callback);
        }
    }

    /**
     * Parameters are unused; the method only closes the current action sheet.
     */
    public void hideActionSheet(Context ctx, String params) {
        dismissActionSheet();
    }

    public void showActionSheet(Context ctx, String params, JSCallback callback) {
        dismissActionSheet();
        FundActionSheetParams modalParams = JsonUtil.fromJson(params, FundActionSheetParams.class);
        // Unlike showModal, unparseable params show nothing and the callback is never answered.
        if (modalParams != null) {
            // An unparseable cancelColor falls back to Color.WHITE.
            int cancelTextColor = parseColorOrDefault(modalParams.getCancelColor(), Color.WHITE);

            FundActionSheetDialog.Builder builder = new FundActionSheetDialog.Builder(ctx);
            // Item colors are parsed one by one, so the color list matches the itemColor strings
            // in length and order, not necessarily the item list.
            builder.setItemList(modalParams.getItemList())
                    .setItemColorList(parseColors(modalParams.getItemColor()))
                    .setTitle(modalParams.getTitle())
                    .setCancelText(modalParams.getCancelText())
                    .setCancelColor(cancelTextColor)
                    .setItemListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog(dialog);
                            // The which argument comes from the dialog's item listener and is
                            // wrapped in the result, whose data map goes to the callback through
                            // invokeFailure.
                            FundActionSheetResult r = new FundActionSheetResult(which);
                            Map<String, Object> data = r.createDataMap();
                            JsCallbackUtil.invokeFailure(data, callback);
                        }
                    })
                    .setCancelListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog(dialog);
                            // Cancel reports only the string "cancel" through invokeSuccess.
                            JsCallbackUtil.invokeSuccess("cancel", callback);
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (dialog.equals(actionSheetDialog)) {
                                actionSheetDialog = null;
                            }
                        }
                    });
            actionSheetDialog = builder.build();
            actionSheetDialog.show();
        }
    }

    /**
     * Default button labels, used when the modal params give empty text.
     */
    public static final String DEFAULT_CONFIRM_TEXT = "确定";
    public static final String DEFAULT_CANCEL_TEXT = "取消";

    /**
     * One slot per dialog kind. The show methods set these, and they are cleared either by the
     * dismiss helpers or by the dialog's own dismiss listener.
     */
    private FundModalDialog modalDialog;
    private FundToastDialog toastDialog;
    private FundActionSheetDialog actionSheetDialog;

    /**
     * Each helper nulls its field itself, so the dismiss listener that follows finds no match and
     * changes nothing.
     */
    private void dismissActionSheet() {
        if (actionSheetDialog != null) {
            actionSheetDialog.dismiss();
            actionSheetDialog = null;
        }
    }

    private void dismissModal() {
        if (modalDialog != null) {
            modalDialog.dismiss();
            modalDialog = null;
        }
    }

    private void dismissToast() {
        if (toastDialog != null) {
            toastDialog.dismiss();
            toastDialog = null;
        }
    }

    /**
     * Used by the button listeners on the dialog they receive; clearing the field is left to the
     * dismiss listener.
     */
    private void dismissDialog(DialogInterface dialogInterface) {
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }

    /**
     * Any exception from Color.parseColor, such as one for a malformed string, is swallowed and
     * the default returned. For example, "#FF0000" gives 0xFFFF0000, while "nope" gives
     * defaultColor.
     */
    private int parseColorOrDefault(String color, int defaultColor) {
        try {
            defaultColor = Color.parseColor(color);
        } catch (Exception e) {
        }
        return defaultColor;
    }

    /**
     * A null list gives an empty list. Each unparseable entry becomes
     * FundActionSheetDialog.DEFAULT_ITEM_COLOR_VALUE, so the output keeps one entry per input:
     * ["#000000", "bad"] gives [0xFF000000, the default].
     */
    private List<Integer> parseColors(List<String> colorList) {
        List<Integer> retList = new ArrayList<>();
        if (colorList != null) {
            for (int i = 0; i < colorList.size(); i++) {
                retList.add(parseColorOrDefault(colorList.get(i), FundActionSheetDialog.DEFAULT_ITEM_COLOR_VALUE));
            }
        }

        return retList;
    }
}
