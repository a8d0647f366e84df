/*
 * Static helpers that build and show dialogs. Each returns null instead of showing anything when
 * the given activity is finishing. showAlertDialog builds a standard alert with the base module's
 * alert icon and two buttons, and returns it already shown. showShareDialog wraps a ShareView in a
 * dialog anchored to the bottom of the screen. A tapped item's tag goes to the caller's listener,
 * and the dialog is dismissed on an item tap or on the cancel row.
 */
package com.elveza.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;

import com.elveza.android.base.R;
import com.elveza.android.listener.ItemClickListener;

public final class DialogHelper {
    /**
     * Show the alert dialog
     *
     * @return the shown dialog, or null if the activity is finishing
     */
    public static AlertDialog showAlertDialog(
            Context context, 
            String message, 
            String title, 
            String positiveText, 
            String negativeText, 
            DialogInterface.OnClickListener positiveListener, 
            DialogInterface.OnClickListener negativeListener) {
        AlertDialog alertDialog = null;
        // A context that is not an Activity skips this check and the dialog is still built; only a
        // finishing Activity gives null.
        if ((context instanceof Activity) && ((Activity)context).isFinishing()) {
            return alertDialog;
        }
        AlertDialog.Builder b = new AlertDialog.Builder(context)  
                .setIcon(R.drawable.ic_dialog_alert)  
                .setTitle(title)  
                .setMessage(message)  
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener);
        alertDialog = b.create();  
        // The dialog is shown before it is returned, so callers get a visible dialog they can
        // dismiss later.
        alertDialog.show();
        
        return alertDialog;
    }

    public static Dialog showShareDialog(Context context,int[] shareItems, final ItemClickListener listener){
        // Unlike showAlertDialog, this requires an Activity: null or any other context returns
        // null and shows nothing.
        if (context==null || !(context instanceof Activity)) return null;
        if ((context instanceof Activity) && ((Activity)context).isFinishing()) return null;
        final Dialog shareDialog = new Dialog(context, R.style.MMTheme_DataSheet);
        ShareView shareView = new ShareView(context);
        shareView.setShareItems(shareItems);
        shareView.setOnShareItemClickListener(new ShareView.ShareItemClickListener() {
            @Override public void onItemClick(int tag) {
                // The listener is called without a null check, so callers must pass a non-null one
                // if any item can be tapped.
                listener.onClick(tag);
                shareDialog.dismiss();
            }
        });
        shareView.setOnShareCancelClickListener(new ShareView.ShareCancelListener() {
            @Override public void onCancel() {
                shareDialog.dismiss();
            }
        });
        // A minimum width far beyond any screen makes the share view measure as wide as the dialog
        // window allows.
        shareView.setMinimumWidth(10000);
        WindowManager.LayoutParams attr = shareDialog.getWindow().getAttributes();
        attr.x = 0;  //坐标原点，默认位于中间
        attr.y = -1000;
        attr.gravity = Gravity.BOTTOM;
        // Pushes the edited attributes to the window so the bottom gravity and offsets take
        // effect.
        shareDialog.onWindowAttributesChanged(attr);
        shareDialog.setCanceledOnTouchOutside(true);  //按空白处取消
        shareDialog.setContentView(shareView);
        shareDialog.show();
        return shareDialog;
    }

}
