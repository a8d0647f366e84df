/*
 * Creates and versions the SQLite file that stores mini program records and their page lists. On
 * first open Android calls onCreate, which builds six tables: a program table and a pages table
 * for each of the base, dev and trial environments, all keyed by appid. onUpgrade only reruns
 * onCreate, so tables that already exist are left as they are and only absent tables are added.
 */
package com.teldatro.weex.lib.miniprogramupdate.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teldatro.weex.lib.miniprogramupdate.database.MiniProgramDb.MiniPagesEntity;
import com.teldatro.weex.lib.miniprogramupdate.database.MiniProgramDb.MiniProgramEntity;

public class MiniProgramDbHelper extends SQLiteOpenHelper {
  private static final String DB_NAME = "MINI_PROGRAM.db";
  /**
   * Raising this number makes Android call onUpgrade the next time an older file is opened.
   */
  private static final int DB_VERSION = 1;

  public MiniProgramDbHelper(Context context) {
    super(context, DB_NAME, null, DB_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase sqLiteDatabase) {
    // SQLite does not enforce VARCHAR lengths, so longer strings are stored as given. Making appid
    // the primary key allows only one row per app in each table.
    sqLiteDatabase.execSQL("create table if not exists " + MiniProgramEntity.TABLE_NAME + "(" +
        MiniProgramEntity.Column.AppId + " VARCHAR(30) primary key, " +
        MiniProgramEntity.Column.AppName + " VARCHAR(30), " +
        MiniProgramEntity.Column.ProjectType + " VARCHAR(30), " +
        MiniProgramEntity.Column.Company + " VARCHAR(30), " +
        MiniProgramEntity.Column.Icon + " VARCHAR(255), " +
        MiniProgramEntity.Column.Md5 + " VARCHAR(30), " +
        MiniProgramEntity.Column.UpdateTime + " VARCHAR(30), " +
        MiniProgramEntity.Column.Url + " VARCHAR(255)" +
        ")");

    sqLiteDatabase.execSQL("create table if not exists " + MiniPagesEntity.TABLE_NAME + "(" +
        MiniPagesEntity.Column.AppId + " VARCHAR(30) primary key, " +
        MiniPagesEntity.Column.Pages + " VARCHAR(255), " +
        MiniPagesEntity.Column.GlobalStyle + " VARCHAR(30)" +
        ")");

    // The dev and trial tables repeat the base schema column for column, because the manager
    // writes the same ContentValues into whichever table envType picks.
    sqLiteDatabase.execSQL("create table if not exists " + MiniProgramEntity.DEV_TABLE_NAME + "(" +
        MiniProgramEntity.Column.AppId + " VARCHAR(30) primary key, " +
        MiniProgramEntity.Column.AppName + " VARCHAR(30), " +
        MiniProgramEntity.Column.ProjectType + " VARCHAR(30), " +
        MiniProgramEntity.Column.Company + " VARCHAR(30), " +
        MiniProgramEntity.Column.Icon + " VARCHAR(255), " +
        MiniProgramEntity.Column.Md5 + " VARCHAR(30), " +
        MiniProgramEntity.Column.UpdateTime + " VARCHAR(30), " +
        MiniProgramEntity.Column.Url + " VARCHAR(255)" +
        ")");

    sqLiteDatabase.execSQL("create table if not exists " + MiniPagesEntity.DEV_TABLE_NAME + "(" +
        MiniPagesEntity.Column.AppId + " VARCHAR(30) primary key, " +
        MiniPagesEntity.Column.Pages + " VARCHAR(255), " +
        MiniPagesEntity.Column.GlobalStyle + " VARCHAR(30)" +
        ")");

    sqLiteDatabase.execSQL("create table if not exists " + MiniProgramEntity.TRIAL_TABLE_NAME + "(" +
        MiniProgramEntity.Column.AppId + " VARCHAR(30) primary key, " +
        MiniProgramEntity.Column.AppName + " VARCHAR(30), " +
        MiniProgramEntity.Column.ProjectType + " VARCHAR(30), " +
        MiniProgramEntity.Column.Company + " VARCHAR(30), " +
        MiniProgramEntity.Column.Icon + " VARCHAR(255), " +
        MiniProgramEntity.Column.Md5 + " VARCHAR(30), " +
        MiniProgramEntity.Column.UpdateTime + " VARCHAR(30), " +
        MiniProgramEntity.Column.Url + " VARCHAR(255)" +
        ")");

    sqLiteDatabase.execSQL("create table if not exists " + MiniPagesEntity.TRIAL_TABLE_NAME + "(" +
        MiniPagesEntity.Column.AppId + " VARCHAR(30) primary key, " +
        MiniPagesEntity.Column.Pages + " VARCHAR(255), " +
        MiniPagesEntity.Column.GlobalStyle + " VARCHAR(30)" +
        ")");
  }

  @Override
  public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    // Every statement uses if not exists, so this adds missing tables but never changes the
    // columns of existing ones or drops data.
    onCreate(sqLiteDatabase);
  }
}
