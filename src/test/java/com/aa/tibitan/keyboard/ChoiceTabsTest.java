/*
 * Drives the font and sound tabs of the settings screen through taps and checks what each tap
 * stores in SessionManager, which row it marks and, for sounds, the player it creates. It borrows
 * the static helpers of ThemeTabsTest, so each test opens a settings activity, switches its pager
 * to a tab and taps a row, with 100 ms of main looper time after each step. The last test makes
 * choices in three tabs, builds a second activity and expects the same rows marked, which holds
 * only if each tab reads its mark back from stored settings.
 */
package com.aa.tibitan.keyboard;

import static com.aa.tibitan.keyboard.ThemeTabsTest.grid;
import static com.aa.tibitan.keyboard.ThemeTabsTest.marked;
import static com.aa.tibitan.keyboard.ThemeTabsTest.openSettings;
import static com.aa.tibitan.keyboard.ThemeTabsTest.tab;
import static com.aa.tibitan.keyboard.ThemeTabsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaPlayer;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aa.tibitan.keyboard.activity.AASettingsActivity;
import com.aa.tibitan.keyboard.fragments.AAColorThemeFragment;
import com.aa.tibitan.keyboard.fragments.AAFontsFragment;
import com.aa.tibitan.keyboard.fragments.AASoundsFragment;
import com.aa.tibitan.keyboard.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The font and sound tabs, and choices that outlast a restart of the app. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceTabsTest {

    private Application app;
    /**
     * Filled by the create listener set in setUp, in creation order, so a test can count and
     * inspect every MediaPlayer the app builds.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Marking the first run as done keeps the settings activity from sending the test to the
        // setup wizard, as StartAppTest shows it does for a new user.
        new SessionManager(app).setFirstRun(false);
        for (String sound : new String[]{"default_sound", "tick", "water", "water2", "piano", "key_drop", "switch_btn"}) {
            int id = app.getResources().getIdentifier(sound, "raw", app.getPackageName());
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
    }

    @Test
    public void tappingAFontStoresItsPathAndMarksItsRowDrawnInItsFace() {
        // Position 3 of the pager is the fonts tab.
        AAFontsFragment fragment = tab(openSettings(), 3, AAFontsFragment.class);
        assertEquals(8, fragment.fontList.getCount());
        // Each row must be drawn in its own face: the adapter's TextView must hold the very
        // Typeface object at the same index in fontFaces.
        for (int i = 0; i < 8; i++) {
            assertSame(fragment.fontFaces[i], ((TextView) fragment.fontList.getAdapter().getView(i, null, fragment.fontList)).getTypeface());
        }
        tap(fragment.fontList, 3);
        // Row 3 stores the asset path of its font, not the text shown in the row.
        assertEquals("fonts/fofbb_reg.otf", new SessionManager(app).getFont());
        assertTrue(marked(fragment.fontList, 3));
        assertFalse(marked(fragment.fontList, 0));
    }

    @Test
    public void tappingASoundStoresMarksAndPlaysIt() {
        AASoundsFragment fragment = tab(openSettings(), 4, AASoundsFragment.class);
        AdapterView<?> grid = grid(fragment);
        assertEquals(7, grid.getCount());
        tap(grid, 2);
        assertEquals("water", new SessionManager(app).getSoundName());
        assertTrue(marked(grid, 2));
        assertFalse(marked(grid, 0));
        // The 100 ms idle inside tap outlasts the 100 ms duration registered in setUp, and the
        // single player is expected to have reached END, the state of a released player.
        assertEquals(1, players.size());
        assertEquals(R.raw.water, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void choicesInEveryTabAreStillMarkedAfterARestart() {
        AASettingsActivity first = openSettings();
        // Picks theme 4, font 2 and sound 6 in one activity; the second openSettings below builds
        // a new one, so the marks can only come from the stored choices.
        tap(grid(tab(first, 1, AAColorThemeFragment.class)), 4);
        tap(tab(first, 3, AAFontsFragment.class).fontList, 2);
        tap(grid(tab(first, 4, AASoundsFragment.class)), 6);

        AASettingsActivity again = openSettings();
        assertTrue(marked(grid(tab(again, 1, AAColorThemeFragment.class)), 4));
        assertTrue(marked(tab(again, 3, AAFontsFragment.class).fontList, 2));
        assertTrue(marked(grid(tab(again, 4, AASoundsFragment.class)), 6));
    }
}
