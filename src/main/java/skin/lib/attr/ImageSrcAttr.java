/*
 * Swaps an ImageView's image drawable when the skin changes: the weakly held view gets the
 * drawable for resId from each newly applied theme.
 */
package skin.lib.attr;

import android.content.res.Resources;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import skin.lib.SkinTheme;
import skin.lib.SkinManager;

/**
 * ImageSrc 属性值
 */
public class ImageSrcAttr extends ViewAttr {

    public ImageSrcAttr(ImageView view, int resId) {
        viewRef = new WeakReference<ImageView>(view);
        this.resId = resId;
        setTheme(SkinManager.getTheme());
    }

    @Override
    protected void applyTheme(SkinTheme theme) {
        // Once the view has been collected, every later theme change does nothing.
        ImageView view = viewRef.get();
        if (view == null) {
            return;
        }
        try {
            view.setImageDrawable(theme.getDrawable(resId));
        } catch (Resources.NotFoundException ignore) {
            //ignore
        }
    }

    private WeakReference<ImageView> viewRef;

}
