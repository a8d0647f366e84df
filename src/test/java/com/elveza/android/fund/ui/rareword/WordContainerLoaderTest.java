/*
 * Writes a list file at the storage dir plus WordContainerLoader.FILE_NAME, runs
 * loadWordContainer, then reads the static container and the RareListStore text. The loader and
 * the store keep their results in static state. Each test instance therefore captures the current
 * container and buffer, and the After method puts them back, removes the rarelist preference and
 * deletes the file, so one test's list cannot leak into the next.
 */
package com.elveza.android.fund.ui.rareword;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elveza.android.fund.ui.sortlistview.WordContainer;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.StorageDirs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The rare-character list that the account forms search: the stored list file is read as the old
 * XML list, or, when it is no XML, as the updated JSON list (letters a to z); either way the
 * characters become the list in letter order and the stored rare text.
 */
@RunWith(RobolectricTestRunner.class)
public class WordContainerLoaderTest {
    /**
     * Captured when the instance is built, which JUnit does once per test method, so every test
     * restores what was current before it ran.
     */
    private final WordContainer before = WordContainerLoader.getWordContainer();
    private final StringBuffer rareBefore = RareListStore.rareListBuffer;

    @After
    public void restore() {
        WordContainerLoader.setWordContainer(before);
        RareListStore.rareListBuffer = rareBefore;
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsHelper.getPreferences(app).edit().remove("rarelist").commit();
        new File(StorageDirs.getStorageDir(app) + WordContainerLoader.FILE_NAME).delete();
    }

    @Test
    public void theStoredXmlListIsLoaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // XML form: a version element and words grouped by their letter attribute. The z word with
        // empty text is dropped, leaving two words, b before z.
        store(app, "<?xml version=\"1.0\" encoding=\"utf-8\"?><rare><version>3</version>"
                + "<words letter=\"b\"><word pinyin=\"biang\" text=\"\u3400\"/></words>"
                + "<words letter=\"z\"><word pinyin=\"zhe\" text=\"\u4DB5\"/><word pinyin=\"zi\" text=\"\"/></words></rare>");
        new WordContainerLoader(app).loadWordContainer();
        WordContainer words = WordContainerLoader.getWordContainer();
        assertEquals("3", words.getVersion());
        assertEquals("a word without text is left out", 2, words.getSourceDateList().size());
        assertEquals("biang", words.getSourceDateList().get(0).getPinyin());
        assertEquals("\u4DB5", words.getSourceDateList().get(1).getText());
        // The rare text joins the text of each kept word in list order: the b character, then the
        // z one.
        assertEquals("\u3400\u4DB5", RareListStore.getInstance().getRareList(app).toString());
    }

    @Test
    public void aStoredJsonListIsLoadedInLetterOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Every letter from a to z is present as a key, but only c and x hold words, so the loaded
        // list is chang, xi, xue in letter order.
        StringBuilder json = new StringBuilder("{\"version\":\"7\",\"wordsData\":{");
        for (char c = 'a'; c <= 'z'; c++) {
            json.append(c == 'a' ? "" : ",").append('"').append(c).append("\":");
            if (c == 'c') {
                json.append("[{\"pinyin\":\"chang\",\"text\":\"\u3401\"}]");
            } else if (c == 'x') {
                json.append("[{\"pinyin\":\"xi\",\"text\":\"\u3402\"},{\"pinyin\":\"xue\",\"text\":\"\u3403\"}]");
            } else {
                json.append("[]");
            }
        }
        store(app, json.append("}}").toString());
        new WordContainerLoader(app).loadWordContainer();
        WordContainer words = WordContainerLoader.getWordContainer();
        assertEquals("7", words.getVersion());
        // Three words, one from c and two from x; index 2 is the second x entry.
        assertEquals(3, words.getSourceDateList().size());
        assertEquals("chang", words.getSourceDateList().get(0).getPinyin());
        assertEquals("xue", words.getSourceDateList().get(2).getPinyin());
        assertEquals("\u3401\u3402\u3403", RareListStore.getInstance().getRareList(app).toString());
    }

    /**
     * Writes the text as UTF-8 to the same path the loader reads, creating the parent dirs first.
     * An existing file is overwritten.
     */
    private static void store(Application app, String text) throws Exception {
        File file = new File(StorageDirs.getStorageDir(app) + WordContainerLoader.FILE_NAME);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }
}
