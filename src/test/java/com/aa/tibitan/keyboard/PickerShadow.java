/*
 * Replaces InputMethodManager's showInputMethodPicker under Robolectric and only records, in a
 * static flag, that the picker was asked for; SettingsTabTest installs it through its Config and
 * reads the flag after tapping the change keyboard row.
 */
package com.aa.tibitan.keyboard;

import android.view.inputmethod.InputMethodManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

/** Notes that the system's input method picker was asked for, which Robolectric does not. */
@Implements(InputMethodManager.class)
public class PickerShadow extends ShadowInputMethodManager {

    /**
     * Static, so it outlives each test; SettingsTabTest clears it in setUp.
     */
    public static boolean shown;

    @Implementation
    protected void showInputMethodPicker() {
        shown = true;
    }
}
