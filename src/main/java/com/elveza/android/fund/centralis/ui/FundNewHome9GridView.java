/*
 * Builds a five-column home grid of shortcut entries from a JSON payload, or from hard-coded
 * tables chosen by the server index from ServerAddressManager when the payload is missing or
 * unusable. setData is the entry point: it parses into the sudokuItems field and picks the entry
 * order from shared-preference state (saved custom ids, stored update markers, push placements).
 * It then adds a "more" cell and blank fillers and binds the adapter. sudokuItems is shared state
 * that restoreCustomGrid, mergeItemsByIds and the click handler read, so setData must run before
 * refresh. Clicks open each entry's link through LinkRouter with logging extras.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.bean.FundHomePushBean;
import com.elveza.android.fund.bean.FundNewSudokuBean;
import com.elveza.android.fund.bean.FundNewSudokuItems;
import com.elveza.android.fund.bean.FundSudokuTypeBean;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.adapter.SudokuGridAdapter;
import com.elveza.android.fund.centralis.activity.FundHomePageFragment;
import com.elveza.android.fund.ui.MyGridView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Extends LinearLayout only as a host: initView inflates the grid layout into it, and all content
 * goes through the adapter set in setHome9GridData.
 */
public class FundNewHome9GridView extends LinearLayout{
    /**
     * Total cell budget including the "more" cell: trimToMaxSize keeps maxSize - 1 = 9 real
     * entries and appendMoreButton puts the button at index 9, giving ten cells, two rows of five.
     */
    private final int maxSize = 10;
    private Context context;
    /**
     * Static, so every instance shares one reference; initView overwrites it on each inflation and
     * setHome9GridData binds whichever grid was inflated last.
     */
    public static MyGridView mGridItem;
    private SudokuGridAdapter gridAdapter;
    //接口地址判别
    private static int homeType;
    /**
     * Catalogue of all entries, categories, default ids and push rules, either parsed or built
     * locally. It is set by parseSudokuItems, parseSudokuData or the build…DefaultItems methods,
     * and handed to the adapter and to the "more" page bundle.
     */
    private FundNewSudokuItems sudokuItems;
    /**
     * Last list chosen for display; appendMoreButton adds to the same list object, so after
     * setData it may also hold the "more" cell and the id -1 fillers.
     */
    private ArrayList<FundNewSudokuBean> sudokuBeans;
    /**
     * Public constant with the same value as maxSize.
     */
    public static final int HOME_MAX_SIZE = 10;
    /**
     * Static id-to-drawable table shared by all instances; fillIdIcons fills it once, only for a
     * server index other than 0 or 1, and only while the map is empty.
     */
    public static HashMap<Integer, Integer> mIdIcons = new HashMap<>();
    private Fragment homeFragment;
    private HandlerManager.MessageHandler clickCallback;
    /**
     * Fallback home order, used when the payload gives no server default id list. One of the
     * setDefaultIds methods refills it on every setData, so it follows the current server index.
     */
    private ArrayList<Integer> defaultIds = new ArrayList<>();


    /**
     * All three constructors do the same work after their super call: create an empty list, keep
     * the context and callback, then inflate, so the grid exists before setData is called.
     */
    public FundNewHome9GridView(Context context,  AttributeSet attrs,
                                int defStyleAttr, HandlerManager.MessageHandler clickCallback) {
        super(context, attrs, defStyleAttr);
        sudokuBeans = new ArrayList<>();
        this.context = context;
        this.clickCallback = clickCallback;
        initView();
    }

    public FundNewHome9GridView( Context context,  AttributeSet attrs, HandlerManager.MessageHandler clickCallback) {
        super(context, attrs);
        sudokuBeans = new ArrayList<>();
        this.context = context;
        this.clickCallback = clickCallback;
        initView();
    }

    public FundNewHome9GridView(Context context, HandlerManager.MessageHandler clickCallback) {
        super(context);
        sudokuBeans = new ArrayList<>();
        this.context = context;
        this.clickCallback = clickCallback;
        initView();
    }



    /**
     * Inflating with this as the root attaches the layout to this view, which is why findViewById
     * on this finds the grid afterwards.
     */
    private void initView() {
        LayoutInflater.from(context).inflate(com.elveza.android.fund.centralis.R.layout.f_layout_home_9gridview,
                this);
        mGridItem = (MyGridView) findViewById(R.id.gv_home);
    }


    /**
     * Entry point for fresh data. With a usable payload, the order comes from parseSudokuData, is
     * trimmed to nine and is completed by appendMoreButton. Otherwise local tables are used. With
     * the editTreasureBox flag off, the ten-entry default list (already ending in a "more" cell)
     * is shown directly; with it on, the saved custom order is restored over the local catalogue.
     * A null context ends the call before any state changes.
     */
    public void setData(String data) {
        if (context == null) {
            return;
        }
        // Read first because the default ids, the fallback tables and restoreCustomGrid all switch
        // on it: 0 and 1 pick their own tables, and any other value picks the third set.
        homeType = ServerAddressManager.getInstance(context).getSelectedIndex();
        // Cleared so a catalogue from an earlier call is not reused: the build…DefaultItems
        // methods fill an existing object, and parseSudokuItems below sets a new one only when the
        // payload parses.
        sudokuItems = null;
        //默认ID
        if ((homeType == 0)){
            setDefaultIdsNC();
        }else if ((homeType == 1)){
            setDefaultIdsGC();
        }else{
            setDefaultIdsZS();
        }
        //无数据或解析失败时使用本地默认数据
        if (DisplayFormatUtil.isEmptyValue(data)
                    || this.parseSudokuItems(data) == null ){
            // At this point parseSudokuItems may have stored a parsed object that has the wrong
            // module type or no items. The build…DefaultItems methods reuse a non-null sudokuItems
            // and replace only its categories and items, so its other parsed fields survive.
            if (!SharedPrefsHelper.getPreferences(context).getBoolean("editTreasureBox", false)) {
                if ((homeType == 0)){
                    // The default list already ends with the id 10000 "more" cell and has ten
                    // entries, a multiple of five, so it is bound without appendMoreButton. The
                    // build call still runs because the adapter and the "more" click need the full
                    // catalogue in sudokuItems.
                    sudokuBeans = getNCDefaultHome9GridList();
                    buildNCDefaultItems();
                }else if ((homeType == 1)){
                    sudokuBeans = getGCDefaultHome9GridList();
                    buildGCDefaultItems();
                }else{
                    sudokuBeans = getZSDefaultHome9GridList();
                    buildZSDefaultItems();
                }
                setHome9GridData(sudokuBeans);
            } else {
                if ((homeType == 0)){
                    // The catalogue is built first because restoreCustomGrid looks ids up in
                    // sudokuItems.getItems().
                    buildNCDefaultItems();
                }else if ((homeType == 1)){
                    buildGCDefaultItems();
                }else{
                    buildZSDefaultItems();
                }
                // An empty list is passed in. restoreCustomGrid fills it from the saved ids, or
                // falls back to the default list minus its last "more" entry, giving at most nine
                // entries either way.
                ArrayList<FundNewSudokuBean> newSudokuBeans = restoreCustomGrid(new ArrayList<FundNewSudokuBean>());
                if (newSudokuBeans != null) {
                    sudokuBeans = newSudokuBeans;
                    // Unlike the branch above, this list has no "more" cell yet, so
                    // appendMoreButton adds one and pads the list to full rows.
                    setHome9GridData(appendMoreButton(sudokuBeans));
                }
            }

        } else {
            // The icon table is filled only for the third server set and only once, because the
            // map is static and stays filled for later calls and instances.
            if (this.homeType != 0 && homeType != 1 && this.mIdIcons != null && this.mIdIcons.isEmpty()){
                this.fillIdIcons();
            }
            // The payload is parsed a second time here; parseSudokuData replaces sudokuItems and
            // also updates the stored update markers as a side effect.
            ArrayList<FundNewSudokuBean> newSudokuBeans = parseSudokuData(data);
            if (newSudokuBeans != null) {
            sudokuBeans = newSudokuBeans;
            // Trimming comes before appendMoreButton so the button can go at index 9: a 12-entry
            // list drops indexes 11, 10 and 9 and keeps nine.
            trimToMaxSize(sudokuBeans);
            setHome9GridData(appendMoreButton(sudokuBeans));
            }

        }
    }

