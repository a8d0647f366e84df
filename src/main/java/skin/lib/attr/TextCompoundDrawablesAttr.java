/*
 * Re-skins the four compound drawables of a TextView, one resource id per side, replacing all four
 * in a single call on each theme change.
 */
package skin.lib.attr;

import android.content.res.Resources;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import skin.lib.SkinTheme;
import skin.lib.SkinManager;

/**
 * TextCompoundDrawables 属性值
 */
public class TextCompoundDrawablesAttr extends ViewAttr {

    public TextCompoundDrawablesAttr(TextView view, int leftResId, int topResId, int rightResId, int bottomResId) {
        viewRef = new WeakReference<TextView>(view);
        this.leftResId = leftResId;
        this.topResId = topResId;
        this.rightResId = rightResId;
        this.bottomResId = bottomResId;
        setTheme(SkinManager.getTheme());
    }

    @Override
    protected void applyTheme(SkinTheme theme) {
        TextView view = viewRef.get();
        if (view == null) {
            return;
        }
        try {
            // Each id above zero loads a drawable, and any other value clears that side; for
            // example, left 0 with a valid top id gives an icon only on top. The drawables get
            // their intrinsic bounds, and a missing resource on any side skips the whole call.
            view.setCompoundDrawablesWithIntrinsicBounds(
                    leftResId > 0 ? theme.getDrawable(leftResId) : null,
                    topResId > 0 ? theme.getDrawable(topResId) : null,
                    rightResId > 0 ? theme.getDrawable(rightResId) : null,
                    bottomResId > 0 ? theme.getDrawable(bottomResId) : null);
        } catch (Resources.NotFoundException ignore) {
            //ignore
        }
    }

    private WeakReference<TextView> viewRef;

    private int leftResId;
    private int topResId;
    private int rightResId;
    private int bottomResId;
}
