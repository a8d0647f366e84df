/*
 * Sets up the app's local ORM database and upgrades older schemas. A static block registers four
 * model tables and one migration on a shared configuration, and initialize then hands that
 * configuration to EmOrm. Java runs the static block before initialize can execute, so the
 * configuration is already complete when it is passed on. The migration turns the old and new
 * versions into a start and a target. It then runs each schema step from the start up to the
 * target: adding account and gift columns, emptying the account table and signing the user out.
 */
package com.elveza.emlive.sdk.database;

import android.database.sqlite.SQLiteDatabase;

import com.elveza.android.h5.H5Helper;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.im.ImManager;
import com.elveza.emlive.sdk.stock.model.StockData;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.RelatedUserInfo;
import com.elveza.orm.Configuration;
import com.elveza.orm.EmOrm;
import com.elveza.orm.migration.Migration;
import com.elveza.orm.migration.MigrationExecutor;
import com.elveza.sqlite.SQLiteColumn;
import com.elveza.sqlite.SQLiteDataType;
import com.vellebex.android.socialsdk.ShareHelper;
import com.elribex.android.util.ContextHolder;
import com.elribex.android.util.Preferences;
import com.elribex.android.util.haitunutil.Logger;
import com.elribex.connect.http.session.HttpSession;

public class DatabaseInitializer {

    /**
     * Names the live.db file that AccountStorage.clearAccounts also targets with raw SQL; shared
     * by the static block, the migration's version math and initialize.
     */
    private static Configuration configuration = new Configuration("live.db", 10);

