/*
 * Checks that UserManager keeps one current user in user.db and reads it back on init, and that an
 * older user.db gains the later columns while keeping its row. The first test sets two users in
 * turn, polls with awaitStored because the write happens on another thread, and counts rows with a
 * direct SQLite query. It then logs out and calls init again. The second test builds an old-schema
 * table by hand, lets UserManager.init upgrade it, and reads back the version and column names.
 */
package com.elveza.emlive.sdk.user.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** The live SDK's user store (user.db) through UserManager and UserDatabase, on the ORM. */
@RunWith(RobolectricTestRunner.class)
public class UserDatabaseTest {

    /**
     * Builds a User with only the id and nickname set, so every other field keeps User's defaults.
     */
    private static User user(String id, String nickname) {
        User user = new User();
        user.setId(id);
        user.setNickname(nickname);
        return user;
    }

    /** replaceUser writes on its own thread: wait until the stored user is the one asked for. */
    private static User awaitStored(String id) throws InterruptedException {
        User stored = null;
        // Polls up to 100 times, 20 ms apart, for about two seconds in all. It returns the last
        // read even when that read never matched, so the result may be null or the previous user.
        for (int i = 0; i < 100; i++) {
            stored = UserDatabase.getUser();
            if (stored != null && id.equals(stored.getId())) {
                break;
            }
            Thread.sleep(20);
        }
        return stored;
    }

    @Test
    public void theSetUserIsStoredAloneAndReadBackAtTheNextStart() throws Exception {
        UserManager.init();
        // A fresh init with nothing stored reports no user.
        assertNull(UserManager.getUser2());

        UserManager.setUser(user("u1", "Lin"));
        assertEquals("Lin", awaitStored("u1").getNickname());
        // The apostrophe in this nickname checks that quoting in the stored value survives the
        // write and the read-back.
        UserManager.setUser(user("u2", "O'Hara"));
        assertEquals("O'Hara", awaitStored("u2").getNickname());

        // Reads the table directly, past the ORM, to confirm that the second setUser replaced the
        // first row instead of adding one.
        Cursor rows = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("user.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY).rawQuery("SELECT id FROM user", null);
        assertEquals(1, rows.getCount());
        rows.close();

        // After logout the id is the empty string, not null. The following init reloads u2 from
        // the file, which shows it persisted.
        UserManager.logout();
        assertEquals("", UserManager.getUserId());
        UserManager.init();
        assertEquals("u2", UserManager.getUserId());
        assertEquals("O'Hara", UserManager.getUser2().getNickname());
    }

    @Test
    public void anOlderUserDatabaseGetsTheLaterColumnsAndKeepsItsUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app's start opened user.db at its latest schema: close and remove it, for this
        // device's older one to take its place
        com.elveza.orm.EmOrm.initialize(app, new com.elveza.orm.Configuration("user.db", 1));
        app.deleteDatabase("user.db");
        File file = app.getDatabasePath("user.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The table has only the older schema's columns. The final assertion expects the upgrade
        // to add v_describe, industry, auth, height and weight.
        old.execSQL("CREATE TABLE user (id TEXT UNIQUE, nickname TEXT, avatar_url TEXT, level INTEGER, analyst_number TEXT, v_description TEXT)");
        old.execSQL("INSERT INTO user (id, nickname, level) VALUES ('u7', 'Mei', 3)");
        // stored schema 3 of UserDatabase, plus its one migration
        old.setVersion(3 + 1);
        old.close();

        // Opening the store here runs the upgrade from the stored version. The row inserted with
        // level 3 must come back with that level.
        UserManager.init();

        User user = UserManager.getUser2();
        assertNotNull(user);
        assertEquals("u7", user.getId());
        assertEquals(3, user.getLevel());
        SQLiteDatabase upgraded = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The version after the upgrade carries the same +1 offset over DATABASE_VERSION as the 3
        // + 1 written above.
        assertEquals(UserDatabase.DATABASE_VERSION + 1, upgraded.getVersion());
        Set<String> columns = new HashSet<String>();
        Cursor info = upgraded.rawQuery("PRAGMA table_info(user)", null);
        while (info.moveToNext()) {
            columns.add(info.getString(info.getColumnIndex("name")));
        }
        info.close();
        upgraded.close();
        // The set's string is the failure message, so a failing run shows which columns were
        // present.
        assertTrue(columns.toString(), columns.contains("v_describe") && columns.contains("industry")
                && columns.contains("auth") && columns.contains("height") && columns.contains("weight"));
    }
}
