package skin.lib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import skin.lib.attr.ViewAttr;

/**
 * An activity that follows the app's skin: views registered with {@link #addSkinView} and
 * {@link #addCustomView} are redrawn by {@link #reSkin} when the skin differs on resume.
 */
public class BaseSkinActivity extends FragmentActivity {

    private final Map<View, List<ViewAttr>> skinViews = new WeakHashMap<>();
    private final List<SkinListener> customViews = new ArrayList<>();
    private SkinTheme appliedTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appliedTheme = SkinManager.getSkinTheme();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SkinTheme theme = SkinManager.getSkinTheme();
        if (theme != appliedTheme) {
            reSkin(theme);
        }
    }

    /** Keeps the view's attributes in the current skin, now and on later skin changes. */
    public void addSkinView(View view, List<SkinAttr> attrs) {
        if (view == null || attrs == null) {
            return;
        }
        List<ViewAttr> bound = skinViews.get(view);
        if (bound == null) {
            bound = new ArrayList<>();
            skinViews.put(view, bound);
        }
        for (SkinAttr attr : attrs) {
            ViewAttr viewAttr = attr.bind(view);
            if (viewAttr != null) {
                bound.add(viewAttr);
            }
        }
    }

    public void addCustomView(SkinListener view) {
        if (view != null && !customViews.contains(view)) {
            customViews.add(view);
        }
    }

    public void removeCustomView(SkinListener view) {
        customViews.remove(view);
    }

    /** Redraws the registered views and the skin fragments in the theme. */
    public void reSkin(SkinTheme theme) {
        appliedTheme = theme;
        for (List<ViewAttr> attrs : new ArrayList<>(skinViews.values())) {
            for (ViewAttr attr : attrs) {
                attr.setTheme(theme);
            }
        }
        for (SkinListener view : new ArrayList<>(customViews)) {
            view.reSkin(theme);
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseSkinFragment) {
                ((BaseSkinFragment) fragment).reSkin(theme);
            }
        }
    }
}
