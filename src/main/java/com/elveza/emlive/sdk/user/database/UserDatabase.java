/*
 * Configures the ORM for user.db, registering the User table and one migration that adds text
 * columns to the user table as the schema moves up to version 6. The migration shifts both
 * versions down by the number of registered migrations. It then dispatches on the old and new pair
 * to a helper that adds the columns added between those two versions. replaceUser rewrites the
 * stored user on a background thread, and getUser reads one back on the caller's thread.
 */
package com.elveza.emlive.sdk.user.database;

import android.database.sqlite.SQLiteDatabase;

import com.elveza.emlive.sdk.user.model.User;
import com.elveza.orm.Configuration;
import com.elveza.orm.EmOrm;
import com.elveza.orm.migration.Migration;
import com.elveza.orm.migration.MigrationExecutor;
import com.elveza.orm.query.Select;
import com.elveza.sqlite.SQLiteColumn;
import com.elveza.sqlite.SQLiteDataType;
import com.elveza.threadpool.EMThreadFactory;
import com.elribex.android.util.haitunutil.Logger;

/**
 * 用户信息数据库
 *
 */
public class UserDatabase {

  private static final String TAG = UserDatabase.class.getSimpleName();
  public static final int DATABASE_VERSION = 6;
  /**
   * The static block below fills this configuration when UserDatabase first initializes.
   */
  public static Configuration configuration = new Configuration("user.db",
      DATABASE_VERSION);

