/*
 * Stores legacy push messages (FundPMBean) in a SQLite table reached through PushMessageDbHelper's
 * shared writable database, keeping only the 200 most recent rows by pushTime. Every public method
 * locks on the singleton and refreshes the database field through openDatabase() before touching
 * the table, so callers need no setup step. close() only clears that field, and the next call gets
 * the database again. Reads and status changes go by messageID. Deletion only sets a flag: queries
 * filter on it, but the row cap still counts flagged rows. queryMessages also accepts a
 * caller-supplied database, so the helper can read this table while migrating it.
 */
package com.elveza.android.fund.bean.pushmessage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.log.FundLogger;

import java.util.ArrayList;

public class FundPushMessageDao {
    private final String databaseName = "FundPMDatabase";
    /**
     * Upper bound on rows kept by trimOldMessages; read and soft-deleted rows count toward it
     * alike, because the trim query has no filter.
     */
    private final int maxMessageCount = 200;

    public static final String TABLE_NAME = "FundPushMessage";
    /**
     * Last database handed out by the helper; every method reassigns it via openDatabase() under
     * the instance lock before use, and close() sets it back to null.
     */
    private SQLiteDatabase database;

    /**
     * The context argument is not used; the single instance is built in InstanceHolder from
     * AppContextHolder.
     */
    private FundPushMessageDao(Context context) {
    }

    /**
     * 这里用单例模式
     */
    public static FundPushMessageDao getInstance(Context context) {
        // The argument is ignored, which is why PushMessageDbHelper can pass null; the holder
        // class is initialised on the first call, so creation is lazy and the JVM's
        // class-initialisation rules make it happen once.
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static FundPushMessageDao instance = new FundPushMessageDao(AppContextHolder.getContext());
    }

    /**
     * 打开数据库
     */
    private SQLiteDatabase openDatabase() {
        database = PushMessageDbHelper.getInstance().getWritableDatabase();
        return database;
    }

    /**
     * 关闭数据库
     */
    public void close() {
        // Holding the same lock as the other methods keeps close from nulling the field while
        // another method of this DAO is using it.
        synchronized (this) {
            if (database != null) {
                database.close();
                database = null;
            }
        }
    }

