/*
 * Keeps one placed text's chosen style in its own fields and pushes it into the TextView state it
 * drives. Text color and text opacity are merged into one color, and shadow color, size and
 * opacity are merged into one shadow layer. Getters return the stored choices rather than the
 * TextView's merged values. Fonts and backgrounds are loaded by index from the app's assets, with
 * font names taken from CollageTextHelper. A responding text reopens the text screen on itself
 * through MainActivity, and an active text draws a frame over itself.
 */
package com.melrafen.photocollage.classes;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.graphics.ColorUtils;
import android.text.Layout;
import android.widget.TextView;

import com.melrafen.photocollage.CollageTextHelper;
import com.melrafen.photocollage.MainActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * A text placed on the collage, with its font, color, opacity, shadow and background.
 */
public class StyledTextView extends TextView {
    /**
     * Index into CollageTextHelper.fontNames, where 0 means the default typeface.
     */
    private int fontNum;
    /**
     * The picked color without opacity; textAlpha, from 0 to 1, is merged into it only when it is
     * applied to the view.
     */
    private int textColor = CollageTextHelper.colors[0];
    private float textAlpha = 1;
    private int shadowColor = CollageTextHelper.colors[0];
    private float shadowSize;
    private float shadowAlpha = 1;
    // No background until one is picked.
    private int textBackground = -1;
    /**
     * Read by onDraw to decide whether to draw the frame.
     */
    private boolean active;
    private final Paint framePaint = new Paint();

    public StyledTextView(Context context, String text, int fontNum) {
        super(context);
        setText(text);
        setFont(fontNum);
        // In scaled pixels, the TextView default unit; the shadow offset is scaled from the
        // resulting pixel size.
        setTextSize(40);
        setTextColor(textColor);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(0xFFFF9800);
    }

    public void setFont(int fontNum) {
        this.fontNum = fontNum;
        // Index 0 skips the asset list; any other index names a file under assets/fonts/, and an
        // index outside fontNames throws ArrayIndexOutOfBoundsException.
        setTypeface(fontNum == 0 ? Typeface.DEFAULT
                : Typeface.createFromAsset(getContext().getAssets(), "fonts/" + CollageTextHelper.fontNames[fontNum]));
    }

    public int getFontNum() {
        return fontNum;
    }

    @Override
    public String getText() {
        // Returns a String rather than the CharSequence, so callers can compare it with equals.
        return super.getText().toString();
    }

    @Override
    public void setTextColor(int color) {
        textColor = color;
        // The view gets alpha round(textAlpha × 255), so a textAlpha of 0.5 gives 127.5, which
        // rounds to 128.
        super.setTextColor(ColorUtils.setAlphaComponent(color, Math.round(textAlpha * 255)));
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextAlpha(float alpha) {
        textAlpha = alpha;
        // Reapplies the stored color so the new opacity takes effect while the picked color stays
        // the same.
        setTextColor(textColor);
    }

    public float getTextAlpha() {
        return textAlpha;
    }

    public float getMyAlpha() {
        // This is the view's own alpha, which also fades the background, unlike textAlpha, which
        // only affects the glyphs.
        return getAlpha();
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        applyShadow();
    }

    @Override
    public int getShadowColor() {
        // Returns the picked color; the shadow layer itself carries shadowAlpha on top of it.
        return shadowColor;
    }

    /**
     * -1 to 1: the shadow's offset as a part of the text size, 0 for none, the sign its direction.
     */
    public void setShadowSize(float size) {
        shadowSize = size;
        applyShadow();
    }

    public float getShadowSize() {
        return shadowSize;
    }

    public void setShadowAlpha(float alpha) {
        shadowAlpha = alpha;
        applyShadow();
    }

    public float getShadowAlpha() {
        return shadowAlpha;
    }

    private void applyShadow() {
        // The offset uses the text size at the time of the call, so a later size change does not
        // move the shadow. At 40 px, a size of 0.5 gives an offset of 2 right and down and a
        // radius of 1 + 2 / 2 = 2; a size of -1 gives -4, left and up, and a radius of 3.
        float offset = shadowSize * getTextSize() / 10;
        // A radius of 0 removes the shadow layer.
        setShadowLayer(shadowSize == 0 ? 0 : 1 + Math.abs(offset) / 2, offset, offset,
                ColorUtils.setAlphaComponent(shadowColor, Math.round(shadowAlpha * 255)));
    }

    /**
     * Draws images/ground/ground_number.png behind the text; a negative number removes it.
     */
    public void setTextBackground(int number) {
        // Stored before loading, so getTextBackground reports the number even if the file fails to
        // open.
        textBackground = number;
        if (number < 0) {
            setBackground(null);
            return;
        }
        // try-with-resources closes the stream after decoding; a missing file only prints the
        // trace and leaves the earlier background in place.
        try (InputStream in = getContext().getAssets().open("images/ground/ground_" + number + ".png")) {
            setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeStream(in)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getTextBackground() {
        return textBackground;
    }

    /**
     * Where the text is drawn, in this view's coordinates, or null before it is laid out.
     */
    public Rect getTextRect() {
        Layout layout = getLayout();
        if (layout == null) {
            return null;
        }
        // Takes the widest line, because the layout's own width is the full space given to it, not
        // the width of the text.
        float width = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            width = Math.max(width, layout.getLineWidth(i));
        }
        // Offsetting by the total padding puts the rect where the glyphs start; its height covers
        // all lines.
        int left = getTotalPaddingLeft();
        int top = getTotalPaddingTop();
        return new Rect(left, top, left + (int) Math.ceil(width), top + layout.getHeight());
    }

    /**
     * A responding text opens the text screen on itself when tapped.
     */
    public void setIsResponse(boolean response) {
        // The cast requires that the view was built with MainActivity as its context; passing this
        // lets the screen edit this exact text.
        setOnClickListener(response ? view -> ((MainActivity) getContext()).showTextScreen(this) : null);
        // setOnClickListener makes a view clickable even when given null, so clickability is set
        // explicitly to turn it off.
        setClickable(response);
    }

    /**
     * The active text is drawn with a frame.
     */
    public void setActive(boolean active) {
        this.active = active;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (active) {
            // Drawn after the text so it sits on top, and around the whole view, padding included.
            canvas.drawRect(0, 0, getWidth(), getHeight(), framePaint);
        }
    }
}
