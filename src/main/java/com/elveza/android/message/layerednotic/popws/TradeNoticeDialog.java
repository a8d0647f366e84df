/*
 * Wraps an AlertDialog built once in the constructor from one notice; show, dismiss and isShowing
 * all act on that same dialog.
 */
package com.elveza.android.message.layerednotic.popws;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.elveza.service.trade.bean.NoticEntity;

/**
 * A trade notice shown over a trade page: the notice's title, its content (HTML, links may be
 * followed) and one button with the notice's text that closes it.
 */
public class TradeNoticeDialog {

    private final AlertDialog dialog;

    public TradeNoticeDialog(Context context, NoticEntity notice) {
        TextView content = new TextView(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        // A null content becomes empty text instead of reaching Html.fromHtml.
        content.setText(Html.fromHtml(notice.getContent() == null ? "" : notice.getContent()));
        // Without this movement method, links in the HTML would show but not respond to taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        dialog = new AlertDialog.Builder(context)
                .setTitle(notice.getTitle())
                .setView(content)
                .setPositiveButton(notice.getBtnText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Closing is skipped when the dialog is not showing, so dismiss may be called at any time.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
