/*
 * Keeps one process-wide SkinTheme in a volatile static field that starts as DEFAULT and is
 * replaced by init from shared preferences. The static getters and the instance methods read that
 * field at each call, so they follow whatever theme it holds at that moment. The instance methods
 * hand colour, drawable and id lookups to that theme. getContext falls back to AppContext while
 * init has not run, so theme lookups can resolve resources before init.
 */
package skin.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.elveza.android.util.AppContext;

/**
 * Holds the app's skin. {@link #init(Context, int)} reads the saved choice (the given theme's
 * ordinal when none is saved); the getters all give the current {@link SkinTheme}.
 */
public class SkinManager {

    static final String PREFS = "skin_prefs";
    static final String KEY_THEME = "skin_theme";

    private static final SkinManager INSTANCE = new SkinManager();
    private static Context sContext;
    /**
     * Volatile so a theme set by init on one thread is seen by readers on other threads.
     */
    private static volatile SkinTheme sTheme = SkinTheme.DEFAULT;

    public static void init(Context context, int defaultThemeOrdinal) {
        // The application context is preferred so the static field holds the app-wide context
        // whenever one exists.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences sp = sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int ordinal = sp.getInt(KEY_THEME, defaultThemeOrdinal);
        SkinTheme[] themes = SkinTheme.values();
        // A saved ordinal outside 0..themes.length-1 falls back to the default; with three themes
        // a saved 5 gives themes[defaultThemeOrdinal]. The default itself is not range-checked, so
        // it must lie in 0..2.
        sTheme = ordinal >= 0 && ordinal < themes.length ? themes[ordinal] : themes[defaultThemeOrdinal];
    }

    static Context getContext() {
        return sContext != null ? sContext : AppContext.getContext();
    }

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each static getter from here down returns the same sTheme field.
     */
    public static SkinTheme getSkinTheme() {
        return sTheme;
    }

    public static SkinTheme getTheme() {
        return sTheme;
    }

    public static SkinTheme getCurrentTheme() {
        return sTheme;
    }

    public static SkinTheme getSkin() {
        return sTheme;
    }

    public static SkinTheme getCurrentSkin() {
        return sTheme;
    }

    public static SkinTheme getSkinResources() {
        return sTheme;
    }

    public static SkinTheme getResources() {
        return sTheme;
    }

    public int getColor(int resId) {
        return sTheme.getColor(resId);
    }

    public ColorStateList getColorStateList(int resId) {
        return sTheme.getColorStateList(resId);
    }

    public Drawable getDrawable(int resId) {
        return sTheme.getDrawable(resId);
    }

    /**
     * Gives the current theme's variant id for the resource, or the id itself when there is none.
     */
    public int getId(int resId) {
        return sTheme.getId(resId);
    }

    public String getThemeSuffix() {
        return sTheme.getThemeSuffix();
    }
}
