/*
 * Gives the rest of the app one shared access point for reading and writing the mini program and
 * pages tables. init must run once with a Context before getInstance returns anything other than
 * null. Every public method opens the connection through a reference count, runs one statement or
 * query, and then releases it. The SQLiteDatabase is therefore shared while any call is in flight
 * and closed when the last one finishes. Most methods take an envType and route to the trial, dev
 * or base table through EnvTypeUtil, and the pages columns are parsed back from JSON.
 */
package com.teldatro.weex.lib.miniprogramupdate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teldatro.weex.lib.bean.db.MiniPagesEntity;
import com.teldatro.weex.lib.bean.db.MiniProgramEntity;
import com.teldatro.weex.lib.bean.db.PagesInfoBean;
import com.teldatro.weex.lib.bean.db.PagesStyleBean;
import com.teldatro.weex.lib.util.EnvTypeUtil;
import com.teldatro.weex.lib.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MiniProgramDbManager {
  private MiniProgramDbHelper mDatabaseHelper;
  private SQLiteDatabase mSQLiteDatabase;
  /**
   * Counts the callers currently holding mSQLiteDatabase. It goes from 0 to 1 on the first open
   * and back to 0 on the last close, which is when the connection is closed.
   */
  private AtomicInteger mOpenCounter = new AtomicInteger();
  /**
   * Singleton set by init; it stays null until then.
   */
  private static MiniProgramDbManager sManager;

  private MiniProgramDbManager(Context context) {
    mDatabaseHelper = new MiniProgramDbHelper(context);
  }

  /**
   * Returns null if init has not run yet, so callers must call init first.
   */
  public static MiniProgramDbManager getInstance() {
    return sManager;
  }

  /**
   * Only the first call creates the manager and later calls are ignored, so the helper keeps the
   * Context from the first call.
   */
  public static void init(Context context) {
    if (sManager == null) {
      sManager = new MiniProgramDbManager(context);
    }
  }

  /**
   * Only the caller that raises the count from 0 to 1 asks the helper for a database; every other
   * caller gets that same instance. Example: at count 0 a read opens the database through
   * getReadableDatabase and the count becomes 1. A write that arrives before that read closes gets
   * the same object, and the count becomes 2.
   */
  private synchronized SQLiteDatabase getWritableDatabase() {
    if (mOpenCounter.incrementAndGet() == 1) {
      mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
    }
    return mSQLiteDatabase;
  }

  private synchronized SQLiteDatabase getReadableDatabase() {
    if (mOpenCounter.incrementAndGet() == 1) {
      mSQLiteDatabase = mDatabaseHelper.getReadableDatabase();
    }
    return mSQLiteDatabase;
  }

  /**
   * Each open call must be matched by exactly one call here. When the count drops back to 0, both
   * the database and the helper are closed, and the next open call reopens them.
   */
  private synchronized void closeDatabase() {
    if (mOpenCounter.decrementAndGet() == 0) {
      mSQLiteDatabase.close();
      mDatabaseHelper.close();
    }
  }

  /**
   * 清空数据库
   */
  public void clearMiniProgram() {
    // Removes every row from all six tables but keeps the tables, so later inserts work without
    // recreating the schema.
    SQLiteDatabase database = getWritableDatabase();
    database.execSQL("delete from " + MiniProgramDb.MiniProgramEntity.TABLE_NAME);
    database.execSQL("delete from " + MiniProgramDb.MiniPagesEntity.TABLE_NAME);
    database.execSQL("delete from " + MiniProgramDb.MiniProgramEntity.DEV_TABLE_NAME);
    database.execSQL("delete from " + MiniProgramDb.MiniPagesEntity.DEV_TABLE_NAME);
    database.execSQL("delete from " + MiniProgramDb.MiniProgramEntity.TRIAL_TABLE_NAME);
    database.execSQL("delete from " + MiniProgramDb.MiniPagesEntity.TRIAL_TABLE_NAME);
    closeDatabase();
  }

  /**
   * 插入小程序
   *
   * @param miniProgramEntity 小程序
   */
  public long insertMiniProgramEntity(MiniProgramEntity miniProgramEntity, int envType) {
    SQLiteDatabase database = getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put(MiniProgramDb.MiniProgramEntity.Column.AppId, miniProgramEntity.getAppId());
    values.put(MiniProgramDb.MiniProgramEntity.Column.AppName, miniProgramEntity.getAppName());
    values.put(MiniProgramDb.MiniProgramEntity.Column.ProjectType, miniProgramEntity.getProjectType());
    values.put(MiniProgramDb.MiniProgramEntity.Column.Company, miniProgramEntity.getCompany());
    values.put(MiniProgramDb.MiniProgramEntity.Column.Icon, miniProgramEntity.getIcon());
    values.put(MiniProgramDb.MiniProgramEntity.Column.Md5, miniProgramEntity.getMd5());
    values.put(MiniProgramDb.MiniProgramEntity.Column.UpdateTime, miniProgramEntity.getUpdateTime());
    values.put(MiniProgramDb.MiniProgramEntity.Column.Url, miniProgramEntity.getUrl());
    // replace is INSERT OR REPLACE. Because appid is the primary key, an existing row for the same
    // app in the chosen table is removed and the new values take its place. The result is the new
    // row ID, or -1 on error. The table is trial when isTrialCode(envType) is true, otherwise dev
    // when isDevelopCode(envType) is true, otherwise the base table. Trial is tested first, so it
    // wins if both are true.
    long result = database.replace(EnvTypeUtil.isTrialCode(envType) ? MiniProgramDb.MiniProgramEntity.TRIAL_TABLE_NAME : EnvTypeUtil.isDevelopCode(envType) ? MiniProgramDb.MiniProgramEntity.DEV_TABLE_NAME : MiniProgramDb.MiniProgramEntity.TABLE_NAME, null, values);
    closeDatabase();
    return result;
  }

  /**
   * 根据appID删除小程序
   *
   * @param appId appID
   */
  public void deleteMiniProgramEntity(String appId, int envType) {
    SQLiteDatabase database = getWritableDatabase();
    // Deletes at most one row, since appid is unique within each table, and the appid is bound as
    // an argument rather than joined into the SQL. The matching pages row is not removed here;
    // deleteMiniPagesEntity does that.
    database.delete(EnvTypeUtil.isTrialCode(envType) ? MiniProgramDb.MiniProgramEntity.TRIAL_TABLE_NAME : EnvTypeUtil.isDevelopCode(envType) ? MiniProgramDb.MiniProgramEntity.DEV_TABLE_NAME : MiniProgramDb.MiniProgramEntity.TABLE_NAME, MiniProgramDb.MiniProgramEntity.Column.AppId + " = ?", new String[]{appId});
    closeDatabase();
  }

  /**
   * 根据appID更新小程序
   *
   * @param miniProgramEntity 小程序
   */
  public void updateMiniProgramEntity(MiniProgramEntity miniProgramEntity, int envType) {
    SQLiteDatabase database = getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put(MiniProgramDb.MiniProgramEntity.Column.AppId, miniProgramEntity.getAppId());
    values.put(MiniProgramDb.MiniProgramEntity.Column.AppName, miniProgramEntity.getAppName());
    values.put(MiniProgramDb.MiniProgramEntity.Column.ProjectType, miniProgramEntity.getProjectType());
    values.put(MiniProgramDb.MiniProgramEntity.Column.Company, miniProgramEntity.getCompany());
    values.put(MiniProgramDb.MiniProgramEntity.Column.Icon, miniProgramEntity.getIcon());
    values.put(MiniProgramDb.MiniProgramEntity.Column.Md5, miniProgramEntity.getMd5());
    values.put(MiniProgramDb.MiniProgramEntity.Column.UpdateTime, miniProgramEntity.getUpdateTime());
    values.put(MiniProgramDb.MiniProgramEntity.Column.Url, miniProgramEntity.getUrl());
    // Only changes an existing row whose appid matches. Unlike insertMiniProgramEntity, nothing is
    // written when no such row exists, and the affected-row count is not returned.
    database.update(EnvTypeUtil.isTrialCode(envType) ? MiniProgramDb.MiniProgramEntity.TRIAL_TABLE_NAME : EnvTypeUtil.isDevelopCode(envType) ? MiniProgramDb.MiniProgramEntity.DEV_TABLE_NAME : MiniProgramDb.MiniProgramEntity.TABLE_NAME, values, MiniProgramDb.MiniProgramEntity.Column.AppId + " = ?", new String[]{miniProgramEntity.getAppId()});
    closeDatabase();
  }

  /**
   * 获取所有小程序
   *
   * @return 小程序列表
   */
  public ArrayList<MiniProgramEntity> getAllMiniProgramEnties() {
    SQLiteDatabase database = getReadableDatabase();
    // Reads only the base table. There is no envType here, so dev and trial rows never appear in
    // this list.
    Cursor cursor = database.query(MiniProgramDb.MiniProgramEntity.TABLE_NAME, null, null, null, null, null, null);
    // Stays null when the table is empty, so callers get null rather than an empty list.
    ArrayList<MiniProgramEntity> list = null;
    if (cursor.getCount() > 0) {
      list = new ArrayList<>();
      int appIdIndex = 0;
      int appNameIndex = 0;
      int projectTypeIndex = 0;
      int companyIndex = 0;
      int iconIndex = 0;
      int md5Index = 0;
      int updateTimeIndex = 0;
      int urlIndex = 0;
      cursor.moveToFirst();
      do {
        // Column indexes are looked up by name from the cursor rather than assumed, so reading
        // does not depend on the column order of the table.
        if (appIdIndex == 0) {
          appIdIndex = cursor.getColumnIndex(MiniProgramDb.MiniProgramEntity.Column.AppId);
          appNameIndex = cursor.getColumnIndex(MiniProgramDb.MiniProgramEntity.Column.AppName);
          projectTypeIndex = cursor.getColumnIndex(MiniProgramDb.MiniProgramEntity.Column.ProjectType);
          companyIndex = cursor.getColumnIndex(MiniProgramDb.MiniProgramEntity.Column.Company);
          iconIndex = cursor.getColumnIndex(MiniProgramDb.MiniProgramEntity.Column.Icon);
          md5Index = cursor.getColumnIndex(MiniProgramDb.MiniProgramEntity.Column.Md5);
          updateTimeIndex = cursor.getColumnIndex(MiniProgramDb.MiniProgramEntity.Column.UpdateTime);
          urlIndex = cursor.getColumnIndex(MiniProgramDb.MiniProgramEntity.Column.Url);
        }
        String appId = cursor.getString(appIdIndex);
        String appName = cursor.getString(appNameIndex);
        String projectType = cursor.getString(projectTypeIndex);
        String company = cursor.getString(companyIndex);
        String icon = cursor.getString(iconIndex);
        String md5 = cursor.getString(md5Index);
        String updateTime = cursor.getString(updateTimeIndex);
        String url = cursor.getString(urlIndex);
        MiniProgramEntity miniProgramEntity = new MiniProgramEntity();
        miniProgramEntity.setAppId(appId);
        miniProgramEntity.setAppName(appName);
        miniProgramEntity.setProjectType(projectType);
        miniProgramEntity.setCompany(company);
        miniProgramEntity.setIcon(icon);
        miniProgramEntity.setMd5(md5);
        miniProgramEntity.setUpdateTime(updateTime);
        miniProgramEntity.setUrl(url);
        list.add(miniProgramEntity);
      } while(cursor.moveToNext());
    }
    cursor.close();
    closeDatabase();
    return list;
  }

  /**
   * 根据appID获取小程序
   *
   * @return 小程序
   */
  public MiniProgramEntity getMiniProgramEntityByAppId(String appId, int envType) {
    SQLiteDatabase database = getReadableDatabase();
    // Uses the same trial, dev and base table choice as the write methods, so a lookup only finds
    // rows that were written with a matching envType.
    Cursor cursor = database.query(EnvTypeUtil.isTrialCode(envType) ? MiniProgramDb.MiniProgramEntity.TRIAL_TABLE_NAME : EnvTypeUtil.isDevelopCode(envType) ? MiniProgramDb.MiniProgramEntity.DEV_TABLE_NAME : MiniProgramDb.MiniProgramEntity.TABLE_NAME, null, MiniProgramDb.MiniProgramEntity.Column.AppId + "=?", new String[]{appId}, null, null, null);
    MiniProgramEntity miniProgramEntity = null;
    if (cursor.getCount() > 0) {
      int appIdIndex = 0;
      int appNameIndex = 0;
      int projectTypeIndex = 0;
      int companyIndex = 0;
      int iconIndex = 0;
      int md5Index = 0;
      int updateTimeIndex = 0;
      int urlIndex = 0;
      cursor.moveToFirst();
      // The loop keeps only the last row it reads. With appid as the primary key there is at most
      // one row, and when there are none the result stays null.
      do {
        if (appIdIndex == 0) {
          appIdIndex = cursor.getColumnIndex(MiniProgramDb.MiniProgramEntity.Column.AppId);
          appNameIndex = cursor.getColumnIndex(MiniProgramDb.MiniProgramEntity.Column.AppName);
          projectTypeIndex = cursor.getColumnIndex(MiniProgramDb.MiniProgramEntity.Column.ProjectType);
          companyIndex = cursor.getColumnIndex(MiniProgramDb.MiniProgramEntity.Column.Company);
          iconIndex = cursor.getColumnIndex(MiniProgramDb.MiniProgramEntity.Column.Icon);
          md5Index = cursor.getColumnIndex(MiniProgramDb.MiniProgramEntity.Column.Md5);
          updateTimeIndex = cursor.getColumnIndex(MiniProgramDb.MiniProgramEntity.Column.UpdateTime);
          urlIndex = cursor.getColumnIndex(MiniProgramDb.MiniProgramEntity.Column.Url);
        }
        String id = cursor.getString(appIdIndex);
        String appName = cursor.getString(appNameIndex);
        String projectType = cursor.getString(projectTypeIndex);
        String company = cursor.getString(companyIndex);
        String icon = cursor.getString(iconIndex);
        String md5 = cursor.getString(md5Index);
        String updateTime = cursor.getString(updateTimeIndex);
        String url = cursor.getString(urlIndex);
        miniProgramEntity = new MiniProgramEntity();
        miniProgramEntity.setAppId(id);
        miniProgramEntity.setAppName(appName);
        miniProgramEntity.setProjectType(projectType);
        miniProgramEntity.setCompany(company);
        miniProgramEntity.setIcon(icon);
        miniProgramEntity.setMd5(md5);
        miniProgramEntity.setUpdateTime(updateTime);
        miniProgramEntity.setUrl(url);
      } while (cursor.moveToNext());
    }
    cursor.close();
    closeDatabase();
    return miniProgramEntity;
  }

  /**
   * 插入小程序各页面信息
   *
   * @param pagesEntity 页面信息
   */
  public long insertMiniPagesEntity(MiniPagesEntity pagesEntity, int envType) {
    SQLiteDatabase database = getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put(MiniProgramDb.MiniPagesEntity.Column.AppId, pagesEntity.getAppId());
    // Pages and global style are stored as the strings the entity produces, and
    // getAllMiniPagesEntities parses them back as JSON. Those strings must therefore be JSON that
    // fits List<PagesInfoBean> and PagesStyleBean.
    values.put(MiniProgramDb.MiniPagesEntity.Column.Pages, pagesEntity.getPagesString());
    values.put(MiniProgramDb.MiniPagesEntity.Column.GlobalStyle, pagesEntity.getGlobalStyleString());
    // Uses the same replace behaviour and table routing as insertMiniProgramEntity: one row per
    // appid per environment, returning the row ID or -1.
    long result = database.replace(EnvTypeUtil.isTrialCode(envType) ? MiniProgramDb.MiniPagesEntity.TRIAL_TABLE_NAME : EnvTypeUtil.isDevelopCode(envType) ? MiniProgramDb.MiniPagesEntity.DEV_TABLE_NAME : MiniProgramDb.MiniPagesEntity.TABLE_NAME, null, values);
    closeDatabase();
    return result;
  }

  /**
   * 根据appID删除小程序与页面关系
   *
   * @param appId appID
   */
  public void deleteMiniPagesEntity(String appId, int envType) {
    SQLiteDatabase database = getWritableDatabase();
    database.delete(EnvTypeUtil.isTrialCode(envType) ? MiniProgramDb.MiniPagesEntity.TRIAL_TABLE_NAME : EnvTypeUtil.isDevelopCode(envType) ? MiniProgramDb.MiniPagesEntity.DEV_TABLE_NAME : MiniProgramDb.MiniPagesEntity.TABLE_NAME, MiniProgramDb.MiniPagesEntity.Column.AppId + " = ?", new String[]{appId});
    closeDatabase();
  }

  /**
   * 根据appID更新小程序与页面关系
   *
   * @param pagesEntity 小程序页面关系
   */
  public void updateMiniPagesEntity(MiniPagesEntity pagesEntity, int envType) {
    SQLiteDatabase database = getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put(MiniProgramDb.MiniPagesEntity.Column.AppId, pagesEntity.getAppId());
    values.put(MiniProgramDb.MiniPagesEntity.Column.Pages, pagesEntity.getPagesString());
    values.put(MiniProgramDb.MiniPagesEntity.Column.GlobalStyle, pagesEntity.getGlobalStyleString());
    // Like updateMiniProgramEntity, this creates no row when the appid has none.
    database.update(EnvTypeUtil.isTrialCode(envType) ? MiniProgramDb.MiniPagesEntity.TRIAL_TABLE_NAME : EnvTypeUtil.isDevelopCode(envType) ? MiniProgramDb.MiniPagesEntity.DEV_TABLE_NAME : MiniProgramDb.MiniPagesEntity.TABLE_NAME, values, MiniProgramDb.MiniPagesEntity.Column.AppId + " = ?", new String[]{pagesEntity.getAppId()});
    closeDatabase();
  }

  /**
   * 获取所有小程序与页面关系
   *
   * @return 所有小程序页面关系
   */
  public ArrayList<MiniPagesEntity> getAllMiniPagesEntities(int envType) {
    SQLiteDatabase database = getReadableDatabase();
    Cursor cursor = database.query(EnvTypeUtil.isTrialCode(envType) ? MiniProgramDb.MiniPagesEntity.TRIAL_TABLE_NAME : EnvTypeUtil.isDevelopCode(envType) ? MiniProgramDb.MiniPagesEntity.DEV_TABLE_NAME : MiniProgramDb.MiniPagesEntity.TABLE_NAME, null, null, null, null, null, null);
    // Null rather than an empty list when the chosen table has no rows.
    ArrayList<MiniPagesEntity> list = null;
    if (cursor.getCount() > 0) {
      list = new ArrayList<>();
      int appIdIndex = 0;
      int pagesIndex = 0;
      int globalStyleIndex = 0;
      cursor.moveToFirst();
      do {
        if (appIdIndex == 0) {
          appIdIndex = cursor.getColumnIndex(MiniProgramDb.MiniPagesEntity.Column.AppId);
          pagesIndex = cursor.getColumnIndex(MiniProgramDb.MiniPagesEntity.Column.Pages);
          globalStyleIndex = cursor.getColumnIndex(MiniProgramDb.MiniPagesEntity.Column.GlobalStyle);
        }
        String appId = cursor.getString(appIdIndex);
        String pages = cursor.getString(pagesIndex);
        String globalStyle = cursor.getString(globalStyleIndex);
        MiniPagesEntity pagesEntity = new MiniPagesEntity();
        pagesEntity.setAppId(appId);
        // The anonymous TypeToken subclass passes the full generic type to JsonUtil, so the list
        // elements can be built as PagesInfoBean. The cast only satisfies the compiler.
        List<PagesInfoBean> pagesList = (List<PagesInfoBean>) JsonUtil.fromJson(pages, new TypeToken<List<PagesInfoBean>>(){}.getType());
        PagesStyleBean globalStyleEntity = JsonUtil.fromJson(globalStyle,PagesStyleBean.class);
        pagesEntity.setPages(pagesList);
        pagesEntity.setGlobalStyle(globalStyleEntity);
        list.add(pagesEntity);
      } while (cursor.moveToNext());
    }
    // The cursor is closed before the reference is released, so the connection is never closed
    // while the cursor is still open.
    cursor.close();
    closeDatabase();
    return list;
  }
}
