// Stand-in for the bank-card auth plug-in's HelpMain (com.valbedor.authplugin.activity): its help
// page, whose text the plug-in ships and which can't be had; it shows the plug-in's help title.
package com.valbedor.authplugin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class HelpMain extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("帮助");
        setContentView(text);
    }
}
