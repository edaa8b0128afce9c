/*
 * Opens each tab of the settings activity and works the first tab: option rows, the microphone
 * permission, the ad rows and the change keyboard row, checking the options stored in
 * SessionManager and the images and views shown. The tab helper builds one activity per test and
 * reuses it; setting activity to null makes the next tab call build a fresh one, which the tests
 * use as a restart to show what was stored. PickerShadow is installed so the keyboard picker
 * request can be observed.
 */
package com.aa.tibitan.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.aa.tibitan.keyboard.activity.AASettingsActivity;
import com.aa.tibitan.keyboard.fragments.AAColorThemeFragment;
import com.aa.tibitan.keyboard.fragments.AAFontsFragment;
import com.aa.tibitan.keyboard.fragments.AAImagesThemeFragment;
import com.aa.tibitan.keyboard.fragments.AAPolicyFragment;
import com.aa.tibitan.keyboard.fragments.AASettingFragment;
import com.aa.tibitan.keyboard.fragments.AASoundsFragment;
import com.aa.tibitan.keyboard.utils.SessionManager;
import com.google.android.gms.ads.formats.NativeContentAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PickerShadow.class)
public class SettingsTabTest {

    private Application app;
    private SessionManager session;
    private AASettingsActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        session = new SessionManager(app);
        session.setFirstRun(false);
        // The flag is static, so it is cleared here to keep one test's tap from satisfying
        // another.
        PickerShadow.shown = false;
    }

    private Fragment tab(int position) {
        if (activity == null) {
            activity = Robolectric.buildActivity(AASettingsActivity.class).setup().get();
        }
        activity.viewPager.setCurrentItem(position);
        Screens.idle(100);
        // A FragmentPagerAdapter tags each page fragment as android:switcher:<pager view
        // id>:<position>, so this finds the fragment at the requested position; the 100 ms idle
        // lets the pager attach it first.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    private static int image(ImageView view) {
        // Gives the resource id the image view's drawable was loaded from, to tell the checked box
        // from the empty one.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void everyTabOpensAndShowsItsContent() {
        Class<?>[] tabs = {AASettingFragment.class, AAColorThemeFragment.class, AAImagesThemeFragment.class,
                AAFontsFragment.class, AASoundsFragment.class, AAPolicyFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            Fragment fragment = tab(i);
            assertEquals(tabs[i], fragment.getClass());
            assertTrue(fragment.getView().isShown());
        }
        // Tab 5 is the policy tab; its visible text must begin with the heading.
        assertTrue(Screens.texts(tab(5).getView()).startsWith("Privacy policy"));
    }

    @Test
    public void rowsFlipTheirOptionAndImageEveryThirdTapShowsTheAdAndChangeKeyboardOpensThePicker() {
        AASettingFragment settings = (AASettingFragment) tab(0);
        View[] rows = {settings.autoCapitalizeLayout, settings.suggestionsLayout, settings.popupLayout,
                settings.soundLayout, settings.vibrateLayout};
        ImageView[] boxes = {settings.autoCapitalizeCheckbox, settings.suggestionsCheckbox,
                settings.popupCheckbox, settings.soundCheckbox, settings.vibrateCheckbox};
        BooleanSupplier[] options = {session::isAutoCapitalize, session::isSuggestionEnabled,
                session::getPopup, session::getSound, session::getVibration};
        // Each row click must flip its own option and show the checked image when the option was
        // off, the outline when it was on. The dialog is expected only on the third click, at i
        // equal to 2, and the 3500 ms idle lets it close before the next row.
        for (int i = 0; i < rows.length; i++) {
            boolean before = options[i].getAsBoolean();
            rows[i].performClick();
            assertEquals(!before, options[i].getAsBoolean());
            assertEquals(before ? R.drawable.ic_check_box_outline : R.drawable.ic_check_box, image(boxes[i]));
            assertEquals(i == 2, ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Screens.idle(3500);
        }
        // Five taps leave pressCount at 2, so the count started over when the third tap showed the
        // dialog.
        assertEquals(2, settings.pressCount);

        // Dropping the activity makes tab build a new one; the auto-capitalize box must still show
        // the checked image, read back from what the first click stored.
        activity = null;
        settings = (AASettingFragment) tab(0);
        assertEquals(R.drawable.ic_check_box, image(settings.autoCapitalizeCheckbox));
        settings.changeKeyboardText.performClick();
        assertTrue(PickerShadow.shown);
    }

    @Test
    public void voiceAsksForTheMicrophoneUntilItIsGranted() {
        AASettingFragment settings = (AASettingFragment) tab(0);
        // The package manager grants what the manifest asks for until the user is asked.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        String[] requested = info.requestedPermissions;
        // With the list emptied and the microphone denied, the first click must leave the option
        // off and request RECORD_AUDIO.
        info.requestedPermissions = new String[0];
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        settings.voiceLayout.performClick();
        assertFalse(session.isSpeechToText());
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // With the manifest's list restored and the permission granted, the next click turns the
        // option on.
        info.requestedPermissions = requested;
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        settings.voiceLayout.performClick();
        assertTrue(session.isSpeechToText());
        assertEquals(R.drawable.ic_check_box, image(settings.voiceCheckbox));
    }

    @Test
    public void theNativeAdShowsUntilAPurchaseRemovesAdsEverywhere() {
        AASettingFragment settings = (AASettingFragment) tab(0);
        assertEquals(View.VISIBLE, settings.nativeLayout.getVisibility());
        FrameLayout placeholder = settings.rootView.findViewById(R.id.fl_adplaceholder);
        assertTrue(placeholder.getChildAt(0) instanceof NativeContentAdView);

        // Clicking the row alone stores nothing; only onProductPurchased with the remove-ads
        // product id sets the flag.
        settings.removeAdsLayout.performClick();
        assertFalse(session.getRemoveAds());
        settings.onProductPurchased("com.aa.tibetan.keyboard.ads.remove01", null);
        assertTrue(session.getRemoveAds());

        // After a restart both the ad row and the native ad are gone, and neither the settings nor
        // the colour tab holds an interstitial.
        activity = null;
        settings = (AASettingFragment) tab(0);
        assertEquals(View.GONE, settings.removeAdsLayout.getVisibility());
        assertEquals(View.GONE, settings.nativeLayout.getVisibility());
        assertNull(settings.interstitialAd);
        assertNull(((AAColorThemeFragment) tab(1)).interstitialAd);
    }
}
