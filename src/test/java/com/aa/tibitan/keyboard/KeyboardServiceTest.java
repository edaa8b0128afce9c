/*
 * Runs the keyboard input method service under Robolectric with its input connection pointed at an
 * editable of its own, presses keys by their labels and compares the field's text, the keyboard
 * view's state and the players, vibrator and speech recognizer it touches. Each test changes
 * options through SessionManager and then calls start again, which relies on the service rereading
 * the stored options every time its input view is started. setUp must call onCreateInputView
 * before any start, since the tests read keyboardView and keyboard from the service.
 */
package com.aa.tibitan.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.aa.tibitan.keyboard.utils.SessionManager;
import com.android.keyboard.LatinKeyboardView;
import com.android.keyboard.SoftKeyboard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the keyboard on a text field, presses the keys of its layout and checks what reaches the
 * field, with each option of the settings tab on and off.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardServiceTest {

    /** The keyboard bound to a text field of its own, as the system binds it to an editor. */
    public static class Field extends SoftKeyboard {
        /**
         * Set in setUp before the input view is created; whatever the service commits lands in
         * this connection's editable, which field reads.
         */
        public BaseInputConnection connection;

        @Override
        public InputConnection getCurrentInputConnection() {
            return connection;
        }
    }

    private SessionManager session;
    private Field service;

    @Before
    public void setUp() {
        session = new SessionManager(RuntimeEnvironment.getApplication());
        service = Robolectric.buildService(Field.class).create().get();
        // The true flag makes the connection a full editor, so it keeps an Editable of its own for
        // the tests to read.
        service.connection = new BaseInputConnection(new View(service), true);
        service.onCreateInputView();
    }

    /** Shows the keyboard again, as when the user comes back from the settings tab. */
    private void start() {
        EditorInfo info = new EditorInfo();
        // Sentence capitalization in the input type is what the auto-capitalize test relies on to
        // shift at the start of an empty field.
        info.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        service.onStartInputView(info, false);
    }

    /**
     * Presses every key whose label equals each given string, in order, sending its first code and
     * all its codes to onKey; a label no key carries is skipped without failing, so a wrong label
     * shows up only in the text checks.
     */
    private void press(String... labels) {
        for (String label : labels) {
            for (Keyboard.Key key : service.keyboard.getKeys()) {
                if (label.equals(String.valueOf(key.label))) {
                    service.onKey(key.codes[0], key.codes);
                }
            }
        }
    }

    private String field() {
        return service.connection.getEditable().toString();
    }

    @Test
    public void keysTypeTibetanAndDeleteTakesItOut() {
        start();
        // Shift before ར types its joined-below form: the eight presses give བ, ཀ, ྲ, ་, ཤ, ི, ས,
        // and each delete below takes out one of these, first ས then ི.
        press("བ", "ཀ", "⇧", "ར", "་", "ཤ", "ི", "ས");
        assertEquals("བཀྲ་ཤིས", field());
        press("⌫", "⌫");
        assertEquals("བཀྲ་ཤ", field());
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void keysShowInTheStoredThemeBackgroundAndPopupChoice() {
        session.setPopup(false);
        session.setBackgroundType("color_background");
        session.setBackgroundColor("#1A237E");
        session.setNormalKeyColor("#FF0000");
        session.setSpecialNormalKeyColor("#00FF00");
        start();
        LatinKeyboardView view = service.keyboardView;
        assertFalse(view.isPreviewEnabled());
        // Laying the view out at the keyboard's own size and drawing it into a bitmap, under
        // native graphics, lets the test read real pixels.
        view.layout(0, 0, service.keyboard.getMinWidth(), service.keyboard.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        for (Keyboard.Key key : service.keyboard.getKeys()) {
            // Four pixels below the top of each key, centred, must be the key colour, green for
            // keys with a negative first code and red for the rest; the pixel on the key's left
            // edge at mid height must show the background colour, all with full alpha.
            int top = bitmap.getPixel(key.x + key.width / 2, key.y + 4);
            assertEquals(key.label.toString(), key.codes[0] < 0 ? 0xFF00FF00 : 0xFFFF0000, top);
            assertEquals(0xFF1A237E, bitmap.getPixel(key.x, key.y + key.height / 2));
        }

        // For an image background the stored colour holds a drawable name, and starting again sets
        // the view's background from that resource and turns the key preview back on.
        session.setPopup(true);
        session.setBackgroundType("image_theme_background");
        session.setBackgroundColor("keyboard_bg2");
        start();
        assertEquals(R.drawable.keyboard_bg2, shadowOf(view.getBackground()).getCreatedFromResId());
        assertTrue(view.isPreviewEnabled());
    }

    @Test
    public void soundAndVibrateOnlyWhenTurnedOn() {
        // The piano sound is registered so the shadow player can prepare it; with sound and
        // vibration left at their stored defaults, the first press must create no player and not
        // vibrate.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + service.getPackageName()
                + "/" + R.raw.piano), new ShadowMediaPlayer.MediaInfo(100, 0));
        final List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        Vibrator vibrator = (Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE);
        session.setSoundName("piano");
        start();
        press("ཀ");
        assertTrue(players.isEmpty());
        assertFalse(shadowOf(vibrator).isVibrating());

        session.setSound(true);
        session.setVibration(true);
        start();
        press("ཀ");
        assertEquals(1, players.size());
        assertEquals(R.raw.piano, shadowOf(players.get(0)).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(30, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void autoCapitalizeShiftsOnlyAtTheStartOfASentence() {
        start();
        // With the option off the keyboard starts unshifted; turning it on and starting on the
        // empty field shifts it, and the shift is dropped after one key.
        assertFalse(service.keyboardView.isShifted());
        session.setAutoCapitalize(true);
        start();
        assertTrue(service.keyboardView.isShifted());
        // Unlike the manual shift in the first test, the automatic shift types ར as itself, not in
        // its joined form.
        press("ར");
        assertEquals("ར", field());
        assertFalse(service.keyboardView.isShifted());
    }

    @Test
    public void suggestionsCompleteTheTypedWordWhenTurnedOn() {
        start();
        press("བ", "ོ");
        // Suggestions are off here, so typing བོ fills no suggestion list.
        assertTrue(service.suggestions.isEmpty());

        session.setSuggestion(true);
        start();
        // The two deletes clear the བོ typed above before it is typed again with suggestions on.
        press("⌫", "⌫", "བ", "ོ");
        // texts ends each candidate with " | " and trims only the last space, so the string ends
        // in "|".
        assertEquals("བོད | བོད་ཡིག | བོད་སྐད |", Screens.texts(service.candidatesLayout));
        // Clicking the second candidate replaces the typed བོ with the whole word and empties the
        // candidate strip.
        service.candidatesLayout.getChildAt(1).performClick();
        assertEquals("བོད་ཡིག", field());
        assertEquals(0, service.candidatesLayout.getChildCount());
    }

    @Test
    public void voiceKeyTypesTheFirstSpokenResultWhenTurnedOn() {
        start();
        press("🎤");
        // With speech to text off the voice key creates no recognizer.
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());

        session.setSpeechToText(true);
        start();
        press("🎤");
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(Arrays.asList("བོད་སྐད", "བོད")));
        // Of the two spoken results only the first reaches the field; destroying the service must
        // destroy the recognizer as well.
        shadowOf(recognizer).triggerOnResults(results);
        assertEquals("བོད་སྐད", field());
        service.onDestroy();
        assertTrue(shadowOf(recognizer).isDestroyed());
    }
}