    /**
     * Picks a background word for the "more" cell from an entry that is not on the home grid.
     * Categories are walked in order; within each, ids already shown in newItems are dropped, and
     * the first remaining id with a pending word wins. For example, a category holding 11, 10 and
     * 32, with 11 and 10 shown, leaves only 32 to check. Returns null when sudokuItems, its
     * categories or newItems are missing or empty, or when no hidden entry qualifies.
     */
    private String findFirstBackgroundWord(ArrayList<FundNewSudokuBean> newItems) {
        String result = null;
        if (sudokuItems != null
                && newItems != null
                && sudokuItems.getSudokuType() != null
                && sudokuItems.getSudokuType().size() > 0
                && newItems.size() > 0) {

                for (FundSudokuTypeBean sudokuType : sudokuItems.getSudokuType()) {
                    ArrayList<Integer> ids = new ArrayList<>();
                    // Copied so that removeExistingIds, which deletes in place, does not strip ids
                    // from the category list stored in sudokuItems.
                    ids.addAll(sudokuType.getSudokuIds());
                    // The returned list is the same object as ids; only category ids absent from
                    // the grid remain in it.
                    ArrayList<Integer> needCheckIds = removeExistingIds(ids, newItems);
                    for (Integer id : needCheckIds) {
                        String bg = getBackgroundWordById(id);
                        // A non-empty word ends both loops, so the first qualifying id in category
                        // order decides the word.
                        if (bg != null && bg.length() > 0) {
                            result = bg;
                            break;
                        }
                    }
                    if (result != null) {
                        break;
                    }
                }

        }
        return result;
    }
    /**
     * Removes, in place, every id that matches an entry of newItems, and returns the same list;
     * with null or empty newItems the list comes back unchanged.
     */
    private ArrayList<Integer> removeExistingIds(ArrayList<Integer> ids, ArrayList<FundNewSudokuBean> newItems) {
        if (newItems == null || newItems.size() == 0) {
            return ids;
        }
        for (FundNewSudokuBean sudokuBean : newItems ) {
            // The explicit iterator allows removal during the walk; removing through the list
            // inside a for-each loop would throw ConcurrentModificationException.
            for (Iterator<Integer> it = ids.iterator(); it.hasNext(); ) {
                if (it.next() == sudokuBean.getId()) {
                    it.remove();
                }
            }
        }
        return ids;
    }
    /**
     * Looks the id up in the catalogue and returns the first matching entry's background word. It
     * does so only while that word has a non-empty version the user has not yet clicked; otherwise
     * it returns null.
     */
    private String getBackgroundWordById(int id) {
        String result = null;
        if (sudokuItems != null && sudokuItems.getItems() != null && sudokuItems.getItems().size() > 0) {
            for (FundNewSudokuBean newSudokuBean : sudokuItems.getItems()) {
                // All four tests must pass; once setHome9GridData records a click on that word
                // version, the entry stops supplying its word here.
                if (newSudokuBean.getId() == id
                        && !DisplayFormatUtil.isEmptyValue(newSudokuBean.getBackgroundWord())
                        && !newSudokuBean.hasClickBackgroundWordVersion(context)
                        && !DisplayFormatUtil.isEmptyValue(newSudokuBean.getBackgroundWordVersion())) {
                    result = newSudokuBean.getBackgroundWord();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Leaves at most maxSize - 1 = 9 entries, making room for the "more" cell. A list of nine or
     * fewer is left alone, and a list of exactly ten loses only index 9.
     */
    private void trimToMaxSize( ArrayList<FundNewSudokuBean> arrayList) {
        if (arrayList.size() >= maxSize ) {
            for (int i = arrayList.size() - 1; i >= maxSize - 1; i--) {
                arrayList.remove(i);
            }
        }
    }

    /**
     * Adds the "more" cell and pads the list to a multiple of five, mutating and returning the
     * same list. For example, seven entries plus the button make eight; 8 % 5 = 3, so two id -1
     * fillers are added, giving ten cells. Nine entries plus the button make exactly ten and get
     * no fillers.
     */
    private ArrayList<FundNewSudokuBean> appendMoreButton(ArrayList<FundNewSudokuBean> arrayList) {
        FundHomeMoreLinkItem moreLinkItem = new FundHomeMoreLinkItem();
        FundNewSudokuBean moreButton = new FundNewSudokuBean();
        // Id 10000 is the value the click handler in setHome9GridData checks to treat a click as
        // the "more" cell. It is also the id the default lists give their last entry.
        moreButton.setId(10000);
        moreButton.setTitle("更多");
        String keyword = "";
        // Any exception from the search is printed and swallowed; keyword then keeps its empty
        // value and the button gets no background word.
        try {
            keyword = findFirstBackgroundWord(arrayList);
        }catch (Exception e){e.printStackTrace();}
        // A null result, meaning no hidden entry has a pending word, and an empty result both
        // leave the button without a background word.
        if (keyword != null && keyword.length() > 0) {
            moreButton.setBackgroundWord(keyword);
        }
        moreLinkItem.setLinkType(1);
        moreLinkItem.setLinkTo("fund://page/sudokumore");
        moreButton.setLink(moreLinkItem);
        // With lists trimmed to nine, the insert at index 9 is the same as appending; a longer
        // list would keep its extra entries after the button.
        if (arrayList.size() >= maxSize -1) {
            arrayList.add(maxSize - 1, moreButton);
        } else {
            arrayList.add(moreButton);
        }

        //判断增加“更多”后的list是否为5的整数倍，不是的话后面补齐空对象
        if (arrayList.size() % 5 != 0) {
            // cover is how many cells the last row already holds, so 5 - cover fillers complete
            // it.
            int cover = arrayList.size() % 5;
            for (int i = 0; i < 5 - cover; i++) {

                FundNewSudokuBean placeholderBean = new FundNewSudokuBean();
                // Filler entries get only the id -1 here, with no title or link set.
                placeholderBean.setId(-1);
                arrayList.add(placeholderBean);
            }
        }
        return arrayList;
    }

    /**
     * setData uses this as a validity test. As a side effect it stores the parsed result in
     * sudokuItems, and it returns the item list only when the module type is 38 and items exist;
     * otherwise it returns null.
     */
    private ArrayList<FundNewSudokuBean> parseSudokuItems(String result) {
        sudokuItems = JsonUtil.fromJson(result,
                                        FundNewSudokuItems.class);
        // A null parse result leaves sudokuItems null, so the build…DefaultItems methods in the
        // setData fallback create a new object.
        if (sudokuItems == null){
            return null;
        }
        if (sudokuItems.getModuldType() == 38){
            if (sudokuItems.getItems() != null) {
                return sudokuItems.getItems();
            }
        }
        return null;
    }

    /**
     * Turns the payload into the ordered home list. After prefetching images when the image marker
     * changes, it chooses a source of ids: the server default list, or defaultIds, when nothing
     * custom is saved; otherwise the saved custom ids, applied through mergeItemsByIds (which also
     * places push entries) or through restoreCustomGrid. The path depends on whether the stored
     * HomePushUV marker matches the payload's and on the savedHomePush flag. Returns null on a
     * parse failure, another module type or missing items.
     */
    private ArrayList<FundNewSudokuBean> parseSudokuData(String result) {

        ArrayList<FundNewSudokuBean> arrayList = new ArrayList<>();

        sudokuItems = JsonUtil.fromJson(result,
                                        FundNewSudokuItems.class);
        if (sudokuItems == null){
            return null;
        }
        if (sudokuItems.getModuldType() == 38){
            if(sudokuItems.getItems() != null) {
                    if(sudokuItems.getSudokuUV() != null) {
                        // The app version code is appended, so an app upgrade also counts as a
                        // change and triggers a fresh image prefetch even when the server marker
                        // is the same.
                        String serverUv = sudokuItems.getSudokuUV() + CommonUtils.getVersionCode(context);
                        // Markers are stored per server index by suffixing the key, so each server
                        // keeps separate state.
                        String savedUv = SharedPrefsHelper.getPreferences(context).
                                getString("sudokuuv"+ ServerAddressManager.getInstance(context).getSelectedIndex(), "");


                        // The prefetch runs before the marker is saved, so a stored marker means
                        // the images were requested once for this server and app version.
                        if (!serverUv.equals(savedUv)) {
                            preloadFrontImages();
                            SharedPrefsHelper.getPreferences(context).edit().putString("sudokuuv"+ServerAddressManager.getInstance(context).getSelectedIndex(), serverUv).apply();
                        }
                    }else {
                        // Without a server marker nothing can be compared, so images are
                        // prefetched on every call.
                        preloadFrontImages();
                    }
            // The payload's push marker is compared with the copy stored at the last change; equal
            // values mean the push rules have not changed since then.
            if(sudokuItems.getHomePushUV() != null){
                String serverUv = sudokuItems.getHomePushUV();
                String savedUv = SharedPrefsHelper.getPreferences(context).getString("HomePushUV"+ServerAddressManager.getInstance(context).getSelectedIndex(),"");
                // Unchanged marker: with no saved custom ids, the defaults are merged with the
                // push placements. With saved ids, a true savedHomePush flag hands them to
                // restoreCustomGrid, which itself checks editTreasureBox; a false flag merges them
                // so the push entries are placed.
                if (serverUv.equals(savedUv)){//未更新，用客户本地存储
                    // The saved custom ids are loaded by key each time they are checked; a null
                    // result means there is no custom layout for this server index.
                    if(SharedPrefsHelper.loadSerializable(SharedPrefsHelper.getPreferences(context), "custom9grid" + ServerAddressManager.getInstance(context).getSelectedIndex()) == null){
                        if(sudokuItems.getSudokuHomeDIds() != null)
                            arrayList = mergeItemsByIds(sudokuItems.getSudokuHomeDIds(), arrayList);//9宫格默认id加入arrayList
                        else
                            arrayList = mergeItemsByIds(defaultIds, arrayList);
                    }else{
                        ArrayList<Integer> ids = (ArrayList<Integer>) SharedPrefsHelper.loadSerializable(SharedPrefsHelper.getPreferences(context), "custom9grid" + ServerAddressManager.getInstance(context).getSelectedIndex());
                        // The else below belongs to the inner savedHomePush test, so when ids is
                        // null neither branch runs and arrayList stays empty.
                        if(ids != null)
                            if (SharedPrefsHelper.getPreferences(context).getBoolean("savedHomePush", false))//已经应用，直接使用
                                arrayList = restoreCustomGrid(arrayList);
                            else
                                arrayList = mergeItemsByIds(ids, arrayList);
                    }
                }else{//新增或者变更了
                    // Changed or new marker: the saved ids (or the defaults) always go through
                    // mergeItemsByIds here, so the new push placements are applied even to a
                    // custom order.
                    if(SharedPrefsHelper.loadSerializable(SharedPrefsHelper.getPreferences(context), "custom9grid" + ServerAddressManager.getInstance(context).getSelectedIndex()) == null){
                        if(sudokuItems.getSudokuHomeDIds() != null)
                            arrayList = mergeItemsByIds(sudokuItems.getSudokuHomeDIds(), arrayList);//9宫格默认id加入arrayList
                        else
                            arrayList = mergeItemsByIds(defaultIds, arrayList);//9宫格默认id加入arrayList
                    }else{
                        ArrayList<Integer> ids = (ArrayList<Integer>) SharedPrefsHelper.loadSerializable(SharedPrefsHelper.getPreferences(context), "custom9grid" + ServerAddressManager.getInstance(context).getSelectedIndex());
                        if(ids != null)
                            arrayList = mergeItemsByIds(ids, arrayList);
                    }
                    // Stored only after merging, so the next call with the same payload takes the
                    // unchanged-marker branch above.
                    SharedPrefsHelper.getPreferences(context).edit().putString("HomePushUV"+ServerAddressManager.getInstance(context).getSelectedIndex(), sudokuItems.getHomePushUV()).apply();//成功更新homepush本地存储的uv
                    // Resetting the flag sends later unchanged-marker calls through
                    // mergeItemsByIds again instead of restoreCustomGrid. This key has no server
                    // index suffix, so all servers share it.
                    SharedPrefsHelper.getPreferences(context).edit().putBoolean("savedHomePush",false).apply();//标识未应用，触发加入arrylist顺序操作
                }

            }else{
                // With no push marker at all, saved custom ids are handed to restoreCustomGrid,
                // which decides from editTreasureBox and savedHomePush how to use them.
                if(SharedPrefsHelper.loadSerializable(SharedPrefsHelper.getPreferences(context), "custom9grid" + ServerAddressManager.getInstance(context).getSelectedIndex()) == null){
                    if(sudokuItems.getSudokuHomeDIds() != null)
                        arrayList = mergeItemsByIds(sudokuItems.getSudokuHomeDIds(), arrayList);//9宫格默认id加入arrayList
                    else
                        arrayList = mergeItemsByIds(defaultIds, arrayList);//9宫格默认id加入arrayList
                }else{//已经自定义
                    arrayList = restoreCustomGrid(arrayList);
                }
            }
            // The returned list holds real entries only; setData adds the trimming, the "more"
            // cell and the fillers.
            return arrayList;
            }
        }
        return null;
    }


    /**
     * Rebuilds the home order from the saved custom ids or from defaults, appending to the list
     * passed in; the default-table branches replace that list instead. With editTreasureBox on and
     * saved ids present, a true savedHomePush flag means a plain lookup in saved order; otherwise
     * mergeItemsByIds applies push placements. With the flag off or no saved ids, the server
     * default ids are merged, or the local default table is used minus its last entry. Every
     * branch ends with at most nine entries, and all of them read sudokuItems.
     */
    private ArrayList<FundNewSudokuBean> restoreCustomGrid(ArrayList<FundNewSudokuBean> arrayList){

            if (SharedPrefsHelper.getPreferences(context).getBoolean("editTreasureBox", false) ){
                ArrayList<Integer> ids = (ArrayList<Integer>) SharedPrefsHelper.loadSerializable(SharedPrefsHelper.getPreferences(context), "custom9grid" + ServerAddressManager.getInstance(context).getSelectedIndex());
                if(ids != null) {
                    // Plain lookup: each saved id takes the first catalogue entry with that id,
                    // and ids missing from the catalogue are skipped, keeping the rest in their
                    // order.
                    if (SharedPrefsHelper.getPreferences(context).getBoolean("savedHomePush", false)) {
                        for (int i = 0; i < ids.size(); i++) {
                            for (int j = 0; j < sudokuItems.getItems().size(); j++) {
                                if (ids.get(i) == sudokuItems.getItems().get(j).getId()){
                                    arrayList.add(sudokuItems.getItems().get(j));
                                    break;
                                }
                            }
                        }
                    } else {
                        // Merging instead applies the push placements over the saved order, as
                        // parseSudokuData does after a push marker change.
                        arrayList = mergeItemsByIds(ids, arrayList);
                    }

                    // Cut to nine so appendMoreButton can add the tenth cell; a saved list of 12
                    // drops indexes 11, 10 and 9.
                    if (arrayList.size() > 9)
                        for (int i = arrayList.size() - 1; i >= 9; i--)
                            arrayList.remove(i);
                } else {

                    // No saved ids even though editing is on: this takes the same fallback as the
                    // editing-off branch below.
                    if(sudokuItems.getSudokuHomeDIds() != null) {
                        arrayList = mergeItemsByIds(sudokuItems.getSudokuHomeDIds(), arrayList);//9宫格默认id加入arrayList

                        if (arrayList.size() > 9)
                            for (int i = arrayList.size() - 1; i >= 9; i--)
                                arrayList.remove(i);
                    } else {

                        // The local default table replaces the passed list rather than being
                        // appended to it.
                        if ((homeType == 0)){
                            arrayList = getNCDefaultHome9GridList();
                        }else if ((homeType == 1)){
                            arrayList = getGCDefaultHome9GridList();
                        }else{
                            arrayList = getZSDefaultHome9GridList();
                        }

                        // The default tables hold ten entries ending with the id 10000 "more"
                        // cell. Removing the last one leaves the nine real entries, because
                        // callers add their own "more" cell.
                        arrayList.remove(arrayList.size() - 1);
                    }
                }
            }else{

                // Editing is off, so saved ids are ignored and the server default id list, merged
                // with push placements, decides the order.
                if(sudokuItems.getSudokuHomeDIds() != null) {
                    arrayList = mergeItemsByIds(sudokuItems.getSudokuHomeDIds(), arrayList);//9宫格默认id加入arrayList

                    if (arrayList.size() > 9)
                        for (int i = arrayList.size() - 1; i >= 9; i--)
                            arrayList.remove(i);
                }else {

                    if ((homeType == 0)){
                        arrayList = getNCDefaultHome9GridList();
                    }else if ((homeType == 1)){
                        arrayList = getGCDefaultHome9GridList();
                    }else{
                        arrayList = getZSDefaultHome9GridList();
                    }

                    arrayList.remove(arrayList.size() - 1);
                }
            }
        return arrayList;
    }

    /**
     * Stores the ids of the given entries, in order, under the per-server custom key that
     * parseSudokuData and restoreCustomGrid read back. Null entries are skipped, and a null list
     * stores an empty id list.
     */
    private void saveCustomGrid(ArrayList<FundNewSudokuBean> arrayList){
        ArrayList<Integer> ids = new ArrayList<>();
        if (arrayList != null) {
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i) != null)
                    ids.add(arrayList.get(i).getId());
            }
        }
        // The key is suffixed with the current server index, so each server keeps its own saved
        // layout.
        SharedPrefsHelper.saveSerializable(SharedPrefsHelper.getPreferences(context), "custom9grid" + ServerAddressManager.getInstance(context).getSelectedIndex(), ids);
    }

    //按id获取list数据
    private ArrayList<FundNewSudokuBean> mergeItemsByIds(ArrayList<Integer> ids, ArrayList<FundNewSudokuBean> arrayList) {
        // Appends catalogue entries for the ids in order, then applies the push rules from
        // sudokuItems.getHomePush(): push entries already added are removed, then reinserted at
        // their HPSort index. For example, with ids 11, 10, 32 and pushes (10, sort 0) and (37,
        // sort 1), the first pass gives 11, 10, 32. Removing 10 leaves 11, 32; then 10 goes to
        // index 0 and 37 to index 1, giving 10, 37, 11, 32. Returns the passed list, mutated.
        ArrayList<Integer> newids = new ArrayList<>();
        // newids records only the ids actually found in the catalogue, so the removal step below
        // ignores ids that matched nothing.
        for(int i = 0; i < ids.size(); i++){
            for(int j = 0; j < sudokuItems.getItems().size(); j++){
                if (ids.get(i) == sudokuItems.getItems().get(j).getId()){
                    arrayList.add(sudokuItems.getItems().get(j));
                    newids.add(ids.get(i));
                    break;
                }
            }
        }
        // Without push rules, the list is returned straight after the lookup, in id order.
        if (sudokuItems.getHomePush() != null) {
            final ArrayList<FundHomePushBean> homePush = sudokuItems.getHomePush();
            // Sorts the push list held by sudokuItems in place, ascending by HPSort, so lower
            // target positions are inserted first and later insertions land at their index counted
            // after the earlier ones. Collections.sort is stable, so pushes with equal HPSort keep
            // their payload order.
            Collections.sort(homePush, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareSort((FundHomePushBean) o1, (FundHomePushBean) o2);
                }
                public int compareSort(FundHomePushBean it1, FundHomePushBean it2) {
                    int l1 = it1.getHPSort();
                    int x1 = it2.getHPSort();
                    if (l1 > x1) {
                        return 1;
                    } else if (l1 == x1) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
            // Only entries added by this call are candidates; for each push id found among them,
            // its last occurrence in the list is removed.
            if (arrayList.size() > 0){//按pushsort剔除arrayList中已有的元素
                for(int j = homePush.size()-1; j >= 0; j--){
                    if (newids.contains(homePush.get(j).getSudokuId())){
                        // Scanning backwards and breaking after one removal deletes only the last
                        // occurrence of that id.
                        for (int i = arrayList.size()-1; i>=0; i--){
                            if (homePush.get(j).getSudokuId() == arrayList.get(i).getId()){
                                arrayList.remove(arrayList.get(i));
                                break;
                            }
                        }
                    }

                }
                // newids is rebuilt from what is left, so the insertion loop below skips any push
                // id still in the list and reinserts the ones just removed.
                newids.clear();
                for(int i = 0; i < arrayList.size(); i++){
                    newids.add(arrayList.get(i).getId());
                }
            }
            // Walks the pushes in sorted order. An HPSort at or beyond the current size appends, a
            // value inside the list inserts there, and a negative HPSort falls back to index i,
            // the push's position in the sorted list.
            for(int i = 0; i < homePush.size(); i++){
                if (!newids.contains(homePush.get(i).getSudokuId())) {
                    for (int j = 0; j < sudokuItems.getItems().size(); j++) {
                        if (homePush.get(i).getSudokuId() == sudokuItems.getItems().get(j).getId()) {
                            FundNewSudokuBean mFundNewSudokuBean = sudokuItems.getItems().get(j);
                            // For example, with four entries, HPSort 6 appends at index 4, while
                            // HPSort 2 inserts at index 2 and shifts the later entries right.
                            if (homePush.get(i).getHPSort() >= arrayList.size()) {
                                arrayList.add(arrayList.size(), mFundNewSudokuBean);
                            } else if (homePush.get(i).getHPSort() < arrayList.size() && homePush.get(i).getHPSort() >= 0) {
                                arrayList.add(homePush.get(i).getHPSort(), mFundNewSudokuBean);
                            } else {
                                arrayList.add(i, mFundNewSudokuBean);
                            }
                            break;
                        }
                    }
                }
            }

        }
        return arrayList;
    }

    /**
     * Asks Picasso to download each catalogue entry's front image into its cache with no target
     * view, so later loads of those images can come from the cache; entries with an empty image
     * URL are skipped.
     */
    private void preloadFrontImages() {
        for (int i = 0; i < sudokuItems.getItems().size(); i++) {
			if(!DisplayFormatUtil.isEmptyValue(sudokuItems.getItems().get(i).getFrontImg()))
				Picasso.with(context).load( sudokuItems.getItems().get(i).getFrontImg()).fetch();
        }
    }

    /**
     * Binds a new adapter for the list and catalogue, plus a click listener that closes over this
     * exact list, so click positions index straight into it; each call replaces both.
     */
    private void setHome9GridData(final ArrayList<FundNewSudokuBean> arrayList) {
        // Five columns match appendMoreButton's padding to multiples of five, so every row is
        // full.
        mGridItem.setNumColumns(5);
        gridAdapter = new SudokuGridAdapter(context, arrayList, sudokuItems);
        mGridItem.setAdapter(gridAdapter);
        // On a click, it ignores rapid repeats and null entries, records the entry's hot badge and
        // background word as seen, and redraws. It then opens the entry's link with logging
        // extras; the "more" cell also carries the catalogue and the current home list.
        mGridItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // A click that follows another too quickly is dropped before any state is touched.
                if (CommonUtils.isRapidClick()) {
                    return;
                }

                // A null entry ends the click with no marking or navigation.
                if (arrayList.get(position) == null) {
                    return;
                }
                // The hot badge is recorded only for real entries; the "more" cell is excluded by
                // its id 10000.
                if (arrayList.get(position).getId() != 10000) {
                    if (!DisplayFormatUtil.isEmptyValue(arrayList.get(position).getHot())
                            && !arrayList.get(position).hasClickedHot(context)) {
                        arrayList.get(position).setClickedHot(context);
                    }
                }
                // Applies to any entry, including the "more" cell, whose word came from
                // findFirstBackgroundWord; once recorded, getBackgroundWordById skips that word
                // version.
                if (!DisplayFormatUtil.isEmptyValue(arrayList.get(position).getBackgroundWord())
                        && !arrayList.get(position).hasClickBackgroundWordVersion(context)) {
                    arrayList.get(position).setClickBackgroundWordVersion(context);
                }

                // Cells re-render with the click state just recorded, before navigation starts.
                gridAdapter.notifyDataSetChanged();

                Bundle bundle = new Bundle();
                // For the "more" cell, the bundle carries both the catalogue and the current home
                // list (fillers included), and the static needReloadModules flag on
                // FundHomePageFragment is raised.
                if (arrayList.get(position).getId() == 10000) {
                    // The "more" page receives the catalogue, so a missing one is first rebuilt
                    // from the local tables for the current server index.
                    if (sudokuItems == null) {
                        if ((homeType == 0)){
                            buildNCDefaultItems();
                        }else if ((homeType == 1)){
                            buildGCDefaultItems();
                        }else{
                            buildZSDefaultItems();
                        }
                    }

                    bundle.putSerializable("HomeItems", sudokuItems);
                    bundle.putSerializable("Home9Items", arrayList);
                    FundHomePageFragment.needReloadModules = true;
                }

                // The event code ends with the grid position, so filler and "more" cells log their
                // position like any other cell. The info code is the link target and is left out
                // when the entry has no link.
                bundle.putString("logsession_preeventcode", "jjsy.btn." + position);
                if(arrayList.get(position).getLink() != null)
                    bundle.putString("logsession_Infocode", arrayList.get(position).getLink().getLinkTo());
                bundle.putString("logsession_Infocode_type", "20");
                LinkRouter.open(context,
                                arrayList.get(position).getLink(),
                                bundle);

            }
        });
    }

    /**
     * Rebuilds the grid from saved or default ids without a new payload. It reads sudokuItems
     * through restoreCustomGrid, so it depends on an earlier setData.
     */
    public void refresh() {
        ArrayList<FundNewSudokuBean> newSudokuBeans = new ArrayList<>();
        newSudokuBeans = restoreCustomGrid(newSudokuBeans);
        setHome9GridData(this.appendMoreButton(newSudokuBeans));
    }

    /**
     * Local ten-entry home list for server index 0, built from parallel title and icon arrays:
     * index i gets titles[i] and icons[i], and the if chain sets its id and link. The first nine
     * ids match setDefaultIdsNC in order, and the last entry is the id 10000 "more" cell that
     * restoreCustomGrid removes.
     */
    private ArrayList<FundNewSudokuBean> getNCDefaultHome9GridList(){
        ArrayList<FundNewSudokuBean> arrayList = new ArrayList<>();
        String[] titles = { "活期宝", "基金优选", "稳健理财", "高端理财","话题", "排行", "估值", "净值", "股票开户","更多"};
        int[] icons = { R.drawable.f_jg_003, R.drawable.f_jg_055, R.drawable.f_jg_013,
                R.drawable.f_jg_009, R.drawable.f_jg_053, R.drawable.f_jg_012,
                R.drawable.f_jg_020, R.drawable.f_jg_021, R.drawable.f_jg_052, R.drawable.f_jg_049};
        // The link type starts at 1 for every entry and is switched to 2 for the entries whose
        // target is a web address.
        for (int i = 0; i < 10; i++) {
            FundNewSudokuBean item = new FundNewSudokuBean();
            FundHomeMoreLinkItem mFundHomeMoreLinkItem = new FundHomeMoreLinkItem();
            mFundHomeMoreLinkItem.setLinkType(1);
            item.setTitle(titles[i]);
            item.setFrontImgId(icons[i]);
            item.setFrontImg("");
            if(i == 0){//活期宝
                item.setId(11);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/hqbhome");
            }else if(i == 1){//基金优选
                item.setId(10);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/marketfund");
            }else if(i == 2){//稳健理财
                item.setId(32);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/marketfixedincome");
            }else if(i == 3){//高端理财
                item.setId(28);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://highend-test.fundapp.example/");
            }else if(i == 4){//话题
                item.setId(46);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://fundbar-test.finance.example/FundBarTopic/index.html#goPage=indexView");
            }else if(i == 5){//排行
                item.setId(17);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/rankhome");
            }else if(i == 6){//估值
                item.setId(16);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/estimatelist");
            }else if(i == 7){//净值
                item.setId(15);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/netvaluelist");
            }else if(i == 8){//股票开户
                item.setId(37);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/stockaccountopen");
            }else {//更多
                item.setId(10000);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/sudokumore");
            }
            item.setLink(mFundHomeMoreLinkItem);
            arrayList.add(item);
        }
        return arrayList;
    }

    /**
     * Same layout as getNCDefaultHome9GridList, for server index 1. It differs in the ids of two
     * entries (41 for the third, 43 for the fifth) and in one web link, and its first nine ids
     * match setDefaultIdsGC.
     */
    private ArrayList<FundNewSudokuBean> getGCDefaultHome9GridList(){
        ArrayList<FundNewSudokuBean> arrayList = new ArrayList<>();
        String[] titles = { "活期宝", "基金优选", "稳健理财", "高端理财","话题", "排行", "估值", "净值", "股票开户","更多"};
        int[] icons = { R.drawable.f_jg_003, R.drawable.f_jg_055, R.drawable.f_jg_013,
                R.drawable.f_jg_009, R.drawable.f_jg_053, R.drawable.f_jg_012,
                R.drawable.f_jg_020, R.drawable.f_jg_021, R.drawable.f_jg_052, R.drawable.f_jg_049};
        for (int i = 0; i < 10; i++) {
            FundNewSudokuBean item = new FundNewSudokuBean();
            FundHomeMoreLinkItem mFundHomeMoreLinkItem = new FundHomeMoreLinkItem();
            mFundHomeMoreLinkItem.setLinkType(1);
            item.setTitle(titles[i]);
            item.setFrontImgId(icons[i]);
            item.setFrontImg("");
            if(i == 0){//活期宝
                item.setId(11);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/hqbhome");
            }else if(i == 1){//基金优选
                item.setId(10);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/marketfund");
            }else if(i == 2){//稳健理财
                item.setId(41);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/marketfixedincome");
            }else if(i == 3){//高端理财
                item.setId(28);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://highend-test.fundapp.example/");
            }else if(i == 4){//话题
                item.setId(43);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://fundbar.finance.example/FundBarTopic/#goPage=indexView");
            }else if(i == 5){//排行
                item.setId(17);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/rankhome");
            }else if(i == 6){//估值
                item.setId(16);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/estimatelist");
            }else if(i == 7){//净值
                item.setId(15);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/netvaluelist");
            }else if(i == 8){//股票开户
                item.setId(37);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/stockaccountopen");
            }else {//更多
                item.setId(10000);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/sudokumore");
            }
            item.setLink(mFundHomeMoreLinkItem);
            arrayList.add(item);
        }
        return arrayList;
    }

    /**
     * Table for any other server index. The second entry uses id 43 and the fifth id 42, several
     * web links differ, and the stock account entry uses link type 2 here. Its first nine ids
     * match setDefaultIdsZS.
     */
    private ArrayList<FundNewSudokuBean> getZSDefaultHome9GridList(){
        ArrayList<FundNewSudokuBean> arrayList = new ArrayList<>();
        String[] titles = { "活期宝", "基金优选", "稳健理财", "高端理财","话题", "排行", "估值", "净值", "股票开户","更多"};
        int[] icons = { R.drawable.f_jg_003, R.drawable.f_jg_055, R.drawable.f_jg_013,
                R.drawable.f_jg_009, R.drawable.f_jg_053, R.drawable.f_jg_012,
                R.drawable.f_jg_020, R.drawable.f_jg_021, R.drawable.f_jg_052, R.drawable.f_jg_049};
        for (int i = 0; i < 10; i++) {
            FundNewSudokuBean item = new FundNewSudokuBean();
            FundHomeMoreLinkItem mFundHomeMoreLinkItem = new FundHomeMoreLinkItem();
            mFundHomeMoreLinkItem.setLinkType(1);
            item.setTitle(titles[i]);
            item.setFrontImgId(icons[i]);
            item.setFrontImg("");
            if(i == 0){//活期宝
                item.setId(11);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/hqbhome");
            }else if(i == 1){//基金优选
                item.setId(43);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/marketfund");
            }else if(i == 2){//稳健理财
                item.setId(32);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/marketfixedincome");
            }else if(i == 3){//高端理财
                item.setId(28);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://highend.fundapp.example/?date0412=2017083101");
            }else if(i == 4){//话题
                item.setId(42);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://fundbar.finance.example/FundBarTopic/index.html#goPage=indexView");
            }else if(i == 5){//排行
                item.setId(17);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/rankhome");
            }else if(i == 6){//估值
                item.setId(16);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/estimatelist");
            }else if(i == 7){//净值
                item.setId(15);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/netvaluelist");
            }else if(i == 8){//股票开户
                item.setId(37);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://promo.finance.example/pub/apptg_hskh_act_jgg_01_01_01_0");
            }else {//更多
                item.setId(10000);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/sudokumore");
            }
            item.setLink(mFundHomeMoreLinkItem);
            arrayList.add(item);
        }
        return arrayList;
    }

    /**
     * Fills defaultIds with the nine home ids for server index 0, in the same order as the first
     * nine entries of getNCDefaultHome9GridList. The two must change together, or the payload
     * fallback and the local fallback will show different orders.
     */
    private void setDefaultIdsNC(){
        defaultIds.clear();
        for (int i = 0; i < 9; i++) {
            if(i == 0){//活期宝
                defaultIds.add(11);
            }else if(i == 1){//基金优选
                defaultIds.add(10);
            }else if(i == 2){//稳健理财
                defaultIds.add(32);
            }else if(i == 3){//高端理财
                defaultIds.add(28);
            }else if(i == 4){//话题
                defaultIds.add(46);
            }else if(i == 5){//排行
                defaultIds.add(17);
            }else if(i == 6){//估值
                defaultIds.add(16);
            }else if(i == 7){//净值
                defaultIds.add(15);
            }else if(i == 8){//股票开户
                defaultIds.add(37);
            }
        }
    }

    /**
     * Same rule for server index 1: the order must match the first nine entries of
     * getGCDefaultHome9GridList.
     */
    private void setDefaultIdsGC(){
        defaultIds.clear();
        for (int i = 0; i < 9; i++) {
            if (i == 0) {//活期宝
                defaultIds.add(11);
            } else if (i == 1) {//基金优选
                defaultIds.add(10);
            } else if (i == 2) {//稳健理财
                defaultIds.add(41);
            } else if (i == 3) {//高端理财
                defaultIds.add(28);
            } else if (i == 4) {//话题
                defaultIds.add(43);
            } else if (i == 5) {//排行
                defaultIds.add(17);
            } else if (i == 6) {//估值
                defaultIds.add(16);
            } else if (i == 7) {//净值
                defaultIds.add(15);
            } else if (i == 8) {//股票开户
                defaultIds.add(37);
            }
        }
    }

    /**
     * Same rule for any other server index: the order must match the first nine entries of
     * getZSDefaultHome9GridList.
     */
    private void setDefaultIdsZS(){
        defaultIds.clear();
        for (int i = 0; i < 9; i++) {
            if (i == 0) {//活期宝
                defaultIds.add(11);
            } else if (i == 1) {//基金优选
                defaultIds.add(43);
            } else if (i == 2) {//稳健理财
                defaultIds.add(32);
            } else if (i == 3) {//高端理财
                defaultIds.add(28);
            } else if (i == 4) {//话题
                defaultIds.add(42);
            } else if (i == 5) {//排行
                defaultIds.add(17);
            } else if (i == 6) {//估值
                defaultIds.add(16);
            } else if (i == 7) {//净值
                defaultIds.add(15);
            } else if (i == 8) {//股票开户
                defaultIds.add(37);
            }
        }
    }

    /**
     * Fills sudokuItems with the local catalogue for server index 0: 31 entries from parallel
     * title and icon arrays, and five categories with codes "1" to "5" that list ids. An existing
     * sudokuItems object is reused, so only its categories and items are replaced.
     * findFirstBackgroundWord, restoreCustomGrid, mergeItemsByIds and the "more" click all read
     * what this builds.
     */
    private void buildNCDefaultItems(){
        if(sudokuItems == null){
            sudokuItems= new FundNewSudokuItems();
        }
        String[] titles = { "活期宝", "基金优选", "稳健理财", "高端理财","指数宝","定期宝","组合宝","保险","新基金","分级","定开债基","交易","估值", "排行", "净值", "评级","资讯","热点专题","基金公司","基金经理","数据选基","基金主题","模拟组合","新手指南","自选","基金诊断","基金吧","话题","热门活动","股票开户","云帆证券"};
        int[] icons = { R.drawable.f_jg_003, R.drawable.f_jg_055, R.drawable.f_jg_013,
                R.drawable.f_jg_009, R.drawable.f_jg_018, R.drawable.f_jg_015,
                R.drawable.f_jg_027, R.drawable.f_jg_026, R.drawable.f_jg_016,
                R.drawable.f_jg_011, R.drawable.f_jg_050, R.drawable.f_jg_001,
                R.drawable.f_jg_020, R.drawable.f_jg_012,
                R.drawable.f_jg_021, R.drawable.f_jg_005, R.drawable.f_jg_004,
                R.drawable.f_jg_054, R.drawable.f_jg_022, R.drawable.f_jg_044,
                R.drawable.f_jg_051, R.drawable.f_jg_006, R.drawable.f_jg_047,
                R.drawable.f_jg_010, R.drawable.f_jg_014, R.drawable.f_jg_007,
                R.drawable.f_jg_017, R.drawable.f_jg_053, R.drawable.f_jg_023,
                R.drawable.f_jg_052, R.drawable.f_jg_019};
        ArrayList<FundNewSudokuBean> arrayList = new ArrayList<>();
        ArrayList<FundSudokuTypeBean> sudokuList = new ArrayList<>();
        // The loop bound 31 must match the lengths of titles and icons; index i reads both arrays,
        // so a shorter array would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 31; i++) {
            FundNewSudokuBean item = new FundNewSudokuBean();
            FundHomeMoreLinkItem mFundHomeMoreLinkItem = new FundHomeMoreLinkItem();
            mFundHomeMoreLinkItem.setLinkType(1);
            if(i == 0){//活期宝
                item.setId(11);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/hqbhome");
            }else if(i == 1){//基金优选
                item.setId(10);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/marketfund");
            }else if(i == 2){//稳健理财
                item.setId(32);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/marketfixedincome");
            }else if(i == 3){//高端理财
                item.setId(28);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://highend-test.fundapp.example/");
            }else if(i == 4){//指数宝
                item.setId(13);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://appunit-test.fundapp.example/IndexBag");
            }else if(i == 5){//定期宝
                item.setId(12);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                // Entries with link type 0 get an ad id instead of a link target.
                mFundHomeMoreLinkItem.setAdId(60639);
                mFundHomeMoreLinkItem.setLinkType(0);
            }else if(i == 6){//组合宝
                item.setId(39);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("https://group-test.fundapp.example/hd/index.html?isin=ttjj&date=1027");
                mFundHomeMoreLinkItem.setLinkType(2);
            }else if(i == 7){//保险
                item.setId(38);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("https://insurance-test.fundapp.example/productlist.html");
                mFundHomeMoreLinkItem.setLinkType(2);
            }else if(i == 8){//新基金
                item.setId(26);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setAdId(59909);
                mFundHomeMoreLinkItem.setLinkType(0);
            }else if(i == 9){//分级
                item.setId(27);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setAdId(59908);
                mFundHomeMoreLinkItem.setLinkType(0);
            }else if(i == 10){//定开债基
                item.setId(25);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("https://unit.fundapp.example/bond/?ttjjdevtype=app");
                mFundHomeMoreLinkItem.setLinkType(2);
            }else if(i == 11){//交易
                item.setId(51);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/tradehome");
            }else if(i == 12){//估值
                item.setId(16);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/estimatelist");
            }else if(i == 13){//排行
                item.setId(17);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/rankhome");
            }else if(i == 14){//净值
                item.setId(15);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/netvaluelist");
            }else if(i == 15){//评级
                item.setId(18);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/gradelist");
            }else if(i == 16){//资讯
                item.setId(52);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/newslist");
            }else if(i == 17){//热点专题
                item.setId(50);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://topic.fundapp.example/html/goodTopic/goodTopic.html?isin=ttjj");
                }
            else if(i == 18){//基金公司
                item.setId(30);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(0);
                mFundHomeMoreLinkItem.setAdId(60117);
            }else if(i == 19){//基金经理
                item.setId(19);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://appunit-test.fundapp.example/fundmanager/?isOpenNewPage=1&projectv=110&a=1111");
            }
            else if(i == 20){//数据选基
                item.setId(49);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/bigdatalist");}
            else if(i == 21){//基金主题
                item.setId(24);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://appunit-test.fundapp.example/FundTheme/?isin=ttjj");
            }
            else if(i == 22){//模拟组合
                item.setId(40);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("https://imitate-test.fundapp.example/");
                mFundHomeMoreLinkItem.setLinkType(2);
            }else if(i == 23){//新手指南
                item.setId(23);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://guide.finance.example/2016/xinshou/index.html");
            }
            else if(i == 24){  //自选
                item.setId(14);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/options");
            }
            else if(i == 25){//基金诊断
                item.setId(34);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(0);
                mFundHomeMoreLinkItem.setAdId(60284);
            }
            else if(i == 26){//基金吧
                item.setId(20);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/fundbarhome");
            }
            else if(i == 27){//话题
                item.setId(46);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://fundbar.finance.example/FundBarTopic/#goPage=indexView");
            }
            else if(i == 28){//热门活动
                item.setId(49);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://events-test.finance.example/2016/hdzq4/?isin=ttjj");
            }
            else if(i == 29){//股票开户
                item.setId(37);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/stockaccountopen");
            }
            else if(i == 30){
                item.setId(21);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/eastmoneyjijin");
            }
            item.setLink(mFundHomeMoreLinkItem);
            arrayList.add(item);
        }

        // findFirstBackgroundWord walks the categories in this order, so hidden entries of an
        // earlier category supply the "more" word first.
        for (int i = 0; i < 5; i++) {
            if (i == 0) {
                FundSudokuTypeBean sudokuTypeBean = new FundSudokuTypeBean();
                ArrayList<Integer> ids = new ArrayList<Integer>();
                sudokuTypeBean.setCode("1");
                sudokuTypeBean.setName("产品交易");
                ids.add(11);
                ids.add(10);
                ids.add(32);
                ids.add(28);
                ids.add(13);
                ids.add(12);
                ids.add(39);
                ids.add(38);
                ids.add(26);
                ids.add(27);
                ids.add(25);
                ids.add(51);
                sudokuTypeBean.setSudokuIds(ids);
                sudokuList.add(sudokuTypeBean);
            } else if (i == 1) {
                FundSudokuTypeBean sudokuTypeBean = new FundSudokuTypeBean();
                ArrayList<Integer> ids = new ArrayList<Integer>();
                sudokuTypeBean.setCode("2");
                sudokuTypeBean.setName("数据专题");
                ids.add(16);
                ids.add(17);
                ids.add(15);
                ids.add(18);
                ids.add(52);
                ids.add(50);
                ids.add(30);
                ids.add(19);
                ids.add(49);
                ids.add(24);
                ids.add(40);
                ids.add(23);
                sudokuTypeBean.setSudokuIds(ids);
                sudokuList.add(sudokuTypeBean);
            } else if (i == 2) {
                FundSudokuTypeBean sudokuTypeBean = new FundSudokuTypeBean();
                ArrayList<Integer> ids = new ArrayList<Integer>();
                sudokuTypeBean.setCode("3");
                sudokuTypeBean.setName("工具社交");
                ids.add(14);
                ids.add(34);
                ids.add(20);
                ids.add(46);

                sudokuTypeBean.setSudokuIds(ids);
                sudokuList.add(sudokuTypeBean);
            } else if (i == 3) {
                FundSudokuTypeBean sudokuTypeBean = new FundSudokuTypeBean();
                ArrayList<Integer> ids = new ArrayList<Integer>();
                sudokuTypeBean.setCode("4");
                sudokuTypeBean.setName("活动");
                ids.add(49);
                sudokuTypeBean.setSudokuIds(ids);
                sudokuList.add(sudokuTypeBean);
            } else if (i == 4) {
                FundSudokuTypeBean sudokuTypeBean = new FundSudokuTypeBean();
                ArrayList<Integer> ids = new ArrayList<Integer>();
                sudokuTypeBean.setCode("5");
                sudokuTypeBean.setName("股票理财");
                ids.add(37);
                ids.add(21);
                sudokuTypeBean.setSudokuIds(ids);
                sudokuList.add(sudokuTypeBean);
            }
        }
        // Both setters replace any parsed categories and items on a reused object.
        sudokuItems.setSudokuType(sudokuList);
        sudokuItems.setItems(arrayList);
    }
    /**
     * Same construction as buildNCDefaultItems, for server index 1, with its own ids for several
     * entries (41, 25, 42, 44, 45, 46, 43 and 48) and category lists that use those ids.
     */
    private void buildGCDefaultItems(){
        if(sudokuItems == null){
            sudokuItems= new FundNewSudokuItems();
        }
        String[] titles = { "活期宝", "基金优选", "稳健理财", "高端理财","指数宝","定期宝","组合宝","保险","新基金","分级","定开债基","交易","估值", "排行", "净值", "评级","资讯","热点专题","基金公司","基金经理","数据选基","基金主题","模拟组合","新手指南","自选","基金诊断","基金吧","话题","热门活动","股票开户","云帆证券"};
        int[] icons = { R.drawable.f_jg_003, R.drawable.f_jg_055, R.drawable.f_jg_013,
                R.drawable.f_jg_009, R.drawable.f_jg_018, R.drawable.f_jg_015,
                R.drawable.f_jg_027, R.drawable.f_jg_026, R.drawable.f_jg_016,
                R.drawable.f_jg_011, R.drawable.f_jg_050, R.drawable.f_jg_001,
                R.drawable.f_jg_020, R.drawable.f_jg_012,
                R.drawable.f_jg_021, R.drawable.f_jg_005, R.drawable.f_jg_004,
                R.drawable.f_jg_054, R.drawable.f_jg_022, R.drawable.f_jg_044,
                R.drawable.f_jg_051, R.drawable.f_jg_006, R.drawable.f_jg_047,
                R.drawable.f_jg_010, R.drawable.f_jg_014, R.drawable.f_jg_007,
                R.drawable.f_jg_017, R.drawable.f_jg_053, R.drawable.f_jg_023,
                R.drawable.f_jg_052, R.drawable.f_jg_019};
        ArrayList<FundNewSudokuBean> arrayList = new ArrayList<>();
        ArrayList<FundSudokuTypeBean> sudokuList = new ArrayList<>();
        for (int i = 0; i < 31; i++) {
            FundNewSudokuBean item = new FundNewSudokuBean();
            FundHomeMoreLinkItem mFundHomeMoreLinkItem = new FundHomeMoreLinkItem();
            mFundHomeMoreLinkItem.setLinkType(1);
            if(i == 0){//活期宝
                item.setId(11);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/hqbhome");
            }else if(i == 1){//基金优选
                item.setId(10);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/marketfund");
            }else if(i == 2){//稳健理财
                item.setId(41);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/marketfixedincome");
            }else if(i == 3){//高端理财
                item.setId(28);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://highend-test.fundapp.example/");
            }else if(i == 4){//指数宝
                item.setId(13);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://appunit-test.fundapp.example/IndexBag");
            }else if(i == 5){//定期宝
                item.setId(12);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setAdId(60639);
                mFundHomeMoreLinkItem.setLinkType(0);
            }else if(i == 6){//组合宝
                item.setId(39);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("https://group-test.fundapp.example/hd/index.html?isin=ttjj&date=1027");
                mFundHomeMoreLinkItem.setLinkType(2);
            }else if(i == 7){//保险
                item.setId(25);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("https://insurance-test.fundapp.example/productlist.html");
                mFundHomeMoreLinkItem.setLinkType(2);
            }else if(i == 8){//新基金
                item.setId(26);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setAdId(59909);
                mFundHomeMoreLinkItem.setLinkType(0);
            }else if(i == 9){//分级
                item.setId(27);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setAdId(59908);
                mFundHomeMoreLinkItem.setLinkType(0);
            }else if(i == 10){//定开债基
                item.setId(42);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("https://unit.fundapp.example/bond/?ttjjdevtype=app");
                mFundHomeMoreLinkItem.setLinkType(2);
            }else if(i == 11){//交易
                item.setId(44);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/tradehome");
            }else if(i == 12){//估值
                item.setId(16);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/estimatelist");
            }else if(i == 13){//排行
                item.setId(17);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/rankhome");
            }else if(i == 14){//净值
                item.setId(15);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/netvaluelist");
            }else if(i == 15){//评级
                item.setId(18);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/gradelist");
            }else if(i == 16){//资讯
                item.setId(45);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/newslist");
            }else if(i == 17){//热点专题
                item.setId(46);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://topic.fundapp.example/html/goodTopic/goodTopic.html?isin=ttjj");
                }
            else if(i == 18){//基金公司
                item.setId(30);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(0);
                mFundHomeMoreLinkItem.setAdId(60117);
            }else if(i == 19){//基金经理
                item.setId(19);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://appunit-test.fundapp.example/fundmanager/?isOpenNewPage=1&projectv=110&a=1111");
            }
            else if(i == 20){//数据选基
                item.setId(49);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/bigdatalist");}
            else if(i == 21){//基金主题
                item.setId(24);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://appunit-test.fundapp.example/FundTheme/?isin=ttjj");
            }
            else if(i == 22){//模拟组合
                item.setId(40);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("https://imitate-test.fundapp.example/");
                mFundHomeMoreLinkItem.setLinkType(2);
            }else if(i == 23){//新手指南
                item.setId(23);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://guide.finance.example/2016/xinshou/index.html");
            }
            else if(i == 24){  //自选
                item.setId(14);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/options");
            }
            else if(i == 25){//基金诊断
                item.setId(34);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(0);
                mFundHomeMoreLinkItem.setAdId(60284);
            }
            else if(i == 26){//基金吧
                item.setId(20);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/fundbarhome");
            }
            else if(i == 27){//话题
                item.setId(43);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://fundbar.finance.example/FundBarTopic/#goPage=indexView");
            }
            else if(i == 28){//热门活动
                item.setId(48);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://events-test.finance.example/2016/hdzq4/?isin=ttjj");
            }
            else if(i == 29){//股票开户
                item.setId(37);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/stockaccountopen");
            }
            else if(i == 30){
                item.setId(21);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/eastmoneyjijin");
            }
            item.setLink(mFundHomeMoreLinkItem);
            arrayList.add(item);
        }

        for (int i = 0; i < 5; i++) {
            if (i == 0) {
                FundSudokuTypeBean sudokuTypeBean = new FundSudokuTypeBean();
                ArrayList<Integer> ids = new ArrayList<Integer>();
                sudokuTypeBean.setCode("1");
                sudokuTypeBean.setName("产品交易");
                ids.add(11);
                ids.add(10);
                ids.add(41);
                ids.add(28);
                ids.add(13);
                ids.add(12);
                ids.add(39);
                ids.add(25);
                ids.add(26);
                ids.add(27);
                ids.add(42);
                ids.add(44);
                sudokuTypeBean.setSudokuIds(ids);
                sudokuList.add(sudokuTypeBean);
            } else if (i == 1) {
                FundSudokuTypeBean sudokuTypeBean = new FundSudokuTypeBean();
                ArrayList<Integer> ids = new ArrayList<Integer>();
                sudokuTypeBean.setCode("2");
                sudokuTypeBean.setName("数据专题");
                ids.add(16);
                ids.add(17);
                ids.add(15);
                ids.add(18);
                ids.add(45);
                ids.add(46);
                ids.add(30);
                ids.add(19);
                ids.add(49);
                ids.add(24);
                ids.add(40);
                ids.add(23);
                sudokuTypeBean.setSudokuIds(ids);
                sudokuList.add(sudokuTypeBean);
            } else if (i == 2) {
                FundSudokuTypeBean sudokuTypeBean = new FundSudokuTypeBean();
                ArrayList<Integer> ids = new ArrayList<Integer>();
                sudokuTypeBean.setCode("3");
                sudokuTypeBean.setName("工具社交");
                ids.add(14);
                ids.add(34);
                ids.add(20);
                ids.add(43);

                sudokuTypeBean.setSudokuIds(ids);
                sudokuList.add(sudokuTypeBean);
            } else if (i == 3) {
                FundSudokuTypeBean sudokuTypeBean = new FundSudokuTypeBean();
                ArrayList<Integer> ids = new ArrayList<Integer>();
                sudokuTypeBean.setCode("4");
                sudokuTypeBean.setName("活动");
                ids.add(48);
                sudokuTypeBean.setSudokuIds(ids);
                sudokuList.add(sudokuTypeBean);
            } else if (i == 4) {
                FundSudokuTypeBean sudokuTypeBean = new FundSudokuTypeBean();
                ArrayList<Integer> ids = new ArrayList<Integer>();
                sudokuTypeBean.setCode("5");
                sudokuTypeBean.setName("股票理财");
                ids.add(37);
                ids.add(21);
                sudokuTypeBean.setSudokuIds(ids);
                sudokuList.add(sudokuTypeBean);
            }
        }
        sudokuItems.setSudokuType(sudokuList);
        sudokuItems.setItems(arrayList);
    }
    /**
     * Catalogue for any other server index. Besides the different ids, several entries that use an
     * ad id in the other tables link to web addresses here, while the eleventh entry uses an ad
     * id. fillIdIcons pairs these same ids with the drawables given here.
     */
    private void buildZSDefaultItems(){
        if(sudokuItems == null){
            sudokuItems= new FundNewSudokuItems();
        }
        String[] titles = { "活期宝", "基金优选", "稳健理财", "高端理财","指数宝","定期宝","组合宝","保险","新基金","分级","定开债基","交易","估值", "排行", "净值", "评级","资讯","热点专题","基金公司","基金经理","数据选基","基金主题","模拟组合","新手指南","自选","基金诊断","基金吧","话题","热门活动","股票开户","云帆证券"};
        int[] icons = { R.drawable.f_jg_003, R.drawable.f_jg_055, R.drawable.f_jg_013,
                R.drawable.f_jg_009, R.drawable.f_jg_018, R.drawable.f_jg_015,
                R.drawable.f_jg_027, R.drawable.f_jg_026, R.drawable.f_jg_016,
                R.drawable.f_jg_011, R.drawable.f_jg_050, R.drawable.f_jg_001,
                R.drawable.f_jg_020, R.drawable.f_jg_012,
                R.drawable.f_jg_021, R.drawable.f_jg_005, R.drawable.f_jg_004,
                R.drawable.f_jg_054, R.drawable.f_jg_022, R.drawable.f_jg_044,
                R.drawable.f_jg_051, R.drawable.f_jg_006, R.drawable.f_jg_047,
                R.drawable.f_jg_010, R.drawable.f_jg_014, R.drawable.f_jg_007,
                R.drawable.f_jg_017, R.drawable.f_jg_053, R.drawable.f_jg_023,
                R.drawable.f_jg_052, R.drawable.f_jg_019};
        ArrayList<FundNewSudokuBean> arrayList = new ArrayList<>();
        ArrayList<FundSudokuTypeBean> sudokuList = new ArrayList<>();
        for (int i = 0; i < 31; i++) {
            FundNewSudokuBean item = new FundNewSudokuBean();
            FundHomeMoreLinkItem mFundHomeMoreLinkItem = new FundHomeMoreLinkItem();
            mFundHomeMoreLinkItem.setLinkType(1);
            if(i == 0){//活期宝
                item.setId(11);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/hqbhome");
            }else if(i == 1){//基金优选
                item.setId(43);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/marketfund");
            }else if(i == 2){//稳健理财
                item.setId(32);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/marketfixedincome");
            }else if(i == 3){//高端理财
                item.setId(28);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://highend.fundapp.example/?date0412=2017083101");
            }else if(i == 4){//指数宝
                item.setId(13);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://appunit.fundapp.example/IndexBag/?MARKETTYPE=all&SYL=SYL_3Y");
            }else if(i == 5){//定期宝
                item.setId(12);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://appunit.fundapp.example/FixedBag/index.html?v0206=201702061526");
            }else if(i == 6){//组合宝
                item.setId(39);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("https://group.fundapp.example/hd/?isin=ttjj");
                mFundHomeMoreLinkItem.setLinkType(2);
            }else if(i == 7){//保险
                item.setId(38);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("https://insurance.fundapp.example/productlist.html?v=20161230");
                mFundHomeMoreLinkItem.setLinkType(2);
            }else if(i == 8){//新基金
                item.setId(26);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://appunit.fundapp.example/NewArrivedFund/index.html?isin=ttjj");
            }else if(i == 9){//分级
                item.setId(27);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://appunit.fundapp.example/RankFund/index.html");
            }else if(i == 10){//定开债基
                item.setId(41);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(0);
                mFundHomeMoreLinkItem.setAdId(60947);
            }else if(i == 11){//交易
                item.setId(10);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/tradehome");
            }else if(i == 12){//估值
                item.setId(16);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/estimatelist");
            }else if(i == 13){//排行
                item.setId(17);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/rankhome");
            }else if(i == 14){//净值
                item.setId(15);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/netvaluelist");
            }else if(i == 15){//评级
                item.setId(18);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/gradelist");
            }else if(i == 16){//资讯
                item.setId(44);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/newslist");
            }else if(i == 17){//热点专题
                item.setId(45);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://topic.fundapp.example/html/goodTopic/goodTopic.html?isin=ttjj");
                }
            else if(i == 18){//基金公司
                item.setId(30);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://appunit.fundapp.example/FundCompany/index.html?isin=ttjj");
            }else if(i == 19){//基金经理
                item.setId(19);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://appunit.fundapp.example/fundmanager/?isOpenNewPage=1&projectv=110&spm=00000");
            }
            else if(i == 20){//数据选基
                item.setId(46);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/bigdatalist");}
            else if(i == 21){//基金主题
                item.setId(24);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://appunit.fundapp.example/FundTheme/?isin=ttjj");
            }
            else if(i == 22){//模拟组合
                item.setId(40);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("https://imitate.fundapp.example/?date0120=20170206");
                mFundHomeMoreLinkItem.setLinkType(2);
            }else if(i == 23){//新手指南
                item.setId(23);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://guide.finance.example/2016/xinshou/index.html");
            }
            else if(i == 24){  //自选
                item.setId(14);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/options");
            }
            else if(i == 25){//基金诊断
                item.setId(34);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://tools.finance.example/webapp/2016/jjzd/");
            }
            else if(i == 26){//基金吧
                item.setId(20);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/fundbarhome");
            }
            else if(i == 27){//话题
                item.setId(42);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://fundbar.finance.example/FundBarTopic/index.html#goPage=indexView");
            }
            else if(i == 28){//热门活动
                item.setId(47);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://events.finance.example/2016/hdzq4/?isin=ttjj");
            }
            else if(i == 29){//股票开户
                item.setId(37);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkType(2);
                mFundHomeMoreLinkItem.setLinkTo("https://promo.finance.example/pub/apptg_hskh_act_jgg_01_01_01_0");
            }
            else if(i == 30){
                item.setId(21);
                item.setTitle(titles[i]);
                item.setFrontImgId(icons[i]);
                mFundHomeMoreLinkItem.setLinkTo("fund://page/eastmoneyjijin");
            }
            item.setLink(mFundHomeMoreLinkItem);
            arrayList.add(item);
        }

        for (int i = 0; i < 5; i++) {
            if (i == 0) {
                FundSudokuTypeBean sudokuTypeBean = new FundSudokuTypeBean();
                ArrayList<Integer> ids = new ArrayList<Integer>();
                sudokuTypeBean.setCode("1");
                sudokuTypeBean.setName("产品交易");
                ids.add(11);
                ids.add(43);
                ids.add(32);
                ids.add(28);
                ids.add(13);
                ids.add(12);
                ids.add(39);
                ids.add(38);
                ids.add(26);
                ids.add(27);
                ids.add(41);
                ids.add(10);
                sudokuTypeBean.setSudokuIds(ids);
                sudokuList.add(sudokuTypeBean);
            } else if (i == 1) {
                FundSudokuTypeBean sudokuTypeBean = new FundSudokuTypeBean();
                ArrayList<Integer> ids = new ArrayList<Integer>();
                sudokuTypeBean.setCode("2");
                sudokuTypeBean.setName("数据专题");
                ids.add(16);
                ids.add(17);
                ids.add(15);
                ids.add(18);
                ids.add(44);
                ids.add(45);
                ids.add(30);
                ids.add(19);
                ids.add(46);
                ids.add(24);
                ids.add(40);
                ids.add(23);
                sudokuTypeBean.setSudokuIds(ids);
                sudokuList.add(sudokuTypeBean);
            } else if (i == 2) {
                FundSudokuTypeBean sudokuTypeBean = new FundSudokuTypeBean();
                ArrayList<Integer> ids = new ArrayList<Integer>();
                sudokuTypeBean.setCode("3");
                sudokuTypeBean.setName("工具社交");
                ids.add(14);
                ids.add(34);
                ids.add(20);
                ids.add(42);

                sudokuTypeBean.setSudokuIds(ids);
                sudokuList.add(sudokuTypeBean);
            } else if (i == 3) {
                FundSudokuTypeBean sudokuTypeBean = new FundSudokuTypeBean();
                ArrayList<Integer> ids = new ArrayList<Integer>();
                sudokuTypeBean.setCode("4");
                sudokuTypeBean.setName("活动");
                ids.add(47);
                sudokuTypeBean.setSudokuIds(ids);
                sudokuList.add(sudokuTypeBean);
            } else if (i == 4) {
                FundSudokuTypeBean sudokuTypeBean = new FundSudokuTypeBean();
                ArrayList<Integer> ids = new ArrayList<Integer>();
                sudokuTypeBean.setCode("5");
                sudokuTypeBean.setName("股票理财");
                ids.add(37);
                ids.add(21);
                sudokuTypeBean.setSudokuIds(ids);
                sudokuList.add(sudokuTypeBean);
            }
        }
        sudokuItems.setSudokuType(sudokuList);
        sudokuItems.setItems(arrayList);
    }
    /**
     * Maps each of the 31 ids of buildZSDefaultItems to the same drawable that method assigns,
     * filling the static mIdIcons table. setData calls it only for the third server set, and only
     * while the table is empty.
     */
    private void fillIdIcons(){
        mIdIcons.put(11, R.drawable.f_jg_003);
        mIdIcons.put(43, R.drawable.f_jg_055);
        mIdIcons.put(32, R.drawable.f_jg_013);
        mIdIcons.put(28, R.drawable.f_jg_009);
        mIdIcons.put(13, R.drawable.f_jg_018);
        mIdIcons.put(12, R.drawable.f_jg_015);
        mIdIcons.put(39, R.drawable.f_jg_027);
        mIdIcons.put(38, R.drawable.f_jg_026);
        mIdIcons.put(26, R.drawable.f_jg_016);
        mIdIcons.put(27, R.drawable.f_jg_011);
        mIdIcons.put(41, R.drawable.f_jg_050);
        mIdIcons.put(10, R.drawable.f_jg_001);
        mIdIcons.put(16, R.drawable.f_jg_020);
        mIdIcons.put(17, R.drawable.f_jg_012);
        mIdIcons.put(15, R.drawable.f_jg_021);
        mIdIcons.put(18, R.drawable.f_jg_005);
        mIdIcons.put(44, R.drawable.f_jg_004);
        mIdIcons.put(45, R.drawable.f_jg_054);
        mIdIcons.put(30, R.drawable.f_jg_022);
        mIdIcons.put(19, R.drawable.f_jg_044);
        mIdIcons.put(46, R.drawable.f_jg_051);
        mIdIcons.put(24, R.drawable.f_jg_006);
        mIdIcons.put(40, R.drawable.f_jg_047);
        mIdIcons.put(23, R.drawable.f_jg_010);
        mIdIcons.put(14, R.drawable.f_jg_014);
        mIdIcons.put(34, R.drawable.f_jg_007);
        mIdIcons.put(20, R.drawable.f_jg_017);
        mIdIcons.put(42, R.drawable.f_jg_053);
        mIdIcons.put(47, R.drawable.f_jg_023);
        mIdIcons.put(37, R.drawable.f_jg_052);
        mIdIcons.put(21, R.drawable.f_jg_019);

    }

    /**
     * Pushes a record onto ActivityBackStack whose "back2" value is the fully qualified class name
     * of FundRootActivity; that string must be kept in step if the activity class is renamed or
     * moved.
     */
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", "com.elveza.android.fund.centralis.activity.FundRootActivity");
        ActivityBackStack.pushRecord(bundle);
    }
}
