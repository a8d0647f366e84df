/*
 * Static helpers that store and query GiftItem rows through the ORM's Select, Update and Delete
 * builders, logging each statement's SQL before running it. saveGifts writes a batch inside one
 * transaction on "live.db" and clears each item's download flag, and updateDownloadState later
 * sets that flag for a single gift id. deleteGifts and queryGifts share buildNotInClause, so both
 * act on the rows whose gift_id is absent from the list they are given. findGiftIdsToDownload and
 * findSpecialGiftIds narrow to gift_type "1002" and reduce the matching rows to ids through
 * toGiftIds.
 */
package com.elveza.emlive.sdk.gift.db;

import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.orm.EmOrm;
import com.elveza.orm.IDatabase;
import com.elveza.orm.query.Delete;
import com.elveza.orm.query.Select;
import com.elveza.orm.query.Update;
import com.elribex.android.util.haitunutil.Logger;

import java.util.ArrayList;
import java.util.List;

public final class GiftDatabaseHelper {

    private static final String logTag = GiftDatabaseHelper.class.getSimpleName();

    /**
     * Throws even if reached by reflection, because the class holds only static methods and is
     * never meant to be instantiated.
     */
    private GiftDatabaseHelper() {
        throw new AssertionError();
    }

    /**
     * Runs an unfiltered Select over every GiftItem row and times it. A null result is only logged
     * and is then returned to the caller as is, so callers must handle null as well as an empty
     * list.
     */
    public static List<GiftItem> loadAllGifts() {
        Select select = new Select(GiftItem.class);
        long time1 = System.currentTimeMillis();
        List<GiftItem> giftInfos = select.execute();
        long time2 = System.currentTimeMillis();
        Logger.log(logTag, "em_gift take " + (time2 - time1) + " ms to load all gift form db");
        Logger.log(logTag, "em_gift " + select.toSql());
        if (giftInfos != null) {
            Logger.log(logTag, "em_gift get " + giftInfos.size() + " data from db");
        } else {
            Logger.log(logTag, "em_gift get null from db");
        }
        return giftInfos;
    }

