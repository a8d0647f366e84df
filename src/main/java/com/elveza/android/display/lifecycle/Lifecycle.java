package com.elveza.android.display.lifecycle;

/**
 * The lifecycle of a display host (an activity or fragment): the events it goes through and
 * the observers that hear them.
 */
public abstract class Lifecycle {

    public enum Event {
        ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY
    }

    public interface Observer {
        void onEvent(Event event);
    }

    public abstract void addObserver(Observer observer);

    public abstract void removeObserver(Observer observer);
}
