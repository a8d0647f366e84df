/*
 * Fragment-hosting activity base that inflates the tab layout in onCreate and gives subclasses its
 * TabHost. The TabHost is kept in a field, and getTabHost looks it up again while that field is
 * null.
 */
package com.elveza.android.virtualtrade.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TabHost;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.virtualtrade.R;

public class VAbstractBaseActivity extends FragmentActivity {
    
    private TabHost        tabHost;
    
    public VAbstractBaseActivity() {
        // Boolean.FALSE unboxes to false, so the print never runs; the branch only references the
        // Hack class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.virtual_tab_main_layout);
        initTabHost();
    }
    
    private void initTabHost() {
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
    }
    
    protected TabHost getTabHost() {
        if (tabHost == null)
            tabHost = (TabHost) findViewById(android.R.id.tabhost);
        return tabHost;
    }
}