    /**
     * All items are saved inside one transaction. If any save throws, setTransactionSuccessful is
     * skipped, but endTransaction still runs in the finally block. A null list throws at size()
     * after the transaction has begun, and that same finally path closes it.
     */
    public static void saveGifts(List<GiftItem> giftList) {
        IDatabase db = EmOrm.getDatabase("live.db");
        db.beginTransaction();
        try {
            for (int i = 0; i < giftList.size(); i++) {
                GiftItem giftItem = giftList.get(i);
                // Every saved item starts as not downloaded, so a saved gift of type 1002 is
                // returned again by findGiftIdsToDownload until updateDownloadState marks it true.
                giftItem.setDownloadSucceed(false);
                giftItem.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Null input gives an empty list, never null. Ids keep the input order, and duplicates are
     * kept.
     */
    public static List<Integer> toGiftIds(List<GiftItem> giftItems) {
        List<Integer> giftIds = new ArrayList<>();
        if (giftItems != null) {
            for (GiftItem giftItem : giftItems) {
                giftIds.add(giftItem.getGiftNo());
            }
        }
        return giftIds;
    }

    /**
     * Matches the row by gift_id equal to getGiftNo() and overwrites the eleven listed columns.
     * is_download_succeed is not among them, so the stored download state survives this update.
     */
    public static void updateGift(GiftItem giftItem) {
        Update update = new Update(GiftItem.class).columnAnd("gift_id", giftItem.getGiftNo());
        update.addUpdateColumn("gift_name", giftItem.getGiftName());
        update.addUpdateColumn("gift_type", giftItem.getGiftType());
        update.addUpdateColumn("icon_url", giftItem.getIconUrl());
        update.addUpdateColumn("icon_preview_url", giftItem.getPreviewUrl());
        update.addUpdateColumn("resource_url", giftItem.getResourceUrl());
        update.addUpdateColumn("diamond_num", giftItem.getDiamondNum());
        update.addUpdateColumn("exp_value", giftItem.getExpValue());
        update.addUpdateColumn("sys_property", giftItem.getSysProperty());
        update.addUpdateColumn("webp_icon_preview_url", giftItem.getWebpPreviewUrl());
        update.addUpdateColumn("webp_resource_url", giftItem.getWebpResourceUrl());
        update.addUpdateColumn("preview_gift", giftItem.getPreviewGift());
        Logger.log(logTag, "em_gift " + update.toSql());
        update.execute();
    }

    /**
     * Changes only the is_download_succeed column of the row or rows whose gift_id equals giftNo.
     */
    public static void updateDownloadState(int giftNo, boolean isDownloadSucceed) {
        Update update = new Update(GiftItem.class).columnAnd("gift_id", giftNo);
        update.addUpdateColumn("is_download_succeed", isDownloadSucceed);
        Logger.log(logTag, "em_gift " + update.toSql());
        update.execute();
    }

    /**
     * Removes every row whose gift_id is not in remainGiftIds. For example, [3, 7] builds "gift_id
     * NOT IN (3,7)" and deletes all other gifts. An empty list builds "gift_id NOT IN ()". A null
     * list throws inside buildNotInClause.
     */
    public static void deleteGifts(List<Integer> remainGiftIds) {
        Delete delete = new Delete(GiftItem.class).where(buildNotInClause(remainGiftIds));
        Logger.log(logTag, "em_gift " + delete.toSql());
        delete.execute();
    }

    /**
     * Returns the stored gifts whose gift_id is absent from ids, not the ones listed, because it
     * uses the same NOT IN clause as deleteGifts.
     */
    public static List<GiftItem> queryGifts(List<Integer> ids) {
        Select select = new Select(GiftItem.class).where(buildNotInClause(ids));
        Logger.log(logTag, "em_gift " + select.toSql());
        List<GiftItem> addGifts = select.execute();
        return addGifts;
    }

    /**
     * Ids are appended unquoted as integers. Trace for [3, 7]: the loop gives "gift_id NOT IN
     * (3,7,", the substring cuts at the last comma to "gift_id NOT IN (3,7", and the closing
     * parenthesis completes it.
     */
    private static String buildNotInClause(List<Integer> ids) {
        StringBuilder clause = new StringBuilder("gift_id NOT IN (");
        for (Integer id : ids) {
            clause.append(id).append(",");
        }
        // Drop the trailing comma before closing the list; an empty list has none
        String queryClause = ids.isEmpty() ? clause.toString() : clause.toString().substring(0, clause.lastIndexOf(","));
        queryClause += ")";
        return queryClause;
    }

    /**
     * Returns the ids of type 1002 gifts whose download flag is still false, in the order the
     * query returns them.
     */
    public static List<Integer> findGiftIdsToDownload() {
        List<Integer> giftIds = toGiftIds(querySpecialGiftsToDownload());
        Logger.log(logTag, "em_gift find " + giftIds.size() + " special gift need to download res");
        return giftIds;
    }

    private static List<GiftItem> querySpecialGiftsToDownload() {
        // The gift type is compared as the string "1002". The second condition limits results to
        // rows not yet marked downloaded.
        Select select = new Select(GiftItem.class)
                .columnAnd("gift_type", "1002")
                .columnAnd("is_download_succeed", false);
        Logger.log(logTag, "em_gift " + select.toSql());
        return select.execute();
    }

    /**
     * Unlike findGiftIdsToDownload, this returns every type 1002 gift, whatever its download
     * state.
     */
    public static List<Integer> findSpecialGiftIds() {
        Select select = new Select(GiftItem.class).columnAnd("gift_type", "1002");
        Logger.log(logTag, "em_gift " + select.toSql());
        return toGiftIds(select.execute());
    }
}
