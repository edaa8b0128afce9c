/*
 * Builds the settings screen as a ViewPager of six fragment pages, unless the first-run flag is
 * still set. In that case it starts AAStartUpActivity and finishes before any layout is inflated.
 * The adapter makes one page per TAB_TITLES entry and maps each position to a fragment class in
 * the same order as the titles.
 */
package com.aa.tibitan.keyboard.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aa.tibitan.keyboard.R;
import com.aa.tibitan.keyboard.fragments.AAColorThemeFragment;
import com.aa.tibitan.keyboard.fragments.AAFontsFragment;
import com.aa.tibitan.keyboard.fragments.AAImagesThemeFragment;
import com.aa.tibitan.keyboard.fragments.AAPolicyFragment;
import com.aa.tibitan.keyboard.fragments.AASettingFragment;
import com.aa.tibitan.keyboard.fragments.AASoundsFragment;
import com.aa.tibitan.keyboard.utils.SessionManager;

/**
 * The settings screen: a tab for each fragment. While the first-run flag is set it sends the
 * user to the setup wizard instead.
 */
public class AASettingsActivity extends AppCompatActivity {

    /**
     * The order must match the switch in getItem: position n shows TAB_TITLES[n], and getCount is
     * this array's length.
     */
    public static final String[] TAB_TITLES = {"Settings", "Themes", "Image themes", "Fonts", "Sounds", "Policy"};
    public ViewPager viewPager;
    public SessionManager sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(AASettingsActivity.this);
        // isFirstRun defaults to true, so a fresh install always lands here until
        // setFirstRun(false) has been stored.
        if (sessionManager.isFirstRun()) {
            startActivity(new Intent(AASettingsActivity.this, AAStartUpActivity.class));
            finish();
            // Returning skips setContentView, so no pager is built for an activity that is already
            // finishing.
            return;
        }
        setContentView(R.layout.activity_settings);
        viewPager = findViewById(R.id.view_pager);
        // With this behaviour only the visible page is resumed; the other pages are held at
        // started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new AASettingFragment();
                    case 1:
                        return new AAColorThemeFragment();
                    case 2:
                        return new AAImagesThemeFragment();
                    case 3:
                        return new AAFontsFragment();
                    case 4:
                        return new AASoundsFragment();
                    // Position 5, and anything past it, gives the policy page.
                    default:
                        return new AAPolicyFragment();
                }
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLES[position];
            }
        });
    }
}
