/*
 * Builds HTTP request strings from parameter maps: a URL-encoded form string, a URL with query
 * parameters appended, and a multipart/form-data body. Each walks the map's key set in its
 * iteration order and turns values into text with String.valueOf, so a null value is written as
 * "null".
 */
package com.teldatro.weex.lib.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class HttpParamUtil {
    private static String contentDispositionPrefix = "Content-Disposition: form-data; name=";
    /**
     * Generated once when the class loads and shared by every multipart body in the process. The
     * request's Content-Type header must carry this same boundary.
     */
    public static final String BOUNDARY = UUID.randomUUID().toString();
    private static String boundaryDelimiter = "--" + BOUNDARY + "\r\n";

    public static String getLastPathSegment(String s){
        if(TextUtils.isEmpty(s) || !s.contains("/")){
            return "";
        }
        // Example: "a/b/c.png" gives "c.png", and "a/" gives "".
        return s.substring(s.lastIndexOf("/")+1,s.length());
    }


    public static String encodeFormParams(Map<String,Object> params){
        StringBuilder sb = new StringBuilder();
        if(params == null || params.isEmpty()) return sb.toString();
        // Puts "&" before every pair but the first; {a=1, b="x y"} gives "a=1&b=x%20y".
        boolean needAmpersand = false;
        Set<String> keys = params.keySet();
        for(String key : keys){
            if(needAmpersand){
                sb.append("&");
            }else{
                needAmpersand = true;
            }
            sb.append(Uri.encode(key));
            sb.append("=");
            sb.append(Uri.encode(String.valueOf(params.get(key))));
        }
        return sb.toString();
    }


    public static String appendParamsToUrl(String url,Map<String,Object> params){
        if(params == null || params.isEmpty()) return url;
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        Set<String> keys = params.keySet();
        for(String key : keys){
            builder.appendQueryParameter(key,String.valueOf(params.get(key)));
        }
        return builder.build().toString();
    }

    public static String buildMultipartBody(Map<String,Object> params){
        StringBuilder sb = new StringBuilder();
        if(params != null){
            Set<String> keys = params.keySet();
            for(String key : keys){
                sb.append(boundaryDelimiter);
                sb.append(contentDispositionPrefix);
                sb.append("\""+key+"\"\r\n\r\n");
                sb.append(String.valueOf(params.get(key)));
                sb.append("\r\n");
            }
            // Written even for an empty map, which yields only the closing delimiter; a null map
            // yields "".
            sb.append("--" + BOUNDARY + "--\r\n");
        }

        return sb.toString();
    }
}
