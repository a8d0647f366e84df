/*
 * Re-colors a ListView divider for each theme. The resource id is read as a color and wrapped in a
 * ColorDrawable, and the view's existing divider height is kept.
 */
package skin.lib.attr;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import java.lang.ref.WeakReference;

import skin.lib.SkinTheme;
import skin.lib.SkinManager;

/**
 * List divider 属性值，因为list divider 需要设置的一个ColorDrawable
 */
public class ListDividerAttr extends ViewAttr {

    public ListDividerAttr(ListView view, int resId) {
        viewRef = new WeakReference<ListView>(view);
        this.resId = resId;
        setTheme(SkinManager.getTheme());
    }

    @Override
    protected void applyTheme(SkinTheme theme) {
        ListView view = viewRef.get();
        if (view == null) {
            return;
        }
        try {
            // Read first because setDivider resets the height from the new drawable's intrinsic
            // height; restoring it afterwards keeps the row spacing unchanged.
            int dividerHeight = view.getDividerHeight();
            //list divider 目前只支持color
            view.setDivider(new ColorDrawable(theme.getColor(resId)));
            view.setDividerHeight(dividerHeight);
        } catch (Resources.NotFoundException ignore) {
            //ignore
        }
    }

    private WeakReference<ListView> viewRef;

}
