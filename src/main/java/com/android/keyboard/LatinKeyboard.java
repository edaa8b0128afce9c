/*
 * Adds nothing to the platform Keyboard: it only forwards the layout resource and mode id, and the
 * superclass parses the rows and keys.
 */
package com.android.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;

/**
 * The Tibetan keyboard read from a Keyboard XML layout. Rows that name no keyboardMode are kept
 * for any modeId.
 */
public class LatinKeyboard extends Keyboard {

    public LatinKeyboard(Context context, int xmlLayoutResId, int modeId) {
        super(context, xmlLayoutResId, modeId);
    }
}
