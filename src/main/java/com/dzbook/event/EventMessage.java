/*
 * Message posted through EventBusUtils; its fields are final, though the Bundle itself can still
 * change.
 */
package com.dzbook.event;

import android.os.Bundle;

public class EventMessage {

    public final int requestCode;
    /** who the message is for */
    public final String type;
    public final Bundle bundle;

    public EventMessage(int requestCode, String type, Bundle bundle) {
        this.requestCode = requestCode;
        this.type = type;
        this.bundle = bundle;
    }
}