    /**
     * 保存单条推送消息到数据库<br>
     * 会保证messageID相同的消息不存在
     */
    public void saveMessage(FundPMBean pushInfo) {
        synchronized (this) {
            openDatabase();
            ContentValues values = new ContentValues();
            values.put("messageID", pushInfo.getMessageID());
            values.put("customerNO", pushInfo.getCustomerNo());
            values.put("targetID", pushInfo.getTargetID());
            values.put("openType", pushInfo.getOpenType());
            values.put("pushUrl", pushInfo.getPushUrl());
            values.put("messageType", pushInfo.getMessageType());
            values.put("alert", pushInfo.getAlert());
            values.put("content", pushInfo.getContent());
            values.put("detail", pushInfo.getDetail());
            values.put("deviceType", pushInfo.getDeviceType());
            values.put("pushTime", pushInfo.getPushTime());
            values.put("remark", pushInfo.getRemark());
            values.put("hasRead", pushInfo.hasRead() ? 1 : 0);
            values.put("hasDeleted", pushInfo.hasDeleted() ? 1 : 0);
            values.put("pushType", pushInfo.getPushType());

            // Insert and trim share one transaction, so the new row and the removal of overflow
            // rows commit together or not at all.
            database.beginTransaction();
            try {
                // replace removes any existing row that clashes on a unique or primary key before
                // inserting, so the promise of one row per messageID rests on the table's key on
                // that column.
                database.replace(TABLE_NAME, null, values);
                // Must run after the insert so the new row is counted; a 201st row makes it drop
                // the oldest one.
                trimOldMessages();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * 保证数据库中保留最近的maxMessageCount条消息<br>
     */
    private void trimOldMessages() {
        // All rows, newest first; the cursor is only used to find the rows beyond the cap.
        Cursor cursor = database.query(TABLE_NAME, new String[]{"messageID"},
                null, null, null, null, "pushTime desc");
        // move is relative to the start position -1, so move(200) lands on index 199, the 200th
        // row, and returns false when fewer rows exist. With 203 rows, moveToNext then visits
        // indices 200 to 202 and those three oldest messages are deleted; with exactly 200 rows
        // nothing is deleted.
        if (cursor.move(maxMessageCount)) {
            // 移动到第maxMessageCount行，其后的消息都删除
            int messageIDColumn = cursor.getColumnIndex("messageID");
            while (cursor.moveToNext()) {
                database.delete(TABLE_NAME, "messageID=?", new String[]{"" + cursor.getInt(messageIDColumn)});
            }
        }
        cursor.close();
    }

    /**
     * 保存一组消息到数据库<br>
     * 会保证messageID相同的消息不存在
     */
    public void saveMessages(ArrayList<FundPMBean> messages) {
        // A null or empty list returns before the lock is taken, so no database is opened and
        // nothing is trimmed.
        if (messages == null || messages.size() == 0) {
            return;
        }
        synchronized (this) {
            openDatabase();
            // One transaction covers all inserts and the single trim at the end, so a failure on
            // any row rolls back the whole batch.
            database.beginTransaction();
            try {
                for (int i = 0; i < messages.size(); i++) {
                    FundPMBean pushInfo = messages.get(i);

                    ContentValues values = new ContentValues();
                    values.put("messageID", pushInfo.getMessageID());
                    values.put("customerNO", pushInfo.getCustomerNo());
                    values.put("targetID", pushInfo.getTargetID());
                    values.put("openType", pushInfo.getOpenType());
                    values.put("pushUrl", pushInfo.getPushUrl());
                    values.put("messageType", pushInfo.getMessageType());
                    values.put("alert", pushInfo.getAlert());
                    values.put("content", pushInfo.getContent());
                    values.put("detail", pushInfo.getDetail());
                    values.put("deviceType", pushInfo.getDeviceType());
                    values.put("pushTime", pushInfo.getPushTime());
                    values.put("remark", pushInfo.getRemark());
                    values.put("hasRead", pushInfo.hasRead() ? 1 : 0);
                    values.put("hasDeleted", pushInfo.hasDeleted() ? 1 : 0);
                    values.put("pushType", pushInfo.getPushType());

                    database.replace(TABLE_NAME, null, values);
                    FundLogger.debug("androidpn_FundPMDatabase", "FundPMBean saved");
                }
                // One trim after the loop is enough because it ranks the whole table by pushTime;
                // batch rows older than the newest 200 are removed in the same commit.
                trimOldMessages();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * 查询已删除或未删除的消息（非客户编号相关），<br>
     * 保证消息按照推送时间由新到旧排序
     */
    public ArrayList<FundPMBean> queryMessages(SQLiteDatabase database, boolean hasDeleted) {
        // Reads from the passed database rather than the field and takes no lock, so
        // PushMessageDbHelper can call it with the database it holds during its own construction;
        // an empty table yields an empty list, not null.
        ArrayList<FundPMBean> messages = new ArrayList<FundPMBean>();
        // Filters only on the soft-delete flag, with no customer filter, and orders newest
        // pushTime first.
        Cursor cursor = database.query(TABLE_NAME, null, "hasDeleted=?",
                new String[]{hasDeleted ? "1" : "0"}, null, null, "pushTime desc");
        int messageIDColumn = cursor.getColumnIndex("messageID");
        int customerNoColumn = cursor.getColumnIndex("customerNO");
        int targetIDColumn = cursor.getColumnIndex("targetID");
        int openTypeColumn = cursor.getColumnIndex("openType");
        int pushUrlColumn = cursor.getColumnIndex("pushUrl");
        int messageTypeColumn = cursor.getColumnIndex("messageType");
        int alertColumn = cursor.getColumnIndex("alert");
        int contentColumn = cursor.getColumnIndex("content");
        int detailColumn = cursor.getColumnIndex("detail");
        int deviceTypeColumn = cursor.getColumnIndex("deviceType");
        int pushTimeColumn = cursor.getColumnIndex("pushTime");
        int remarkColumn = cursor.getColumnIndex("remark");
        int hasReadColumn = cursor.getColumnIndex("hasRead");
        int hasDeletedColumn = cursor.getColumnIndex("hasDeleted");
        int pushTypeColumn = cursor.getColumnIndex("pushType");
        while (cursor.moveToNext()) {
            FundPMBean message = new FundPMBean();
            message.setMessageID(cursor.getInt(messageIDColumn));
            message.setCustomerNo(cursor.getString(customerNoColumn));
            message.setTargetID(cursor.getString(targetIDColumn));
            message.setOpenType(cursor.getInt(openTypeColumn));
            message.setPushUrl(cursor.getString(pushUrlColumn));
            message.setMessageType(cursor.getInt(messageTypeColumn));
            message.setAlert(cursor.getString(alertColumn));
            message.setContent(cursor.getString(contentColumn));
            message.setDetail(cursor.getString(detailColumn));
            message.setDeviceType(cursor.getInt(deviceTypeColumn));
            message.setPushTime(cursor.getString(pushTimeColumn));
            message.setRemark(cursor.getString(remarkColumn));
            // The save methods store the flags as 1 or 0, so any other stored value reads as
            // false.
            message.setHasRead(cursor.getInt(hasReadColumn) == 1);
            message.setHasDeleted(cursor.getInt(hasDeletedColumn) == 1);
            // 消息类型的字段可能不存在
            if (pushTypeColumn != -1) {
                // getColumnIndex returns -1 when the table has no pushType column, and the bean
                // then keeps its default pushType.
                message.setPushType(cursor.getInt(pushTypeColumn));
            }

            messages.add(message);
        }
        cursor.close();
        return messages;
    }

    /**
     * 查询已删除或未删除的消息
     */
    public ArrayList<FundPMBean> queryDefaultMessages(boolean hasDeleted) {
        // Takes the instance lock here, because queryMessages does not take it itself.
        synchronized (this) {
            SQLiteDatabase database = openDatabase();
            return queryMessages(database, hasDeleted);
        }
    }

    /**
     * 标记一条消息为已读
     */
    public void markAsReadById(long messageId) {
        synchronized (this) {
            openDatabase();
            ContentValues values = new ContentValues();
            // ContentValues binds a boolean true as 1, which the == 1 check in queryMessages reads
            // as read.
            values.put("hasRead", true);
            // An id that matches no row changes nothing, and unlike markAsRead the update count is
            // not logged.
            database.update(TABLE_NAME, values, "messageID=?", new String[]{messageId + ""});
        }
    }

    /**
     * 标记一条消息为已读
     */
    public void markAsRead(FundPMBean message) {
        synchronized (this) {
            openDatabase();
            ContentValues values = new ContentValues();
            values.put("hasRead", true);
            // rows is the number of matched rows and is only logged; 0 means no stored message has
            // that id.
            int rows = database.update(TABLE_NAME, values, "messageID=?", new String[]{message.getMessageID() + ""});
            FundLogger.debug("androidpn_FundPMDatabase", "update:" + rows);
        }
    }

    /**
     * 标记多条消息为已读
     */
    public void markListAsRead(ArrayList<FundPMBean> messages) {
        // The list must not be null; all updates share one transaction, so the batch is
        // all-or-nothing.
        synchronized (this) {
            openDatabase();
            // 打开事务
            database.beginTransaction();
            try {
                for (int i = 0; i < messages.size(); i++) {
                    FundPMBean pushMessage = messages.get(i);
                    ContentValues values = new ContentValues();
                    values.put("hasRead", true);
                    database.update(TABLE_NAME, values, "messageID=?", new String[]{pushMessage.getMessageID() + ""});
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * 将消息标记为已删除
     */
    public void markAsDeleted(FundPMBean pushInfo) {
        synchronized (this) {
            openDatabase();
            ContentValues values = new ContentValues();
            // Soft delete: the row stays, no longer appears in queryMessages(db, false), and still
            // counts toward the 200-row cap.
            values.put("hasDeleted", true);
            database.update(TABLE_NAME, values, "messageID=?", new String[]{pushInfo.getMessageID() + ""});
        }
    }

    public void markAllAsDeleted() {
        synchronized (this) {
            openDatabase();
            ContentValues values = new ContentValues();
            values.put("hasDeleted", true);
            // A null where clause matches every row, so the whole table is flagged as deleted.
            database.update(TABLE_NAME, values, null, null);
        }
    }
}
