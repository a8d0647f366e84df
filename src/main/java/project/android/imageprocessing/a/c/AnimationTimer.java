/*
 * Tracks elapsed time for an animated drawer. setTimestamp turns microsecond timestamps into
 * milliseconds and takes the first positive one as the start. isExpired reports when elapsed time
 * passes duration, restarting the clock while repeats remain.
 */
package project.android.imageprocessing.a.c;

import project.android.imageprocessing.TextureDrawer;

/**
 * A scaffold class for allow an animation-based Drawer,
 * with a timer, duration and repeat count.
 */
public class AnimationTimer extends TextureDrawer {
    protected long duration = 1000;
    protected int repeatCount = 0;

    protected long currentTime = 0;
    protected long startTime;

    public void setTimestamp(final long timestampUS){
        currentTime = timestampUS/1000;
        if (startTime <= 0){
            startTime = currentTime;
        }
    }

    public boolean isExpired(){
        boolean finish = (currentTime - startTime) > duration && startTime!=0;
        // Each expiry with repeats left uses one repeat, so the same timeline plays repeatCount
        // extra times before expiring for good.
        if (finish && repeatCount > 0){
            repeatCount--;
            startTime = currentTime;
            finish = false;
        }
        return finish;
    }
}
