/*
 * Converts density-independent pixels to physical pixels and reads the status bar height from the
 * platform's own resources.
 */
package com.melrafen.photocollage.ui.utils;

import android.content.Context;
import android.content.res.Resources;

public class DisplayUtils {
    /**
     * Rounds to the nearest pixel: 5 dp at density 2.625 is 13.125, which gives 13.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The system's status bar height, 0 where the system names none.
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
