package project.android.imageprocessing.utils;

import android.os.Environment;
import android.os.StatFs;

/** Free space on external storage. */
public class StorageUtils {
    /** Megabytes available on external storage, 0 when it is not mounted. */
    public static long getAvailableExternalSpace() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / (1024 * 1024);
    }
}
