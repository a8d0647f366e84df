/*
 * Fills a static WordContainer that every loader instance shares through getWordContainer. On
 * first run, loadWordContainer parses the bundled asset file and then copies it into the storage
 * directory. Later runs parse the stored copy as XML and fall back to JSON if that parse throws.
 * Both parsers also save the concatenated word texts through RareListStore. loadFromAssets always
 * reparses the bundled asset without copying it. requestVersion only sends the version request and
 * does not read the reply.
 */
package com.elveza.android.fund.ui.rareword;

import android.content.Context;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.ui.sortlistview.WordContainer;
import com.elveza.android.fund.ui.sortlistview.WordItem;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.StorageDirs;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.network.http.TextRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WordContainerLoader {
	public static final String FILE_NAME = "rale.xml";
	public static final String TAG = "RARE";
	private Context context;
	/**
	 * Replaced only when a parse returns; after a failure it keeps its previous value, which at
	 * first is an empty container.
	 */
	private static WordContainer wordContainer = new WordContainer();
	/**
	 * The fixed key order for JSON parsing, which sets the list order and, upper-cased, each
	 * item's first letter.
	 */
	String[] letters = { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o",
			"p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z" };

	public WordContainerLoader(Context context) {
		this.context = context;
	}

	public static WordContainer getWordContainer() {
		return wordContainer;
	}

	public static void setWordContainer(WordContainer container) {
		wordContainer = container;
	}

	/**
	 * 生僻字版本号
	 * 
	 * @param activity
	 */
	public void requestVersion(HttpListenerActivity activity) {
		// The app's version name is appended as the AppVersion query parameter.
		String linkUrl = FundApiUrls.appConfigSecureUrl + "config/rarecharsversion/?AppVersion="
				+ CommonUtils.getAppVersionName(activity);
		TextRequest request = new TextRequest(linkUrl);
		request.requestId = 26526;
		request.responseCharset = "utf-8";
		activity.sendRequest(request);
	}

	/**
	 * 加载字库 旧字库，先加载assets文件夹的xml
	 */
	public void loadWordContainer() {

		String targetPath = StorageDirs.getStorageDir(context) + FILE_NAME;
		File file = new File(targetPath);
		InputStream in = null;
		// No stored copy exists yet, so the bundled asset is used and then copied.
		if (!file.exists()) {
			try {
				in = (context.getResources().getAssets().open(FILE_NAME));
				try {
					// A parse failure is only logged; the copy below still runs.
					wordContainer = (WordsXmlParser.parseWordsXml(context, in));
				} catch (Exception e) {

					e.printStackTrace();
				}

				in.close();
				in = (context.getResources().getAssets().open(FILE_NAME));
				FileOutputStream out = new FileOutputStream(targetPath);
				boolean copied = false;
				try {
					byte[] temp = new byte[8192];
					int i = 0;

					// Copies in 8 KB chunks until read returns -1 at the end of the stream.
					while ((i = in.read(temp)) > 0) {
						out.write(temp, 0, i);
					}
					out.close();
					copied = true;
				} finally {
					// Deleting the partial file sends the next run back through the first-run path
					// instead of parsing a truncated copy.
					if (!copied) {
						file.delete();
						out.close();
					}
					in.close();
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {

			try {
				in = new FileInputStream(targetPath);
				// An IOException is only logged, while any other parse exception falls through to
				// the JSON attempt below.
				wordContainer = (WordsXmlParser.parseWordsXml(context, in));
			} catch (IOException e) {

				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				// 不是xml格式时按json格式解析
				try {
					// The JSON parser reopens the file by path and does not use the XML stream.
					wordContainer = (parseJsonWords(targetPath));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * Expects a root with "version" and a "wordsData" object holding an array for every letter a
	 * to z, each item having "pinyin" and "text". A missing letter makes optJSONArray return null,
	 * and the inner loop then throws.
	 */
	public WordContainer parseJsonWords(String path) throws Exception {
		StringBuffer sb = new StringBuffer();
		BufferedReader reader = new BufferedReader(new FileReader(new File(path)));
		try {
			// Lines are joined with no separator, which JSON parsing tolerates because newlines
			// are only whitespace there.
			for (String tempStr = reader.readLine(); tempStr != null; tempStr = reader.readLine()) {
				sb.append(tempStr);
			}
		} finally {
			reader.close();
		}
		String json = sb.toString();
		FundLogger.debug(TAG, "new rare json:" + json);
		JSONObject rootJson = new JSONObject(json);
		// This local container is returned, and the caller assigns it to the static field.
		WordContainer wordContainer = new WordContainer();
		List<WordItem> list = new ArrayList<WordItem>();
		wordContainer.setVersion(rootJson.optString("version"));
		JSONObject wordsData = rootJson.optJSONObject("wordsData");
		StringBuffer sbAppend = new StringBuffer("");
		for (int i = 0; i < letters.length; i++) {
			JSONArray wordsIndex = wordsData.optJSONArray(letters[i]);
			for (int j = 0; j < wordsIndex.length(); j++) {

				WordItem word = new WordItem();
				word.setFirstLetter(letters[i].toUpperCase());
				word.setPinyin(wordsIndex.optJSONObject(j).optString("pinyin"));
				word.setText(wordsIndex.optJSONObject(j).optString("text"));
				// Items with texts X and Y give "XY"; this string is what RareListStore saves.
				sbAppend.append(word.getText());
				list.add(word);
			}
		}
		wordContainer.setSourceDateList(list);

		// 保存至默认的sharedPreference
		RareListStore store = RareListStore.getInstance();
		store.saveRareList(context, sbAppend);
		FundLogger.debug(TAG, "new rare wordContainer:" + wordContainer);
		FundLogger.debug(TAG, "new rare sbAppend:" + sbAppend);
		return wordContainer;
	}

	/**
	 * Ignores any stored copy and leaves the storage directory untouched.
	 */
	public void loadFromAssets() {
		InputStream in = null;
		try {
			in = (context.getResources().getAssets().open(FILE_NAME));
			try {
				wordContainer = (WordsXmlParser.parseWordsXml(context, in));
			} catch (Exception e) {
				e.printStackTrace();
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
