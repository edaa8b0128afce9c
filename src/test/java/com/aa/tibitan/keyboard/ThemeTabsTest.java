/*
 * Taps the colour and image theme tabs and the customize screen and checks what SessionManager
 * stores, which grid cell is marked, the preview dialogs and the interstitial timing. Its static
 * helpers open the settings activity, switch its pager, tap cells and read their marks, and
 * ChoiceTabsTest imports them. Every helper that changes the screen is followed by 100 ms of main
 * looper time, so the checks run after work posted for that step.
 */
package com.aa.tibitan.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.aa.tibitan.keyboard.activity.AACustomizeKeyboardActivity;
import com.aa.tibitan.keyboard.activity.AASettingsActivity;
import com.aa.tibitan.keyboard.adapter.ColorThemesAdapter;
import com.aa.tibitan.keyboard.fragments.AAColorThemeFragment;
import com.aa.tibitan.keyboard.fragments.AAImagesThemeFragment;
import com.aa.tibitan.keyboard.utils.SessionManager;
import com.android.keyboard.LatinKeyboardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The colour and image theme tabs and the customize screen, driven by taps. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTabsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Marking the first run done keeps the settings activity from starting the wizard.
        new SessionManager(app).setFirstRun(false);
    }

    static AASettingsActivity openSettings() {
        AASettingsActivity activity = Robolectric.buildActivity(AASettingsActivity.class).setup().get();
        Screens.idle(100);
        return activity;
    }

    /**
     * Switches the pager and returns the first fragment of the type that has a view, so a fragment
     * kept without a view is passed over; it fails the test if none is found.
     */
    static <T extends Fragment> T tab(AASettingsActivity activity, int position, Class<T> type) {
        activity.viewPager.setCurrentItem(position);
        Screens.idle(100);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static AdapterView<?> grid(Fragment fragment) {
        // The colour, image and sound tabs all lay out their choices in a view with this id.
        return fragment.getView().findViewById(R.id.color_palette);
    }

    static void tap(AdapterView<?> list, int position) {
        // getChildAt counts only laid-out children, so position matches a child only while the
        // grid is scrolled to its top; the same number is passed as both position and id.
        list.performItemClick(list.getChildAt(position), position, position);
        Screens.idle(100);
    }

    static boolean marked(AdapterView<?> list, int position) {
        // A marked cell has a ColorDrawable background of MARK_COLOR; a cell with any other kind
        // of background fails with a ClassCastException.
        return ((ColorDrawable) list.getChildAt(position).getBackground()).getColor()
                == ColorThemesAdapter.MARK_COLOR;
    }

    private String[] array(int id) {
        return app.getResources().getStringArray(id);
    }

    @Test
    public void tappingAColourThemeStoresMarksAndPreviewsIt() {
        AAColorThemeFragment fragment = tab(openSettings(), 1, AAColorThemeFragment.class);
        AdapterView<?> grid = grid(fragment);
        assertEquals(22, grid.getCount());
        // Tapping cell 2 stores the colour background type and the entry at index 2 of each colour
        // array.
        tap(grid, 2);
        SessionManager session = new SessionManager(app);
        assertEquals("color_background", session.getBackgroundType());
        assertEquals(array(R.array.background)[2], session.getBackgroundColor());
        assertEquals(array(R.array.foreground)[2], session.getForegroundColor());
        assertEquals(array(R.array.special_key_foreground)[2], session.getSpecialKeyForegroundColor());
        assertEquals(array(R.array.key_normal)[2], session.getNormalKeyColor());
        assertEquals(array(R.array.key_pressed)[2], session.getPressedKeyColor());
        assertEquals(array(R.array.special_key_normal)[2], session.getSpecialNormalKeyColor());
        assertEquals(array(R.array.special_key_pressed)[2], session.getSpecialPressedKeyColor());
        assertTrue(marked(grid, 2));
        assertFalse(marked(grid, 0));
        // The preview dialog shows a sample keyboard with keys and a layout painted in the chosen
        // background colour.
        assertTrue(fragment.themeDialog.isShowing());
        LatinKeyboardView sample = fragment.themeDialog.findViewById(R.id.keyboard);
        assertFalse(sample.getKeyboard().getKeys().isEmpty());
        View layout = fragment.themeDialog.findViewById(R.id.ll_keyboard);
        assertEquals(Color.parseColor(array(R.array.background)[2]),
                ((ColorDrawable) layout.getBackground()).getColor());
    }

    @Test
    public void everyFourthColourTapShowsTheLoadedInterstitial() {
        AAColorThemeFragment fragment = tab(openSettings(), 1, AAColorThemeFragment.class);
        AdapterView<?> grid = grid(fragment);
        assertTrue(fragment.interstitialAd.isLoaded());
        ProgressDialog progress = fragment.adProgressDialog;
        // Three taps show nothing; the fourth shows the progress dialog, which is gone after 3.1
        // s, with the tap count back to 0 and an interstitial loaded again.
        for (int i = 0; i < 3; i++) {
            tap(grid, i);
        }
        assertFalse(progress.isShowing());
        tap(grid, 3);
        assertTrue(progress.isShowing());
        Screens.idle(3100);
        assertFalse(progress.isShowing());
        assertEquals(0, fragment.clickCount);
        assertTrue(fragment.interstitialAd.isLoaded());
    }

    @Test
    public void tappingAnImageThemeStoresMarksPreviewsAndASecondTapClosesThePreview() {
        AAImagesThemeFragment fragment = tab(openSettings(), 2, AAImagesThemeFragment.class);
        AdapterView<?> grid = grid(fragment);
        assertEquals(20, grid.getCount());
        tap(grid, 3);
        SessionManager session = new SessionManager(app);
        assertEquals("image_theme_background", session.getBackgroundType());
        // The stored name comes from the tab's own list of drawables and is not the position plus
        // one, as cell 5 storing keyboard_bg12 below shows.
        assertEquals("keyboard_bg4", session.getBackgroundColor());
        assertEquals(array(R.array.image_theme_key_normal)[3], session.getNormalKeyColor());
        assertEquals(array(R.array.image_theme_special_key_pressed)[3], session.getSpecialPressedKeyColor());
        assertTrue(marked(grid, 3));
        assertTrue(fragment.previewDialog.isShowing());
        View layout = fragment.previewDialog.findViewById(R.id.ll_keyboard);
        assertEquals(R.drawable.keyboard_bg4, shadowOf(layout.getBackground()).getCreatedFromResId());

        // A tap while the preview is open closes it, yet still stores and marks the new choice and
        // clears the old mark.
        tap(grid, 5);
        assertFalse(fragment.previewDialog.isShowing());
        assertEquals("keyboard_bg12", session.getBackgroundColor());
        assertTrue(marked(grid, 5));
        assertFalse(marked(grid, 3));
    }

    @Test
    public void bothThemeTabsOpenTheCustomizeScreenWhichSavesEachColourSet() {
        AASettingsActivity settings = openSettings();
        tab(settings, 1, AAColorThemeFragment.class).customizeButton.performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(AACustomizeKeyboardActivity.class.getName(), intent.getComponent().getClassName());
        tab(settings, 2, AAImagesThemeFragment.class).customizeButton.performClick();
        // Both customize buttons start the same activity, so the intent from the first is reused
        // to build it.
        assertEquals(intent.getComponent(), shadowOf(settings).getNextStartedActivity().getComponent());

        AACustomizeKeyboardActivity customize =
                Robolectric.buildActivity(AACustomizeKeyboardActivity.class, intent).setup().get();
        SessionManager session = new SessionManager(app);
        // Saving two sets in a row shows that each save overwrites the last: background, key and
        // key text map to the stored background, normal key and foreground colours, and the layout
        // repaints in the new background.
        for (String[] set : new String[][]{{"#112233", "#445566", "#778899"}, {"#AA0000", "#00BB00", "#0000CC"}}) {
            save(customize, set);
            assertEquals("color_background", session.getBackgroundType());
            assertEquals(set[0], session.getBackgroundColor());
            assertEquals(set[1], session.getNormalKeyColor());
            assertEquals(set[2], session.getForegroundColor());
            assertEquals(Color.parseColor(set[0]),
                    ((ColorDrawable) customize.keyboardLayout.getBackground()).getColor());
        }
    }

    @Test
    public void theCustomizeScreenRefusesAColourItCannotRead() {
        AACustomizeKeyboardActivity customize =
                Robolectric.buildActivity(AACustomizeKeyboardActivity.class).setup().get();
        SessionManager session = new SessionManager(app);
        String background = session.getBackgroundColor();
        String key = session.getNormalKeyColor();
        // The key colour has only five hex digits, so the whole set is refused: even the valid
        // background stays as it was, and a toast names the expected form.
        save(customize, new String[]{"#123456", "#12345", "#654321"});
        assertEquals(background, session.getBackgroundColor());
        assertEquals(key, session.getNormalKeyColor());
        assertEquals("Enter colours as #RRGGBB", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills the three colour fields in the order background, key, key text, then presses save.
     */
    private static void save(AACustomizeKeyboardActivity customize, String[] colours) {
        ((EditText) customize.findViewById(R.id.et_background)).setText(colours[0]);
        ((EditText) customize.findViewById(R.id.et_key)).setText(colours[1]);
        ((EditText) customize.findViewById(R.id.et_key_text)).setText(colours[2]);
        customize.findViewById(R.id.btn_save).performClick();
    }
}