    static {

        // Account here is the table that AccountStorage reads and clears and that the migration
        // alters.
        configuration.addTableEntry(Account.class);
        configuration.addTableEntry(StockData.class);
        configuration.addTableEntry(GiftItem.class);
        configuration.addTableEntry(RelatedUserInfo.class);

        // add migration
        configuration.addMigration(new Migration() {
            @Override
            public void up(SQLiteDatabase database, int oldVersion, int newVersion) {
                Logger.info("up: " + oldVersion + " to " + newVersion);

                // The migration list is read at upgrade time, not when the migration is created;
                // with a null list the versions are used unshifted.
                int migrateStart = (configuration.getMigrations() == null) ? 0 : configuration.getMigrations().size();

                // versions are shifted by the number of registered migrations
                int startVersion = oldVersion - migrateStart;
                int toVersion = newVersion - migrateStart;

                Logger.info("up sqlite version: " + startVersion + " to " + toVersion);

                // Each outer case is a target version. Its inner switch runs every step from the
                // start up to one below the target, and the line after the inner switch applies
                // the target's own step. Example: with a shift of 1, oldVersion 8 and newVersion
                // 11 give start 7 and target 10, so addGiftWebpColumns runs, then
                // addGiftPreviewGift.
                switch (toVersion) {
                    // A target outside 2 to 10 returns without touching the schema.
                    default:
                        return;
                    // Steps in order: 0 or 1 to 2 adds UMobphone, 2 to 3 only logs, 3 to 4 empties
                    // account, 4 to 5 signs the user out, 5 to 6 adds sys_property, 6 to 7 adds
                    // the preview columns, 7 to 8 adds the webp columns, 8 to 9 does nothing, 9 to
                    // 10 adds preview_gift.
                    case 10:
                        switch (startVersion) {
                            case 9:
                            case 8:
                                // Starts of 8 and 9 need only the final preview_gift column.
                                break;
                            case 7:
                                // From 7, only the webp step is still missing before preview_gift.
                                addGiftWebpColumns(startVersion, database);
                                break;
                            case 6:
                                addGiftPreviewColumns(startVersion, database);
                                addGiftWebpColumns(startVersion, database);
                                break;
                            case 5:
                                addGiftSysProperty(startVersion, database);
                                addGiftPreviewColumns(startVersion, database);
                                addGiftWebpColumns(startVersion, database);
                                break;
                            case 4:
                                // From 4 the chain begins with the sign-out, so the account table
                                // is not emptied again.
                                clearUserSession(database);
                                addGiftSysProperty(startVersion, database);
                                addGiftPreviewColumns(startVersion, database);
                                addGiftWebpColumns(startVersion, database);
                                break;

                            case 3:
                                clearAccountTable(database);
                                clearUserSession(database);
                                addGiftSysProperty(startVersion, database);
                                addGiftPreviewColumns(startVersion, database);
                                addGiftWebpColumns(startVersion, database);
                                break;

                            case 2:
                                // Start 2 begins at the logging-only 2 to 3 step.
                                logUpgradeTo3(database);
                                clearAccountTable(database);
                                clearUserSession(database);
                                addGiftSysProperty(startVersion, database);
                                addGiftPreviewColumns(startVersion, database);
                                addGiftWebpColumns(startVersion, database);
                                break;

                            case 0:
                            case 1:
                                // Starts 0 and 1 share the full chain, beginning with the
                                // UMobphone column.
                                addAccountPhone(database);
                                logUpgradeTo3(database);
                                clearAccountTable(database);
                                clearUserSession(database);
                                // startVersion is still 0 or 1 on this path, so the gift helpers
                                // below only log and add no columns.
                                addGiftSysProperty(startVersion, database);
                                addGiftPreviewColumns(startVersion, database);
                                addGiftWebpColumns(startVersion, database);
                                break;

                            // A start at or above the target, or below zero, returns before the
                            // target's own step runs; the same holds for every inner default.
                            default:
                                return;
                        }
                        addGiftPreviewGift(startVersion, database);
                        break;
                    case 9:
                    // Targets 8 and 9 share one path, so going from 8 to 9 makes no schema change
                    // of its own.
                    case 8:
                        switch (startVersion) {
                            case 7:
                                break;
                            case 6:
                                addGiftPreviewColumns(startVersion, database);
                                break;
                            case 5:
                                addGiftSysProperty(startVersion, database);
                                addGiftPreviewColumns(startVersion, database);
                                break;
                            case 4:
                                clearUserSession(database);
                                addGiftSysProperty(startVersion, database);
                                addGiftPreviewColumns(startVersion, database);
                                break;
                            case 3:
                                clearAccountTable(database);
                                clearUserSession(database);
                                addGiftSysProperty(startVersion, database);
                                addGiftPreviewColumns(startVersion, database);
                                break;
                            case 2:
                                logUpgradeTo3(database);
                                clearAccountTable(database);
                                clearUserSession(database);
                                addGiftSysProperty(startVersion, database);
                                addGiftPreviewColumns(startVersion, database);
                                break;
                            case 0:
                            case 1:
                                addAccountPhone(database);
                                logUpgradeTo3(database);
                                clearAccountTable(database);
                                clearUserSession(database);
                                addGiftSysProperty(startVersion, database);
                                addGiftPreviewColumns(startVersion, database);
                                break;
                            default:
                                return;

                        }
                        // The webp columns are the last step for targets 8 and 9.
                        addGiftWebpColumns(startVersion, database);
                        break;
                    case 7:
                        switch (startVersion) {
                            case 6:
                                break;
                            case 5:
                                addGiftSysProperty(startVersion, database);
                                break;
                            case 4:
                                clearUserSession(database);
                                addGiftSysProperty(startVersion, database);
                                break;
                            case 3:
                                clearAccountTable(database);
                                clearUserSession(database);
                                addGiftSysProperty(startVersion, database);
                                break;
                            case 2:
                                logUpgradeTo3(database);
                                clearAccountTable(database);
                                clearUserSession(database);
                                addGiftSysProperty(startVersion, database);
                                break;
                            case 0:
                            case 1:
                                addAccountPhone(database);
                                logUpgradeTo3(database);
                                clearAccountTable(database);
                                clearUserSession(database);
                                addGiftSysProperty(startVersion, database);
                                break;
                            default:
                                return;
                        }
                        // The preview columns are the final step when the target is 7.
                        addGiftPreviewColumns(startVersion, database);
                        break;

                    case 6:
                        switch (startVersion) {
                            case 5:
                                break;
                            case 4:
                                clearUserSession(database);
                                break;
                            case 3:
                                clearAccountTable(database);
                                clearUserSession(database);
                                break;
                            case 2:
                                logUpgradeTo3(database);
                                clearAccountTable(database);
                                clearUserSession(database);
                                break;
                            case 0:
                            case 1:
                                addAccountPhone(database);
                                logUpgradeTo3(database);
                                clearAccountTable(database);
                                clearUserSession(database);
                                break;
                            default:
                                return;
                        }
                        // sys_property is the final step when the target is 6.
                        addGiftSysProperty(startVersion, database);
                        break;

                    case 5:
                        switch (startVersion) {
                            case 4:
                                break;
                            case 3:
                                clearAccountTable(database);
                                break;
                            case 2:
                                logUpgradeTo3(database);
                                clearAccountTable(database);
                                break;
                            case 0:
                            case 1:
                                addAccountPhone(database);
                                logUpgradeTo3(database);
                                clearAccountTable(database);
                                break;
                            default:
                                return;
                        }
                        // The sign-out is the final step when the target is 5, after any account
                        // rows are deleted.
                        clearUserSession(database);
                        break;

                    case 4:
                        switch (startVersion) {
                            case 3:
                                break;
                            case 2:
                                logUpgradeTo3(database);
                                break;
                            case 0:
                            case 1:
                                addAccountPhone(database);
                                logUpgradeTo3(database);
                                break;
                            default:
                                return;
                        }
                        // Emptying account is the final step when the target is 4.
                        clearAccountTable(database);
                        break;
                    case 3:
                        switch (startVersion) {
                            case 2:
                                break;
                            case 0:
                            case 1:
                                addAccountPhone(database);
                                break;
                            default:
                                return;
                        }
                        logUpgradeTo3(database);
                        break;
                    case 2:
                        // This inner switch has no default, so a start other than 0 or 1 just ends
                        // with no change.
                        switch (startVersion) {
                            case 0:
                            case 1:
                                addAccountPhone(database);
                                break;
                        }
                        break;
                }
            }

            @Override
            public String getMigrationUUID() {
                // Returns a fixed identifier for this migration that does not depend on the
                // versions.
                return "201705101408";
            }

            private void addAccountPhone(SQLiteDatabase database){
                // Adds a text UMobphone column to account; it is the first step on every path from
                // start 0 or 1.
                MigrationExecutor.addColumn(database, new SQLiteColumn("UMobphone", SQLiteDataType.Text), "account");
            }

            private void logUpgradeTo3(SQLiteDatabase database){
                // The 2 to 3 step changes nothing in the database; it only logs.
                Logger.debug("em_db 2 to 3");
            }

            private void clearAccountTable(SQLiteDatabase database){
                // On every path that runs both, this comes before clearUserSession, so stored
                // account rows are gone before the sign-out.
                MigrationExecutor.execute(database, "DELETE FROM account");
                Logger.debug("em_db 3 to 4");
            }

            private void clearUserSession(SQLiteDatabase database){
                // Signs the user out of sharing, caches, the HTTP session, IM, web data and both
                // user managers, and drops the stored gift version. An upgraded install therefore
                // starts logged out. AccountManager.logout also clears the account table again and
                // broadcasts the logged-out state from inside the migration.
                ShareHelper.logout(ContextHolder.getContext());
                CacheManager.getInstance(ContextHolder.getContext()).clear();
                HttpSession.getInstance().clear();
                Preferences.remove("giftVersion");
                ImManager.release();
                H5Helper.clearData(ContextHolder.getContext());
                UserManager.logout();
                AccountManager.logout();
                Logger.debug("em_db 4 to 5");
            }

            private void addGiftSysProperty(int startVersion, SQLiteDatabase database){
                // Gift columns are added only for starts of 3 or more; from older starts the
                // column add is skipped and only the log line runs.
                if(startVersion >= 3){
                    MigrationExecutor.addColumn(database,
                            new SQLiteColumn("sys_property", SQLiteDataType.Integer), "gift_item");
                }
                Logger.debug("em_db 5 to 6");
            }

            private void addGiftPreviewColumns(int startVersion, SQLiteDatabase database){
                // Same start-version guard as addGiftSysProperty; adds a text and a boolean column
                // to gift_item.
                if(startVersion >= 3){
                    MigrationExecutor.addColumn(database,
                            new SQLiteColumn("icon_preview_url", SQLiteDataType.Text), "gift_item");
                    MigrationExecutor.addColumn(database,
                            new SQLiteColumn("is_preview_download_succeed", SQLiteDataType.Boolean), "gift_item");
                }
                Logger.debug("em_db 6 to 7");
            }

            private void addGiftWebpColumns(int startVersion, SQLiteDatabase database){
                // Same guard; adds the two text webp columns, the 7 to 8 step on every path to 8,
                // 9 or 10.
                if(startVersion >= 3){
                    MigrationExecutor.addColumn(database,
                            new SQLiteColumn("webp_resource_url", SQLiteDataType.Text), "gift_item");
                    MigrationExecutor.addColumn(database,
                            new SQLiteColumn("webp_icon_preview_url", SQLiteDataType.Text), "gift_item");
                }
                Logger.debug("em_db 7 to 8");
            }

            private void addGiftPreviewGift(int startVersion, SQLiteDatabase database){
                // preview_gift, under the same guard, is the last step run for target 10.
                if(startVersion >= 3){
                    MigrationExecutor.addColumn(database,
                            new SQLiteColumn("preview_gift", SQLiteDataType.Integer), "gift_item");
                }
                Logger.debug("em_db 9 to 10");
            }

        });
    }

    /**
     * The configuration passed here already holds the tables and migration added by the static
     * block.
     */
    public static void initialize() {
        EmOrm.initialize(ContextHolder.getContext(), configuration);
    }

}
