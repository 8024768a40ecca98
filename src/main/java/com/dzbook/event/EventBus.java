package com.dzbook.event;

/**
 * The app's event bus: greenrobot's, one instance.
 */
public class EventBus extends org.greenrobot.eventbus.EventBus {

    /**
     * Posters and subscribers must both use this getDefault, not greenrobot's, or they never meet.
     */
    private static final EventBus DEFAULT = new EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }
}
