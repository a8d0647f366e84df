/*
 * Classifies bundle locations by string prefix and reads a local file into a string, reporting the
 * outcome through a WeexFileListener callback.
 */
package com.teldatro.weex.lib.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class WeexFileUtil {

    public static boolean isAssetsPath(@NonNull String url){
        if(url.startsWith("assets")){
            return true;
        }else{
            return false;
        }

    }
    public static boolean isDataPath(@NonNull String url){
        if(url.startsWith("/data")){
            return true;
        }else{
            return false;
        }
    }

    public static boolean isHttpUrl(@NonNull String bundle){
        return bundle.startsWith("https") || bundle.startsWith("http");
    }

    /**
     * An empty or null name returns null without a callback; otherwise listener must be non-null.
     * On success, onWeexFileLoadComplete fires and the text is returned. Any IOException, a
     * missing file included, fires onWeexFileNotFound and returns "".
     */
    public static String readFileToString(String fileName,WeexFileListener listener){
        if(TextUtils.isEmpty(fileName)){
            return null;
        }
        InputStream mInputStream = null;
        String ret = "";
        BufferedReader br = null;
        try {
            mInputStream = new FileInputStream(fileName);
            // available() only sizes the builder. The loop below reads until end of stream,
            // decoding as UTF-8.
            StringBuilder content = new StringBuilder(mInputStream.available() + 10);
            br = new BufferedReader(new InputStreamReader(mInputStream, "UTF-8"));

            char[] buffer = new char[2048];
            int count;
            while((count = br.read(buffer)) > 0) {
                content.append(buffer, 0, count);
            }
            listener.onWeexFileLoadComplete();
            ret = content.toString();
        } catch (IOException e) {
            e.printStackTrace();
            listener.onWeexFileNotFound();
        }finally {
            try {
                if(br != null){
                    // Closing the reader also closes the wrapped stream, so the second close has
                    // nothing left to release.
                    br.close();
                }
                if(mInputStream != null){
                    mInputStream.close();
                }
            }catch (IOException e){
                e.printStackTrace();
            }

        }
        return ret;
    }


    public interface WeexFileListener{
        void onWeexFileLoadComplete();
        void onWeexFileNotFound();
    }
}
