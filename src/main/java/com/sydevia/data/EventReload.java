package com.sydevia.data;

/**
 * Asks the page whose simple class name is target to reload its data.
 */
public class EventReload {
    public String target;

    public EventReload(String target) {
        this.target = target;
    }

    public String getTarget() {
        return target;
    }
}
