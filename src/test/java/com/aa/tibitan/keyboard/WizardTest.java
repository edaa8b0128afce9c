/*
 * Robolectric tests that drive AAStartUpActivity through its three steps: enabling the keyboard,
 * picking it as the current input method, and finishing, which leads to AASettingsActivity. Each
 * test stages input-method state and the stored settings flags before acting on the activity. The
 * main test changes the enabled list and the default input method between steps, then re-runs the
 * activity's lifecycle or focus hooks so the wizard re-reads that state. PickerShadow records
 * whether the input method picker was shown, and setUp resets that flag because it is static and
 * would otherwise carry over between tests.
 */
package com.aa.tibitan.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.aa.tibitan.keyboard.activity.AASettingsActivity;
import com.aa.tibitan.keyboard.activity.AAStartUpActivity;
import com.aa.tibitan.keyboard.utils.SessionManager;
import com.android.keyboard.SoftKeyboard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PickerShadow.class)
public class WizardTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Pausing the choreographer holds back frame callbacks, so the Screens.idle calls below
        // decide when pending UI work runs.
        ShadowChoreographer.setPaused(true);
        PickerShadow.shown = false;
        // Makes another keyboard the default, so the wizard starts by treating its own keyboard as
        // neither enabled nor selected.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.example.other/.OtherKeyboard");
    }

    @Test
    public void stepsFollowTheKeyboardFromEnabledToSelectedThenDoneOpensSettings() {
        ActivityController<AAStartUpActivity> controller =
                Robolectric.buildActivity(AAStartUpActivity.class).setup();
        AAStartUpActivity wizard = controller.get();
        Screens.idle(200);
        assertEquals("Step 1", wizard.stepsText.getText().toString());
        wizard.enableButton.performClick();
        // The enable button shows a dialog first, and only its OK view starts the system input
        // method settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS,
                shadowOf(wizard).getNextStartedActivity().getAction());

        InputMethodManager manager = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Lists SoftKeyboard from this package as enabled, standing in for the user turning it on
        // in system settings.
        shadowOf(manager).setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(
                app.getPackageName(), SoftKeyboard.class.getName(), "Tibetan", null)));
        // The pause and resume let the activity check the enabled list again, which is what moves
        // it on to step 2.
        controller.pause().resume();
        assertEquals("Step 2", wizard.stepsText.getText().toString());
        assertEquals(View.VISIBLE, wizard.selectLayout.getVisibility());
        wizard.selectButton.performClick();
        assertTrue(PickerShadow.shown);

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                app.getPackageName() + "/" + SoftKeyboard.class.getName());
        // Called directly, this stands for the window getting focus back after the picker closes
        // with the keyboard chosen.
        wizard.onWindowFocusChanged(true);
        Screens.idle(150);
        assertEquals("Step 3", wizard.stepsText.getText().toString());
        // Reaching step 3 is expected to have cleared the first-run flag stored by SessionManager.
        assertFalse(new SessionManager(app).isFirstRun());

        wizard.doneButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // getNextStartedActivity consumes intents, so the input-settings intent taken earlier is
        // gone, and after this wait the next one must be the settings screen.
        Screens.idle(3500);
        assertEquals(AASettingsActivity.class.getName(),
                shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doneGoesStraightOnWhenAdsAreRemoved() {
        // With ads removed, done must start settings at once and finish the wizard, with no
        // waiting dialog.
        new SessionManager(app).setRemoveAds(true);
        AAStartUpActivity wizard = Robolectric.buildActivity(AAStartUpActivity.class).setup().get();
        wizard.doneButton.performClick();
        assertEquals(AASettingsActivity.class.getName(),
                shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wizard.isFinishing());
    }
}
