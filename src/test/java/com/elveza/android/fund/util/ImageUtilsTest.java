/*
 * Uses a text file with a .jpg name as the picked picture, so only copying and paths are
 * exercised, not image decoding. The folder query is given a list holding one path that does not
 * exist on disk.
 */
package com.elveza.android.fund.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elveza.android.fund.util.selectphoto.bean.PhotoFolderInfo;
import com.elveza.android.fund.util.selectphoto.bean.PhotoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picking pictures: a picked file is copied into the app's temp folder under its tag and index,
 * a copy there counts as temp, a missing file gives no copy, and the folder list always starts
 * with "all pictures".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageUtilsTest {

    @Test
    public void aPickedPictureIsCopiedIntoTheTempFolder() {
        Application app = RuntimeEnvironment.getApplication();
        FileUtil.writeFile(app, "picked.jpg", "jpeg bytes");
        String picked = new File(app.getFilesDir(), "picked.jpg").getPath();
        // A file in the files dir lies outside the temp folder, so it does not count as temp.
        assertFalse(ImageUtils.isTempImageFile(app, picked));

        // The copy is named after the tag and index, here changecard_2.jpg, and it has the same
        // byte length as the source.
        String copy = ImageUtils.saveTempImage(app, picked, "changecard", 2);
        assertTrue(copy.endsWith(File.separator + "changecard_2.jpg"));
        assertTrue(ImageUtils.isTempImageFile(app, copy));
        assertEquals(new File(picked).length(), new File(copy).length());

        // A missing source gives null even with a null tag. copyFile with a null source also gives
        // null.
        assertNull(ImageUtils.saveTempImage(app, new File(app.getFilesDir(), "gone.jpg").getPath(), null, 0));
        assertNull(ImageUtils.copyFile(null, copy, true, false));
    }

    @Test
    public void theFolderListStartsWithAllPictures() {
        List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
        photos.add(new PhotoInfo("/stale.jpg"));
        // The first folder, "all pictures", holds exactly the passed list, including the path that
        // does not exist.
        ArrayList<PhotoFolderInfo> folders = ImageUtils.queryPhotoFolders(RuntimeEnvironment.getApplication(), photos);
        assertEquals("所有图片", folders.get(0).getFolderName());
        assertEquals(photos.size(), folders.get(0).getPhotoList().size());
    }
}
