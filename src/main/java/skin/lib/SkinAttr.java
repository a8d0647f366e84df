package skin.lib;

import android.view.View;
import android.widget.TextView;

import skin.lib.attr.TextColorAttr;
import skin.lib.attr.ViewAttr;
import skin.lib.attr.ViewBackgroundAttr;

/**
 * One skinned attribute of a view added in code: "background" or "textColor" with the resource
 * that the current skin maps.
 */
public class SkinAttr {

    public static final String BACKGROUND = "background";
    public static final String TEXT_COLOR = "textColor";

    public final String attrName;
    public final int resId;

    public SkinAttr(String attrName, int resId) {
        this.attrName = attrName;
        this.resId = resId;
    }

    /** The attribute bound to the view, or null when the view can't take it. */
    ViewAttr bind(View view) {
        if (BACKGROUND.equals(attrName)) {
            String type = SkinManager.getContext().getResources().getResourceTypeName(resId);
            return new ViewBackgroundAttr(view, resId, type);
        }
        if (TEXT_COLOR.equals(attrName) && view instanceof TextView) {
            return new TextColorAttr((TextView) view, resId);
        }
        return null;
    }
}
