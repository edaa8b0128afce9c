/*
 * Runs the input method. onCreate reads the word list, onCreateInputView builds the keyboard view,
 * onStartInputView resets per-field state and reapplies settings, and onKey dispatches each key
 * press. Typed characters go straight to the InputConnection, while composing keeps a copy of the
 * current run so updateSuggestions can match it against words and pickSuggestion can replace it.
 * Every handled key except shift ends with updateShiftState and updateSuggestions, so shift and
 * the suggestion bar reflect the state after the key. The speech recognizer is made on first use
 * and freed in onDestroy.
 */
package com.android.keyboard;

import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aa.tibitan.keyboard.R;
import com.aa.tibitan.keyboard.utils.SessionManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The Tibetan input method. It types the keys of res/xml/qwerty.xml into the field being edited,
 * in the theme, font, sound and options stored by the settings screens, which are read again each
 * time the keyboard is shown.
 *
 * Shift pressed by hand makes the next consonant its subjoined (stacked) form, so that stacks such
 * as ཀྲ can be typed. Shift set by auto-capitalize only upper-cases the next letter.
 */
public class SoftKeyboard extends InputMethodService implements KeyboardView.OnKeyboardActionListener {

    /**
     * Negative like the other special codes, so LatinKeyboardView draws it in the special-key
     * colours.
     */
    public static final int KEYCODE_VOICE = -100;
    /**
     * Equal to the code points of newline and space.
     */
    public static final int KEYCODE_ENTER = 10;
    public static final int KEYCODE_SPACE = 32;
    /**
     * Tibetan tsheg and shad marks; typing either one ends the composing run.
     */
    public static final char TSHEG = '\u0F0B';
    public static final char SHAD = '\u0F0D';
    public static final int MAX_SUGGESTIONS = 5;

    public SessionManager session;
    public LatinKeyboardView keyboardView;
    public LatinKeyboard keyboard;
    public LinearLayout candidatesLayout;
    public EditorInfo editorInfo;
    /** The run of characters typed since the last space, tsheg, shad or start. */
    public StringBuilder composing = new StringBuilder();
    /**
     * The word list in file order, trimmed, with blank lines dropped; suggestions take the first
     * matches in this order.
     */
    public List<String> words = new ArrayList<>();
    public List<String> suggestions = new ArrayList<>();
    /** True while shift was pressed by hand: the next consonant is typed subjoined. */
    public boolean stack;
    public SpeechRecognizer speechRecognizer;

