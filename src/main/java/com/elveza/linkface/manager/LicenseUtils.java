/*
 * Returns the license name that ScanManager puts into the intents for both scanning screens,
 * chosen from the running app's package name through a chain of string comparisons.
 */
package com.elveza.linkface.manager;

import android.content.Context;

public final class LicenseUtils {

    // 按应用包名选择 License 名称
    public static String getLicenseName(Context context){

        // Initial value, returned for a null context and whenever no branch assigns a different
        // one.
        String licenseName = "";

        if (context == null){
            return licenseName;
        }

        // getPackageName() is fetched again for each comparison. In this else-if chain at most one
        // branch body runs: the first whose name equals the package name.
        if(context.getPackageName().equals("com.elveza.android.berlin")){

        }else if(context.getPackageName().equals("com.elveza.android.gubaproj")){

        }else if(context.getPackageName().equals("com.elveza.android.tokyo")){

        }else if(context.getPackageName().equals("com.elveza.android.gpad")){

        }else if(context.getPackageName().equals("com.elveza.haitunlive")){

        }else if(context.getPackageName().equals("com.elveza.android.fund")){

        }else if(context.getPackageName().equals("com.elveza.android.fundhqb")){

        }else if(context.getPackageName().equals("com.elveza.android.funddqb")){

        }else if(context.getPackageName().equals("")){

        }else if(context.getPackageName().equals("com.elveza.android.choice")){

        }else if(context.getPackageName().equals("com.elveza.android.thirdmarket")){

        }else if(context.getPackageName().equals("com.elveza.financial")){

        }else if(context.getPackageName().equals("")){

        }else if(context.getPackageName().equals("com.elveza.android.lead")){

        }else if(context.getPackageName().equals("com.elveza.android.washington")){

        }else if(context.getPackageName().equals("com.elveza.android.hongkong")){

        }else if(context.getPackageName().equals("com.elveza.android.newyork")){

        }else if(context.getPackageName().equals("com.elveza.android.london")){

        }

        return licenseName;

    }
}
