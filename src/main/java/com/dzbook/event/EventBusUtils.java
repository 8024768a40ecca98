/*
 * Wraps a request code, type and Bundle in an EventMessage and posts it on the app's one EventBus.
 */
package com.dzbook.event;

import android.os.Bundle;

public class EventBusUtils {

    private static final EventBusUtils INSTANCE = new EventBusUtils();

    public static EventBusUtils getInstance() {
        return INSTANCE;
    }

    public void sendMessage(int requestCode, String type, Bundle bundle) {
        EventBus.getDefault().post(new EventMessage(requestCode, type, bundle));
    }
}
