/*
 * Holds per-instance image settings as package-visible fields, each starting from the default
 * written beside it, which other code in this package can read directly. Every public method
 * except applyWeights is a plain setter that stores its arguments as given, with no range checks,
 * so callers must supply sensible values. Grouped setters write related fields together, such as
 * clip bounds, frame scale and cache limits. Only applyWeights validates its input, and it reports
 * whether the values were accepted through its return value.
 */
package com.elveza.emlivesdkandroid;

import android.graphics.Bitmap;

public class ImageOptions extends OptionsBase {


    Bitmap background;

    /**
     * Upper size bounds exposed as public constants; none of the setters below clamps a value
     * against them.
     */
    public static final int MAX_WIDTH = 1200;
    public static final int MAX_HEIGHT = 800;

    int pageIndex = 0;

    String primaryUrl;
    String secondaryUrl;
    String primaryLabel;
    String secondaryLabel;
    int sampleSize = 0;

    boolean hasOverlay = false;
    boolean clipEnabled = false;
    boolean animated = true;

    int clipStart = 0;
    int clipEnd = 0;
    int cacheSize = 300;
    int cacheCount = 10;

    int cropX = 0;
    int cropY = 0;
    int alpha = 0;
    int thumbWidth = 0;
    int thumbHeight = 0;
    /**
     * Both zoom bounds default to 3, and setMinZoom and setMaxZoom set them independently without
     * comparing the two values.
     */
    int minZoom = 3;
    int maxZoom = 3;
    int rotation = 0;

    float scaleX = 0.8f;
    float scaleY = 0.8f;
    float shadowRadius = 0.15f;

    /**
     * These four default weights are replaced only through applyWeights, which requires the new
     * array to have the same length of four.
     */
    float[] weights = {0.3f, 0.5f, 0.8f, 0.7f};
    int threshold = 5;
    int offset = 0;

    boolean enabled = true;
    boolean smoothing = true;
    boolean paused = false;
    boolean selected = false;
    boolean visible = true;
    boolean looping = false;
    boolean locked = false;
    boolean ready = false;
    boolean busy = false;

    Bitmap frame;
    Bitmap overlay;

    boolean hovering = false;

    public void setPageIndex(int pageIndex)
    {
        this.pageIndex = pageIndex;
    }

    public void setSampleSize(int sampleSize)
    {
        this.sampleSize = sampleSize;
    }

    public void setAlpha(int alpha)
    {
        this.alpha = alpha;
    }

    public void setPaused(boolean paused)
    {
        this.paused = paused;
    }

    public void setSmoothing(boolean smoothing)
    {
        this.smoothing = smoothing;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * paddingLeft and paddingTop are not declared in this class, so they are fields inherited from
     * OptionsBase.
     */
    public void setPaddingLeft(int paddingLeft)
    {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingTop(int paddingTop)
    {
        this.paddingTop = paddingTop;
    }

    public void setCropOrigin(int cropX, int cropY)
    {
        this.cropX = cropX;
        this.cropY = cropY;
    }

    public void setThumbSize(int thumbWidth, int thumbHeight)
    {
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
    }

    public void setLooping(boolean looping)
    {
        this.looping = looping;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public void setMinZoom(int minZoom)
    {
        this.minZoom = minZoom;
    }

    public void setMaxZoom(int maxZoom)
    {
        this.maxZoom = maxZoom;
    }

    public void setHovering(boolean hovering)
    {
        this.hovering = hovering;
    }

    /**
     * Stores the bitmap reference together with its scale and shadow values, overwriting the 0.8
     * and 0.15 defaults in one call.
     */
    public void setFrame(Bitmap frame, float scaleX, float scaleY, float shadowRadius)
    {
        this.frame = frame;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.shadowRadius = shadowRadius;
    }

    public void setRotation(int rotation)
    {
        this.rotation = rotation;
    }

    /**
     * The flag and the bitmap are stored independently, so a true flag with a null overlay is kept
     * as given.
     */
    public void setOverlay(boolean hasOverlay, Bitmap overlay)
    {
        this.hasOverlay = hasOverlay;
        this.overlay = overlay;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public void setUrls(String primaryUrl, String secondaryUrl)
    {
        this.primaryUrl = primaryUrl;
        this.secondaryUrl = secondaryUrl;
    }

    /**
     * Writes the same hovering field as setHovering, so the two calls have the same effect.
     */
    public void setHoverActive(boolean hovering)
    {
        this.hovering = hovering;
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    public void setLabels(String primaryLabel, String secondaryLabel)
    {
        this.primaryLabel = primaryLabel;
        this.secondaryLabel = secondaryLabel;
    }

    /**
     * Replaces both cache defaults, 300 and 10, at once.
     */
    public void setCacheSize(int cacheSize, int cacheCount)
    {
        this.cacheSize = cacheSize;
        this.cacheCount = cacheCount;
    }

    public void setBackground(Bitmap background)
    {
        this.background = background;
    }

    public void setAnimated(boolean animated)
    {
        this.animated = animated;
    }

    public void setClip(boolean clipEnabled, int clipStart, int clipEnd)
    {
        this.clipEnd = clipEnd;
        this.clipStart = clipStart;
        this.clipEnabled = clipEnabled;
    }

    public void setReady(boolean ready)
    {
        this.ready = ready;
    }

    // only exactly four weights with a positive threshold are accepted
    public boolean applyWeights(float[] weights, int threshold, int offset)
    {
        // A null array throws NullPointerException here before any field changes. For example, a
        // three-element array, or four weights with threshold 0, returns false and leaves weights,
        // threshold and offset at their previous values.
        if (weights.length == 4 && threshold > 0)
        {
            // Cloning keeps later edits to the caller's array from altering the stored weights.
            this.weights = weights.clone();
            this.threshold = threshold;
            this.offset = offset;
            return true;
        }

        return false;
    }

    public void setBusy(boolean busy)
    {
        this.busy = busy;
    }
}
