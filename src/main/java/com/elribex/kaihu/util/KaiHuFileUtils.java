package com.elribex.kaihu.util;

import android.content.Context;

import java.io.File;

/**
 * Where the SDK keeps its local files: recorded video segments go under files/kaihu/video.
 */
public class KaiHuFileUtils {

    public static String getVideoPath(Context context) {
        File dir = new File(context.getFilesDir(), "kaihu/video");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
