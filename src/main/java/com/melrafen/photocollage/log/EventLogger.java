/*
 * Writes named events to the Android info log under TAG through one shared instance; the variant
 * with a type and subtype joins all three with single spaces.
 */
package com.melrafen.photocollage.log;

import android.util.Log;

/**
 * Writes each event to the Android log under one tag.
 */
public class EventLogger {
    public static final String TAG = "CollageEvents";
    private static final EventLogger instance = new EventLogger();

    public static EventLogger getInstance() {
        return instance;
    }

    public void logEvent(String name) {
        Log.i(TAG, name);
    }

    public void logEventWithTypes(String name, String type, String subType) {
        Log.i(TAG, name + " " + type + " " + subType);
    }
}
