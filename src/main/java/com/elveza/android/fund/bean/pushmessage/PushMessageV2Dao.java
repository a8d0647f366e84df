/*
 * Persists v2 push messages, which may nest child messages, in two tables: one row per message
 * with a FatherId link, and a sort table holding a save timestamp for top-level messages only.
 * Saving walks a message tree recursively, writing each child with its parent's id and each
 * top-level message with NO_FATHER_ID. Queries rebuild trees in two passes: first the top-level
 * rows, then the rows with a parent, each attached to its cached parent. trimCategoryMessages uses
 * the category list from PushCategoryManager to cap each category and deletes the surplus trees.
 */
package com.elveza.android.fund.bean.pushmessage;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class PushMessageV2Dao {
    /**
     * These names are repeated literally in the create statements below and must stay equal to
     * them.
     */
    private final String messageTable = "PushMessage453";
    private final String sortTable = "sortValue453";

    /**
     * MessageId is the primary key, so saving the same id again replaces the row; FatherId holds
     * the parent's MessageId, or NO_FATHER_ID for a top-level message.
     */
    static final String CREATE_MESSAGE_TABLE_SQL = "create table if not exists " + "PushMessage453" +
            "(MessageId int primary key not null, " +
            "CategoryCode text, " +
            "TemplateType text, " +
            "LinkType int, " +
            "AdId text, " +
            "LinkTo text, " +
            "Alert text, " +
            "Content text, " +
            "PicUrl text, " +
            "MessageIdString text, " +
            "PushTime text, " +
            "CustomerNo text, " +
            "Trade text, " +
            "FatherId int)";

    /**
     * One row per top-level message; SortValue is the time in milliseconds when it was last saved.
     */
    static final String CREATE_SORT_TABLE_SQL = "create table if not exists " + "sortValue453" +
            "(MessageId int primary key not null, " +
            "CategoryCode text, " +
            "SortValue int)";

    /**
     * Stored in FatherId for messages without a parent; queries select top-level rows by equality
     * with this value.
     */
    private static final long NO_FATHER_ID = Long.MIN_VALUE;

    private PushMessageV2Dao() {
    }

    public static PushMessageV2Dao getInstance() {
        return InstanceHolder.instance;
    }

    private void insertMessage(SQLiteDatabase database, FundPMBeanV2 message, long fatherId) {
        // A message with an empty category code is skipped together with all its children, because
        // the recursion below is never reached.
        if (message == null || DisplayFormatUtil.isEmptyValue(message.getCategoryCode())) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("MessageId", message.getMessageId());
        values.put("CategoryCode", message.getCategoryCode());
        values.put("TemplateType", message.getTemplateType());
        // Without a link the three link columns are not set, so the row holds no values for them.
        if (message.getLink() != null) {
            values.put("LinkType", message.getLink().getLinkType());
            values.put("AdId", message.getLink().getAdId());
            values.put("LinkTo", message.getLink().getLinkTo());
        }
        values.put("Alert", message.getAlert());
        values.put("Content", message.getContent());
        values.put("PicUrl", message.getPicUrl());
        values.put("MessageIdString", message.getMessageIdString());
        values.put("PushTime", message.getPushTime());
        values.put("CustomerNo", message.getCustomerNo());
        values.put("Trade", message.getTrade());
        values.put("FatherId", fatherId);

        ContentValues sortValues = new ContentValues();
        sortValues.put("MessageId", message.getMessageId());
        sortValues.put("CategoryCode", message.getCategoryCode());
        // Each save refreshes this timestamp, so saving a message again moves its sort value to
        // the current time.
        sortValues.put("SortValue", System.currentTimeMillis());

        synchronized (this) {
            // A null database is replaced by the helper's writable one; saveMessageInDatabase
            // passes one in, so this lookup is avoided while the helper is still being
            // constructed.
            if (database == null) {
                database = PushMessageDbHelper.getInstance().getWritableDatabase();
            }
            database.replace(messageTable, null, values);

            // Only top-level messages get a sort row; children are ranked through their parent.
            if (fatherId == NO_FATHER_ID) {
                database.replace(sortTable, null, sortValues);
            }
        }

        // Each child is saved with this message's id as its FatherId and the same database, so
        // grandchildren point at their own parent, not at the root.
        if (message.getChildMessages() != null && message.getChildMessages().size() > 0) {
            for (FundPMBeanV2 child : message.getChildMessages()) {
                // 递归
                insertMessage(database, child, message.getMessageId());
            }
        }
    }

    /**
     * Uses the helper's database and saves the message as top-level.
     */
    public void saveMessage(FundPMBeanV2 message) {
        insertMessage(null, message, NO_FATHER_ID);
    }

    /**
     * Like saveMessage, but on the given database, which PushMessageDbHelper needs while it is
     * still being built.
     */
    public void saveMessageInDatabase(SQLiteDatabase db, FundPMBeanV2 message) {
        insertMessage(db, message, NO_FATHER_ID);
    }

    public void saveMessages(List<FundPMBeanV2> messages) {
        synchronized (this) {
            // SQLiteOpenHelper hands back its already open database, so the inserts done by
            // saveMessage run inside this transaction and commit together.
            SQLiteDatabase database = PushMessageDbHelper.getInstance().getWritableDatabase();
            database.beginTransaction();
            try {
                for (FundPMBeanV2 message : messages) {
                    saveMessage(message);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

    @SuppressLint("UseSparseArrays")
    public HashSet<FundPMBeanV2> queryMessagesByCategory(String categoryCode) {
        return queryMessagesByCategoryAndCustomer(categoryCode, null);
    }

    @SuppressLint("UseSparseArrays")
    public HashSet<FundPMBeanV2> queryMessagesByCategoryAndCustomer(String categoryCode, String customerNo) {
        HashSet<FundPMBeanV2> messages = new HashSet<FundPMBeanV2>();
        // Selects the category's top-level rows and adds a customer filter only when customerNo is
        // non-empty; a null or empty customerNo returns messages of every customer.
        StringBuilder selectionBuilder = new StringBuilder("CategoryCode = ? and FatherId = ?");
        if (customerNo != null && !customerNo.equals("")) {
            selectionBuilder.append(" and CustomerNo = ?");
        }
        String[] selectionArgs;
        if (customerNo != null && !customerNo.equals("")) {
            selectionArgs = new String[] {categoryCode, NO_FATHER_ID + "", customerNo};
        } else {
            selectionArgs = new String[] {categoryCode, NO_FATHER_ID + ""};
        }
        StringBuilder loggerBuilder = new StringBuilder();
        loggerBuilder.append("selectionArgs:");
        for (String s : selectionArgs) {
            loggerBuilder.append(s);
            loggerBuilder.append(",");
        }
        Cursor cursor = PushMessageDbHelper.getInstance().getReadableDatabase().query(messageTable,
                null,
                selectionBuilder.toString(),
                selectionArgs, null, null, null);

        // 用HashMap来缓存消息，便于插入子消息
        HashMap<Long, FundPMBeanV2> cachedMessages = new HashMap<>();
        // First pass: top-level messages keyed by MessageId so children can find their parent
        // directly; the primary key rules out two rows with one id.
        while (cursor.moveToNext()) {
            FundPMBeanV2 message = readMessage(cursor);
            if (message != null) {
                cachedMessages.put(message.getMessageId(), readMessage(cursor));
            }
        }
        cursor.close();

        // Second pass: every row of the category that has a parent, with the same optional
        // customer filter.
        StringBuilder selectionBuilder2 = new StringBuilder("CategoryCode = ? and FatherId <> ?");
        if (customerNo != null && !customerNo.equals("")) {
            selectionBuilder2.append(" and CustomerNo = ?");
        }
        String[] selectionArgs2;
        if (customerNo != null && !customerNo.equals("")) {
            selectionArgs2 = new String[] {categoryCode, NO_FATHER_ID + "", customerNo};
        } else {
            selectionArgs2 = new String[] {categoryCode, NO_FATHER_ID + ""};
        }
        Cursor cursor2 = PushMessageDbHelper.getInstance().getReadableDatabase().query(messageTable,
                null,
                selectionBuilder2.toString(),
                selectionArgs2, null, null, null);
        while (cursor2.moveToNext()) {
            FundPMBeanV2 message = readMessage(cursor2);
            if (message != null) {
                long fatherId = readFatherId(cursor2);
                if (fatherId != NO_FATHER_ID) {
                    FundPMBeanV2 fatherMessage = cachedMessages.get(fatherId);
                    // A child is kept only if its parent came back from the first pass. A
                    // grandchild's FatherId names a child, which is not in the map, so only one
                    // level of children is rebuilt.
                    if (fatherMessage != null) {
                        if (fatherMessage.getChildMessages() == null) {
                            fatherMessage.setChildMessages(new ArrayList<FundPMBeanV2>());
                        }
                        fatherMessage.getChildMessages().add(message);
                    }
                }
            }
        }
        cursor2.close();
        // The set holds only top-level messages, in no defined order.
        messages.addAll(cachedMessages.values());
        return messages;
    }

    /**
     * For any non-null cursor this returns a message, and a link bean is always attached, even
     * when the row has no link values.
     */
    private FundPMBeanV2 readMessage(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        FundPMBeanV2 message = new FundPMBeanV2();
        message.setMessageId(cursor.getLong(cursor.getColumnIndex("MessageId")));
        message.setCategoryCode(cursor.getString(cursor.getColumnIndex("CategoryCode")));
        message.setTemplateType(cursor.getString(cursor.getColumnIndex("TemplateType")));
        // link
        FundPMLinkBean link = new FundPMLinkBean();
        link.setLinkType(cursor.getInt(cursor.getColumnIndex("LinkType")));
        link.setAdId(cursor.getString(cursor.getColumnIndex("AdId")));
        link.setLinkTo(cursor.getString(cursor.getColumnIndex("LinkTo")));
        message.setLink(link);

        message.setAlert(cursor.getString(cursor.getColumnIndex("Alert")));
        message.setContent(cursor.getString(cursor.getColumnIndex("Content")));
        message.setPicUrl(cursor.getString(cursor.getColumnIndex("PicUrl")));
        message.setMessageIdString(cursor.getString(cursor.getColumnIndex("MessageIdString")));
        message.setPushTime(cursor.getString(cursor.getColumnIndex("PushTime")));
        message.setCustomerNo(cursor.getString(cursor.getColumnIndex("CustomerNo")));
        message.setTrade(cursor.getString(cursor.getColumnIndex("Trade")));

        return message;
    }

    /**
     * A null cursor gives NO_FATHER_ID, which callers treat as top-level.
     */
    private long readFatherId(Cursor cursor) {
        if (cursor == null) {
            return NO_FATHER_ID;
        }
        return cursor.getLong(cursor.getColumnIndex("FatherId"));
    }

    /**
     * Removes the category's rows from the message table only; its rows in the sort table stay.
     */
    public void deleteMessagesByCategory(String categoryCode) {
        PushMessageDbHelper.getInstance().getWritableDatabase().delete(messageTable, "CategoryCode = ?",
                new String[]{categoryCode});
    }

    /***
     * 删除消息（子消息）
     * @param database
     */
    public void deleteMessageTree(SQLiteDatabase database, FundPMBeanV2 message) {
        // Deletes the message and its direct children by id; deleteMessage does not recurse, so
        // deeper descendants are not reached, and sort-table rows are kept.
        if (message == null) {
            return;
        }
        deleteMessage(database, message);
        if (message.getChildMessages() != null && message.getChildMessages().size() > 0) {
            for (FundPMBeanV2 child : message.getChildMessages()) {
                deleteMessage(database, child);
            }
        }
    }

    /***
     * 删除单条消息
     * @param database
     * @param message
     */
    private void deleteMessage(SQLiteDatabase database, FundPMBeanV2 message) {
        if (message == null) {
            return;
        }
        // A null database falls back to the helper's writable database.
        if (database == null) {
            database = PushMessageDbHelper.getInstance().getWritableDatabase();
        }
        database.delete(messageTable,
                "MessageId = ?",
                new String[] {message.getMessageId() + ""});
    }

    /***
     * 每个分类保留一定数量的消息，超过的消息（包括子消息）将被删除
     */
    public void trimCategoryMessages() {
        for (FundPMCategoryBean category : PushCategoryManager.getInstance().getCategories()) {
            // Categories that need login are skipped and never trimmed here.
            if (category.isNeedLogin()) {
                continue;
            }
            String categoryCode = category.getCategoryCode();
            int maxCount = category.getMaxSize();
            // Counts top-level messages only, across all customers, since no customer filter is
            // passed.
            HashSet<FundPMBeanV2> messages = queryMessagesByCategory(categoryCode);
            int size = messages.size();
            FundLogger.debug(PushConstants.LOG_TAG, "Category " + categoryCode + " message count:" + size + ", maxCount:" + maxCount);
            if (size > maxCount) {
                ArrayList<FundPMBeanV2> messageList = new ArrayList<>();
                messageList.addAll(messages);
                // Sorted by FundPMBeanV2's natural order; the first maxCount entries are the ones
                // kept.
                Collections.sort(messageList);

                SQLiteDatabase database = PushMessageDbHelper.getInstance().getWritableDatabase();
                database.beginTransaction();
                try {
                    // Walks from the end down to index maxCount: with 8 messages and maxCount 5,
                    // indices 7, 6 and 5 are deleted and 0 to 4 stay, all in one transaction.
                    for (int i = messageList.size() - 1; i >= maxCount; i--) {
                        FundPMBeanV2 message = messageList.get(i);
                        deleteMessageTree(database, message);
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
        }
    }

    @SuppressLint("UseSparseArrays")
    public HashMap<Long, Long> querySortValues(SQLiteDatabase database, String categoryCode) {
        // A null category, or no rows for it, returns null rather than an empty map, so callers
        // must check for null.
        if (categoryCode == null) {
            return null;
        }
        HashMap<Long, Long> result = null;
        if (database == null) {
            database = PushMessageDbHelper.getInstance().getReadableDatabase();
        }
        Cursor cursor = database
                .query(sortTable,
                        new String[] {"MessageId", "SortValue"},
                        "CategoryCode = ?",
                        new String[] {categoryCode},
                        null, null, null);
        if (cursor.getCount() > 0) {
            result = new HashMap<>();
            while (cursor.moveToNext()) {
                Long sortValue = cursor.getLong(cursor.getColumnIndex("SortValue"));
                // Maps each MessageId to the save time recorded by insertMessage.
                result.put(cursor.getLong(cursor.getColumnIndex("MessageId")), sortValue);
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Initialised on the first getInstance call.
     */
    private static class InstanceHolder {
        private static PushMessageV2Dao instance = new PushMessageV2Dao();
    }

}
