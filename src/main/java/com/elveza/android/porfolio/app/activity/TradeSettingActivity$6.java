package com.elveza.android.porfolio.app.activity;

import android.content.DialogInterface;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

/**
 * Saves the picked option under the dialog title, used as the preference key, and shows it in the
 * row.
 */
class TradeSettingActivity$6 implements android.content.DialogInterface.OnClickListener {


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes options, the array the dialog was built from. commit writes synchronously,
        // so onResume reads the new value afterwards.
        activity.preferences.edit().putString(title, options[which]).commit();
        // The label is set directly, because onResume will not run again while the dialog is
        // closing.
        valueView.setText(options[which]);
        dialog.dismiss();
    }

    TradeSettingActivity$6(TradeSettingActivity activity, String title, String options[], TextView valueView)
    {
        this.activity = activity;
        this.title = title;
        this.options = options;
        this.valueView = valueView;
        // Never true; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    final TradeSettingActivity activity;
    final String title;
    final String options[];
    final TextView valueView;
}
