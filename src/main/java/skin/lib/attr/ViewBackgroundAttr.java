/*
 * Re-skins a view's background from a resource id. The id is read as a color or as a drawable,
 * chosen by the type name passed in. The view is held weakly, and on platforms before Lollipop the
 * drawable path also keeps the view's own padding.
 */
package skin.lib.attr;

import android.content.res.Resources;
import android.os.Build;
import android.view.View;

import java.lang.ref.WeakReference;

import skin.lib.SkinTheme;
import skin.lib.SkinManager;

/**
 * 背景属性值
 */
public class ViewBackgroundAttr extends ViewAttr {

    public ViewBackgroundAttr(View view, int resId, String typeName) {
        viewRef = new WeakReference<View>(view);
        this.resId = resId;
        attrName = typeName;
        setTheme(SkinManager.getTheme());
    }

    @Override
    protected void applyTheme(SkinTheme theme) {
        View view = viewRef.get();
        if (view == null) {
            return;
        }
        //按属性类型设置背景
        if (attrName.equals(TYPE_COLOR)) {
            try {
                view.setBackgroundColor(theme.getColor(resId));
            } catch (Resources.NotFoundException e) {
                //ignore
            }
        } else if (attrName.equals(TYPE_DRAWABLE)) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    // setBackgroundDrawable can replace the view's padding with the drawable's
                    // padding, so the old values are read first. Each nonzero side is restored and
                    // each zero side keeps the new padding. For example, old left 8 and top 0 with
                    // a background padding of 4 end as left 8, top 4.
                    int leftP = view.getPaddingLeft();
                    int topP = view.getPaddingTop();
                    int rightP = view.getPaddingRight();
                    int bottomP = view.getPaddingBottom();

                    view.setBackgroundDrawable(theme.getDrawable(resId));
                    // 保留原有 padding，原值为 0 时使用新背景带来的 padding
                    view.setPadding(
                            leftP == 0 ? view.getPaddingLeft() : leftP,
                            topP == 0 ? view.getPaddingTop() : topP,
                            rightP == 0 ? view.getPaddingRight() : rightP,
                            bottomP == 0 ? view.getPaddingBottom() : bottomP);
                } else {
                    view.setBackgroundDrawable(theme.getDrawable(resId));
                }
            } catch (Resources.NotFoundException ignore) {
                //ignore
            }
        }
    }

    private WeakReference<View> viewRef;

    /**
     * Compared against TYPE_COLOR and TYPE_DRAWABLE on every theme change.
     */
    private String attrName;
}
