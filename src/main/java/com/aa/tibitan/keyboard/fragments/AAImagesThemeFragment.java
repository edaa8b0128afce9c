/*
 * Shows a grid of image keyboard themes and saves the tapped theme's colors to the session. Each
 * tap also opens or closes a preview dialog holding a sample keyboard drawn with the saved
 * background. Taps are indexed into seven parallel string lists loaded from resources, so every
 * array needs an entry at each position the grid can report, or get(i) throws. Unless ads are
 * removed, an interstitial is loaded when the view is built and reloaded after each close. On
 * every fourth counted tap, if the ad is loaded, a three-second countdown with a progress dialog
 * runs before the ad is shown.
 */
package com.aa.tibitan.keyboard.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.aa.tibitan.keyboard.R;
import com.aa.tibitan.keyboard.activity.AACustomizeKeyboardActivity;
import com.aa.tibitan.keyboard.adapter.ImagesThemesAdapter;
import com.aa.tibitan.keyboard.utils.Helper;
import com.aa.tibitan.keyboard.utils.SessionManager;
import com.android.keyboard.LatinKeyboard;
import com.android.keyboard.LatinKeyboardView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;

public class AAImagesThemeFragment extends Fragment {

    /**
     * Inflated theme layout, returned from onCreateView and used for its view lookups.
     */
    public View rootView;
    /**
     * These seven lists are parallel: entry i of each holds one part of the theme at grid position
     * i.
     */
    public ArrayList<String> foregroundColors;
    public ArrayList<String> backgroundColors;
    public ArrayList<String> specialKeyForegroundColors;
    public ArrayList<String> normalKeyColors;
    public ArrayList<String> pressedKeyColors;
    public ArrayList<String> specialNormalKeyColors;
    public ArrayList<String> specialPressedKeyColors;
    public Dialog previewDialog;
    /**
     * Drawable ids handed to the adapter together with the background and foreground color lists.
     */
    public Integer[] backgroundDrawables;
    public ImageView customizeButton;
    public LinearLayout keyboardLayout;
    public LatinKeyboardView keyboardView;
    public SessionManager session;
    public InterstitialAd interstitialAd;
    /**
     * Taps since the last ad closed; onAdClosed resets it to 0, so the ad check fires on the 4th,
     * 8th, 12th tap after each close.
     */
    public int clickCount = 0;
    public ProgressDialog adProgressDialog;
    public CountDownTimer adCountDownTimer;
    /**
     * Starts at 3, is passed to setProgress and is decremented on each countdown tick; it is never
     * reset.
     */
    public int adProgress = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system attaches the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.themes_layout, container, false);
        session = new SessionManager(getContext());
        Helper.viewFlag = 2;

        // One dialog per created view; showPreviewDialog resets its content each time it is
        // opened.
        previewDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        // When ads are removed, adProgressDialog and interstitialAd stay null; the click handler
        // checks the same flag before it touches them.
        if (!session.getRemoveAds()) {
            adProgressDialog = new ProgressDialog(getContext());
            adProgressDialog.setMessage("Ad loading Please wait...");
            adProgressDialog.setCancelable(false);
            adProgressDialog.setProgress(adProgress);
            interstitialAd = new InterstitialAd(getContext());
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
            // An interstitial can be shown only once, so closing it resets the tap count and
            // starts loading the next ad.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    clickCount = 0;
                    prepareAd();
                }
            });
            prepareAd();
        }

        backgroundDrawables = new Integer[]{
                R.drawable.keyboard_bg1,
                R.drawable.keyboard_bg2,
                R.drawable.keyboard_bg3,
                R.drawable.keyboard_bg4,
                R.drawable.keyboard_bg9,
                R.drawable.keyboard_bg12,
                R.drawable.keyboard_bg13,
                R.drawable.keyboard_bg14,
                R.drawable.keyboard_bg16,
                R.drawable.keyboard_bg17,
                R.drawable.keyboard_bg18,
                R.drawable.keyboard_bg19,
                R.drawable.keyboard_bg20,
                R.drawable.keyboard_bg21,
                R.drawable.keyboard_bg22,
                R.drawable.keyboard_bg23,
                R.drawable.keyboard_bg24,
                R.drawable.keyboard_bg25,
                R.drawable.keyboard_bg26,
                R.drawable.keyboard_bg27
        };
        // Resource arrays are copied into ArrayLists, and the click handler reads them by
        // position.
        backgroundColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_background)));
        foregroundColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_foreground)));
        specialKeyForegroundColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_special_key_foreground)));
        normalKeyColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_key_normal)));
        pressedKeyColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_key_pressed)));
        specialNormalKeyColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_special_key_normal)));
        specialPressedKeyColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_special_key_pressed)));
        GridView gridView = rootView.findViewById(R.id.color_palette);
        RelativeLayout relativeLayout = rootView.findViewById(R.id.rl_parent);
        customizeButton = rootView.findViewById(R.id.iv_customize);
        AnimationUtils.loadAnimation(getActivity(), R.anim.shake);

        final ImagesThemesAdapter imageAdapter = new ImagesThemesAdapter(getContext(), backgroundColors,
                backgroundDrawables, foregroundColors);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // The count goes up before any ad check, so a 4th tap that finds no loaded ad is
                // skipped, and the next chance is the 8th tap.
                clickCount++;
                // Show an interstitial on every fourth selection
                if (!session.getRemoveAds()) {
                    if (interstitialAd.isLoaded()) {
                        if (clickCount % 4 == 0) {
                            adProgressDialog.show();
                            // Runs for 3000 ms with a tick about every 800 ms; onFinish then
                            // dismisses the progress dialog and shows the loaded ad.
                            adCountDownTimer = new CountDownTimer(3000, 800) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    adProgressDialog.setMessage("Ad Loading Please wait..");
                                    adProgress--;
                                }

                                @Override
                                public void onFinish() {
                                    adProgressDialog.dismiss();
                                    interstitialAd.show();
                                }
                            };
                            // The timer is kept in a field so that onDestroy can cancel it.
                            adCountDownTimer.start();
                        }
                    }
                }
                // For example, tapping the third tile gives i = 2, so element 2 of each of the
                // seven lists is saved.
                session.setBackgroundType("image_theme_background");
                session.setBackgroundColor(backgroundColors.get(i));
                session.setForegroundColor(foregroundColors.get(i));
                session.setSpecialKeyForegroundColor(specialKeyForegroundColors.get(i));
                session.setNormalKeyColor(normalKeyColors.get(i));
                session.setPressedKeyColor(pressedKeyColors.get(i));
                session.setSpecialNormalKeyColor(specialNormalKeyColors.get(i));
                session.setSpecialPressedKeyColor(specialPressedKeyColors.get(i));
                // Redraws the grid after the session values change.
                imageAdapter.notifyDataSetChanged();
                // Acts as a toggle: a tap while the preview is open only closes it, and the next
                // tap rebuilds and shows it.
                if (previewDialog.isShowing()) {
                    previewDialog.dismiss();
                } else {
                    showPreviewDialog();
                }
            }
        });
        customizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the customize screen from the host activity.
                getActivity().startActivity(new Intent(getActivity(), AACustomizeKeyboardActivity.class));
            }
        });
        return rootView;
    }

    /** A pending ad countdown stops with the fragment, so it shows no ad over a gone screen. */
    @Override
    public void onDestroy() {
        if (adCountDownTimer != null) {
            adCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Moves the view down by its own height over 500 ms. The view is set to GONE right after the
     * animation starts, and fillAfter false leaves no transform behind.
     */
    public void slideDown(View view) {
        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                0,                 // toXDelta
                0,                 // fromYDelta
                view.getHeight()); // toYDelta
        animate.setDuration(500);
        animate.setFillAfter(false);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    /**
     * Makes the view visible first, then animates it from one view-height below back to its place
     * over 500 ms.
     */
    public void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                0,                 // toXDelta
                view.getHeight(),  // fromYDelta
                0);                // toYDelta
        animate.setDuration(500);
        animate.setFillAfter(false);
        view.startAnimation(animate);
    }

    /**
     * Builds a fresh progress dialog and starts an async interstitial load. It dereferences
     * interstitialAd, so it is only called on the path where ads are not removed.
     */
    public final void prepareAd() {
        adProgressDialog = new ProgressDialog(getContext());
        adProgressDialog.setMessage("Ad loading Please wait...");
        adProgressDialog.setCancelable(false);
        adProgressDialog.setProgress(adProgress);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Sizes the window to full width and content height, centered. setContentView inflates
     * sample_theme again, so the views are looked up fresh on every call.
     */
    public final void showPreviewDialog() {
        Window window = previewDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        previewDialog.setTitle(null);
        previewDialog.setContentView(R.layout.sample_theme);
        previewDialog.setCancelable(true);
        keyboardView = previewDialog.findViewById(R.id.keyboard);
        RelativeLayout parentLayout = previewDialog.findViewById(R.id.parent_keyboard);
        keyboardLayout = previewDialog.findViewById(R.id.ll_keyboard);
        ImageView giftButton = previewDialog.findViewById(R.id.btn_gift);

        // Key popups are off, and every listener method is empty, so taps on the sample keyboard
        // have no effect.
        keyboardView.setPreviewEnabled(false);
        LatinKeyboard latinKeyboard = new LatinKeyboard(getActivity(), R.xml.qwerty, R.integer.keyboard_normal);
        keyboardView.setKeyboard(latinKeyboard);
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {

            }

            @Override
            public void onPress(int primaryCode) {

            }

            @Override
            public void onRelease(int primaryCode) {

            }

            @Override
            public void onText(CharSequence text) {

            }

            @Override
            public void swipeDown() {

            }

            @Override
            public void swipeLeft() {

            }

            @Override
            public void swipeRight() {

            }

            @Override
            public void swipeUp() {

            }
        });
        keyboardView.invalidateAllKeys();
        // The saved background value is resolved as a drawable resource name in this app's
        // package.
        String backgroundColor = session.getBackgroundColor();
        int resId = getResources().getIdentifier(backgroundColor, "drawable",
                getActivity().getPackageName());
        keyboardLayout.setBackgroundResource(resId);
        // An alpha of 200 out of 255 leaves the background about 78% opaque.
        keyboardLayout.getBackground().setAlpha(200);
        previewDialog.show();
    }
}
