package com.melrafen.photocollage;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.melrafen.photocollage.classes.StyledTextView;

/**
 * State shared between the collage and the text screen, and the text screen's palette and fonts.
 */
public class CollageTextHelper {
    // The placed text being edited, or null for a new one.
    public static StyledTextView editingTextView;
    // The collage's layer that holds the placed texts.
    public static ViewGroup textContainer;
    public static int screenWidth;
    public static boolean keyboardDisabled = false;

    // The palette of both color bars.
    public static final int[] colors = {
            Color.WHITE, Color.BLACK, 0xFFFF0000, 0xFFFF8000, 0xFFFFFF00, 0xFF80FF00, 0xFF00FF00,
            0xFF00FF80, 0xFF00FFFF, 0xFF0080FF, 0xFF0000FF, 0xFF8000FF, 0xFFFF00FF, 0xFFFF0080};

    // Entry 0 is the system default typeface; the others are files under assets/fonts/.
    public static final String[] fontNames = {
            "", "DejaVuSans.ttf", "DejaVuSans-Bold.ttf", "DejaVuSerif.ttf", "DejaVuSerif-Bold.ttf",
            "DejaVuSansMono.ttf", "DejaVuSansMono-Bold.ttf", "DejaVuSansMono-Oblique.ttf"};

    /**
     * The keyboard is shown once the field is attached, so this also works while the screen is
     * being created.
     */
    public static void setKeyboardVisible(Activity activity, EditText editText, boolean visible) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            editText.post(() -> imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT));
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * A round thumb filled with colors[index], with a grey ring so white and black both show.
     */
    public static Drawable createColorThumb(Resources resources, int index) {
        int size = (int) (24 * resources.getDisplayMetrics().density);
        GradientDrawable thumb = new GradientDrawable();
        thumb.setShape(GradientDrawable.OVAL);
        thumb.setColor(colors[index]);
        thumb.setStroke(size / 12, Color.GRAY);
        thumb.setSize(size, size);
        return thumb;
    }
}
