package app.format;

/**
 * Text helpers for numbers typed in or shown in the quote and trade inputs.
 */
public class InputUtil {

    /**
     * Cuts (no rounding) or pads with zeros a decimal text to the given number of decimals:
     * ("1.2345", 2) -> "1.23", ("1.2", 3) -> "1.200", ("1.5", 0) -> "1". Text that is no number
     * comes back unchanged.
     */
    public static String toDecimalPlaces(String value, int places) {
        if (value == null || !value.trim().matches("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)") || value.trim().length() == 0) {
            return value;
        }
        String s = value.trim();
        int dot = s.indexOf('.');
        String intPart = dot == -1 ? s : s.substring(0, dot);
        String frac = dot == -1 ? "" : s.substring(dot + 1);
        if (places <= 0) {
            return intPart;
        }
        StringBuilder sb = new StringBuilder(frac.length() > places ? frac.substring(0, places) : frac);
        while (sb.length() < places) {
            sb.append('0');
        }
        return intPart + "." + sb;
    }

    /** Whether the database has a table of that name; a null name or a failed query counts as none. */
    public static boolean tableExists(android.database.sqlite.SQLiteDatabase database, String tableName) {
        if (database == null || tableName == null) {
            return false;
        }
        android.database.Cursor cursor = null;
        try {
            cursor = database.rawQuery("select count(*) from sqlite_master where type = 'table' and name = ?",
                    new String[]{tableName.trim()});
            return cursor.moveToNext() && cursor.getInt(0) > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
