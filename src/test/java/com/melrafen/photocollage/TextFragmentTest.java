/*
 * Drives MainActivity under Robolectric to check the text screen from end to end. The tests cover
 * opening it for a new text or a placed one, how typing, tabs, fonts, color, shadow and background
 * bars style the preview, and how OK and back change the collage. Helpers click a view and then
 * run the main looper, because the screen is added by a fragment commit that runs only then. Tests
 * read the screen's fields directly and share CollageTextHelper's static state; each new activity
 * sets the container and width again in onCreate.
 */
package com.melrafen.photocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.melrafen.photocollage.classes.StyledTextView;
import com.melrafen.photocollage.log.EventLogger;
import com.melrafen.photocollage.ui.utils.DisplayUtils;
import com.zentertain.photocollage.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TextFragmentTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // setup takes the activity through create, start and resume, so the text layer and screen
        // width are set before any test runs.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private TextFragment screen() {
        // Null while no screen is open, which is how the tests check that OK or back closed it.
        return (TextFragment) activity.getSupportFragmentManager().findFragmentById(R.id.text_screen_container);
    }

    private TextFragment open(View opener) {
        opener.performClick();
        // Runs the pending commit so that the screen exists when it is returned.
        ShadowLooper.idleMainLooper();
        return screen();
    }

    private void idle(long ms) {
        // Also advances the clock, so work posted with a delay of up to ms runs.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private boolean keyboardShown() {
        // Robolectric's shadow records show and hide requests made through the input method
        // manager.
        return shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
    }

    private void tap(TextFragment screen, int id) {
        screen.getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private StyledTextView place(String text) {
        TextFragment screen = open(activity.findViewById(R.id.add_text_button));
        screen.editText.setText(text);
        // Captured before OK because the tests expect this same preview view to end up in the
        // collage.
        StyledTextView placed = screen.textView;
        tap(screen, R.id.text_top_button_ok);
        return placed;
    }

    @Test
    public void opensScreenForNewText() {
        TextFragment screen = open(activity.findViewById(R.id.add_text_button));
        assertNull(CollageTextHelper.editingTextView);
        assertTrue(screen.typeButton.isSelected());
        assertTrue(keyboardShown());
        assertSame(screen.mainView, screen.textView.getParent());
        assertEquals(21, screen.bgScrollContainer.getChildCount());
        // The input's layout is checked only after 32 ms of posted work; with no text, it fills
        // the width and is centered.
        idle(32);
        assertEquals(Gravity.CENTER, screen.editText.getGravity());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, screen.editText.getLayoutParams().width);
    }

    @Test
    public void typingUpdatesPreviewAndLaysInputOverIt() {
        TextFragment screen = open(activity.findViewById(R.id.add_text_button));
        screen.editText.setText("Hello");
        assertEquals("Hello", screen.textView.getText());
        idle(32);
        // The input is laid over the drawn text: its width is the text rect's width plus 5 dp, its
        // height is the rect's height, its top margin is the preview's top plus the rect's top,
        // and its content is right-aligned.
        Rect bound = screen.textView.getTextRect();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) screen.editText.getLayoutParams();
        assertEquals(bound.width() + DisplayUtils.dpToPx(activity, 5), params.width);
        assertEquals(bound.height(), params.height);
        assertEquals(screen.textView.getTop() + bound.top, params.topMargin);
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, screen.editText.getGravity());

        // Emptying the text puts the input back to full width and centered.
        screen.editText.setText("");
        idle(32);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, screen.editText.getLayoutParams().width);
        assertEquals(Gravity.CENTER, screen.editText.getGravity());
    }

    @Test
    public void eachTabShowsOnePanelAndOnlyTypingShowsKeyboard() {
        TextFragment screen = open(activity.findViewById(R.id.add_text_button));
        View[] buttons = {screen.typeButton, screen.fontButton, screen.colorButton, screen.shadowButton, screen.bgButton};
        View[] panels = {null, screen.fontView, screen.colorView, screen.shadowView, screen.bgView};
        // The order ends on the typing tab so the last pass checks that the keyboard returns after
        // other tabs have hidden it.
        for (int tab : new int[] {1, 2, 3, 4, 0}) {
            buttons[tab].performClick();
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < 5; i++) {
                // Only the clicked tab's button is selected and only its panel is visible; typing
                // has no panel in this list.
                assertEquals(i == tab, buttons[i].isSelected());
                if (panels[i] != null) {
                    assertEquals(i == tab, panels[i].getVisibility() == View.VISIBLE);
                }
            }
            assertEquals(tab == 0, keyboardShown());
        }
    }

    @Test
    public void fontPagesAndTapSetFontAndSelection() {
        TextFragment screen = open(activity.findViewById(R.id.add_text_button));
        screen.fontButton.performClick();
        ShadowLooper.idleMainLooper();
        // Eight fonts on two pages leave fonts 6 and 7 on page 1, so button_font_0 maps to 6 and
        // button_font_1 to 7, while buttons 2 and 5 stand for the hidden rest.
        assertEquals(2, screen.fontViewPager.getAdapter().getCount());
        screen.fontViewPager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        View page = screen.fontViewPager.getChildAt(1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.button_font_1).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.button_font_2).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.button_font_5).getVisibility());

        Button first = page.findViewById(R.id.button_font_0);
        Button second = page.findViewById(R.id.button_font_1);
        first.performClick();
        assertEquals(6, screen.textView.getFontNum());
        assertTrue(first.isSelected());
        second.performClick();
        assertEquals(7, screen.textView.getFontNum());
        // Picking a font clears the previous selection on the page.
        assertFalse(first.isSelected());
        assertTrue(second.isSelected());
    }

    @Test
    public void colorAndOpacityBarsStyleText() {
        TextFragment screen = open(activity.findViewById(R.id.add_text_button));
        // Setting colorTempSeekBar is mirrored on colorSeekBar at the same index and picks that
        // palette color for the text.
        screen.colorTempSeekBar.setProgress(3);
        assertEquals(3, screen.colorSeekBar.getProgress());
        assertEquals(CollageTextHelper.colors[3], screen.textView.getTextColor());
        screen.colorOpacitySeekBar.setProgress(screen.colorOpacitySeekBar.getMax() / 2);
        // Half the maximum gives a textAlpha of 0.5, which becomes round(127.5) = 128 in the
        // view's color.
        assertEquals(0.5f, screen.textView.getTextAlpha(), 0.01f);
        assertEquals(128, Color.alpha(screen.textView.getCurrentTextColor()));
    }

    @Test
    public void shadowBarsSetColorAndOffset() {
        TextFragment screen = open(activity.findViewById(R.id.add_text_button));
        SeekBar offset = screen.shadowOffsetSeekBar;
        screen.shadowColorTempSeekBar.setProgress(5);
        assertEquals(CollageTextHelper.colors[5], screen.textView.getShadowColor());
        // A shadow color alone leaves no shadow, because the offset bar starts at size 0.
        assertEquals(0, screen.textView.getShadowRadius(), 0);
        // The assertions place size 1 at progress 0, 0.5 at a quarter of the maximum, -1 at the
        // maximum, and no shadow at the middle.
        offset.setProgress(0);
        assertEquals(1f, screen.textView.getShadowSize(), 0.001f);
        // A positive size moves the shadow right and down, and a negative one moves it left and
        // up.
        assertTrue(screen.textView.getShadowDx() > 0);
        offset.setProgress(offset.getMax() / 4);
        assertEquals(0.5f, screen.textView.getShadowSize(), 0.001f);
        offset.setProgress(offset.getMax());
        assertEquals(-1f, screen.textView.getShadowSize(), 0.001f);
        assertTrue(screen.textView.getShadowDx() < 0);
        offset.setProgress(offset.getMax() / 2);
        // At the middle the size is 0, so applyShadow passes a radius of 0 and removes the layer.
        assertEquals(0, screen.textView.getShadowRadius(), 0);
    }

    @Test
    public void backgroundPickAndOpacity() {
        TextFragment screen = open(activity.findViewById(R.id.add_text_button));
        // -1 is the starting value, meaning no background.
        assertEquals(-1, screen.textView.getTextBackground());
        // Child 7 of the row picks background number 7.
        screen.bgScrollContainer.getChildAt(7).performClick();
        assertEquals(7, screen.textView.getTextBackground());
        assertNotNull(screen.textView.getBackground());

        SeekBar opacity = screen.bgOpacitySeekBar;
        opacity.setProgress(opacity.getMax() / 2);
        // This bar sets the view's alpha, and the assertions also expect the text color's alpha to
        // follow it: 127 at half and 255 at the maximum.
        assertEquals(0.5f, screen.textView.getAlpha(), 0.01f);
        assertEquals(127, Color.alpha(screen.textView.getCurrentTextColor()));
        opacity.setProgress(opacity.getMax());
        assertEquals(255, Color.alpha(screen.textView.getCurrentTextColor()));
    }

    @Test
    public void okPlacesTextInCollage() {
        StyledTextView placed = place("Hello");
        // After OK the screen is gone, the keyboard is hidden, and the text sits clickable in the
        // collage layer.
        assertNull(screen());
        assertFalse(keyboardShown());
        assertSame(CollageTextHelper.textContainer, placed.getParent());
        assertTrue(placed.isClickable());
        Canvas canvas = new Canvas();
        placed.draw(canvas);
        // With no background, the one drawRect is the frame from onDraw, so the placed text is
        // active.
        assertEquals(1, shadowOf(canvas).getRectPaintHistoryCount());
    }

    @Test
    public void okWithEmptyTextWhileEditingRemovesOldText() {
        StyledTextView placed = place("Hello");
        TextFragment screen = open(placed);
        screen.editText.setText("");
        // Confirming empty text for a placed text takes that text off the collage instead of
        // leaving it empty.
        tap(screen, R.id.text_top_button_ok);
        assertEquals(0, CollageTextHelper.textContainer.getChildCount());
        assertNull(screen());
    }

    @Test
    public void backLeavesCollageUntouched() {
        StyledTextView placed = place("Hello");
        TextFragment screen = open(placed);
        screen.editText.setText("Changed");
        // Back discards the edit: the placed text keeps its old string, and the collage keeps its
        // one text.
        tap(screen, R.id.text_top_button_back);
        assertNull(screen());
        assertEquals(1, CollageTextHelper.textContainer.getChildCount());
        assertEquals("Hello", placed.getText());
        assertFalse(keyboardShown());
    }

    @Test
    public void tappingPlacedTextEditsIt() {
        StyledTextView placed = place("Hello");
        // The style is changed on the placed text directly, then the screen is opened on it to
        // check that the preview copies each setting.
        placed.setFont(3);
        placed.setTextColor(CollageTextHelper.colors[4]);
        placed.setShadowSize(0.5f);
        placed.setTextBackground(2);
        TextFragment screen = open(placed);
        assertSame(placed, CollageTextHelper.editingTextView);
        // The preview itself does not respond to taps.
        assertFalse(screen.textView.isClickable());
        assertEquals(3, screen.textView.getFontNum());
        assertEquals(CollageTextHelper.colors[4], screen.textView.getTextColor());
        assertEquals(0.5f, screen.textView.getShadowSize(), 0);
        assertEquals(2, screen.textView.getTextBackground());
        // After 100 ms of posted work, the input holds the text with the caret after its fifth and
        // last character.
        idle(100);
        assertEquals("Hello", screen.editText.getText().toString());
        assertEquals(5, screen.editText.getSelectionStart());
    }

    @Test
    public void eventsAreLogged() {
        place("Hello");
        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(EventLogger.TAG)) {
            // A newline after each message lets contains match the whole confirm event name and
            // not a longer name that starts with it; the joined log is also the failure message.
            logged.append(item.msg).append('\n');
        }
        assertTrue(logged.toString(), logged.toString().contains("homepage_collage_text_confirm\n"));
    }

    @Test
    public void keyboardResizesTopWhenItTakesAThirdOfTheScreen() {
        TextFragment screen = open(activity.findViewById(R.id.add_text_button));
        View decor = activity.getWindow().getDecorView();
        View top = screen.getView().findViewById(R.id.top);
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        // With the decor view no taller than the visible frame, adjusting leaves the top's height
        // unchanged.
        int before = top.getLayoutParams().height;
        screen.adjustForKeyboard();
        assertEquals(before, top.getLayoutParams().height);

        // Laying the decor view out at twice the frame's height hides half of it, which is more
        // than the third in the test's name, and the top then takes the frame's height.
        decor.layout(0, 0, decor.getWidth(), frame.height() * 2);
        screen.adjustForKeyboard();
        assertEquals(frame.height(), top.getLayoutParams().height);
    }
}
