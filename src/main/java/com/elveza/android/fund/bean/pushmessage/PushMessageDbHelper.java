/*
 * Opens the single push-message database and, at construction, creates the v2 message and sort
 * tables and moves messages from the legacy FundPushMessageDao table into them. Table creation
 * runs in the constructor instead of onCreate and uses "if not exists", so it runs on every
 * process start whatever the stored schema version.
 */
package com.elveza.android.fund.bean.pushmessage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.format.InputUtil;
import com.elveza.android.fund.util.AppContextHolder;

import java.util.ArrayList;

public class PushMessageDbHelper extends SQLiteOpenHelper {

    private PushMessageDbHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
        // Runs before InstanceHolder.instance is assigned, so everything reached from createTables
        // must use the database passed in rather than getInstance().
        createTables(getWritableDatabase());
    }

    /**
     * Empty: the tables come from createTables in the constructor.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    private static class InstanceHolder {
        static final String DATABASE_NAME = "fund_push_message_database";
        private static PushMessageDbHelper instance = new PushMessageDbHelper(AppContextHolder.getContext(),  DATABASE_NAME, null, 1);
    }

    public static PushMessageDbHelper getInstance() {
        return InstanceHolder.instance;
    }

    private void createTables(SQLiteDatabase database) {
        database.execSQL(PushMessageV2Dao.CREATE_MESSAGE_TABLE_SQL);
        database.execSQL(PushMessageV2Dao.CREATE_SORT_TABLE_SQL);
        if (InputUtil.tableExists(database, FundPushMessageDao.TABLE_NAME)) {
            // Only rows not flagged as deleted are carried over; FundPushMessageDao.getInstance
            // ignores its argument, so passing null is harmless.
            ArrayList<FundPMBean> oldMessages = FundPushMessageDao.getInstance(null).queryMessages(database, false);
            ArrayList<FundPMBeanV2> v2Messages = new ArrayList<>();
            for (FundPMBean oldMessage : oldMessages) {
                v2Messages.add(FundPMBeanV2.convertOldMessage(oldMessage));
            }

            // The saves and the drop share one transaction, so if any save fails the legacy table
            // stays and the migration runs again on the next start.
            database.beginTransaction();
            try {
                for (FundPMBeanV2 message : v2Messages) {
                    PushMessageV2Dao.getInstance().saveMessageInDatabase(database, message);
                }
                // Once the table is dropped, tableExists is false on later starts, so a successful
                // migration runs only once.
                database.execSQL("drop table " + FundPushMessageDao.TABLE_NAME);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }
}
