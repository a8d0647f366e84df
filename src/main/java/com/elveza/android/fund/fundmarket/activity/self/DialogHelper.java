package com.elveza.android.fund.fundmarket.activity.self;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.elveza.android.util.AppContext;

import java.lang.ref.WeakReference;

/** Toasts and notice dialogs of the self-selected fund page (the page showing now is attached). */
class DialogHelper {
	private static WeakReference<Activity> page = new WeakReference<Activity>(null);

	static void attach(Activity activity) {
		page = new WeakReference<Activity>(activity);
	}

	private static Context context() {
		return page.get() != null ? page.get() : AppContext.getContext();
	}

	static void showToast(String text) {
		Toast.makeText(context(), text, Toast.LENGTH_SHORT).show();
	}

	/** A notice with one button; listener (may be null) is told of its tap. */
	static Dialog createDialog(String title, String message, String button, DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context()).setTitle(title).setMessage(message).setPositiveButton(button, listener).create();
	}

	static void showDialog(Dialog dialog) {
		dialog.show();
	}
}
