package com.melrafen.photocollage;

import android.app.Application;
import android.content.Context;

/**
 * The application. Its context is kept for code that has no view or activity at hand.
 */
public class CollageApplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
