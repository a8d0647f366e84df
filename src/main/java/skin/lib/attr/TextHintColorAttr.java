/*
 * Applies the theme's ColorStateList for resId as a TextView's hint color, at construction and on
 * each later theme change, holding the view only weakly.
 */
package skin.lib.attr;

import android.content.res.Resources;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import skin.lib.SkinTheme;
import skin.lib.SkinManager;

/**
 * TextHintColor 属性值
 */
public class TextHintColorAttr extends ViewAttr {

    public TextHintColorAttr(TextView view, int resId) {
        viewRef = new WeakReference<TextView>(view);
        this.resId = resId;
        setTheme(SkinManager.getTheme());
    }

    @Override
    protected void applyTheme(SkinTheme theme) {
        TextView view = viewRef.get();
        if (view == null) {
            return;
        }
        // Missing resources are swallowed, so the hint keeps its previous color.
        try {
            view.setHintTextColor(theme.getColorStateList(resId));
        } catch (Resources.NotFoundException ignore) {
            //ignore
        }
    }

    private WeakReference<TextView> viewRef;
}
