package com.melrafen.photocollage;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.melrafen.photocollage.classes.StyledTextView;
import com.zentertain.photocollage.R;

/**
 * The collage: a layer of placed texts and a button that opens the text screen for a new text.
 */
public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        CollageTextHelper.textContainer = findViewById(R.id.collage_text_layer);
        CollageTextHelper.screenWidth = getResources().getDisplayMetrics().widthPixels;
        findViewById(R.id.add_text_button).setOnClickListener(view -> showTextScreen(null));
    }

    /**
     * Opens the text screen on a placed text, or on a new one when editing is null.
     */
    public void showTextScreen(StyledTextView editing) {
        CollageTextHelper.editingTextView = editing;
        getSupportFragmentManager().beginTransaction()
                .add(R.id.text_screen_container, TextFragment.newInstance())
                .commit();
    }
}
