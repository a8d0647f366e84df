/*
 * Keeps the related_user table in live.db in line with a list of users: a user with a name is
 * written with REPLACE by uid, and a user with an empty name has its uid row deleted. Statements
 * are built by hand from SQL-escaped literals and run while a transaction is open on the database
 * handle. deleteAllRelatedUsers clears the whole table, and both methods print and absorb the
 * exceptions they catch.
 */
package com.elveza.emlive.sdk.user.dao;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.elveza.emlive.sdk.user.model.RelatedUserInfo;
import com.elveza.orm.EmOrm;
import com.elveza.orm.IDatabase;
import com.elribex.android.util.haitunutil.Logger;

import java.util.List;

public class RelatedUserDao {

  public static void deleteAllRelatedUsers() {
    try {
      EmOrm.execRawSQL("live.db", "DELETE FROM related_user");
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
  }

  public static boolean saveRelatedUsers(List<RelatedUserInfo> users) {
    if (users == null || users.size() == 0) {
      return false;
    }
    boolean success = false;
    IDatabase db = EmOrm.getDatabase("live.db");
    if (db != null) {
      try {
        db.beginTransaction();
        StringBuilder sqlBuilder = new StringBuilder();
        for (RelatedUserInfo user : users) {
          // Users with no uid are skipped. A null element throws here, and the catch absorbs it,
          // which ends the transaction unmarked.
          if (TextUtils.isEmpty(user.getUid())) {
            continue;
          }
          // 更新策略
          sqlBuilder.delete(0, sqlBuilder.length());
          if (!TextUtils.isEmpty(user.getName())) {
            sqlBuilder.append("REPLACE INTO related_user")
                .append(" (uid,name) values (")
                .append(DatabaseUtils.sqlEscapeString(user.getUid())).append(",")
                .append(DatabaseUtils.sqlEscapeString(user.getName())).append(",");
            // Drops the trailing comma. For example, "values ('u1','Tom'," becomes "values
            // ('u1','Tom')".
            sqlBuilder.deleteCharAt(sqlBuilder.length() - 1);
            sqlBuilder.append(")");
          } else {
            sqlBuilder.append("DELETE FROM related_user")
                .append(" WHERE uid = ").append(DatabaseUtils.sqlEscapeString(user.getUid()));
          }
          Logger.log("relatedUser", "sqlBuilder:" + sqlBuilder.toString());
          EmOrm.execRawSQL("live.db", sqlBuilder.toString());
        }

        // This line is reached only if every statement ran without throwing, so one failure leaves
        // the transaction unmarked.
        db.setTransactionSuccessful();
        success = true;
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (db != null) {
          db.endTransaction();
        }
      }
    }

    // False for a null or empty list, a missing database, or any caught exception. Otherwise it is
    // true, even if every user was skipped.
    return success;
  }
}