    @Override
    public void onCreate() {
        super.onCreate();
        session = new SessionManager(this);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    getResources().openRawResource(R.raw.words), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    words.add(line.trim());
                }
            }
            reader.close();
        } catch (IOException e) {
            // On a read error the list is emptied, so suggestions stay off rather than draw from a
            // partial list.
            words.clear();
        }
    }

    @Override
    public View onCreateInputView() {
        // The layout's root must be a LatinKeyboardView; it is inflated with no parent because the
        // service attaches it.
        keyboardView = (LatinKeyboardView) getLayoutInflater().inflate(R.layout.keyboard_view, null);
        keyboard = new LatinKeyboard(this, R.xml.qwerty, R.integer.keyboard_normal);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setOnKeyboardActionListener(this);
        return keyboardView;
    }

    @Override
    public View onCreateCandidatesView() {
        // Also called by updateSuggestions when the bar is first needed.
        candidatesLayout = new LinearLayout(this);
        candidatesLayout.setOrientation(LinearLayout.HORIZONTAL);
        return candidatesLayout;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        editorInfo = info;
        // A new field starts with no run and no manual shift. applySettings runs before the shift
        // reset, and updateShiftState may shift again at a sentence start.
        composing.setLength(0);
        stack = false;
        applySettings();
        setShifted(false);
        updateShiftState();
        updateSuggestions();
    }

    @Override
    public void onDestroy() {
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
        super.onDestroy();
    }

    /** Shows the stored popup option, background, colours and font on the keyboard. */
    public void applySettings() {
        if (keyboardView == null) {
            return;
        }
        keyboardView.setPreviewEnabled(session.getPopup());
        // Here the background goes on the keyboard view itself; invalidateAllKeys makes onDraw
        // reread colours and font.
        LatinKeyboardView.showBackground(keyboardView, session);
        keyboardView.invalidateAllKeys();
    }

    public boolean isShifted() {
        return keyboardView != null && keyboardView.isShifted();
    }

    public void setShifted(boolean shifted) {
        if (keyboardView != null) {
            keyboardView.setShifted(shifted);
        }
    }

    /** With auto-capitalize on, shifts at the start of a sentence as the editor reports it. */
    public void updateShiftState() {
        InputConnection ic = getCurrentInputConnection();
        // With auto-capitalize off, this never touches shift, leaving it fully manual.
        if (!session.isAutoCapitalize() || ic == null || editorInfo == null) {
            return;
        }
        // stack keeps a hand-set stacking shift on; otherwise shift follows the editor's caps mode
        // at the cursor.
        setShifted(stack || ic.getCursorCapsMode(editorInfo.inputType) != 0);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Feedback comes first and runs for every key, shift included.
        keyFeedback();
        InputConnection ic = getCurrentInputConnection();
        if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            // Pressing shift while it is off turns it on as a stacking shift; pressing it while it
            // is on, whether set by hand or by auto-capitalize, turns it off. Returning here skips
            // updateShiftState, so auto-capitalize cannot undo the choice.
            stack = !isShifted();
            setShifted(stack);
            return;
        }
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            if (ic != null) {
                // A selection is replaced with nothing; otherwise the one char before the cursor
                // is deleted.
                CharSequence selected = ic.getSelectedText(0);
                if (selected != null && selected.length() > 0) {
                    ic.commitText("", 1);
                } else {
                    ic.deleteSurroundingText(1, 0);
                }
            }
            // The run loses its last char too. Past its start it stays empty, and suggestions stop
            // until new letters are typed.
            if (composing.length() > 0) {
                composing.setLength(composing.length() - 1);
            }
        } else if (primaryCode == KEYCODE_VOICE) {
            if (session.isSpeechToText()) {
                startVoiceInput();
            }
        } else if (primaryCode == KEYCODE_ENTER) {
            composing.setLength(0);
            if (ic != null) {
                // A null editorInfo counts as no action, so the condition below stops before
                // reading it.
                int action = editorInfo == null ? EditorInfo.IME_ACTION_NONE
                        : editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
                // An editor asking for an action such as search or go gets it, unless it sets the
                // no-enter-action flag; otherwise a raw Enter key down and up is sent.
                if (action != EditorInfo.IME_ACTION_NONE && action != EditorInfo.IME_ACTION_UNSPECIFIED
                        && (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0) {
                    ic.performEditorAction(action);
                } else {
                    ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                    ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                }
            }
        } else if (primaryCode == KEYCODE_SPACE) {
            composing.setLength(0);
            if (ic != null) {
                ic.commitText(" ", 1);
            }
        } else if (primaryCode > 0) {
            typeCharacter(primaryCode, ic);
        }
        updateShiftState();
        updateSuggestions();
    }

    public void typeCharacter(int code, InputConnection ic) {
        if (isShifted()) {
            // A stacking shift turns a Tibetan consonant U+0F40–U+0F68 into its subjoined form
            // 0x50 higher: ར U+0F62 becomes ྲ U+0FB2, so ཀ followed by shifted ར gives ཀྲ. Any
            // other shifted code is upper-cased, which leaves Tibetan letters as they are.
            if (stack && code >= 0x0F40 && code <= 0x0F68) {
                code += 0x50;
            } else {
                code = Character.toUpperCase(code);
            }
            // Shift lasts one character either way.
            stack = false;
            setShifted(false);
        }
        String text = String.valueOf((char) code);
        if (ic != null) {
            ic.commitText(text, 1);
        }
        // The marks are sent to the editor but end the run instead of joining it.
        if (code == TSHEG || code == SHAD) {
            composing.setLength(0);
        } else {
            composing.append(text);
        }
    }

    /** Fills the candidates view with the words that complete the one being typed. */
    public void updateSuggestions() {
        suggestions.clear();
        // Every key scans the whole list, and exact matches are left out since picking them would
        // change nothing. For example, prefix "ab" with the words ab, abc and abd yields abc and
        // abd.
        if (session.isSuggestionEnabled() && composing.length() > 0) {
            String prefix = composing.toString();
            for (String word : words) {
                if (word.startsWith(prefix) && !word.equals(prefix) && suggestions.size() < MAX_SUGGESTIONS) {
                    suggestions.add(word);
                }
            }
        }
        if (candidatesLayout == null) {
            // The bar is created only once there is something to show.
            if (suggestions.isEmpty()) {
                return;
            }
            setCandidatesView(onCreateCandidatesView());
        }
        candidatesLayout.removeAllViews();
        // Padding is 12 by 8 dp: at density 2 that is 24 px sideways and 16 px up and down.
        // setTextSize(20) is in sp.
        float density = getResources().getDisplayMetrics().density;
        for (final String word : suggestions) {
            TextView view = new TextView(this);
            view.setText(word);
            view.setTextSize(20);
            view.setPadding((int) (12 * density), (int) (8 * density), (int) (12 * density), (int) (8 * density));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickSuggestion(word);
                }
            });
            candidatesLayout.addView(view);
        }
        // The bar hides when the list is empty, but only while the keyboard itself is shown.
        if (isInputViewShown()) {
            setCandidatesViewShown(!suggestions.isEmpty());
        }
    }

    /** Replaces the partly typed word with the chosen one. */
    public void pickSuggestion(String word) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            // Text before the cursor is deleted only when it matches the run or the editor cannot
            // report it, so a moved cursor does not lose other text. For example, run "ab" with
            // "ab" before the cursor is replaced by "abc".
            CharSequence before = ic.getTextBeforeCursor(composing.length(), 0);
            if (before == null || before.toString().equals(composing.toString())) {
                ic.deleteSurroundingText(composing.length(), 0);
            }
            ic.commitText(word, 1);
        }
        // Clearing the run empties the list, which hides the bar.
        composing.setLength(0);
        updateSuggestions();
    }

    /** Plays the chosen key sound and vibrates briefly, as the options say. */
    public void keyFeedback() {
        if (session.getSound()) {
            // A name with no raw resource gives 0 and no sound. Each press makes its own player,
            // released when it finishes.
            int resId = getResources().getIdentifier(session.getSoundName(), "raw", getPackageName());
            MediaPlayer player = resId == 0 ? null : MediaPlayer.create(this, resId);
            if (player != null) {
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                player.start();
            }
        }
        if (session.getVibration()) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // A 30 ms pulse; VibrationEffect needs API 26, and older versions take the plain
                // duration.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(30);
                }
            }
        }
    }

    /** Listens once through the platform recognizer and types the best result. */
    public void startVoiceInput() {
        // One recognizer is made and reused for later presses.
        if (speechRecognizer == null) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
            speechRecognizer.setRecognitionListener(new RecognitionListener() {
                @Override
                public void onResults(Bundle results) {
                    // Results come ordered by confidence, so the first is the best guess. The run
                    // is cleared because the inserted text is not part of it.
                    List<String> texts = results == null ? null
                            : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                    InputConnection ic = getCurrentInputConnection();
                    if (texts != null && !texts.isEmpty() && ic != null) {
                        ic.commitText(texts.get(0), 1);
                        composing.setLength(0);
                        updateSuggestions();
                    }
                }

                @Override
                public void onReadyForSpeech(Bundle params) {
                }

                @Override
                public void onBeginningOfSpeech() {
                }

                @Override
                public void onRmsChanged(float rmsdB) {
                }

                @Override
                public void onBufferReceived(byte[] buffer) {
                }

                @Override
                public void onEndOfSpeech() {
                }

                @Override
                public void onError(int error) {
                }

                @Override
                public void onPartialResults(Bundle partialResults) {
                }

                @Override
                public void onEvent(int eventType, Bundle params) {
                }
            });
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "bo");
        speechRecognizer.startListening(intent);
    }

    /**
     * Commits the text of multi-character key outputs and ends the run, since that text is not
     * tracked in it.
     */
    @Override
    public void onText(CharSequence text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.commitText(text, 1);
        }
        composing.setLength(0);
        updateSuggestions();
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
