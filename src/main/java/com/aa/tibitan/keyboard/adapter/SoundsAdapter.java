/*
 * Reuses the font rows: sound keys take the place of paths and labels the place of names, and
 * chosen() compares against the stored sound name.
 */
package com.aa.tibitan.keyboard.adapter;

import android.content.Context;
import android.graphics.Typeface;

/**
 * One grid cell per key sound with its label, in the default face. The cell of the stored sound
 * is highlighted.
 */
public class SoundsAdapter extends FontsAdapter {

    public SoundsAdapter(Context context, String[] soundLabels, String[] soundKeys) {
        super(soundKeys, soundLabels, new Typeface[soundKeys.length], context);
    }

    @Override
    public String chosen() {
        return session.getSoundName();
    }
}
