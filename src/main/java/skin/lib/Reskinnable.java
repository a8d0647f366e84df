package skin.lib;

/**
 * A view that redraws itself in a new skin.
 */
public interface Reskinnable extends SkinListener {
}
