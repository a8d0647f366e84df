package skin.lib;

import android.support.v4.app.Fragment;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import skin.lib.attr.ViewAttr;

/**
 * A fragment that follows the app's skin; its activity calls {@link #reSkin} on a skin change.
 */
public class BaseSkinFragment extends Fragment {

    private final Map<View, List<ViewAttr>> skinViews = new WeakHashMap<>();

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

    /** Redraws the registered views and the child skin fragments in the theme. */
    public void reSkin(SkinTheme theme) {
        for (List<ViewAttr> attrs : new ArrayList<>(skinViews.values())) {
            for (ViewAttr attr : attrs) {
                attr.setTheme(theme);
            }
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof BaseSkinFragment) {
                    ((BaseSkinFragment) child).reSkin(theme);
                }
            }
        }
    }
}
