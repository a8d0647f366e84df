/*
 * Each test starts with DatabaseInitializer.initialize and then works with one store: related
 * users, gifts, stocks or the signed-in account. The results are checked through the stores' own
 * methods or with a plain ORM Select. The last test writes an older live.db by hand with raw
 * SQLite before initialize runs, and then checks that the upgrade kept its rows and added later
 * columns and tables.
 */
package com.elveza.emlive.sdk.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.account.storage.AccountStorage;
import com.elveza.emlive.sdk.gift.db.GiftDatabaseHelper;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.stock.model.StockData;
import com.elveza.emlive.sdk.stock.storage.StockRepository;
import com.elveza.emlive.sdk.user.dao.RelatedUserDao;
import com.elveza.emlive.sdk.user.model.RelatedUserInfo;
import com.elveza.orm.query.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** live.db as DatabaseInitializer sets it up, through the live SDK's stores on the ORM. */
@RunWith(RobolectricTestRunner.class)
public class LiveDatabaseTest {

    /**
     * Sets only the uid and name, which are the fields the replace-and-drop rule depends on.
     */
    private static RelatedUserInfo related(String uid, String name) {
        RelatedUserInfo info = new RelatedUserInfo();
        info.setUid(uid);
        info.setName(name);
        return info;
    }

    /**
     * Sets only the number, type and name; gifts of type 1002 are the ones the helper treats as
     * special and to download.
     */
    private static GiftItem gift(int no, int type, String name) {
        GiftItem gift = new GiftItem();
        gift.setGiftNo(no);
        gift.setGiftType(type);
        gift.setGiftName(name);
        return gift;
    }

    /**
     * Sorts a copy, so the assertions do not rely on the order the rows come back in and the
     * returned list is left untouched.
     */
    private static List<Integer> sorted(List<Integer> ids) {
        List<Integer> copy = new ArrayList<Integer>(ids);
        Collections.sort(copy);
        return copy;
    }

    @Test
    public void relatedUsersAreReplacedByUidAndAnEmptyNameDropsTheRow() {
        DatabaseInitializer.initialize();
        // An empty list saves nothing and gives false.
        assertFalse(RelatedUserDao.saveRelatedUsers(new ArrayList<RelatedUserInfo>()));
        // The entry with an empty uid is not among the rows checked below, which leave only u1.
        assertTrue(RelatedUserDao.saveRelatedUsers(Arrays.asList(related("u1", "Ann"), related("u2", "Bo"), related("", "nobody"))));
        // Saving by uid replaces u1's name, and an empty name for u2 removes u2's row, so one row
        // is left.
        assertTrue(RelatedUserDao.saveRelatedUsers(Arrays.asList(related("u1", "Ann's friend"), related("u2", ""))));

        List<RelatedUserInfo> rows = new Select(RelatedUserInfo.class).execute();
        assertEquals(1, rows.size());
        assertEquals("u1", rows.get(0).getUid());
        assertEquals("Ann's friend", rows.get(0).getName());

        // Clears the whole table, so a later Select gives an empty list.
        RelatedUserDao.deleteAllRelatedUsers();
        assertTrue(new Select(RelatedUserInfo.class).execute().isEmpty());
    }

    @Test
    public void giftsAreFoundUpdatedAndDeletedByTheirNumbers() {
        DatabaseInitializer.initialize();
        GiftDatabaseHelper.saveGifts(Arrays.asList(gift(1, 1002, "Rocket"), gift(2, 1, "Rose"), gift(3, 1002, "Yacht")));

        // Gifts 1 and 3 are type 1002 and not downloaded yet, so both are due for download.
        assertEquals(Arrays.asList(1, 3), sorted(GiftDatabaseHelper.findGiftIdsToDownload()));
        GiftDatabaseHelper.updateDownloadState(1, true);
        // Once gift 1 is marked as downloaded, only 3 is still due.
        assertEquals(Arrays.asList(3), GiftDatabaseHelper.findGiftIdsToDownload());
        // The special ids do not depend on the download state: 1 is still listed.
        assertEquals(Arrays.asList(1, 3), sorted(GiftDatabaseHelper.findSpecialGiftIds()));

        GiftItem renamed = gift(2, 1, "Rose's bouquet");
        renamed.setDiamondNum(30);
        // Updates gift 2 by its number with a new name and a diamond count of 30.
        GiftDatabaseHelper.updateGift(renamed);
        // queryGifts returns the gifts whose numbers are NOT in the list: asking with 1 and 2
        // gives only 3.
        assertEquals(Arrays.asList(3), GiftDatabaseHelper.toGiftIds(GiftDatabaseHelper.queryGifts(Arrays.asList(1, 2))));

        // deleteGifts follows the same rule and removes the gifts not listed, so 3 goes and 1 and
        // 2 stay.
        GiftDatabaseHelper.deleteGifts(Arrays.asList(1, 2));
        Map<Integer, GiftItem> left = new HashMap<Integer, GiftItem>();
        for (GiftItem item : GiftDatabaseHelper.loadAllGifts()) {
            left.put(item.getGiftNo(), item);
        }
        assertEquals(new HashSet<Integer>(Arrays.asList(1, 2)), left.keySet());
        assertEquals("Rose's bouquet", left.get(2).getGiftName());
        assertEquals(30, left.get(2).getDiamondNum());
        // The downloaded flag set earlier on gift 1 survived the update and the delete.
        assertTrue(left.get(1).isDownloadSucceed());
    }

