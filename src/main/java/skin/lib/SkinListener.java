package skin.lib;

/**
 * A view or part that redraws itself in a new skin.
 */
public interface SkinListener {
    void reSkin(SkinTheme theme);
}
