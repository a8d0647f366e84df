/*
 * Checks three parts of the skin code. SkinManager.init keeps the theme it is given until another
 * theme is saved in SharedPreferences. A theme picks a colour resource by adding its suffix to the
 * base name. reSkin repaints the views and listeners registered on a BaseSkinActivity.
 */
package skin.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.widget.TextView;

import com.elveza.android.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

    private Application app;
    private int color6;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AppContext is initialised before any SkinManager call in these tests.
        AppContext.init(app);
        // Resolved by name at run time. getIdentifier gives 0 when no such colour exists, which
        // would make every later lookup meaningless.
        color6 = app.getResources().getIdentifier("em_skin_color_6", "color", app.getPackageName());
    }

    @Test
    public void startsWithTheGivenThemeUntilAnotherIsSaved() {
        // With nothing saved, init takes the ordinal passed in.
        SkinManager.init(app, SkinTheme.WHITE.ordinal());
        assertSame(SkinTheme.WHITE, SkinManager.getSkinTheme());
        assertSame(SkinTheme.WHITE, SkinManager.getCurrentTheme());

        // commit writes synchronously, so the next init reads the saved value. The saved BLACK
        // then wins over the WHITE that is passed in.
        app.getSharedPreferences(SkinManager.PREFS, Context.MODE_PRIVATE).edit()
                .putInt(SkinManager.KEY_THEME, SkinTheme.BLACK.ordinal()).commit();
        SkinManager.init(app, SkinTheme.WHITE.ordinal());
        assertSame(SkinTheme.BLACK, SkinManager.getTheme());
        assertEquals("_blackmode", SkinManager.getInstance().getThemeSuffix());
    }

    @Test
    public void blackThemePicksTheBlackmodeVariantAndWhiteKeepsTheBase() {
        // The black variant is found by adding "_blackmode" to the base name.
        int black = app.getResources().getIdentifier("em_skin_color_6_blackmode", "color", app.getPackageName());
        assertEquals(black, SkinTheme.BLACK.getId(color6));
        assertEquals(app.getResources().getColor(black), SkinTheme.BLACK.getColor(color6));
        // no "_whitemode" variant exists, so the base colour stays
        assertEquals(color6, SkinTheme.WHITE.getId(color6));
        assertNotEquals(SkinTheme.WHITE.getColor(color6), SkinTheme.BLACK.getColor(color6));
    }

    @Test
    public void reSkinRedrawsRegisteredViewsAndListeners() {
        SkinManager.init(app, SkinTheme.WHITE.ordinal());
        // setup() runs the activity through create, start and resume, so the skin views can be
        // registered.
        BaseSkinActivity activity = Robolectric.buildActivity(BaseSkinActivity.class).setup().get();
        TextView view = new TextView(activity);
        // Binds the view's "background" attribute to color6, so reSkin can paint it from whichever
        // theme is current.
        activity.addSkinView(view, Collections.singletonList(new SkinAttr("background", color6)));
        // A one-slot array, because the lambda can only capture variables that are effectively
        // final.
        final SkinTheme[] seen = new SkinTheme[1];
        activity.addCustomView(theme -> seen[0] = theme);

        activity.reSkin(SkinTheme.BLACK);

        // The repainted background is a ColorDrawable holding the black variant's colour.
        assertEquals(SkinTheme.BLACK.getColor(color6),
                ((android.graphics.drawable.ColorDrawable) view.getBackground()).getColor());
        assertSame(SkinTheme.BLACK, seen[0]);
    }
}
