/*
 * Base for skinnable view attributes; setTheme calls the subclass's applyTheme only when the theme
 * differs from the last one recorded.
 */
package skin.lib.attr;

import skin.lib.SkinTheme;

/**
 * 属性基类
 */
public abstract class ViewAttr {
    /*支持的属性类型*/
    protected static final String TYPE_DRAWABLE = "drawable";
    protected static final String TYPE_COLOR = "color";

    /*application传来的style下view的attr的id*/
    protected int resId;

    /**
     * Starts as DEFAULT, so a view built under the default theme is left untouched.
     */
    private SkinTheme currentTheme = SkinTheme.DEFAULT;

    public final void setTheme(SkinTheme theme) {
        if (currentTheme != theme) {
            currentTheme = theme;
            applyTheme(currentTheme);
        }
    }

    /*子类应用属性*/
    abstract void applyTheme(SkinTheme theme);
}
