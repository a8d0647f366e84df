/*
 * Turns a distance in metres into a kilometre string whose precision shrinks as the distance
 * grows, and tests whether a string has a numeric shape.
 */
package com.elveza.emlive.common.helper;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class DistanceFormatter {

    static private DecimalFormat decimalFormat = new DecimalFormat("#.0");

    //格式化距离
    public static String formatDistance(double distance) {
        // Examples: 850 gives "0.85km", 12345 gives "12.3km", and 250000 gives "250km".
        // String.format uses the default locale's decimal separator.
        if (distance < 1000) {
            return String.format("%.2f", (distance / 1000)) + "km";
        } else if (distance < 100000) {
            return String.format("%.1f", (distance / 1000)) + "km";
        } else {
            return String.format("%.0f", (distance / 1000)) + "km";
        }
    }

    public static boolean isNumeric(String str){
        if(TextUtils.isEmpty(str)){
            return false;
        }
        // Matches an optional sign followed by any mix of digits and dots, so a lone sign also
        // matches.
        Pattern pattern = Pattern.compile("^[-\\+]?[.\\d]*$");
        return pattern.matcher(str).matches();
    }

}
