/*
 * Builds picture paths under StorageDirs.getStorageDir and writes bitmaps there as PNG files.
 */
package com.elveza.android.fund.util.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.elveza.android.fund.util.StorageDirs;
import com.elveza.android.fund.util.log.FundLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageStorage {

    
    /**
     * 存储图片
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String filename){
    	String savePath = StorageDirs.getStorageDir(context) + "pic" + File.separator;
    	File pic = new File(savePath);
    	if(!pic.exists()){
    		// mkdir creates only the last level, so the storage directory itself must already
    		// exist.
    		pic.mkdir();
    	}
    	File imageFile = new File(savePath, filename);
		if (imageFile.exists()) {
			imageFile.delete();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imageFile);
			// PNG is lossless, so Android ignores the quality value 90.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The full path is returned whether or not the write succeeded; failures are only printed.
		savePath = savePath + filename;
		FundLogger.debug("AAA", "shareurl:" + savePath);
		
		return savePath;
    }
    
    public static String getPicDir(Context context){
    	String path;
    	// Both branches build the same path, so the mount state does not change the result.
    	if(StorageDirs.isExternalStorageMounted()){
    		path = StorageDirs.getStorageDir(context) + "acme/pic/";
    	}
    	else{
    		path = StorageDirs.getStorageDir(context) + "acme/pic/";
    	}
    	return path;
    }
    
    public static String getHqbbImagePath(Context context) {
        // Only builds the path; no directory or file is created.
        return StorageDirs.getStorageDir(context) + "picc" + File.separator + "hqbb.jpg";
    }
}
