package skin.lib;

/**
 * A view that redraws itself in a new skin.
 */
public interface SkinChangeListener extends SkinListener {
}
