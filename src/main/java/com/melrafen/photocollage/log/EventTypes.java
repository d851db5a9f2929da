/*
 * Maps each event type to the lowercase string logged for it.
 */
package com.melrafen.photocollage.log;

/**
 * Types attached to logged events.
 */
public enum EventTypes {
    CLICK("click");

    private final String value;

    EventTypes(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
