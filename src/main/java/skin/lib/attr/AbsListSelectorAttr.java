/*
 * Re-skins an AbsListView's selector. The constructor keeps the view weakly with a drawable
 * resource id and syncs with the manager's current theme. Each later theme change sets that id's
 * drawable from the new theme as the selector.
 */
package skin.lib.attr;

import android.content.res.Resources;
import android.widget.AbsListView;

import java.lang.ref.WeakReference;

import skin.lib.SkinTheme;
import skin.lib.SkinManager;

/**
 * AbsListSelector 属性值
 */
public class AbsListSelectorAttr extends ViewAttr {

    public AbsListSelectorAttr(AbsListView view, int resId) {
        viewRef = new WeakReference<AbsListView>(view);
        this.resId = resId;
        setTheme(SkinManager.getTheme());
    }

    @Override
    protected void applyTheme(SkinTheme theme) {
        AbsListView view = viewRef.get();
        if (view == null) {
            return;
        }
        // If the resource is missing from the theme, the old selector stays in place.
        try {
            view.setSelector(theme.getDrawable(resId));
        } catch (Resources.NotFoundException ignore) {
            //ignore
        }
    }

    private WeakReference<AbsListView> viewRef;

}
