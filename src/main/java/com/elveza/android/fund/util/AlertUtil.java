/*
 * Builds an AlertDialog from optional title, message and up to three buttons, and shows it at once
 * or through a Handler.
 */
package com.elveza.android.fund.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

public class AlertUtil {

	public static AlertDialog.Builder ALERT(Context ctx, Handler handler, String title,
			String message, String text1, DialogInterface.OnClickListener lsn1,
			String text2, DialogInterface.OnClickListener lsn2, String text3,
			DialogInterface.OnClickListener lsn3) {
		final AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);

		if (title != null) {
			dialog.setTitle(title);
		}
		if (message != null) {
			dialog.setMessage(message);
		}

		// A positive button is always added; if the text or the listener is missing, it gets text1
		// or "confirm" with no listener, so a click only dismisses the dialog.
		if (lsn1 != null && text1 != null) {
			dialog.setPositiveButton(text1, lsn1);
		} else {
			dialog.setPositiveButton((text1 == null ? "confirm" : text1), null);
		}

		// The neutral button needs both text and listener.
		if (lsn2 != null && text2 != null) {
			dialog.setNeutralButton(text2, lsn2);
		}

		// The negative button needs only text; with a null lsn3, a click just dismisses.
		if (text3 != null) {
			dialog.setNegativeButton(text3, lsn3);
		}
		
		// With a handler, showing is posted to its thread, so the dialog may appear after this
		// method has returned.
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					dialog.show();
				}
			});
		} else {
			dialog.show();
		}

		return dialog;
	}
}
