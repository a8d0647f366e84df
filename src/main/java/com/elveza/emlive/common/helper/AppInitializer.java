/*
 * Resets the chat login and the session, then runs a one-time SDK initialization that ends in
 * gift-list loading, and reports progress through GiftLoadListener. The constructor builds an
 * InitPresenter, passing it this instance, and hands the callback to it. After that, init or
 * initWithAccount starts the presenter's requestInit. The static initialized flag is shared by
 * every instance, so only the first of those calls in the process starts initialization. The
 * static preloadGifts path works apart from the instance: it fetches gift ids, downloads them or
 * reports completion, and prefetches preview images.
 */
package com.elveza.emlive.common.helper;

import android.support.annotation.NonNull;

import com.elveza.android.im.IMManager;
import com.elveza.emlive.home.data.session.SessionManager;
import com.elveza.emlive.home.init.InitPresenter;
import com.elveza.emlive.sdk.SdkClient;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.gift.GiftCatalog;
import com.elveza.emlive.sdk.gift.GiftEventListener;
import com.elveza.emlive.sdk.gift.GiftRepository;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elribex.android.util.haitunutil.Logger;

import java.util.List;

public final class AppInitializer implements GiftEventListener{

    private InitPresenter giftLoader;
    /**
     * Shared by all instances and never reset here. A second init or initWithAccount still logs
     * out and resets the session, but it skips onInitStart and requestInit.
     */
    private static volatile boolean initialized = false;
    private GiftLoadListener callback;

    public AppInitializer(){
        // Passes null despite the @NonNull parameter, which is why every use of callback below is
        // null-checked.
        this(null);
    }

    public AppInitializer(@NonNull GiftLoadListener callback) {
        this.callback = callback;
        this.giftLoader = new InitPresenter(this);
        giftLoader.handleConfigEvent(this.callback);
    }

    @Override
    public void onGiftListResult(int state, List<Integer> deque) {
        if(state == 0){
            if (callback != null) {
                callback.onGiftsLoaded();
            }
        }
    }

    @Override
    public void onGiftDownloadState(int i, int i2, String s, int i3) {

    }

    public void init(){
        Logger.e("em_init init");
        // Logout and session reset run on every call, before the one-time check.
        if(IMManager.isLoggedIn()){
            IMManager.logout();
        }
        SessionManager.init();
        if(!initialized){
            if (callback != null) {
                callback.onInitStart();
            }
            initialized = true;
            giftLoader.requestInit();
        }
    }

    public void initWithAccount(Account account){
        Logger.e("em_init init");
        if(IMManager.isLoggedIn()){
            IMManager.logout();
        }
        // account must be non-null. Its tokens and uid seed the session even when initialization
        // already ran.
        SessionManager.init(account.getUtoken(), account.getCtoken(), account.getUid());
        if(!initialized){
            initialized = true;
            if (callback != null) {
                callback.onInitStart();
            }
            // The uid is set on the account manager before requestInit, so it is in place when
            // initialization starts.
            SdkClient.getAccountManager().setUid(account.getUid());
            giftLoader.requestInit();
        }

    }

    public static void preloadGifts(GiftLoadListener listener,
            GiftEventListener eventListener) {

        GiftCatalog.fetchGiftIds(new GiftCatalog.GiftIdsCallback() {
            @Override
            public void onGiftIds(List<Integer> deque) {
                // A null or empty id list means there is nothing to download, so the listener is
                // told loading finished. Otherwise, completion is left to eventListener via
                // downloadGifts.
                if (deque != null && deque.size() > 0) {
                    GiftCatalog.downloadGifts(deque, eventListener);
                } else {
                    if(listener != null){
                        listener.onGiftsLoaded();
                    }
                }
            }
        });

        // Prefetches previews for whatever GiftRepository holds now, independent of the ids
        // fetched above.
        for(GiftItem gift : GiftRepository.getGiftItems()){
            GiftCatalog.preloadPreview(gift.getWebpPreviewUrl());
        }
    }

    public interface GiftLoadListener {
        public void onInitStart();
        public void onGiftsLoaded();
    }
}
