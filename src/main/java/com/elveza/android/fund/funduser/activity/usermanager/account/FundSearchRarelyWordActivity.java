/*
 * Lets the user pick a rare Chinese character from a list sorted by pinyin, with a side-bar letter
 * index and a filter box, and returns the choice to the caller. onCreate builds the views, fills
 * wordList from the static WordContainerLoader.getWordContainer(), and then asks the server for
 * the current character-list version. When the version in the response differs from the loaded
 * container's, a new list file is downloaded into the storage directory. That file is then
 * reloaded, re-sorted and shown through a fresh adapter. Tapping an item finishes the activity
 * with result code 187 and the character under the extra "raretext".
 */
package com.elveza.android.fund.funduser.activity.usermanager.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.retrofit.download.FileDownloader;
import com.elveza.android.fund.retrofit.download.ProgressCallback;
import com.elveza.android.fund.ui.sortlistview.ClearEditText;
import com.elveza.android.fund.ui.sortlistview.PinyinComparator;
import com.elveza.android.fund.ui.sortlistview.SideBar;
import com.elveza.android.fund.ui.sortlistview.WordAdapter;
import com.elveza.android.fund.ui.sortlistview.WordContainer;
import com.elveza.android.fund.ui.sortlistview.WordItem;
import com.elveza.android.fund.ui.rareword.WordContainerLoader;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.StorageDirs;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.TextRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开户搜索生僻字
 */