    @Test
    public void anEmptyGiftListFindsAndDeletesEveryStoredGift() {
        DatabaseInitializer.initialize();
        GiftDatabaseHelper.saveGifts(Arrays.asList(gift(1, 1002, "Rocket"), gift(2, 1, "Rose")));

        // With an empty list no number is excluded, so every stored gift is found; the delete
        // below clears them all in the same way.
        assertEquals(Arrays.asList(1, 2), sorted(GiftDatabaseHelper.toGiftIds(GiftDatabaseHelper.queryGifts(new ArrayList<Integer>()))));
        GiftDatabaseHelper.deleteGifts(new ArrayList<Integer>());
        assertTrue(GiftDatabaseHelper.loadAllGifts().isEmpty());
    }

    @Test
    public void stocksAreStoredOnceACodeAndFoundByName() {
        DatabaseInitializer.initialize();
        StockData stock = new StockData();
        stock.setCode("600000");
        stock.setName("浦发银行");
        stock.setSzmpy("PFYH");
        stock.setMarket(1);
        StockData quoted = new StockData();
        quoted.setCode("000001");
        quoted.setName("O'Neil");
        // Two stocks with different codes; the second one's name contains a single quote.
        assertTrue(StockRepository.saveAll(Arrays.asList(stock, quoted)));
        stock.setNick_name("浦发");
        // Saving the first stock again with a nickname does not add a row: the count below stays
        // 2.
        assertTrue(StockRepository.saveAll(Arrays.asList(stock)));

        assertEquals(2, StockRepository.queryAll().size());
        assertEquals("600000", StockRepository.getCodeByName("浦发银行"));
        // A name containing a quote is still found by its code.
        assertEquals("000001", StockRepository.getCodeByName("O'Neil"));
        // An unknown name gives an empty string, not null.
        assertEquals("", StockRepository.getCodeByName("none"));
    }

    @Test
    public void theLoggedInAccountIsKeptAloneAndGoneAfterLogout() {
        DatabaseInitializer.initialize();
        Account first = new Account();
        first.setUid("a1");
        AccountManager.login(first);
        Account second = new Account();
        second.setUid("a2");
        second.setPhone("13800000000");
        // The second login replaces the first account.
        AccountManager.login(second);

        // init2 reads the login state again; it still reports a login, and the stored account is
        // the second one with its phone.
        AccountManager.init2();
        assertTrue(AccountManager.isLoggedIn());
        Account stored = AccountStorage.loadAccount();
        assertEquals("a2", stored.getUid());
        assertEquals("13800000000", stored.getPhone());
        // Only one account row remains after two logins.
        assertEquals(1, new Select(Account.class).execute().size());

        AccountManager.logout();
        // Logout removes the stored account, so after init2 no login is reported.
        assertNull(AccountStorage.loadAccount());
        AccountManager.init2();
        assertFalse(AccountManager.isLoggedIn());
    }

    @Test
    public void anOlderLiveDatabaseGetsTheLaterGiftColumnsAndKeepsItsGifts() {
        // the app's start opened live.db at its latest schema: close and remove it, for this
        // device's older one to take its place
        com.elveza.orm.EmOrm.initialize(RuntimeEnvironment.getApplication(), new com.elveza.orm.Configuration("live.db", 1));
        RuntimeEnvironment.getApplication().deleteDatabase("live.db");
        File file = RuntimeEnvironment.getApplication().getDatabasePath("live.db");
        file.getParentFile().mkdirs();
        // Opened with plain SQLite rather than through the ORM, so the file holds only the old
        // table and the version set below.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // This table has none of the three columns checked at the end of the test.
        old.execSQL("CREATE TABLE gift_item (gift_id INTEGER UNIQUE, gift_name TEXT, gift_type INTEGER, icon_url TEXT,"
                + " resource_url TEXT, diamond_num INTEGER, exp_value INTEGER, is_download_succeed INTEGER,"
                + " sys_property INTEGER, icon_preview_url TEXT, is_preview_download_succeed INTEGER)");
        // Gift 5 is of type 1002, so after the upgrade it must still be found as special.
        old.execSQL("INSERT INTO gift_item (gift_id, gift_name, gift_type) VALUES (5, 'Star', 1002)");
        // stored schema 7 of DatabaseInitializer, plus its one migration
        old.setVersion(7 + 1);
        old.close();

        // Opens the hand-made file and upgrades it from version 8.
        DatabaseInitializer.initialize();

        assertEquals(Arrays.asList(5), GiftDatabaseHelper.findSpecialGiftIds());
        SQLiteDatabase upgraded = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The stored version goes from 8 to 11.
        assertEquals(10 + 1, upgraded.getVersion());
        Set<String> columns = new HashSet<String>();
        Cursor info = upgraded.rawQuery("PRAGMA table_info(gift_item)", null);
        while (info.moveToNext()) {
            columns.add(info.getString(info.getColumnIndex("name")));
        }
        info.close();
        // None of these three tables exists in the old file; all three are expected after the
        // upgrade.
        Cursor tables = upgraded.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN ('account','stock','related_user')", null);
        int newTables = tables.getCount();
        tables.close();
        upgraded.close();
        // On failure the message shows the columns that were actually found.
        assertTrue(columns.toString(), columns.contains("webp_resource_url") && columns.contains("webp_icon_preview_url")
                && columns.contains("preview_gift"));
        assertEquals(3, newTables);
    }
}
