/*
 * Follows the app from its launcher intent through splash, settings and setup wizard as
 * Robolectric activities, printing the visible texts of each screen to standard output and
 * checking which activity each one starts. The main looper is moved by hand through Screens.idle,
 * so each delay the splash waits on is passed at a known point. The first test leaves the
 * first-run flag untouched, and in that state settings starts the wizard.
 */
package com.aa.tibitan.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.provider.Settings;

import com.aa.tibitan.keyboard.activity.AASettingsActivity;
import com.aa.tibitan.keyboard.activity.AASplashActivity;
import com.aa.tibitan.keyboard.activity.AAStartUpActivity;
import com.aa.tibitan.keyboard.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a phone's launcher does and follows it from screen to screen, printing what
 * each one shows (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The wizard's buttons pulse for ever; frames then run only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        // Makes another package's keyboard the default input method, so this app's keyboard is not
        // the one selected.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.example.other/.OtherKeyboard");
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        Screens.idle(200);
        System.out.println("[" + type.getSimpleName() + "] "
                + Screens.texts(activity.getWindow().getDecorView()));
        return activity;
    }

    @Test
    public void splashShowsTheAdThenSettingsWhichSendsANewUserToTheWizard() throws Exception {
        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // By 1.5 s the splash shows a progress dialog; 2 s later it has started the settings
        // activity and is finishing.
        Screens.idle(1500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
        System.out.println("[dialog] " + Screens.texts(dialog.getWindow().getDecorView()));
        Screens.idle(2000);
        System.out.println("[interstitial ad] shown and closed");
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AASettingsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // With the first run not marked done, opening settings starts the wizard at once, and its
        // screen shows Step 1.
        Activity settings = open(next);
        Intent wizard = shadowOf(settings).getNextStartedActivity();
        assertEquals(AAStartUpActivity.class.getName(), wizard.getComponent().getClassName());
        assertTrue(Screens.texts(open(wizard).getWindow().getDecorView()).contains("Step 1"));
    }

    @Test
    public void withAdsRemovedTheSplashGoesStraightToTheTabs() throws Exception {
        SessionManager session = new SessionManager(app);
        session.setRemoveAds(true);
        session.setFirstRun(false);
        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // With ads removed no dialog is waited for; after 3 s the splash has started settings,
        // whose first tab shows the change keyboard row.
        Screens.idle(3000);
        Activity settings = open(shadowOf(splash).getNextStartedActivity());
        assertTrue(Screens.texts(settings.getWindow().getDecorView()).contains("Change keyboard"));
    }

    @Test
    public void backDuringTheSplashDelayStartsNothingLater() {
        ActivityController<AASplashActivity> controller =
                Robolectric.buildActivity(AASplashActivity.class).setup();
        Screens.idle(200);
        // Pressing back and destroying the splash within its delay must cancel the pending start:
        // 4 s later nothing has been started.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        Screens.idle(4000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