public class FundSearchRarelyWordActivity extends HttpListenerActivity implements
        BaseNavigationCallback, MessageCallback {
    public static String selectedWord = "";

    private ListView wordListView;
    private SideBar sideBar;
    private TextView dialogText;
    private WordAdapter adapter;
    private ClearEditText filterEdit;

    private PinyinComparator pinyinComparator;
    /**
     * Master list, sorted with pinyinComparator after each fill. filterWords reads it, and the
     * download callback clears and refills it.
     */
    private List<WordItem> wordList = new ArrayList<WordItem>();
    /**
     * Replaced by the loaded container; its version is the one handleVersionResponse compares with
     * the server's.
     */
    private WordContainer wordContainer = new WordContainer();

    private GTitleBar titleBar;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rarely_word_layout);
        handler = HandlerManager.getInstance().getHandler(this);
        initViews();
        // Runs after initViews has loaded the list, so the response is compared with the version
        // of the container in use.
        requestVersion();

    }

    private void initViews() {
        titleBar = (GTitleBar) findViewById(R.id.titlebar_word);
        TitleBarHelper.setup(this, titleBar, 10, "生僻字");


        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(touchListener);

        wordListView = (ListView) findViewById(R.id.country_lvcountry);
        wordListView.setOnItemClickListener(itemClickListener);

        filterEdit = (ClearEditText) findViewById(R.id.filter_edit);

        filterEdit.addTextChangedListener(filterWatcher);
        filterEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundSearchRarelyWordActivity.this, "kh.spz.search");
            }
        });
        loadWordList();

    }

    private void loadWordList() {
        try {
            // If an exception is thrown before the adapter is created, adapter stays null, and the
            // side-bar and filter handlers then skip their work because both check it for null.
            wordContainer = WordContainerLoader.getWordContainer();
            wordList.addAll(wordContainer.getSourceDateList());
            Collections.sort(wordList, pinyinComparator);
            adapter = new WordAdapter(FundSearchRarelyWordActivity.this, wordList);
            wordListView.setAdapter(adapter);
        } catch (Exception e) {

        }
    }

    private void requestVersion() {
        TextRequest textRequest = new TextRequest(FundApiUrls.appConfigSecureUrl
                + "config/rarecharsversion/?AppVersion=" + CommonUtils.getAppVersionName(this));
        // httpCompleted handles a response only when its flags equal this id, 26526.
        textRequest.requestId = 26526;
        textRequest.responseCharset = "utf-8";
        sendRequest(textRequest);
    }

    SideBar.OnTouchingLetterChangedListener touchListener = new SideBar.OnTouchingLetterChangedListener() {

        @Override
        public void onTouchingLetterChanged(String s) {
            // 该字母首次出现的位置
            if (adapter != null) {
                // Jumps to the first item in the touched letter's section; -1 means there is no
                // such item, so the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1 && wordListView != null) {
                    wordListView.setSelection(position);

                }
            }

        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            EventLogger.logClick(FundSearchRarelyWordActivity.this, "kh.spz.zi");
            Intent intent = new Intent();
            intent.putExtra("raretext", ((WordItem) adapter.getItem(position)).getText());
            // Result code 187 and the extra "raretext" are the values a caller must check to
            // receive the chosen character.
            setResult(187, intent);
            finish();
        }

    };

    TextWatcher filterWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Filtering runs on every change, using the trimmed text; afterTextChanged is left
            // empty.
            filterWords(s.toString().trim());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     * @param filterStr
     */
    private void filterWords(String filterStr) {
        List<WordItem> filterDateList = new ArrayList<WordItem>();
        filterStr = filterStr.toLowerCase();
        // An empty filter hands over wordList itself, which restores the full list. Otherwise an
        // item is kept when its text contains the lower-cased filter or its pinyin starts with it;
        // for example, "zh" keeps an item whose pinyin is "zhang" even though its text has no
        // "zh".
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = wordList;
        } else {
            filterDateList.clear();
            for (WordItem word : wordList) {
                String name = word.getText();
                int index = name.indexOf(filterStr);
                if (index != -1 || word.getPinyin().equals(filterStr)
                        || word.getPinyin().startsWith(filterStr)) {
                    filterDateList.add(word);
                }
            }
        }

        if (adapter != null && filterDateList != null) {
            adapter.updateListView(filterDateList);
        }

    }

    @Override
    public void httpCompleted(ResponseHandler response) throws Exception {
        closeProgress();
        // Progress is closed before the type check, so it is dismissed for every response,
        // including ones this screen ignores.
        if (null == response || !(response instanceof NetworkResponse)) {
            return;
        }
        NetworkResponse resHandler = (NetworkResponse) response;
        if (resHandler.flags == 26526) {
            String tRet = resHandler.content;
            handleVersionResponse(tRet);
        }

    }

    private void handleVersionResponse(String tRet) {
        String versionName = "";
        try {
            FundLogger.debug(">>>>>>.生僻字>>>>>版本>>>>", tRet);
            JSONObject tJson = new JSONObject(tRet);
            // optString returns a default instead of throwing when "version" is missing; a
            // malformed body throws JSONException instead, which is caught below.
            versionName = tJson.optString("version");
            FundLogger.debug(">>>>>>.生僻字>>>>>版本号>>>>", versionName);
            if (null != versionName) {
                String lastVersion = wordContainer.getVersion();
                FundLogger.debug("lastVersion>>>>>>>>>>>>", lastVersion);
                // A download starts only when the loaded container has a version and that version
                // differs from the server's; a null local version skips it.
                if (null !=  lastVersion &&  !lastVersion.equals(versionName)) {
                    FundLogger.debug("版本不一样>>>>>>>>>>>>","gogogo>>>>>");
                    // The file is saved in the storage directory as rale.xml. On success a new
                    // WordContainerLoader reloads it and the static container is read back, then
                    // the list is cleared, refilled, sorted and given a new adapter. The progress
                    // and failure callbacks take no action, so a failed download leaves the
                    // current list on screen.
                    FileDownloader.getInstance().download(FundApiUrls.appConfigSecureUrl + "config/rarechars/?AppVersion=" + CommonUtils
                        .getAppVersionName(this) , StorageDirs
                        .getStorageDir(this) + "rale.xml",new ProgressCallback() {
                        @Override
                        public void onSuccess(Response response) {
                            WordContainerLoader loder = new WordContainerLoader(FundSearchRarelyWordActivity.this);
                            loder.loadWordContainer();
                            wordContainer = WordContainerLoader.getWordContainer();
                            wordList.clear();
                            wordList.addAll(wordContainer.getSourceDateList());
                            Collections.sort(wordList, pinyinComparator);
                            adapter = new WordAdapter(FundSearchRarelyWordActivity.this, wordList);
                            wordListView.setAdapter(adapter);
                        }

                        @Override
                        public void onProgress(int currentSize) {

                        }

                        @Override
                        public void onFailure(Request request, Exception e) {

                        }
                    });
                }else{
                    FundLogger.debug("版本一样>>>>>>>>>>>>","gogogo>>>>>");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void getIntentData() {


    }

    @Override
    protected void setIntentData() {


    }

    @Override
    protected void initView() {


    }

    @Override
    public void obtainMsg(Message message) {
        closeProgress();
        // Builds a new adapter over the full current wordList, so any filtered view the old
        // adapter showed is replaced.
        adapter = new WordAdapter(FundSearchRarelyWordActivity.this, wordList);
        wordListView.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is logged; every key still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventLogger.logClick(FundSearchRarelyWordActivity.this, "kh.spz.return");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLeftButtonClick() {
        // The title-bar back button logs the same event as the hardware back key, then returns
        // through ActivityBackStack.
        EventLogger.logClick(FundSearchRarelyWordActivity.this, "kh.spz.return");
        ActivityBackStack.goBack(this);
    }
}