  static {
    configuration.addTableEntry(User.class);

    // 添加历史迁移
    configuration.addMigration(new Migration() {
      @Override
      public void up(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.log(TAG, "up: " + oldVersion + " to " + newVersion);

        // 版本号减去已有迁移的数量作为基准线
        int baseVersion = configuration.getMigrations() == null ? 0
            : configuration.getMigrations().size();
        oldVersion -= baseVersion;
        newVersion -= baseVersion;
        Logger.log(TAG, "up sqlite version: " + oldVersion + " to " + newVersion);

        // The outer switch picks the old version and the inner one picks the new version. Any pair
        // not listed, such as equal versions or an old version of 6, reaches default and changes
        // nothing.
        switch (oldVersion) {
          case 1:
            switch (newVersion) {
              case 2:
                addAnalystNumberColumn(db);
                break;
              case 3:
                upgradeToVersion3(db);
                break;
              case 4:
                upgradeToVersion4(db);
                break;
              case 5:
                upgradeToVersion5(db);
                break;
              case 6:
                upgradeToVersion6(db);
                break;
              default:
                break;
            }
            break;
          case 2:
            switch (newVersion) {
              case 3:
                addVDescriptionColumn(db);
                break;
              case 4:
                upgradeFromVersion2To4(db);
                break;
              case 5:
                upgradeFromVersion2To5(db);
                break;
              case 6:
                upgradeFromVersion2To6(db);
                break;
              default:
                break;
            }
            break;
          case 3:
            switch (newVersion) {
              case 4:
                addVDescribeColumn(db);
                break;
              case 5:
                upgradeFromVersion3To5(db);
                break;
              case 6:
                upgradeFromVersion3To6(db);
                break;
              default:
                break;
            }
            break;
          case 4:
            switch (newVersion) {
              case 5:
                addIndustryColumns(db);
                break;
              case 6:
                upgradeFromVersion4To6(db);
                break;
              default:
                break;
            }
            break;
          case 5:
            switch (newVersion) {
              case 6:
                addHeightWeightColumns(db);
                break;
              default:
                break;
            }
          // Case 5 has no break and falls into default, which only breaks.
          default:
            break;
        }
      }

      @Override
      public String getMigrationUUID() {
        // A fixed identifier handed to the ORM for this migration.
        return "201702161927";
      }

      // Each add helper creates Text columns on the table named "user" through
      // MigrationExecutor.addColumn.
      private void addAnalystNumberColumn(SQLiteDatabase db) {
        SQLiteColumn analystNumber = new SQLiteColumn("analyst_number", SQLiteDataType.Text);
        MigrationExecutor.addColumn(db, analystNumber, "user");
      }

      // The upgradeToVersion helpers chain, each running the previous step before adding its own
      // columns. Going from 1 to 6 adds analyst_number, v_description, v_describe, the six
      // industry columns, then height and weight, in that order.
      private void upgradeToVersion3(SQLiteDatabase db) {
        addAnalystNumberColumn(db);
        addVDescriptionColumn(db);
      }

      private void upgradeToVersion4(SQLiteDatabase db) {
        upgradeToVersion3(db);
        addVDescribeColumn(db);
      }

      private void upgradeToVersion5(SQLiteDatabase db) {
        upgradeToVersion4(db);
        addIndustryColumns(db);
      }

      private void upgradeToVersion6(SQLiteDatabase db) {
        upgradeToVersion5(db);
        addHeightWeightColumns(db);
      }

      private void addVDescriptionColumn(SQLiteDatabase db) {
        SQLiteColumn vDescription = new SQLiteColumn("v_description", SQLiteDataType.Text);
        MigrationExecutor.addColumn(db, vDescription, "user");
      }

      // Starting from 2 leaves out analyst_number, because the version 1 to 2 step already added
      // it.
      private void upgradeFromVersion2To4(SQLiteDatabase db) {
        addVDescriptionColumn(db);
        addVDescribeColumn(db);
      }

      private void upgradeFromVersion2To5(SQLiteDatabase db) {
        upgradeFromVersion2To4(db);
        addIndustryColumns(db);
      }

      private void upgradeFromVersion2To6(SQLiteDatabase db) {
        upgradeFromVersion2To5(db);
        addHeightWeightColumns(db);
      }

      private void addVDescribeColumn(SQLiteDatabase db) {
        SQLiteColumn vDescribe = new SQLiteColumn("v_describe", SQLiteDataType.Text);
        MigrationExecutor.addColumn(db, vDescribe, "user");
      }

      private void upgradeFromVersion3To5(SQLiteDatabase db) {
        addVDescribeColumn(db);
        addIndustryColumns(db);
      }

      private void upgradeFromVersion3To6(SQLiteDatabase db) {
        upgradeFromVersion3To5(db);
        addHeightWeightColumns(db);
      }

      // Adds six columns: industry, vocation, college, affective_state, industry_icon_url and
      // auth.
      private void addIndustryColumns(SQLiteDatabase db) {
        SQLiteColumn industry = new SQLiteColumn("industry", SQLiteDataType.Text);
        MigrationExecutor.addColumn(db, industry, "user");
        SQLiteColumn vocation = new SQLiteColumn("vocation", SQLiteDataType.Text);
        MigrationExecutor.addColumn(db, vocation, "user");
        SQLiteColumn college = new SQLiteColumn("college", SQLiteDataType.Text);
        MigrationExecutor.addColumn(db, college, "user");
        SQLiteColumn affectiveState = new SQLiteColumn("affective_state", SQLiteDataType.Text);
        MigrationExecutor.addColumn(db, affectiveState, "user");
        SQLiteColumn industryIconUrl = new SQLiteColumn("industry_icon_url", SQLiteDataType.Text);
        MigrationExecutor.addColumn(db, industryIconUrl, "user");
        SQLiteColumn auth = new SQLiteColumn("auth", SQLiteDataType.Text);
        MigrationExecutor.addColumn(db, auth, "user");
      }

      private void upgradeFromVersion4To6(SQLiteDatabase db) {
        addIndustryColumns(db);
        addHeightWeightColumns(db);
      }

      private void addHeightWeightColumns(SQLiteDatabase db) {
        SQLiteColumn height = new SQLiteColumn("height", SQLiteDataType.Text);
        MigrationExecutor.addColumn(db, height, "user");
        SQLiteColumn weight = new SQLiteColumn("weight", SQLiteDataType.Text);
        MigrationExecutor.addColumn(db, weight, "user");
      }
    });
  }

  /**
   * 替换用户信息
   */
  public static void replaceUser(final User user) {
    // A null user returns at once, without starting a thread.
    if (user == null) {
      return;
    }
    // The work runs on a new thread, so getUser called right after this may still see the old
    // user, or no row while the delete has run but the save has not.
    EMThreadFactory.newThread().start(new Runnable() {
      @Override
      public void run() {
        try {
          // Deleting every row first leaves at most the new user in the table. If save throws, the
          // delete has already happened, so the table stays empty.
          EmOrm.execRawSQL("user.db", "DELETE FROM user");
          user.save();
        } catch (Throwable throwable) {
          throwable.printStackTrace();
        }
      }
    });
  }

  /**
   * 获取用户信息
   */
  public static User getUser() {
    User user = null;
    try {
      // Any exception is printed and null is returned.
      user = (User) new Select(User.class).executeSingle();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return user;
  }
}
