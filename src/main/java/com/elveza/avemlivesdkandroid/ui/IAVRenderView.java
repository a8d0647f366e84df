package com.elveza.avemlivesdkandroid.ui;

/** A view the live SDK renders video into, and what it tells the graph that feeds it. */
public interface IAVRenderView {

    interface IAVEMViewCallback {
        /** The view's surface exists, at this size. */
        void EMViewCreated(int width, int height);

        void EMViewUpdated(int width, int height);

        void EMViewDestroyed();

        void EMViewFirstDrawFrame();

        /**
         * A touch at (x, y) in 0..1 of the view; action 0 down, 1 move, 2 up, 3 cancel. True when
         * the touch was used.
         */
        boolean onViewTouched(int action, float x, float y);
    }
}
