/*
 * Lets the user type three colours, checks them, stores them through SessionManager and redraws a
 * sample keyboard from the stored values. onCreate fills the fields from the session and draws the
 * sample. The save button runs saveTheme, which writes only after all three colours parse, then
 * calls showSample again. The sample reads its colours from preferences, so it always shows what
 * is stored, not what is typed.
 */
package com.aa.tibitan.keyboard.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.aa.tibitan.keyboard.R;
import com.aa.tibitan.keyboard.utils.SessionManager;
import com.android.keyboard.LatinKeyboard;
import com.android.keyboard.LatinKeyboardView;

/**
 * Lets the user make a colour theme of their own: background, key and key-text colours, shown on
 * a sample keyboard.
 */
public class AACustomizeKeyboardActivity extends AppCompatActivity {

    public SessionManager sessionManager;
    public LatinKeyboardView keyboardView;
    public LinearLayout keyboardLayout;
    public EditText backgroundText, keyText, keyTextColorText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize);
        sessionManager = new SessionManager(AACustomizeKeyboardActivity.this);
        keyboardLayout = findViewById(R.id.ll_keyboard);
        keyboardView = findViewById(R.id.keyboard);
        // Key popups are off on the sample, whatever the popup option holds.
        keyboardView.setPreviewEnabled(false);
        keyboardView.setKeyboard(new LatinKeyboard(this, R.xml.qwerty, R.integer.keyboard_normal));
        backgroundText = findViewById(R.id.et_background);
        keyText = findViewById(R.id.et_key);
        keyTextColorText = findViewById(R.id.et_key_text);
        // For an image theme the stored background value is a drawable name, not a colour, so the
        // field is left empty in that case.
        if (sessionManager.getBackgroundType().equals("color_background")) {
            backgroundText.setText(sessionManager.getBackgroundColor());
        }
        keyText.setText(sessionManager.getNormalKeyColor());
        keyTextColorText.setText(sessionManager.getForegroundColor());
        showSample();
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveTheme();
            }
        });
    }

    /**
     * Stores the three colours only when every one of them can be read.
     */
    public final void saveTheme() {
        String background = backgroundText.getText().toString().trim();
        String key = keyText.getText().toString().trim();
        String keyTextColor = keyTextColorText.getText().toString().trim();
        // All three are checked before any is stored, so one bad entry leaves the whole stored
        // theme unchanged.
        try {
            Color.parseColor(background);
            Color.parseColor(key);
            Color.parseColor(keyTextColor);
        } catch (IllegalArgumentException e) {
            Toast.makeText(this, "Enter colours as #RRGGBB", Toast.LENGTH_SHORT).show();
            return;
        }
        // Setting the type replaces any image theme, since background_color now holds a colour
        // again.
        sessionManager.setBackgroundType("color_background");
        sessionManager.setBackgroundColor(background);
        sessionManager.setNormalKeyColor(key);
        sessionManager.setForegroundColor(keyTextColor);
        showSample();
    }

    public final void showSample() {
        // The background goes on the container because LatinKeyboardView makes itself transparent;
        // invalidateAllKeys then makes onDraw read the new key colours.
        LatinKeyboardView.showBackground(keyboardLayout, sessionManager);
        keyboardView.invalidateAllKeys();
    }
}
