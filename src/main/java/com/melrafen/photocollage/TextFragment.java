/*
 * Edits one styled text label for the collage: a StyledTextView preview sits in mainView, and an
 * EditText is laid over the preview's drawn text so typing updates the preview live. Five menu
 * tabs switch between the keyboard, a paged font picker, color and shadow seek bars and a row of
 * background buttons, and each change is applied to the preview. Shared static state lives in
 * CollageTextHelper. When editingTextView is set, its properties are copied into the preview on
 * creation, and the confirm button swaps it out of textContainer for the preview. onCreateView
 * wires everything and opens on the typing tab. onResume then refills the edit field when an
 * existing non-empty label is being edited.
 */
package com.melrafen.photocollage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentertain.photocollage.R;
import com.melrafen.photocollage.classes.StyledTextView;
import com.melrafen.photocollage.log.EventLogger;
import com.melrafen.photocollage.log.EventTypes;
import com.melrafen.photocollage.ui.base.BaseCollageFragment;
import com.melrafen.photocollage.ui.utils.DisplayUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.io.InputStream;

/**
 * The fragment listens to its own tab, back and confirm buttons and to all seven seek bars, and it
 * dispatches on view id in onClick, onProgressChanged and onStopTrackingTouch.
 */
public class TextFragment extends BaseCollageFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Live preview of the label being edited. On confirm it is moved out of mainView into
     * CollageTextHelper.textContainer.
     */
    StyledTextView textView;
    RelativeLayout mainView;
    View menuContentView;
    /**
     * The font button currently highlighted, or null until the first font is picked.
     */
    View selectedFontButton;
    EditText editText;
    /**
     * Set in onCreateView when an existing label has non-empty text; onResume consumes and clears
     * it to refill the edit field.
     */
    private boolean pendingTextRestore;
    /**
     * Zero means the keyboard height has not been measured yet. Once adjustForKeyboard stores a
     * value, it stops re-measuring.
     */
    private int keyboardHeight = 0;
    private View topView;
    /**
     * Shared by every font button on every pager page. The button's tag holds the index into
     * CollageTextHelper.fontNames that the adapter assigned.
     */
    View.OnClickListener fontClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View fontButtonView) {
            EventLogger.getInstance().logEventWithTypes("homepage_collage_text_typeface_total", EventTypes.CLICK.getValue(), EventTypes.CLICK.getValue());
            int newFontNumber = (Integer) fontButtonView.getTag();
            textView.setFont(newFontNumber);
            // A new font changes the drawn text bounds, so the overlay is repositioned.
            syncTextView();

            // Clears the previous highlight before marking the tapped button, so only one font
            // button shows as selected.
            if (selectedFontButton != null)
                selectedFontButton.setSelected(false);
            selectedFontButton = fontButtonView;
            selectedFontButton.setSelected(true);
        }
    };

    ImageButton typeButton;
    ImageButton fontButton;
    ImageButton colorButton;
    ImageButton shadowButton;
    ImageButton bgButton;
    View fontView;
    View colorView;
    View shadowView;
    View bgView;
    LinearLayout bgScrollContainer;

    ViewPager fontViewPager;
    CirclePageIndicator fontPageIndicator;

    SeekBar colorSeekBar;
    SeekBar colorOpacitySeekBar;
    SeekBar shadowColorSeekBar;
    SeekBar shadowOffsetSeekBar;
    SeekBar bgOpacitySeekBar;
    SeekBar colorTempSeekBar;
    SeekBar shadowColorTempSeekBar;

    /**
     * Shows the panel for tab 0 to 4, matching the tags set on the menu buttons in onCreateView.
     * All buttons are deselected and all panels hidden first, so exactly one stays active. Tab 0
     * has no panel; it shows the keyboard and focuses the edit field. Every other tab hides the
     * keyboard. A value outside 0 to 4 leaves every panel hidden.
     */
    private void selectTab(int tab) {
        typeButton.setSelected(false);
        fontButton.setSelected(false);
        colorButton.setSelected(false);
        shadowButton.setSelected(false);
        bgButton.setSelected(false);

        fontView.setVisibility(View.GONE);
        colorView.setVisibility(View.GONE);
        shadowView.setVisibility(View.GONE);
        bgView.setVisibility(View.GONE);

        CollageTextHelper.setKeyboardVisible(getActivity(), editText, tab == 0);

        switch(tab) {
            case 0: {
                typeButton.setSelected(true);
                editText.requestFocus();
                break;
            }
            case 1:
                fontButton.setSelected(true);
                fontView.setVisibility(View.VISIBLE);
                break;
            case 2:
                colorButton.setSelected(true);
                colorView.setVisibility(View.VISIBLE);
                break;
            case 3:
                shadowButton.setSelected(true);
                shadowView.setVisibility(View.VISIBLE);
                break;
            case 4:
                bgButton.setSelected(true);
                bgView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The button's tag is its index 0 to 20 from populateBackgrounds, which is also the number in
     * its preview asset name.
     */
    private void applyBackgroundFromButton(View button) {
        EventLogger.getInstance().logEvent("homepage_collage_text_bg_total");
        int number = (Integer) button.getTag();
        textView.setTextBackground(number);
    }

    /**
     * Refills the edit field from the label being edited and puts the cursor at the end of the
     * text. The text argument comes from the same label, read in onResume, so its length matches
     * what was just set.
     */
    private void restoreText(String text) {
        editText.setText(CollageTextHelper.editingTextView.getText());
        editText.setSelection(text.length());
    }

    /**
     * Use the newInstance() method to create a new fragment instance.
     */
    public static TextFragment newInstance() {
        // No arguments bundle is attached; all inputs come from CollageTextHelper's static fields.
        TextFragment fragment = new TextFragment();
        return fragment;
    }

    /**
     * Until syncTextView runs, the edit field fills mainView.
     */
    private void addEditTextToLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mainView.addView(editText, params);
    }

    /**
     * With no text, the edit field is reset to fill the whole area. Otherwise it is shrunk onto
     * the preview's text bounds. Either way the work is posted 32 ms later on the preview's queue,
     * not run inside the caller.
     */
    private void syncTextView() {
        if ( TextUtils.isEmpty(editText.getText().toString()) ) {
            textView.postDelayed(() -> configureEditText(), 32);
        } else {
            textView.postDelayed(() -> layoutTextOverlay(), 32);
        }
    }

    /**
     * Used while the text is empty: a full-size field with centered text at size 70.
     */
    final void configureEditText() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        editText.setGravity(Gravity.CENTER);
        editText.setTextSize(70);
        editText.setLayoutParams(params);
    }

    /**
     * Places the edit field exactly over the text drawn by the preview, in mainView coordinates,
     * since the preview is a child of mainView. Example: preview left 20 plus bound.left 30 gives
     * leftMargin 50. The width gets an extra 5 dp. Nothing changes when getTextRect returns null,
     * and the text size is copied only when it is positive.
     */
    final void layoutTextOverlay() {
        Rect bound = textView.getTextRect();
        if (bound != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editText.getLayoutParams();
            params.width = bound.width() + DisplayUtils.dpToPx(CollageApplication.context, 5);
            params.height = bound.height();
            params.leftMargin = textView.getLeft() + bound.left;
            params.topMargin = textView.getTop() + bound.top;
            editText.setLayoutParams(params);
            editText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            if (textView.getTextSize() > 0) {
                editText.setTextSize(textView.getTextSize());
            }
        }
    }

    /**
     * Runs on every global layout pass until a keyboard is detected. The hidden height is the
     * decor height minus the visible frame height minus the status bar. Example: decor 1920,
     * visible 1000, status bar 60 gives 860, which exceeds 1920/3 = 640. topView is then limited
     * to the 1000 visible pixels, and keyboardHeight is stored so later passes skip all of this.
     */
    final void adjustForKeyboard() {
        if (keyboardHeight == 0 && getActivity() != null) {
            Rect r = new Rect();
            View view = getActivity().getWindow().getDecorView();
            view.getWindowVisibleDisplayFrame(r);
            int screenHeight = view.getHeight();
            int heightDiff = screenHeight - (r.bottom - r.top) - DisplayUtils.getStatusBarHeight();

            // A difference of one third of the screen or less is treated as no keyboard, so
            // nothing is stored and the next layout pass measures again.
            if (heightDiff > screenHeight / 3) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topView.getLayoutParams();
                params.height = r.bottom - r.top;
                topView.setLayoutParams(params);
                keyboardHeight = heightDiff;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_text;
    }

    /**
     * Applies an alpha of 0 to 255 through a view tree. For a group, it recurses into each child
     * and sets the group's own background alpha. For an ImageView, it sets the drawable and
     * background alpha. For a TextView, it sets the text color alpha and the background alpha.
     * Other view types are left untouched, and the result is always true.
     */
    public boolean applyAlphaRecursive(int opacity, View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                applyAlphaRecursive(opacity, ((ViewGroup) view).getChildAt(i));
                if (view.getBackground() != null) {
                    view.getBackground().setAlpha(opacity);
                }
            }
        } else if (view instanceof ImageView) {
            if (((ImageView) view).getDrawable() != null) {
                ((ImageView) view).getDrawable().setAlpha(opacity);
            }
            if (view.getBackground() != null) {
                view.getBackground().setAlpha(opacity);
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(((TextView) view).getTextColors().withAlpha(opacity));
            if (view.getBackground() != null) {
                view.getBackground().setAlpha(opacity);
            }
        } else if (view instanceof EditText) {
            ((EditText) view).setTextColor(((EditText) view).getTextColors().withAlpha(opacity));
            if (view.getBackground() != null) {
                view.getBackground().setAlpha(opacity);
            }
        }
        return true;
    }

    /**
     * Builds the background picker. Sizes scale with the screen width. Example: width 1080 gives a
     * margin of 9, a height of 90 and a width of 90*190/94 = 181 in integer math, with 18 px side
     * margins. One params object is shared by all 21 buttons.
     */
    void populateBackgrounds() {
        int margin = CollageTextHelper.screenWidth / 120;
        int buttonHeight = CollageTextHelper.screenWidth / 12;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonHeight * 190 / 94, buttonHeight);
        params.setMargins(margin * 2, margin, margin * 2, margin);
        for(int i = 0; i < 21; i++) {
            ImageButton button = new ImageButton(getActivity());
            String imageFile = "images/ground/ground_" + i + "_preview.png";

            // The preview asset for index i is opened and decoded. On an IOException the trace is
            // printed and the button is still added, without a background image.
            try (InputStream imageStream = getActivity().getAssets().open(imageFile)) {
                Drawable d = new BitmapDrawable(getResources(), BitmapFactory.decodeStream(imageStream));
                button.setBackgroundDrawable(d);
            } catch (IOException e) {
                e.printStackTrace();
            }

            bgScrollContainer.addView(button);
            button.setLayoutParams(params);
            button.setTag(i);
            // The button's tag i selects the background applied to the preview.
            button.setOnClickListener(view -> applyBackgroundFromButton(view));
        }
    }

    @Override
    public void onClick(View view) {
        int number;

        // Each of the five tab buttons carries its tab number as a tag, so every tab case logs its
        // own event and then calls selectTab with that tag.
        switch(view.getId()) {
            case com.zentertain.photocollage.R.id.text_menu_type_button:
                EventLogger.getInstance().logEvent("homepage_collage_text_keyboard");
                number = (Integer) view.getTag();
                selectTab(number);
                break;
            case com.zentertain.photocollage.R.id.text_menu_font_button:
                EventLogger.getInstance().logEvent("homepage_collage_text_typeface_button");
                number = (Integer) view.getTag();
                selectTab(number);
                break;
            case com.zentertain.photocollage.R.id.text_menu_color_button:
                EventLogger.getInstance().logEvent("homepage_collage_text_color_button");
                number = (Integer) view.getTag();
                selectTab(number);
                break;
            case com.zentertain.photocollage.R.id.text_menu_shadow_button:
                EventLogger.getInstance().logEvent("homepage_collage_text_shade_button");
                number = (Integer) view.getTag();
                selectTab(number);
                break;
            case com.zentertain.photocollage.R.id.text_menu_bg_button:
                EventLogger.getInstance().logEvent("homepage_collage_text_bg_button");
                number = (Integer) view.getTag();
                selectTab(number);
                break;
            // Back hides the keyboard and closes without touching textContainer, so any label that
            // was being re-edited stays as it was.
            case com.zentertain.photocollage.R.id.text_top_button_back: {
                EventLogger.getInstance().logEvent("homepage_collage_text_return");
                CollageTextHelper.setKeyboardVisible(getActivity(), editText, false);
                closeFragment();
                break;
            }
            // Confirm first removes the original label from textContainer whatever the new text
            // is. The preview replaces it only when the text is non-empty, so confirming an empty
            // field deletes the label.
            case com.zentertain.photocollage.R.id.text_top_button_ok:
                EventLogger.getInstance().logEvent("homepage_collage_text_confirm");
                if(CollageTextHelper.editingTextView != null){
                    CollageTextHelper.textContainer.removeView(CollageTextHelper.editingTextView);
                }
                CollageTextHelper.setKeyboardVisible(getActivity(), editText, false);
            {
                String text = editText.getText().toString();
                if (text.length() > 0) {
                    // The preview must leave mainView before it is added to textContainer, because
                    // a view can have only one parent.
                    mainView.removeView(textView);
                    CollageTextHelper.textContainer.addView(textView);
                    textView.setIsResponse(true);
                    textView.setActive(true);
                }
                closeFragment();
                break;
            }

        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        view.findViewById(com.zentertain.photocollage.R.id.text_top_button_ok).setOnClickListener(this);
        view.findViewById(com.zentertain.photocollage.R.id.text_top_button_back).setOnClickListener(this);

        typeButton = (ImageButton) view.findViewById(com.zentertain.photocollage.R.id.text_menu_type_button);
        fontButton = (ImageButton) view.findViewById(com.zentertain.photocollage.R.id.text_menu_font_button);
        colorButton = (ImageButton) view.findViewById(com.zentertain.photocollage.R.id.text_menu_color_button);
        shadowButton = (ImageButton) view.findViewById(com.zentertain.photocollage.R.id.text_menu_shadow_button);
        bgButton = (ImageButton) view.findViewById(com.zentertain.photocollage.R.id.text_menu_bg_button);

        fontView = view.findViewById(com.zentertain.photocollage.R.id.text_menu_font_view);
        colorView = view.findViewById(com.zentertain.photocollage.R.id.text_menu_color_view);
        shadowView = view.findViewById(com.zentertain.photocollage.R.id.text_menu_shadow_view);
        bgView = view.findViewById(com.zentertain.photocollage.R.id.text_menu_bg_view);

        bgScrollContainer = (LinearLayout) view.findViewById(com.zentertain.photocollage.R.id.text_bg_scroll_container_view);

        fontViewPager = (ViewPager) view.findViewById(com.zentertain.photocollage.R.id.text_font_view_pager);
        fontPageIndicator = (CirclePageIndicator) view.findViewById(com.zentertain.photocollage.R.id.text_font_page_indicator);

        colorSeekBar = (SeekBar) view.findViewById(com.zentertain.photocollage.R.id.text_seek_bar_color);
        colorOpacitySeekBar = (SeekBar) view.findViewById(com.zentertain.photocollage.R.id.text_seek_bar_color_opacity);
        shadowColorSeekBar = (SeekBar) view.findViewById(com.zentertain.photocollage.R.id.text_seek_bar_shadow_color);
        shadowOffsetSeekBar = (SeekBar) view.findViewById(com.zentertain.photocollage.R.id.text_seek_bar_shadow_offset);
        bgOpacitySeekBar = (SeekBar) view.findViewById(com.zentertain.photocollage.R.id.text_seek_bar_bg_opacity);
        colorTempSeekBar = (SeekBar) view.findViewById(com.zentertain.photocollage.R.id.text_seek_bar_color_temp);
        shadowColorTempSeekBar = (SeekBar) view.findViewById(com.zentertain.photocollage.R.id.text_seek_bar_shadow_color_temp);

        // Color length
        colorTempSeekBar.setMax(CollageTextHelper.colors.length - 1);
        shadowColorTempSeekBar.setMax(CollageTextHelper.colors.length - 1);
        colorTempSeekBar.setOnSeekBarChangeListener(this);
        shadowColorTempSeekBar.setOnSeekBarChangeListener(this);
        colorTempSeekBar.setThumb(getResources().getDrawable(com.zentertain.photocollage.R.mipmap.empty_bg));
        shadowColorTempSeekBar.setThumb(getResources().getDrawable(com.zentertain.photocollage.R.mipmap.empty_bg));

        colorSeekBar.setMax(CollageTextHelper.colors.length - 1);
        shadowColorSeekBar.setMax(CollageTextHelper.colors.length - 1);
        colorSeekBar.setOnSeekBarChangeListener(this);
        colorSeekBar.setThumb(CollageTextHelper.createColorThumb(getResources(), 0));
        // Default state is fully opaque text, a shadow bar at its midpoint (shadow size 0 in
        // onProgressChanged), and background opacity set to colorOpacitySeekBar's maximum.
        colorOpacitySeekBar.setProgress(colorOpacitySeekBar.getMax());
        colorOpacitySeekBar.setOnSeekBarChangeListener(this);
        shadowColorSeekBar.setOnSeekBarChangeListener(this);
        shadowColorSeekBar.setThumb(CollageTextHelper.createColorThumb(getResources(), 0));
        shadowOffsetSeekBar.setProgress(shadowOffsetSeekBar.getMax() / 2);
        shadowOffsetSeekBar.setOnSeekBarChangeListener(this);
        bgOpacitySeekBar.setProgress(colorOpacitySeekBar.getMax());
        bgOpacitySeekBar.setOnSeekBarChangeListener(this);

        mainView = (RelativeLayout) view.findViewById(com.zentertain.photocollage.R.id.text_main_view);

        // The preview starts empty and is added to mainView before the edit field, so the edit
        // field is drawn on top of it.
        textView = new StyledTextView(getActivity(), "", 0);
        mainView.addView(textView);
        textView.setIsResponse(false);

        LayoutInflater factory = LayoutInflater.from(getHostContext());
        // Inflated without a parent, so addEditTextToLayout supplies its layout params.
        editText = (EditText) factory.inflate(com.zentertain.photocollage.R.layout.text_input, null);
        addEditTextToLayout();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every edit is copied into the preview and the overlay is repositioned to match the
            // new bounds.
            @Override
            public void afterTextChanged(Editable s) {
                textView.setText(s.toString());
                syncTextView();
            }
        });

        typeButton.setSelected(true);

        typeButton.setOnClickListener(this);
        fontButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        shadowButton.setOnClickListener(this);
        bgButton.setOnClickListener(this);

        // These tags are the tab numbers that onClick passes to selectTab.
        typeButton.setTag(0);
        fontButton.setTag(1);
        colorButton.setTag(2);
        shadowButton.setTag(3);
        bgButton.setTag(4);

        fontViewPager.setAdapter(new FontPagerAdapter(getActivity()));
        fontPageIndicator.setViewPager(fontViewPager);

        populateBackgrounds();

        // Copies the existing label's text and style into the preview. The setText on the edit
        // field already fires the watcher above. A non-empty text also defers a second fill of the
        // edit field to onResume.
        if(CollageTextHelper.editingTextView != null){
            editText.setText(CollageTextHelper.editingTextView.getText());
            textView.setText(CollageTextHelper.editingTextView.getText());
            textView.setFont(CollageTextHelper.editingTextView.getFontNum());
            textView.setTextAlpha(CollageTextHelper.editingTextView.getTextAlpha());
            if ( TextUtils.isEmpty(CollageTextHelper.editingTextView.getText())) {
                syncTextView();
            } else {
                pendingTextRestore = true;
            }
            textView.setAlpha(CollageTextHelper.editingTextView.getMyAlpha());
            textView.setTextColor(CollageTextHelper.editingTextView.getTextColor());
            textView.setShadowAlpha(CollageTextHelper.editingTextView.getShadowAlpha());
            textView.setShadowSize(CollageTextHelper.editingTextView.getShadowSize());
            textView.setShadowColor(CollageTextHelper.editingTextView.getShadowColor());
            textView.setTextBackground(CollageTextHelper.editingTextView.getTextBackground());
        } else{
            syncTextView();
        }

        menuContentView = view.findViewById(com.zentertain.photocollage.R.id.text_menu_content_view);
        // Opens on the typing tab, which shows the keyboard and focuses the edit field.
        selectTab(0);
        topView = view.findViewById(com.zentertain.photocollage.R.id.top);
        // Lets adjustForKeyboard check, after each layout, whether the keyboard has appeared.
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> adjustForKeyboard());
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Maps each bar to a preview property. A color bar's progress is an index into
     * CollageTextHelper.colors, and its thumb is redrawn for that color. Opacity bars are scaled
     * as progress divided by max.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch(seekBar.getId()) {
            case com.zentertain.photocollage.R.id.text_seek_bar_color:
                textView.setTextColor(CollageTextHelper.colors[progress]);
                colorSeekBar.setThumb(CollageTextHelper.createColorThumb(getResources(), progress));
                break;
            case com.zentertain.photocollage.R.id.text_seek_bar_color_opacity:
                textView.setTextAlpha((float) progress / colorOpacitySeekBar.getMax());
                break;
            case com.zentertain.photocollage.R.id.text_seek_bar_shadow_color:
                textView.setShadowColor(CollageTextHelper.colors[progress]);
                shadowColorSeekBar.setThumb(CollageTextHelper.createColorThumb(getResources(), progress));
                break;
            case com.zentertain.photocollage.R.id.text_seek_bar_shadow_offset:
                // Maps the bar onto a shadow size from 1 to -1. Progress 0 gives 1, max/2 gives 0
                // and max gives -1. Example: max 100 and progress 25 gives -(0.5 - 1) = 0.5.
                textView.setShadowSize((((float) progress / shadowOffsetSeekBar.getMax() * 2.0F) - 1.0F) * -1.0F);
                break;
            case com.zentertain.photocollage.R.id.text_seek_bar_bg_opacity:
                // The same fraction is applied twice, as a 0 to 255 alpha through the preview's
                // view tree and as the preview's view alpha. Example: progress 50 of 100 gives
                // (int) 127.5 = 127.
                applyAlphaRecursive((int) ((float) progress / bgOpacitySeekBar.getMax() * 255), textView);
                textView.setAlpha((float) progress / bgOpacitySeekBar.getMax());
                break;
            case com.zentertain.photocollage.R.id.text_seek_bar_color_temp:
                // Setting the visible bar triggers onProgressChanged for it, which applies the
                // color. The equality check skips a redundant update.
                if (colorSeekBar.getProgress() != progress ) {
                    colorSeekBar.setProgress(progress);
                }
                break;
            case com.zentertain.photocollage.R.id.text_seek_bar_shadow_color_temp:
                if (shadowColorSeekBar.getProgress() != progress ) {
                    shadowColorSeekBar.setProgress(progress);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before use, so the restore runs once per creation. It is posted 100
        // ms later and reads the label's current text.
        if (pendingTextRestore) {
            pendingTextRestore = false;
            String text = CollageTextHelper.editingTextView.getText();
            if (!TextUtils.isEmpty(text)) {
                editText.postDelayed(()-> restoreText(text), 100);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * One analytics event is logged per finished drag. The two visible color bars are not logged
     * here.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch(seekBar.getId()) {
            case com.zentertain.photocollage.R.id.text_seek_bar_color_opacity:
                EventLogger.getInstance().logEvent("homepage_collage_text_color_bright");
                break;
            case com.zentertain.photocollage.R.id.text_seek_bar_shadow_offset:
                EventLogger.getInstance().logEvent("homepage_collage_text_shade_derection");
                break;
            case com.zentertain.photocollage.R.id.text_seek_bar_bg_opacity:
                EventLogger.getInstance().logEvent("homepage_collage_text_bg_bright");
                break;
            case com.zentertain.photocollage.R.id.text_seek_bar_color_temp:
                EventLogger.getInstance().logEvent("homepage_collage_text_color_choose");
                break;
            case com.zentertain.photocollage.R.id.text_seek_bar_shadow_color_temp:
                EventLogger.getInstance().logEvent("homepage_collage_text_shade_color");
                break;
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Unless keyboardDisabled is set, the soft keyboard is toggled through the input method
        // manager, both globally and for the edit field's window.
        if (!CollageTextHelper.keyboardDisabled) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            imm.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Pages the fonts six at a time. Each page is a font_page layout whose six buttons are tagged
     * with font indexes for fontClickListener.
     */
    private class FontPagerAdapter extends PagerAdapter {
        Context context;

        /**
         * Create a new FontPagerAdapter with the specified Context.
         */
        public FontPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page view itself is the key object returned by instantiateItem, so it is removed
            // directly.
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            // Ceiling of the font count divided by 6. Example: 14 fonts gives 2 + 1 = 3 pages, and
            // 12 fonts gives exactly 2.
            return CollageTextHelper.fontNames.length / 6 + (CollageTextHelper.fontNames.length % 6 == 0 ? 0 : 1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(com.zentertain.photocollage.R.layout.font_page, null, false);

            Button button0 = (Button)view.findViewById(com.zentertain.photocollage.R.id.button_font_0);
            Button button1 = (Button)view.findViewById(com.zentertain.photocollage.R.id.button_font_1);
            Button button2 = (Button)view.findViewById(com.zentertain.photocollage.R.id.button_font_2);
            Button button3 = (Button)view.findViewById(com.zentertain.photocollage.R.id.button_font_3);
            Button button4 = (Button)view.findViewById(com.zentertain.photocollage.R.id.button_font_4);
            Button button5 = (Button)view.findViewById(com.zentertain.photocollage.R.id.button_font_5);

            button0.setTextSize(15);
            button1.setTextSize(15);
            button2.setTextSize(15);
            button3.setTextSize(15);
            button4.setTextSize(15);
            button5.setTextSize(15);

            // Page p covers font indexes 6p to 6p+5. For any position below getCount, the first
            // index is in range, so the first slot is always filled.
            int startingFontIndex = position * 6;

            if (startingFontIndex < CollageTextHelper.fontNames.length) {
                button0.setTag(startingFontIndex);
                // Font index 0 uses the default typeface. Every other index loads a typeface from
                // the assets folder fonts by its name in fontNames.
                if (startingFontIndex == 0)
                    button0.setTypeface(null, Typeface.NORMAL);
                else
                    button0.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + CollageTextHelper.fontNames[startingFontIndex]));
                button0.setText("PhotoCollage");
                button0.setOnClickListener(fontClickListener);
            }

            if (startingFontIndex + 1 < CollageTextHelper.fontNames.length) {
                button1.setTag(startingFontIndex + 1);
                button1.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + CollageTextHelper.fontNames[startingFontIndex + 1]));
                button1.setText("PhotoCollage");
                button1.setOnClickListener(fontClickListener);
            }
            else
                button1.setVisibility(View.INVISIBLE);

            if (startingFontIndex + 2 < CollageTextHelper.fontNames.length) {
                button2.setTag(startingFontIndex + 2);
                button2.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + CollageTextHelper.fontNames[startingFontIndex + 2]));
                button2.setText("PhotoCollage");
                button2.setOnClickListener(fontClickListener);
            }
            else
                button2.setVisibility(View.INVISIBLE);

            if (startingFontIndex + 3 < CollageTextHelper.fontNames.length) {
                button3.setTag(startingFontIndex + 3);
                button3.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + CollageTextHelper.fontNames[startingFontIndex + 3]));
                button3.setText("PhotoCollage");
                button3.setOnClickListener(fontClickListener);
            }
            else
                button3.setVisibility(View.INVISIBLE);

            if (startingFontIndex + 4 < CollageTextHelper.fontNames.length) {
                button4.setTag(startingFontIndex + 4);
                button4.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + CollageTextHelper.fontNames[startingFontIndex + 4]));
                button4.setText("PhotoCollage");
                button4.setOnClickListener(fontClickListener);
            }
            else
                button4.setVisibility(View.INVISIBLE);

            if (startingFontIndex + 5 < CollageTextHelper.fontNames.length) {
                button5.setTag(startingFontIndex + 5);
                button5.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + CollageTextHelper.fontNames[startingFontIndex + 5]));
                button5.setText("PhotoCollage");
                button5.setOnClickListener(fontClickListener);
            }
            else
                button5.setVisibility(View.INVISIBLE);

            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches the page view returned by instantiateItem, which serves as both view and
            // key.
            return view == object;
        }
    }
}
