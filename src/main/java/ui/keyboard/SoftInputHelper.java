package ui.keyboard;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.EditText;

/** Opens the soft keyboard for a page's input as the page shows. */
public class SoftInputHelper {

	public static void attach(Activity activity, EditText input) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		input.requestFocus();
	}
}
