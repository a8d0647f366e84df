/*
 * Stateless helpers used by the device and storage classes: IPv4 formatting and checks, string
 * normalising, splitting, abbreviating and length limiting, hex and Base64 encoding, and
 * permission and SDK-level checks. The only shared state is the precompiled IPv4 pattern used by
 * isIpAddress.
 */
package com.elveza.android.securityteam.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class CommonUtil {
    
    private static final Pattern ipPattern = Pattern.compile("^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");

	public static String maskToIp(int maskbit) {
		DebugLog.info("maskbit2Mask", "mask:" + maskbit);
        maskbit = 32 - maskbit;
        int mask = 0xFFFFFFFF;
        mask = maskbit >= 32 ? 0 : mask << maskbit;
        // The unsigned shift keeps the top octet in 0–255 instead of a negative sign-extended
        // value.
        return (mask >>> 24) + "." + ((mask >> 16) & 0xFF) + "." + ((mask >> 8) & 0xFF) + "." + (mask & 0xFF);
	}
    
    /**
     * Null and "" both map to the literal "null"; otherwise the text is lowercased and each "^^"
     * and "!!" becomes "$$", so "A!!B" gives "a$$b".
     */
    public static String normalize(Object param) {
        if (param == null) {
            return "null";
        }
        if (param.equals("")) {
            return "null";
        }
        return param.toString().toLowerCase().replace("^^", "$$").replace("!!", "$$");
    }
    
    public static String getStackInfo(Throwable t) {
        StringBuffer buffer = null;
        try {
            buffer = new StringBuffer();
            StackTraceElement[] stack = t.getStackTrace();
            int i = 0;
            // Only the first frame whose class name contains the given name is reported, as "line:
            // N, method: m, " followed by the throwable's text; with no match the result is "".
            while (i < stack.length) {
                StackTraceElement ste = stack[i];
                if (ste.getClassName().contains("com.elveza.android.EastmoneyGetterPhone")) {
                    buffer.append("line: ").append(ste.getLineNumber()).append(", method: ").append(ste.getMethodName()).append(", ").append(t.toString());
                    break;
                }
                i++;
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return buffer.toString();
    }
    
    /**
     * Each byte becomes two lowercase hex digits and the pairs are joined by colons, so {0x0A,
     * 0xFF} gives "0a:ff"; null or empty input gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        String bytecode = "";
        if (bytes != null && bytes.length > 0) {
            StringBuffer buffer = new StringBuffer(bytes.length);
            for (byte oneByte : bytes) {
                String str = Integer.toHexString(oneByte & 255);
                if (str.length() == 1) {
                    buffer.append("0").append(str);
                } else {
                    buffer.append(str);
                }
                buffer.append(":");
            }
            // Drops the colon appended after the last byte.
            bytecode = String.valueOf(buffer.substring(0, buffer.length() - 1));
        }
        return bytecode;
    }
    
    /**
     * sp is a regular expression for String.split, which also drops trailing empty pieces; a blank
     * str returns null, and a blank sp returns the whole str as one element.
     */
    public static List splitToList(String str, String sp) {
        List result = new ArrayList();
        String[] arr;
        if (isBlank(sp) || isBlank(str)) {
            if (isBlank(str)) {
                result = null;
            } else {
                result.add(str);
            }
        } else {
            arr = str.split(sp);
            int len = arr.length;
            int i = 0;
            while (i < len) {
                result.add(arr[i]);
                i++;
            }
        }
        return result;
    }
    
    public static boolean hasPermission(Context context, String permission) {
        // Any result other than PERMISSION_DENIED counts as granted.
        return context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_DENIED;
    }
    
    public static boolean isBlank(String src){
        // Whitespace-only strings count as blank because of the trim.
        if (src == null || src.trim().equals("") || src.length() == 0) {
            return true;
        }
        return false;
       
    }
    
    /**
     * Compares with each element's equals, so a null str is never found.
     */
    public static boolean inArray(String str,String... container) {
        boolean isIn = false;

        for (String x : container) {
            if (x.equals(str)) {
            	isIn = true;
            	break;
            }
        }
        
        return isIn;
    }
    
    /**
     * Skips packages under com. or cn. plus the lowercased appName, and under com.android or
     * cn.android. Each other package is shortened to the last character of its first segment, its
     * whole second segment, and the first two characters of each later segment. So
     * "org.example.foo,net.abc" gives "gexamplefo,tabc".
     */
    public static String abbreviatePackages(String allPkgs, String appName) {
        String result = "";
        try {
            String[] pkgs = allPkgs.split(",");
            if (pkgs != null) {
                int len = pkgs.length;
                for (int i = 0; i < len; i++) {
                    if (!(pkgs[i].startsWith("com." + appName.toLowerCase()) 
                            || pkgs[i].startsWith("cn." + appName.toLowerCase()) 
                            || pkgs[i].startsWith("com.android") 
                            || pkgs[i].startsWith("cn.android"))) {
                        String[] pkgArr = pkgs[i].split("\\.");
                        int lenPkg = pkgArr.length;
                        for (int j = 0; j < lenPkg; j++) {
                            if (j == 0) {
                                result = result + pkgArr[j].substring(pkgArr[j].length() - 1);
                            } else if (j == 1) {
                                result = result + pkgArr[j];
                            } else if (pkgArr.length > 2) {
                                result = result + pkgArr[j].substring(0, Math.min(2, pkgArr[j].length()));
                            } else {
                                result = result + pkgArr[j];
                            }
                        }
                        // A comma follows every kept package, and the final substring trims the
                        // last one; if nothing is kept, that substring throws on the empty result,
                        // the catch prints it, and "" is returned.
                        if (result.length() > 0) {
                            result = result + ",";
                        }
                    }
                }
                result = result.substring(0, result.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String base64Encode(byte[] data) {
        // Null or empty input gives null; flag 0 is Base64.DEFAULT, whose output is line-wrapped
        // and ends with a newline.
        return (data == null || data.length == 0) ? null : Base64.encodeToString(data, 0);
    }
    
    public static boolean isSdkAbove(int sdkVersion) {
        // Strictly greater, so isSdkAbove(14) is true only from API 15.
        return Build.VERSION.SDK_INT > sdkVersion;
    }
    
    public static boolean isIpAddress(String ip) {
        return ipPattern.matcher(ip).matches();
    }
    
    public static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >>> 24);
    }
    
    public static String limitLength(String value) {
        // Empty input or more than 40 characters gives "", exactly 40 characters is kept, and a
        // null value throws.
        return (value.isEmpty() || value.length() > 40) ? "" : value;
    }
}
